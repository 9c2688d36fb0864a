/*
 * Wires SettingsFragment's close and quality views to its onClickClose and onClickQuality through
 * debouncing listeners. The constructor requires both views in source and fails if either is
 * absent. It keeps both views so that unbind can detach their listeners. unbind may run only once.
 */
package com.pellevan.hypocam.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellevan.hypocam.R;

/**
 * Binds close and the quality row to SettingsFragment's handlers.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
	private SettingsFragment target;

	private View viewClose;

	private View viewQuality;

	@UiThread
	public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
		this.target = target;

		View view;
		view = Utils.findRequiredView(source, R.id.close, "method 'onClickClose'");
		viewClose = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickClose();
			}
		});
		view = Utils.findRequiredView(source, R.id.quality, "method 'onClickQuality'");
		viewQuality = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickQuality();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		// A second unbind finds target already null and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target = null;

		// Each listener captures the fragment, so clearing them stops the views from keeping it
		// reachable.
		viewClose.setOnClickListener(null);
		viewClose = null;
		viewQuality.setOnClickListener(null);
		viewQuality = null;
	}
}
