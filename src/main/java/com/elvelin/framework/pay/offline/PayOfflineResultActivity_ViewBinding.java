/*
 * Connects a PayOfflineResultActivity to its content view. The constructor looks up five typed
 * views and the button, which is both a field and a click source, and routes clicks on the button
 * and on R.id.complete to complete(). unbind clears those fields and listeners and may run only
 * once.
 */
package com.elvelin.framework.pay.offline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class PayOfflineResultActivity_ViewBinding implements Unbinder {
  private PayOfflineResultActivity target;

  private View buttonView;

  private View completeView;

  @UiThread
  public PayOfflineResultActivity_ViewBinding(final PayOfflineResultActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, so
    // layout mismatches fail at bind time.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.receiver = Utils.findRequiredViewAsType(source, R.id.receiver, "field 'receiver'", TextView.class);
    target.pay_channel = Utils.findRequiredViewAsType(source, R.id.pay_channel, "field 'pay_channel'", TextView.class);
    // The button view is also kept locally so unbind can remove its listener after the activity
    // field is nulled.
    buttonView = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'complete'");
    target.button = buttonView;
    buttonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.complete();
      }
    });
    // complete has no matching field on the activity; only its listener is bound, so it is held
    // here for unbind.
    completeView = Utils.findRequiredView(source, R.id.complete, "method 'complete'");
    completeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.complete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PayOfflineResultActivity target = this.target;
    // A repeated unbind throws here instead of clearing already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.tv = null;
    target.amount = null;
    target.receiver = null;
    target.pay_channel = null;
    target.button = null;

    buttonView.setOnClickListener(null);
    buttonView = null;
    completeView.setOnClickListener(null);
    completeView = null;
  }
}
