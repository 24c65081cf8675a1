/*
 * Connects views in a source layout to AuctionGoodsDetailNewActivity. It fills three of the
 * activity's fields and routes clicks on four views to the activity's methods through debouncing
 * listeners. It keeps its own references to the clicked views so that unbind can later detach
 * their listeners and clear every reference it set.
 */
package com.elvelin.framework.goodsbidding.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class AuctionGoodsDetailNewActivity_ViewBinding implements Unbinder {
  private AuctionGoodsDetailNewActivity target;

  /**
   * These view fields exist only so unbind can remove the click listeners; the activity itself
   * does not receive them.
   */
  private View buyActionView;

  private View closeView;

  private View shareView;

  private View questionLayoutView;

  @UiThread
  public AuctionGoodsDetailNewActivity_ViewBinding(AuctionGoodsDetailNewActivity target,
      View source) {
    this.target = target;

    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    View view;
    // findRequiredView throws when the id is absent, and the quoted text names the field and
    // method in that error message; the same view is then cast to a TextView field and also given
    // a click handler.
    view = Utils.findRequiredView(source, R.id.buy_action, "field 'buyAction' and method 'buyAction'");
    target.buyAction = Utils.castView(view, R.id.buy_action, "field 'buyAction'", TextView.class);
    buyActionView = view;
    // DebouncingOnClickListener lets repeated taps arriving in quick succession produce a single
    // call to the activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buyAction();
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
    view = Utils.findRequiredView(source, R.id.share, "method 'share'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.question_layout, "method 'questionAction'");
    questionLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.questionAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuctionGoodsDetailNewActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefresh = null;
    target.recyclerView = null;
    target.buyAction = null;

    // Listeners are detached before the view references are dropped so the detached views no
    // longer hold closures pointing at the activity.
    buyActionView.setOnClickListener(null);
    buyActionView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    questionLayoutView.setOnClickListener(null);
    questionLayoutView = null;
  }
}
