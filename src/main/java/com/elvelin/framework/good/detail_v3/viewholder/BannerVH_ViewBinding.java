/*
 * Connects the three BannerVH view fields to views found by id under a source view, and clears
 * them again on unbind. The constructor fails if any of the ids is missing or holds the wrong view
 * type. The first unbind nulls target, so a second call throws IllegalStateException.
 */
package com.elvelin.framework.good.detail_v3.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class BannerVH_ViewBinding implements Unbinder {
  private BannerVH target;

  @UiThread
  public BannerVH_ViewBinding(BannerVH target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    target.indicatorLayout = Utils.findRequiredViewAsType(source, R.id.indicator_layout, "field 'indicatorLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BannerVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.vp = null;
    target.indicatorLayout = null;
  }
}
