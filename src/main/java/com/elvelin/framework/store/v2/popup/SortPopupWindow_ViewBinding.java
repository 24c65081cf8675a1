/*
 * Binds the sort popup's views to a SortPopupWindow: the two checkboxes are looked up by id and
 * stored in the target's fields, then three clickable views are wired to llyt_default,
 * llyt_distance and transparent_layout on the target. The three views are kept in fields only so
 * that unbind can detach their listeners later. unbind may run only once per binding.
 */
package com.elvelin.framework.store.v2.popup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class SortPopupWindow_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind sees null and throws.
   */
  private SortPopupWindow target;

  private View llytDefaultView;

  private View llytDistanceView;

  private View transparentLayoutView;

  @UiThread
  public SortPopupWindow_ViewBinding(final SortPopupWindow target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view is not a
    // CheckBox, so a layout change fails here at bind time rather than later.
    target.check_default = Utils.findRequiredViewAsType(source, R.id.check_default, "field 'check_default'", CheckBox.class);
    target.check_distance = Utils.findRequiredViewAsType(source, R.id.check_distance, "field 'check_distance'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.llyt_default, "method 'llyt_default'");
    llytDefaultView = view;
    // DebouncingOnClickListener drops further clicks until its debounce resets, so a double tap
    // calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.llyt_default();
      }
    });
    view = Utils.findRequiredView(source, R.id.llyt_distance, "method 'llyt_distance'");
    llytDistanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.llyt_distance();
      }
    });
    view = Utils.findRequiredView(source, R.id.transparent_layout, "method 'transparent_layout'");
    transparentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.transparent_layout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SortPopupWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.check_default = null;
    target.check_distance = null;

    // The anonymous listeners hold the target, so removing them drops the views' path back to the
    // popup.
    llytDefaultView.setOnClickListener(null);
    llytDefaultView = null;
    llytDistanceView.setOnClickListener(null);
    llytDistanceView = null;
    transparentLayoutView.setOnClickListener(null);
    transparentLayoutView = null;
  }
}
