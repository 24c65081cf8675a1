/*
 * Binds VipExpApplyFragment's view fields and click handlers to an inflated layout and clears them
 * again in unbind. The constructor looks up each required view by id and fails if a view is absent
 * or of the wrong type. Clicks on the close and options views go to onFinish and onSubmit through
 * debouncing listeners. unbind may run only once: it nulls the target and every bound field and
 * detaches both click listeners.
 */
package com.elvelin.framework.vip.vip2.apply;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class VipExpApplyFragment_ViewBinding implements Unbinder {
  private VipExpApplyFragment target;

  /**
   * The view is kept so that unbind can remove its listener.
   */
  private View closeView;

  private View optionsView;

  @UiThread
  public VipExpApplyFragment_ViewBinding(final VipExpApplyFragment target, View source) {
    this.target = target;

    View view;
    target.image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
    target.name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.expAllApplyNum = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.exp_all_apply_num, "field 'expAllApplyNum'", TextView.class);
    target.expApplyedNum = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.exp_applyed_num, "field 'expApplyedNum'", TextView.class);
    target.count = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.et = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.et, "field 'et'", EditText.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
    closeView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been reset
    // on the main thread, so a rapid double tap calls onFinish once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinish();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.options, "method 'onSubmit'");
    optionsView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipExpApplyFragment target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
    target.expAllApplyNum = null;
    target.expApplyedNum = null;
    target.count = null;
    target.et = null;

    // Removing the listeners stops them from calling the fragment after unbinding.
    closeView.setOnClickListener(null);
    closeView = null;
    optionsView.setOnClickListener(null);
    optionsView = null;
  }
}
