/*
 * Connects BillTransDetailActivity's annotated fields to views in the source hierarchy. It sends
 * clicks on tab1, tab2, tab3 and close to the activity's matching methods. unbind undoes this: it
 * nulls the activity's fields, detaches the click listeners and throws if called a second time.
 * Views that get listeners are also kept in private fields, so unbind can reach them after the
 * activity's fields are cleared.
 */
package com.elvelin.framework.myself.bill.trans_detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class BillTransDetailActivity_ViewBinding implements Unbinder {
  private BillTransDetailActivity target;

  /**
   * Kept apart from target.tab1 so unbind can remove the listener. The close view has no target
   * field, so viewClose is its only reference.
   */
  private View viewTab1;

  private View viewTab2;

  private View viewTab3;

  private View viewClose;

  @UiThread
  public BillTransDetailActivity_ViewBinding(final BillTransDetailActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field, and sometimes the method, that needs this id. It is
    // reported if the id is missing from the layout.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.tab1, "field 'tab1' and method 'tab1'");
    target.tab1 = view;
    viewTab1 = view;
    // ButterKnife's debouncing listener filters rapid repeat taps before they reach target.tab1().
    // The captured final target keeps the activity reachable from this view until unbind detaches
    // the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tab1();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab2, "field 'tab2' and method 'tab2'");
    target.tab2 = view;
    viewTab2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tab2();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab3, "field 'tab3' and method 'tab3'");
    target.tab3 = view;
    viewTab3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tab3();
      }
    });
    target.indicator1 = Utils.findRequiredView(source, R.id.indicator1, "field 'indicator1'");
    target.indicator2 = Utils.findRequiredView(source, R.id.indicator2, "field 'indicator2'");
    target.indicator3 = Utils.findRequiredView(source, R.id.indicator3, "field 'indicator3'");
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    // close is bound only to a method, so no activity field is set.
    view = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BillTransDetailActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.tab1 = null;
    target.tab2 = null;
    target.tab3 = null;
    target.indicator1 = null;
    target.indicator2 = null;
    target.indicator3 = null;
    target.vp = null;

    // Removing the listeners breaks the link from these views back to the activity that the
    // anonymous listeners hold.
    viewTab1.setOnClickListener(null);
    viewTab1 = null;
    viewTab2.setOnClickListener(null);
    viewTab2 = null;
    viewTab3.setOnClickListener(null);
    viewTab3 = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
