/*
 * Wires OrderConfirmCouponActivity's annotated fields and click methods to views found in a source
 * view, and unbind reverses that wiring. The constructor resolves each id with
 * Utils.findRequiredView, which fails when a view is missing, and routes the close and more clicks
 * through DebouncingOnClickListener, which drops rapid repeat clicks. It keeps the clicked views
 * so unbind can detach their listeners.
 */
package com.elvelin.framework.mycoupon;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class OrderConfirmCouponActivity_ViewBinding implements Unbinder {
  private OrderConfirmCouponActivity target;

  private View closeView;

  private View moreView;

  @UiThread
  public OrderConfirmCouponActivity_ViewBinding(final OrderConfirmCouponActivity target, View source) {
    this.target = target;

    View view;
    target.option = Utils.findRequiredView(source, R.id.option, "field 'option'");
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", RecyclerView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.more, "method 'more'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.more();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target doubles as a bound flag: unbind nulls it, so a second call throws instead of clearing
    // views that are already cleared.
    OrderConfirmCouponActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.option = null;
    target.refresh = null;
    target.tabs = null;
    target.rv = null;

    closeView.setOnClickListener(null);
    closeView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
