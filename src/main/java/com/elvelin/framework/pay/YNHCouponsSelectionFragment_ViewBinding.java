/*
 * Connects a YNHCouponsSelectionFragment to its inflated layout. The constructor looks up each
 * required view, stores it in the fragment's fields, and routes tab, confirm, close and cancel
 * clicks to the fragment's methods through debouncing listeners. unbind undoes this once: it nulls
 * the fragment fields and removes every listener. It keeps its own references to all clickable
 * views, so it can detach listeners even from close and cancel, which have no fragment field.
 */
package com.elvelin.framework.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

/**
 * Binds the title, tabs, list and confirm fields and the tab, close, confirm and cancel clicks.
 */
public class YNHCouponsSelectionFragment_ViewBinding implements Unbinder {
  private YNHCouponsSelectionFragment target;

  private View tab1View;
  private View tab2View;
  private View confirmView;
  private View closeView;
  private View cancelView;

  /**
   * Must run on the UI thread after inflation; findRequiredView throws if an id is missing, naming
   * the field or method in its message.
   */
  @UiThread
  public YNHCouponsSelectionFragment_ViewBinding(final YNHCouponsSelectionFragment target, View source) {
    this.target = target;

    View view;
    // The title is found by the support library's title id, not an app id, so the layout must use
    // that id.
    target.title = Utils.findRequiredViewAsType(source, android.support.v4.R.id.title, "field 'title'", TextView.class);
    target.tabLayout = Utils.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    view = Utils.findRequiredView(source, R.id.tab1, "field 'tab1' and method 'tab1'");
    target.tab1 = view;
    tab1View = view;
    // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable runs, so a
    // fast double tap calls tab1 only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tab1();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab2, "field 'tab2' and method 'tab2'");
    target.tab2 = view;
    tab2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tab2();
      }
    });
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = view;
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    // Close and cancel are click targets only; the fragment has no field for them, so only this
    // class holds the view.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    YNHCouponsSelectionFragment target = this.target;
    // Bindings can be cleared only once. A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so any later call hits the guard above.
    this.target = null;

    target.title = null;
    target.tabLayout = null;
    target.tab1 = null;
    target.tab2 = null;
    target.lv = null;
    target.confirm = null;

    // Removing the listeners drops the anonymous classes' references to the fragment, so these
    // views stop holding it.
    tab1View.setOnClickListener(null);
    tab1View = null;
    tab2View.setOnClickListener(null);
    tab2View = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
