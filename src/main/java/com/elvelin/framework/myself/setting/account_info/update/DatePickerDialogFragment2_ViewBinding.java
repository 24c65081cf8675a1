/*
 * Binds a DatePickerDialogFragment2's title, close and confirm labels and its year, month and day
 * CustomPickerView fields to views found under a source view, and sends taps on close and confirm
 * to the fragment's close() and confirm(). The constructor does every lookup at once. unbind()
 * nulls the fields and detaches both click listeners, and it works only once per binding; a second
 * call throws.
 */
package com.elvelin.framework.myself.setting.account_info.update;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DatePickerDialogFragment2_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is how a repeated unbind() call is detected.
   */
  private DatePickerDialogFragment2 target;

  /**
   * closeView and confirmView are kept only so unbind() can remove the click listeners set here.
   */
  private View closeView;

  private View confirmView;

  @UiThread
  public DatePickerDialogFragment2_ViewBinding(final DatePickerDialogFragment2 target,
      View source) {
    this.target = target;

    View view;
    // The title id comes from the support library's R, and every other id here comes from the
    // app's R. Each required lookup fails with the quoted description if the id is absent or the
    // view has the wrong type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.close, "field 'close' and method 'close'");
    target.close = Utils.castView(view, com.selberix.b2bapp.R.id.close, "field 'close'", TextView.class);
    closeView = view;
    // The debouncing listener drops taps that arrive before the main thread's next pass, so a
    // double tap calls close() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, com.selberix.b2bapp.R.id.confirm, "field 'confirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    target.pvYear = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.year, "field 'pvYear'", CustomPickerView.class);
    target.pvMonth = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.month, "field 'pvMonth'", CustomPickerView.class);
    target.pvDay = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.day, "field 'pvDay'", CustomPickerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DatePickerDialogFragment2 target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields are touched, so any later call hits the exception above.
    this.target = null;

    target.tvTitle = null;
    target.close = null;
    target.confirm = null;
    target.pvYear = null;
    target.pvMonth = null;
    target.pvDay = null;

    closeView.setOnClickListener(null);
    closeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
