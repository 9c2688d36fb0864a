/*
 * Caches the child views of one store item row and exposes them through read-only getters. Only
 * newInstance sets the private fields, finding each view once by id. A holder built with the plain
 * constructor returns null from every getter.
 */
package com.pellevan.hypocam.store;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.pellevan.hypocam.MyTextView;
import com.pellevan.hypocam.R;

public class StoreItemViewHolder extends RecyclerView.ViewHolder {
    private MyTextView mTextView;
    private ImageView mImageView;
    private CircularProgressView mProgressBar;
    private RelativeLayout mLayout;
    private MyTextView mButton;

    public StoreItemViewHolder(View v) {
        super(v);
    }

    public static StoreItemViewHolder newInstance(View v) {
        StoreItemViewHolder holder = new StoreItemViewHolder(v);
        // A lookup yields null when the layout has no view with that id, and the cast throws if
        // the view found is of another type.
        holder.mTextView = (MyTextView) v.findViewById(R.id.textView);
        holder.mProgressBar = (CircularProgressView) v.findViewById(R.id.progress_view);
        holder.mImageView = (ImageView) v.findViewById(R.id.image);

        holder.mLayout = (RelativeLayout) v.findViewById(R.id.layout);
        holder.mButton = (MyTextView) v.findViewById(R.id.button);

        return holder;
    }

    public MyTextView getTextView() {
        return mTextView;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public CircularProgressView getProgressBar() {
        return mProgressBar;
    }

    public RelativeLayout getLayout() {
        return mLayout;
    }

    public MyTextView getButton() {
        return mButton;
    }
}
