/*
 * Wires CameraFragment to its layout: the constructor looks up the preview SurfaceView and stores
 * it in the fragment's mPreview, then hooks the shoot, library and menu views to the fragment's
 * onClickShoot, onClickAlbum and onClickMenu. unbind undoes each of these steps so the fragment
 * and views are let go, and it may run only once per binding.
 */
package com.pellevan.hypocam.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellevan.hypocam.R;

/**
 * Binds CameraFragment's preview and its shoot, library and menu buttons.
 */
public class CameraFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; null afterwards marks the binding as cleared.
   */
  private CameraFragment target;

  private View viewShoot;

  private View viewLibrary;

  private View viewMenu;

  @UiThread
  public CameraFragment_ViewBinding(final CameraFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw with the quoted description when the layout lacks the id, so
    // a missing view fails at bind time rather than at first use.
    target.mPreview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'mPreview'", SurfaceView.class);
    view = Utils.findRequiredView(source, R.id.shoot, "method 'onClickShoot'");
    viewShoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShoot();
      }
    });
    view = Utils.findRequiredView(source, R.id.library, "method 'onClickAlbum'");
    viewLibrary = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAlbum();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu, "method 'onClickMenu'");
    viewMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMenu();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraFragment target = this.target;
    // A second unbind stops here instead of reaching views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPreview = null;

    viewShoot.setOnClickListener(null);
    viewShoot = null;
    viewLibrary.setOnClickListener(null);
    viewLibrary = null;
    viewMenu.setOnClickListener(null);
    viewMenu = null;
  }
}
