/*
 * Connects a MyBiddingGoodsListActivity's swipeRefresh, mainRecycleView and defaultLayout fields
 * to views found under a source view, and routes taps on default_layout and close to defaultAction
 * and close. The clickable views are kept so that unbind can remove their listeners after it nulls
 * the activity's fields and drops the target.
 */
package com.elvelin.framework.goodsbidding.activity;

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
   * This field and closeView are kept only so that unbind can detach their click listeners.
   */
  private View defaultLayoutView;

  private View closeView;

  @UiThread
  public MyBiddingGoodsListActivity_ViewBinding(MyBiddingGoodsListActivity target, View source) {
    this.target = target;

    View view;
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.mainRecycleView = Utils.findRequiredViewAsType(source, R.id.main_recycle_view, "field 'mainRecycleView'", RecyclerView.class);
    // This view is looked up once, cast to LinearLayout for the field, and kept uncast for unbind.
    // A wrong widget type for this id makes the cast throw.
    view = Utils.findRequiredView(source, R.id.default_layout, "field 'defaultLayout' and method 'defaultAction'");
    target.defaultLayout = Utils.castView(view, R.id.default_layout, "field 'defaultLayout'", LinearLayout.class);
    defaultLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.defaultAction();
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
  }

  @Override
  @CallSuper
  public void unbind() {
    MyBiddingGoodsListActivity target = this.target;
    // A second unbind call hits this guard and throws, because the target was cleared by the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefresh = null;
    target.mainRecycleView = null;
    target.defaultLayout = null;

    // The listeners capture the activity, so clearing them drops the views' hold on it.
    defaultLayoutView.setOnClickListener(null);
    defaultLayoutView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
