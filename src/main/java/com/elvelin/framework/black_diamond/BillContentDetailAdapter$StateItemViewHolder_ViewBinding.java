/*
 * Binds a StateItemViewHolder's name, amount, date and info TextViews from its row view, and
 * unbind releases them.
 */
package com.elvelin.framework.black_diamond;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class BillContentDetailAdapter$StateItemViewHolder_ViewBinding implements Unbinder {
  private BillContentDetailAdapter.StateItemViewHolder target;

  @UiThread
  public BillContentDetailAdapter$StateItemViewHolder_ViewBinding(
      BillContentDetailAdapter.StateItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or is not a TextView, so the row layout must hold all
    // four views.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    // Only info is looked up by android.support.v4.R.id.info, while the other three use the app's
    // R; this matches the holder's @BindView on info.
    target.info = Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'info'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillContentDetailAdapter.StateItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.amount = null;
    target.date = null;
    target.info = null;
  }
}
