/*
 * Connects PickUpCodeFragment to its layout: the constructor assigns the pickup_code,
 * pickup_qrcode and see_store fields and routes clicks on see_store and close to the fragment's
 * methods of the same names; unbind undoes all of this.
 */
package com.elvelin.framework.order_new.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class PickUpCodeFragment_ViewBinding implements Unbinder {
  private PickUpCodeFragment target;

  private View seeStoreView;

  /**
   * close has no matching fragment field, so this reference is the only way unbind can reach that
   * view.
   */
  private View closeView;

  @UiThread
  public PickUpCodeFragment_ViewBinding(final PickUpCodeFragment target, View source) {
    this.target = target;

    target.pickup_code = Utils.findRequiredViewAsType(source, R.id.pickup_code, "field 'pickup_code'", TextView.class);
    target.pickup_qrcode = Utils.findRequiredViewAsType(source, R.id.pickup_qrcode, "field 'pickup_qrcode'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.see_store, "field 'see_store' and method 'see_store'");
    target.see_store = Utils.castView(view, R.id.see_store, "field 'see_store'", TextView.class);
    seeStoreView = view;
    // DebouncingOnClickListener ignores rapid repeated clicks, so a double tap triggers
    // see_store() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.see_store();
      }
    });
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
    PickUpCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pickup_code = null;
    target.pickup_qrcode = null;
    target.see_store = null;

    // Listeners are removed before the references are dropped so the views no longer call back
    // into the fragment.
    seeStoreView.setOnClickListener(null);
    seeStoreView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
