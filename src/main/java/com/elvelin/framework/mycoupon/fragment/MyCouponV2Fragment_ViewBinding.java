/*
 * Connects MyCouponV2Fragment's annotated fields to views in its inflated layout and routes clicks
 * on the more view to the fragment's more() method, while unbind() releases all of it. Each lookup
 * is required, so a missing id or a wrong view type fails at bind time.
 */
package com.elvelin.framework.mycoupon.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MyCouponV2Fragment_ViewBinding implements Unbinder {
  private MyCouponV2Fragment target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View moreView;

  @UiThread
  public MyCouponV2Fragment_ViewBinding(final MyCouponV2Fragment fragment, View source) {
    this.target = fragment;

    fragment.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", NestedScrollView.class);
    fragment.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'mPtrFrame'", PtrFrameLayout.class);
    fragment.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    fragment.more_layout = Utils.findRequiredViewAsType(source, R.id.more_layout, "field 'more_layout'", LinearLayout.class);
    fragment.empty_layout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'empty_layout'", LinearLayout.class);
    fragment.empty_ico = Utils.findRequiredViewAsType(source, R.id.empty_ico, "field 'empty_ico'", ImageView.class);
    fragment.empty_txt = Utils.findRequiredViewAsType(source, R.id.empty_txt, "field 'empty_txt'", TextView.class);
    moreView = Utils.findRequiredView(source, R.id.more, "method 'more'");
    // The debouncing listener drops rapid repeat clicks, so a quick double tap does not call
    // more() twice.
    moreView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.more();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCouponV2Fragment target = this.target;
    // A second unbind call throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views, so the view hierarchy can
    // be freed while the fragment lives on.
    target.scrollview = null;
    target.mPtrFrame = null;
    target.mRecyclerView = null;
    target.more_layout = null;
    target.empty_layout = null;
    target.empty_ico = null;
    target.empty_txt = null;

    moreView.setOnClickListener(null);
    moreView = null;
  }
}
