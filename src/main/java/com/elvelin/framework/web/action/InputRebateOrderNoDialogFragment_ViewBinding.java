/*
 * Wires the dialog's annotated fields and click handlers to views found in the inflated layout.
 * Each required view is looked up by id and assigned to the target. The yes, no and close views
 * get debouncing listeners that call yes(), no() and onClose(). The close view is held only here,
 * as the target has no field for it; unbind clears the target's fields and detaches all three
 * listeners.
 */
package com.elvelin.framework.web.action;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.selberix.b2bapp.R;

public class InputRebateOrderNoDialogFragment_ViewBinding implements Unbinder {
  private InputRebateOrderNoDialogFragment target;

  private View yes;

  private View no;

  private View close;

  @UiThread
  public InputRebateOrderNoDialogFragment_ViewBinding(InputRebateOrderNoDialogFragment target,
      View source) {
    this.target = target;

    // The required lookups throw if the id is absent from the layout, using the quoted description
    // in the message.
    target.ivTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ivTitle, "field 'ivTitle'", ImageView.class);
    View view;
    view = butterknife.internal.Utils.findRequiredView(source, R.id.yes, "field 'yes' and method 'yes'");
    target.yes = view;
    yes = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap on yes submits once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.yes();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.no, "field 'no' and method 'no'");
    target.no = view;
    no = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.no();
      }
    });
    target.contentlayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.contentlayout, "field 'contentlayout'", ViewGroup.class);
    target.et = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.et, "field 'et'", EditText.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.close, "method 'onClose'");
    close = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InputRebateOrderNoDialogFragment target = this.target;
    // unbind may run only once; a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTitle = null;
    target.yes = null;
    target.no = null;
    target.contentlayout = null;
    target.et = null;

    yes.setOnClickListener(null);
    yes = null;
    no.setOnClickListener(null);
    no = null;
    close.setOnClickListener(null);
    close = null;
  }
}
