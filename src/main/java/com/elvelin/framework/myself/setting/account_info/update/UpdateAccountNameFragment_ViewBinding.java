/*
 * Binds UpdateAccountNameFragment's etName and forwards its afterTextChanged events to
 * onNameChanged through a TextWatcher; the other two watcher methods do nothing. The watcher and
 * view are kept so that unbind can remove that exact listener.
 */
package com.elvelin.framework.myself.setting.account_info.update;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class UpdateAccountNameFragment_ViewBinding implements Unbinder {
  private UpdateAccountNameFragment fragment;

  private TextWatcher watcher;

  private View nameView;

  @UiThread
  public UpdateAccountNameFragment_ViewBinding(final UpdateAccountNameFragment fragment,
      View source) {
    this.fragment = fragment;

    View view;
    // One lookup serves both the field and the listener, and castView then checks that the view is
    // an EditText.
    view = Utils.findRequiredView(source, R.id.etName, "field 'etName' and method 'onNameChanged'");
    fragment.etName = Utils.castView(view, R.id.etName, "field 'etName'", EditText.class);
    nameView = view;
    watcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable editable) {
        fragment.onNameChanged(editable);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }
    };
    ((TextView) view).addTextChangedListener(watcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateAccountNameFragment fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this field first is what makes a second unbind throw IllegalStateException.
    this.fragment = null;

    fragment.etName = null;

    ((TextView) nameView).removeTextChangedListener(watcher);
    watcher = null;
    nameView = null;
  }
}
