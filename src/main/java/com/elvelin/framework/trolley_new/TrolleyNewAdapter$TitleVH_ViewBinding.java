/*
 * Connects a TrolleyNewAdapter.TitleVH holder to the single image view of the section title row.
 * On unbind it drops the holder and clears that field.
 */
package com.elvelin.framework.trolley_new;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class TrolleyNewAdapter$TitleVH_ViewBinding implements Unbinder {
  private TrolleyNewAdapter.TitleVH target;

  @UiThread
  public TrolleyNewAdapter$TitleVH_ViewBinding(TrolleyNewAdapter.TitleVH target, View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrolleyNewAdapter.TitleVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this, a second unbind reaches the null check above and throws.
    this.target = null;

    target.img = null;
  }
}
