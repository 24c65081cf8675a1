/*
 * ButterKnife binding that fills BillsAdapter.ViewHolder's three TextView fields from a row view.
 * It runs from ButterKnife.bind in the ViewHolder constructor. unbind nulls the fields again and
 * throws if called twice.
 */
package com.elvelin.framework.black_diamond;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class BillsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BillsAdapter.ViewHolder viewHolder;

  @UiThread
  public BillsAdapter$ViewHolder_ViewBinding(BillsAdapter.ViewHolder viewHolder, View source) {
    this.viewHolder = viewHolder;

    viewHolder.month = Utils.findRequiredViewAsType(source, R.id.month, "field 'month'", TextView.class);
    viewHolder.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    // The info view is looked up with the support library's R.id.info, not the app's own R. This
    // matches the @BindView on the holder field.
    viewHolder.info = Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'info'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillsAdapter.ViewHolder target = viewHolder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    viewHolder = null;

    target.month = null;
    target.amount = null;
    target.info = null;
  }
}
