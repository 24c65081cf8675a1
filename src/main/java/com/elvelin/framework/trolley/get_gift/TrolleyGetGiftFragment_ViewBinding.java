/*
 * Binds the gift dialog's list, total label, close view and confirm label from the source view,
 * and routes taps on close and confirm to the fragment's methods through debouncing listeners that
 * ignore rapid repeat taps. unbind clears the fields and detaches both click listeners, and may
 * run only once.
 */
package com.elvelin.framework.trolley.get_gift;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class TrolleyGetGiftFragment_ViewBinding implements Unbinder {
  private TrolleyGetGiftFragment target;

  /**
   * Kept so unbind can still remove the click listeners after the fragment's fields are nulled.
   */
  private View closeView;
  private View confirmView;

  @UiThread
  public TrolleyGetGiftFragment_ViewBinding(final TrolleyGetGiftFragment target, View source) {
    this.target = target;

    View view;
    target.lv = Utils.findRequiredViewAsType(source, R.id.list, "field 'lv'", ListView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'close'");
    target.close = view;
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    // The confirm view is first found as a plain View for the listener, then cast to TextView for
    // the field.
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TrolleyGetGiftFragment target = this.target;
    // Calling unbind again throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv = null;
    target.total = null;
    target.close = null;
    target.confirm = null;

    closeView.setOnClickListener(null);
    closeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
