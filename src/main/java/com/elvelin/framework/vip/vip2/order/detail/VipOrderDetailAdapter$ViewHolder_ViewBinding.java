/*
 * Binds the adapter row holder's two text views from an inflated row, then clears them again on
 * unbind. The constructor runs first. unbind may run only once.
 */
package com.elvelin.framework.vip.vip2.order.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class VipOrderDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VipOrderDetailAdapter.ViewHolder target;

  @UiThread
  public VipOrderDetailAdapter$ViewHolder_ViewBinding(VipOrderDetailAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a TextView, so a row
    // layout mismatch fails here at bind time.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipOrderDetailAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.value = null;
  }
}
