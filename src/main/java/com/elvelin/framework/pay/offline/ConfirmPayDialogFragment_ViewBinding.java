/*
 * Wires the ConfirmPayDialogFragment layout to its fields and taps. The constructor looks up the
 * amount, receiver, pay channel, confirm and rv views, and attaches debouncing listeners that call
 * confirm() and back() on the target. unbind() clears those fields and detaches both listeners
 * once. A second call throws because target is already null.
 */
package com.elvelin.framework.pay.offline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class ConfirmPayDialogFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind(), which uses its null value as the
   * already-cleared marker.
   */
  private ConfirmPayDialogFragment target;

  private View viewBack;

  private View viewConfirm;

  @UiThread
  public ConfirmPayDialogFragment_ViewBinding(final ConfirmPayDialogFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the given description if the id is missing, so an
    // incomplete layout fails at bind time.
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.receiver = Utils.findRequiredViewAsType(source, R.id.receiver, "field 'receiver'", TextView.class);
    target.pay_channel = Utils.findRequiredViewAsType(source, R.id.pay_channel, "field 'pay_channel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    // back has no field on the target. The view is kept in viewBack only so that unbind() can
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmPayDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeated unbind() hits the guard above.
    this.target = null;

    target.amount = null;
    target.receiver = null;
    target.pay_channel = null;
    target.confirm = null;
    target.rv = null;

    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
