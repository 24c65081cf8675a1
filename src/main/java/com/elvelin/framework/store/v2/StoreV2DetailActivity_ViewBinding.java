/*
 * Connects the detail activity's layout views to its fields and click methods, and detaches them
 * again. The constructor looks up each view in source, failing with a message naming the field or
 * method when an id is missing or has the wrong type. It also installs debouncing click listeners
 * that forward to the activity. The clickable views are kept in fields so unbind can remove their
 * listeners after clearing the activity's fields, and target is nulled so a second unbind is
 * rejected.
 */
package com.elvelin.framework.store.v2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class StoreV2DetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already gone.
   */
  private StoreV2DetailActivity target;

  /**
   * Kept only so unbind can detach their click listeners.
   */
  private View sellerLayoutView;
  private View recyclerViewView;
  private View selectView;
  private View actionbarBackView;
  private View askSellerView;
  private View telLayoutView;
  private View addressLayoutView;

  /**
   * Must run on the UI thread with source as the inflated layout; every required view must exist
   * there.
   */
  @UiThread
  public StoreV2DetailActivity_ViewBinding(StoreV2DetailActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.llyt_dots = Utils.findRequiredViewAsType(source, R.id.llyt_dots, "field 'llyt_dots'", LinearLayout.class);
    target.store_name = Utils.findRequiredViewAsType(source, R.id.store_name, "field 'store_name'", TextView.class);
    target.spec_layout = Utils.findRequiredViewAsType(source, R.id.spec_layout, "field 'spec_layout'", LinearLayout.class);
    target.spec = Utils.findRequiredViewAsType(source, R.id.spec, "field 'spec'", TextView.class);
    // seller_layout is both a field and a click source; together with the list view and ask_seller
    // it is one of three views that all call ask_seller.
    view = Utils.findRequiredView(source, R.id.seller_layout, "field 'seller_layout' and method 'ask_seller'");
    target.seller_layout = Utils.castView(view, R.id.seller_layout, "field 'seller_layout'", LinearLayout.class);
    sellerLayoutView = view;
    // DebouncingOnClickListener drops a click that follows too closely on an earlier one, so a
    // double tap calls the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ask_seller();
      }
    });
    view = Utils.findRequiredView(source, android.R.id.list, "field 'mRecyclerView' and method 'ask_seller'");
    target.mRecyclerView = Utils.castView(view, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    recyclerViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ask_seller();
      }
    });
    target.time = Utils.findRequiredViewAsType(source, android.support.v4.R.id.time, "field 'time'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.tel = Utils.findRequiredViewAsType(source, R.id.tel, "field 'tel'", TextView.class);
    target.service_layout = Utils.findRequiredViewAsType(source, R.id.service_layout, "field 'service_layout'", LinearLayout.class);
    target.grid_service = Utils.findRequiredViewAsType(source, R.id.grid_service, "field 'grid_service'", GridLayout.class);
    view = Utils.findRequiredView(source, R.id.select, "field 'select' and method 'select'");
    target.select = Utils.castView(view, R.id.select, "field 'select'", TextView.class);
    selectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.select();
      }
    });
    // actionbar_back and ask_seller are click-only bindings with no matching field in the
    // activity.
    view = Utils.findRequiredView(source, R.id.actionbar_back, "method 'actionbar_back'");
    actionbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.actionbar_back();
      }
    });
    view = Utils.findRequiredView(source, R.id.ask_seller, "method 'ask_seller'");
    askSellerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ask_seller();
      }
    });
    view = Utils.findRequiredView(source, R.id.tel_layout, "method 'tel_layout'");
    telLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tel_layout();
      }
    });
    view = Utils.findRequiredView(source, R.id.address_layout, "method 'address_layout'");
    addressLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.address_layout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreV2DetailActivity target = this.target;
    // Unbinding an already cleared binding throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields stops it from holding the views after unbinding.
    target.mViewPager = null;
    target.llyt_dots = null;
    target.store_name = null;
    target.spec_layout = null;
    target.spec = null;
    target.seller_layout = null;
    target.mRecyclerView = null;
    target.time = null;
    target.distance = null;
    target.address = null;
    target.tel = null;
    target.service_layout = null;
    target.grid_service = null;
    target.select = null;

    // Each listener is removed before its view reference is dropped, so these views no longer call
    // back into the activity.
    sellerLayoutView.setOnClickListener(null);
    sellerLayoutView = null;
    recyclerViewView.setOnClickListener(null);
    recyclerViewView = null;
    selectView.setOnClickListener(null);
    selectView = null;
    actionbarBackView.setOnClickListener(null);
    actionbarBackView = null;
    askSellerView.setOnClickListener(null);
    askSellerView = null;
    telLayoutView.setOnClickListener(null);
    telLayoutView = null;
    addressLayoutView.setOnClickListener(null);
    addressLayoutView = null;
  }
}
