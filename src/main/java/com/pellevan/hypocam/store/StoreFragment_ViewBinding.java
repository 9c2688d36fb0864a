/*
 * Connects a StoreFragment to its layout. The constructor finds the two lists and the top bar in
 * the source view, stores them in the fragment's fields, and makes the close view call the
 * fragment's onClickClose. unbind undoes this by nulling those fields and removing the click
 * listener, and it may run only once per binding.
 */
package com.pellevan.hypocam.store;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellevan.hypocam.R;

public class StoreFragment_ViewBinding implements Unbinder {
  private StoreFragment target;

  /**
   * Kept only so that unbind can remove the click listener from the close view.
   */
  private View view7f0e0123;

  @UiThread
  public StoreFragment_ViewBinding(final StoreFragment target, View source) {
    this.target = target;

    View view;
    target.mStoreListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mStoreListView'", RecyclerView.class);
    target.mStoreArticleView = Utils.findRequiredViewAsType(source, R.id.listView2, "field 'mStoreArticleView'", RecyclerView.class);
    target.mTopBarView = Utils.findRequiredView(source, R.id.top_bar, "field 'mTopBarView'");
    view = Utils.findRequiredView(source, R.id.close, "method 'onClickClose'");
    view7f0e0123 = view;
    // Butter Knife's debouncing listener ignores a click that arrives right behind one it has just
    // handled, so a quick double tap runs onClickClose once.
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
    StoreFragment target = this.target;
    // Clearing target first makes a second unbind call fail here instead of touching the views
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStoreListView = null;
    target.mStoreArticleView = null;
    target.mTopBarView = null;

    view7f0e0123.setOnClickListener(null);
    view7f0e0123 = null;
  }
}
