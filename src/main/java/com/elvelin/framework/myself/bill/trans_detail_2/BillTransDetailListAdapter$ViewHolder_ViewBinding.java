/*
 * Fills the adapter row holder's five TextView fields from a row view and clears them on unbind.
 * Each lookup throws, naming the field, if its id is absent from the row or the view is not a
 * TextView.
 */
package com.elvelin.framework.myself.bill.trans_detail_2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class BillTransDetailListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BillTransDetailListAdapter.ViewHolder holder;

  @UiThread
  public BillTransDetailListAdapter$ViewHolder_ViewBinding(BillTransDetailListAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    holder.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    holder.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    holder.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    // The info id comes from the support library's R class, not the app's own R.
    holder.info = Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'info'", TextView.class);
    holder.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillTransDetailListAdapter.ViewHolder holder = this.holder;
    // A second unbind throws here, so the holder's fields are cleared only once.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.name = null;
    holder.date = null;
    holder.state = null;
    holder.info = null;
    holder.amount = null;
  }
}
