/*
 * Looks up the brand header's single text view in the inflated row and stores it in BrandVH.tv.
 * unbind drops that reference once; a second call throws IllegalStateException because target is
 * already null.
 */
package com.elvelin.framework.order_new.order_confirm_v5;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class OrderConfirmV5ProductsAdapter$BrandVH_ViewBinding implements Unbinder {
  private OrderConfirmV5ProductsAdapter.BrandVH target;

  @UiThread
  public OrderConfirmV5ProductsAdapter$BrandVH_ViewBinding(OrderConfirmV5ProductsAdapter.BrandVH target,
      View source) {
    this.target = target;

    // Fails with an exception naming 'tv' if the row lacks this id.
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderConfirmV5ProductsAdapter.BrandVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv = null;
  }
}
