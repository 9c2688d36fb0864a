/*
 * Keeps the text, progress indicator and image views of one list row, found once at creation, so
 * binding code can reach them through getters.
 */
package com.pellevan.hypocam.news;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.pellevan.hypocam.MyTextView;
import com.pellevan.hypocam.R;

public class NewsItemViewHolder extends RecyclerView.ViewHolder {
	private MyTextView mTextView;
	private CircularProgressView mProgressBar;
	private ImageView mImageView;

	public NewsItemViewHolder(View itemView) {
		super(itemView);
	}

	/**
	 * Only this factory assigns the fields; a holder made with the constructor alone returns null
	 * from each getter.
	 */
	public static NewsItemViewHolder newInstance(View parent) {
		NewsItemViewHolder holder = new NewsItemViewHolder(parent);
		holder.mTextView = (MyTextView) parent.findViewById(R.id.textView);
		holder.mProgressBar = (CircularProgressView) parent.findViewById(R.id.progress_view);
		holder.mImageView = (ImageView) parent.findViewById(R.id.image);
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
}
