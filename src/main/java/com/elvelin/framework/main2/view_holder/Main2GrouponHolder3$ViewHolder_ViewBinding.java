/*
 * Finds the six child views of one Main2GrouponHolder3 grid cell in a cell view and stores them on
 * a Main2GrouponHolder3.ViewHolder. unbind nulls them again. The constructor runs on the UI thread
 * with the inflated cell. Each lookup throws if its id is missing or the view has another class,
 * so the cell layout used by Main2GrouponHolder3 must contain all six ids.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class Main2GrouponHolder3$ViewHolder_ViewBinding implements Unbinder {
  private Main2GrouponHolder3.ViewHolder target;

  @UiThread
  public Main2GrouponHolder3$ViewHolder_ViewBinding(Main2GrouponHolder3.ViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.marketPrice = Utils.findRequiredViewAsType(source, R.id.marketPrice, "field 'marketPrice'", TextView.class);
    target.stage = Utils.findRequiredViewAsType(source, R.id.stage, "field 'stage'", TextView.class);
    target.buy = Utils.findRequiredViewAsType(source, R.id.buy, "field 'buy'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Main2GrouponHolder3.ViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target before the fields makes a second unbind throw instead of doing nothing.
    this.target = null;

    target.name = null;
    target.img = null;
    target.price = null;
    target.marketPrice = null;
    target.stage = null;
    target.buy = null;
  }
}
