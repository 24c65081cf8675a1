/*
 * Binds MainBanner1Holder's root, pager and dots fields from the inflated banner layout, checking
 * that the pager and the dots views have the declared types. unbind nulls the three fields and
 * throws if called twice.
 */
package com.elvelin.framework.main.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class MainBanner1Holder_ViewBinding implements Unbinder {
  private MainBanner1Holder target;

  @UiThread
  public MainBanner1Holder_ViewBinding(MainBanner1Holder target, View source) {
    this.target = target;

    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.dots = Utils.findRequiredViewAsType(source, R.id.dots, "field 'dots'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainBanner1Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.viewPager = null;
    target.dots = null;
  }
}
