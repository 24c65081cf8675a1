/*
 * Fills VipInfoHolder3's thirteen view fields by id lookup under the source view, using
 * ButterKnife's Utils, which throw when a required view is missing or has the wrong type. Unbind
 * nulls the same fields and may run only once.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class VipInfoHolder3_ViewBinding implements Unbinder {
  private VipInfoHolder3 target;

  @UiThread
  public VipInfoHolder3_ViewBinding(VipInfoHolder3 target, View source) {
    this.target = target;

    // root, content, llyt_quota and view are plain View lookups with no type check. bg and action
    // must be ImageViews, and portrait must be a SimpleDraweeView.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.bg = Utils.findRequiredViewAsType(source, R.id.bg, "field 'bg'", ImageView.class);
    target.content = Utils.findRequiredView(source, R.id.content, "field 'content'");
    target.llyt_quota = Utils.findRequiredView(source, R.id.llyt_quota, "field 'llyt_quota'");
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.portrait = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'portrait'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // info comes from android.support.v4.R rather than the app's R.
    target.info = Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'info'", TextView.class);
    target.title1 = Utils.findRequiredViewAsType(source, R.id.title1, "field 'title1'", TextView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy keeps the holder reachable while its fields are nulled after the binding's
    // reference is dropped.
    VipInfoHolder3 target = this.target;
    // The first unbind clears target, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.bg = null;
    target.content = null;
    target.llyt_quota = null;
    target.view = null;
    target.portrait = null;
    target.name = null;
    target.info = null;
    target.title1 = null;
    target.tv1 = null;
    target.title2 = null;
    target.tv2 = null;
    target.action = null;
  }
}
