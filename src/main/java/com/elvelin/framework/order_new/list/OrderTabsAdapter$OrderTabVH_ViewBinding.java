/*
 * Attaches an OrderTabVH to its item view. The constructor looks up the name TextView and the
 * indicator view by id and fails if either is missing. unbind releases both references.
 */
package com.elvelin.framework.order_new.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class OrderTabsAdapter$OrderTabVH_ViewBinding implements Unbinder {
  private OrderTabsAdapter.OrderTabVH target;

  @UiThread
  public OrderTabsAdapter$OrderTabVH_ViewBinding(OrderTabsAdapter.OrderTabVH target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.indicator = Utils.findRequiredView(source, R.id.indicator, "field 'indicator'");
  }

  @CallSuper
  @Override
  public void unbind() {
    OrderTabsAdapter.OrderTabVH target = this.target;
    // A second unbind call throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.indicator = null;
  }
}
