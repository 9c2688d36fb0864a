/*
 * Shows a horizontal strip of colour filters and reports which entry the user picks.
 * createFilterList builds the entries once, at construction: six fixed ones, then any optional
 * packs whose SettingsHelper flag is on, then a trailing "+" entry. Selecting "+" opens the store
 * page in MainActivity. Selecting any other entry moves the adapter's highlight and passes its
 * position to the OnFilterListener. The static getFilterId rebuilds the same drawable order from
 * the current settings, so callers without a view instance can turn a stored position into a
 * lookup drawable.
 */
package com.pellevan.hypocam.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.pellevan.common.HorizontalListView;
import com.pellevan.hypocam.MainActivity;
import com.pellevan.hypocam.MyTextView;
import com.pellevan.hypocam.R;
import com.pellevan.hypocam.SettingsHelper;

import java.util.ArrayList;
import java.util.List;

public class EditFilterView extends HorizontalListView {
    public interface OnFilterListener
    {
        /**
         * value is the list position, not a drawable id. reselected is true only when the already
         * highlighted entry is picked again and it is neither the first entry nor the "+" entry.
         */
        void onFilterChanged(int value, boolean reselected);
    }

    private OnFilterListener mOnFilterListener = null;

    /**
     * Only moves the highlight. The OnFilterListener is not called, so restoring a saved position
     * does not fire a filter change.
     */
    public void setCurrent(int pos)
    {
        ((FilterAdapter)getAdapter()).setCurrentIndex(pos);
    }

    public String getCurrentFilterLabel() {
        // Returns the name of whichever entry the adapter currently highlights, which is the last
        // position set by a tap or by setCurrent.
        return ((FilterAdapter)getAdapter()).getItem(((FilterAdapter)getAdapter()).currentIndex()).mName;
    }

    /**
     * Returns the drawable of the entry at the given position, whatever is highlighted. Callers
     * pass the value received in onFilterChanged.
     */
    public int getCurrentFilterId(int index) {
        return ((FilterAdapter)getAdapter()).getItem(index).mBitmapID;
    }

    /**
     * Positions shift with the enabled packs. With no pack enabled the list has 7 entries and "+"
     * sits at 6. With only "hypocam_ml" on there are 9 entries, ML|01 is at 6 and "+" is at 8.
     */
    private ArrayList<FilterItem> createFilterList() {
        ArrayList<FilterItem> l = new ArrayList<FilterItem>();
        l.add(new FilterItem("x", R.drawable.empty));
        l.add(new FilterItem("HC|01", R.drawable.lookup_1));
        l.add(new FilterItem("HC|02", R.drawable.lookup_3));
        l.add(new FilterItem("TS|01", R.drawable.lookup_2));
        l.add(new FilterItem("TS|02", R.drawable.lookup_fade1));
        l.add(new FilterItem("HG|01", R.drawable.lookup_high));

        // optional filter packs, only listed when enabled
        if(SettingsHelper.getFilterState("hypocam_ml", getContext())) {
            l.add(new FilterItem("ML|01", R.drawable.lookup_mid));
            l.add(new FilterItem("ML|02", R.drawable.lookup_low));
        }
        if(SettingsHelper.getFilterState("hypocam_xp", getContext())) {
            l.add(new FilterItem("XP|01", R.drawable.lookup_xnexpress_4));
        }
        if(SettingsHelper.getFilterState("hypocam_ak", getContext())) {
            l.add(new FilterItem("AK|01", R.drawable.lookup_ak_01));
            l.add(new FilterItem("AK|02", R.drawable.lookup_ak_02));
        }
        if(SettingsHelper.getFilterState("hypocam_ny", getContext())) {
            l.add(new FilterItem("NY|01", R.drawable.lookup_ny_01));
            l.add(new FilterItem("NY|02", R.drawable.lookup_ny_02));
        }
        if(SettingsHelper.getFilterState("hypocam_sv", getContext())) {
            l.add(new FilterItem("SV|01", R.drawable.lookup_sv1));
            l.add(new FilterItem("SV|02", R.drawable.lookup_sv2));
            l.add(new FilterItem("SV|03", R.drawable.lookup_sv3));
            l.add(new FilterItem("SV|04", R.drawable.lookup_sv4));
        }
        if(SettingsHelper.getFilterState("hypocam_la", getContext())) {
            l.add(new FilterItem("LA|01", R.drawable.lookup_flare));
            l.add(new FilterItem("LA|02", R.drawable.lookup_gleam));
            l.add(new FilterItem("LA|03", R.drawable.lookup_light));
            l.add(new FilterItem("LA|04", R.drawable.lookup_vintage));
        }
        // This entry must stay last, because the selection handler treats position getCount() - 1
        // as the store button rather than a filter.
        l.add(new FilterItem("+", R.drawable.empty));

        return l;
    }

