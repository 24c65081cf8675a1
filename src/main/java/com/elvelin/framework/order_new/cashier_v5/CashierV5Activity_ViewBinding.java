/*
 * Binds CashierV5Activity's views for ButterKnife: the constructor looks up the required views,
 * assigns them to the activity's fields and routes confirm and close clicks to its methods through
 * debouncing listeners. unbind undoes all of this and may run only once.
 */
package com.elvelin.framework.order_new.cashier_v5;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class CashierV5Activity_ViewBinding implements Unbinder {
  private CashierV5Activity target;

  private View confirmView;

  private View closeView;

  @UiThread
  public CashierV5Activity_ViewBinding(final CashierV5Activity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the message names the field.
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", ViewGroup.class);
    // The confirm view is both a field and a click target; castView checks that it is a TextView.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    // Close has no field, only a click binding, so only the view is kept so its listener can be
    // removed later.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CashierV5Activity target = this.target;
    // The target is nulled first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.amount = null;
    target.content = null;
    target.confirm = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
