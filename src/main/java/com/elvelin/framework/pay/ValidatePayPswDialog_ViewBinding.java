/*
 * Connects the dialog's annotated fields and click handlers to its layout. The constructor looks
 * up the keyboard and the six dot boxes by id, then attaches debounced click listeners that call
 * forgetPwd and onFinish. unbind reverses all of this, and it can run only once.
 */
package com.elvelin.framework.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvelin.framework.myself.bill.repayment.code.NumIputKeyBoard;
import com.selberix.b2bapp.R;

public class ValidatePayPswDialog_ViewBinding implements Unbinder {
  private ValidatePayPswDialog target;

  /**
   * Both clickable views are kept so unbind can detach their listeners.
   */
  private View viewForgetPwd;

  private View viewClose;

  @UiThread
  public ValidatePayPswDialog_ViewBinding(final ValidatePayPswDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type, so the
    // layout must contain every one of these ids.
    target.inputer = Utils.findRequiredViewAsType(source, R.id.inputer, "field 'inputer'", NumIputKeyBoard.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.textView1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'tv2'", TextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.textView3, "field 'tv3'", TextView.class);
    target.tv4 = Utils.findRequiredViewAsType(source, R.id.textView4, "field 'tv4'", TextView.class);
    target.tv5 = Utils.findRequiredViewAsType(source, R.id.textView5, "field 'tv5'", TextView.class);
    target.tv6 = Utils.findRequiredViewAsType(source, R.id.textView6, "field 'tv6'", TextView.class);
    view = Utils.findRequiredView(source, R.id.forget_pwd, "method 'forgetPwd'");
    viewForgetPwd = view;
    // The debouncing listener stops rapid repeated taps from calling the handler more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgetPwd();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ValidatePayPswDialog target = this.target;
    // Clearing target first means a second unbind call throws here instead of nulling fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputer = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.tv4 = null;
    target.tv5 = null;
    target.tv6 = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the dialog.
    viewForgetPwd.setOnClickListener(null);
    viewForgetPwd = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
