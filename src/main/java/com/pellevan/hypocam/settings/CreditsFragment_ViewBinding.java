/*
 * Attaches the close view's click to CreditsFragment.onClickClose and detaches it again in unbind.
 */
package com.pellevan.hypocam.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellevan.hypocam.R;

public class CreditsFragment_ViewBinding implements Unbinder {
	private CreditsFragment target;

	private View view2131165253;

	@UiThread
	public CreditsFragment_ViewBinding(final CreditsFragment target, View source) {
		this.target = target;

		View view;
		view = Utils.findRequiredView(source, R.id.close, "method 'onClickClose'");
		view2131165253 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickClose();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		// A second unbind finds target already null and throws, so each binding is cleared exactly
		// once.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target = null;

		view2131165253.setOnClickListener(null);
		view2131165253 = null;
	}
}
