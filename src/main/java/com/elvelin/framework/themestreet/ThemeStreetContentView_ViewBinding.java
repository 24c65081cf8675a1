/*
 * Binds ThemeStreetContentView's pull-to-refresh frame, RecyclerView and network-error layout.
 * Debounced taps on the refresh view are routed to initData(), the same method a filter confirm
 * reaches through the activity, so the retry control and the filter share one reload path.
 */
package com.elvelin.framework.themestreet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class ThemeStreetContentView_ViewBinding implements Unbinder {
  private ThemeStreetContentView target;

  private View refreshView;

  @UiThread
  public ThemeStreetContentView_ViewBinding(final ThemeStreetContentView target, View source) {
    this.target = target;

    View view;
    // Each field lookup requires the view to exist with the given type, so a layout missing one
    // fails as soon as the binding is created.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", PtrFrameLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.netExceptionLayout = Utils.findRequiredView(source, R.id.netExceptionLayout, "field 'netExceptionLayout'");
    view = Utils.findRequiredView(source, R.id.refresh, "method 'initData'");
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.initData();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemeStreetContentView target = this.target;
    // Unbinding twice throws. Afterwards the refresh view has no listener and the fragment's bound
    // fields are null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.rv = null;
    target.netExceptionLayout = null;

    refreshView.setOnClickListener(null);
    refreshView = null;
  }
}
