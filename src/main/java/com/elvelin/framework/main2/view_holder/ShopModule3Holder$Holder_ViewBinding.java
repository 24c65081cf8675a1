/*
 * Binds the navigation cell holder's image field by id, and releases it on unbind.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class ShopModule3Holder$Holder_ViewBinding implements Unbinder {
  private ShopModule3Holder.Holder target;

  @UiThread
  public ShopModule3Holder$Holder_ViewBinding(ShopModule3Holder.Holder target, View source) {
    this.target = target;

    // Throws if the cell layout has no such id or the view is not a SimpleDraweeView.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopModule3Holder.Holder target = this.target;
    // Only the first unbind succeeds; later calls throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
  }
}
