/*
 * Finds AlbumFragment's grid and share views in the inflated layout, stores them in its fields,
 * and wires the select, share, camera and menu buttons to its click methods. unbind undoes all of
 * this and may run only once.
 */
package com.pellevan.hypocam.album;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellevan.hypocam.R;

/**
 * Binds AlbumFragment's grid and its select, share, camera and menu buttons.
 */
public class AlbumFragment_ViewBinding implements Unbinder {
  private AlbumFragment target;

  /**
   * Each clickable view is kept so unbind can remove its listener.
   */
  private View viewSelect;

  private View viewShare;

  private View viewCamera;

  private View viewMenu;

  @UiThread
  public AlbumFragment_ViewBinding(final AlbumFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups throw an exception naming the field or method from the string when the
    // view is missing, instead of leaving a null.
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid, "field 'mGridView'", GridView.class);
    view = Utils.findRequiredView(source, R.id.select, "method 'onClickSelect'");
    viewSelect = view;
    // The debouncing listener ignores further clicks on bound views until a re-enable step it
    // posts to the main thread has run, so a quick double tap calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSelect();
      }
    });
    // One view serves both as the mShareButton field and as the button for onClickShare.
    view = Utils.findRequiredView(source, R.id.share, "field 'mShareButton' and method 'onClickShare'");
    target.mShareButton = view;
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera, "method 'onClickCamera'");
    viewCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCamera();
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
    AlbumFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields keeps the fragment from holding views after they are gone.
    target.mGridView = null;
    target.mShareButton = null;

    viewSelect.setOnClickListener(null);
    viewSelect = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewCamera.setOnClickListener(null);
    viewCamera = null;
    viewMenu.setOnClickListener(null);
    viewMenu = null;
  }
}
