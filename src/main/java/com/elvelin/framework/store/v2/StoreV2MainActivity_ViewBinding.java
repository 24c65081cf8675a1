/*
 * Connects StoreV2MainActivity to its layout. The constructor finds each required view in source,
 * stores the view fields on the activity, and routes clicks on the back button, the search box and
 * the city-name layout to the activity's handler methods. The clicked views are also kept here so
 * unbind can detach their listeners and clear every field it set. Bindings are cleared only once:
 * a second unbind throws.
 */
package com.elvelin.framework.store.v2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvelin.framework.widget.UnScrollableViewPager;
import com.selberix.b2bapp.R;

public class StoreV2MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private StoreV2MainActivity target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View actionbarBackView;

  private View optionSearchView;

  private View cityNameLayoutView;

  @UiThread
  public StoreV2MainActivity_ViewBinding(final StoreV2MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and the description names the field and
    // method for that error.
    view = Utils.findRequiredView(source, R.id.actionbar_back, "field 'actionbar_back' and method 'actionbar_back'");
    target.actionbar_back = Utils.castView(view, R.id.actionbar_back, "field 'actionbar_back'", ImageView.class);
    actionbarBackView = view;
    // The debouncing listener collapses rapid repeated clicks into a single handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionbar_back();
      }
    });
    view = Utils.findRequiredView(source, R.id.option_search, "field 'option_search' and method 'option_search'");
    target.option_search = Utils.castView(view, R.id.option_search, "field 'option_search'", TextView.class);
    optionSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.option_search();
      }
    });
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", UnScrollableViewPager.class);
    target.city_name = Utils.findRequiredViewAsType(source, R.id.city_name, "field 'city_name'", TextView.class);
    // The city-name layout is bound only for its click and is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.city_name_layout, "method 'city_name_layout'");
    cityNameLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.city_name_layout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreV2MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar_back = null;
    target.option_search = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.city_name = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // released activity.
    actionbarBackView.setOnClickListener(null);
    actionbarBackView = null;
    optionSearchView.setOnClickListener(null);
    optionSearchView = null;
    cityNameLayoutView.setOnClickListener(null);
    cityNameLayoutView = null;
  }
}
