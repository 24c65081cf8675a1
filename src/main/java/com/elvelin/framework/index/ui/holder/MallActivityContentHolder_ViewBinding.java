/*
 * Looks up the block holder's header image and product RecyclerView in the item view, stores them
 * in its fields, and nulls them on unbind. The holder's constructor relies on rv being set here
 * before it assigns the layout manager.
 */
package com.elvelin.framework.index.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class MallActivityContentHolder_ViewBinding implements Unbinder {
  private MallActivityContentHolder target;

  @UiThread
  public MallActivityContentHolder_ViewBinding(MallActivityContentHolder target, View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MallActivityContentHolder target = this.target;
    // Because target is nulled on the first call, a second unbind throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.rv = null;
  }
}
