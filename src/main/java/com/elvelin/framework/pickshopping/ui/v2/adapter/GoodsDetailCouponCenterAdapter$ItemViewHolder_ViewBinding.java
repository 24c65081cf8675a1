/*
 * Looks up each view of GoodsDetailCouponCenterAdapter.ItemViewHolder by id and stores it into the
 * holder's fields when the holder is bound. unbind nulls those fields and the target, so calling
 * it a second time throws IllegalStateException.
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

public class GoodsDetailCouponCenterAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private GoodsDetailCouponCenterAdapter.ItemViewHolder target;

  @UiThread
  public GoodsDetailCouponCenterAdapter$ItemViewHolder_ViewBinding(
      GoodsDetailCouponCenterAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, if the id is absent from
    // source or the view is not of the given class.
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
    GoodsDetailCouponCenterAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so a later unbind sees null and fails fast.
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
