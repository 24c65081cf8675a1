/*
 * The constructor looks up each required view in source and writes it into the activity's fields;
 * a missing view or one of the wrong type fails right there. The close view is kept so its
 * debouncing listener, which calls target.close(), can be removed later. unbind() nulls the
 * activity's fields and the listener and may run only once.
 */
package com.elvelin.framework.order_new.cashier_v5;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

/**
 * Binds CombinePayResultActivity's result and amount fields and the close click. Close has a click
 * handler but no field.
 */
public class CombinePayResultActivity_ViewBinding implements Unbinder {
  private CombinePayResultActivity target;

  private View closeView;

  @UiThread
  public CombinePayResultActivity_ViewBinding(final CombinePayResultActivity target, View source) {
    this.target = target;

    View view;
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    // info is looked up with an id from the support library's R class, not the app's R.
    target.info = Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'info'", TextView.class);
    target.total_amount = Utils.findRequiredViewAsType(source, R.id.total_amount, "field 'total_amount'", TextView.class);
    target.paying_layout = Utils.findRequiredView(source, R.id.paying_layout, "field 'paying_layout'");
    target.paying_amount = Utils.findRequiredViewAsType(source, R.id.paying_amount, "field 'paying_amount'", TextView.class);
    target.to_pay_amount = Utils.findRequiredViewAsType(source, R.id.to_pay_amount, "field 'to_pay_amount'", TextView.class);
    target.payed_amount = Utils.findRequiredViewAsType(source, R.id.payed_amount, "field 'payed_amount'", TextView.class);
    target.action1 = Utils.findRequiredViewAsType(source, R.id.action1, "field 'action1'", TextView.class);
    target.action2 = Utils.findRequiredViewAsType(source, R.id.action2, "field 'action2'", TextView.class);
    // The description string only feeds the error message raised when the view is not found.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    // The debouncing listener drops rapid repeat clicks, so a burst of taps runs close() once.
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
    CombinePayResultActivity target = this.target;
    // Bindings can be cleared only once. A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets so the check above catches a second call.
    this.target = null;

    target.amount = null;
    target.img = null;
    target.state = null;
    target.info = null;
    target.total_amount = null;
    target.paying_layout = null;
    target.paying_amount = null;
    target.to_pay_amount = null;
    target.payed_amount = null;
    target.action1 = null;
    target.action2 = null;

    // Removing the listener drops the view's reference, through the anonymous class, to the
    // activity.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
