/*
 * Binds the order confirmation screen. The constructor looks up every required view in source,
 * casts each one to its field type on the target fragment, and attaches debounced click listeners
 * for confirm, the two shop areas and close. unbind reverses this and may run only once: it nulls
 * every field on the target and removes those four listeners, so the fields are null again
 * afterwards.
 */
package com.elvelin.framework.shopping_new.order_comfirm.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

/**
 * Ties OrderConfirmFragment's view fields and click handlers to the views of ui_order_confirm.
 * shops_layout and shop_layout both call target.changeShop().
 */
public class OrderConfirmFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. It is set to null on unbind, which is how a repeated
   * unbind is detected.
   */
  private OrderConfirmFragment target;

  /**
   * These references are kept only so unbind can remove their click listeners. close has no field
   * on the target, so closeView is the only handle to that view.
   */
  private View confirmView;
  private View shopsLayoutView;
  private View shopLayoutView;
  private View closeView;

  /**
   * Every lookup goes through the findRequired helpers, which throw if an id is missing from
   * source and use the quoted description in the message. A layout that lacks any of these ids
   * fails here rather than later with a null field.
   */
  @UiThread
  public OrderConfirmFragment_ViewBinding(final OrderConfirmFragment target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener, so the same instance is stored
    // in the field and remembered for unbind.
    View view;
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    // castView checks that the found view is a TextView before storing it. A different widget type
    // under this id throws here instead of failing later in the fragment.
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    confirmView = view;
    // The debouncing listener drops extra clicks that arrive before the main thread re-enables
    // clicking, so a quick double tap reaches confirm() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    target.address_layout = Utils.findRequiredView(source, R.id.address_layout, "field 'address_layout'");
    // findRequiredViewAsType combines the lookup and the cast for fields that need no listener.
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.shops_layout, "field 'shops_layout' and method 'changeShop'");
    // shops_layout is stored as a ViewGroup, while shop_layout below is kept as a plain View with
    // no cast.
    target.shops_layout = Utils.castView(view, R.id.shops_layout, "field 'shops_layout'", ViewGroup.class);
    shopsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeShop();
      }
    });
    target.products_price = Utils.findRequiredViewAsType(source, R.id.products_price, "field 'products_price'", TextView.class);
    target.postage_amount = Utils.findRequiredViewAsType(source, R.id.postage_amount, "field 'postage_amount'", TextView.class);
    target.coupon_amount = Utils.findRequiredViewAsType(source, R.id.coupon_amount, "field 'coupon_amount'", TextView.class);
    target.balance_amount = Utils.findRequiredViewAsType(source, R.id.balance_amount, "field 'balance_amount'", TextView.class);
    target.gold_ticket_amount = Utils.findRequiredViewAsType(source, R.id.gold_ticket_amount, "field 'gold_ticket_amount'", TextView.class);
    target.ecoupon_amount = Utils.findRequiredViewAsType(source, R.id.ecoupon_amount, "field 'ecoupon_amount'", TextView.class);
    target.pay_price = Utils.findRequiredViewAsType(source, R.id.pay_price, "field 'pay_price'", TextView.class);
    target.coupon_layout = Utils.findRequiredViewAsType(source, R.id.coupon_layout, "field 'coupon_layout'", ViewGroup.class);
    target.balance_layout = Utils.findRequiredViewAsType(source, R.id.balance_layout, "field 'balance_layout'", ViewGroup.class);
    target.gold_ticket_layout = Utils.findRequiredViewAsType(source, R.id.gold_ticket_layout, "field 'gold_ticket_layout'", ViewGroup.class);
    target.ecoupon_layout = Utils.findRequiredViewAsType(source, R.id.ecoupon_layout, "field 'ecoupon_layout'", ViewGroup.class);
    target.coupon_info = Utils.findRequiredViewAsType(source, R.id.coupon_info, "field 'coupon_info'", TextView.class);
    target.balance_info = Utils.findRequiredViewAsType(source, R.id.balance_info, "field 'balance_info'", TextView.class);
    target.balance_cb = Utils.findRequiredViewAsType(source, R.id.balance_cb, "field 'balance_cb'", CheckBox.class);
    target.gold_ticket_info = Utils.findRequiredViewAsType(source, R.id.gold_ticket_info, "field 'gold_ticket_info'", TextView.class);
    target.ecoupon_info = Utils.findRequiredViewAsType(source, R.id.ecoupon_info, "field 'ecoupon_info'", TextView.class);
    target.balance_tv = Utils.findRequiredViewAsType(source, R.id.balance_tv, "field 'balance_tv'", TextView.class);
    target.coupon_usage = Utils.findRequiredViewAsType(source, R.id.coupon_usage, "field 'coupon_usage'", TextView.class);
    target.gold_ticket_usage = Utils.findRequiredViewAsType(source, R.id.gold_ticket_usage, "field 'gold_ticket_usage'", TextView.class);
    target.ecoupon_usage = Utils.findRequiredViewAsType(source, R.id.ecoupon_usage, "field 'ecoupon_usage'", TextView.class);
    target.stage_v3_layout = Utils.findRequiredView(source, R.id.stage_v3_layout, "field 'stage_v3_layout'");
    target.stage_v3_name_layout = Utils.findRequiredViewAsType(source, R.id.stage_v3_name_layout, "field 'stage_v3_name_layout'", ViewGroup.class);
    target.stage_v3_name = Utils.findRequiredViewAsType(source, R.id.stage_v3_name, "field 'stage_v3_name'", TextView.class);
    target.stage_v3_info_layout = Utils.findRequiredViewAsType(source, R.id.stage_v3_info_layout, "field 'stage_v3_info_layout'", ViewGroup.class);
    target.stage_v3_info = Utils.findRequiredViewAsType(source, R.id.stage_v3_info, "field 'stage_v3_info'", TextView.class);
    target.stage_v3_ico = Utils.findRequiredViewAsType(source, R.id.stage_v3_ico, "field 'stage_v3_ico'", ImageView.class);
    target.stage_v3_container = Utils.findRequiredViewAsType(source, R.id.stage_v3_container, "field 'stage_v3_container'", ViewGroup.class);
    target.delivery = Utils.findRequiredViewAsType(source, R.id.delivery, "field 'delivery'", TextView.class);
    target.shop_name = Utils.findRequiredViewAsType(source, R.id.shop_name, "field 'shop_name'", TextView.class);
    target.shop_info = Utils.findRequiredViewAsType(source, R.id.shop_info, "field 'shop_info'", TextView.class);
    target.shop_address = Utils.findRequiredViewAsType(source, R.id.shop_address, "field 'shop_address'", TextView.class);
    target.delivery_address = Utils.findRequiredViewAsType(source, R.id.delivery_address, "field 'delivery_address'", TextView.class);
    target.carrier = Utils.findRequiredViewAsType(source, R.id.carrier, "field 'carrier'", TextView.class);
    target.groupon_play_layout = Utils.findRequiredView(source, R.id.groupon_play_layout, "field 'groupon_play_layout'");
    target.delivery_layout = Utils.findRequiredView(source, R.id.delivery_layout, "field 'delivery_layout'");
    view = Utils.findRequiredView(source, R.id.shop_layout, "field 'shop_layout' and method 'changeShop'");
    target.shop_layout = view;
    shopLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeShop();
      }
    });
    target.receiver_layout_1 = Utils.findRequiredView(source, R.id.receiver_layout_1, "field 'receiver_layout_1'");
    target.receiver_layout_2 = Utils.findRequiredView(source, R.id.receiver_layout_2, "field 'receiver_layout_2'");
    // The field name infoTv differs from its id, R.id.info, so renaming either side must keep this
    // line in step.
    target.infoTv = Utils.findRequiredViewAsType(source, R.id.info, "field 'infoTv'", TextView.class);
    // receiver is the only EditText bound here.
    target.receiver = Utils.findRequiredViewAsType(source, R.id.receiver, "field 'receiver'", EditText.class);
    // Bound for its click only: the target has no close field, so unbind clears just the listener.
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
    // Copied to a local because the field is cleared before the views are released.
    OrderConfirmFragment target = this.target;
    // Bindings can be cleared only once. A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field first means any later unbind sees null and throws, even if this call
    // stops partway.
    this.target = null;

    // Nulling the fields drops the fragment's references to the view tree, so the views can be
    // collected while the fragment lives on.
    target.container = null;
    target.progress = null;
    target.confirm = null;
    target.empty = null;
    target.address_layout = null;
    target.address = null;
    target.name = null;
    target.phone = null;
    target.shops_layout = null;
    target.products_price = null;
    target.postage_amount = null;
    target.coupon_amount = null;
    target.balance_amount = null;
    target.gold_ticket_amount = null;
    target.ecoupon_amount = null;
    target.pay_price = null;
    target.coupon_layout = null;
    target.balance_layout = null;
    target.gold_ticket_layout = null;
    target.ecoupon_layout = null;
    target.coupon_info = null;
    target.balance_info = null;
    target.balance_cb = null;
    target.gold_ticket_info = null;
    target.ecoupon_info = null;
    target.balance_tv = null;
    target.coupon_usage = null;
    target.gold_ticket_usage = null;
    target.ecoupon_usage = null;
    target.stage_v3_layout = null;
    target.stage_v3_name_layout = null;
    target.stage_v3_name = null;
    target.stage_v3_info_layout = null;
    target.stage_v3_info = null;
    target.stage_v3_ico = null;
    target.stage_v3_container = null;
    target.delivery = null;
    target.shop_name = null;
    target.shop_info = null;
    target.shop_address = null;
    target.delivery_address = null;
    target.carrier = null;
    target.groupon_play_layout = null;
    target.delivery_layout = null;
    target.shop_layout = null;
    target.receiver_layout_1 = null;
    target.receiver_layout_2 = null;
    target.infoTv = null;
    target.receiver = null;

    // Each listener holds the target through its anonymous class, so removing the listeners also
    // releases the fragment from these views. They are removed before the references are dropped,
    // since afterwards they could no longer be reached.
    confirmView.setOnClickListener(null);
    confirmView = null;
    shopsLayoutView.setOnClickListener(null);
    shopsLayoutView = null;
    shopLayoutView.setOnClickListener(null);
    shopLayoutView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
