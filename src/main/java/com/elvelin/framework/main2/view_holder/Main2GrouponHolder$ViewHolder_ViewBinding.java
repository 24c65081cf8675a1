/*
 * Finds the five child views of one Main2GrouponHolder grid cell in a cell view and stores them on
 * a Main2GrouponHolder.ViewHolder, then releases them on unbind. The constructor runs on the UI
 * thread with the inflated cell. Each lookup throws if its id is missing from source or, for the
 * typed ones, the view has another class.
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

public class Main2GrouponHolder$ViewHolder_ViewBinding implements Unbinder {
  private Main2GrouponHolder.ViewHolder target;

  @UiThread
  public Main2GrouponHolder$ViewHolder_ViewBinding(Main2GrouponHolder.ViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.buy = Utils.findRequiredViewAsType(source, R.id.buy, "field 'buy'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    Main2GrouponHolder.ViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target before the fields makes a second unbind throw instead of silently clearing
    // nothing.
    this.target = null;

    target.name = null;
    target.img = null;
    target.price = null;
    target.buy = null;
    target.line = null;
  }
}
