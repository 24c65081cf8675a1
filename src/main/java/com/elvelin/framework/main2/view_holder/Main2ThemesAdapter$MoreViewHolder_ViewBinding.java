/*
 * Binds the "more" holder's single image field to its view by id, and releases it on unbind.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class Main2ThemesAdapter$MoreViewHolder_ViewBinding implements Unbinder {
  private Main2ThemesAdapter.MoreViewHolder target;

  @UiThread
  public Main2ThemesAdapter$MoreViewHolder_ViewBinding(Main2ThemesAdapter.MoreViewHolder target,
      View source) {
    this.target = target;

    // Throws if the row layout lacks this id or the view is not an ImageView.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Main2ThemesAdapter.MoreViewHolder target = this.target;
    // Unbind works once; calling it again throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
  }
}
