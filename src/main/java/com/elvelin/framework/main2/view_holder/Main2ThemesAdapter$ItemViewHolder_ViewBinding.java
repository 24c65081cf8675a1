/*
 * Connects an item holder's five view fields to views found by id inside its row view, and clears
 * them again on unbind. The constructor does every lookup at once, and unbind may run only once
 * per binding.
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

public class Main2ThemesAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private Main2ThemesAdapter.ItemViewHolder target;

  @UiThread
  public Main2ThemesAdapter$ItemViewHolder_ViewBinding(Main2ThemesAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row layout or the view has another type, so
    // the layout must contain all five ids.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.marketPrice = Utils.findRequiredViewAsType(source, R.id.marketPrice, "field 'marketPrice'", TextView.class);
    target.monthPrice = Utils.findRequiredViewAsType(source, R.id.monthPrice, "field 'monthPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Main2ThemesAdapter.ItemViewHolder target = this.target;
    // Clearing target first makes any later unbind call throw rather than pass.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
    target.price = null;
    target.marketPrice = null;
    target.monthPrice = null;
  }
}
