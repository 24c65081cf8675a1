/*
 * Looks up each view of one gift row in the given source view and assigns it to the matching
 * holder field, failing if a required view is absent; unbind clears those same fields and can run
 * only once.
 */
package com.elvelin.framework.trolley.get_gift;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class TrolleyGetGiftAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; unbind sets this to null, which marks the bindings as cleared.
   */
  private TrolleyGetGiftAdapter.ViewHolder target;

  @UiThread
  public TrolleyGetGiftAdapter$ViewHolder_ViewBinding(TrolleyGetGiftAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.cb = Utils.findRequiredViewAsType(source, R.id.cb, "field 'cb'", CheckBox.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.num = Utils.findRequiredViewAsType(source, R.id.num, "field 'num'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.spec = Utils.findRequiredViewAsType(source, R.id.spec, "field 'spec'", TextView.class);
    // The marketPrice field is bound to the view with id price, not to an id named after the
    // field.
    target.marketPrice = Utils.findRequiredViewAsType(source, R.id.price, "field 'marketPrice'", TextView.class);
    target.giftPrice = Utils.findRequiredViewAsType(source, R.id.giftPrice, "field 'giftPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrolleyGetGiftAdapter.ViewHolder target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cb = null;
    target.img = null;
    target.num = null;
    target.name = null;
    target.spec = null;
    target.marketPrice = null;
    target.giftPrice = null;
  }
}
