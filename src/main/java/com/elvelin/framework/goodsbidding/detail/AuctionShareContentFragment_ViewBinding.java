/*
 * Fills the price, market price and image fields of AuctionShareContentFragment from its view, and
 * clears them on unbind. Each lookup throws if its id is missing or has the wrong type.
 */
package com.elvelin.framework.goodsbidding.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class AuctionShareContentFragment_ViewBinding implements Unbinder {
  private AuctionShareContentFragment target;

  @UiThread
  public AuctionShareContentFragment_ViewBinding(AuctionShareContentFragment target, View source) {
    this.target = target;

    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.marketPrice = Utils.findRequiredViewAsType(source, R.id.marketPrice, "field 'marketPrice'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuctionShareContentFragment target = this.target;
    // A second call throws because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.price = null;
    target.marketPrice = null;
    target.img = null;
  }
}
