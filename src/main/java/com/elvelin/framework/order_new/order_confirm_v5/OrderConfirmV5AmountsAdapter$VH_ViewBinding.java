/*
 * Binds an amounts-row holder to its views: the constructor finds the name and info text views in
 * the row and stores them in the holder, and unbind clears them again.
 */
package com.elvelin.framework.order_new.order_confirm_v5;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class OrderConfirmV5AmountsAdapter$VH_ViewBinding implements Unbinder {
  private OrderConfirmV5AmountsAdapter.VH target;

  @UiThread
  public OrderConfirmV5AmountsAdapter$VH_ViewBinding(OrderConfirmV5AmountsAdapter.VH target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'info'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderConfirmV5AmountsAdapter.VH target = this.target;
    // A second unbind call fails here, because the first call already dropped the reference to the
    // holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.info = null;
  }
}
