/*
 * Connects the fragment's fields to views found in the inflated layout through ButterKnife and
 * wires two click handlers: the submit view calls ok() and the close view calls onFinish(). Both
 * use debouncing listeners that drop rapid repeat clicks. unbind reverses this by clearing the
 * fields and the listeners.
 */
package com.elvelin.framework.vip.vip2.evaluate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class VipEvaluateFragment_ViewBinding implements Unbinder {
  private VipEvaluateFragment target;

  private View adviceSubmitView;

  private View closeView;

  @UiThread
  public VipEvaluateFragment_ViewBinding(final VipEvaluateFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if an id is missing, so the layout must contain rv, advice_submit
    // and close.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.advice_submit, "field 'adviceSubmit' and method 'ok'");
    target.adviceSubmit = view;
    adviceSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ok();
      }
    });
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
    VipEvaluateFragment target = this.target;
    // A second unbind fails fast because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.adviceSubmit = null;

    adviceSubmitView.setOnClickListener(null);
    adviceSubmitView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
