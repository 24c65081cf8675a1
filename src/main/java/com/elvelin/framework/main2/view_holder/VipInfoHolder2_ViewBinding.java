/*
 * Fills twenty view fields of VipInfoHolder2 by id lookup under the source view, using
 * ButterKnife's Utils. Those helpers throw when a required view is missing, and the typed variant
 * also throws when the view has the wrong class. Unbind nulls every field again and may run only
 * once per binding, because the stored target is dropped on the first call.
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

public class VipInfoHolder2_ViewBinding implements Unbinder {
  private VipInfoHolder2 target;

  @UiThread
  public VipInfoHolder2_ViewBinding(VipInfoHolder2 target, View source) {
    this.target = target;

    // root, bg2, bg3, content, vip1, vip2 and line are plain View lookups with no type check. The
    // rest are cast to the ImageView, TextView or SimpleDraweeView type their field declares.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.bg = Utils.findRequiredViewAsType(source, R.id.bg, "field 'bg'", ImageView.class);
    target.bg2 = Utils.findRequiredView(source, R.id.bg2, "field 'bg2'");
    target.bg3 = Utils.findRequiredView(source, R.id.bg3, "field 'bg3'");
    target.content = Utils.findRequiredView(source, R.id.content, "field 'content'");
    target.vip1 = Utils.findRequiredView(source, R.id.vip1, "field 'vip1'");
    target.vip2 = Utils.findRequiredView(source, R.id.vip2, "field 'vip2'");
    target.portrait = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'portrait'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // info and title use ids from android.support.v4.R rather than the app's R, so the layout must
    // declare those ids.
    target.info = Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'info'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.title = Utils.findRequiredViewAsType(source, android.support.v4.R.id.title, "field 'title'", TextView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    target.maxQuota = Utils.findRequiredViewAsType(source, R.id.maxQuota, "field 'maxQuota'", TextView.class);
    target.title1 = Utils.findRequiredViewAsType(source, R.id.title1, "field 'title1'", TextView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
    target.action1 = Utils.findRequiredViewAsType(source, R.id.action1, "field 'action1'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy keeps the target reachable, so its fields can still be cleared after the
    // binding's own reference is dropped.
    VipInfoHolder2 target = this.target;
    // After the first unbind the reference is null, so any repeat call throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.bg = null;
    target.bg2 = null;
    target.bg3 = null;
    target.content = null;
    target.vip1 = null;
    target.vip2 = null;
    target.portrait = null;
    target.name = null;
    target.info = null;
    target.line = null;
    target.title = null;
    target.tv = null;
    target.maxQuota = null;
    target.title1 = null;
    target.tv1 = null;
    target.title2 = null;
    target.tv2 = null;
    target.action = null;
    target.action1 = null;
  }
}
