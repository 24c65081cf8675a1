/*
 * Wires BillDetailActivity's views and clicks: the constructor finds each required view in source
 * and stores it in the activity's field. For clickable views it also installs a debounced listener
 * that calls an activity method. Two views share each paging action: last and left both call
 * left(), and next and right both call right(). The clickable views are also kept in this object's
 * own fields, so unbind can strip their listeners after nulling the activity's fields; unbind may
 * run only once.
 */
package com.elvelin.framework.black_diamond;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class BillDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private BillDetailActivity target;

  /**
   * Each of these holds a view that got a listener, so unbind can clear it; back, the three amount
   * layouts and more have no activity field and are reachable only here.
   */
  private View lastView;

  private View leftView;

  private View rightView;

  private View nextView;

  private View info2View;

  private View actionView;

  private View customServiceTabView;

  private View backView;

  private View vip19ShouldPayLayoutView;

  private View returnAmountLayoutView;

  private View payedAmountLayoutView;

  private View moreView;

  @UiThread
  public BillDetailActivity_ViewBinding(BillDetailActivity target, View source) {
    this.target = target;

    // Scratch variable reused for every view that needs both a field and a listener.
    View view;
    // Any required view missing from source makes the constructor throw, naming the field or
    // method in the message.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", PtrFrameLayout.class);
    target.loadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    view = Utils.findRequiredView(source, R.id.last, "field 'last' and method 'left'");
    target.last = view;
    lastView = view;
    // DebouncingOnClickListener drops further clicks arriving in the same frame, so a quick double
    // tap runs one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The listener captures target, so the view keeps the activity reachable until unbind
        // clears the listener.
        target.left();
      }
    });
    // left, right and info use android.support.v4.R ids, unlike the rest, which use the app's R.
    view = Utils.findRequiredView(source, android.support.v4.R.id.left, "field 'left' and method 'left'");
    // The view is found once as a plain View for the listener and then cast to TextView for the
    // field; castView throws if it is another class.
    target.left = Utils.castView(view, android.support.v4.R.id.left, "field 'left'", TextView.class);
    leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.left();
      }
    });
    // middle only gets a field; it has no click handler.
    target.middle = Utils.findRequiredViewAsType(source, R.id.middle, "field 'middle'", TextView.class);
    view = Utils.findRequiredView(source, android.support.v4.R.id.right, "field 'right' and method 'right'");
    target.right = Utils.castView(view, android.support.v4.R.id.right, "field 'right'", TextView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.right();
      }
    });
    // next is the second trigger for right() and is stored untyped, like last.
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'right'");
    target.next = view;
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.right();
      }
    });
    target.content = Utils.findRequiredView(source, R.id.content, "field 'content'");
    target.vip19_should_pay_left = Utils.findRequiredViewAsType(source, R.id.vip19_should_pay_left, "field 'vip19_should_pay_left'", TextView.class);
    target.extra = Utils.findRequiredViewAsType(source, R.id.extra, "field 'extra'", ImageView.class);
    target.content2 = Utils.findRequiredView(source, R.id.content2, "field 'content2'");
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'info'", TextView.class);
    // info2 clicks call overChargeInfo(); like action and customServiceTab, it is both a field and
    // a listener view.
    view = Utils.findRequiredView(source, R.id.info2, "field 'info2' and method 'overChargeInfo'");
    target.info2 = Utils.castView(view, R.id.info2, "field 'info2'", TextView.class);
    info2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.overChargeInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.action, "field 'action' and method 'pay'");
    target.action = Utils.castView(view, R.id.action, "field 'action'", TextView.class);
    actionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.pay();
      }
    });
    view = Utils.findRequiredView(source, R.id.customServiceTab, "field 'customServiceTab' and method 'customServiceTab'");
    target.customServiceTab = Utils.castView(view, R.id.customServiceTab, "field 'customServiceTab'", TextView.class);
    customServiceTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.customServiceTab();
      }
    });
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    target.vip19_should_pay = Utils.findRequiredViewAsType(source, R.id.vip19_should_pay, "field 'vip19_should_pay'", TextView.class);
    target.return_amount = Utils.findRequiredViewAsType(source, R.id.return_amount, "field 'return_amount'", TextView.class);
    target.payed_amount = Utils.findRequiredViewAsType(source, R.id.payed_amount, "field 'payed_amount'", TextView.class);
    target.period = Utils.findRequiredViewAsType(source, R.id.period, "field 'period'", TextView.class);
    target.bill_date = Utils.findRequiredViewAsType(source, R.id.bill_date, "field 'bill_date'", TextView.class);
    target.last_day = Utils.findRequiredViewAsType(source, R.id.last_day, "field 'last_day'", TextView.class);
    // From here on the views get only a listener: their description names just a method, and the
    // activity gets no reference to them.
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.back();
      }
    });
    // The vip19_should_pay_layout, return_amount_layout and payed_amount_layout wrappers call
    // billContent(), returnRecord() and payRecord(); the amount TextViews inside them were bound
    // above as fields.
    view = Utils.findRequiredView(source, R.id.vip19_should_pay_layout, "method 'billContent'");
    vip19ShouldPayLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.billContent();
      }
    });
    view = Utils.findRequiredView(source, R.id.return_amount_layout, "method 'returnRecord'");
    returnAmountLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.returnRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.payed_amount_layout, "method 'payRecord'");
    payedAmountLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.payRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.more, "method 'more'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.more();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BillDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so any later unbind throws at the check above.
    this.target = null;

    // Drops the activity's references to its views; the view objects themselves are left as they
    // are.
    target.swipeRefreshLayout = null;
    target.loadingView = null;
    target.last = null;
    target.left = null;
    target.middle = null;
    target.right = null;
    target.next = null;
    target.content = null;
    target.vip19_should_pay_left = null;
    target.extra = null;
    target.content2 = null;
    target.iv = null;
    target.tv = null;
    target.info = null;
    target.info2 = null;
    target.action = null;
    target.customServiceTab = null;
    target.tv2 = null;
    target.vip19_should_pay = null;
    target.return_amount = null;
    target.payed_amount = null;
    target.period = null;
    target.bill_date = null;
    target.last_day = null;

    // Removing each listener breaks the path from the views to the captured activity; these view
    // fields are then nulled, so they must not be used after unbind.
    lastView.setOnClickListener(null);
    lastView = null;
    leftView.setOnClickListener(null);
    leftView = null;
    rightView.setOnClickListener(null);
    rightView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    info2View.setOnClickListener(null);
    info2View = null;
    actionView.setOnClickListener(null);
    actionView = null;
    customServiceTabView.setOnClickListener(null);
    customServiceTabView = null;
    backView.setOnClickListener(null);
    backView = null;
    vip19ShouldPayLayoutView.setOnClickListener(null);
    vip19ShouldPayLayoutView = null;
    returnAmountLayoutView.setOnClickListener(null);
    returnAmountLayoutView = null;
    payedAmountLayoutView.setOnClickListener(null);
    payedAmountLayoutView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
