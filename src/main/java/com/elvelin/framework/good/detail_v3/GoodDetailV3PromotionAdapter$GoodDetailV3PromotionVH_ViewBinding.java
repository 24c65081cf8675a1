/*
 * Finds the type and content text views in one promotion row and stores them on its view holder.
 * unbind() nulls both fields, and a repeated call throws because the target is already cleared.
 */
package com.elvelin.framework.good.detail_v3;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class GoodDetailV3PromotionAdapter$GoodDetailV3PromotionVH_ViewBinding implements Unbinder {
  private GoodDetailV3PromotionAdapter.GoodDetailV3PromotionVH target;

  @UiThread
  public GoodDetailV3PromotionAdapter$GoodDetailV3PromotionVH_ViewBinding(
      GoodDetailV3PromotionAdapter.GoodDetailV3PromotionVH target, View source) {
    this.target = target;

    // Throws if the row layout has no type or content id, naming the missing field.
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodDetailV3PromotionAdapter.GoodDetailV3PromotionVH target = this.target;
    // A null target here means unbind() was already called on this holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.type = null;
    target.content = null;
  }
}
