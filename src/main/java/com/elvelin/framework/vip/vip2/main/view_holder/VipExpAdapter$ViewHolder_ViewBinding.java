/*
 * Fills the fields of a VipExpAdapter.ViewHolder from a row view. image and name are looked up as
 * required views and flag as an optional one, and unbind nulls all three, once only.
 */
package com.elvelin.framework.vip.vip2.main.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class VipExpAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VipExpAdapter.ViewHolder target;

  @UiThread
  public VipExpAdapter$ViewHolder_ViewBinding(VipExpAdapter.ViewHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
    // The optional lookup leaves flag null when the row layout has no such view, which is why
    // onBindViewHolder checks flag before using it.
    target.flag = Utils.findOptionalViewAsType(source, R.id.flag, "field 'flag'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipExpAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.flag = null;
    target.name = null;
  }
}
