/*
 * Connects BillTransDetailActivity's ButterKnife fields and click methods to views in the activity
 * layout, and undoes that on unbind. The constructor looks up each required view by id and assigns
 * it to the target field. For the three tabs and the close view it also installs a debouncing
 * click listener that calls the matching activity method. The view references kept here let unbind
 * remove those listeners.
 */
package com.elvelin.framework.myself.bill.trans_detail_2;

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
  /**
   * Set by the constructor and cleared by unbind; null afterwards marks the binding as released.
   */
  private BillTransDetailActivity target;

  /**
   * These are held apart from the target's fields so that unbind can still detach the listeners
   * after those fields are nulled.
   */
  private View tab1View;
  private View tab2View;
  private View tab3View;
  private View closeView;

  @UiThread
  public BillTransDetailActivity_ViewBinding(BillTransDetailActivity target, View source) {
    this.target = target;

    // The lookup throws, naming the quoted field, if the id is missing from the layout or the view
    // is not of the requested type.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", ViewGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tab1, "field 'tab1' and method 'tab1'");
    target.tab1 = view;
    tab1View = view;
    // The debouncing listener ignores a click that arrives right after another, so a quick double
    // tap runs tab1 once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tab1();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab2, "field 'tab2' and method 'tab2'");
    target.tab2 = view;
    tab2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tab2();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab3, "field 'tab3' and method 'tab3'");
    target.tab3 = view;
    tab3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tab3();
      }
    });
    target.indicator1 = Utils.findRequiredView(source, R.id.indicator1, "field 'indicator1'");
    target.indicator2 = Utils.findRequiredView(source, R.id.indicator2, "field 'indicator2'");
    target.indicator3 = Utils.findRequiredView(source, R.id.indicator3, "field 'indicator3'");
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    // The close view has no field in the activity, only the onFinish handler, so this binding
    // keeps the only reference to it.
    view = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BillTransDetailActivity target = this.target;
    // Calling unbind a second time fails here instead of touching views that were already
    // released.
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

    tab1View.setOnClickListener(null);
    tab1View = null;
    tab2View.setOnClickListener(null);
    tab2View = null;
    tab3View.setOnClickListener(null);
    tab3View = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
