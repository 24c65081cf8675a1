/*
 * Connects the footer holder's contact field to updateContact. A TextWatcher forwards each
 * afterTextChanged to the holder, and its before and on callbacks do nothing. No holder field is
 * assigned; the view and watcher are kept only so unbind can detach that watcher.
 */
package com.elvelin.framework.myself.setting.advice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class AdvicePicsAdapter$FooterHolder_ViewBinding implements Unbinder {
  private AdvicePicsAdapter.FooterHolder target;

  private View contactView;
  /**
   * removeTextChangedListener needs this same instance, so it is stored rather than rebuilt.
   */
  private TextWatcher contactWatcher;

  @UiThread
  public AdvicePicsAdapter$FooterHolder_ViewBinding(final AdvicePicsAdapter.FooterHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.contacttxt, "method 'updateContact'");
    contactView = view;
    contactWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
        target.updateContact(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {

      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {

      }
    };
    ((TextView) view).addTextChangedListener(contactWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ((TextView) contactView).removeTextChangedListener(contactWatcher);
    contactWatcher = null;
    contactView = null;
  }
}
