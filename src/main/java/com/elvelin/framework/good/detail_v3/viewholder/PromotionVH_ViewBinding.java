/*
 * Wires PromotionVH's seven view fields to the views under source, and clears them on unbind.
 * Every lookup is required and typed, so binding throws if an id is missing or its view is not the
 * expected ViewGroup or FlowLayout. The section layout must therefore contain all seven ids.
 * unbind nulls the fields and forgets the target, and a second call throws IllegalStateException.
 */
package com.elvelin.framework.good.detail_v3.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvelin.framework.good.detail_v3.FlowLayout;
import com.selberix.b2bapp.R;

public class PromotionVH_ViewBinding implements Unbinder {
  private PromotionVH target;

  @UiThread
  public PromotionVH_ViewBinding(PromotionVH target, View source) {
    this.target = target;

    // The two content rows are looked up as FlowLayout because PromotionVH calls setMaxLine on
    // them; the others only need to be ViewGroups.
    target.layout1 = Utils.findRequiredViewAsType(source, R.id.layout1, "field 'layout1'", ViewGroup.class);
    target.coupon_layout = Utils.findRequiredViewAsType(source, R.id.coupon_layout, "field 'coupon_layout'", ViewGroup.class);
    target.coupon_content_layout = Utils.findRequiredViewAsType(source, R.id.coupon_content_layout, "field 'coupon_content_layout'", FlowLayout.class);
    target.coupon_layout2 = Utils.findRequiredViewAsType(source, R.id.coupon_layout2, "field 'coupon_layout2'", ViewGroup.class);
    target.coupon_content_layout2 = Utils.findRequiredViewAsType(source, R.id.coupon_content_layout2, "field 'coupon_content_layout2'", FlowLayout.class);
    target.promotion_layout = Utils.findRequiredViewAsType(source, R.id.promotion_layout, "field 'promotion_layout'", ViewGroup.class);
    target.promotion_content_layout = Utils.findRequiredViewAsType(source, R.id.promotion_content_layout, "field 'promotion_content_layout'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout1 = null;
    target.coupon_layout = null;
    target.coupon_content_layout = null;
    target.coupon_layout2 = null;
    target.coupon_content_layout2 = null;
    target.promotion_layout = null;
    target.promotion_content_layout = null;
  }
}
