/*
 * Binds SinglePayResultActivity's view fields to views found under the given root. It also wires
 * the close view to target.close(). The constructor fills each field, and unbind clears them again
 * together with the click listener. Unbinding twice throws, because the cleared target reference
 * is the marker that unbinding has already happened.
 */
package com.elvelin.framework.order_new.cashier_v5;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

public class SinglePayResultActivity_ViewBinding implements Unbinder {
  private SinglePayResultActivity target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View closeButton;

  @UiThread
  public SinglePayResultActivity_ViewBinding(final SinglePayResultActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the quoted string names the field
    // in the error message.
    target.title = butterknife.internal.Utils.findRequiredViewAsType(source, android.support.v4.R.id.title, "field 'title'", TextView.class);
    target.img = butterknife.internal.Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.img, "field 'img'", ImageView.class);
    target.amount = butterknife.internal.Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.amount, "field 'amount'", TextView.class);
    target.state = butterknife.internal.Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.state, "field 'state'", TextView.class);
    target.info = butterknife.internal.Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'info'", TextView.class);
    target.action1 = butterknife.internal.Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.action1, "field 'action1'", TextView.class);
    target.action2 = butterknife.internal.Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.action2, "field 'action2'", TextView.class);
    // Looked up as a plain View because it is only needed for its click, not stored on the
    // activity.
    closeButton = butterknife.internal.Utils.findRequiredView(source, com.selberix.b2bapp.R.id.close, "method 'close'");
    // The debouncing listener drops further clicks that arrive in quick succession, so close() is
    // not run twice by a double tap.
    closeButton.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SinglePayResultActivity target = this.target;
    // A second call finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.img = null;
    target.amount = null;
    target.state = null;
    target.info = null;
    target.action1 = null;
    target.action2 = null;

    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
