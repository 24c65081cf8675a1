/*
 * Connects a `PhonePswLoginFragment` to its inflated view. It looks up each required view by id,
 * stores it in the fragment's matching field, and attaches click listeners that call the
 * fragment's handler methods. Views that only carry a click handler are kept in private fields
 * here, so `unbind` can detach their listeners later. `unbind` clears the fragment's view fields
 * and detaches every listener; a second call throws.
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

public class PhonePswLoginFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by `unbind`; this is also how a repeated `unbind` is detected.
   */
  private PhonePswLoginFragment target;

  private View clearphoneView;

  private View viewPasswordView;

  private View clearpwdView;

  private View confirmLayoutView;

  private View backView;

  private View registerView;

  private View weixinView;

  private View codeView;

  private View forgetPwdView;

  private View agreeLayoutView;

  private View protocolInfoView;

  /**
   * Must run on the UI thread. `findRequiredView` throws if an id is missing from `source`, and
   * the quoted description names the field or method in that error.
   */
  @UiThread
  public PhonePswLoginFragment_ViewBinding(final PhonePswLoginFragment target, View source) {
    this.target = target;

    View view;
    target.phone_layout = Utils.findRequiredView(source, R.id.phone_layout, "field 'phone_layout'");
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    // One lookup serves as both the bound field and the click source for the clear-phone button.
    view = Utils.findRequiredView(source, R.id.clearphone, "field 'clearphone' and method 'clearPhone'");
    target.clearphone = view;
    clearphoneView = view;
    // `DebouncingOnClickListener` suppresses rapid repeated taps, so each handler runs at most
    // once per burst of clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearPhone();
      }
    });
    target.password_layout = Utils.findRequiredView(source, R.id.password_layout, "field 'password_layout'");
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.view_password, "field 'view_password' and method 'changePasswordVisibility'");
    // `castView` checks that the found view really is an `ImageView` before storing it, and fails
    // with the given description if it is not.
    target.view_password = Utils.castView(view, R.id.view_password, "field 'view_password'", ImageView.class);
    viewPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePasswordVisibility();
      }
    });
    view = Utils.findRequiredView(source, R.id.clearpwd, "field 'clearpwd' and method 'clearPassword'");
    target.clearpwd = view;
    clearpwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_layout, "field 'confirm_layout' and method 'confirm'");
    target.confirm_layout = view;
    confirmLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", TextView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.agreeImg = Utils.findRequiredViewAsType(source, R.id.agree_img, "field 'agreeImg'", ImageView.class);
    // The next seven views have no fragment field. Only the private copy here keeps them reachable
    // for `unbind`.
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'register'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    view = Utils.findRequiredView(source, R.id.weixin, "method 'weixin'");
    weixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.weixin();
      }
    });
    view = Utils.findRequiredView(source, R.id.code, "method 'code'");
    codeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.code();
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_pwd, "method 'forgetPassword'");
    forgetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgetPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout, "method 'toggleAgreeProtocal'");
    agreeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleAgreeProtocal();
      }
    });
    // This id comes from the support library's resource class rather than the app's, so the lookup
    // depends on that id appearing in `ui_phone_psw_login`.
    view = Utils.findRequiredView(source, android.support.v4.R.id.info, "method 'protocal'");
    protocolInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.protocal();
      }
    });
  }

  /**
   * Subclasses overriding this must call through. It should run when the fragment's view is
   * discarded, after which handlers touching those fields would see null.
   */
  @Override
  @CallSuper
  public void unbind() {
    PhonePswLoginFragment target = this.target;
    // Guards against a double unbind, which would otherwise hit a null `target` further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phone_layout = null;
    target.phone = null;
    target.clearphone = null;
    target.password_layout = null;
    target.password = null;
    target.view_password = null;
    target.clearpwd = null;
    target.confirm_layout = null;
    target.confirm = null;
    target.progressBar = null;
    target.agreeImg = null;

    // Each stored view's listener is removed before the reference is dropped, so the view no
    // longer holds the fragment through the listener.
    clearphoneView.setOnClickListener(null);
    clearphoneView = null;
    viewPasswordView.setOnClickListener(null);
    viewPasswordView = null;
    clearpwdView.setOnClickListener(null);
    clearpwdView = null;
    confirmLayoutView.setOnClickListener(null);
    confirmLayoutView = null;
    backView.setOnClickListener(null);
    backView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    weixinView.setOnClickListener(null);
    weixinView = null;
    codeView.setOnClickListener(null);
    codeView = null;
    forgetPwdView.setOnClickListener(null);
    forgetPwdView = null;
    agreeLayoutView.setOnClickListener(null);
    agreeLayoutView = null;
    protocolInfoView.setOnClickListener(null);
    protocolInfoView = null;
  }
}
