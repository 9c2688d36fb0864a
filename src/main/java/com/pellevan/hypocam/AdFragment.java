package com.pellevan.hypocam;

import android.app.AlertDialog;

/**
 * Offers another app of ours: OK means the user wants to see it in the store.
 */
public class AdFragment extends QuestionFragment {
    public static AdFragment newInstance(String message) {
        AdFragment frag = new AdFragment();
        frag.setArguments(messageArgs(message));
        return frag;
    }

    @Override
    protected AlertDialog.Builder createBuilder() {
        return super.createBuilder().setTitle("NEW APP");
    }
}
