/*
 * Binds the four views of one picked-product row (image, container, name and price) from the
 * inflated row into the row holder's fields, and clears them again on unbind. The constructor must
 * run before the holder touches any of these fields, and unbind may be called only once.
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

public class MallActivityContentHolder$MallActivityPickedProductsAdapter$ActivityPickedProductViewHolder_ViewBinding implements Unbinder {
  private MallActivityContentHolder.MallActivityPickedProductsAdapter.ActivityPickedProductViewHolder target;

  @UiThread
  public MallActivityContentHolder$MallActivityPickedProductsAdapter$ActivityPickedProductViewHolder_ViewBinding(
      MallActivityContentHolder.MallActivityPickedProductsAdapter.ActivityPickedProductViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source view or, for typed lookups, if the
    // view has another type. The quoted field name goes into that error message.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MallActivityContentHolder.MallActivityPickedProductsAdapter.ActivityPickedProductViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.container = null;
    target.name = null;
    target.price = null;
  }
}
