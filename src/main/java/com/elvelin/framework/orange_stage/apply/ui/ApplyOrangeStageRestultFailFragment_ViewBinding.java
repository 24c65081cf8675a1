/*
 * Binds the fail fragment's action view both as a TextView field and as a click target that calls
 * action(), using a debouncing listener. unbind clears the field and listener and throws if called
 * twice.
 */
package com.elvelin.framework.orange_stage.apply.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class ApplyOrangeStageRestultFailFragment_ViewBinding implements Unbinder {
  private ApplyOrangeStageRestultFailFragment target;

  private View actionView;

  @UiThread
  public ApplyOrangeStageRestultFailFragment_ViewBinding(final ApplyOrangeStageRestultFailFragment target,
      View source) {
    this.target = target;

    View view;
    // The same view serves as both the field and the click source, so one lookup covers both
    // bindings.
    view = Utils.findRequiredView(source, R.id.action, "field 'action' and method 'action'");
    target.action = Utils.castView(view, R.id.action, "field 'action'", TextView.class);
    actionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.action();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyOrangeStageRestultFailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.action = null;

    actionView.setOnClickListener(null);
    actionView = null;
  }
}
