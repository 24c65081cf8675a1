/*
 * Attaches the tv, address and check views of a nearby-store row to a
 * GoodDetailV3NearbyShopsAdapter.GoodDetailV3AddressVH by id. unbind detaches them and throws if
 * it runs twice.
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

public class GoodDetailV3NearbyShopsAdapter$GoodDetailV3AddressVH_ViewBinding implements Unbinder {
  private GoodDetailV3NearbyShopsAdapter.GoodDetailV3AddressVH holder;

  @UiThread
  public GoodDetailV3NearbyShopsAdapter$GoodDetailV3AddressVH_ViewBinding(GoodDetailV3NearbyShopsAdapter.GoodDetailV3AddressVH holder,
      View source) {
    this.holder = holder;

    // Each lookup fails with its quoted description if the id is missing from source or the view
    // is not the requested class, so the row layout must contain all three.
    holder.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    holder.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    holder.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodDetailV3NearbyShopsAdapter.GoodDetailV3AddressVH holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.tv = null;
    holder.address = null;
    holder.check = null;
  }
}
