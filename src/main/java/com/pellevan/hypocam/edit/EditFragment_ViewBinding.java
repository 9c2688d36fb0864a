/*
 * Connects an EditFragment to its layout through ButterKnife: four required child views are looked
 * up and stored in the fragment's fields, and four buttons get debounced click listeners that call
 * the matching fragment handler. unbind reverses both steps and can run only once per binding.
 */
package com.pellevan.hypocam.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellevan.hypocam.R;

public class EditFragment_ViewBinding implements Unbinder {
  private EditFragment target;

  /**
   * Each button is kept in its own field so that unbind can remove its listener later.
   */
  private View view7f070058;

  private View view7f070053;

  private View view7f070059;

  private View view7f070054;

  @UiThread
  public EditFragment_ViewBinding(final EditFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field if the id is absent or the
    // view has another type, so layout changes surface at bind time.
    target.mProcessList = Utils.findRequiredViewAsType(source, R.id.process_list, "field 'mProcessList'", EditProcessView.class);
    target.mFilterList = Utils.findRequiredViewAsType(source, R.id.filter_list, "field 'mFilterList'", EditFilterView.class);
    target.mOrgView = Utils.findRequiredViewAsType(source, R.id.orgView, "field 'mOrgView'", ImageView.class);
    target.mAdjustmentContainer = Utils.findRequiredViewAsType(source, R.id.adjustment, "field 'mAdjustmentContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.edit_reset, "method 'onClickReset'");
    view7f070058 = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click has been
    // handled, so a double tap calls onClickReset only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReset();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_close, "method 'onClickClose'");
    view7f070053 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_save, "method 'onClickSave'");
    view7f070059 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_delete, "method 'onClickDelete'");
    view7f070054 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDelete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditFragment target = this.target;
    // A second unbind throws, because target is cleared to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and listeners below drops every reference between the fragment and its
    // views, so neither keeps the other alive after unbinding.
    target.mProcessList = null;
    target.mFilterList = null;
    target.mOrgView = null;
    target.mAdjustmentContainer = null;

    view7f070058.setOnClickListener(null);
    view7f070058 = null;
    view7f070053.setOnClickListener(null);
    view7f070053 = null;
    view7f070059.setOnClickListener(null);
    view7f070059 = null;
    view7f070054.setOnClickListener(null);
    view7f070054 = null;
  }
}