    // mirrors the order of createFilterList()
    public static int getFilterId(Context ctx, int index) {
        // The flags are read at call time, while the view reads them once at construction. If a
        // pack is toggled in between, the same position can name a different drawable here than in
        // the strip.
        ArrayList<Integer> l = new ArrayList<Integer>();
        l.add(R.drawable.empty);
        l.add(R.drawable.lookup_1);
        l.add(R.drawable.lookup_3);
        l.add(R.drawable.lookup_2);
        l.add(R.drawable.lookup_fade1);
        l.add(R.drawable.lookup_high);

        if(SettingsHelper.getFilterState("hypocam_ml", ctx)) {
            l.add(R.drawable.lookup_mid);
            l.add(R.drawable.lookup_low);
        }
        if(SettingsHelper.getFilterState("hypocam_xp", ctx)) {
            l.add(R.drawable.lookup_xnexpress_4);
        }
        if(SettingsHelper.getFilterState("hypocam_ak", ctx)) {
            l.add(R.drawable.lookup_ak_01);
            l.add(R.drawable.lookup_ak_02);
        }
        if(SettingsHelper.getFilterState("hypocam_ny", ctx)) {
            l.add(R.drawable.lookup_ny_01);
            l.add(R.drawable.lookup_ny_02);
        }
        if(SettingsHelper.getFilterState("hypocam_sv", ctx)) {
            l.add(R.drawable.lookup_sv1);
            l.add(R.drawable.lookup_sv2);
            l.add(R.drawable.lookup_sv3);
            l.add(R.drawable.lookup_sv4);
        }
        if(SettingsHelper.getFilterState("hypocam_la", ctx)) {
            l.add(R.drawable.lookup_flare);
            l.add(R.drawable.lookup_gleam);
            l.add(R.drawable.lookup_light);
            l.add(R.drawable.lookup_vintage);
        }
        l.add(R.drawable.empty);

        // Any position outside the list, including a negative one, falls back to entry 0, the
        // empty drawable. For example, index 20 with 7 entries returns the empty drawable.
        if (index >= 0 && index < l.size()) {
            return l.get(index);
        } else {
            return l.get(0);
        }
    }

    public EditFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditFilterView(Context context) {
        this(context, null);
    }

    private void init() {
        // Because the list is built only here, packs enabled after construction appear only in a
        // newly created view.
        ArrayList<FilterItem> l = createFilterList();
        final FilterAdapter adapter = new FilterAdapter(getContext(), R.layout.filter_item, l);
        setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                // the last ("+") entry opens the store
                if(i == getAdapter().getCount() - 1) {
                    ((MainActivity)getContext()).showStorePage();
                }
                else {
                    // Example: if the highlight is at 3 and 3 is picked again, same is true. If it
                    // is at 0 and 0 is picked again, same is false because entry 0 is excluded.
                    boolean same = ((FilterAdapter)getAdapter()).currentIndex() == i &&
                            i != 0 &&
                            i != getAdapter().getCount() - 1;
                    ((FilterAdapter)getAdapter()).setCurrentIndex(i);
                    // The highlight is updated before the callback, so getCurrentFilterLabel
                    // already returns the new name inside onFilterChanged.
                    if (mOnFilterListener != null) {
                        mOnFilterListener.onFilterChanged(i, same);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Starts at the first entry, which matches the adapter's initial highlight of 0.
        setSelection(0);
    }

    public void setOnFilterListener(OnFilterListener l)
    {
        this.mOnFilterListener = l;
    }

    class FilterItem {
        public int mBitmapID;
        public String mName;
        public String mID;

        FilterItem(String name, int bitmapID) {
            mName = name;
            mBitmapID = bitmapID;
        }
    }

    class FilterAdapter extends ArrayAdapter<FilterItem>
    {
        /**
         * Position of the highlighted entry. It starts at 0 and is independent of the list view's
         * own selection.
         */
        private int mCurrentIndex = 0;

        public FilterAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        public FilterAdapter(Context context, int textViewResourceId, List<FilterItem> objects) {
            super(context, textViewResourceId, objects);
        }

        int currentIndex()
        {
            return mCurrentIndex;
        }
        void setCurrentIndex(int index)
        {
            // The list is only redrawn on a real change, so setting the same position twice costs
            // nothing.
            if(index != mCurrentIndex) {
                mCurrentIndex = index;
                notifyDataSetChanged();
            }
        }
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if (view == null) {
                view = inflater.inflate(R.layout.filter_item, parent, false);
            }
            // Visibility is set both ways on every call, because a reused row may still show the
            // marker from its previous position.
            view.findViewById(R.id.select).setVisibility(position == mCurrentIndex ? VISIBLE : GONE);
            ((MyTextView)view.findViewById(R.id.text)).setText(getItem(position).mName);
            ((MyTextView)view.findViewById(R.id.text)).setLetterSpacing(3);
            return view;
        }
    }
}
