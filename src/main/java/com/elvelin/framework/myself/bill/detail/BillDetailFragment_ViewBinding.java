/*
 * Connects the fragment's annotated fields and click methods to the inflated layout. The
 * constructor looks up each required view, casts it and stores it in the fragment, and it attaches
 * listeners that call toRepay, customerService, onFinish and qustion. Clickable views are kept in
 * this object so that unbind can detach their listeners and clear every field it set.
 */
package com.elvelin.framework.myself.bill.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class BillDetailFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and a null value is how a second unbind is detected.
   */
  private BillDetailFragment target;

  /**
   * These views are kept only so that unbind can remove their listeners.
   */
  private View viewConfirm;

  private View viewOption;

  private View viewClose;

  private View viewQuestion;

  @UiThread
  public BillDetailFragment_ViewBinding(final BillDetailFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view has a different
    // type.
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.order_no = Utils.findRequiredViewAsType(source, R.id.order_no, "field 'order_no'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.order_detail = Utils.findRequiredView(source, R.id.order_detail, "field 'order_detail'");
    target.amount_repayed = Utils.findRequiredViewAsType(source, R.id.amount_repayed, "field 'amount_repayed'", TextView.class);
    target.amount_to_repay = Utils.findRequiredViewAsType(source, R.id.amount_to_repay, "field 'amount_to_repay'", TextView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.bottom = Utils.findRequiredView(source, R.id.bottom, "field 'bottom'");
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    // The confirm view is both a field and a click target, so it is looked up once, cast for the
    // field and given the listener.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'toRepay'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    viewConfirm = view;
    // The debouncing listener drops clicks that come in quick succession, so one tap does not
    // start toRepay twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toRepay();
      }
    });
    // The option, close and question views have no fields and are bound only for their click
    // methods.
    view = Utils.findRequiredView(source, R.id.option, "method 'customerService'");
    viewOption = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.customerService();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFinish();
      }
    });
    view = Utils.findRequiredView(source, R.id.question, "method 'qustion'");
    viewQuestion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view so that qustion can start its activity from that view's context.
        target.qustion(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BillDetailFragment target = this.target;
    // Calling unbind twice throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amount = null;
    target.info = null;
    target.order_no = null;
    target.date = null;
    target.name = null;
    target.order_detail = null;
    target.amount_repayed = null;
    target.amount_to_repay = null;
    target.lv = null;
    target.bottom = null;
    target.total = null;
    target.confirm = null;

    // Removing the listeners stops the views from keeping the fragment reachable through the
    // target captured in them.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewOption.setOnClickListener(null);
    viewOption = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewQuestion.setOnClickListener(null);
    viewQuestion = null;
  }
}
