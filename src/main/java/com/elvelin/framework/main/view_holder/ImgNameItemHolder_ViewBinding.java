/*
 * Fills ImgNameItemHolder's image and title fields from the row view and clears them again in
 * unbind. A missing id or a view of the wrong type fails at construction with the quoted field
 * name, and a second unbind throws because the target is nulled first.
 */
package com.elvelin.framework.main.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class ImgNameItemHolder_ViewBinding implements Unbinder {
  private ImgNameItemHolder target;

  @UiThread
  public ImgNameItemHolder_ViewBinding(ImgNameItemHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
    target.title = Utils.findRequiredViewAsType(source, android.support.v4.R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImgNameItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.title = null;
  }
}
