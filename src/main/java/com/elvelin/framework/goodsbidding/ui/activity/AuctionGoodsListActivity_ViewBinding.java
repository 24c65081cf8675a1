/*
 * Connects AuctionGoodsListActivity to its layout: the constructor fills topBar, swipeRefresh,
 * mainRecycleView and defaultLayout from source, and routes debounced clicks on the placeholder
 * and the close view to the activity; unbind reverses all of this, once.
 */
package com.elvelin.framework.goodsbidding.ui.activity;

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

  @UiThread
  public AuctionGoodsListActivity_ViewBinding(final AuctionGoodsListActivity target,
      View source) {
    this.target = target;

    target.topBar = Utils.findRequiredView(source, R.id.topBar, "field 'topBar'");
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.mainRecycleView = Utils.findRequiredViewAsType(source, R.id.main_recycle_view, "field 'mainRecycleView'", RecyclerView.class);
    View view;
    // The placeholder view serves as both the field and the click target, so one lookup feeds
    // both, and its listener calls defaultLayoutAction.
    view = Utils.findRequiredView(source, R.id.default_layout, "field 'defaultLayout' and method 'defaultLayoutAction'");
    target.defaultLayout = view;
    defaultLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.defaultLayoutAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuctionGoodsListActivity target = this.target;
    // A second unbind throws, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.swipeRefresh = null;
    target.mainRecycleView = null;
    target.defaultLayout = null;

    // Listeners are removed after the fields are nulled, using the copies kept here, because each
    // listener captures the activity.
    defaultLayoutView.setOnClickListener(null);
    defaultLayoutView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
