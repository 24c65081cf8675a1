/*
 * Wires ThemeStreetActivity to its layout. The constructor fills the title and drawerLayout fields
 * and attaches debounced click listeners that call search() and onFinish(). Both click views are
 * kept so that unbind can detach their listeners and null every reference to the activity's views.
 */
package com.elvelin.framework.themestreet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ThemeStreetActivity_ViewBinding implements Unbinder {
  private ThemeStreetActivity target;

  private View searchView;

  private View closeView;

  @UiThread
  public ThemeStreetActivity_ViewBinding(final ThemeStreetActivity target, View source) {
    this.target = target;

    View view;
    // title resolves through the support library's R imported above, matching the activity's
    // annotation, while the other ids use the app's R. A missing view or wrong type fails here
    // rather than later.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.search, "method 'search'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.search();
      }
    });
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.close, "method 'onFinish'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemeStreetActivity target = this.target;
    // A second unbind is rejected because target was already cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.drawerLayout = null;

    searchView.setOnClickListener(null);
    searchView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
