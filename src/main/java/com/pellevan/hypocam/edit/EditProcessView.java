/*
 * Shows a horizontal strip of icons for the edit tools and reports which tool is chosen. The
 * PROCESS constants are list positions: ProcessAdapter draws one icon per entry of mResId, and the
 * selection callback passes the chosen position straight to the OnProcessListener, so a listener
 * can compare it with the constants. The strip keeps no highlight or current-tool state of its
 * own.
 */
package com.pellevan.hypocam.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pellevan.common.HorizontalListView;
import com.pellevan.hypocam.R;

public class EditProcessView extends HorizontalListView {
    /**
     * These values must equal the positions of the matching icons in mResId, because only the
     * position reaches the listener.
     */
    public static final int PROCESS_EXPOSURE = 0;
    public static final int PROCESS_CONTRAST = 1;
    public static final int PROCESS_CROP = 2;
    public static final int PROCESS_ROTATE = 3;
    public static final int PROCESS_COLOR = 4;
    public static final int PROCESS_FADE = 5;
    public static final int PROCESS_NOISE = 6;
    public static final int PROCESS_VIGNETTE = 7;
    public static final int PROCESS_HIGHLIGHTS = 8;
    public static final int PROCESS_SHADOWS = 9;
    public static final int PROCESS_TONE = 10;

    /**
     * The length of this array sets the number of tools shown (11). A new tool needs an icon here
     * and a constant equal to its position.
     */
    static final int mResId[] = {
            R.drawable.edit_exposure,
            R.drawable.edit_contrast,
            R.drawable.edit_crop,
            R.drawable.edit_rotate,
            R.drawable.edit_color,
            R.drawable.edit_fade,
            R.drawable.edit_noise,
            R.drawable.edit_vignette,
            R.drawable.edit_highlights,
            R.drawable.edit_shadows,
            R.drawable.edit_tone
    };

    public interface OnProcessListener {
        /**
         * index is the selected position, for example PROCESS_CROP (2) when the third icon is
         * chosen.
         */
        void onProcessChanged(int index);
    }

    private OnProcessListener mOnProcessListener = null;

    private void init() {
        final ProcessAdapter adapter = new ProcessAdapter(getContext());
        setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
        setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                // Without a listener the selection is ignored, and there is nothing to replay once
                // one is set later.
                if(mOnProcessListener != null) {
                    mOnProcessListener.onProcessChanged(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    public EditProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditProcessView(Context context) {
        this(context, null);
    }

    public void setOnProcessListener(OnProcessListener l)
    {
        this.mOnProcessListener = l;
    }

    class ProcessAdapter extends BaseAdapter
    {
        private Context mContext;

        public ProcessAdapter(Context context) {
            mContext = context;
        }
        @Override
        public int getCount() {
            // The row count comes only from mResId, so the list and the icon array cannot fall out
            // of step.
            return mResId.length;
        }

        @Override
        public Object getItem(int i) {
            // Rows carry no data object. Callers identify a row only by its position or by
            // getItemId, which returns the same number.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if (view == null) {
                // A recycled row is reused, and the image is overwritten below for the new
                // position.
                view = inflater.inflate(R.layout.process_item, parent, false);
            }
            ((ImageView)view.findViewById(R.id.image)).setImageResource(mResId[position]);

            return view;
        }
    }
}
