/*
 * Binds the dialog fragment's list and close button by id and routes clicks on the close and
 * see-more views to its close and seeMoreCoupons methods through debouncing listeners. unbind
 * clears the two fields, removes both click listeners and drops the target, and throws if called
 * twice.
 */
package com.elvelin.framework.trolley.get_coupons;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class TrolleyGetCouponsFragment_ViewBinding implements Unbinder {
  private TrolleyGetCouponsFragment target;

  private View closeView;

  /**
   * Kept only so unbind can remove its click listener; the fragment has no field for this view.
   */
  private View seeMoreView;

  @UiThread
  public TrolleyGetCouponsFragment_ViewBinding(final TrolleyGetCouponsFragment target,
      View source) {
    this.target = target;

    target.lv = Utils.findRequiredViewAsType(source, R.id.list, "field 'lv'", ListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'close'");
    target.close = view;
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.seeMoreCoupons, "method 'seeMoreCoupons'");
    seeMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.seeMoreCoupons();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TrolleyGetCouponsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv = null;
    target.close = null;

    // Listeners are removed so the views no longer call into the fragment after unbinding.
    closeView.setOnClickListener(null);
    closeView = null;
    seeMoreView.setOnClickListener(null);
    seeMoreView = null;
  }
}
