/*
 * Binds RepaymentResultFragment's list and close button. The constructor assigns rv and sends
 * clicks on the close view to onFinish through a debouncing listener. unbind nulls rv, removes the
 * click listener and throws if the bindings are already cleared.
 */
package com.elvelin.framework.myself.bill.repayment.result;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class RepaymentResultFragment_ViewBinding implements Unbinder {
  private RepaymentResultFragment target;

  private View closeButton;

  @UiThread
  public RepaymentResultFragment_ViewBinding(final RepaymentResultFragment target, View source) {
    this.target = target;

    View view;
    // Only rv is bound; the header's views are found by the fragment itself.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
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
    RepaymentResultFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.rv = null;

    // Detaching the listener releases the reference to the fragment it captured.
    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
