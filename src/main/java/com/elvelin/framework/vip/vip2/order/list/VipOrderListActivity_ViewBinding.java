/*
 * Looks up the activity's tab views, indicator, pager and close button from the layout and assigns
 * them to its fields. The close button gets a debounced click handler that calls onFinish. unbind
 * nulls every field and detaches the handler, and may run only once.
 */
package com.elvelin.framework.vip.vip2.order.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class VipOrderListActivity_ViewBinding implements Unbinder {
  private VipOrderListActivity target;

  private View closeView;

  @UiThread
  public VipOrderListActivity_ViewBinding(final VipOrderListActivity target, View source) {
    this.target = target;

    // ButterKnife's findRequiredView throws when the id is not found, so each of these views must
    // exist in the layout.
    target.allTab = Utils.findRequiredView(source, R.id.allTab, "field 'allTab'");
    target.applyingTab = Utils.findRequiredView(source, R.id.applyingTab, "field 'applyingTab'");
    target.expingTab = Utils.findRequiredView(source, R.id.expingTab, "field 'expingTab'");
    target.expedTab = Utils.findRequiredView(source, R.id.expedTab, "field 'expedTab'");
    target.cancledTab = Utils.findRequiredView(source, R.id.cancledTab, "field 'cancledTab'");
    target.flag = Utils.findRequiredView(source, R.id.flag, "field 'flag'");
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
    closeView = view;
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
    VipOrderListActivity target = this.target;
    // Calling unbind a second time throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allTab = null;
    target.applyingTab = null;
    target.expingTab = null;
    target.expedTab = null;
    target.cancledTab = null;
    target.flag = null;
    target.vp = null;

    // Removing the listener stops the close view from keeping a reference to the activity.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
