/*
 * Keeps the text, progress indicator, image and article layout views of one list row, so that
 * binding code reuses them through getters instead of searching the row again.
 */
package com.pellevan.hypocam.news;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.pellevan.hypocam.MyTextView;
import com.pellevan.hypocam.R;

public class NewsArticleItemViewHolder extends RecyclerView.ViewHolder {
	private MyTextView mTextView;
	private CircularProgressView mProgressBar;
	private ImageView mImageView;
	private RelativeLayout mLayout;

	public NewsArticleItemViewHolder(View itemView) {
		super(itemView);
	}

	/**
	 * Only this factory fills the fields. A holder built with the constructor alone returns null
	 * from every getter, and a missing id also yields null, while a view of the wrong type makes
	 * its cast throw.
	 */
	public static NewsArticleItemViewHolder newInstance(View parent) {
		NewsArticleItemViewHolder holder = new NewsArticleItemViewHolder(parent);
		holder.mTextView = (MyTextView) parent.findViewById(R.id.textView);
		holder.mProgressBar = (CircularProgressView) parent.findViewById(R.id.progress_view);
		holder.mImageView = (ImageView) parent.findViewById(R.id.image);
		holder.mLayout = (RelativeLayout) parent.findViewById(R.id.article);
		return holder;
	}

	public RelativeLayout getLayout() {
		return mLayout;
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
}
