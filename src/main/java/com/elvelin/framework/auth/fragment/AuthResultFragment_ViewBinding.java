/*
 * Connects AuthResultFragment's annotated fields and click methods to views in a given layout, and
 * undoes that. The constructor looks up each id in source, fails if a required view is missing,
 * casts it to the field type and gives four views debounced click listeners that call the
 * fragment's handlers. unbind may run once: it clears the fragment's view fields and those
 * listeners, and a second call throws.
 */
package com.elvelin.framework.auth.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class AuthResultFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind and used to detect a repeated unbind.
   */
  private AuthResultFragment target;

  /**
   * Views that carry click listeners are kept so unbind can detach those listeners.
   */
  private View actionbarBackView;

  private View agreeTxt2View;

  private View startView;

  private View agreeTxtView;

  @UiThread
  public AuthResultFragment_ViewBinding(final AuthResultFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is absent, so a layout lacking any
    // bound id fails at bind time.
    view = Utils.findRequiredView(source, R.id.actionbar_back, "field 'actionbar_back' and method 'onBackClick'");
    target.actionbar_back = Utils.castView(view, R.id.actionbar_back, "field 'actionbar_back'", ImageView.class);
    actionbarBackView = view;
    // The debouncing base ignores further clicks posted in the same frame, then calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    // findRequiredViewAsType combines the lookup and the cast into one step for fields that have
    // no click handler.
    target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
    target.auth_step = Utils.findRequiredViewAsType(source, R.id.auth_step, "field 'auth_step'", ImageView.class);
    target.llyt_result = Utils.findRequiredViewAsType(source, R.id.llyt_result, "field 'llyt_result'", LinearLayout.class);
    target.llyt_waitting = Utils.findRequiredViewAsType(source, R.id.llyt_waitting, "field 'llyt_waitting'", LinearLayout.class);
    target.state_img = Utils.findRequiredViewAsType(source, R.id.state_img, "field 'state_img'", ImageView.class);
    target.state_txt = Utils.findRequiredViewAsType(source, R.id.state_txt, "field 'state_txt'", TextView.class);
    target.accLmt = Utils.findRequiredViewAsType(source, R.id.accLmt, "field 'accLmt'", TextView.class);
    target.llyt_agree = Utils.findRequiredViewAsType(source, R.id.llyt_agree, "field 'llyt_agree'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.agree_txt2, "field 'agree_txt2' and method 'onAgree2Click'");
    target.agree_txt2 = Utils.castView(view, R.id.agree_txt2, "field 'agree_txt2'", TextView.class);
    agreeTxt2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAgree2Click();
      }
    });
    target.cb_agree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'cb_agree'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.start, "field 'start' and method 'onStartClick'");
    target.start = Utils.castView(view, R.id.start, "field 'start'", TextView.class);
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClick();
      }
    });
    // agree_txt has only a click method and no field, so just the view reference is kept.
    view = Utils.findRequiredView(source, R.id.agree_txt, "method 'onAgreeClick'");
    agreeTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAgreeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthResultFragment target = this.target;
    // A second unbind reaches this check because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released while the fragment object lives on.
    target.actionbar_back = null;
    target.actionbar_title = null;
    target.auth_step = null;
    target.llyt_result = null;
    target.llyt_waitting = null;
    target.state_img = null;
    target.state_txt = null;
    target.accLmt = null;
    target.llyt_agree = null;
    target.agree_txt2 = null;
    target.cb_agree = null;
    target.start = null;

    // Removing the listeners drops their references to the fragment held through the anonymous
    // classes.
    actionbarBackView.setOnClickListener(null);
    actionbarBackView = null;
    agreeTxt2View.setOnClickListener(null);
    agreeTxt2View = null;
    startView.setOnClickListener(null);
    startView = null;
    agreeTxtView.setOnClickListener(null);
    agreeTxtView = null;
  }
}
