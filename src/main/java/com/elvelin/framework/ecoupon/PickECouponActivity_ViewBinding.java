/*
 * Connects PickECouponActivity to its layout: the constructor finds the title, option text and
 * list views, assigns them to the activity's fields, and wires click handlers on the option text
 * and back views; unbind clears all of them.
 */
package com.elvelin.framework.ecoupon;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class PickECouponActivity_ViewBinding implements Unbinder {
  private PickECouponActivity target;

  private View optionTextView;

  private View actionbarBackView;

  @UiThread
  public PickECouponActivity_ViewBinding(final PickECouponActivity target, View source) {
    this.target = target;

    View view;
    target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
    // The same option_text view fills a field and also takes a click handler, so it is looked up
    // once and then cast to TextView.
    view = Utils.findRequiredView(source, R.id.option_text, "field 'option_text' and method 'option_text'");
    target.option_text = Utils.castView(view, R.id.option_text, "field 'option_text'", TextView.class);
    optionTextView = view;
    // The debouncing listener drops a repeat click that comes before its re-enable runs, so a
    // quick double tap does not call option_text twice and finish with a second result.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.option_text();
      }
    });
    // The list is found by the platform id android.R.id.list rather than an app id.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.actionbar_back, "method 'actionbar_back'");
    actionbarBackView = view;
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
    PickECouponActivity target = this.target;
    // A second unbind throws; otherwise it clears the three view fields and removes both click
    // listeners before dropping the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar_title = null;
    target.option_text = null;
    target.mRecyclerView = null;

    optionTextView.setOnClickListener(null);
    optionTextView = null;
    actionbarBackView.setOnClickListener(null);
    actionbarBackView = null;
  }
}
