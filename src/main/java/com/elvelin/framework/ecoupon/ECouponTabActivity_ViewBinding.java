/*
 * Connects ECouponTabActivity to its layout: the constructor finds the required title, tab and
 * pager views and assigns them to the activity's fields, and wires a click on the back view to
 * actionbar_back; unbind clears these again.
 */
package com.elvelin.framework.ecoupon;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class ECouponTabActivity_ViewBinding implements Unbinder {
  private ECouponTabActivity target;

  private View actionbarBackView;

  @UiThread
  public ECouponTabActivity_ViewBinding(final ECouponTabActivity target, View source) {
    this.target = target;

    View view;
    target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.actionbar_back, "method 'actionbar_back'");
    actionbarBackView = view;
    // The debouncing listener drops a second click that arrives before its re-enable runs on the
    // main thread, so a double tap does not call actionbar_back twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.actionbar_back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ECouponTabActivity target = this.target;
    // A second unbind throws; target is nulled first, so the fields and the click listener are
    // released exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar_title = null;
    target.tabLayout = null;
    target.viewPager = null;

    actionbarBackView.setOnClickListener(null);
    actionbarBackView = null;
  }
}
