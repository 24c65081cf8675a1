/*
 * Fills a BillContentAdapter.ViewHolder's extra, name, date and amount text views from its item
 * view, and fails if any required id is missing. unbind clears those fields again. It may run only
 * once: after the first call target is null, and any further call throws IllegalStateException.
 */
package com.elvelin.framework.black_diamond;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class BillContentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BillContentAdapter.ViewHolder target;

  @UiThread
  public BillContentAdapter$ViewHolder_ViewBinding(BillContentAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.extra = Utils.findRequiredViewAsType(source, R.id.extra, "field 'extra'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillContentAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.extra = null;
    target.name = null;
    target.date = null;
    target.amount = null;
  }
}
