/*
 * Wires AdviceFragment's layout to its fields and click methods. It finds the RecyclerView and the
 * submit button, assigns them to the fragment, and sets debounced click listeners that call ok()
 * and onFinish(). unbind undoes all of this.
 */
package com.elvelin.framework.myself.setting.advice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.selberix.b2bapp.R;

public class AdviceFragment_ViewBinding implements Unbinder {
  private AdviceFragment target;

  /**
   * Kept so unbind can detach the listeners; close has no fragment field.
   */
  private View adviceSubmitView;
  private View closeView;

  @UiThread
  public AdviceFragment_ViewBinding(final AdviceFragment target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequired lookups throw if the id is absent from the layout, naming the
    // field or method in the message.
    target.rv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.advice_submit, "field 'adviceSubmit' and method 'ok'");
    target.adviceSubmit = view;
    adviceSubmitView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ok();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
    closeView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdviceFragment target = this.target;
    // The target is cleared on the first unbind, so a second call throws.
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
