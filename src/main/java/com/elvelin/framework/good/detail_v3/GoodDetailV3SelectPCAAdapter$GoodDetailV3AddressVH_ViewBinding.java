/*
 * Finds the single text view of one row in the PCA selection list and stores it on the holder;
 * unbind() clears it and may run only once.
 */
package com.elvelin.framework.good.detail_v3;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class GoodDetailV3SelectPCAAdapter$GoodDetailV3AddressVH_ViewBinding implements Unbinder {
  private GoodDetailV3SelectPCAAdapter.GoodDetailV3AddressVH target;

  @UiThread
  public GoodDetailV3SelectPCAAdapter$GoodDetailV3AddressVH_ViewBinding(
      GoodDetailV3SelectPCAAdapter.GoodDetailV3AddressVH target, View source) {
    this.target = target;

    // Throws if the row layout lacks tv, naming the field.
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodDetailV3SelectPCAAdapter.GoodDetailV3AddressVH target = this.target;
    // A null target means this holder was already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv = null;
  }
}
