/*
 * Fills the six view fields of a SellerListAdapter holder from its inflated row and clears them
 * again on unbind. Each lookup goes through findRequiredViewAsType. A missing id or a view of the
 * wrong class therefore fails while the holder is being built, not later at bind time.
 */
package com.elvelin.framework.store.v2.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class SellerListAdapter$SellerIconViewHolder_ViewBinding implements Unbinder {
  private SellerListAdapter.SellerIconViewHolder target;

  @UiThread
  public SellerListAdapter$SellerIconViewHolder_ViewBinding(SellerListAdapter.SellerIconViewHolder target,
      View source) {
    this.target = target;

    // The icon id comes from the support library R class, while the other five come from the app's
    // R class. All six must resolve to views present in the row layout.
    target.seller_content = Utils.findRequiredViewAsType(source, R.id.seller_content, "field 'seller_content'", LinearLayout.class);
    target.icon = Utils.findRequiredViewAsType(source, android.support.v4.R.id.icon, "field 'icon'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.shopAssistantIcon = Utils.findRequiredViewAsType(source, R.id.shopAssistantIcon, "field 'shopAssistantIcon'", ImageView.class);
    target.shopAssistant = Utils.findRequiredViewAsType(source, R.id.shopAssistant, "field 'shopAssistant'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SellerListAdapter.SellerIconViewHolder target = this.target;
    // Releasing twice throws, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row's views.
    target.seller_content = null;
    target.icon = null;
    target.name = null;
    target.shopAssistantIcon = null;
    target.shopAssistant = null;
    target.count = null;
  }
}
