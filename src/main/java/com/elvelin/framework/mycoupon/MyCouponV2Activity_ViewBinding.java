/*
 * A ButterKnife binder for MyCouponV2Activity. It fills the title, option text, tab layout and
 * pager fields, and routes the option text and back view clicks to option_text and actionbar_back
 * through debounced listeners. Views with listeners are kept so unbind can detach them. unbind
 * clears the fields and listeners and may run only once per binder.
 */
package com.elvelin.framework.mycoupon;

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

public class MyCouponV2Activity_ViewBinding implements Unbinder {
  private MyCouponV2Activity target;

  private View optionTextView;

  private View actionbarBackView;

  @UiThread
  public MyCouponV2Activity_ViewBinding(final MyCouponV2Activity target, View source) {
    this.target = target;

    View view;
    target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
    // option_text is both a bound field and a click target. It is looked up once, then cast for
    // the field, and the same view gets the listener.
    view = Utils.findRequiredView(source, R.id.option_text, "field 'option_text' and method 'option_text'");
    target.option_text = Utils.castView(view, R.id.option_text, "field 'option_text'", TextView.class);
    optionTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.option_text();
      }
    });
    // Required lookups throw when the id is missing or of another type, so the activity's layout
    // must supply each of these views.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.actionbar_back, "method 'actionbar_back'");
    actionbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionbar_back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCouponV2Activity target = this.target;
    // Clearing target first makes any later unbind call hit the exception above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar_title = null;
    target.option_text = null;
    target.tabLayout = null;
    target.viewPager = null;

    // Dropping the listeners releases their reference to the activity.
    optionTextView.setOnClickListener(null);
    optionTextView = null;
    actionbarBackView.setOnClickListener(null);
    actionbarBackView = null;
  }
}
