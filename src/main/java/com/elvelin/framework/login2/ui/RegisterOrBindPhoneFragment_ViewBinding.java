/*
 * Wires RegisterOrBindPhoneFragment to its inflated layout: the constructor looks up each
 * annotated view by id, stores it in the fragment's fields, and attaches debounced click listeners
 * that call the fragment's handler methods. Views that carry only a click handler, namely back,
 * info and help, are kept just in this binder so their listeners can be removed later. unbind
 * reverses all of it, nulling the fragment's fields and detaching every listener, and it can
 * succeed only once.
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

public class RegisterOrBindPhoneFragment_ViewBinding implements Unbinder {
  /**
   * unbind clears this; a null target marks the binder as already unbound.
   */
  private RegisterOrBindPhoneFragment target;

  private View clearphoneView;

  private View clearcodeView;

  private View getCodeView;

  private View confirmLayoutView;

  private View layoutView;

  private View backView;

  private View infoView;

  private View helpView;

  /**
   * findRequiredView fails when an id is absent from source, so the layout must contain every view
   * looked up here. The shared local view holds each clickable view just long enough to assign its
   * field, remember it for unbind and attach its listener.
   */
  @UiThread
  public RegisterOrBindPhoneFragment_ViewBinding(final RegisterOrBindPhoneFragment target,
      View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.logo = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.logo, "field 'logo'");
    target.linkImg = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.indicator, "field 'linkImg'");
    target.phone_layout = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.phone_layout, "field 'phone_layout'");
    target.phone = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.phone, "field 'phone'", EditText.class);
    // The description names both the field and the method, so a failed lookup reports both uses of
    // this id.
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.clearphone, "field 'clearphone' and method 'clearPhone'");
    target.clearphone = view;
    clearphoneView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap calls clearPhone
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearPhone();
      }
    });
    target.codeLayout = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.codeLayout, "field 'codeLayout'");
    target.code = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.code, "field 'code'", EditText.class);
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.clearcode, "field 'clearcode' and method 'clearcode'");
    target.clearcode = view;
    clearcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearcode();
      }
    });
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.get_code, "field 'get_code' and method 'get_code'");
    // castView checks that the view found above is a TextView before storing it as get_code; the
    // untyped view is the one that receives the listener.
    target.get_code = Utils.castView(view, com.selberix.b2bapp.R.id.get_code, "field 'get_code'", TextView.class);
    getCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.get_code();
      }
    });
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.confirm_layout, "field 'confirm_layout' and method 'confirm'");
    target.confirm_layout = view;
    confirmLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    target.confirm = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.confirm, "field 'confirm'", TextView.class);
    target.progressBar = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.progressBar, "field 'progressBar'");
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.layout, "field 'layout' and method 'toggleAgreeProtocal'");
    target.layout = view;
    layoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleAgreeProtocal();
      }
    });
    target.agreeImg = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.agree_img, "field 'agreeImg'", ImageView.class);
    // back has no field on the fragment, so backView is the only reference kept for unbind.
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.info, "method 'protocal'");
    infoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.protocal();
      }
    });
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.help, "method 'cannotReceiveCode'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cannotReceiveCode();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterOrBindPhoneFragment target = this.target;
    // A second call fails here instead of reaching the already-nulled listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.logo = null;
    target.linkImg = null;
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
    target.layout = null;
    target.agreeImg = null;

    // Removing each listener drops the anonymous listener's reference to the fragment.
    clearphoneView.setOnClickListener(null);
    clearphoneView = null;
    clearcodeView.setOnClickListener(null);
    clearcodeView = null;
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    confirmLayoutView.setOnClickListener(null);
    confirmLayoutView = null;
    layoutView.setOnClickListener(null);
    layoutView = null;
    backView.setOnClickListener(null);
    backView = null;
    infoView.setOnClickListener(null);
    infoView = null;
    helpView.setOnClickListener(null);
    helpView = null;
  }
}
