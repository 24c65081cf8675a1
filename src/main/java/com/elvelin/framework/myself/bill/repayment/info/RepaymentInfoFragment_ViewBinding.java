/*
 * Connects the repayment-info layout to its fragment. Five views become fields on the fragment,
 * and four views forward clicks to question(), onFinish(), confirm() and changeBankCards(). The
 * clickable views are not stored on the fragment; each is kept here so that unbind() can remove
 * its listener. unbind() clears the fragment's fields and listeners and throws
 * IllegalStateException if it is called a second time.
 */
package com.elvelin.framework.myself.bill.repayment.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class RepaymentInfoFragment_ViewBinding implements Unbinder {
  private RepaymentInfoFragment target;

  private View questionView;

  private View closeView;

  private View confirmView;

  private View bankcardView;

  @UiThread
  public RepaymentInfoFragment_ViewBinding(final RepaymentInfoFragment target, View source) {
    this.target = target;

    View view;
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    // The info id comes from the support library's R class rather than the app's. It must match
    // the id in the fragment's @BindView.
    target.info = Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'info'", TextView.class);
    target.bank = Utils.findRequiredViewAsType(source, R.id.bank, "field 'bank'", TextView.class);
    // remarkLayout is typed as a plain View, so it is looked up without a cast.
    target.remarkLayout = Utils.findRequiredView(source, R.id.remarkLayout, "field 'remarkLayout'");
    target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", TextView.class);
    // Each clickable view is stored before its listener is set so that unbind() can reach it
    // again.
    view = Utils.findRequiredView(source, R.id.question, "method 'question'");
    questionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.question();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinish();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.bankcard, "method 'changeBankCards'");
    bankcardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeBankCards();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RepaymentInfoFragment target = this.target;
    // Guards against a second unbind(), which would otherwise dereference the nulled view fields
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amount = null;
    target.info = null;
    target.bank = null;
    target.remarkLayout = null;
    target.remark = null;

    // Listeners are removed before the views are dropped, so a late click cannot reach a fragment
    // whose fields are already null.
    questionView.setOnClickListener(null);
    questionView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    bankcardView.setOnClickListener(null);
    bankcardView = null;
  }
}
