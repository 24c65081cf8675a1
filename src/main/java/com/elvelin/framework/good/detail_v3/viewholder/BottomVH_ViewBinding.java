/*
 * Finds the five BottomVH views by id under a source view and stores them in the holder's fields;
 * unbind sets them back to null. customsService and shop_cart are looked up as plain views, while
 * the other three are also checked against their field types. A missing or mistyped view makes the
 * constructor fail. The first unbind clears target, so a second unbind throws
 * IllegalStateException.
 */
package com.elvelin.framework.good.detail_v3.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class BottomVH_ViewBinding implements Unbinder {
  private BottomVH target;

  @UiThread
  public BottomVH_ViewBinding(BottomVH target, View source) {
    this.target = target;

    target.customsService = Utils.findRequiredView(source, R.id.customsService, "field 'customsService'");
    target.collect = Utils.findRequiredViewAsType(source, R.id.collect, "field 'collect'", TextView.class);
    target.shop_cart = Utils.findRequiredView(source, R.id.shop_cart, "field 'shop_cart'");
    target.num = Utils.findRequiredViewAsType(source, R.id.num, "field 'num'", TextView.class);
    target.right_layout = Utils.findRequiredViewAsType(source, R.id.right_layout, "field 'right_layout'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customsService = null;
    target.collect = null;
    target.shop_cart = null;
    target.num = null;
    target.right_layout = null;
  }
}
