/*
 * Fills the eight view fields of a NearStoreAdapter.ViewHolder by id from its row view: the shop
 * image drawee, the text views and the clickable content layout. All eight are nulled again on
 * unbind.
 */
package com.elvelin.framework.store.v2.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class NearStoreAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NearStoreAdapter.ViewHolder target;

  @UiThread
  public NearStoreAdapter$ViewHolder_ViewBinding(NearStoreAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, naming the field. A
    // layout change that drops or retypes one of these ids therefore fails when the holder is
    // built.
    target.shop_img = Utils.findRequiredViewAsType(source, R.id.shop_img, "field 'shop_img'", SimpleDraweeView.class);
    target.current_shop = Utils.findRequiredViewAsType(source, R.id.current_shop, "field 'current_shop'", TextView.class);
    target.shopkeeperName = Utils.findRequiredViewAsType(source, R.id.shopkeeperName, "field 'shopkeeperName'", TextView.class);
    target.stockState = Utils.findRequiredViewAsType(source, R.id.stockState, "field 'stockState'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.tel = Utils.findRequiredViewAsType(source, R.id.tel, "field 'tel'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NearStoreAdapter.ViewHolder target = this.target;
    // A second unbind throws, because target is nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shop_img = null;
    target.current_shop = null;
    target.shopkeeperName = null;
    target.stockState = null;
    target.distance = null;
    target.address = null;
    target.tel = null;
    target.content = null;
  }
}
