/*
 * Attaches the six views of a colour banner row to an IndexColorBannerHolder: container, pager,
 * indicator row, colour backdrop, the not_fill_color strip and the background image. Each lookup
 * by id throws if the view is absent, and the typed lookups also check its class. unbind() sets
 * the same six fields back to null.
 */
package com.elvelin.framework.index.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class IndexColorBannerHolder_ViewBinding implements Unbinder {
  private IndexColorBannerHolder target;

  @UiThread
  public IndexColorBannerHolder_ViewBinding(IndexColorBannerHolder target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    target.indicatorLayout = Utils.findRequiredViewAsType(source, R.id.indicator_layout, "field 'indicatorLayout'", LinearLayout.class);
    // color and not_fill_color are used only as plain Views, so no class check is applied to them.
    target.color = Utils.findRequiredView(source, R.id.color, "field 'color'");
    target.not_fill_color = Utils.findRequiredView(source, R.id.not_fill_color, "field 'not_fill_color'");
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexColorBannerHolder target = this.target;
    // Unbinding works once. A second call finds target already null and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.vp = null;
    target.indicatorLayout = null;
    target.color = null;
    target.not_fill_color = null;
    target.img = null;
  }
}
