/*
 * Binds the holder for a plain asset row, which is used for coupon-like groups. It finds the row's
 * name, extra and info text views and its divider line view, and each one must exist. unbind
 * clears the four fields.
 */
package com.elvelin.framework.order_new.order_confirm_v5;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class OrderConfirmV5AssetUsageAdapter$NormalVH_ViewBinding implements Unbinder {
  private OrderConfirmV5AssetUsageAdapter.NormalVH target;

  @UiThread
  public OrderConfirmV5AssetUsageAdapter$NormalVH_ViewBinding(
      OrderConfirmV5AssetUsageAdapter.NormalVH target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.extra = Utils.findRequiredViewAsType(source, R.id.extra, "field 'extra'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'info'", TextView.class);
    // The divider is kept as a plain view, because only its visibility is changed.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderConfirmV5AssetUsageAdapter.NormalVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.extra = null;
    target.info = null;
    target.line = null;
  }
}
