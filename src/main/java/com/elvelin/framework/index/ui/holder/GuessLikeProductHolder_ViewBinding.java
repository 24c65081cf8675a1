/*
 * Links GuessLikeProductHolder to its card layout. The image, name and price are looked up with
 * their expected types. layout is bound as a plain View, because the holder only sets its
 * background. unbind() clears all four fields and throws if called a second time.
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

public class GuessLikeProductHolder_ViewBinding implements Unbinder {
  private GuessLikeProductHolder target;

  @UiThread
  public GuessLikeProductHolder_ViewBinding(GuessLikeProductHolder target, View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    // findRequiredView does no type check, which is all a View field needs.
    target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuessLikeProductHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.layout = null;
    target.name = null;
    target.price = null;
  }
}
