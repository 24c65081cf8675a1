/*
 * Binds the repayment-code fragment's layout to its fields and routes two clicks to it: the
 * confirm view calls target.confirm() and the close view calls target.onFinish(). The constructor
 * looks up each view inside the given source view and keeps both clickable views so that unbind()
 * can detach their listeners later. unbind() then clears the fragment's fields and may run only
 * once.
 */
package com.elvelin.framework.myself.bill.repayment.code;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class RepaymentCodeFragment_ViewBinding implements Unbinder {
  private RepaymentCodeFragment target;

  private View confirmView;

  private View closeView;

  @UiThread
  public RepaymentCodeFragment_ViewBinding(final RepaymentCodeFragment target, View source) {
    this.target = target;

    View view;
    target.inputer = Utils.findRequiredViewAsType(source, R.id.inputer, "field 'inputer'", NumIputKeyBoard.class);
    target.info = Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'info'", TextView.class);
    target.codeLayout = Utils.findRequiredViewAsType(source, R.id.codeLayout, "field 'codeLayout'", ViewGroup.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    // The confirm view is both a field and a click target. It is fetched once as a plain View,
    // cast for the field, and kept in confirmView for unbinding.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    confirmView = view;
    // The debouncing listener guards against rapid repeat clicks, so a double tap does not submit
    // the code twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    // The close view has no field on the fragment. It is kept only in closeView, so its listener
    // can be removed in unbind().
    view = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
    closeView = view;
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
    RepaymentCodeFragment target = this.target;
    // A second unbind() call finds target already null and throws, rather than dereferencing the
    // nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputer = null;
    target.info = null;
    target.codeLayout = null;
    target.tv = null;
    target.confirm = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
