/*
 * Binds the twelve views of a coupon row to the fields of MyCouponV2Adapter.ItemViewHolder, and
 * clears them again. The constructor looks up each view by id in the inflated row and stores it on
 * the holder. unbind() then sets every one of those fields to null. The binding keeps its holder
 * in target until unbind() is called, so each instance can be unbound once.
 */
package com.elvelin.framework.mycoupon.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class MyCouponV2Adapter$ItemViewHolder_ViewBinding implements Unbinder {
  private MyCouponV2Adapter.ItemViewHolder target;

  @UiThread
  public MyCouponV2Adapter$ItemViewHolder_ViewBinding(MyCouponV2Adapter.ItemViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class, so a layout edit that drops or retypes one of these views fails here rather
    // than later in onBindViewHolder.
    target.item_layout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'item_layout'", LinearLayout.class);
    target.new_user = Utils.findRequiredViewAsType(source, R.id.new_user, "field 'new_user'", ImageView.class);
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.meet_amount = Utils.findRequiredViewAsType(source, R.id.meet_amount, "field 'meet_amount'", TextView.class);
    target.goods_scope = Utils.findRequiredViewAsType(source, R.id.goods_scope, "field 'goods_scope'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.use = Utils.findRequiredViewAsType(source, R.id.use, "field 'use'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", ImageView.class);
    target.rules_layout = Utils.findRequiredViewAsType(source, R.id.rules_layout, "field 'rules_layout'", LinearLayout.class);
    target.rules_icon = Utils.findRequiredViewAsType(source, R.id.rules_icon, "field 'rules_icon'", ImageView.class);
    target.instructions = Utils.findRequiredViewAsType(source, R.id.instructions, "field 'instructions'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCouponV2Adapter.ItemViewHolder target = this.target;
    // target is cleared first and is used as the "already unbound" marker, so a second unbind()
    // throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the holder release its views; any later use of them on this holder
    // will see null.
    target.item_layout = null;
    target.new_user = null;
    target.money = null;
    target.amount = null;
    target.meet_amount = null;
    target.goods_scope = null;
    target.date = null;
    target.use = null;
    target.state = null;
    target.rules_layout = null;
    target.rules_icon = null;
    target.instructions = null;
  }
}
