/*
 * A ProcessPanel mapping a 1000-step slider linearly onto the min..max range given to setValue.
 * setValue also records the opening value for revert and the default that a tap on the label
 * restores and reports at once.
 */
package com.pellevan.hypocam.edit;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import com.pellevan.hypocam.R;

/**
 * A slider over min..max. A tap on the label puts it back to its default.
 */
public class ProcessValue extends ProcessPanel {
    public interface OnProcessPanelListener extends OnPanelListener {
        void onValueChanged(float value);
    }

    private static final int STEPS = 1000;

    private final SeekBar mSeekBar;
    private float mMin, mMax = 1.0f, mDefault, mInitial;
    private OnProcessPanelListener mListener;

    public ProcessValue(Context context) {
        super(context, R.layout.process_value);
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        mSeekBar.setMax(STEPS);
        reportUserMoves(mSeekBar);
        findViewById(R.id.label).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // setProgress is called from code, so the listener has to be called explicitly.
                setProgress(mDefault);
                notifyValue();
            }
        });
    }

    public void setOnProcessPanelListener(OnProcessPanelListener listener) {
        mListener = listener;
        setPanelListener(listener);
    }

    public void setValue(float value, float min, float max, float defaultValue) {
        mMin = min;
        mMax = max;
        mDefault = defaultValue;
        mInitial = value;
        setProgress(value);
    }

    public float getValue() {
        // Steps back to a value, e.g. min -1, max 1 and progress 625 give -1 + 2 * 625 / 1000 =
        // 0.25.
        return mMin + (mMax - mMin) * mSeekBar.getProgress() / STEPS;
    }

    private void setProgress(float value) {
        // Value to steps, rounded; 0.25 in -1..1 gives 625, the inverse of getValue.
        mSeekBar.setProgress(Math.round((value - mMin) / (mMax - mMin) * STEPS));
    }

    @Override
    void notifyValue() {
        if (mListener != null) mListener.onValueChanged(getValue());
    }

    @Override
    void revert() {
        int progress = mSeekBar.getProgress();
        setProgress(mInitial);
        // The listener hears of the revert only when the restored position differs.
        if (mSeekBar.getProgress() != progress) notifyValue();
    }
}
