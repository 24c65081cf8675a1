/*
 * Wires the adapter's row holder to the views of an inflated coupon row and releases them again;
 * ButterKnife.bind in the holder's constructor reaches this class. The constructor looks up three
 * plain views, two image views and seven text views by id and stores each into the holder; unbind
 * nulls the same twelve fields and drops the target, so it works once per binding.
 */
package com.elvelin.framework.trolley.get_coupons;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class TrolleyGetCouponsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the views; a null value marks the binding as already cleared.
   */
  private TrolleyGetCouponsAdapter.ViewHolder target;

  @UiThread
  public TrolleyGetCouponsAdapter$ViewHolder_ViewBinding(TrolleyGetCouponsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup fails with an error naming the quoted field when the row layout lacks
    // that id, so the layout and the holder's fields must stay in step.
    target.layout_right = Utils.findRequiredView(source, R.id.layout_right, "field 'layout_right'");
    target.linear_amount = Utils.findRequiredView(source, R.id.linear_amount, "field 'linear_amount'");
    target.linear_stage_txt = Utils.findRequiredView(source, R.id.linear_stage_txt, "field 'linear_stage_txt'");
    target.ico = Utils.findRequiredViewAsType(source, R.id.ico, "field 'ico'", ImageView.class);
    target.img_use = Utils.findRequiredViewAsType(source, R.id.img_use, "field 'img_use'", ImageView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.meet_amount = Utils.findRequiredViewAsType(source, R.id.meet_amount, "field 'meet_amount'", TextView.class);
    target.promo_code = Utils.findRequiredViewAsType(source, R.id.promo_code, "field 'promo_code'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.couponstate_txt = Utils.findRequiredViewAsType(source, R.id.couponstate_txt, "field 'couponstate_txt'", TextView.class);
    target.stage_txt = Utils.findRequiredViewAsType(source, R.id.stage_txt, "field 'stage_txt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrolleyGetCouponsAdapter.ViewHolder target = this.target;
    // Calling unbind a second time throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_right = null;
    target.linear_amount = null;
    target.linear_stage_txt = null;
    target.ico = null;
    target.img_use = null;
    target.content = null;
    target.amount = null;
    target.meet_amount = null;
    target.promo_code = null;
    target.date = null;
    target.couponstate_txt = null;
    target.stage_txt = null;
  }
}
