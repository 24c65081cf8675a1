/*
 * Connects a brand-buy section holder to its title image and horizontal RecyclerView, and releases
 * both on unbind. Both views must exist in the section layout or construction throws, and unbind
 * may run only once.
 */
package com.elvelin.framework.index.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

public class MallBrandBuyHolder_ViewBinding implements Unbinder {
  private MallBrandBuyHolder target;

  @UiThread
  public MallBrandBuyHolder_ViewBinding(MallBrandBuyHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", SimpleDraweeView.class);
    target.rv = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MallBrandBuyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a second unbind call throws rather than clearing the fields
    // twice.
    this.target = null;

    target.title = null;
    target.rv = null;
  }
}
