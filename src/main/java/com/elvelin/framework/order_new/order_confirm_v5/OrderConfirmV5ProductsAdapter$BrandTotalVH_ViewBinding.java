/*
 * Puts the three text views of the adapter's brand total row into its holder, and clears them
 * again. The constructor runs on the UI thread with the inflated row. unbind may be called once,
 * and afterwards the holder's fields are null.
 */
package com.elvelin.framework.order_new.order_confirm_v5;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class OrderConfirmV5ProductsAdapter$BrandTotalVH_ViewBinding implements Unbinder {
  private OrderConfirmV5ProductsAdapter.BrandTotalVH target;

  @UiThread
  public OrderConfirmV5ProductsAdapter$BrandTotalVH_ViewBinding(
      OrderConfirmV5ProductsAdapter.BrandTotalVH target, View source) {
    this.target = target;

    // The quoted text only names the field in the error raised when this id is missing from the
    // row.
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.delivrier = Utils.findRequiredViewAsType(source, R.id.delivrier, "field 'delivrier'", TextView.class);
    target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderConfirmV5ProductsAdapter.BrandTotalVH target = this.target;
    // A second unbind throws instead of passing silently, because target was already set to null
    // by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.total = null;
    target.delivrier = null;
    target.remark = null;
  }
}
