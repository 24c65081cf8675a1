/*
 * Fills a picture row holder's image, remove-button and label fields from its layout. No listeners
 * are set here, since the adapter assigns the click handlers when it binds each row.
 */
package com.elvelin.framework.vip.vip2.evaluate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class VipEvaluatePicsAdapter$ImgItemHolder_ViewBinding implements Unbinder {
  private VipEvaluatePicsAdapter.ImgItemHolder target;

  @UiThread
  public VipEvaluatePicsAdapter$ImgItemHolder_ViewBinding(VipEvaluatePicsAdapter.ImgItemHolder target, View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.remove = Utils.findRequiredView(source, R.id.remove, "field 'remove'");
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipEvaluatePicsAdapter.ImgItemHolder target = this.target;
    // Unbinding twice throws because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.remove = null;
    target.tv = null;
  }
}
