/*
 * A dialog fragment that shows the message from its arguments with OK and Cancel buttons, and
 * reports the choice to a listener set by the caller. Subclasses change the dialog by overriding
 * createBuilder and calling the base version first, as AdFragment does to add a title.
 */
package com.pellevan.hypocam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Asks a yes/no question and tells the listener the answer. Dismissing the dialog counts as
 * cancel.
 */
public class QuestionFragment extends DialogFragment {
    protected static final String ARG_MESSAGE = "message";

    public interface OnResultListener {
        void onOk();
        void onCancel();
    }

    private OnResultListener mOnResultListener;

    public static QuestionFragment newInstance(String question) {
        QuestionFragment frag = new QuestionFragment();
        frag.setArguments(messageArgs(question));
        return frag;
    }

    /**
     * Held in the fragment's arguments, so the message is still there when the system recreates
     * the fragment.
     */
    protected static Bundle messageArgs(String message) {
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        return args;
    }

    public void setOnResultListener(OnResultListener listener) {
        mOnResultListener = listener;
    }

    protected AlertDialog.Builder createBuilder() {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString(ARG_MESSAGE))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener set, the answer is dropped.
                        if (mOnResultListener != null) mOnResultListener.onOk();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mOnResultListener != null) mOnResultListener.onCancel();
                    }
                });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createBuilder().create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back or a touch outside the dialog ends here and is reported the same way as the Cancel
        // button.
        if (mOnResultListener != null) mOnResultListener.onCancel();
    }
}
