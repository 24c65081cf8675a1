/*
 * Looks up the tip dialog's views by id and stores them in the fragment's fields. It also routes
 * clicks on option, go and close to the fragment's methods of the same names. The clickable views
 * are kept here as well, so unbind can detach their listeners after it clears the fragment's
 * fields.
 */
package com.elvelin.framework.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UpdateTipDialogFragment_ViewBinding implements Unbinder {
  private UpdateTipDialogFragment target;

  private View optionView;
  private View goView;
  private View closeView;

  @UiThread
  public UpdateTipDialogFragment_ViewBinding(final UpdateTipDialogFragment target, View source) {
    this.target = target;

    View view;
    // R here is the support library's R, imported above. That is why every app id below is written
    // fully qualified as com.selberix.b2bapp.R.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.content, "field 'content'", TextView.class);
    // Using findRequiredView and then castView, instead of a single typed lookup, keeps the plain
    // View reference that the listener and unbind need.
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.option, "field 'option' and method 'option'");
    target.option = Utils.castView(view, com.selberix.b2bapp.R.id.option, "field 'option'", TextView.class);
    optionView = view;
    // DebouncingOnClickListener filters rapid repeated taps before it calls the fragment's method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.option();
      }
    });
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.go, "field 'go' and method 'go'");
    target.go = Utils.castView(view, com.selberix.b2bapp.R.id.go, "field 'go'", TextView.class);
    goView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.go();
      }
    });
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.close, "field 'close' and method 'close'");
    target.close = Utils.castView(view, com.selberix.b2bapp.R.id.close, "field 'close'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateTipDialogFragment target = this.target;
    // A second unbind throws here, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
    target.option = null;
    target.go = null;
    target.close = null;

    // Removing the listeners drops the anonymous classes' references to the fragment, which would
    // otherwise stay reachable through these views.
    optionView.setOnClickListener(null);
    optionView = null;
    goView.setOnClickListener(null);
    goView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
