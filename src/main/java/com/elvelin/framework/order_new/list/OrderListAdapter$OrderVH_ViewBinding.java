/*
 * Wires an OrderListAdapter.OrderVH holder to the views of its item layout and releases them
 * again. The constructor looks up each view by id under the given root and stores it in the
 * matching holder field, and it fails if any required view is missing or has the wrong type.
 * unbind sets those same fields back to null so that the holder no longer references the views.
 * unbind may be called only once for each binding.
 */
package com.elvelin.framework.order_new.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class OrderListAdapter$OrderVH_ViewBinding implements Unbinder {
  private OrderListAdapter.OrderVH target;

  @UiThread
  public OrderListAdapter$OrderVH_ViewBinding(OrderListAdapter.OrderVH target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view can't be cast to the given
    // class, and the quoted field name appears in that error message.
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    // remove and red_bag are looked up as plain View with no type cast, because the holder
    // declares them as View.
    target.remove = Utils.findRequiredView(source, R.id.remove, "field 'remove'");
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.red_bag = Utils.findRequiredView(source, R.id.red_bag, "field 'red_bag'");
    target.action_layout = Utils.findRequiredViewAsType(source, R.id.action_layout, "field 'action_layout'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderListAdapter.OrderVH target = this.target;
    // A second call throws instead of doing nothing, because the first call already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
    target.name = null;
    target.state = null;
    target.remove = null;
    target.lv = null;
    target.total = null;
    target.red_bag = null;
    target.action_layout = null;
  }
}
