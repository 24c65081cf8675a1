/*
 * Connects PhoneValidationCodeLoginFragment to its inflated layout. The constructor looks up each
 * view by id inside source, assigns the fragment's annotated fields, and attaches debounced click
 * listeners that forward to the fragment's handler methods. Views that carry only a click handler
 * are held in this class's own fields so their listeners can be detached later. unbind reverses
 * everything: it nulls the fragment's view fields, removes every listener, and may run only once.
 */
package com.elvelin.framework.login2.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class PhoneValidationCodeLoginFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private PhoneValidationCodeLoginFragment target;

  /**
   * Views bound only for clicks are kept here so unbind can detach their listeners.
   */
  private View clearphoneView;

  private View clearcodeView;

  private View getCodeView;

  private View confirmLayoutView;

  private View passwordView;

  private View backView;

  private View btnRegisterView;

  private View helpView;

  private View layoutView;

  private View infoView;

  private View weixinView;

  @UiThread
  public PhoneValidationCodeLoginFragment_ViewBinding(final PhoneValidationCodeLoginFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, so a
    // layout missing any of these views cannot bind.
    target.phone_layout = Utils.findRequiredView(source, R.id.phone_layout, "field 'phone_layout'");
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clearphone, "field 'clearphone' and method 'clearPhone'");
    target.clearphone = view;
    clearphoneView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so the clear handler runs at most once
    // per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clearPhone();
      }
    });
    target.codeLayout = Utils.findRequiredView(source, R.id.codeLayout, "field 'codeLayout'");
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clearcode, "field 'clearcode' and method 'clearcode'");
    target.clearcode = view;
    clearcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clearcode();
      }
    });
    view = Utils.findRequiredView(source, R.id.get_code, "field 'get_code' and method 'get_code'");
    // castView checks that the found view is a TextView before it is stored in the typed field.
    target.get_code = Utils.castView(view, R.id.get_code, "field 'get_code'", TextView.class);
    getCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.get_code();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_layout, "field 'confirm_layout' and method 'confirm'");
    target.confirm_layout = view;
    confirmLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.confirm();
      }
    });
    target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", TextView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.agreeImg = Utils.findRequiredViewAsType(source, R.id.agree_img, "field 'agreeImg'", ImageView.class);
    // The password and back views both forward to back, each through its own listener.
    view = Utils.findRequiredView(source, R.id.password, "method 'back'");
    passwordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'register'");
    btnRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.register();
      }
    });
    view = Utils.findRequiredView(source, R.id.help, "method 'cannotReceiveCode'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.cannotReceiveCode();
      }
    });
    // Clicks on this view toggle the agreement flag in the fragment.
    view = Utils.findRequiredView(source, R.id.layout, "method 'toggleAgreeProtocal'");
    layoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.toggleAgreeProtocal();
      }
    });
    // The id is taken from android.support.v4.R rather than the app's R, unlike every other lookup
    // here.
    view = Utils.findRequiredView(source, android.support.v4.R.id.info, "method 'protocal'");
    infoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.protocal();
      }
    });
    view = Utils.findRequiredView(source, R.id.weixin, "method 'weixin'");
    weixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.weixin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneValidationCodeLoginFragment target = this.target;
    // A second call throws instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so this instance can no longer reach the fragment.
    this.target = null;

    // The fragment's view fields become null after this, so fragment code that touches them after
    // unbind would hit null views.
    target.phone_layout = null;
    target.phone = null;
    target.clearphone = null;
    target.codeLayout = null;
    target.code = null;
    target.clearcode = null;
    target.get_code = null;
    target.confirm_layout = null;
    target.confirm = null;
    target.progressBar = null;
    target.agreeImg = null;

    // Removing the listeners lets the views drop their references to this binding and the
    // fragment.
    clearphoneView.setOnClickListener(null);
    clearphoneView = null;
    clearcodeView.setOnClickListener(null);
    clearcodeView = null;
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    confirmLayoutView.setOnClickListener(null);
    confirmLayoutView = null;
    passwordView.setOnClickListener(null);
    passwordView = null;
    backView.setOnClickListener(null);
    backView = null;
    btnRegisterView.setOnClickListener(null);
    btnRegisterView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    layoutView.setOnClickListener(null);
    layoutView = null;
    infoView.setOnClickListener(null);
    infoView = null;
    weixinView.setOnClickListener(null);
    weixinView = null;
  }
}
