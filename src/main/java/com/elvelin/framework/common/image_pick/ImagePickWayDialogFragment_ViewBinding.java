/*
 * ButterKnife binding for ImagePickWayDialogFragment: it finds the close and action views in the
 * inflated layout and sends their clicks to close() and camera(). unbind releases those
 * references.
 */
package com.elvelin.framework.common.image_pick;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class ImagePickWayDialogFragment_ViewBinding implements Unbinder {
  private ImagePickWayDialogFragment target;

  private View closeView;

  private View actionView;

  @UiThread
  public ImagePickWayDialogFragment_ViewBinding(final ImagePickWayDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, and the message names the method bound
    // to it.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.action, "method 'camera'");
    actionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.camera();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws. Clearing the listeners means the views no longer keep the fragment
    // reachable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    closeView.setOnClickListener(null);
    closeView = null;
    actionView.setOnClickListener(null);
    actionView = null;
  }
}
