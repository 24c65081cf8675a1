/*
 * Binds VipFragment's swipeRefreshLayout, introduction and lv fields to views in the fragment's
 * layout, and clears them on unbind. Each lookup throws if the id is absent, and the typed lookups
 * also throw on a view of another type; introduction is taken as a plain View. A second unbind
 * throws because target is already null.
 */
package com.elvelin.framework.vip.vip2.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class VipFragment_ViewBinding implements Unbinder {
  private VipFragment target;

  @UiThread
  public VipFragment_ViewBinding(VipFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", PtrFrameLayout.class);
    target.introduction = Utils.findRequiredView(source, R.id.introduction, "field 'introduction'");
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.introduction = null;
    target.lv = null;
  }
}
