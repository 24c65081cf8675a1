/*
 * Connects a FillFeatureDialogFragment to its inflated layout. It fills tvTitle, close, confirm
 * and etFeature from views under the source view and sends taps on close and confirm to the
 * fragment's close() and confirm(). This is what the fragment's @BindView fields and @OnClick
 * methods rely on once ButterKnife.bind runs in onCreateDialog. unbind() reverses it once.
 */
package com.elvelin.framework.myself.setting.account_info.update;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FillFeatureDialogFragment_ViewBinding implements Unbinder {
  private FillFeatureDialogFragment target;

  private View closeView;

  private View confirmView;

  @UiThread
  public FillFeatureDialogFragment_ViewBinding(final FillFeatureDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // The title id comes from the support library's R, matching the @BindView on tvTitle; the
    // other ids come from the app's R.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.close, "field 'close' and method 'close'");
    target.close = Utils.castView(view, com.selberix.b2bapp.R.id.close, "field 'close'", TextView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, com.selberix.b2bapp.R.id.confirm, "field 'confirm'", TextView.class);
    confirmView = view;
    // The debouncing listener drops quick repeated taps, so one double tap does not deliver the
    // text to the listener twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    target.etFeature = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.etFeature, "field 'etFeature'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FillFeatureDialogFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvTitle = null;
    target.close = null;
    target.confirm = null;
    target.etFeature = null;

    // Listeners are removed through the saved views because the target's own fields are already
    // null at this point.
    closeView.setOnClickListener(null);
    closeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
