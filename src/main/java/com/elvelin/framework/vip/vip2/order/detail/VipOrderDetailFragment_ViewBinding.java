/*
 * Wires a VipOrderDetailFragment to its layout. The constructor looks up each widget by id, stores
 * it in the fragment's matching field, and attaches debounced click listeners to the close and
 * call views. unbind reverses this: it nulls every field and detaches both listeners. It may be
 * called only once, after construction.
 */
package com.elvelin.framework.vip.vip2.order.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class VipOrderDetailFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private VipOrderDetailFragment target;

  /**
   * Kept only so unbind can remove the click listener set in the constructor; callView serves the
   * same purpose for the call button.
   */
  private View closeView;

  private View callView;

  /**
   * Must run on the UI thread with the fragment's inflated view as source. Any missing id or wrong
   * view type throws here, and the message names the affected field.
   */
  @UiThread
  public VipOrderDetailFragment_ViewBinding(final VipOrderDetailFragment target, View source) {
    this.target = target;

    // One local is reused for both clickable views; each is saved into its own field before the
    // local is overwritten.
    View view;
    target.orderNoTv = Utils.findRequiredViewAsType(source, R.id.order_no, "field 'orderNoTv'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.introduction = Utils.findRequiredViewAsType(source, R.id.introduction, "field 'introduction'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.cancleTime = Utils.findRequiredViewAsType(source, R.id.cancleTime, "field 'cancleTime'", TextView.class);
    target.day = Utils.findRequiredViewAsType(source, R.id.day, "field 'day'", TextView.class);
    target.startTime = Utils.findRequiredViewAsType(source, R.id.startTime, "field 'startTime'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.endTime, "field 'endTime'", TextView.class);
    target.completeTime = Utils.findRequiredViewAsType(source, R.id.completeTime, "field 'completeTime'", TextView.class);
    target.addr = Utils.findRequiredViewAsType(source, R.id.addr, "field 'addr'", TextView.class);
    target.contact = Utils.findRequiredViewAsType(source, R.id.contact, "field 'contact'", TextView.class);
    // returnInfo is looked up as a plain View, not cast to TextView, so no type check is made for
    // it.
    target.returnInfo = Utils.findRequiredView(source, R.id.returnInfo, "field 'returnInfo'");
    target.returnTime = Utils.findRequiredViewAsType(source, R.id.returnTime, "field 'returnTime'", TextView.class);
    target.logisticsNo = Utils.findRequiredViewAsType(source, R.id.logisticsNo, "field 'logisticsNo'", TextView.class);
    target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", TextView.class);
    target.logisticInfo = Utils.findRequiredViewAsType(source, R.id.logisticInfo, "field 'logisticInfo'", TextView.class);
    // vendorLogo and image are Fresco SimpleDraweeViews and are checked for that type.
    target.vendorLogo = Utils.findRequiredViewAsType(source, R.id.vendor_logo, "field 'vendorLogo'", SimpleDraweeView.class);
    target.vendorName = Utils.findRequiredViewAsType(source, R.id.vendor_name, "field 'vendorName'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.spec = Utils.findRequiredViewAsType(source, R.id.spec, "field 'spec'", TextView.class);
    target.num = Utils.findRequiredViewAsType(source, R.id.num, "field 'num'", TextView.class);
    target.expPrice = Utils.findRequiredViewAsType(source, R.id.expPrice, "field 'expPrice'", TextView.class);
    target.postPrice = Utils.findRequiredViewAsType(source, R.id.postPrice, "field 'postPrice'", TextView.class);
    target.pay_info = Utils.findRequiredViewAsType(source, R.id.pay_info, "field 'pay_info'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.depositTitle = Utils.findRequiredViewAsType(source, R.id.depositTitle, "field 'depositTitle'", TextView.class);
    target.deposit = Utils.findRequiredViewAsType(source, R.id.deposit, "field 'deposit'", TextView.class);
    // The two ListViews are bound like the text fields; no adapter is attached to them here.
    target.payLv = Utils.findRequiredViewAsType(source, R.id.payLv, "field 'payLv'", ListView.class);
    target.addServiceLv = Utils.findRequiredViewAsType(source, R.id.addServiceLv, "field 'addServiceLv'", ListView.class);
    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
    target.action0 = Utils.findRequiredViewAsType(source, R.id.action0, "field 'action0'", TextView.class);
    target.action1 = Utils.findRequiredViewAsType(source, R.id.action1, "field 'action1'", TextView.class);
    target.action2 = Utils.findRequiredViewAsType(source, R.id.action2, "field 'action2'", TextView.class);
    // The description names the handler method, so a missing close view reports "method
    // 'onFinish'" in its error.
    view = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
    closeView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a rapid double tap calls onFinish once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target here is the final constructor parameter, not this.target, so the listener keeps
        // reaching the fragment after unbind clears the field. Removing the listener in unbind is
        // what stops it.
        target.onFinish();
      }
    });
    view = Utils.findRequiredView(source, R.id.call, "method 'call'");
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.call();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local first lets the field be nulled before the widgets are cleared through the
    // local.
    VipOrderDetailFragment target = this.target;
    // A second call throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every widget field lets the old view hierarchy be released even while the fragment
    // object lives on.
    target.orderNoTv = null;
    target.state = null;
    target.info = null;
    target.introduction = null;
    target.time = null;
    target.cancleTime = null;
    target.day = null;
    target.startTime = null;
    target.endTime = null;
    target.completeTime = null;
    target.addr = null;
    target.contact = null;
    target.returnInfo = null;
    target.returnTime = null;
    target.logisticsNo = null;
    target.remark = null;
    target.logisticInfo = null;
    target.vendorLogo = null;
    target.vendorName = null;
    target.image = null;
    target.name = null;
    target.price = null;
    target.spec = null;
    target.num = null;
    target.expPrice = null;
    target.postPrice = null;
    target.pay_info = null;
    target.total = null;
    target.depositTitle = null;
    target.deposit = null;
    target.payLv = null;
    target.addServiceLv = null;
    target.action = null;
    target.action0 = null;
    target.action1 = null;
    target.action2 = null;

    // Listeners are detached before their view references are dropped; otherwise a click on a
    // retained view would still call into the fragment.
    closeView.setOnClickListener(null);
    closeView = null;
    callView.setOnClickListener(null);
    callView = null;
  }
}
