/*
 * Connects a VipAccountHolder's six view fields to views found by id under the row's root view;
 * unbind later nulls those fields and its own target, so the holder no longer references the
 * views.
 */
package com.elvelin.framework.index.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class VipAccountHolder_ViewBinding implements Unbinder {
  private VipAccountHolder target;

  @UiThread
  public VipAccountHolder_ViewBinding(VipAccountHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout, and the quoted text names the field
    // in that error; the typed lookups below also check the view's class.
    target.top_bar = Utils.findRequiredView(source, R.id.top_bar, "field 'top_bar'");
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.quotaAvailable = Utils.findRequiredViewAsType(source, R.id.quotaAvailable, "field 'quotaAvailable'", TextView.class);
    target.totalQuota = Utils.findRequiredViewAsType(source, R.id.totalQuota, "field 'totalQuota'", TextView.class);
    target.shouldPay = Utils.findRequiredViewAsType(source, R.id.shouldPay, "field 'shouldPay'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipAccountHolder target = this.target;
    // A second unbind throws rather than doing nothing, because the first call already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.top_bar = null;
    target.img = null;
    target.name = null;
    target.quotaAvailable = null;
    target.totalQuota = null;
    target.shouldPay = null;
  }
}
