/*
 * Binds the password-change screen's views onto fields of a ModifyPasswordActivity and routes taps
 * on eleven of them to methods on that activity. The constructor looks up every view from the
 * given root, assigns it to the activity's field and, for clickable ones, sets a debounced
 * listener that calls the matching activity method. Each clickable view is also kept in a private
 * field so that unbind can later detach its listener. unbind may run only once for an instance; a
 * second call throws because the target reference has already been cleared.
 */
package com.elvelin.framework.login2.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ModifyPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled first thing in unbind; a null value is what marks this
   * binding as already cleared.
   */
  private ModifyPasswordActivity target;

  /**
   * This field and the other View fields below keep the clickable views only so unbind can remove
   * their listeners, since some of them, like back, have no field on the activity.
   */
  private View clearPhoneView;

  private View clearCodeView;

  private View getCodeView;

  private View passwordVisibilityView;

  private View clearPasswordView;

  private View password1VisibilityView;

  private View clearPassword1View;

  private View password2VisibilityView;

  private View clearPassword2View;

  private View confirmLayoutView;

  private View helpView;

  private View backView;

  /**
   * Runs on the UI thread with the activity's content root as source; every lookup is required, so
   * a missing id or a view of the wrong class throws at once, with the quoted description naming
   * the field or method in the error.
   */
  @UiThread
  public ModifyPasswordActivity_ViewBinding(final ModifyPasswordActivity target, View source) {
    this.target = target;

    // Reused for each clickable view so it can be stored on the target, kept locally for unbind
    // and given a listener.
    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.phone_layout = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.phone_layout, "field 'phone_layout'");
    target.phone = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.phone, "field 'phone'", EditText.class);
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.clearphone, "field 'clearphone' and method 'clearPhone'");
    target.clearphone = view;
    clearPhoneView = view;
    // ButterKnife's debouncing listener drops clicks that arrive before the previous one has been
    // handled, so a quick double tap calls clearPhone only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearPhone();
      }
    });
    target.codeLayout = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.codeLayout, "field 'codeLayout'");
    target.code = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.code, "field 'code'", EditText.class);
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.clearcode, "field 'clearcode' and method 'clearcode'");
    target.clearcode = view;
    clearCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearcode();
      }
    });
    // get_code is looked up as a plain View for the listener, then cast separately to TextView for
    // the activity field; the cast throws if the layout holds some other kind of view.
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.get_code, "field 'get_code' and method 'get_code'");
    target.get_code = Utils.castView(view, com.selberix.b2bapp.R.id.get_code, "field 'get_code'", TextView.class);
    getCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.get_code();
      }
    });
    target.password_layout = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.password_layout, "field 'password_layout'");
    target.password = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.password, "field 'password'", EditText.class);
    // The eye icons are stored on the activity as ImageView, while their click handlers only
    // switch the visibility of the matching password field.
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.view_password, "field 'view_password' and method 'changePasswordVisibility'");
    target.view_password = Utils.castView(view, com.selberix.b2bapp.R.id.view_password, "field 'view_password'", ImageView.class);
    passwordVisibilityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changePasswordVisibility();
      }
    });
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.clearpwd, "field 'clearpwd' and method 'clearPassword'");
    target.clearpwd = view;
    clearPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearPassword();
      }
    });
    target.password1_layout = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.password1_layout, "field 'password1_layout'");
    target.password1 = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.password1, "field 'password1'", EditText.class);
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.view_password1, "field 'view_password1' and method 'changePassword1Visibility'");
    target.view_password1 = Utils.castView(view, com.selberix.b2bapp.R.id.view_password1, "field 'view_password1'", ImageView.class);
    password1VisibilityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changePassword1Visibility();
      }
    });
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.clearpwd1, "field 'clearpwd1' and method 'clearPassword1'");
    target.clearpwd1 = view;
    clearPassword1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearPassword1();
      }
    });
    target.password2_layout = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.password2_layout, "field 'password2_layout'");
    target.password2 = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.password2, "field 'password2'", EditText.class);
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.view_password2, "field 'view_password2' and method 'changePassword2Visibility'");
    target.view_password2 = Utils.castView(view, com.selberix.b2bapp.R.id.view_password2, "field 'view_password2'", ImageView.class);
    password2VisibilityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changePassword2Visibility();
      }
    });
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.clearpwd2, "field 'clearpwd2' and method 'clearPassword2'");
    target.clearpwd2 = view;
    clearPassword2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearPassword2();
      }
    });
    // The tap target for submitting is the confirm_layout container, not the confirm TextView
    // inside it, which is bound afterwards without a listener.
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.confirm_layout, "field 'confirm_layout' and method 'confirm'");
    target.confirm_layout = view;
    confirmLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    target.confirm = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.confirm, "field 'confirm'", TextView.class);
    target.progressBar = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.progressBar, "field 'progressBar'");
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.help, "field 'help' and method 'cannotReceiveCode'");
    target.help = view;
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cannotReceiveCode();
      }
    });
    // back has no activity field, so the description names only the method, and backView is the
    // only reference this class keeps to it.
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  /**
   * Clears target before anything else so that any later call fails the null check, then nulls the
   * activity's view fields and detaches each listener, since the listeners hold the final target
   * captured in the constructor.
   */
  @Override
  @CallSuper
  public void unbind() {
    ModifyPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.phone_layout = null;
    target.phone = null;
    target.clearphone = null;
    target.codeLayout = null;
    target.code = null;
    target.clearcode = null;
    target.get_code = null;
    target.password_layout = null;
    target.password = null;
    target.view_password = null;
    target.clearpwd = null;
    target.password1_layout = null;
    target.password1 = null;
    target.view_password1 = null;
    target.clearpwd1 = null;
    target.password2_layout = null;
    target.password2 = null;
    target.view_password2 = null;
    target.clearpwd2 = null;
    target.confirm_layout = null;
    target.confirm = null;
    target.progressBar = null;
    target.help = null;

    // Each listener is removed before its view reference is dropped; once the view field is null
    // it can no longer be reached to detach the listener.
    clearPhoneView.setOnClickListener(null);
    clearPhoneView = null;
    clearCodeView.setOnClickListener(null);
    clearCodeView = null;
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    passwordVisibilityView.setOnClickListener(null);
    passwordVisibilityView = null;
    clearPasswordView.setOnClickListener(null);
    clearPasswordView = null;
    password1VisibilityView.setOnClickListener(null);
    password1VisibilityView = null;
    clearPassword1View.setOnClickListener(null);
    clearPassword1View = null;
    password2VisibilityView.setOnClickListener(null);
    password2VisibilityView = null;
    clearPassword2View.setOnClickListener(null);
    clearPassword2View = null;
    confirmLayoutView.setOnClickListener(null);
    confirmLayoutView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
