/*
 * Connects the image view inside an inflated shop ad item to the holder's image field, and clears
 * that link again on unbind.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class ShopModule4SubHolder$Holder_ViewBinding implements Unbinder {
  private ShopModule4SubHolder.Holder target;

  @UiThread
  public ShopModule4SubHolder$Holder_ViewBinding(ShopModule4SubHolder.Holder target, View source) {
    this.target = target;

    // Throws if the source has no view with this id, or if that view is not a SimpleDraweeView, so
    // a layout mismatch shows up at bind time.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopModule4SubHolder.Holder target = this.target;
    // A second unbind throws, because the first one already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
  }
}
