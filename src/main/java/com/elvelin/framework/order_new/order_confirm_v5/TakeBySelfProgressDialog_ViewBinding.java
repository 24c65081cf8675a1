/*
 * Binds the dialog's image and button views, and sends taps on the button and close views to
 * concernWXPublic and close. The views that hold listeners are kept so that unbind can detach them
 * and drop each reference. Calling unbind twice throws.
 */
package com.elvelin.framework.order_new.order_confirm_v5;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class TakeBySelfProgressDialog_ViewBinding implements Unbinder {
  private TakeBySelfProgressDialog target;

  private View buttonView;

  private View closeView;

  @UiThread
  public TakeBySelfProgressDialog_ViewBinding(TakeBySelfProgressDialog target, View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    View view;
    // The button id serves both as a field and as a click target, so it is found once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'concernWXPublic'");
    target.button = Utils.castView(view, R.id.button, "field 'button'", TextView.class);
    buttonView = view;
    // The debouncing listener ignores a further tap that arrives in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.concernWXPublic();
      }
    });
    // close has no field, only a click handler, so its view is kept just for unbinding.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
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
    TakeBySelfProgressDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.button = null;

    // Removing the listeners stops later taps from calling into the released dialog.
    buttonView.setOnClickListener(null);
    buttonView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
