/*
 * Connects the views of the bank-card binding screen to the fields of
 * OrangeStageBindBankCardAcitivity and routes clicks on four views to its get_code, confirm, back
 * and setPassword methods. The constructor looks up each view by id in source and fails at once if
 * one is missing or has the wrong type. Each click handler is a debouncing listener. unbind nulls
 * the activity's view fields, detaches the listeners and may run only once.
 */
package com.elvelin.framework.orange_stage.bind_bank_card;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class OrangeStageBindBankCardAcitivity_ViewBinding implements Unbinder {
  private OrangeStageBindBankCardAcitivity target;

  private View codeButton;

  private View confirmButton;

  private View backButton;

  private View setPasswordButton;

  /**
   * Must run on the UI thread. The target's fields are usable only after this returns, and they
   * stay set until unbind.
   */
  @UiThread
  public OrangeStageBindBankCardAcitivity_ViewBinding(OrangeStageBindBankCardAcitivity target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.id = Utils.findRequiredViewAsType(source, R.id.id, "field 'id'", TextView.class);
    target.card_no = Utils.findRequiredViewAsType(source, R.id.card_no, "field 'card_no'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    // select_bank is only stored as a plain View, with no click handler attached here.
    target.select_bank = Utils.findRequiredView(source, R.id.select_bank, "field 'select_bank'");
    target.bank = Utils.findRequiredViewAsType(source, R.id.bank, "field 'bank'", TextView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", EditText.class);
    View view;
    // The same view is stored both in the activity field and in codeButton, so unbind can still
    // detach the listener after it has nulled the field.
    view = Utils.findRequiredView(source, R.id.get_code, "field 'get_code' and method 'get_code'");
    target.get_code = Utils.castView(view, R.id.get_code, "field 'get_code'", TextView.class);
    codeButton = view;
    // DebouncingOnClickListener drops a second click that arrives before the first one's handling
    // has been posted, which keeps get_code from firing twice on a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.get_code();
      }
    });
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    confirmButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    // back and set_password get click handlers but no activity field, so only the private
    // references here keep hold of them for unbind.
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.set_password, "method 'setPassword'");
    setPasswordButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setPassword();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing this.target first makes a second unbind hit the null check and throw, instead of
    // touching views that are already released.
    OrangeStageBindBankCardAcitivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.id = null;
    target.card_no = null;
    target.phone = null;
    target.select_bank = null;
    target.bank = null;
    target.code = null;
    target.get_code = null;
    target.password = null;
    target.confirm = null;

    // Removing each listener drops the anonymous listener's hold on the activity, so the view can
    // outlive the activity without keeping it alive.
    codeButton.setOnClickListener(null);
    codeButton = null;
    confirmButton.setOnClickListener(null);
    confirmButton = null;
    backButton.setOnClickListener(null);
    backButton = null;
    setPasswordButton.setOnClickListener(null);
    setPasswordButton = null;
  }
}
