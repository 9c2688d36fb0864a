/*
 * Connects each clickable view in the ShareFragment layout to its handler. The constructor looks
 * up each id with Utils.findRequiredView, keeps the view in a field and sets a
 * DebouncingOnClickListener that calls the matching ShareFragment method. unbind removes those
 * listeners and drops the stored references, so the views stop holding the fragment.
 * ButterKnife.bind in ShareFragment.onViewCreated creates this binding.
 */
package com.pellevan.hypocam.album;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellevan.hypocam.R;

public class ShareFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a null value marks a binding that has already been released.
   */
  private ShareFragment target;

  /**
   * Holds the R.id.share view so unbind can clear its listener. Each field below does the same for
   * the next view, in the order the constructor binds them.
   */
  private View view2131165396;

  private View view2131165227;

  private View view2131165253;

  private View view2131165373;

  private View view2131165372;

  private View view2131165230;

  private View view2131165229;

  private View view2131165281;

  private View view2131165280;

  private View view2131165443;

  private View view2131165442;

  private View view2131165305;

  private View view2131165304;

  private View view2131165275;

  private View view2131165274;

  private View view2131165346;

  private View view2131165345;

  @UiThread
  public ShareFragment_ViewBinding(final ShareFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source lacks the id; the quoted method name only appears in that
    // error message.
    view = Utils.findRequiredView(source, R.id.share, "method 'onClick'");
    view2131165396 = view;
    // DebouncingOnClickListener ignores a click that arrives before an earlier one has finished on
    // the main thread. This holds across all such listeners, not just this view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // Both back_view and share have handlers that do nothing, so clicks on these views stop there.
    view = Utils.findRequiredView(source, R.id.back_view, "method 'onClickBackView'");
    view2131165227 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBackView();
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
    // A target's button and its second view are bound to two methods that both start the same
    // share. The same pattern repeats for board, facebook, twitter, instagram, email and other.
    view = Utils.findRequiredView(source, R.id.save_button, "method 'onClickSave'");
    view2131165373 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "method 'onClickSave2'");
    view2131165372 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSave2();
      }
    });
    view = Utils.findRequiredView(source, R.id.board_button, "method 'onClickBoard'");
    view2131165230 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBoard();
      }
    });
    view = Utils.findRequiredView(source, R.id.board, "method 'onClickBoard2'");
    view2131165229 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBoard2();
      }
    });
    // onViewCreated may disable the facebook, twitter and instagram views, and a disabled view
    // delivers no click, so these handlers then never run.
    view = Utils.findRequiredView(source, R.id.facebook_button, "method 'onClickFacebook'");
    view2131165281 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.facebook, "method 'onClickFacebook2'");
    view2131165280 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFacebook2();
      }
    });
    view = Utils.findRequiredView(source, R.id.twitter_button, "method 'onClickTwitter'");
    view2131165443 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTwitter();
      }
    });
    view = Utils.findRequiredView(source, R.id.twitter, "method 'onClickTwitter2'");
    view2131165442 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTwitter2();
      }
    });
    view = Utils.findRequiredView(source, R.id.instagram_button, "method 'onClickInstagram'");
    view2131165305 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInstagram();
      }
    });
    view = Utils.findRequiredView(source, R.id.instagram, "method 'onClickInstagram2'");
    view2131165304 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInstagram2();
      }
    });
    view = Utils.findRequiredView(source, R.id.email_button, "method 'onClickEmail'");
    view2131165275 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.email, "method 'onClickEmail2'");
    view2131165274 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEmail2();
      }
    });
    // The last pair binds the other target, which ShareFragment maps to SHARE_OTHER and the plain
    // chooser.
    view = Utils.findRequiredView(source, R.id.other_button, "method 'onClickOther'");
    view2131165346 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOther();
      }
    });
    view = Utils.findRequiredView(source, R.id.other, "method 'onClickOther2'");
    view2131165345 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOther2();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind fails here, before it would touch view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener drops the view's last hold on the fragment through target. Nulling
    // the field afterwards leaves this binding holding no views.
    view2131165396.setOnClickListener(null);
    view2131165396 = null;
    view2131165227.setOnClickListener(null);
    view2131165227 = null;
    view2131165253.setOnClickListener(null);
    view2131165253 = null;
    view2131165373.setOnClickListener(null);
    view2131165373 = null;
    view2131165372.setOnClickListener(null);
    view2131165372 = null;
    view2131165230.setOnClickListener(null);
    view2131165230 = null;
    view2131165229.setOnClickListener(null);
    view2131165229 = null;
    view2131165281.setOnClickListener(null);
    view2131165281 = null;
    view2131165280.setOnClickListener(null);
    view2131165280 = null;
    view2131165443.setOnClickListener(null);
    view2131165443 = null;
    view2131165442.setOnClickListener(null);
    view2131165442 = null;
    view2131165305.setOnClickListener(null);
    view2131165305 = null;
    view2131165304.setOnClickListener(null);
    view2131165304 = null;
    view2131165275.setOnClickListener(null);
    view2131165275 = null;
    view2131165274.setOnClickListener(null);
    view2131165274 = null;
    view2131165346.setOnClickListener(null);
    view2131165346 = null;
    view2131165345.setOnClickListener(null);
    view2131165345 = null;
  }
}
