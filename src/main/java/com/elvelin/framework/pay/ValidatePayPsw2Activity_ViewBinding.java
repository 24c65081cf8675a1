/*
 * Binds six EditText fields of ValidatePayPsw2Activity by resource id and routes clicks on the
 * close view to onFinish. Every lookup fails at once if its view is missing or of the wrong type.
 * unbind nulls the fields, detaches the click listener and may run only once.
 */
package com.elvelin.framework.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class ValidatePayPsw2Activity_ViewBinding implements Unbinder {
  private ValidatePayPsw2Activity target;

  /**
   * Kept only so unbind can remove the listener it set.
   */
  private View viewClose;

  @UiThread
  public ValidatePayPsw2Activity_ViewBinding(final ValidatePayPsw2Activity target, View source) {
    this.target = target;

    target.et1 = Utils.findRequiredViewAsType(source, R.id.et1, "field 'et1'", EditText.class);
    target.et2 = Utils.findRequiredViewAsType(source, R.id.et2, "field 'et2'", EditText.class);
    target.et3 = Utils.findRequiredViewAsType(source, R.id.et3, "field 'et3'", EditText.class);
    target.et4 = Utils.findRequiredViewAsType(source, R.id.et4, "field 'et4'", EditText.class);
    target.et5 = Utils.findRequiredViewAsType(source, R.id.et5, "field 'et5'", EditText.class);
    target.et6 = Utils.findRequiredViewAsType(source, R.id.et6, "field 'et6'", EditText.class);
    viewClose = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
    // The debouncing listener drops rapid repeated clicks, so one burst of taps calls onFinish
    // once.
    viewClose.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ValidatePayPsw2Activity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et1 = null;
    target.et2 = null;
    target.et3 = null;
    target.et4 = null;
    target.et5 = null;
    target.et6 = null;

    // Removing the listener stops the view from holding the activity through the anonymous class.
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
