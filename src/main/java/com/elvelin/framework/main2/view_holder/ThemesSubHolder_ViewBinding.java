/*
 * Butter Knife binding for ThemesSubHolder. It fills the img and rv fields from source and clears
 * both on unbind. A second unbind throws because target is already null.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class ThemesSubHolder_ViewBinding implements Unbinder {
  private ThemesSubHolder target;

  @UiThread
  public ThemesSubHolder_ViewBinding(ThemesSubHolder target, View source) {
    this.target = target;

    // Throws when the id is missing or the view is not a SimpleDraweeView.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemesSubHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.rv = null;
  }
}
