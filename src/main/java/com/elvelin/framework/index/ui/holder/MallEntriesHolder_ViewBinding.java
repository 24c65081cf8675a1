/*
 * Finds the entries block's banner image and GridLayout in its item view, assigns them to the
 * holder, and nulls them on unbind. The holder's constructor sets the grid's column count right
 * after binding, so the grid field must be filled here first.
 */
package com.elvelin.framework.index.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.GridLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class MallEntriesHolder_ViewBinding implements Unbinder {
  private MallEntriesHolder target;

  @UiThread
  public MallEntriesHolder_ViewBinding(MallEntriesHolder target, View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.grid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'grid'", GridLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MallEntriesHolder target = this.target;
    // Guarding on target makes unbind single-use; a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.grid = null;
  }
}
