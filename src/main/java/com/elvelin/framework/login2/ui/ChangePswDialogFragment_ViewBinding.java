/*
 * Wires the password and code rows of ChangePswDialogFragment's layout to its password and code
 * methods through debounced click listeners. It keeps the row views so that unbind can remove
 * those listeners. The fragment has no bound fields, so unbind only clears the listeners and this
 * object's own references.
 */
package com.elvelin.framework.login2.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class ChangePswDialogFragment_ViewBinding implements Unbinder {
  private ChangePswDialogFragment target;

  private View viewPassword;

  private View viewCode;

  @UiThread
  public ChangePswDialogFragment_ViewBinding(final ChangePswDialogFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id, and the message names the method that needed it.
    view = Utils.findRequiredView(source, R.id.password, "method 'password'");
    viewPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.password();
      }
    });
    view = Utils.findRequiredView(source, R.id.code, "method 'code'");
    viewCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.code();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePswDialogFragment target = this.target;
    // target is nulled on the first call, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    viewPassword.setOnClickListener(null);
    viewPassword = null;
    viewCode.setOnClickListener(null);
    viewCode = null;
  }
}
