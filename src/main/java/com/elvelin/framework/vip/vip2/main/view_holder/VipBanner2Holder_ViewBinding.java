/*
 * Connects a VipBanner2Holder to its layout by finding the image view by id in the source view and
 * assigning it to the holder, and clears that field again in unbind.
 */
package com.elvelin.framework.vip.vip2.main.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class VipBanner2Holder_ViewBinding implements Unbinder {
  private VipBanner2Holder target;

  @UiThread
  public VipBanner2Holder_ViewBinding(VipBanner2Holder target, View source) {
    this.target = target;

    // A missing view, or one that is not a SimpleDraweeView, makes this lookup throw.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipBanner2Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
  }
}
