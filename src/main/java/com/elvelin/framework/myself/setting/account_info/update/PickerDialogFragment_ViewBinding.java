/*
 * Binds a PickerDialogFragment's title text, close and confirm buttons and picker view from an
 * inflated view tree. Clicks on close and confirm go to the fragment's close() and confirm()
 * methods through debounced listeners. unbind() clears every field the constructor set and
 * detaches both listeners, and it can succeed only once.
 */
package com.elvelin.framework.myself.setting.account_info.update;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;


public class PickerDialogFragment_ViewBinding implements Unbinder {
  private PickerDialogFragment target;

  /**
   * Kept apart from the target's fields so that unbind can still reach the view to remove its
   * click listener after the target reference is dropped.
   */
  private View viewConfirm;

  private View viewClose;

  @UiThread
  public PickerDialogFragment_ViewBinding(final PickerDialogFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    // One lookup serves both the field cast below and the click listener, so the field and the
    // listener always refer to the same view.
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.close, "field 'close' and method 'close'");
    target.close = Utils.castView(view, com.selberix.b2bapp.R.id.close, "field 'close'", TextView.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, com.selberix.b2bapp.R.id.confirm, "field 'confirm'", TextView.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    target.pv = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.pv, "field 'pv'", CustomPickerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PickerDialogFragment target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.close = null;
    target.confirm = null;
    target.pv = null;

    // Removing the listeners drops the anonymous listeners' hold on the fragment, which they
    // capture as target.
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
