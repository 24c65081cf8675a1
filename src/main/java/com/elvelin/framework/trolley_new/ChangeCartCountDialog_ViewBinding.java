/*
 * Connects ChangeCartCountDialog's fields and click handlers to views in its inflated layout. The
 * constructor finds each required view by id, assigns it to the dialog's field, and routes clicks
 * on cancel, confirm, minus and add to the matching dialog method. unbind later clears those
 * fields and listeners.
 */
package com.elvelin.framework.trolley_new;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.selberix.b2bapp.R;

public class ChangeCartCountDialog_ViewBinding implements Unbinder {
  private ChangeCartCountDialog target;

  /**
   * These are kept so unbind can remove the click listeners; num has no listener, so it needs no
   * such field.
   */
  private View cancelView;
  private View confirmView;
  private View minusView;
  private View addView;

  @UiThread
  public ChangeCartCountDialog_ViewBinding(final ChangeCartCountDialog target, View source) {
    this.target = target;

    View view;
    // The description string goes into the error raised when the id is missing from the layout.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'cancel'");
    target.cancel = butterknife.internal.Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap runs
    // the handler once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = butterknife.internal.Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.minus, "field 'minus' and method 'minus'");
    target.minus = view;
    minusView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.minus();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.add, "field 'add' and method 'add'");
    target.add = view;
    addView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.add();
      }
    });
    target.num = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.num, "field 'num'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeCartCountDialog target = this.target;
    // A second unbind throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancel = null;
    target.confirm = null;
    target.minus = null;
    target.add = null;
    target.num = null;

    // Listeners are removed as well as fields cleared, so the views no longer hold references to
    // the dialog.
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    minusView.setOnClickListener(null);
    minusView = null;
    addView.setOnClickListener(null);
    addView = null;
  }
}
