/*
 * Binds the dialog's five view fields to views in its layout and routes clicks on the confirm,
 * close and select-all views to the dialog's methods through debouncing listeners. The clicked
 * views are kept in fields so unbind can remove each listener and clear every field. Binding must
 * finish before the dialog uses any of these fields, and unbind may run only once.
 */
package com.elvelin.framework.trolley_new;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class TrolleyNewLessPriceDialog_ViewBinding implements Unbinder {
  private TrolleyNewLessPriceDialog target;

  private View confirmView;

  private View closeView;

  private View allView;

  @UiThread
  public TrolleyNewLessPriceDialog_ViewBinding(final TrolleyNewLessPriceDialog target,
      View source) {
    this.target = target;

    View view;
    target.topBar = Utils.findRequiredView(source, R.id.topBar, "field 'topBar'");
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", ImageView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    // The confirm view is both a field and a click target, so it is found once, then cast for the
    // field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    confirmView = view;
    // The debouncing listener drops clicks that come in quick succession, so a double tap does not
    // call confirm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    // Close and select-all only need click handling, so no field of the dialog is set for them.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.all, "method 'all'");
    allView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.all();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TrolleyNewLessPriceDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.check = null;
    target.amount = null;
    target.confirm = null;
    target.rv = null;

    // Removing the listeners drops each anonymous listener's hold on the unbound dialog.
    confirmView.setOnClickListener(null);
    confirmView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    allView.setOnClickListener(null);
    allView = null;
  }
}
