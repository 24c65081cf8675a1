/*
 * Binds MainBanner2Holder's image field to the SimpleDraweeView with id image, failing with the
 * quoted field name if it is missing or has another type; unbind nulls the field and rejects a
 * second call.
 */
package com.elvelin.framework.main.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class MainBanner2Holder_ViewBinding implements Unbinder {
  private MainBanner2Holder target;

  @UiThread
  public MainBanner2Holder_ViewBinding(MainBanner2Holder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainBanner2Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
  }
}
