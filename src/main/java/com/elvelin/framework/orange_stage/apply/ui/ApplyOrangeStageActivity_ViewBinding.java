/*
 * Wires the activity's progress image field and routes clicks on the back view to back(), using a
 * debouncing listener that drops rapid repeat taps. unbind clears both references and the
 * listener, and a second call throws.
 */
package com.elvelin.framework.orange_stage.apply.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class ApplyOrangeStageActivity_ViewBinding implements Unbinder {
  private ApplyOrangeStageActivity target;

  private View backView;

  @UiThread
  public ApplyOrangeStageActivity_ViewBinding(ApplyOrangeStageActivity target, View source) {
    this.target = target;

    target.auth_step = Utils.findRequiredViewAsType(source, R.id.auth_step, "field 'auth_step'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyOrangeStageActivity target = this.target;
    // Guards against a second unbind, since the fields were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.auth_step = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
