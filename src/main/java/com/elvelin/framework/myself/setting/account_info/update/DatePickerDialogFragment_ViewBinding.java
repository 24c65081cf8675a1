/*
 * Binds a DatePickerDialogFragment's title, close and confirm labels and its dpBirthday DatePicker
 * to views found under a source view, and forwards taps on close and confirm to the fragment's
 * close() and confirm(). unbind() undoes all of this once, and a second call throws.
 */
package com.elvelin.framework.myself.setting.account_info.update;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DatePickerDialogFragment_ViewBinding implements Unbinder {
  private DatePickerDialogFragment target;

  private View closeView;

  private View confirmView;

  @UiThread
  public DatePickerDialogFragment_ViewBinding(final DatePickerDialogFragment target, View source) {
    this.target = target;

    View view;
    // The title id comes from the support library's R and the rest from the app's R. A missing or
    // mistyped view fails here with the quoted description.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.close, "field 'close' and method 'close'");
    target.close = Utils.castView(view, com.selberix.b2bapp.R.id.close, "field 'close'", TextView.class);
    // Remembered so unbind() can detach this listener after the target's own field is nulled.
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, com.selberix.b2bapp.R.id.confirm, "field 'confirm'", TextView.class);
    confirmView = view;
    // Quick repeated taps on confirm are collapsed by the debouncing listener, so confirm() does
    // not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    // The date picker has no click binding, so unbind() only nulls this field.
    target.dpBirthday = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.dpBirthday, "field 'dpBirthday'", DatePicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DatePickerDialogFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared first so the null check above catches a second unbind().
    this.target = null;

    target.tvTitle = null;
    target.close = null;
    target.confirm = null;
    target.dpBirthday = null;

    closeView.setOnClickListener(null);
    closeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
