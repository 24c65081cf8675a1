/*
 * Binds the dialog fragment's view fields and close control to the view it inflated, and releases
 * them on unbind. Each required view is found by id and type, and a missing one fails at bind
 * time. The close view is kept so unbind() can remove its listener. Because unbind() nulls target
 * before clearing fields, calling it twice throws IllegalStateException.
 */
package com.elvelin.framework.exp_mode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class SubmitOrderCodeDialog_ViewBinding implements Unbinder {
  private SubmitOrderCodeDialog target;

  private View closeView;

  @UiThread
  public SubmitOrderCodeDialog_ViewBinding(final SubmitOrderCodeDialog target, View source) {
    this.target = target;

    View view;
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", SimpleDraweeView.class);
    // Fetched only for its click handler, so no type check is made and the view is kept in
    // closeView.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    // Debouncing filters rapid repeat taps before close() dismisses the dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SubmitOrderCodeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.tv1 = null;
    target.tv2 = null;
    target.code = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
