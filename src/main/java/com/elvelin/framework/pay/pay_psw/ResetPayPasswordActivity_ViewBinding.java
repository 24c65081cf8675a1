/*
 * ButterKnife binding for the reset screen. It looks up each required view by id, assigns it to
 * the activity's fields and wires debounced click listeners to get_code, confirm and back. unbind
 * releases those references and listeners and can run only once.
 */
package com.elvelin.framework.pay.pay_psw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class ResetPayPasswordActivity_ViewBinding implements Unbinder {

  private ResetPayPasswordActivity target;

  private View getCodeView;
  private View confirmView;
  private View backView;

  @UiThread
  public ResetPayPasswordActivity_ViewBinding(ResetPayPasswordActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks the id or the view has the wrong type,
    // naming the field in the message.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.id = Utils.findRequiredViewAsType(source, R.id.id, "field 'id'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", EditText.class);
    // This view is both a field and a click target, so it is found once, cast for the field and
    // kept for unbinding.
    View viewGetCode = Utils.findRequiredView(source, R.id.get_code, "field 'get_code' and method 'get_code'");
    target.get_code = Utils.castView(viewGetCode, R.id.get_code, "field 'get_code'", TextView.class);
    getCodeView = viewGetCode;
    // DebouncingOnClickListener ignores clicks that arrive before the previous click has been
    // handled, so a double tap sends one request.
    viewGetCode.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.get_code();
      }
    });
    View viewConfirm = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(viewConfirm, R.id.confirm, "field 'confirm'", TextView.class);
    confirmView = viewConfirm;
    viewConfirm.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.confirm();
      }
    });
    // Back has a click method but no field, so only the listener is stored.
    View viewBack = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = viewBack;
    viewBack.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPayPasswordActivity target = this.target;
    // A second unbind fails fast, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.id = null;
    target.phone = null;
    target.info = null;
    target.code = null;
    target.get_code = null;
    target.confirm = null;

    // Listeners are removed so the views no longer hold the activity through the anonymous
    // classes.
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
