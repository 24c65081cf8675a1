/*
 * Binds a ReturnWayViewHolder's name and value TextViews and its lv ListView from the row view,
 * and unbind releases them.
 */
package com.elvelin.framework.black_diamond;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class BillContentDetailAdapter$ReturnWayViewHolder_ViewBinding implements Unbinder {
  private BillContentDetailAdapter.ReturnWayViewHolder target;

  @UiThread
  public BillContentDetailAdapter$ReturnWayViewHolder_ViewBinding(
      BillContentDetailAdapter.ReturnWayViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", TextView.class);
    // lv must be a ListView in the row layout, since the holder later gives it its own adapter;
    // any other view class makes this lookup throw at bind time.
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillContentDetailAdapter.ReturnWayViewHolder target = this.target;
    // Guards against a second unbind after target was nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.value = null;
    target.lv = null;
  }
}
