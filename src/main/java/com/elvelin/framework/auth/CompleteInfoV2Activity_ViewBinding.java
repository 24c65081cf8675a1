/*
 * Connects CompleteInfoV2Activity's annotated fields to views found in the source view and
 * attaches debounced click listeners that forward to the activity's click methods. unbind undoes
 * this: it clears the fields, detaches the listeners, and can run only once.
 */
package com.elvelin.framework.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class CompleteInfoV2Activity_ViewBinding implements Unbinder {
  private CompleteInfoV2Activity target;

  /**
   * Click target views are kept so unbind can remove their listeners.
   */
  private View viewActionbarBack;

  private View viewNext;

  private View viewLlytArea;

  private View viewLlytRelationship;

  private View viewLlytPassword;

  @UiThread
  public CompleteInfoV2Activity_ViewBinding(final CompleteInfoV2Activity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the
    // description string names the field in that error.
    target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
    target.auth_step = Utils.findRequiredViewAsType(source, R.id.auth_step, "field 'auth_step'", ImageView.class);
    target.area = Utils.findRequiredViewAsType(source, R.id.area, "field 'area'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", EditText.class);
    target.relationship = Utils.findRequiredViewAsType(source, R.id.relationship, "field 'relationship'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", TextView.class);
    // llyt_password and next are both bound fields and click targets, so each view is looked up
    // once, cast for the field, and then given a listener.
    view = Utils.findRequiredView(source, R.id.llyt_password, "field 'llyt_password' and method 'llyt_password'");
    target.llyt_password = Utils.castView(view, R.id.llyt_password, "field 'llyt_password'", LinearLayout.class);
    viewLlytPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.llyt_password();
      }
    });
    target.set_password = Utils.findRequiredViewAsType(source, R.id.set_password, "field 'set_password'", TextView.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'next'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", TextView.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.next();
      }
    });
    // actionbar_back, llyt_area and llyt_relationship have click methods but no fields, so only
    // the listener is attached.
    view = Utils.findRequiredView(source, R.id.actionbar_back, "method 'actionbar_back'");
    viewActionbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.actionbar_back();
      }
    });
    view = Utils.findRequiredView(source, R.id.llyt_area, "method 'llyt_area'");
    viewLlytArea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.llyt_area();
      }
    });
    view = Utils.findRequiredView(source, R.id.llyt_relationship, "method 'llyt_relationship'");
    viewLlytRelationship = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.llyt_relationship();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CompleteInfoV2Activity target = this.target;
    // A second call throws, because the first call sets target to null before clearing anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar_title = null;
    target.auth_step = null;
    target.area = null;
    target.address = null;
    target.relationship = null;
    target.name = null;
    target.mobile = null;
    target.llyt_password = null;
    target.set_password = null;
    target.next = null;

    // Removing the listeners drops the views' references to the activity through the forwarding
    // closures.
    viewLlytPassword.setOnClickListener(null);
    viewLlytPassword = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewActionbarBack.setOnClickListener(null);
    viewActionbarBack = null;
    viewLlytArea.setOnClickListener(null);
    viewLlytArea = null;
    viewLlytRelationship.setOnClickListener(null);
    viewLlytRelationship = null;
  }
}
