/*
 * Connects SelectCouponV2PopupWindow's annotated fields and click methods to the views of its
 * inflated layout, and undoes that on unbind. The constructor looks up each required view by id,
 * casts it to the field's type, and attaches debouncing click listeners that call empty, close and
 * more on the popup. It keeps the three clicked views so that unbind can detach their listeners.
 * unbind nulls every field and can run only once.
 */
package com.elvelin.framework.pickshopping.ui.v2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelectCouponV2PopupWindow_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second call is detected.
   */
  private SelectCouponV2PopupWindow target;

  private View emptyView;

  private View closeView;

  private View moreView;

  @UiThread
  public SelectCouponV2PopupWindow_ViewBinding(final SelectCouponV2PopupWindow target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an error naming the field if the view is missing or has
    // another type. The title id comes from the support-v4 R imported above, and the rest come
    // from the app's R.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.couponlist_default = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.couponlist_default, "field 'couponlist_default'", LinearLayout.class);
    target.couponlist = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.couponlist, "field 'couponlist'", RecyclerView.class);
    target.mycoupon_default = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.mycoupon_default, "field 'mycoupon_default'", LinearLayout.class);
    target.mycoupon = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.mycoupon, "field 'mycoupon'", RecyclerView.class);
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.empty, "method 'empty'");
    emptyView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has run again, so a
    // quick double tap calls empty only once; the same applies to close and more.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.empty();
      }
    });
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.more, "method 'more'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.more();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectCouponV2PopupWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.couponlist_default = null;
    target.couponlist = null;
    target.mycoupon_default = null;
    target.mycoupon = null;

    // Removing the listeners stops these views from reaching the popup through their click
    // handlers after unbinding.
    emptyView.setOnClickListener(null);
    emptyView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
