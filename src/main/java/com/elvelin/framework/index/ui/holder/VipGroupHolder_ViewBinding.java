/*
 * Connects VipGroupHolder's title image and grid by id with typed lookups that throw on a missing
 * or wrong-class view; unbind nulls both fields and its target, and a second call throws.
 */
package com.elvelin.framework.index.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class VipGroupHolder_ViewBinding implements Unbinder {
  private VipGroupHolder target;

  @UiThread
  public VipGroupHolder_ViewBinding(VipGroupHolder target, View source) {
    this.target = target;

    target.titleImage = Utils.findRequiredViewAsType(source, R.id.titleImage, "field 'titleImage'", SimpleDraweeView.class);
    target.grid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'grid'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipGroupHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImage = null;
    target.grid = null;
  }
}
