/*
 * Connects VipCardHolder's eight view fields to views found by id under the card's root view;
 * unbind nulls the fields and the target, so the holder stops referencing the views.
 */
package com.elvelin.framework.index.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class VipCardHolder_ViewBinding implements Unbinder {
  private VipCardHolder target;

  @UiThread
  public VipCardHolder_ViewBinding(VipCardHolder target, View source) {
    this.target = target;

    // content is looked up without a type check, while the other seven are checked against their
    // field's class. A missing id throws, and the quoted field name appears in the error.
    target.content = Utils.findRequiredView(source, R.id.content, "field 'content'");
    target.portrait = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'portrait'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.title1 = Utils.findRequiredViewAsType(source, R.id.title1, "field 'title1'", TextView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipCardHolder target = this.target;
    // Only one unbind is allowed; a second call finds target cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.portrait = null;
    target.name = null;
    target.info = null;
    target.title1 = null;
    target.tv1 = null;
    target.title2 = null;
    target.tv2 = null;
  }
}
