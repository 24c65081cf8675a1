/*
 * Attaches TrolleyNewCouponDialog's topBar, layout1, layout2 and more fields to views found by id,
 * failing if an id is missing or has the wrong type. Clicks on the close view are routed to
 * close(); that view has no field of its own, so it is held here only to detach its listener
 * later. unbind clears every field it set, and a second call throws IllegalStateException.
 */
package com.elvelin.framework.trolley_new;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class TrolleyNewCouponDialog_ViewBinding implements Unbinder {
  private TrolleyNewCouponDialog target;

  private View closeView;

  @UiThread
  public TrolleyNewCouponDialog_ViewBinding(final TrolleyNewCouponDialog target, View source) {
    this.target = target;

    View view;
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", ViewGroup.class);
    target.layout1 = Utils.findRequiredViewAsType(source, R.id.layout1, "field 'layout1'", ViewGroup.class);
    target.layout2 = Utils.findRequiredViewAsType(source, R.id.layout2, "field 'layout2'", ViewGroup.class);
    target.more = Utils.findRequiredView(source, R.id.more, "field 'more'");
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    // Rapid repeated taps are filtered before close() runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TrolleyNewCouponDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.layout1 = null;
    target.layout2 = null;
    target.more = null;

    // Removing the listener drops the reference it holds to the dialog.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
