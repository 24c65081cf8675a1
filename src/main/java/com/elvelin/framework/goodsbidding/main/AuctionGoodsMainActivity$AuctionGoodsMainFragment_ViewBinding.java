/*
 * Binds the auction main fragment's views from its root view. Each required view is looked up by
 * id and stored in a fragment field. The close, rules and my_auction views get debounced click
 * listeners that call the fragment's close, questionAction and goMyAuction. unbind may run only
 * once: it nulls the fragment fields and detaches the three listeners, and a second call throws.
 */
package com.elvelin.framework.goodsbidding.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class AuctionGoodsMainActivity$AuctionGoodsMainFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private AuctionGoodsMainActivity.AuctionGoodsMainFragment target;

  /**
   * Kept apart from the fragment's field so unbind can still detach the listener after
   * target.close has been nulled.
   */
  private View closeView;

  private View rulesView;

  private View myAuctionView;

  @UiThread
  public AuctionGoodsMainActivity$AuctionGoodsMainFragment_ViewBinding(
      final AuctionGoodsMainActivity.AuctionGoodsMainFragment target, View source) {
    this.target = target;

    View view;
    target.topBar = Utils.findRequiredView(source, R.id.topBar, "field 'topBar'");
    // findRequiredView throws if the id is absent from the layout, and the quoted text names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'close'");
    target.close = view;
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    target.choices = Utils.findRequiredView(source, R.id.choices, "field 'choices'");
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rules, "field 'rules' and method 'questionAction'");
    target.rules = view;
    rulesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.questionAction();
      }
    });
    // my_auction binds only a click method and no fragment field, so this binding class is the
    // only holder of that view.
    view = Utils.findRequiredView(source, R.id.my_auction, "method 'goMyAuction'");
    myAuctionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goMyAuction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuctionGoodsMainActivity.AuctionGoodsMainFragment target = this.target;
    // Guards against a double unbind, since every view below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.close = null;
    target.choices = null;
    target.swipeRefresh = null;
    target.rv = null;
    target.rules = null;

    // Listeners are removed before the references are dropped, so a click can no longer reach the
    // fragment.
    closeView.setOnClickListener(null);
    closeView = null;
    rulesView.setOnClickListener(null);
    rulesView = null;
    myAuctionView.setOnClickListener(null);
    myAuctionView = null;
  }
}
