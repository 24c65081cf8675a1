/*
 * Connects BillActivity's fields and click handlers to the inflated layout. The constructor looks
 * up each required view by id, stores it in the activity, and attaches debounced click listeners
 * that call tab1, tab2, qustion, transDetail and onFinish. Every clickable view is also kept in
 * this object, so unbind can detach its listener. unbind clears every field it touches and works
 * only once; a second call throws IllegalStateException.
 */
package com.elvelin.framework.myself.bill;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class BillActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to mark that the bindings are already
   * cleared.
   */
  private BillActivity activity;

  private View tab1View;

  private View tab2View;

  private View questionView;

  private View transDetailView;

  private View closeView;

  @UiThread
  public BillActivity_ViewBinding(final BillActivity activity, View source) {
    this.activity = activity;

    // The findRequired lookups fail with an exception when the id is not found in source. The
    // description string (field and/or method name) identifies the view in that failure.
    activity.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", ViewGroup.class);
    View view;
    // tab1 is both a bound field and a click target, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.tab1, "field 'tab1' and method 'tab1'");
    activity.tab1 = view;
    tab1View = view;
    // The debouncing listener ignores a repeat click that arrives before the main thread has
    // handled the first one, so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.tab1();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab2, "field 'tab2' and method 'tab2'");
    activity.tab2 = view;
    tab2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.tab2();
      }
    });
    activity.toRepay = Utils.findRequiredViewAsType(source, R.id.toRepay, "field 'toRepay'", TextView.class);
    activity.totalQuota = Utils.findRequiredViewAsType(source, R.id.totalQuota, "field 'totalQuota'", TextView.class);
    activity.dateLayout = Utils.findRequiredView(source, R.id.dateLayout, "field 'dateLayout'");
    activity.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    activity.last = Utils.findRequiredViewAsType(source, R.id.last, "field 'last'", TextView.class);
    activity.currentInterest = Utils.findRequiredViewAsType(source, R.id.currentInterest, "field 'currentInterest'", TextView.class);
    activity.indicator1 = Utils.findRequiredView(source, R.id.indicator1, "field 'indicator1'");
    activity.indicator2 = Utils.findRequiredView(source, R.id.indicator2, "field 'indicator2'");
    activity.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    // Only the question handler receives the clicked view, because qustion uses that view's
    // context. The other handlers take no arguments.
    view = Utils.findRequiredView(source, R.id.question, "method 'qustion'");
    questionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.qustion(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.transDetail, "method 'transDetail'");
    transDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.transDetail();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy is kept so the activity's fields can still be cleared after this.activity is
    // nulled.
    BillActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulled before anything else, so any later call fails the check above.
    this.activity = null;

    activity.tabLayout = null;
    activity.tab1 = null;
    activity.tab2 = null;
    activity.toRepay = null;
    activity.totalQuota = null;
    activity.dateLayout = null;
    activity.date = null;
    activity.last = null;
    activity.currentInterest = null;
    activity.indicator1 = null;
    activity.indicator2 = null;
    activity.vp = null;

    // Removing the listeners drops each view's reference to this binding, and through it to the
    // activity.
    tab1View.setOnClickListener(null);
    tab1View = null;
    tab2View.setOnClickListener(null);
    tab2View = null;
    questionView.setOnClickListener(null);
    questionView = null;
    transDetailView.setOnClickListener(null);
    transDetailView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
