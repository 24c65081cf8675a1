/*
 * Binds the per-tile ViewHolder of MainGrouponHolder to one inflated groupon item by filling its
 * name, image, price and buy fields, and clears them on unbind.
 */
package com.elvelin.framework.main.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class MainGrouponHolder$ViewHolder_ViewBinding implements Unbinder {
  private MainGrouponHolder.ViewHolder target;

  /**
   * Each required lookup throws if the item layout lacks the id or the view is not the declared
   * type, so a layout change shows up at bind time.
   */
  @UiThread
  public MainGrouponHolder$ViewHolder_ViewBinding(MainGrouponHolder.ViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.buy = Utils.findRequiredViewAsType(source, R.id.buy, "field 'buy'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainGrouponHolder.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw.
    this.target = null;

    target.name = null;
    target.img = null;
    target.price = null;
    target.buy = null;
  }
}
