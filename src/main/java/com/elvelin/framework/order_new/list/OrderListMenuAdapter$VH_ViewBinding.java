/*
 * Wires an OrderListMenuAdapter.VH holder to the icon, text and divider views of its row, and
 * clears them again in unbind. The lookup fails if any id is missing or has the wrong type. A
 * second unbind throws because the target is already null.
 */
package com.elvelin.framework.order_new.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class OrderListMenuAdapter$VH_ViewBinding implements Unbinder {
  private OrderListMenuAdapter.VH target;

  @UiThread
  public OrderListMenuAdapter$VH_ViewBinding(OrderListMenuAdapter.VH target, View source) {
    this.target = target;

    target.ico = Utils.findRequiredViewAsType(source, R.id.ico, "field 'ico'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // The divider is looked up as a plain View, since only its visibility changes.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderListMenuAdapter.VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ico = null;
    target.name = null;
    target.line = null;
  }
}
