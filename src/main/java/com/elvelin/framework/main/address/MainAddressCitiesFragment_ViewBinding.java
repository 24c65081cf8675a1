/*
 * Connects MainAddressCitiesFragment to its layout. lv gets the R.id.lv ListView, and a click on
 * the R.id.close view calls the fragment's onBack. The close view is kept so unbind can remove its
 * listener and drop both references. Calling unbind a second time throws IllegalStateException.
 */
package com.elvelin.framework.main.address;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class MainAddressCitiesFragment_ViewBinding implements Unbinder {
  private MainAddressCitiesFragment target;

  private View closeButton;

  @UiThread
  public MainAddressCitiesFragment_ViewBinding(final MainAddressCitiesFragment target,
      View source) {
    this.target = target;

    View view;
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    // Throws when the layout has no R.id.close view. The quoted text names the bound method in
    // that error.
    view = Utils.findRequiredView(source, R.id.close, "method 'onBack'");
    closeButton = view;
    // The debouncing listener filters out rapid repeat clicks before doClick forwards to onBack.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainAddressCitiesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv = null;

    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
