/*
 * Assigns the five TextView fields of a BillDetailAdapter.ViewHolder from views found by id under
 * the given root, and sets them back to null on unbind.
 */
package com.elvelin.framework.myself.bill.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class BillDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BillDetailAdapter.ViewHolder holder;

  @UiThread
  public BillDetailAdapter$ViewHolder_ViewBinding(BillDetailAdapter.ViewHolder holder, View view) {
    this.holder = holder;

    // Each lookup throws if the id is missing or the view is not a TextView, and the message names
    // the field.
    holder.name = Utils.findRequiredViewAsType(view, R.id.name, "field 'name'", TextView.class);
    holder.date = Utils.findRequiredViewAsType(view, R.id.date, "field 'date'", TextView.class);
    // info is looked up by the support library's info id rather than an app id.
    holder.info = Utils.findRequiredViewAsType(view, android.support.v4.R.id.info, "field 'info'", TextView.class);
    holder.amount = Utils.findRequiredViewAsType(view, R.id.amount, "field 'amount'", TextView.class);
    holder.state = Utils.findRequiredViewAsType(view, R.id.state, "field 'state'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillDetailAdapter.ViewHolder holder = this.holder;
    // unbind works only once, because after this.holder is cleared a second call throws here.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.name = null;
    holder.date = null;
    holder.info = null;
    holder.amount = null;
    holder.state = null;
  }
}
