/*
 * Fills the five TextView fields of a bill row holder from a row view and clears them in unbind.
 * It sets no listeners, so unbind only nulls fields, and a second unbind throws.
 */
package com.elvelin.framework.myself.bill.trans_detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class BillTransDetailListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BillTransDetailListAdapter.ViewHolder target;

  @UiThread
  public BillTransDetailListAdapter$ViewHolder_ViewBinding(BillTransDetailListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup requires the id and a TextView type. A row layout that lacks an id or uses
    // another view type fails as soon as the holder is built.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillTransDetailListAdapter.ViewHolder target = this.target;
    // Same guard as every binding: the first unbind clears target, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.date = null;
    target.state = null;
    target.info = null;
    target.amount = null;
  }
}
