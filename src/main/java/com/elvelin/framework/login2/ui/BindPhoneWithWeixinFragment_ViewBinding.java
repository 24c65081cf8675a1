/*
 * Connects BindPhoneWithWeixinFragment's annotated fields to views in its layout and routes clicks
 * on the customer service link, the confirm area and the back control to customerService, bind and
 * back. The constructor does the lookups and keeps the three clicked views so unbind can detach
 * their listeners and clear every bound field.
 */
package com.elvelin.framework.login2.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

public class BindPhoneWithWeixinFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a non-null value marks the binding as active.
   */
  private BindPhoneWithWeixinFragment target;

  private View customsServiceView;

  private View confirmLayoutView;

  private View backView;

  @UiThread
  public BindPhoneWithWeixinFragment_ViewBinding(final BindPhoneWithWeixinFragment target,
      View source) {
    this.target = target;

    View view;
    // The unqualified R here is the support library's, so title and info resolve through it while
    // the other lookups name the app's R explicitly; a missing view or one of another type makes
    // the lookup throw.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.img, "field 'img'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.name, "field 'name'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    // customsService is both a bound field and a click target, so it is found once, cast for the
    // field and kept in customsServiceView for unbind.
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.customsService, "field 'customsService' and method 'customerService'");
    target.customsService = Utils.castView(view, com.selberix.b2bapp.R.id.customsService, "field 'customsService'", TextView.class);
    customsServiceView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.customerService();
      }
    });
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.confirm_layout, "field 'confirm_layout' and method 'bind'");
    target.confirm_layout = view;
    confirmLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bind();
      }
    });
    target.confirm = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.confirm, "field 'confirm'", TextView.class);
    target.progressBar = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.progressBar, "field 'progressBar'");
    // back has a click handler but no field in the fragment, so only the listener is attached.
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.back, "method 'back'");
    backView = view;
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
    BindPhoneWithWeixinFragment target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.img = null;
    target.name = null;
    target.info = null;
    target.customsService = null;
    target.confirm_layout = null;
    target.confirm = null;
    target.progressBar = null;

    // Listeners are removed so the views no longer hold references back to the fragment.
    customsServiceView.setOnClickListener(null);
    customsServiceView = null;
    confirmLayoutView.setOnClickListener(null);
    confirmLayoutView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
