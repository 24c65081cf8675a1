/*
 * Attaches the views of one assist row to a GoodDetailV3AssistAdapter.GoodDetailV3AddressVH, then
 * detaches them again. The constructor finds each view in source by id and stores it in the
 * matching holder field. unbind clears those fields and can run only once per binding: a second
 * call finds holder already null and throws.
 */
package com.elvelin.framework.good.detail_v3;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class GoodDetailV3AssistAdapter$GoodDetailV3AddressVH_ViewBinding implements Unbinder {
  private GoodDetailV3AssistAdapter.GoodDetailV3AddressVH holder;

  @UiThread
  public GoodDetailV3AssistAdapter$GoodDetailV3AddressVH_ViewBinding(GoodDetailV3AssistAdapter.GoodDetailV3AddressVH holder,
      View source) {
    this.holder = holder;

    // Each lookup fails with its quoted description if the id is missing from source or the view
    // is not of the requested class, so the row layout must contain all seven ids.
    holder.portrait = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'portrait'", SimpleDraweeView.class);
    holder.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    holder.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    holder.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    // The info id comes from the support library's R, not the app's, which matches the holder's
    // annotation.
    holder.info = Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'info'", TextView.class);
    holder.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", ViewGroup.class);
    holder.right_layout = Utils.findRequiredView(source, R.id.right_layout, "field 'right_layout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodDetailV3AssistAdapter.GoodDetailV3AddressVH holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.portrait = null;
    holder.img = null;
    holder.name = null;
    holder.type = null;
    holder.info = null;
    holder.layout = null;
    holder.right_layout = null;
  }
}
