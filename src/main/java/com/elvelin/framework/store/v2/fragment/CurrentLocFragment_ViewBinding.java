/*
 * Binds the location fragment's views by id into its fields and routes clicks on the located-city
 * label to its loc_city method through a debouncing listener. unbind clears those fields and that
 * listener, and a second unbind throws IllegalStateException.
 */
package com.elvelin.framework.store.v2.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvelin.framework.widget.SideBar;
import com.selberix.b2bapp.R;

public class CurrentLocFragment_ViewBinding implements Unbinder {
  private CurrentLocFragment target;

  /**
   * Kept only so unbind can detach the click listener after the fragment's own field has been
   * nulled.
   */
  private View locCityView;

  @UiThread
  public CurrentLocFragment_ViewBinding(final CurrentLocFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this field-and-method description when the id is absent, so a
    // layout that drops the view fails at bind time.
    view = Utils.findRequiredView(source, R.id.loc_city, "field 'loc_city' and method 'loc_city'");
    target.loc_city = Utils.castView(view, R.id.loc_city, "field 'loc_city'", TextView.class);
    locCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loc_city();
      }
    });
    target.select_city = Utils.findRequiredViewAsType(source, R.id.select_city, "field 'select_city'", TextView.class);
    target.grid_browse_city = Utils.findRequiredViewAsType(source, R.id.grid_browse_city, "field 'grid_browse_city'", GridLayout.class);
    target.grid_hot_city = Utils.findRequiredViewAsType(source, R.id.grid_hot_city, "field 'grid_hot_city'", GridLayout.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.sideBar, "field 'sideBar'", SideBar.class);
    target.dialog = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'dialog'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CurrentLocFragment target = this.target;
    // target doubles as the bound flag and is null only after unbind has run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loc_city = null;
    target.select_city = null;
    target.grid_browse_city = null;
    target.grid_hot_city = null;
    target.sideBar = null;
    target.dialog = null;

    locCityView.setOnClickListener(null);
    locCityView = null;
  }
}
