/*
 * Looks up the divider, spacer and three image views of a ThemeSubHolder1 in its inflated view and
 * stores them in the holder's fields, then clears those fields on unbind.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class ThemeSubHolder1_ViewBinding implements Unbinder {
  private ThemeSubHolder1 target;

  @UiThread
  public ThemeSubHolder1_ViewBinding(ThemeSubHolder1 target, View source) {
    this.target = target;

    // divider and space are bound as plain Views, so they get no type check. The three images must
    // be SimpleDraweeView, or binding throws.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.space = Utils.findRequiredView(source, R.id.space, "field 'space'");
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img1, "field 'img1'", SimpleDraweeView.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.img2, "field 'img2'", SimpleDraweeView.class);
    target.img3 = Utils.findRequiredViewAsType(source, R.id.img3, "field 'img3'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemeSubHolder1 target = this.target;
    // Unbinding twice throws, because the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.divider = null;
    target.space = null;
    target.img1 = null;
    target.img2 = null;
    target.img3 = null;
  }
}
