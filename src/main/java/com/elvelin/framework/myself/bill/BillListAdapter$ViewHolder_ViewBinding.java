/*
 * Looks up each TextView field of a BillListAdapter.ViewHolder by id under the given root view and
 * assigns it, then clears those fields again on unbind.
 */
package com.elvelin.framework.myself.bill;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class BillListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BillListAdapter.ViewHolder holder;

  @UiThread
  public BillListAdapter$ViewHolder_ViewBinding(BillListAdapter.ViewHolder holder, View view) {
    this.holder = holder;

    // findRequiredViewAsType throws if the id is absent or the view is not a TextView, and its
    // message names the field.
    holder.name = Utils.findRequiredViewAsType(view, R.id.name, "field 'name'", TextView.class);
    holder.date = Utils.findRequiredViewAsType(view, R.id.date, "field 'date'", TextView.class);
    holder.state = Utils.findRequiredViewAsType(view, R.id.state, "field 'state'", TextView.class);
    holder.state2 = Utils.findRequiredViewAsType(view, R.id.state2, "field 'state2'", TextView.class);
    holder.state3 = Utils.findRequiredViewAsType(view, R.id.state3, "field 'state3'", TextView.class);
    // The info id comes from the support library's R class, not the app's.
    holder.info = Utils.findRequiredViewAsType(view, android.support.v4.R.id.info, "field 'info'", TextView.class);
    holder.amount = Utils.findRequiredViewAsType(view, R.id.amount, "field 'amount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillListAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Dropping the holder reference first makes any second unbind call hit the check above and
    // throw.
    this.holder = null;

    holder.name = null;
    holder.date = null;
    holder.state = null;
    holder.state2 = null;
    holder.state3 = null;
    holder.info = null;
    holder.amount = null;
  }
}
