/*
 * Connects QualitySettingsFragment's close button and its three quality options to the fragment's
 * click handlers, keeping each view so unbind can detach the listeners. Every lookup is required,
 * so the layout must contain all four ids or construction fails.
 */
package com.pellevan.hypocam.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellevan.hypocam.R;

public class QualitySettingsFragment_ViewBinding implements Unbinder {
	private QualitySettingsFragment target;

	/**
	 * Each stored view backs one listener: close, then low, medium and high in the order they are
	 * bound below.
	 */
	private View view2131165253;

	private View view2131165310;

	private View view2131165311;

	private View view2131165309;

	@UiThread
	public QualitySettingsFragment_ViewBinding(final QualitySettingsFragment target,
			View source) {
		this.target = target;

		View view;
		// The quoted description names the handler in the error raised when the view is missing
		// from source.
		view = Utils.findRequiredView(source, R.id.close, "method 'onClickClose'");
		view2131165253 = view;
		// Debouncing drops a second click that arrives before the first has finished being
		// handled, so a double tap on close does not save and pop the screen twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickClose();
			}
		});
		// Option clicks only change selected state in the fragment; nothing is saved until close.
		view = Utils.findRequiredView(source, R.id.jpeg_low, "method 'onClickLow'");
		view2131165310 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickLow();
			}
		});
		view = Utils.findRequiredView(source, R.id.jpeg_medium, "method 'onClickMedium'");
		view2131165311 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickMedium();
			}
		});
		view = Utils.findRequiredView(source, R.id.jpeg_high, "method 'onClickHigh'");
		view2131165309 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickHigh();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		// Nulling target first makes any later unbind throw rather than run again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target = null;

		// Detaching each listener releases the anonymous objects that capture the fragment, so the
		// views no longer keep it reachable.
		view2131165253.setOnClickListener(null);
		view2131165253 = null;
		view2131165310.setOnClickListener(null);
		view2131165310 = null;
		view2131165311.setOnClickListener(null);
		view2131165311 = null;
		view2131165309.setOnClickListener(null);
		view2131165309 = null;
	}
}
