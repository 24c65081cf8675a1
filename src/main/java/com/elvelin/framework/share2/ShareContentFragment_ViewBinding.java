/*
 * Looks up ShareContentFragment's six views by id and casts them to their declared types, failing
 * with a message naming the field if any is missing. title uses the support library's id rather
 * than the app's own.
 */
package com.elvelin.framework.share2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class ShareContentFragment_ViewBinding implements Unbinder {
  private ShareContentFragment target;

  @UiThread
  public ShareContentFragment_ViewBinding(ShareContentFragment target, View source) {
    this.target = target;

    target.priceType = Utils.findRequiredViewAsType(source, R.id.price_type, "field 'priceType'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, android.support.v4.R.id.title, "field 'title'", TextView.class);
    target.desc2 = Utils.findRequiredViewAsType(source, R.id.desc2, "field 'desc2'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareContentFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.priceType = null;
    target.title = null;
    target.desc2 = null;
    target.desc = null;
    target.img = null;
    target.code = null;
  }
}
