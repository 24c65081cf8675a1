/*
 * Binds a MainGrouponHolder to its lazily inflated section by filling root, titleImage and grid by
 * id, and clears them on unbind.
 */
package com.elvelin.framework.main.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.GridLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class MainGrouponHolder_ViewBinding implements Unbinder {
  private MainGrouponHolder target;

  /**
   * Reached through ButterKnife.bind in MainGrouponHolder.setData; a missing or mistyped view
   * throws there.
   */
  @UiThread
  public MainGrouponHolder_ViewBinding(MainGrouponHolder target, View source) {
    this.target = target;

    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.titleImage = Utils.findRequiredViewAsType(source, R.id.titleImage, "field 'titleImage'", SimpleDraweeView.class);
    target.grid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'grid'", GridLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainGrouponHolder target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The holder checks root for null to decide whether to inflate, so after unbind its next
    // setData would inflate and bind again.
    target.root = null;
    target.titleImage = null;
    target.grid = null;
  }
}
