/*
 * A ProcessPanel for cropping: the strip lists RATIO_NAMES, and picking one makes the
 * CropImageView keep that aspect ratio. setView must run before accept or revert, since both use
 * the crop view and accept also uses the bitmap. Accept converts the crop from bitmap pixels into
 * fractions of the bitmap and hands them to the listener, while cancel only hides the crop view.
 * The crop view is hidden as well when the panel leaves the window.
 */
package com.pellevan.hypocam.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.isseiaoki.simplecropview.CropImageView;
import com.pellevan.hypocam.MyTextView;
import com.pellevan.hypocam.R;

import java.util.Arrays;

/**
 * Crops on the CropImageView by a ratio of the strip; its value is the ratio's index. Accept
 * reports the crop in fractions of the image.
 */
public class ProcessCrop extends ProcessPanel {
    public interface OnProcessPanelListener extends OnPanelListener {
        void onCropValueChanged(RectF rect);
    }

    static final String[] RATIO_NAMES = { "FREE", "1:1", "3:4", "4:3", "9:16", "16:9" };
    /**
     * Width and height for each entry of RATIO_NAMES, in the same order; FREE is {0, 0}.
     */
    private static final int[][] RATIOS = { { 0, 0 }, { 1, 1 }, { 3, 4 }, { 4, 3 }, { 9, 16 }, { 16, 9 } };

    private final RatioAdapter mAdapter;
    private CropImageView mCropView;
    private Bitmap mBitmap;
    private int mCropIndex;
    private OnProcessPanelListener mListener;

    public ProcessCrop(Context context) {
        super(context, R.layout.process_list);
        mAdapter = new RatioAdapter(context);
        showItems(mAdapter);
    }

    public void setOnProcessPanelListener(OnProcessPanelListener listener) {
        mListener = listener;
        setPanelListener(listener);
    }

    public void setView(CropImageView cropView, Bitmap bitmap) {
        mCropView = cropView;
        mBitmap = bitmap;
        mCropView.setImageBitmap(bitmap);
        mCropView.setVisibility(View.VISIBLE);
    }

    public void setValue(int cropIndex) {
        mCropIndex = cropIndex;
        mAdapter.notifyDataSetChanged();
        // The ratio reaches the crop view only once setView has supplied it; a value set earlier
        // only moves the highlight.
        if (mCropView != null) mCropView.setCustomRatio(RATIOS[cropIndex][0], RATIOS[cropIndex][1]);
    }

    public int getValue() {
        return mCropIndex;
    }

    @Override
    void pick(int position) {
        setValue(position);
    }

    @Override
    void accept() {
        RectF rect = mCropView.getActualCropRect();
        // Each edge is divided by the bitmap's width or height, e.g. a left edge of 400 on a 4000
        // px wide bitmap becomes 0.1, so the rect no longer depends on the bitmap's size.
        RectF fractions = new RectF(rect.left / mBitmap.getWidth(), rect.top / mBitmap.getHeight(),
                rect.right / mBitmap.getWidth(), rect.bottom / mBitmap.getHeight());
        mCropView.setVisibility(View.GONE);
        if (mListener != null) mListener.onCropValueChanged(fractions);
    }

    @Override
    void revert() {
        // Leaves mCropIndex as picked and tells this panel's listener nothing; ProcessPanel then
        // calls onCanceled.
        mCropView.setVisibility(View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCropView != null) mCropView.setVisibility(View.GONE);
    }

    class RatioAdapter extends ArrayAdapter<String> {
        RatioAdapter(Context context) {
            super(context, R.layout.filter_item, Arrays.asList(RATIO_NAMES));
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.filter_item, parent, false);
            }
            // Only the row at mCropIndex shows its select mark.
            view.findViewById(R.id.select).setVisibility(position == mCropIndex ? VISIBLE : GONE);
            ((MyTextView) view.findViewById(R.id.text)).setText(getItem(position));
            return view;
        }
    }
}
