/*
 * Connects PermissionActivity to its views. The constructor fills the title field and attaches
 * click handlers that call the activity's check and actionbar_back methods, and unbind undoes all
 * of it exactly once.
 */
package com.elvelin.framework.permission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class PermissionActivity_ViewBinding implements Unbinder {
  private PermissionActivity target;

  private View checkButton;

  private View backButton;

  @UiThread
  public PermissionActivity_ViewBinding(final PermissionActivity target, View source) {
    this.target = target;

    View view;
    target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
    // findRequiredView throws IllegalStateException, naming this description, if the id is absent
    // from source.
    view = Utils.findRequiredView(source, R.id.check, "method 'check'");
    checkButton = view;
    // DebouncingOnClickListener drops repeat taps that arrive before the previous click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.check();
      }
    });
    view = Utils.findRequiredView(source, R.id.actionbar_back, "method 'actionbar_back'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.actionbar_back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PermissionActivity target = this.target;
    // Clearing target first makes a second unbind call throw here instead of touching views that
    // are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar_title = null;

    // Removing the listeners stops the views from holding references to the activity after unbind.
    checkButton.setOnClickListener(null);
    checkButton = null;
    backButton.setOnClickListener(null);
    backButton = null;
  }
}
