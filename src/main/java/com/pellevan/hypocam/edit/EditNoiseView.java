/*
 * Shows a horizontal strip of film-grain choices and reports the chosen one. init fills a
 * NoiseAdapter with six labels whose positions equal the EDIT_NOISE constants and the indexes of
 * mNoiseId. A tap only moves the highlight. A selection moves the highlight, stores the position
 * in mNoise and tells the OnNoiseChangeListener whether the same grain was picked again. setNoise
 * sets the state from code without calling the listener.
 */
package com.pellevan.hypocam.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellevan.common.HorizontalListView;
import com.pellevan.hypocam.R;

import java.util.ArrayList;
import java.util.List;

public class EditNoiseView extends HorizontalListView {
    public interface OnNoiseChangeListener
    {
        void onNoiseChanged(int noiseIndex, boolean sameNoise);
    }
    /**
     * Each constant is both a list position and an index into mNoiseId, so the label order in
     * init, these values and the array order must stay aligned.
     */
    public final static int EDIT_NOISE_NONE = 0;
    public final static int EDIT_NOISE_D400 = 1;
    public final static int EDIT_NOISE_FP4 = 2;
    public final static int EDIT_NOISE_HP5 = 3;
    public final static int EDIT_NOISE_TMAX = 4;
    public final static int EDIT_NOISE_TRIX = 5;

    /**
     * Position 0 holds 0 instead of a drawable id, so callers must treat EDIT_NOISE_NONE as "no
     * grain image" rather than load it.
     */
    public static int[] mNoiseId = {
            0,
            R.drawable.ilford_delta_400_grain,
            R.drawable.ilford_fp4_grain,
            R.drawable.ilford_hp5_grain,
            R.drawable.kodak_tmax_400_grain,
            R.drawable.kodak_trix_grain};

    /**
     * Last chosen position. It is compared with each new selection to compute sameNoise.
     */
    private int mNoise = EDIT_NOISE_NONE;

    private OnNoiseChangeListener mOnNoiseChangeListener = null;

    public EditNoiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditNoiseView(Context context) {
        this(context, null);
    }

    private void init()
    {
        ArrayList<String> l = new ArrayList<String>();
        l.add("NONE");
        l.add("D-400");
        l.add("FP4");
        l.add("HP5");
        l.add("T-MAX");
        l.add("TRI-X");
        final NoiseAdapter adapter = new NoiseAdapter(getContext(), R.layout.color_item, l);
        setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the highlight changes here. The listener is notified from the selection
                // callback below.
                adapter.setCurrentIndex(i);
            }
        });
        setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                adapter.setCurrentIndex(i);
                // Unlike the filter strip, picking NONE again also reports sameNoise as true.
                boolean same = mNoise == i;
                // Example: if mNoise is 3 and HP5 (3) is selected again, the listener gets (3,
                // true). Selecting FP4 next gives (2, false).
                mNoise = i;
                if(mOnNoiseChangeListener != null) {
                    mOnNoiseChangeListener.onNoiseChanged(mNoise, same);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public int getNoiseIndex()
    {
        return mNoise;
    }

    public void setNoise(int noise)
    {
        // No range check is done here. A value outside 0..5 makes getCurrentNoiseLabel fail,
        // because ArrayAdapter.getItem throws for a position outside its list.
        mNoise = noise;
        ((NoiseAdapter)getAdapter()).setCurrentIndex(mNoise);
    }

    public void setOnValueChangeListener(OnNoiseChangeListener l)
    {
        this.mOnNoiseChangeListener = l;
    }

    public String getCurrentNoiseLabel()
    {
        // Reads the adapter's highlight, which both setNoise and the selection callback keep equal
        // to mNoise.
        return ((NoiseAdapter)getAdapter()).getItem(((NoiseAdapter)getAdapter()).currentIndex());
    }

    class NoiseAdapter extends ArrayAdapter<String>
    {
        private int mCurrentIndex = 0;

        public NoiseAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        public NoiseAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
        }

        int currentIndex()
        {
            return mCurrentIndex;
        }
        void setCurrentIndex(int index)
        {
            // Redraws only on a real change, so repeated calls with the same position do not
            // redraw the list.
            if(index != mCurrentIndex) {
                mCurrentIndex = index;
                notifyDataSetChanged();
            }
        }
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Text colour and image are set on every call, because a reused row still shows the
            // state of the position it displayed before.
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if (view == null) {
                view = inflater.inflate(R.layout.color_item, parent, false);
            }
            ((TextView)view.findViewById(R.id.textView)).setText(getItem(position));
            ((TextView)view.findViewById(R.id.textView)).setTextColor(
                    getResources().getColor(position == mCurrentIndex ? R.color.item_selected : R.color.item_unselected));
            // the "NONE" entry has its own selected image
            if(position == 0) {
                ((ImageView) view.findViewById(R.id.image)).setImageResource(
                        position == mCurrentIndex ? R.drawable.color_none_selected : R.drawable.color);
            }
            else {
                ((ImageView) view.findViewById(R.id.image)).setImageResource(
                        position == mCurrentIndex ? R.drawable.noise_selected : R.drawable.color);
            }
            // Unselected rows of every position use the same plain image. Only the selected image
            // differs between NONE and the grain entries.
            return view;
        }
    }
}
