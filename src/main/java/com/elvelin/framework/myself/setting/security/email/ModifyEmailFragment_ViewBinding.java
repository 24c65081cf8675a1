/*
 * Wires ModifyEmailFragment to its layout for ButterKnife. The constructor looks up each view by
 * id, stores the typed ones in the fragment's fields, and attaches listeners that forward edits
 * and clicks to the fragment's handlers. It keeps its own reference to every view and watcher it
 * attached, so that unbind can detach them and clear the fragment's fields. A binding can be
 * unbound once only.
 */
package com.elvelin.framework.myself.setting.security.email;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class ModifyEmailFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is what makes a second unbind fail.
   */
  private ModifyEmailFragment target;

  private View etEmailView;
  private TextWatcher etEmailWatcher;
  private View etCodeView;
  private TextWatcher etCodeWatcher;
  private View codeActionView;
  private View modifyView;
  private View closeView;

  @UiThread
  public ModifyEmailFragment_ViewBinding(final ModifyEmailFragment target, View source) {
    this.target = target;

    View view;
    // The description names the field and the handler, so a missing or mistyped view yields a
    // readable error from findRequiredView.
    view = Utils.findRequiredView(source, R.id.etEmail, "field 'etEmail' and method 'onEmailChanged'");
    target.etEmail = Utils.castView(view, R.id.etEmail, "field 'etEmail'", EditText.class);
    etEmailView = view;
    // Only afterTextChanged forwards, matching the AFTER_TEXT_CHANGED callback the fragment asks
    // for; the other two methods exist because TextWatcher requires them.
    etEmailWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onEmailChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(etEmailWatcher);
    view = Utils.findRequiredView(source, R.id.etCode, "field 'etCode' and method 'onCodeChanged'");
    target.etCode = Utils.castView(view, R.id.etCode, "field 'etCode'", EditText.class);
    etCodeView = view;
    etCodeWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onCodeChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(etCodeWatcher);
    view = Utils.findRequiredView(source, R.id.codeAction, "field 'codeAction' and method 'codeAction'");
    target.codeAction = Utils.castView(view, R.id.codeAction, "field 'codeAction'", TextView.class);
    codeActionView = view;
    // The debouncing listener suppresses a repeated click that arrives right after one is handled,
    // so a double tap does not send two code requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.codeAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.modify, "field 'modify' and method 'modify'");
    target.modify = Utils.castView(view, R.id.modify, "field 'modify'", TextView.class);
    modifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modify();
      }
    });
    // The close view has no fragment field, so only its listener is bound here and only that
    // listener is cleared in unbind.
    view = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyEmailFragment target = this.target;
    // Clearing target first turns a repeated unbind into an IllegalStateException rather than a
    // second pass over nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled, and the listeners are then removed, so the fragment no longer holds
    // the views and the views no longer call into the fragment.
    target.etEmail = null;
    target.etCode = null;
    target.codeAction = null;
    target.modify = null;

    ((TextView) etEmailView).removeTextChangedListener(etEmailWatcher);
    etEmailWatcher = null;
    etEmailView = null;
    ((TextView) etCodeView).removeTextChangedListener(etCodeWatcher);
    etCodeWatcher = null;
    etCodeView = null;
    codeActionView.setOnClickListener(null);
    codeActionView = null;
    modifyView.setOnClickListener(null);
    modifyView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
