/*
 * ButterKnife binding that wires the four tappable views of the more-actions dialog to
 * BillDetailMoreDialogFragment's click methods. The constructor looks up each id with
 * findRequiredView, which throws if the layout lacks it. Each view is kept in a field so that
 * unbind can detach its listener later.
 */
package com.elvelin.framework.black_diamond;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class BillDetailMoreDialogFragment_ViewBinding implements Unbinder {
  private BillDetailMoreDialogFragment target;

  private View view2131296760;

  private View view2131296556;

  private View view2131299085;

  private View view2131296856;

  @UiThread
  public BillDetailMoreDialogFragment_ViewBinding(final BillDetailMoreDialogFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    view2131296760 = view;
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so a double
    // tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.billTab, "method 'billTab'");
    view2131296556 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.billTab();
      }
    });
    view = Utils.findRequiredView(source, R.id.record, "method 'record'");
    view2131299085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.record();
      }
    });
    view = Utils.findRequiredView(source, R.id.customServiceTab, "method 'customServiceTab'");
    view2131296856 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.customServiceTab();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind is an error. Clearing target releases the fragment from this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    // Removing the listeners drops the references to the fragment that the anonymous listener
    // classes hold.
    view2131296760.setOnClickListener(null);
    view2131296760 = null;
    view2131296556.setOnClickListener(null);
    view2131296556 = null;
    view2131299085.setOnClickListener(null);
    view2131299085 = null;
    view2131296856.setOnClickListener(null);
    view2131296856 = null;
  }
}
