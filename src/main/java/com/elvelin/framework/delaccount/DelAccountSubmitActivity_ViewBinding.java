/*
 * Binds DelAccountSubmitActivity's views by id, assigning its fields and routing each clickable
 * view to the matching activity method. The constructor does all of the binding. unbind undoes it
 * once, clearing the activity's fields and removing the click listeners, and a second call throws.
 */
package com.elvelin.framework.delaccount;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

/**
 * Holds the target until unbind, which sets it to null.
 */
public class DelAccountSubmitActivity_ViewBinding implements Unbinder {
  private DelAccountSubmitActivity target;

  /**
   * The clicked views are kept separately so unbind can remove their listeners after the activity
   * fields are cleared.
   */
  private View idcardFrontView;

  private View idcardBackView;

  private View idcardFrontClickView;

  private View idcardBackClickView;

  private View nextView;

  private View actionbarBackView;

  @UiThread
  public DelAccountSubmitActivity_ViewBinding(DelAccountSubmitActivity target, View source) {
    this.target = target;

    target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
    target.llyt_idcard = Utils.findRequiredViewAsType(source, R.id.llyt_idcard, "field 'llyt_idcard'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.idcard_front, "field 'idcard_front' and method 'idcard_front'");
    target.idcard_front = Utils.castView(view, R.id.idcard_front, "field 'idcard_front'", SimpleDraweeView.class);
    idcardFrontView = view;
    // DebouncingOnClickListener drops a click that arrives while a previous debounced click is
    // still blocking, so a quick double tap calls the activity method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.idcard_front();
      }
    });
    view = Utils.findRequiredView(source, R.id.idcard_back, "field 'idcard_back' and method 'idcard_back'");
    target.idcard_back = Utils.castView(view, R.id.idcard_back, "field 'idcard_back'", SimpleDraweeView.class);
    idcardBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.idcard_back();
      }
    });
    view = Utils.findRequiredView(source, R.id.idcard_front_click, "field 'idcard_front_click' and method 'idcard_front_click'");
    target.idcard_front_click = Utils.castView(view, R.id.idcard_front_click, "field 'idcard_front_click'", TextView.class);
    idcardFrontClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.idcard_front_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.idcard_back_click, "field 'idcard_back_click' and method 'idcard_back_click'");
    target.idcard_back_click = Utils.castView(view, R.id.idcard_back_click, "field 'idcard_back_click'", TextView.class);
    idcardBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.idcard_back_click();
      }
    });
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.id_card_number = Utils.findRequiredViewAsType(source, R.id.id_card_number, "field 'id_card_number'", EditText.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'next'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", TextView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
    // actionbar_back has no field in the activity; only its click method is bound.
    view = Utils.findRequiredView(source, R.id.actionbar_back, "method 'actionbar_back'");
    actionbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionbar_back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DelAccountSubmitActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the binding no longer refers to the activity.
    this.target = null;

    target.actionbar_title = null;
    target.llyt_idcard = null;
    target.idcard_front = null;
    target.idcard_back = null;
    target.idcard_front_click = null;
    target.idcard_back_click = null;
    target.name = null;
    target.id_card_number = null;
    target.next = null;

    // Removing each listener stops the views from keeping the activity reachable through the
    // anonymous listener classes.
    idcardFrontView.setOnClickListener(null);
    idcardFrontView = null;
    idcardBackView.setOnClickListener(null);
    idcardBackView = null;
    idcardFrontClickView.setOnClickListener(null);
    idcardFrontClickView = null;
    idcardBackClickView.setOnClickListener(null);
    idcardBackClickView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    actionbarBackView.setOnClickListener(null);
    actionbarBackView = null;
  }
}
