/*
 * Binds SpecPopupWindow's two grids and its complete TextView to their ids. Clicks on complete and
 * transparent_layout go to the methods of the same names. unbind reverses this and may run only
 * once.
 */
package com.elvelin.framework.store.v2.popup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class SpecPopupWindow_ViewBinding implements Unbinder {
  private SpecPopupWindow target;

  private View completeView;

  private View transparentLayoutView;

  @UiThread
  public SpecPopupWindow_ViewBinding(final SpecPopupWindow target, View source) {
    this.target = target;

    View view;
    target.spec_layout = Utils.findRequiredViewAsType(source, R.id.spec_layout, "field 'spec_layout'", GridLayout.class);
    target.time_layout = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'time_layout'", GridLayout.class);
    // One lookup serves both the field and the click handler, so the view is cast separately for
    // the field.
    view = Utils.findRequiredView(source, R.id.complete, "field 'complete' and method 'complete'");
    target.complete = Utils.castView(view, R.id.complete, "field 'complete'", TextView.class);
    completeView = view;
    // Debounced, so a fast double tap on complete applies the selection and dismisses only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.complete();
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
    SpecPopupWindow target = this.target;
    // A second unbind throws here rather than failing on the already cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spec_layout = null;
    target.time_layout = null;
    target.complete = null;

    // Detaching the listeners drops their reference to the popup.
    completeView.setOnClickListener(null);
    completeView = null;
    transparentLayoutView.setOnClickListener(null);
    transparentLayoutView = null;
  }
}
