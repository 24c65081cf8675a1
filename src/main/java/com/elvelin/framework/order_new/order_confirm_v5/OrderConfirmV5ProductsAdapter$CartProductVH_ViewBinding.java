/*
 * Sets the five views of a product row (image, name, spec, price, count) into CartProductVH from
 * the inflated layout, and clears them on unbind. The holder's bind method relies on all five
 * being set, so a layout that lacks any of these ids fails here, at construction, and not later
 * during binding.
 */
package com.elvelin.framework.order_new.order_confirm_v5;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class OrderConfirmV5ProductsAdapter$CartProductVH_ViewBinding implements Unbinder {
  private OrderConfirmV5ProductsAdapter.CartProductVH target;

  @UiThread
  public OrderConfirmV5ProductsAdapter$CartProductVH_ViewBinding(
      OrderConfirmV5ProductsAdapter.CartProductVH target, View source) {
    this.target = target;

    // The image is cast to SimpleDraweeView, so the layout must use that view class for this id or
    // the type check throws.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.spec = Utils.findRequiredViewAsType(source, R.id.spec, "field 'spec'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderConfirmV5ProductsAdapter.CartProductVH target = this.target;
    // Clearing target first makes any later unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.name = null;
    target.spec = null;
    target.price = null;
    target.count = null;
  }
}
