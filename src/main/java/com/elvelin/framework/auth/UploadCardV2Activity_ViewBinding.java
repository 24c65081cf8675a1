/*
 * Connects UploadCardV2Activity to its layout. The constructor looks up each required view by id,
 * casts it into the activity's field, and attaches debounced click listeners that call the
 * activity's handlers. The front and back images share their handlers with their labels, so either
 * view of a pair starts the same side. The clicked views are kept in private fields so unbind can
 * detach their listeners. unbind also clears every bound field and may run only once.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class UploadCardV2Activity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; nulled by unbind, which marks the binding as cleared.
   */
  private UploadCardV2Activity target;

  private View viewIdcardFront;

  private View viewIdcardBack;

  private View viewIdcardFrontClick;

  private View viewIdcardBackClick;

  private View viewNext;

  private View viewActionbarBack;

  /**
   * Must run on the UI thread. A missing id or wrong view type makes the lookup throw, with the
   * description string naming the field or method.
   */
  @UiThread
  public UploadCardV2Activity_ViewBinding(UploadCardV2Activity target, View source) {
    this.target = target;

    View view;
    target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
    target.auth_step = Utils.findRequiredViewAsType(source, R.id.auth_step, "field 'auth_step'", ImageView.class);
    target.llyt_idcard = Utils.findRequiredViewAsType(source, R.id.llyt_idcard, "field 'llyt_idcard'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.idcard_front, "field 'idcard_front' and method 'idcard_front'");
    target.idcard_front = Utils.castView(view, R.id.idcard_front, "field 'idcard_front'", SimpleDraweeView.class);
    viewIdcardFront = view;
    // The debouncing listener ignores clicks that arrive before it re-enables itself on the main
    // thread, so a fast double tap calls idcard_front once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.idcard_front();
      }
    });
    view = Utils.findRequiredView(source, R.id.idcard_back, "field 'idcard_back' and method 'idcard_back'");
    target.idcard_back = Utils.castView(view, R.id.idcard_back, "field 'idcard_back'", SimpleDraweeView.class);
    viewIdcardBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.idcard_back();
      }
    });
    // The label shares the image's handler.
    view = Utils.findRequiredView(source, R.id.idcard_front_click, "field 'idcard_front_click' and method 'idcard_front'");
    target.idcard_front_click = Utils.castView(view, R.id.idcard_front_click, "field 'idcard_front_click'", TextView.class);
    viewIdcardFrontClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.idcard_front();
      }
    });
    view = Utils.findRequiredView(source, R.id.idcard_back_click, "field 'idcard_back_click' and method 'idcard_back'");
    target.idcard_back_click = Utils.castView(view, R.id.idcard_back_click, "field 'idcard_back_click'", TextView.class);
    viewIdcardBackClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.idcard_back();
      }
    });
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.id_card_number = Utils.findRequiredViewAsType(source, R.id.id_card_number, "field 'id_card_number'", EditText.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'next'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", TextView.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.next();
      }
    });
    // The back button is only a click target, so no activity field receives it.
    view = Utils.findRequiredView(source, R.id.actionbar_back, "method 'actionbar_back'");
    viewActionbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.actionbar_back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadCardV2Activity target = this.target;
    // A second call is rejected because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar_title = null;
    target.auth_step = null;
    target.llyt_idcard = null;
    target.idcard_front = null;
    target.idcard_back = null;
    target.idcard_front_click = null;
    target.idcard_back_click = null;
    target.name = null;
    target.id_card_number = null;
    target.next = null;

    // Removing the listeners drops the callbacks' references to the activity.
    viewIdcardFront.setOnClickListener(null);
    viewIdcardFront = null;
    viewIdcardBack.setOnClickListener(null);
    viewIdcardBack = null;
    viewIdcardFrontClick.setOnClickListener(null);
    viewIdcardFrontClick = null;
    viewIdcardBackClick.setOnClickListener(null);
    viewIdcardBackClick = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewActionbarBack.setOnClickListener(null);
    viewActionbarBack = null;
  }
}
