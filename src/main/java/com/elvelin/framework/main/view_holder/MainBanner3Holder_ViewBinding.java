/*
 * ButterKnife binding for MainBanner3Holder. The constructor finds the required image view in the
 * inflated source and stores it on the holder, and unbind releases that reference.
 */
package com.elvelin.framework.main.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class MainBanner3Holder_ViewBinding implements Unbinder {
  private MainBanner3Holder holder;

  @UiThread
  public MainBanner3Holder_ViewBinding(MainBanner3Holder holder, View source) {
    this.holder = holder;

    holder.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class
        );
  }

  @Override
  @CallSuper
  public void unbind() {
    MainBanner3Holder holder = this.holder;
    // The holder reference is cleared on the first unbind, so a second call throws instead of
    // silently doing nothing.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.image = null;
  }
}
