/*
 * Connects OrderDetailFragment's annotated fields to the views in a given root, and
 * ButterKnife.bind(this, view) in the fragment resolves to this class. The constructor looks up
 * each id in source, checks its type, stores it into the target field, and attaches a click
 * listener to iv_left that calls onFinish. unbind reverses this: it nulls every field, removes
 * that listener and drops the target. A second unbind call throws.
 */
package com.elvelin.framework.myshop.order.management.rebate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvelin.framework.widget.FixedListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class OrderDetailFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which also marks the binding as used up.
   */
  private OrderDetailFragment target;

  /**
   * Kept only so unbind can detach the click listener from the same view it was set on.
   */
  private View ivLeftView;

  @UiThread
  public OrderDetailFragment_ViewBinding(final OrderDetailFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_left, "field 'ivLeft' and method 'onFinish'");
    // castView throws if the found view is not an ImageView, so a layout change of the view type
    // fails here at bind time rather than later.
    target.ivLeft = Utils.castView(view, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    ivLeftView = view;
    // DebouncingOnClickListener filters out repeated rapid clicks, so onFinish is not called
    // several times in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFinish();
      }
    });
    // Each lookup combines the find and the type check; the target field's declared type decides
    // the class passed.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rebateOrderDetailState = Utils.findRequiredViewAsType(source, R.id.rebateOrderDetailState, "field 'rebateOrderDetailState'", TextView.class);
    target.rebateTotal = Utils.findRequiredViewAsType(source, R.id.rebateTotal, "field 'rebateTotal'", TextView.class);
    target.order_paystyle = Utils.findRequiredViewAsType(source, R.id.order_paystyle, "field 'order_paystyle'", TextView.class);
    target.order_detail_order_no = Utils.findRequiredViewAsType(source, R.id.order_detail_order_no, "field 'order_detail_order_no'", TextView.class);
    target.order_detail_state = Utils.findRequiredViewAsType(source, R.id.order_detail_state, "field 'order_detail_state'", TextView.class);
    target.order_detail_time = Utils.findRequiredViewAsType(source, R.id.order_detail_time, "field 'order_detail_time'", TextView.class);
    target.order_detail_shopamount = Utils.findRequiredViewAsType(source, R.id.order_detail_shopamount, "field 'order_detail_shopamount'", TextView.class);
    target.hf_stylename = Utils.findRequiredViewAsType(source, R.id.hf_stylename, "field 'hf_stylename'", TextView.class);
    target.order_stage = Utils.findRequiredViewAsType(source, R.id.order_stage, "field 'order_stage'", TextView.class);
    target.pay_fs = Utils.findRequiredViewAsType(source, R.id.pay_fs, "field 'pay_fs'", TextView.class);
    target.pay_shifu = Utils.findRequiredViewAsType(source, R.id.pay_shifu, "field 'pay_shifu'", TextView.class);
    target.order_kefu = Utils.findRequiredViewAsType(source, R.id.order_kefu, "field 'order_kefu'", TextView.class);
    target.order_cancel = Utils.findRequiredViewAsType(source, R.id.order_cancel, "field 'order_cancel'", TextView.class);
    target.order_pay = Utils.findRequiredViewAsType(source, R.id.order_pay, "field 'order_pay'", TextView.class);
    target.order_yingshou = Utils.findRequiredViewAsType(source, R.id.order_yingshou, "field 'order_yingshou'", TextView.class);
    target.order_fx = Utils.findRequiredViewAsType(source, R.id.order_fx, "field 'order_fx'", TextView.class);
    target.order_state = Utils.findRequiredViewAsType(source, R.id.order_state, "field 'order_state'", ImageView.class);
    target.hf_img = Utils.findRequiredViewAsType(source, R.id.hf_img, "field 'hf_img'", SimpleDraweeView.class);
    target.rebateLayout = Utils.findRequiredViewAsType(source, R.id.rebateLayout, "field 'rebateLayout'", ViewGroup.class);
    target.linear_address = Utils.findRequiredViewAsType(source, R.id.linear_address, "field 'linear_address'", LinearLayout.class);
    target.linear_invoice = Utils.findRequiredViewAsType(source, R.id.linear_invoice, "field 'linear_invoice'", LinearLayout.class);
    target.linear_pay = Utils.findRequiredViewAsType(source, R.id.linear_pay, "field 'linear_pay'", LinearLayout.class);
    target.linear_yunfei = Utils.findRequiredViewAsType(source, R.id.linear_yunfei, "field 'linear_yunfei'", LinearLayout.class);
    target.linear_stage = Utils.findRequiredViewAsType(source, R.id.linear_stage, "field 'linear_stage'", LinearLayout.class);
    target.linear_pay2 = Utils.findRequiredViewAsType(source, R.id.linear_pay2, "field 'linear_pay2'", LinearLayout.class);
    target.linear_freight = Utils.findRequiredViewAsType(source, R.id.linear_freight, "field 'linear_freight'", LinearLayout.class);
    target.linear_ys = Utils.findRequiredViewAsType(source, R.id.linear_ys, "field 'linear_ys'", LinearLayout.class);
    target.linear_fx = Utils.findRequiredViewAsType(source, R.id.linear_fx, "field 'linear_fx'", LinearLayout.class);
    // Fields declared as plain View need no type check, so findRequiredView is used without a
    // cast.
    target.content = Utils.findRequiredView(source, R.id.content, "field 'content'");
    target.content2 = Utils.findRequiredView(source, R.id.content2, "field 'content2'");
    target.listView = Utils.findRequiredViewAsType(source, R.id.orderlist, "field 'listView'", FixedListView.class);
    target.loadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailFragment target = this.target;
    // target is nulled before the fields are cleared, so a second unbind call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its references to the old view tree.
    target.ivLeft = null;
    target.tvTitle = null;
    target.rebateOrderDetailState = null;
    target.rebateTotal = null;
    target.order_paystyle = null;
    target.order_detail_order_no = null;
    target.order_detail_state = null;
    target.order_detail_time = null;
    target.order_detail_shopamount = null;
    target.hf_stylename = null;
    target.order_stage = null;
    target.pay_fs = null;
    target.pay_shifu = null;
    target.order_kefu = null;
    target.order_cancel = null;
    target.order_pay = null;
    target.order_yingshou = null;
    target.order_fx = null;
    target.order_state = null;
    target.hf_img = null;
    target.rebateLayout = null;
    target.linear_address = null;
    target.linear_invoice = null;
    target.linear_pay = null;
    target.linear_yunfei = null;
    target.linear_stage = null;
    target.linear_pay2 = null;
    target.linear_freight = null;
    target.linear_ys = null;
    target.linear_fx = null;
    target.content = null;
    target.content2 = null;
    target.listView = null;
    target.loadingView = null;

    // The listener holds a reference to the fragment; removing it before dropping ivLeftView stops
    // a click on the old view from calling onFinish.
    ivLeftView.setOnClickListener(null);
    ivLeftView = null;
  }
}
