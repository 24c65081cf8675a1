/*
 * The constructor finds each required view in source and writes it into the dialog's fields: the
 * info text, four digit views, the key board and the get-code and confirm buttons. get_code,
 * confirm and close each get a debouncing click listener that calls the dialog's method of that
 * name. Those three views are kept so unbind() can remove their listeners. unbind() nulls the
 * fields and listeners and may run only once.
 */
package com.elvelin.framework.order_new.cashier_v5;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvelin.framework.myself.bill.repayment.code.NumIputKeyBoard;
import com.selberix.b2bapp.R;

/**
 * Binds the dialog's info text, the four code digit views, the key board and the get-code, close and
 * confirm clicks.
 */
public class ValidateWhetherOwnPhoneNoDialog_ViewBinding implements Unbinder {
  private ValidateWhetherOwnPhoneNoDialog target;

  private View getCodeView;
  private View confirmView;
  private View closeView;

  @UiThread
  public ValidateWhetherOwnPhoneNoDialog_ViewBinding(final ValidateWhetherOwnPhoneNoDialog target, View source) {
    this.target = target;

    View view;
    target.info = Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'info'", TextView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.textView1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'tv2'", TextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.textView3, "field 'tv3'", TextView.class);
    target.tv4 = Utils.findRequiredViewAsType(source, R.id.textView4, "field 'tv4'", TextView.class);
    // get_code is both a field and a click target: the view is found once as a plain View for the
    // listener, then castView checks its type for the field.
    view = Utils.findRequiredView(source, R.id.get_code, "field 'get_code' and method 'get_code'");
    target.get_code = Utils.castView(view, R.id.get_code, "field 'get_code'", TextView.class);
    getCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.get_code();
      }
    });
    // Same pattern as get_code: one lookup, then a typed cast for the field and a listener for
    // confirm().
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    target.inputer = Utils.findRequiredViewAsType(source, R.id.inputer, "field 'inputer'", NumIputKeyBoard.class);
    // close has only a listener, so no field is set and unbind() only clears its listener.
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
    ValidateWhetherOwnPhoneNoDialog target = this.target;
    // Bindings can be cleared only once. A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets so the check above catches a second call.
    this.target = null;

    target.info = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.tv4 = null;
    target.get_code = null;
    target.confirm = null;
    target.inputer = null;

    // All three listeners are removed, so none of these views keeps a reference to the dialog
    // through its anonymous listener.
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
