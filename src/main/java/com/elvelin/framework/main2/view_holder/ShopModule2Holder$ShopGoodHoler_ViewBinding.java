/*
 * Binds a shop goods cell's image, name and price fields to views by id, and nulls them on unbind.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class ShopModule2Holder$ShopGoodHoler_ViewBinding implements Unbinder {
  private ShopModule2Holder.ShopGoodHoler target;

  @UiThread
  public ShopModule2Holder$ShopGoodHoler_ViewBinding(ShopModule2Holder.ShopGoodHoler target,
      View source) {
    this.target = target;

    // Each lookup throws if an id is absent or the view has the wrong type, so every goods layout
    // bound through this class must hold all three ids.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopModule2Holder.ShopGoodHoler target = this.target;
    // Clearing target before the fields makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
    target.price = null;
  }
}
