/*
 * Binds WarnDialog's text view into its tv field and sends taps on the button view to its
 * goPayBill method. unbind clears the field and the listener once; a repeated call throws
 * IllegalStateException.
 */
package com.elvelin.framework.order_new.order_confirm_v5;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class WarnDialog_ViewBinding implements Unbinder {
  private WarnDialog target;

  private View buttonView;

  @UiThread
  public WarnDialog_ViewBinding(WarnDialog target, View source) {
    this.target = target;

    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    View view;
    // The button has no field in the dialog; only its view is kept here, so that the listener can
    // be removed on unbind.
    view = Utils.findRequiredView(source, R.id.button, "method 'goPayBill'");
    buttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goPayBill();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WarnDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv = null;

    buttonView.setOnClickListener(null);
    buttonView = null;
  }
}
