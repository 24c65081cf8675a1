/*
 * Binds the five views of one benefits list row to the adapter's view holder fields, and clears
 * those fields on unbind. After the first unbind the target reference is dropped, so a second
 * unbind throws instead of silently doing nothing.
 */
package com.elvelin.framework.vip.vip2.benefits;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class VipBenefitsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VipBenefitsAdapter.ViewHolder target;

  @UiThread
  public VipBenefitsAdapter$ViewHolder_ViewBinding(VipBenefitsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the row layout lacks the id or
    // holds a view of another type, so layout and holder must stay in step.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.stateTv = Utils.findRequiredViewAsType(source, R.id.stateTv, "field 'stateTv'", TextView.class);
    target.stateIv = Utils.findRequiredViewAsType(source, R.id.stateIv, "field 'stateIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipBenefitsAdapter.ViewHolder target = this.target;
    // Guards against a double unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
    target.content = null;
    target.stateTv = null;
    target.stateIv = null;
  }
}
