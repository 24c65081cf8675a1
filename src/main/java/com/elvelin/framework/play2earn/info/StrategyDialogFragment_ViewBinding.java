/*
 * Connects StrategyDialogFragment to its inflated layout: the constructor looks up the title image
 * and the close button, and unbind releases both.
 */
package com.elvelin.framework.play2earn.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class StrategyDialogFragment_ViewBinding implements Unbinder {
  private StrategyDialogFragment target;

  private View viewClose;

  @UiThread
  public StrategyDialogFragment_ViewBinding(final StrategyDialogFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id or of this type, naming the field in the
    // message.
    target.ivTitle = Utils.findRequiredViewAsType(source, R.id.ivTitle, "field 'ivTitle'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'onClose'");
    viewClose = view;
    // The debouncing listener drops taps that arrive right after another, so a quick double tap
    // runs onClose once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StrategyDialogFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTitle = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
