/*
 * Fills a brand-buy card holder's image and name fields from its item view and clears them on
 * unbind. Both lookups are required, so a card layout lacking either id fails when the holder is
 * built rather than later, on bind.
 */
package com.elvelin.framework.index.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class MallBrandBuyHolder$MallBrandBuyAdapter$BrandBuyViewHolder_ViewBinding implements Unbinder {
  private MallBrandBuyHolder.MallBrandBuyAdapter.BrandBuyViewHolder target;

  @UiThread
  public MallBrandBuyHolder$MallBrandBuyAdapter$BrandBuyViewHolder_ViewBinding(
      MallBrandBuyHolder.MallBrandBuyAdapter.BrandBuyViewHolder target, View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MallBrandBuyHolder.MallBrandBuyAdapter.BrandBuyViewHolder target = this.target;
    // unbind works only once: target is cleared first, so a repeat call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.name = null;
  }
}
