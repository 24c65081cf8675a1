/*
 * Binds the near-store fragment's views: a scroll view, a RecyclerView under the platform list id,
 * three header areas with names and icons, and an empty-state layout with icon and text. Clicks on
 * the three header areas call headerview, headerview2 and headerview3 through debouncing
 * listeners, which ignore rapid repeat taps. unbind nulls every bound field, detaches all three
 * listeners and throws IllegalStateException if it is called twice.
 */
package com.elvelin.framework.store.v2.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class NearStoreFragment_ViewBinding implements Unbinder {
  private NearStoreFragment target;

  /**
   * Each of these three fields holds a clicked view only so unbind can remove its listener.
   */
  private View headerviewView;

  private View headerview3View;

  private View headerview2View;

  @UiThread
  public NearStoreFragment_ViewBinding(final NearStoreFragment target, View source) {
    this.target = target;

    View view;
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", NestedScrollView.class);
    // The RecyclerView is found under android.R.id.list rather than an app id.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.headerview_layout = Utils.findRequiredViewAsType(source, R.id.headerview_layout, "field 'headerview_layout'", LinearLayout.class);
    target.headerview_parent = Utils.findRequiredViewAsType(source, R.id.headerview_parent, "field 'headerview_parent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.headerview, "field 'headerview' and method 'headerview'");
    target.headerview = Utils.castView(view, R.id.headerview, "field 'headerview'", LinearLayout.class);
    headerviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.headerview();
      }
    });
    target.area_name = Utils.findRequiredViewAsType(source, R.id.area_name, "field 'area_name'", TextView.class);
    target.area_icon = Utils.findRequiredViewAsType(source, R.id.area_icon, "field 'area_icon'", ImageView.class);
    target.area_name2 = Utils.findRequiredViewAsType(source, R.id.area_name2, "field 'area_name2'", TextView.class);
    target.area_icon2 = Utils.findRequiredViewAsType(source, R.id.area_icon2, "field 'area_icon2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.headerview3, "field 'headerview3' and method 'headerview3'");
    target.headerview3 = Utils.castView(view, R.id.headerview3, "field 'headerview3'", LinearLayout.class);
    headerview3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.headerview3();
      }
    });
    target.area_name3 = Utils.findRequiredViewAsType(source, R.id.area_name3, "field 'area_name3'", TextView.class);
    target.area_icon3 = Utils.findRequiredViewAsType(source, R.id.area_icon3, "field 'area_icon3'", ImageView.class);
    target.empty_layout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'empty_layout'", LinearLayout.class);
    target.empty_ico = Utils.findRequiredViewAsType(source, R.id.empty_ico, "field 'empty_ico'", ImageView.class);
    target.empty_txt = Utils.findRequiredViewAsType(source, R.id.empty_txt, "field 'empty_txt'", TextView.class);
    // headerview2 is looked up only to attach its click handler. No fragment field receives it,
    // which is why unbind nulls no headerview2 field.
    view = Utils.findRequiredView(source, R.id.headerview2, "method 'headerview2'");
    headerview2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.headerview2();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NearStoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw before the fields are touched again.
    this.target = null;

    target.scrollview = null;
    target.mRecyclerView = null;
    target.headerview_layout = null;
    target.headerview_parent = null;
    target.headerview = null;
    target.area_name = null;
    target.area_icon = null;
    target.area_name2 = null;
    target.area_icon2 = null;
    target.headerview3 = null;
    target.area_name3 = null;
    target.area_icon3 = null;
    target.empty_layout = null;
    target.empty_ico = null;
    target.empty_txt = null;

    // Listeners are detached through the views kept in this object, since the fragment's matching
    // fields are already null at this point.
    headerviewView.setOnClickListener(null);
    headerviewView = null;
    headerview3View.setOnClickListener(null);
    headerview3View = null;
    headerview2View.setOnClickListener(null);
    headerview2View = null;
  }
}
