/*
 * Holds direct references to the child views of one store article row, so a list adapter can fill
 * the row without searching its view tree on each bind. The constructor only hands the row view to
 * the base class and leaves every field null. newInstance is how to get a usable holder, since it
 * looks up each field by id once. Binding code then reads and writes the public fields directly.
 */
package com.pellevan.hypocam.store;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.pellevan.hypocam.MyTextView;
import com.pellevan.hypocam.R;

public class StoreArticleViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout mLayout;
    public RelativeLayout mHeaderLayout;
    public RelativeLayout mImageLayout;

    public ImageView mHeaderImageView;
    public MyTextView mHeaderText;
    public MyTextView mHeaderButton;
    public MyTextView mTextView;
    public ImageView mImageView;
    public CircularProgressView mProgressBar;
    public MyTextView mImageText;
    public MyTextView mTextImage;

    public StoreArticleViewHolder(View v) {
        super(v);
    }

    /**
     * Each lookup returns null when the row layout has no view with that id, and the cast throws
     * if the view found is of another type.
     */
    public static StoreArticleViewHolder newInstance(View v) {
        StoreArticleViewHolder holder = new StoreArticleViewHolder(v);
        holder.mLayout = (RelativeLayout) v.findViewById(R.id.layout);

        holder.mHeaderLayout = (RelativeLayout)v.findViewById(R.id.header_layout);
        holder.mImageLayout = (RelativeLayout)v.findViewById(R.id.image_layout);

        holder.mHeaderImageView = (ImageView) v.findViewById(R.id.image_header);
        holder.mHeaderText = (MyTextView)v.findViewById(R.id.text_header);
        holder.mHeaderButton = (MyTextView)v.findViewById(R.id.button);

        holder.mTextView = (MyTextView) v.findViewById(R.id.text);
        holder.mImageView = (ImageView) v.findViewById(R.id.image);
        holder.mImageText = (MyTextView)v.findViewById(R.id.text_image);
        holder.mProgressBar = (CircularProgressView) v.findViewById(R.id.progress_view);
        holder.mTextImage = (MyTextView)v.findViewById(R.id.text_image);

        return holder;
    }
}
