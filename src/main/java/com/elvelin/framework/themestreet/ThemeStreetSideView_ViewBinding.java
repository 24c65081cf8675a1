/*
 * Wires a ThemeStreetSideView to its layout. It looks up the filter grid, the minimum and maximum
 * inputs and a progress bar by id and stores them on the target, then attaches click handlers that
 * forward the close, confirm and reset buttons to the target's methods. unbind reverses this by
 * clearing those fields and listeners, and may run only once per binding.
 */
package com.elvelin.framework.themestreet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class ThemeStreetSideView_ViewBinding implements Unbinder {
  private ThemeStreetSideView target;

  /**
   * Kept so unbind can detach the listener; the target itself holds no reference to these buttons.
   */
  private View filterCloseView;

  private View confirmView;

  private View resetView;

  @UiThread
  public ThemeStreetSideView_ViewBinding(final ThemeStreetSideView target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the quoted field if the id is absent or the
    // view has the wrong type.
    target.filterGridLayout = Utils.findRequiredViewAsType(source, R.id.filter_grid, "field 'filterGridLayout'", GridLayout.class);
    target.etFilterMin = Utils.findRequiredViewAsType(source, R.id.filter_min, "field 'etFilterMin'", EditText.class);
    target.etFilterMax = Utils.findRequiredViewAsType(source, R.id.filter_max, "field 'etFilterMax'", EditText.class);
    target.salePolicyProgressBar = Utils.findRequiredViewAsType(source, R.id.salePolicyProgressBar, "field 'salePolicyProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.filter_close, "method 'onFilterCloseClick'");
    filterCloseView = view;
    // Debounced, so a quick burst of taps reaches onFilterCloseClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onFilterConfirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterConfirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.reset, "method 'onFilterReset'");
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterReset();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemeStreetSideView target = this.target;
    // Clearing target first makes a second call throw rather than touch views it already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterGridLayout = null;
    target.etFilterMin = null;
    target.etFilterMax = null;
    target.salePolicyProgressBar = null;

    filterCloseView.setOnClickListener(null);
    filterCloseView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    resetView.setOnClickListener(null);
    resetView = null;
  }
}
