/*
 * Binds UpdateAccountBirthdayFragment's birthday text view and routes its clicks, debounced, to
 * switchDate(). unbind() clears the field and the listener and can succeed only once.
 */
package com.elvelin.framework.myself.setting.account_info.update;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class UpdateAccountBirthdayFragment_ViewBinding implements Unbinder {
  private UpdateAccountBirthdayFragment target;

  /**
   * Held so that unbind can detach the listener after target is cleared.
   */
  private View viewBirthday;

  @UiThread
  public UpdateAccountBirthdayFragment_ViewBinding(final UpdateAccountBirthdayFragment target,
      View source) {
    this.target = target;


    View view;
    view = Utils.findRequiredView(source, R.id.tvBirthday, "field 'tvBirthday' and method 'switchDate'");
    target.tvBirthday = Utils.castView(view, R.id.tvBirthday, "field 'tvBirthday'", TextView.class);
    viewBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchDate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateAccountBirthdayFragment target = this.target;
    // A second unbind throws because target was nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBirthday = null;

    viewBirthday.setOnClickListener(null);
    viewBirthday = null;
  }
}
