/*
 * Wires a VipBanner1Holder to its views. The constructor looks up the root view and the ViewPager
 * by id inside the given source view and stores them in the holder's fields, and unbind clears
 * those fields again.
 */
package com.elvelin.framework.vip.vip2.main.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class VipBanner1Holder_ViewBinding implements Unbinder {
  private VipBanner1Holder target;

  @UiThread
  public VipBanner1Holder_ViewBinding(VipBanner1Holder target, View source) {
    this.target = target;

    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipBanner1Holder target = this.target;
    // A second unbind throws, because the first one dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.viewPager = null;
  }
}
