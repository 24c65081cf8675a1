/*
 * Binds the activity's view fields and its close control, and releases them on unbind. The
 * constructor looks up each required view by id in source, failing if one is missing or has the
 * wrong type. It keeps the close view so unbind() can detach its listener. unbind() clears target
 * first, so a second call throws IllegalStateException.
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

public class SubmitOrderCodeActivity_ViewBinding implements Unbinder {
  private SubmitOrderCodeActivity target;

  private View closeView;

  @UiThread
  public SubmitOrderCodeActivity_ViewBinding(final SubmitOrderCodeActivity target, View source) {
    this.target = target;

    View view;
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", SimpleDraweeView.class);
    // Only the click handler needs this view, so it is looked up without a type and kept in
    // closeView.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    // The debouncing listener filters rapid repeated clicks before forwarding to close().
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
    SubmitOrderCodeActivity target = this.target;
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
