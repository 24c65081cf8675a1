/*
 * Binds the activity's views with ButterKnife. The constructor looks up three required views in
 * source, assigns them to the activity's fields, and connects default_layout and close to
 * defaultAction and close through debouncing click listeners. unbind reverses all of this.
 */
package com.elvelin.framework.goodsbidding.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class MyBiddingGoodsListActivity_ViewBinding implements Unbinder {
  private MyBiddingGoodsListActivity target;

  /**
   * Kept so that unbind can remove the click listeners it set.
   */
  private View viewDefaultLayout;

  private View viewClose;

  @UiThread
  public MyBiddingGoodsListActivity_ViewBinding(final MyBiddingGoodsListActivity target,
      View source) {
    this.target = target;

    View view;
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.mainRecycleView = Utils.findRequiredViewAsType(source, R.id.main_recycle_view, "field 'mainRecycleView'", RecyclerView.class);
    // default_layout is looked up once, then cast for the field and reused for the click listener.
    view = Utils.findRequiredView(source, R.id.default_layout, "field 'defaultLayout' and method 'defaultAction'");
    target.defaultLayout = Utils.castView(view, R.id.default_layout, "field 'defaultLayout'", LinearLayout.class);
    viewDefaultLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.defaultAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  /**
   * target is nulled first, so a second call throws IllegalStateException. Clearing the listeners
   * drops their hold on the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    MyBiddingGoodsListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefresh = null;
    target.mainRecycleView = null;
    target.defaultLayout = null;

    viewDefaultLayout.setOnClickListener(null);
    viewDefaultLayout = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
