/*
 * Connects NewsFragment to its inflated views. The constructor assigns the fragment's view fields
 * and attaches one click listener per button, each calling a handler on the fragment. unbind
 * reverses both steps and may run only once per binding.
 */
package com.pellevan.hypocam.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellevan.hypocam.R;

public class NewsFragment_ViewBinding implements Unbinder {
	private NewsFragment target;

	/**
	 * Each clicked view is kept so unbind can detach its listener later.
	 */
	private View view2131165397;

	private View view2131165319;

	private View view2131165330;

	private View view2131165253;

	private View view2131165229;

	@UiThread
	public NewsFragment_ViewBinding(final NewsFragment target, View source) {
		this.target = target;

		View view;
		// Required lookups fail with an error containing this quoted description when the id is
		// absent from source, so a layout change surfaces at bind time.
		target.mNewsListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mNewsListView'", RecyclerView.class);
		target.mNewsArticleView = Utils.findRequiredViewAsType(source, R.id.listView2, "field 'mNewsArticleView'", RecyclerView.class);
		target.mTopBarView = Utils.findRequiredView(source, R.id.top_bar, "field 'mTopBarView'");
		target.mBottomBarView = Utils.findRequiredView(source, R.id.bottom_bar, "field 'mBottomBarView'");
		target.mBoardWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mBoardWebView'", WebView.class);
		view = Utils.findRequiredView(source, R.id.shoot, "method 'onClickCamera'");
		view2131165397 = view;
		// ButterKnife's debouncing listener ignores a further click that arrives before the first
		// one's re-enable has run on the main thread, which stops double taps from firing a
		// handler twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickCamera();
			}
		});
		view = Utils.findRequiredView(source, R.id.library, "method 'onClickAlbum'");
		view2131165319 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickAlbum();
			}
		});
		view = Utils.findRequiredView(source, R.id.menu, "method 'onClickMenu'");
		view2131165330 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickMenu();
			}
		});
		view = Utils.findRequiredView(source, R.id.close, "method 'onClickClose'");
		view2131165253 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickClose();
			}
		});
		view = Utils.findRequiredView(source, R.id.board, "method 'onClickBoard'");
		view2131165229 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickBoard();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		// Taking a local copy and nulling the field makes a second unbind throw instead of
		// touching views twice.
		NewsFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Dropping these references stops the fragment from holding views after its layout is torn
		// down.
		target.mNewsListView = null;
		target.mNewsArticleView = null;
		target.mTopBarView = null;
		target.mBottomBarView = null;
		target.mBoardWebView = null;

		// Removing each listener breaks the link from the view to the anonymous listener, which
		// captures the fragment.
		view2131165397.setOnClickListener(null);
		view2131165397 = null;
		view2131165319.setOnClickListener(null);
		view2131165319 = null;
		view2131165330.setOnClickListener(null);
		view2131165330 = null;
		view2131165253.setOnClickListener(null);
		view2131165253 = null;
		view2131165229.setOnClickListener(null);
		view2131165229 = null;
	}
}
