/*
 * A ProcessPanel pairing EditNoiseView's grain strip with a 0..100 intensity slider. The grain
 * view's callback decides whether to show the slider or to report a new grain, while the slider's
 * own user moves are reported through reportUserMoves. setValue records the opening grain and
 * intensity for revert, and getIntensity turns the slider position back into 0..1.
 */
package com.pellevan.hypocam.edit;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import com.pellevan.hypocam.R;

/**
 * The grain strip of EditNoiseView. Picking the current grain again shows its intensity slider,
 * which back hides again. A grain picked while the intensity is 0 starts at full intensity.
 */
public class ProcessNoise extends ProcessPanel {
    public interface OnProcessPanelListener extends OnPanelListener {
        void onValueChanged(float value);
    }

    private static final int STEPS = 100;

    private final EditNoiseView mNoiseView;
    private final SeekBar mSeekBar;
    private int mInitialNoise;
    private float mInitialIntensity;
    private OnProcessPanelListener mListener;

    public ProcessNoise(Context context) {
        super(context, R.layout.process_noise);
        mNoiseView = (EditNoiseView) findViewById(R.id.list);
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        mSeekBar.setMax(STEPS);
        mNoiseView.setOnValueChangeListener(new EditNoiseView.OnNoiseChangeListener() {
            @Override
            public void onNoiseChanged(int noiseIndex, boolean sameNoise) {
                // A second pick of the grain already shown opens the slider and reports nothing;
                // NONE never opens it.
                if (noiseIndex != EditNoiseView.EDIT_NOISE_NONE && sameNoise) {
                    mSeekBar.setVisibility(View.VISIBLE);
                    return;
                }
                mSeekBar.setVisibility(View.GONE);
                // A progress set from code is not fromUser, so reportUserMoves stays silent and
                // the notifyValue below reports once.
                if (noiseIndex != EditNoiseView.EDIT_NOISE_NONE && mSeekBar.getProgress() == 0) mSeekBar.setProgress(STEPS);
                notifyValue();
            }
        });
        reportUserMoves(mSeekBar);
    }

    public void setOnProcessPanelListener(OnProcessPanelListener listener) {
        mListener = listener;
        setPanelListener(listener);
    }

    public void setValue(int noise, float intensity) {
        mInitialNoise = noise;
        mInitialIntensity = intensity;
        mNoiseView.setNoise(noise);
        // Intensity 0..1 becomes slider steps, e.g. 0.35 becomes 35; getIntensity divides back.
        mSeekBar.setProgress(Math.round(intensity * STEPS));
    }

    public int getValue() {
        return mNoiseView.getNoiseIndex();
    }

    public float getIntensity() {
        return (float) mSeekBar.getProgress() / STEPS;
    }

    /**
     * Hides the intensity slider when it shows; returns whether it did.
     */
    public boolean onBackPressed() {
        if (mSeekBar.getVisibility() != View.VISIBLE) return false;
        mSeekBar.setVisibility(View.GONE);
        return true;
    }

    @Override
    void notifyValue() {
        // Reports the grain index, passed as a float, not the intensity.
        if (mListener != null) mListener.onValueChanged(getValue());
    }

    @Override
    void revert() {
        // Snapshot taken before setValue, so the listener is told only when the grain or the
        // slider actually changed.
        int noise = getValue(), progress = mSeekBar.getProgress();
        setValue(mInitialNoise, mInitialIntensity);
        if (getValue() != noise || mSeekBar.getProgress() != progress) notifyValue();
    }
}
