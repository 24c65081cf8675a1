/*
 * Binds a balance-row holder to its views. The constructor finds the name, info and usage text
 * views, the check image, and the plain layout and line views in the row, and fails if any of them
 * is absent. unbind clears all six fields.
 */
package com.elvelin.framework.order_new.order_confirm_v5;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class OrderConfirmV5AssetUsageAdapter$BalanceVH_ViewBinding implements Unbinder {
  private OrderConfirmV5AssetUsageAdapter.BalanceVH target;

  @UiThread
  public OrderConfirmV5AssetUsageAdapter$BalanceVH_ViewBinding(
      OrderConfirmV5AssetUsageAdapter.BalanceVH target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'info'", TextView.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", ImageView.class);
    // Layout and line are bound as plain views, because the holder only changes their visibility.
    target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
    target.usage = Utils.findRequiredViewAsType(source, R.id.usage, "field 'usage'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderConfirmV5AssetUsageAdapter.BalanceVH target = this.target;
    // Unbinding twice throws, because the first call nulls the stored holder before it clears the
    // holder's fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.info = null;
    target.check = null;
    target.layout = null;
    target.usage = null;
    target.line = null;
  }
}
