/*
 * Binds the address fragment's two address labels, choose link, confirm and close views to its
 * fields and click handlers, plus a call view that has no field. The constructor resolves each
 * view from the inflated layout. Every clickable view is also kept in a private field so that
 * unbind can remove its listener. unbind clears the fragment's fields, detaches the listeners and
 * may run only once.
 */
package com.elvelin.framework.trolley.set_address;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class TrolleySetAddressFragment_ViewBinding implements Unbinder {
  private TrolleySetAddressFragment target;

  private View tvAddress1View;
  private View toChooseView;
  private View confirmView;
  private View closeView;
  private View callView;

  @UiThread
  public TrolleySetAddressFragment_ViewBinding(final TrolleySetAddressFragment target, View source) {
    this.target = target;

    // Both tvAddress1 and toChoose route to choose(), so tapping either one opens the same picker.
    View tvAddress1Raw = Utils.findRequiredView(source, R.id.tvAddress1, "field 'tvAddress1' and method 'choose'");
    target.tvAddress1 = Utils.castView(tvAddress1Raw, R.id.tvAddress1, "field 'tvAddress1'", TextView.class);
    tvAddress1View = tvAddress1Raw;
    tvAddress1Raw.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.choose();
      }
    });
    // tvAddress2 is display-only and gets no listener, so unbind has nothing to detach for it.
    target.tvAddress2 = Utils.findRequiredViewAsType(source, R.id.tvAddress2, "field 'tvAddress2'", TextView.class);
    View toChooseRaw = Utils.findRequiredView(source, R.id.toChoose, "field 'toChoose' and method 'choose'");
    target.toChoose = Utils.castView(toChooseRaw, R.id.toChoose, "field 'toChoose'", TextView.class);
    toChooseView = toChooseRaw;
    toChooseRaw.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.choose();
      }
    });
    View confirmRaw = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onConfirm'");
    target.confirm = Utils.castView(confirmRaw, R.id.confirm, "field 'confirm'", TextView.class);
    confirmView = confirmRaw;
    confirmRaw.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onConfirm();
      }
    });
    View closeRaw = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'onFinish'");
    target.close = closeRaw;
    closeView = closeRaw;
    closeRaw.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onFinish();
      }
    });
    // The call view is looked up only to attach its click handler. It is never assigned to the
    // fragment, which is why unbind nulls no fragment field for it.
    View callRaw = Utils.findRequiredView(source, R.id.call, "method 'onCall'");
    callView = callRaw;
    callRaw.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onCall();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TrolleySetAddressFragment target = this.target;
    // A second call throws here because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAddress1 = null;
    target.tvAddress2 = null;
    target.toChoose = null;
    target.confirm = null;
    target.close = null;

    // Removing the listeners means the views no longer hold the anonymous listeners, which
    // reference the fragment.
    tvAddress1View.setOnClickListener(null);
    tvAddress1View = null;
    toChooseView.setOnClickListener(null);
    toChooseView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    callView.setOnClickListener(null);
    callView = null;
  }
}
