/*
 * Connects the six views of one grid cell in VipGroupHolder to its nested ViewHolder by id. unbind
 * nulls those fields and the target, and a second unbind throws.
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

public class VipGroupHolder$ViewHolder_ViewBinding implements Unbinder {
  private VipGroupHolder.ViewHolder target;

  @UiThread
  public VipGroupHolder$ViewHolder_ViewBinding(VipGroupHolder.ViewHolder target, View source) {
    this.target = target;

    // Every lookup is typed, so a missing id or a view of the wrong class throws, with the quoted
    // field name in the message.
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
    VipGroupHolder.ViewHolder target = this.target;
    // target is cleared on the first call, so calling unbind again fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.img = null;
    target.price = null;
    target.marketPrice = null;
    target.stage = null;
    target.buy = null;
  }
}
