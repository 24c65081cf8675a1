/*
 * Looks up the single image view for a MallTitleHolder on construction and clears it again in
 * unbind, which throws if called a second time.
 */
package com.elvelin.framework.index.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

public class MallTitleHolder_ViewBinding implements Unbinder {
  private MallTitleHolder target;

  @UiThread
  public MallTitleHolder_ViewBinding(MallTitleHolder target, View source) {
    this.target = target;

    // Resolved with android.support.v4.R.id.title, the same id constant that the holder's
    // annotation names.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MallTitleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field makes any later unbind call fail at the null check.
    this.target = null;

    target.title = null;
  }
}
