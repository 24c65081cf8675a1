/*
 * Assigns the picture cell's image view and remove button to the holder, and clears them on
 * unbind. No listeners are set here; the adapter sets click listeners itself in onBindViewHolder.
 */
package com.elvelin.framework.myself.setting.advice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class AdvicePicsAdapter$ImgItemHolder_ViewBinding implements Unbinder {
  private AdvicePicsAdapter.ImgItemHolder target;

  @UiThread
  public AdvicePicsAdapter$ImgItemHolder_ViewBinding(AdvicePicsAdapter.ImgItemHolder target,
      View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.remove = Utils.findRequiredView(source, R.id.remove, "field 'remove'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvicePicsAdapter.ImgItemHolder target = this.target;
    // Throws on a second unbind, since target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.remove = null;
  }
}
