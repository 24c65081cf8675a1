/*
 * Wires the close view in SettingActivity's layout to onTopBarLeftClick through a debouncing click
 * listener, and undoes that wiring on unbind. The source view must contain R.id.close, since the
 * required lookup fails otherwise.
 */
package com.elvelin.framework.myself.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import com.selberix.b2bapp.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View viewClose;

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.close, "method 'onTopBarLeftClick'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTopBarLeftClick();
      }
    });
  }

  /**
   * A second call throws because target was nulled by the first; removing the listener stops the
   * view from holding the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
