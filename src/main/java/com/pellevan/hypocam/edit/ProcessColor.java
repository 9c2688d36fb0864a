/*
 * A ProcessPanel whose strip lists COLOR_NAMES and whose value is the picked index, as
 * MyGPUImageGrayscaleFilter.setColor takes it. setValue records the opening index without telling
 * the listener. A tap in the strip goes through pick, which moves the highlight and reports the
 * index. Cancel's revert reuses pick to put the opening index back.
 */
package com.pellevan.hypocam.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellevan.hypocam.R;
import com.pellevan.hypocam.gpu.MyGPUImageGrayscaleFilter;

import java.util.Arrays;

/**
 * A strip of the colour filters of MyGPUImageGrayscaleFilter. Its value is the filter's index.
 */
public class ProcessColor extends ProcessPanel {
    public interface OnProcessPanelListener extends OnPanelListener {
        void onValueChanged(float value);
    }

    private final ColorAdapter mAdapter;
    /**
     * mColor is the current index and drives the highlight in getView; mInitial is the index
     * setValue opened with, kept for revert.
     */
    private int mColor, mInitial;
    private OnProcessPanelListener mListener;

    public ProcessColor(Context context) {
        super(context, R.layout.process_list);
        mAdapter = new ColorAdapter(context);
        showItems(mAdapter);
    }

    public void setOnProcessPanelListener(OnProcessPanelListener listener) {
        mListener = listener;
        setPanelListener(listener);
    }

    public void setValue(int color) {
        // Reports nothing; only pick, directly or through revert, calls the listener.
        mInitial = mColor = color;
        mAdapter.notifyDataSetChanged();
    }

    public int getValue() {
        return mColor;
    }

    @Override
    void pick(int color) {
        mColor = color;
        mAdapter.notifyDataSetChanged();
        if (mListener != null) mListener.onValueChanged(color);
    }

    @Override
    void revert() {
        // Goes through pick so the listener hears the restored index; when nothing changed, the
        // listener is not called at all.
        if (mColor != mInitial) pick(mInitial);
    }

    class ColorAdapter extends ArrayAdapter<String> {
        ColorAdapter(Context context) {
            super(context, R.layout.color_item, Arrays.asList(MyGPUImageGrayscaleFilter.COLOR_NAMES));
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.color_item, parent, false);
            }
            // The row at mColor is drawn selected; the notifyDataSetChanged calls in setValue and
            // pick redraw the rows after it changes.
            boolean selected = position == mColor;
            ((TextView) view.findViewById(R.id.textView)).setText(getItem(position));
            ((TextView) view.findViewById(R.id.textView)).setTextColor(
                    getResources().getColor(selected ? R.color.item_selected : R.color.item_unselected));
            ((ImageView) view.findViewById(R.id.image)).setImageResource(
                    selected ? (position == 0 ? R.drawable.color_none_selected : R.drawable.noise_selected) : R.drawable.color);
            return view;
        }
    }
}
