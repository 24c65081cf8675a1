/*
 * Wires a PayListAdapter.PayViewHolder to its row: the constructor finds five views in the
 * inflated row and stores them in the holder's fields, and unbind sets those fields back to null.
 * A missing or wrongly typed view makes the lookup throw.
 */
package com.elvelin.framework.order_new.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PayListAdapter$PayViewHolder_ViewBinding implements Unbinder {
  private PayListAdapter.PayViewHolder target;

  @UiThread
  public PayListAdapter$PayViewHolder_ViewBinding(PayListAdapter.PayViewHolder target,
      View source) {
    this.target = target;

    // The icon id comes from the support library R class, matching the holder's @BindView; the
    // other ids come from the app's R class.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.name, "field 'name'", TextView.class);
    target.pay_time = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.pay_time, "field 'pay_time'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.amount, "field 'amount'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.status, "field 'status'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayListAdapter.PayViewHolder target = this.target;
    // Unbind works once; a second call fails here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name = null;
    target.pay_time = null;
    target.amount = null;
    target.status = null;
  }
}
