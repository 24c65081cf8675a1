/*
 * Binds the block-level root, lv and action views of a DynamicInfoHolder from its inflated layout,
 * and fails if any of those ids is absent. unbind nulls the same three fields.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class DynamicInfoHolder_ViewBinding implements Unbinder {
  private DynamicInfoHolder target;

  @UiThread
  public DynamicInfoHolder_ViewBinding(DynamicInfoHolder target, View source) {
    this.target = target;

    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", LinearLayout.class);
    target.action = Utils.findRequiredView(source, R.id.action, "field 'action'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicInfoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is cleared on the first unbind, a second call throws.
    this.target = null;

    target.root = null;
    target.lv = null;
    target.action = null;
  }
}
