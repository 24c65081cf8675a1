/*
 * Binds the eight view fields of a coupon row holder to views found by id in the inflated row, and
 * clears them again later. The constructor fills every field from the source view, and the lookup
 * fails if an id is missing or the view has another type. Call unbind at most once per binding.
 */
package com.elvelin.framework.pickshopping.ui.v2.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class GoodsDetailMyCouponAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private GoodsDetailMyCouponAdapter.ItemViewHolder target;

  @UiThread
  public GoodsDetailMyCouponAdapter$ItemViewHolder_ViewBinding(GoodsDetailMyCouponAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.item_layout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'item_layout'", LinearLayout.class);
    target.new_user = Utils.findRequiredViewAsType(source, R.id.new_user, "field 'new_user'", ImageView.class);
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.meet_amount = Utils.findRequiredViewAsType(source, R.id.meet_amount, "field 'meet_amount'", TextView.class);
    target.goods_scope = Utils.findRequiredViewAsType(source, R.id.goods_scope, "field 'goods_scope'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.use = Utils.findRequiredViewAsType(source, R.id.use, "field 'use'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsDetailMyCouponAdapter.ItemViewHolder target = this.target;
    // A second unbind finds target already null and throws, so the same binding cannot be cleared
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before its fields are cleared, so this binding holds no link
    // to the holder once unbind returns.
    this.target = null;

    target.item_layout = null;
    target.new_user = null;
    target.money = null;
    target.amount = null;
    target.meet_amount = null;
    target.goods_scope = null;
    target.date = null;
    target.use = null;
  }
}
