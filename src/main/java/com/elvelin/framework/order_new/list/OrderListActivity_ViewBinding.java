/*
 * Connects OrderListActivity's bound view fields and its two click handlers to views found under
 * the given source view, and detaches them all in unbind. Each lookup is required, so a layout
 * that lacks one of these ids fails at bind time instead of leaving a null field.
 */
package com.elvelin.framework.order_new.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class OrderListActivity_ViewBinding implements Unbinder {
  private OrderListActivity target;

  /**
   * The two click views are kept so that unbind can remove their listeners.
   */
  private View closeView;

  private View customsServiceView;

  @UiThread
  public OrderListActivity_ViewBinding(final OrderListActivity target, View source) {
    this.target = target;

    View view;
    target.customPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.customPtrFrameLayout, "field 'customPtrFrameLayout'", PtrFrameLayout.class);
    target.topBar = Utils.findRequiredView(source, R.id.topBar, "field 'topBar'");
    target.title = Utils.findRequiredViewAsType(source, android.support.v4.R.id.title, "field 'title'", TextView.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", RecyclerView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    // The debouncing listener drops rapid repeat taps before it calls into the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.customsService, "method 'customsService'");
    customsServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.customsService();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderListActivity target = this.target;
    // Clearing target on the first call makes any second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding views after unbind.
    target.customPtrFrameLayout = null;
    target.topBar = null;
    target.title = null;
    target.progress = null;
    target.tabs = null;
    target.content = null;

    closeView.setOnClickListener(null);
    closeView = null;
    customsServiceView.setOnClickListener(null);
    customsServiceView = null;
  }
}
