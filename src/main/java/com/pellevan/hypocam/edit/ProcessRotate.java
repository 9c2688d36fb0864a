/*
 * A ProcessPanel holding the two parts of the straighten value: a base turn kept in mBaseRotation
 * and moved by the two buttons, and a fine angle read from the slider. Every change goes through
 * notifyValue, which rotates the shown ImageView by their sum and reports both to the listener.
 * setValue records the opening pair for revert. setView attaches the image and grid views, which
 * are hidden again when the panel leaves the window.
 */
package com.pellevan.hypocam.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.pellevan.hypocam.R;

/**
 * Quarter turns with the two buttons and a fine straighten angle of up to 15 degrees either way
 * with the slider, shown on the straighten view with the grid over the crop.
 */
public class ProcessRotate extends ProcessPanel {
    public interface OnProcessPanelListener extends OnPanelListener {
        void onRotateValueChanged(int straightenBaseRotation, float straightenRotation);
    }

    private static final float MAX_ANGLE = 15.0f;
    private static final int STEPS_PER_DEGREE = 10;

    private final SeekBar mSeekBar;
    private ImageView mImageView;
    private GridView mGridView;
    private int mBaseRotation, mInitialBaseRotation;
    private float mInitialRotation;
    private OnProcessPanelListener mListener;

    public ProcessRotate(Context context) {
        super(context, R.layout.process_rotate);
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        // The slider runs 0..300 in tenths of a degree: 150 is 0 degrees, 0 is -15 and 300 is +15.
        mSeekBar.setMax((int) (2 * MAX_ANGLE * STEPS_PER_DEGREE));
        reportUserMoves(mSeekBar);
        findViewById(R.id.rotate_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding 270 modulo 360 turns a quarter to the left, e.g. 90 becomes 0 and 0
                // becomes 270.
                turn(270);
            }
        });
        findViewById(R.id.rotate_right).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                turn(90);
            }
        });
    }

    public void setOnProcessPanelListener(OnProcessPanelListener listener) {
        mListener = listener;
        setPanelListener(listener);
    }

    public void setValue(int straightenBaseRotation, float straightenRotation) {
        mInitialBaseRotation = mBaseRotation = straightenBaseRotation;
        mInitialRotation = straightenRotation;
        // Angle to steps, e.g. 2.5 degrees gives (2.5 + 15) * 10 = 175; the progress is set from
        // code, so reportUserMoves does not fire.
        mSeekBar.setProgress(Math.round((straightenRotation + MAX_ANGLE) * STEPS_PER_DEGREE));
        showRotation();
    }

    /**
     * Shows the bitmap turned as set, with the grid over the crop, or over all of it when
     * uncropped.
     */
    public void setView(ImageView imageView, GridView gridView, Bitmap bitmap, final RectF cropRect) {
        mImageView = imageView;
        mGridView = gridView;
        mImageView.setImageBitmap(bitmap);
        mImageView.setVisibility(View.VISIBLE);
        mGridView.setVisibility(View.VISIBLE);
        showRotation();
        // Posted to run later on the UI thread, once layout has given the image view its matrix;
        // the drawable's bounds mapped through that matrix give the image's on-screen rectangle.
        mGridView.post(new Runnable() {
            @Override
            public void run() {
                RectF image = new RectF(0, 0, mImageView.getDrawable().getIntrinsicWidth(), mImageView.getDrawable().getIntrinsicHeight());
                mImageView.getImageMatrix().mapRect(image);
                RectF crop = cropRect == null ? new RectF(0, 0, 1, 1) : cropRect;
                // Crop fractions are scaled into that rectangle, e.g. a left of 0.1 over an image
                // spanning x 0 to 1000 gives 100.
                mGridView.setRegion(new Rect(Math.round(image.left + crop.left * image.width()), Math.round(image.top + crop.top * image.height()),
                        Math.round(image.left + crop.right * image.width()), Math.round(image.top + crop.bottom * image.height())));
            }
        });
    }

    private float getStraightenRotation() {
        // Inverse of setValue's mapping: 175 / 10 - 15 = 2.5.
        return (float) mSeekBar.getProgress() / STEPS_PER_DEGREE - MAX_ANGLE;
    }

    private void turn(int degrees) {
        mBaseRotation = (mBaseRotation + degrees) % 360;
        notifyValue();
    }

    private void showRotation() {
        if (mImageView != null) mImageView.setRotation(mBaseRotation + getStraightenRotation());
    }

    @Override
    void notifyValue() {
        showRotation();
        if (mListener != null) mListener.onRotateValueChanged(mBaseRotation, getStraightenRotation());
    }

    @Override
    void revert() {
        // Snapshot taken so revert reports only when the turn or the slider changed.
        int base = mBaseRotation, progress = mSeekBar.getProgress();
        setValue(mInitialBaseRotation, mInitialRotation);
        if (mBaseRotation != base || mSeekBar.getProgress() != progress) notifyValue();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // mGridView is set together with mImageView in setView, so it is non-null here too.
        if (mImageView != null) {
            mImageView.setVisibility(View.GONE);
            mGridView.setVisibility(View.GONE);
        }
    }
}
