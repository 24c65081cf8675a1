/*
 * Finds the image, text and check views inside one address row and stores them on the row's view
 * holder. unbind() clears those fields, and a second call throws because the target is already
 * null.
 */
package com.elvelin.framework.good.detail_v3;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class GoodDetailV3AddressAdapter$GoodDetailV3AddressVH_ViewBinding implements Unbinder {
  private GoodDetailV3AddressAdapter.GoodDetailV3AddressVH target;

  @UiThread
  public GoodDetailV3AddressAdapter$GoodDetailV3AddressVH_ViewBinding(
      GoodDetailV3AddressAdapter.GoodDetailV3AddressVH target, View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks the id, naming the field in its message.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodDetailV3AddressAdapter.GoodDetailV3AddressVH target = this.target;
    // This null target means unbind() already ran once for this holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.tv = null;
    target.check = null;
  }
}
