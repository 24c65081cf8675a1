/*
 * Resolves ThemeSubHolder4's divider, spacer and banner container from its inflated view and nulls
 * them again on unbind. Binding throws if a required id is missing from the layout.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class ThemeSubHolder4_ViewBinding implements Unbinder {
  private ThemeSubHolder4 target;

  @UiThread
  public ThemeSubHolder4_ViewBinding(ThemeSubHolder4 target, View source) {
    this.target = target;

    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.space = Utils.findRequiredView(source, R.id.space, "field 'space'");
    // The banner container must be a ViewGroup, because the banner is built inside it.
    target.banner1 = Utils.findRequiredViewAsType(source, R.id.banner1, "field 'banner1'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemeSubHolder4 target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.divider = null;
    target.space = null;
    target.banner1 = null;
  }
}
