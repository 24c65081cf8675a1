/*
 * Fills VipInfoHolder2_1's nine view fields by id lookup under the source view, using
 * ButterKnife's Utils, which throw when a required view is missing or has the wrong type. Unbind
 * nulls the same fields, and it can succeed only once.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class VipInfoHolder2_1_ViewBinding implements Unbinder {
  private VipInfoHolder2_1 target;

  @UiThread
  public VipInfoHolder2_1_ViewBinding(VipInfoHolder2_1 target, View source) {
    this.target = target;

    // root is fetched as a plain View with no type check. The other fields are cast to their
    // declared types.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    // info is resolved with the support library's R id, not the app's. Both info and banner1 must
    // be ViewGroups.
    target.info = Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'info'", ViewGroup.class);
    target.banner1 = Utils.findRequiredViewAsType(source, R.id.banner1, "field 'banner1'", ViewGroup.class);
    target.titleImage = Utils.findRequiredViewAsType(source, R.id.titleImage, "field 'titleImage'", SimpleDraweeView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    target.quotaAvailable = Utils.findRequiredViewAsType(source, R.id.quotaAvailable, "field 'quotaAvailable'", TextView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    target.percentView = Utils.findRequiredViewAsType(source, R.id.percentView, "field 'percentView'", PercentView2.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipInfoHolder2_1 target = this.target;
    // target is cleared on the first unbind, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.info = null;
    target.banner1 = null;
    target.titleImage = null;
    target.tv = null;
    target.quotaAvailable = null;
    target.tv1 = null;
    target.tv2 = null;
    target.percentView = null;
  }
}
