/*
 * Connects BindWeixinFragment to its inflated layout. The constructor looks up each required view
 * inside source, stores it in the fragment's fields, and attaches debounced click listeners that
 * forward to the fragment's weixin, skip, customerService and back methods. It keeps its own
 * references to the clicked views so unbind can detach their listeners later. unbind works once
 * per instance: after it the fragment's bound fields are null, and a second call throws.
 */
package com.elvelin.framework.login2.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class BindWeixinFragment_ViewBinding implements Unbinder {
  private BindWeixinFragment target;

  private View viewConfirmLayout;

  private View viewSkip;

  private View viewCustomsService;

  /**
   * The back view has no fragment field, so this reference is the only handle unbind has for
   * clearing its listener.
   */
  private View viewBack;

  @UiThread
  public BindWeixinFragment_ViewBinding(final BindWeixinFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id, and the description text names
    // the field and method in the error message.
    view = Utils.findRequiredView(source, R.id.confirm_layout, "field 'confirm_layout' and method 'weixin'");
    target.confirm_layout = view;
    viewConfirmLayout = view;
    // The debouncing listener filters rapid repeat taps before calling weixin.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.weixin();
      }
    });
    target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", TextView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.space = Utils.findRequiredView(source, R.id.space, "field 'space'");
    target.info = Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'info'", TextView.class);
    view = Utils.findRequiredView(source, R.id.skip, "field 'skip' and method 'skip'");
    target.skip = view;
    viewSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.skip();
      }
    });
    view = Utils.findRequiredView(source, R.id.customsService, "field 'customsService' and method 'customerService'");
    // The view was found untyped for the click binding, so castView checks that it is a TextView
    // before it is stored in the field.
    target.customsService = Utils.castView(view, R.id.customsService, "field 'customsService'", TextView.class);
    viewCustomsService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.customerService();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindWeixinFragment target = this.target;
    // The first call nulls target, so a second call fails here instead of reaching the view
    // references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.confirm_layout = null;
    target.confirm = null;
    target.progressBar = null;
    target.space = null;
    target.info = null;
    target.skip = null;
    target.customsService = null;

    // Listeners are removed through the kept view references, including back, which never had a
    // fragment field to clear.
    viewConfirmLayout.setOnClickListener(null);
    viewConfirmLayout = null;
    viewSkip.setOnClickListener(null);
    viewSkip = null;
    viewCustomsService.setOnClickListener(null);
    viewCustomsService = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
