/*
 * Wires the nine views of one bargain row into Main2BargainHolder.ViewHolder. These are the name,
 * spec, num, price and marketPrice texts, the img and bg2 images, the bargin text and the line
 * divider. Each lookup fails with an error naming the field if its id is missing or the view has
 * the wrong type. unbind nulls the same fields and throws if the binding was already cleared, so
 * it runs once per binding.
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

public class Main2BargainHolder$ViewHolder_ViewBinding implements Unbinder {
  private Main2BargainHolder.ViewHolder target;

  @UiThread
  public Main2BargainHolder$ViewHolder_ViewBinding(Main2BargainHolder.ViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.spec = Utils.findRequiredViewAsType(source, R.id.spec, "field 'spec'", TextView.class);
    target.num = Utils.findRequiredViewAsType(source, R.id.num, "field 'num'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.marketPrice = Utils.findRequiredViewAsType(source, R.id.marketPrice, "field 'marketPrice'", TextView.class);
    target.bargin = Utils.findRequiredViewAsType(source, R.id.bargin, "field 'bargin'", TextView.class);
    target.bg2 = Utils.findRequiredViewAsType(source, R.id.bg2, "field 'bg2'", SimpleDraweeView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    Main2BargainHolder.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes any later unbind hit the check above.
    this.target = null;

    target.name = null;
    target.spec = null;
    target.num = null;
    target.img = null;
    target.price = null;
    target.marketPrice = null;
    target.bargin = null;
    target.bg2 = null;
    target.line = null;
  }
}
