package com.elvelin.framework.orange_stage.apply.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

/**
 * Binds the result fields of ApplyOrangeStageRestultSuccessFragment and the action click.
 */
public class ApplyOrangeStageRestultSuccessFragment_ViewBinding implements Unbinder {
  private ApplyOrangeStageRestultSuccessFragment target;

  private View actionView;

  @UiThread
  public ApplyOrangeStageRestultSuccessFragment_ViewBinding(final ApplyOrangeStageRestultSuccessFragment target, View source) {
    this.target = target;

    View view;
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, android.support.v4.R.id.text, "field 'text'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.action, "field 'action' and method 'action'");
    target.action = Utils.castView(view, R.id.action, "field 'action'", TextView.class);
    actionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.action();
      }
    });
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.amount_total = Utils.findRequiredViewAsType(source, R.id.amount_total, "field 'amount_total'", TextView.class);
    target.title1 = Utils.findRequiredViewAsType(source, R.id.title1, "field 'title1'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyOrangeStageRestultSuccessFragment target = this.target;
    // Bindings can be cleared only once. A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.text = null;
    target.action = null;
    target.amount = null;
    target.amount_total = null;
    target.title1 = null;
    target.title2 = null;

    actionView.setOnClickListener(null);
    actionView = null;
  }
}
