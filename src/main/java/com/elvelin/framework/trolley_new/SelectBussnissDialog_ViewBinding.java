/*
 * Connects SelectBussnissDialog's view fields and click handlers to views found by id, and undoes
 * that on unbind. The constructor looks up the cancel and confirm TextViews and the list, failing
 * if an id is missing or has the wrong type, and wires clicks to the dialog's cancel() and
 * confirm(). unbind clears the target's fields and the listeners it set, and a second call throws
 * IllegalStateException.
 */
package com.elvelin.framework.trolley_new;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class SelectBussnissDialog_ViewBinding implements Unbinder {
  private SelectBussnissDialog target;

  private View cancelView;
  private View confirmView;

  @UiThread
  public SelectBussnissDialog_ViewBinding(final SelectBussnissDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'cancel'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    // A debouncing listener drops taps that come too close after a prior one, so a double tap
    // cannot run cancel() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.confirm();
      }
    });
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectBussnissDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancel = null;
    target.confirm = null;
    target.lv = null;

    // The two views are kept in fields only so their listeners can be detached here.
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
