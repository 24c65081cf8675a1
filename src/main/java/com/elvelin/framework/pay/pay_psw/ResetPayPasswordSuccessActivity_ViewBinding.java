/*
 * ButterKnife binding for the success screen. It assigns the confirm label to its field and sends
 * clicks on the back view to back(); unbind clears both and refuses a second call.
 */
package com.elvelin.framework.pay.pay_psw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class ResetPayPasswordSuccessActivity_ViewBinding implements Unbinder {

  private ResetPayPasswordSuccessActivity target;

  private View backView;

  @UiThread
  public ResetPayPasswordSuccessActivity_ViewBinding(ResetPayPasswordSuccessActivity target,
      View source) {
    this.target = target;

    // Throws if the layout has no TextView with this id.
    target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", TextView.class);
    View viewBack = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = viewBack;
    // The debounced listener ignores a second click that arrives before the first is handled.
    viewBack.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPayPasswordSuccessActivity target = this.target;
    // target becomes null after the first unbind, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.confirm = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
