/*
 * Binds the views of one product row in the VIP benefit list to the fields of
 * VipBenefitActivity.VH, and clears them again. The constructor looks up each view by id inside
 * the row. unbind() nulls the same five fields so the holder no longer references the row.
 */
package com.elvelin.framework.index.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class VipBenefitActivity$VH_ViewBinding implements Unbinder {
  private VipBenefitActivity.VH target;

  @UiThread
  public VipBenefitActivity$VH_ViewBinding(VipBenefitActivity.VH target, View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.monthPrice = Utils.findRequiredViewAsType(source, R.id.monthPrice, "field 'monthPrice'", TextView.class);
    target.view = Utils.findRequiredViewAsType(source, R.id.view, "field 'view'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipBenefitActivity.VH target = this.target;
    // Once target has been cleared, a second unbind() throws, so each binding can be released
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.name = null;
    target.price = null;
    target.monthPrice = null;
    target.view = null;
  }
}
