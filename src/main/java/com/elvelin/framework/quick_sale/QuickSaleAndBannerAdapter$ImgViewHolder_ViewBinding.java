/*
 * Connects an image view holder's one image field to the view found in its item layout, and clears
 * it again on unbind.
 */
package com.elvelin.framework.quick_sale;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class QuickSaleAndBannerAdapter$ImgViewHolder_ViewBinding implements Unbinder {
  private QuickSaleAndBannerAdapter.ImgViewHolder target;

  @UiThread
  public QuickSaleAndBannerAdapter$ImgViewHolder_ViewBinding(QuickSaleAndBannerAdapter.ImgViewHolder target,
      View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuickSaleAndBannerAdapter.ImgViewHolder target = this.target;
    // Unbinding twice is an error: the first call nulls target, so a second call fails here
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
  }
}
