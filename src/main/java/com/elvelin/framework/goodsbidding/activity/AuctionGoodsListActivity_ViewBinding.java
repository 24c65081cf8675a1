/*
 * Connects an AuctionGoodsListActivity's topBar, swipeRefresh, mainRecycleView and defaultLayout
 * fields to views found under a source view. It also routes clicks on defaultLayout, close and
 * my_auction to the activity's handlers. The clickable views are kept here so that unbind can
 * detach their listeners after clearing the fields and the target.
 */
package com.elvelin.framework.goodsbidding.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class AuctionGoodsListActivity_ViewBinding implements Unbinder {
  private AuctionGoodsListActivity target;

  private View defaultLayoutView;

  private View closeView;

  private View myAuctionView;

  @UiThread
  public AuctionGoodsListActivity_ViewBinding(AuctionGoodsListActivity target, View source) {
    this.target = target;

    View view;
    // A lookup throws if the layout lacks the id. topBar and defaultLayout are kept as plain Views
    // with no cast.
    target.topBar = Utils.findRequiredView(source, R.id.topBar, "field 'topBar'");
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.mainRecycleView = Utils.findRequiredViewAsType(source, R.id.main_recycle_view, "field 'mainRecycleView'", RecyclerView.class);
    // The default_layout view is both the defaultLayout field and the click source that triggers a
    // reload, so it is looked up only once.
    view = Utils.findRequiredView(source, R.id.default_layout, "field 'defaultLayout' and method 'defaultLayoutAction'");
    target.defaultLayout = view;
    defaultLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.defaultLayoutAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_auction, "method 'goMyAuction'");
    myAuctionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goMyAuction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuctionGoodsListActivity target = this.target;
    // unbind works once. A repeat call throws instead of clearing the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.swipeRefresh = null;
    target.mainRecycleView = null;
    target.defaultLayout = null;

    // The listeners capture the activity, so removing them stops these views from keeping it
    // reachable after unbind.
    defaultLayoutView.setOnClickListener(null);
    defaultLayoutView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    myAuctionView.setOnClickListener(null);
    myAuctionView = null;
  }
}
