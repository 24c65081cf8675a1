/*
 * Binds the combine-pay dialog's content container, amount label and confirm button, and routes
 * debounced clicks on confirm and close to the dialog's methods. unbind reverses this once: it
 * clears the dialog's fields and removes both listeners.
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

public class CashierCombineDialog_ViewBinding implements Unbinder {
  /**
   * unbind clears this reference first, so a repeated unbind throws.
   */
  private CashierCombineDialog target;

  private View confirmView;
  private View closeView;

  @UiThread
  public CashierCombineDialog_ViewBinding(final CashierCombineDialog target, View source) {
    this.target = target;

    View view;
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", ViewGroup.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    // The close view has no field on the dialog; it is held here only so that its listener can be
    // removed later.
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
    CashierCombineDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.amount = null;
    target.confirm = null;

    // Detaching the listeners drops the anonymous listeners' hold on the dialog.
    confirmView.setOnClickListener(null);
    confirmView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
