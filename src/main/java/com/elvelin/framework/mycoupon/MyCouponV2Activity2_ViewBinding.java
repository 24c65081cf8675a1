/*
 * A ButterKnife binder: the constructor fills MyCouponV2Activity2's refresh, tabs and rv fields.
 * It wires close, option and more clicks through debounced listeners. It keeps the clicked views
 * so unbind can detach them. unbind clears the fields and listeners and may run only once per
 * binder.
 */
package com.elvelin.framework.mycoupon;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class MyCouponV2Activity2_ViewBinding implements Unbinder {
  private MyCouponV2Activity2 target;

  private View closeView;

  private View optionView;

  private View moreView;

  @UiThread
  public MyCouponV2Activity2_ViewBinding(final MyCouponV2Activity2 target, View source) {
    this.target = target;

    View view;
    // A findRequired call throws if the id is absent or, for the typed lookups, of another type.
    // So the layout must contain every one of these views.
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", RecyclerView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    // A debounced listener drops a click that arrives while an earlier click is still being
    // debounced, so a quick double tap finishes only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.option, "method 'option'");
    optionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.option();
      }
    });
    view = Utils.findRequiredView(source, R.id.more, "method 'more'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.more();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCouponV2Activity2 target = this.target;
    // target is cleared before anything else, so a second unbind call reaches the exception above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh = null;
    target.tabs = null;
    target.rv = null;

    // Removing the listeners stops the views from holding the activity through these anonymous
    // classes.
    closeView.setOnClickListener(null);
    closeView = null;
    optionView.setOnClickListener(null);
    optionView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
