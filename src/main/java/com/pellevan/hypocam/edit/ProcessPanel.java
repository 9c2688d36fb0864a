package com.pellevan.hypocam.edit;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SeekBar;

import com.pellevan.common.HorizontalListView;
import com.pellevan.hypocam.MyTextView;
import com.pellevan.hypocam.R;

/**
 * Base of the edit panels: a label with cancel and accept buttons above the panel's own controls.
 * Cancel first puts back the value the panel was opened with.
 */
public abstract class ProcessPanel extends LinearLayout {
    interface OnPanelListener {
        void onAccepted();
        void onCanceled();
    }

    private OnPanelListener mPanelListener;

    ProcessPanel(Context context, int layout) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, layout, this);
        findViewById(R.id.accept).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                accept();
                if (mPanelListener != null) mPanelListener.onAccepted();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                revert();
                if (mPanelListener != null) mPanelListener.onCanceled();
            }
        });
    }

    public void setLabel(String label) {
        ((MyTextView) findViewById(R.id.label)).setText(label);
    }

    void setPanelListener(OnPanelListener listener) {
        mPanelListener = listener;
    }

    /** Shows the adapter's items in the panel's strip; a tap on one goes to pick. */
    void showItems(ListAdapter adapter) {
        HorizontalListView list = (HorizontalListView) findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                pick(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /** Takes the strip's item at position. */
    void pick(int position) {
    }

    /** Reports the moves of the seek bar that the user makes with notifyValue. */
    void reportUserMoves(SeekBar seekBar) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) notifyValue();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /** Tells the listener the panel's value. */
    void notifyValue() {
    }

    /** Called before the listener hears of an accept. */
    void accept() {
    }

    /** Puts back the value the panel was opened with and reports it, where it changed. */
    abstract void revert();
}
