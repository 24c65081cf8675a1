/*
 * Looks up the activity's views by id into its fields and wires the clicks: both address layouts
 * call address, the confirm view calls confirm and the close view calls close. unbind undoes all
 * of it. Utils.findRequiredView and findRequiredViewAsType throw with the given description when a
 * view is missing or has the wrong type. The clickable views are also kept in private fields, so
 * unbind can detach their listeners after the target's fields are cleared.
 */
package com.elvelin.framework.order_new.order_confirm_v5;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class OrderConfirmV5Activity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind checks it to reject a second call.
   */
  private OrderConfirmV5Activity target;

  private View emptyLayoutView;

  private View addressLayoutView;

  private View confirmView;

  private View closeView;

  @UiThread
  public OrderConfirmV5Activity_ViewBinding(final OrderConfirmV5Activity target, View source) {
    this.target = target;

    View view;
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.normal_order_delivery_layout = Utils.findRequiredView(source, R.id.normal_order_delivery_layout, "field 'normal_order_delivery_layout'");
    // The empty layout and the address layout both call address, so either one opens the address
    // list; DebouncingOnClickListener drops a click that comes while an earlier one is still being
    // debounced.
    view = Utils.findRequiredView(source, R.id.empty_layout, "field 'empty_layout' and method 'address'");
    target.empty_layout = view;
    emptyLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.address();
      }
    });
    target.non_empty_layout = Utils.findRequiredView(source, R.id.non_empty_layout, "field 'non_empty_layout'");
    view = Utils.findRequiredView(source, R.id.address_layout, "field 'address_layout' and method 'address'");
    target.address_layout = view;
    addressLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.address();
      }
    });
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.isDefault = Utils.findRequiredView(source, R.id.isDefault, "field 'isDefault'");
    target.linear_cardPwd = Utils.findRequiredView(source, R.id.linear_cardPwd, "field 'linear_cardPwd'");
    target.receiver = Utils.findRequiredViewAsType(source, R.id.receiver, "field 'receiver'", TextView.class);
    target.carrier = Utils.findRequiredViewAsType(source, R.id.carrier, "field 'carrier'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.products = Utils.findRequiredViewAsType(source, R.id.products, "field 'products'", ListView.class);
    target.assets_usage = Utils.findRequiredViewAsType(source, R.id.assets_usage, "field 'assets_usage'", ListView.class);
    target.amounts = Utils.findRequiredViewAsType(source, R.id.amounts, "field 'amounts'", ListView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    // The confirm view is first found as a plain View to receive the listener, and is then cast to
    // TextView for the field.
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    // The close view has no field in the activity and is kept here only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderConfirmV5Activity target = this.target;
    // A second unbind throws because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every bound field so the activity no longer refers to the views.
    target.container = null;
    target.normal_order_delivery_layout = null;
    target.empty_layout = null;
    target.non_empty_layout = null;
    target.address_layout = null;
    target.name = null;
    target.address = null;
    target.isDefault = null;
    target.linear_cardPwd = null;
    target.receiver = null;
    target.carrier = null;
    target.info = null;
    target.products = null;
    target.assets_usage = null;
    target.amounts = null;
    target.total = null;
    target.confirm = null;

    // Each listener is removed before its reference is dropped, so the views stop calling back
    // into the activity.
    emptyLayoutView.setOnClickListener(null);
    emptyLayoutView = null;
    addressLayoutView.setOnClickListener(null);
    addressLayoutView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
