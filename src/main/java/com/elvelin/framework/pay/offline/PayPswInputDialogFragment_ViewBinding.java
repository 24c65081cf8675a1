/*
 * Generated view binding for PayPswInputDialogFragment that finds each required view in the
 * inflated layout, assigns it to the fragment's fields, and wires the reset, confirm and close
 * clicks to the fragment's methods. unbind undoes this by clearing the fields and listeners, and
 * it can run only once.
 */
package com.elvelin.framework.pay.offline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvelin.framework.myself.bill.repayment.code.NumIputKeyBoard;

public class PayPswInputDialogFragment_ViewBinding implements Unbinder {
  private PayPswInputDialogFragment target;

  /**
   * Kept only so unbind can detach their click listeners.
   */
  private View resetView;
  private View confirmView;
  private View closeView;

  @UiThread
  public PayPswInputDialogFragment_ViewBinding(final PayPswInputDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // Uses the support library's R.id.title, matching the fragment's annotation; the other views
    // use the app's R ids.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.amount, "field 'amount'", TextView.class);
    target.inputer = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.inputer, "field 'inputer'", NumIputKeyBoard.class);
    target.tv1 = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.textView1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.textView2, "field 'tv2'", TextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.textView3, "field 'tv3'", TextView.class);
    target.tv4 = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.textView4, "field 'tv4'", TextView.class);
    target.tv5 = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.textView5, "field 'tv5'", TextView.class);
    target.tv6 = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.textView6, "field 'tv6'", TextView.class);
    target.agree = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.agree, "field 'agree'", TextView.class);
    // The reset view is both stored as a field and given a click handler, so it is looked up once
    // and then cast.
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.reset, "field 'reset' and method 'reset'");
    target.reset = Utils.castView(view, com.selberix.b2bapp.R.id.reset, "field 'reset'", TextView.class);
    resetView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not run reset twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clip) {
        target.reset();
      }
    });
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, com.selberix.b2bapp.R.id.confirm, "field 'confirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clip) {
        target.confirm();
      }
    });
    // The close view is only given a click handler; the fragment has no field for it.
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clip) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PayPswInputDialogFragment target = this.target;
    // Clearing target first makes a second unbind call fail here instead of touching already
    // nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.amount = null;
    target.inputer = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.tv4 = null;
    target.tv5 = null;
    target.tv6 = null;
    target.agree = null;
    target.reset = null;
    target.confirm = null;

    // Removing the listeners stops the views' click handlers from keeping the fragment reachable
    // after unbinding.
    resetView.setOnClickListener(null);
    resetView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
