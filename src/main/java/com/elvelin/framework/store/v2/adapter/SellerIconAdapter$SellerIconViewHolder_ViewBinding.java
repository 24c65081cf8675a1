/*
 * Connects a SellerIconAdapter holder to its inflated row. The constructor looks up the icon view
 * in the source view and stores it on the holder, and unbind clears that reference.
 */
package com.elvelin.framework.store.v2.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

public class SellerIconAdapter$SellerIconViewHolder_ViewBinding implements Unbinder {
  private SellerIconAdapter.SellerIconViewHolder target;

  @UiThread
  public SellerIconAdapter$SellerIconViewHolder_ViewBinding(SellerIconAdapter.SellerIconViewHolder target,
      View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SellerIconAdapter.SellerIconViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // one time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
  }
}
