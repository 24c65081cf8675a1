/*
 * Connects an IndexBannerHolder to its row layout. The constructor finds the container, pager and
 * indicator views by id and stores them in the holder's fields, and unbind() clears them.
 * Utils.findRequiredViewAsType throws if a view is absent or of another type.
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

import com.selberix.b2bapp.R;

public class IndexBannerHolder_ViewBinding implements Unbinder {
  private IndexBannerHolder target;

  @UiThread
  public IndexBannerHolder_ViewBinding(IndexBannerHolder target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    target.indicatorLayout = Utils.findRequiredViewAsType(source, R.id.indicator_layout, "field 'indicatorLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexBannerHolder target = this.target;
    // Unbinding works once. A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.vp = null;
    target.indicatorLayout = null;
  }
}
