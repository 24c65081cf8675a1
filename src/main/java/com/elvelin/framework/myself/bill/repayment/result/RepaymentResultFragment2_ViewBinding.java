/*
 * Binds RepaymentResultFragment2's views: the constructor assigns the amount, status, info and
 * bankcard TextViews from the inflated view and routes clicks on the close view to onFinish
 * through a debouncing listener. A missing id or a view of the wrong type makes the find helpers
 * fail while binding. unbind clears those fields and the listener, and throws if it is called a
 * second time.
 */
package com.elvelin.framework.myself.bill.repayment.result;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class RepaymentResultFragment2_ViewBinding implements Unbinder {
  private RepaymentResultFragment2 target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View closeButton;

  @UiThread
  public RepaymentResultFragment2_ViewBinding(final RepaymentResultFragment2 target, View source) {
    this.target = target;

    View view;
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.bankcard = Utils.findRequiredViewAsType(source, R.id.bankcard, "field 'bankcard'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RepaymentResultFragment2 target = this.target;
    // A null target means unbind already ran.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.amount = null;
    target.status = null;
    target.info = null;
    target.bankcard = null;

    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
