/*
 * Wires an OfferPriceItemVH to its row layout: the constructor resolves thirteen required views by
 * id into the holder's fields, and unbind sets each of them back to null. The binding keeps its
 * target only until the first unbind, and a second call throws IllegalStateException. Every lookup
 * fails with an exception naming the field if its id is missing from the row.
 */
package com.elvelin.framework.goodsbidding.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvelin.framework.good.detail_v3.FlowLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class OfferPriceItemVH_ViewBinding implements Unbinder {
  private OfferPriceItemVH target;

  @UiThread
  public OfferPriceItemVH_ViewBinding(OfferPriceItemVH target, View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    // flagBg and layout are fetched as plain View because the holder uses them only through View
    // methods; the other lookups also check the view's type.
    target.flagBg = Utils.findRequiredView(source, R.id.bg, "field 'flagBg'");
    target.flag = Utils.findRequiredViewAsType(source, R.id.flag, "field 'flag'", ImageView.class);
    target.level = Utils.findRequiredViewAsType(source, R.id.level, "field 'level'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // The holder's labelLayout and couponLayout fields map to the layout0 and layout1 ids, not to
    // ids of the same name.
    target.labelLayout = Utils.findRequiredViewAsType(source, R.id.layout0, "field 'labelLayout'", FlowLayout.class);
    target.couponLayout = Utils.findRequiredViewAsType(source, R.id.layout1, "field 'couponLayout'", FlowLayout.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.countDown = Utils.findRequiredViewAsType(source, R.id.countdown, "field 'countDown'", TextView.class);
    target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.price2 = Utils.findRequiredViewAsType(source, R.id.price2, "field 'price2'", TextView.class);
    target.stateBtn = Utils.findRequiredViewAsType(source, R.id.state, "field 'stateBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfferPriceItemVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so the check above rejects any repeat call.
    this.target = null;

    target.img = null;
    target.flagBg = null;
    target.flag = null;
    target.level = null;
    target.name = null;
    target.labelLayout = null;
    target.couponLayout = null;
    target.count = null;
    target.countDown = null;
    target.layout = null;
    target.price = null;
    target.price2 = null;
    target.stateBtn = null;
  }
}
