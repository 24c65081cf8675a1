/*
 * Connects MyWalletActivity to its inflated layout. The constructor looks up each required view by
 * id, stores it in the activity's matching field, and attaches a DebouncingOnClickListener that
 * forwards clicks to the activity's handler methods. The clicked views are also kept in private
 * fields so that unbind can later remove their listeners. unbind clears every activity field and
 * every listener it set, and may be called only once.
 */
package com.elvelin.framework.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MyWalletActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which treats that as the sign that bindings are already gone.
   */
  private MyWalletActivity target;

  /**
   * These private references exist so unbind can detach listeners, including on views such as back
   * that have no field in the activity.
   */
  private View redBagUsageView;

  private View goldTicketUsageView;

  private View backView;

  private View balanceLayoutView;

  private View scoreLayoutView;

  private View couponLayoutView;

  private View customServiceTabView;

  @UiThread
  public MyWalletActivity_ViewBinding(final MyWalletActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field when the view is missing or of the wrong
    // type, so layout changes fail here during binding rather than as later null dereferences.
    target.customPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.customPtrFrameLayout, "field 'customPtrFrameLayout'", PtrFrameLayout.class);
    target.balance = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balance'", TextView.class);
    target.coupon = Utils.findRequiredViewAsType(source, R.id.coupon, "field 'coupon'", TextView.class);
    target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", TextView.class);
    target.gold_ticket_amount = Utils.findRequiredViewAsType(source, R.id.gold_ticket_amount, "field 'gold_ticket_amount'", TextView.class);
    target.gold_ticket_info = Utils.findRequiredViewAsType(source, R.id.gold_ticket_info, "field 'gold_ticket_info'", TextView.class);
    // Views that are both a field and a click target are found once, with a description naming
    // both. They are then stored in the activity field and in the private field.
    view = Utils.findRequiredView(source, R.id.gold_ticket_usage, "field 'gold_ticket_usage' and method 'goldTicket'");
    target.gold_ticket_usage = view;
    goldTicketUsageView = view;
    // DebouncingOnClickListener drops further clicks until the current one has been posted, so a
    // fast double tap runs goldTicket once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goldTicket();
      }
    });
    target.red_bag_amount = Utils.findRequiredViewAsType(source, R.id.red_bag_amount, "field 'red_bag_amount'", TextView.class);
    target.red_bag_info = Utils.findRequiredViewAsType(source, R.id.red_bag_info, "field 'red_bag_info'", TextView.class);
    view = Utils.findRequiredView(source, R.id.red_bag_usage, "field 'red_bag_usage' and method 'redBag'");
    target.red_bag_usage = view;
    redBagUsageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.redBag();
      }
    });
    target.vip = Utils.findRequiredViewAsType(source, R.id.vip, "field 'vip'", ListView.class);
    // back has no activity field, so only the private reference and the listener are set.
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.balance_layout, "method 'balance'");
    balanceLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.balance();
      }
    });
    view = Utils.findRequiredView(source, R.id.score_layout, "method 'score'");
    scoreLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.score();
      }
    });
    view = Utils.findRequiredView(source, R.id.coupon_layout, "method 'coupon'");
    couponLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.coupon();
      }
    });
    view = Utils.findRequiredView(source, R.id.customServiceTab, "method 'customService'");
    customServiceTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.customService();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyWalletActivity target = this.target;
    // A second unbind throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customPtrFrameLayout = null;
    target.balance = null;
    target.coupon = null;
    target.score = null;
    target.gold_ticket_amount = null;
    target.gold_ticket_info = null;
    target.gold_ticket_usage = null;
    target.red_bag_amount = null;
    target.red_bag_info = null;
    target.red_bag_usage = null;
    target.vip = null;

    // Listeners are detached as well as dropped, so the views, if still alive, no longer call into
    // the activity.
    goldTicketUsageView.setOnClickListener(null);
    goldTicketUsageView = null;
    redBagUsageView.setOnClickListener(null);
    redBagUsageView = null;
    backView.setOnClickListener(null);
    backView = null;
    balanceLayoutView.setOnClickListener(null);
    balanceLayoutView = null;
    scoreLayoutView.setOnClickListener(null);
    scoreLayoutView = null;
    couponLayoutView.setOnClickListener(null);
    couponLayoutView = null;
    customServiceTabView.setOnClickListener(null);
    customServiceTabView = null;
  }
}
