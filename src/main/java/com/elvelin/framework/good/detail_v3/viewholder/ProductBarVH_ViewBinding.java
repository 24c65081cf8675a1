/*
 * Assigns ProductBarVH's container and tv from the views under source, and nulls them on unbind.
 * Both lookups are required, so binding throws if the inflated layout lacks either id. A second
 * unbind throws IllegalStateException.
 */
package com.elvelin.framework.good.detail_v3.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class ProductBarVH_ViewBinding implements Unbinder {
  private ProductBarVH target;

  @UiThread
  public ProductBarVH_ViewBinding(ProductBarVH target, View source) {
    this.target = target;

    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductBarVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.tv = null;
  }
}
