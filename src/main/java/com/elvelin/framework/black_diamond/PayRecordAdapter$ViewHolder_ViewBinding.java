/*
 * Fills the seven view fields of one PayRecordAdapter row holder from the item layout by id, and
 * clears them again in unbind. No listeners are set here, because the adapter attaches row clicks
 * itself during binding.
 */
package com.elvelin.framework.black_diamond;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class PayRecordAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PayRecordAdapter.ViewHolder target;

  @UiThread
  public PayRecordAdapter$ViewHolder_ViewBinding(PayRecordAdapter.ViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // title and time use ids from the support library's R class, not the app's, so the item layout
    // must declare exactly those ids.
    target.title = Utils.findRequiredViewAsType(source, android.support.v4.R.id.title, "field 'title'", TextView.class);
    target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
    target.time = Utils.findRequiredViewAsType(source, android.support.v4.R.id.time, "field 'time'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PayRecordAdapter.ViewHolder target = this.target;
    // As in the other bindings, a second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.title = null;
    target.layout = null;
    target.time = null;
    target.amount = null;
    target.state = null;
    target.line = null;
  }
}
