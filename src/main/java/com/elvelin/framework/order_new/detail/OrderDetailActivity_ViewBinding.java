/*
 * Connects the views of an order-detail screen's layout to fields of an OrderDetailActivity, sends
 * their taps to its methods, and later undoes both links. The constructor looks up each id under
 * the source view, casts it to the field's type, and stores it on the target. For each clickable
 * view it also keeps its own reference and attaches a debounced listener that calls one target
 * method. unbind() may run only once after construction: it nulls the target's view fields, then
 * strips the listeners through those kept references. Some methods are reached from two views, and
 * three views are bound for clicks only, with no target field.
 */
package com.elvelin.framework.order_new.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Implementing Unbinder lets the owner hold this object and call unbind() when the views go away;
 * until then the instance keeps the activity in target.
 */
public class OrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by the first unbind(); a null here is how a second unbind()
   * call is detected.
   */
  private OrderDetailActivity target;

  /**
   * Each of the 24 fields from here down holds a view that was given a click listener, so unbind()
   * can remove it. They are needed because the target's matching fields are nulled first, and
   * three of these views have no target field at all.
   */
  private View actionbarBackView;
  private View optionTextView;
  private View copyDeliveryCodeView;
  private View shopLayoutView;
  private View deliveryLayoutView;
  private View pickUpCodeImageView;
  private View payTypeCheckView;
  private View serviceShopLayoutView;
  private View sellerLayoutView;
  private View deleteOrderView;
  private View cancelOrderView;
  private View checkDeliveryView;
  private View myGroupView;
  private View seeStoreView;
  private View buyAgainView;
  private View pickupCodeView;
  private View payView;
  private View confirmOrderView;
  private View cardPwdView;
  private View optionTextLayoutView;
  private View fhbView;
  private View takeBySelfLayoutView;
  private View copyOrderNoView;
  private View askSellerView;

  @UiThread
  public OrderDetailActivity_ViewBinding(final OrderDetailActivity target, View source) {
    // Every listener below captures the constructor parameter target, not this field, so the
    // listeners keep the activity reachable until unbind() removes them.
    this.target = target;

    // findRequiredViewAsType looks up the id under source and casts it in one step. A missing id
    // or a view of another class makes it throw IllegalStateException, with the quoted description
    // in the message, so the layout and the activity's field types must agree.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", PtrFrameLayout.class);
    // Scratch variable reused for each clickable view: the view is fetched, cast into the target
    // field, remembered in this class's own field, then given a listener.
    View view;
    // findRequiredView returns the plain View without casting, so the same object can be kept
    // uncast for unbind() and also cast for the target field.
    view = Utils.findRequiredView(source, R.id.actionbar_back, "field 'actionbar_back' and method 'actionbar_back'");
    // The cast runs before the listener is attached, so a type mismatch throws before any listener
    // exists on this view.
    target.actionbar_back = Utils.castView(view, R.id.actionbar_back, "field 'actionbar_back'", ImageView.class);
    actionbarBackView = view;
    // DebouncingOnClickListener forwards a tap to doClick only while its shared enabled flag is
    // set. After one tap it drops further taps on every debounced view until a posted reset runs,
    // so a quick double tap on the back arrow calls actionbar_back() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.actionbar_back();
      }
    });
    target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
    // option_text is the name of both a field and a click handler; the field gets the cast view
    // and the handler is called as a method on target.
    view = Utils.findRequiredView(source, R.id.option_text, "field 'option_text' and method 'option_text'");
    target.option_text = Utils.castView(view, R.id.option_text, "field 'option_text'", TextView.class);
    optionTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.option_text();
      }
    });
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", NestedScrollView.class);
    target.order_state_bg = Utils.findRequiredViewAsType(source, R.id.order_state_bg, "field 'order_state_bg'", LinearLayout.class);
    target.order_state_icon = Utils.findRequiredViewAsType(source, R.id.order_state_icon, "field 'order_state_icon'", ImageView.class);
    target.order_state = Utils.findRequiredViewAsType(source, R.id.order_state, "field 'order_state'", TextView.class);
    target.order_desc = Utils.findRequiredViewAsType(source, R.id.order_desc, "field 'order_desc'", TextView.class);
    // The view is fetched once, and that one object is stored on the target as a TextView and in
    // copyDeliveryCodeView for later listener removal.
    view = Utils.findRequiredView(source, R.id.copy_delivery_code, "field 'copy_delivery_code' and method 'copy_delivery_code'");
    target.copy_delivery_code = Utils.castView(view, R.id.copy_delivery_code, "field 'copy_delivery_code'", TextView.class);
    copyDeliveryCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.copy_delivery_code();
      }
    });
    target.llyt_addr_shop_remark = Utils.findRequiredViewAsType(source, R.id.llyt_addr_shop_remark, "field 'llyt_addr_shop_remark'", LinearLayout.class);
    target.llyt_addr = Utils.findRequiredViewAsType(source, R.id.llyt_addr, "field 'llyt_addr'", LinearLayout.class);
    // Tapping this layout and tapping the view bound under llyt_service_shop further down both
    // call llyt_shop(), so that method handles taps from two views.
    view = Utils.findRequiredView(source, R.id.llyt_shop, "field 'llyt_shop' and method 'llyt_shop'");
    target.llyt_shop = Utils.castView(view, R.id.llyt_shop, "field 'llyt_shop'", LinearLayout.class);
    shopLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.llyt_shop();
      }
    });
    target.take_by_self_contact_layout = Utils.findRequiredViewAsType(source, R.id.take_by_self_contact_layout, "field 'take_by_self_contact_layout'", LinearLayout.class);
    // This delivery layout and the check_delivery text view further down share check_delivery();
    // the field and method names differ here, as the description string records.
    view = Utils.findRequiredView(source, R.id.llyt_delivery, "field 'llyt_delivery' and method 'check_delivery'");
    target.llyt_delivery = Utils.castView(view, R.id.llyt_delivery, "field 'llyt_delivery'", LinearLayout.class);
    deliveryLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.check_delivery();
      }
    });
    target.delivery_last = Utils.findRequiredViewAsType(source, R.id.delivery_last, "field 'delivery_last'", TextView.class);
    target.delivery_time = Utils.findRequiredViewAsType(source, R.id.delivery_time, "field 'delivery_time'", TextView.class);
    target.llyt_accept = Utils.findRequiredViewAsType(source, R.id.llyt_accept, "field 'llyt_accept'", LinearLayout.class);
    target.accept_name_mobile = Utils.findRequiredViewAsType(source, R.id.accept_name_mobile, "field 'accept_name_mobile'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.shopkeeperName = Utils.findRequiredViewAsType(source, R.id.shopkeeperName, "field 'shopkeeperName'", TextView.class);
    target.shopPhoneBusinessHours = Utils.findRequiredViewAsType(source, R.id.shopPhoneBusinessHours, "field 'shopPhoneBusinessHours'", TextView.class);
    // pickUpCode() is reached from this image and from the pickup_code text view below. The two
    // ids differ only in letter case, so each must match its own layout entry exactly.
    view = Utils.findRequiredView(source, R.id.pickUpCode, "field 'pickUpCode' and method 'pickUpCode'");
    target.pickUpCode = Utils.castView(view, R.id.pickUpCode, "field 'pickUpCode'", ImageView.class);
    pickUpCodeImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickUpCode();
      }
    });
    target.shopAddress = Utils.findRequiredViewAsType(source, R.id.shopAddress, "field 'shopAddress'", TextView.class);
    target.take_by_self_info = Utils.findRequiredViewAsType(source, R.id.take_by_self_info, "field 'take_by_self_info'", TextView.class);
    target.llyt_remark = Utils.findRequiredViewAsType(source, R.id.llyt_remark, "field 'llyt_remark'", LinearLayout.class);
    target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", TextView.class);
    target.llyt_recharge = Utils.findRequiredViewAsType(source, R.id.llyt_recharge, "field 'llyt_recharge'", LinearLayout.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", TextView.class);
    target.llyt_mobileservice = Utils.findRequiredViewAsType(source, R.id.llyt_mobileservice, "field 'llyt_mobileservice'", LinearLayout.class);
    target.mobileservice = Utils.findRequiredViewAsType(source, R.id.mobileservice, "field 'mobileservice'", TextView.class);
    target.llyt_real_price = Utils.findRequiredViewAsType(source, R.id.llyt_real_price, "field 'llyt_real_price'", LinearLayout.class);
    target.real_price = Utils.findRequiredViewAsType(source, R.id.real_price, "field 'real_price'", TextView.class);
    // The field mRecyclerView is bound to the goods_list id. Because the description names the
    // field, a failure message shows mRecyclerView rather than the id.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.goods_list, "field 'mRecyclerView'", RecyclerView.class);
    target.order_no = Utils.findRequiredViewAsType(source, R.id.order_no, "field 'order_no'", TextView.class);
    target.create_time = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'create_time'", TextView.class);
    target.llyt_cancel_time = Utils.findRequiredViewAsType(source, R.id.llyt_cancel_time, "field 'llyt_cancel_time'", LinearLayout.class);
    target.cancel_time = Utils.findRequiredViewAsType(source, R.id.cancel_time, "field 'cancel_time'", TextView.class);
    target.llyt_refund_time = Utils.findRequiredViewAsType(source, R.id.llyt_refund_time, "field 'llyt_refund_time'", LinearLayout.class);
    target.refund_time = Utils.findRequiredViewAsType(source, R.id.refund_time, "field 'refund_time'", TextView.class);
    target.llyt_finish_time = Utils.findRequiredViewAsType(source, R.id.llyt_finish_time, "field 'llyt_finish_time'", LinearLayout.class);
    target.finish_time = Utils.findRequiredViewAsType(source, R.id.finish_time, "field 'finish_time'", TextView.class);
    target.llyt_pay_type = Utils.findRequiredViewAsType(source, R.id.llyt_pay_type, "field 'llyt_pay_type'", LinearLayout.class);
    target.pay_type = Utils.findRequiredViewAsType(source, R.id.pay_type, "field 'pay_type'", TextView.class);
    target.combine_status = Utils.findRequiredViewAsType(source, R.id.combine_status, "field 'combine_status'", TextView.class);
    // pay_type_check is cast to LinearLayout although it is clickable; any View accepts a click
    // listener, so the container itself receives the tap.
    view = Utils.findRequiredView(source, R.id.pay_type_check, "field 'pay_type_check' and method 'pay_type_check'");
    target.pay_type_check = Utils.castView(view, R.id.pay_type_check, "field 'pay_type_check'", LinearLayout.class);
    payTypeCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pay_type_check();
      }
    });
    target.llyt_pay_time = Utils.findRequiredViewAsType(source, R.id.llyt_pay_time, "field 'llyt_pay_time'", LinearLayout.class);
    target.pay_time = Utils.findRequiredViewAsType(source, R.id.pay_time, "field 'pay_time'", TextView.class);
    target.buy_type = Utils.findRequiredViewAsType(source, R.id.buy_type, "field 'buy_type'", TextView.class);
    target.llyt_send_type = Utils.findRequiredViewAsType(source, R.id.llyt_send_type, "field 'llyt_send_type'", LinearLayout.class);
    target.send_type = Utils.findRequiredViewAsType(source, R.id.send_type, "field 'send_type'", TextView.class);
    target.sendgood_address = Utils.findRequiredViewAsType(source, R.id.sendgood_address, "field 'sendgood_address'", TextView.class);
    target.llyt_shop_seller = Utils.findRequiredViewAsType(source, R.id.llyt_shop_seller, "field 'llyt_shop_seller'", LinearLayout.class);
    // line is stored as a plain View with no cast, so a view of any class under that id is
    // accepted.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    // Second route into llyt_shop(). serviceShopLayoutView is kept apart from shopLayoutView so
    // each view's listener can be removed on its own.
    view = Utils.findRequiredView(source, R.id.llyt_service_shop, "field 'llyt_service_shop' and method 'llyt_shop'");
    target.llyt_service_shop = Utils.castView(view, R.id.llyt_service_shop, "field 'llyt_service_shop'", LinearLayout.class);
    serviceShopLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.llyt_shop();
      }
    });
    target.shop_name = Utils.findRequiredViewAsType(source, R.id.shop_name, "field 'shop_name'", TextView.class);
    target.shop_address = Utils.findRequiredViewAsType(source, R.id.shop_address, "field 'shop_address'", TextView.class);
    // llyt_seller calls ask_seller(), as does the click-only ask_seller view bound at the end of
    // the constructor.
    view = Utils.findRequiredView(source, R.id.llyt_seller, "field 'llyt_seller' and method 'ask_seller'");
    target.llyt_seller = Utils.castView(view, R.id.llyt_seller, "field 'llyt_seller'", LinearLayout.class);
    sellerLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ask_seller();
      }
    });
    // The icon id comes from android.support.v4.R rather than the app's R class, so the layout
    // must use that id for this SimpleDraweeView.
    target.icon = Utils.findRequiredViewAsType(source, android.support.v4.R.id.icon, "field 'icon'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.shopAssistantIcon = Utils.findRequiredViewAsType(source, R.id.shopAssistantIcon, "field 'shopAssistantIcon'", ImageView.class);
    target.shopAssistant = Utils.findRequiredViewAsType(source, R.id.shopAssistant, "field 'shopAssistant'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.order_amount = Utils.findRequiredViewAsType(source, R.id.order_amount, "field 'order_amount'", TextView.class);
    target.llyt_payable_freight = Utils.findRequiredViewAsType(source, R.id.llyt_payable_freight, "field 'llyt_payable_freight'", LinearLayout.class);
    target.payable_freight = Utils.findRequiredViewAsType(source, R.id.payable_freight, "field 'payable_freight'", TextView.class);
    target.pay_item = Utils.findRequiredViewAsType(source, R.id.pay_item, "field 'pay_item'", LinearLayout.class);
    target.payable_amount = Utils.findRequiredViewAsType(source, R.id.payable_amount, "field 'payable_amount'", TextView.class);
    target.llyt_option_left = Utils.findRequiredViewAsType(source, R.id.llyt_option_left, "field 'llyt_option_left'", LinearLayout.class);
    target.llyt_option_right = Utils.findRequiredViewAsType(source, R.id.llyt_option_right, "field 'llyt_option_right'", LinearLayout.class);
    // From here to the fhb binding, each action view is both stored on the target and wired to a
    // method. The two option containers above are plain fields with no listener.
    view = Utils.findRequiredView(source, R.id.delete_order, "field 'delete_order' and method 'delete_order'");
    target.delete_order = Utils.castView(view, R.id.delete_order, "field 'delete_order'", ImageView.class);
    deleteOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delete_order();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_order, "field 'cancel_order' and method 'cancel_order'");
    target.cancel_order = Utils.castView(view, R.id.cancel_order, "field 'cancel_order'", TextView.class);
    cancelOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel_order();
      }
    });
    // check_delivery is bound as a TextView, while llyt_delivery above is a LinearLayout; both
    // send taps to the same method.
    view = Utils.findRequiredView(source, R.id.check_delivery, "field 'check_delivery' and method 'check_delivery'");
    target.check_delivery = Utils.castView(view, R.id.check_delivery, "field 'check_delivery'", TextView.class);
    checkDeliveryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.check_delivery();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_group, "field 'my_group' and method 'my_group'");
    target.my_group = Utils.castView(view, R.id.my_group, "field 'my_group'", TextView.class);
    myGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.my_group();
      }
    });
    view = Utils.findRequiredView(source, R.id.see_store, "field 'see_store' and method 'see_store'");
    target.see_store = Utils.castView(view, R.id.see_store, "field 'see_store'", TextView.class);
    seeStoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.see_store();
      }
    });
    // buy_again follows the same fetch, cast, remember and listen order as the other action views,
    // so unbind() can later clear it through buyAgainView.
    view = Utils.findRequiredView(source, R.id.buy_again, "field 'buy_again' and method 'buy_again'");
    target.buy_again = Utils.castView(view, R.id.buy_again, "field 'buy_again'", TextView.class);
    buyAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.buy_again();
      }
    });
    view = Utils.findRequiredView(source, R.id.pickup_code, "field 'pickup_code' and method 'pickUpCode'");
    target.pickup_code = Utils.castView(view, R.id.pickup_code, "field 'pickup_code'", TextView.class);
    pickupCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickUpCode();
      }
    });
    // pay and llyt_option_text below both call pay_order(); here the field name pay differs from
    // the method name.
    view = Utils.findRequiredView(source, R.id.pay, "field 'pay' and method 'pay_order'");
    target.pay = Utils.castView(view, R.id.pay, "field 'pay'", TextView.class);
    payView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pay_order();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_order, "field 'confirm_order' and method 'confirm_order'");
    target.confirm_order = Utils.castView(view, R.id.confirm_order, "field 'confirm_order'", TextView.class);
    confirmOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm_order();
      }
    });
    view = Utils.findRequiredView(source, R.id.card_pwd, "field 'card_pwd' and method 'card_pwd'");
    target.card_pwd = Utils.castView(view, R.id.card_pwd, "field 'card_pwd'", TextView.class);
    cardPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.card_pwd();
      }
    });
    // The view under llyt_option_text must be a TextView or castView throws; its taps also go to
    // pay_order().
    view = Utils.findRequiredView(source, R.id.llyt_option_text, "field 'llyt_option_text' and method 'pay_order'");
    target.llyt_option_text = Utils.castView(view, R.id.llyt_option_text, "field 'llyt_option_text'", TextView.class);
    optionTextLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pay_order();
      }
    });
    // fhb is cast to ImageView and its taps call fhb() on the target.
    view = Utils.findRequiredView(source, R.id.fhb, "field 'fhb' and method 'fhb'");
    target.fhb = Utils.castView(view, R.id.fhb, "field 'fhb'", ImageView.class);
    fhbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fhb();
      }
    });
    // From here on, views are bound only for their click handler. The description has only a
    // method part, no target field is set, and the view stays reachable only through this class's
    // field.
    view = Utils.findRequiredView(source, R.id.llyt_take_by_self, "method 'llyt_take_by_self'");
    takeBySelfLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.llyt_take_by_self();
      }
    });
    // copy_order_no has no matching field on the activity, so copyOrderNoView is the only handle
    // for removing this listener.
    view = Utils.findRequiredView(source, R.id.copy_order_no, "method 'copy_order_no'");
    copyOrderNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.copy_order_no();
      }
    });
    // Second route into ask_seller(), besides llyt_seller above; each view keeps its own listener
    // and field.
    view = Utils.findRequiredView(source, R.id.ask_seller, "method 'ask_seller'");
    askSellerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ask_seller();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying into a local lets this.target be nulled before the field clears, so a second call
    // fails fast even if a later step here throws.
    OrderDetailActivity target = this.target;
    // A second call finds target null and throws IllegalStateException with this message, so
    // callers must unbind at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field leaves the activity holding no reference to the old views; any
    // activity code that reads them after unbind() gets null.
    target.swipeRefreshLayout = null;
    target.actionbar_back = null;
    target.actionbar_title = null;
    target.option_text = null;
    target.scrollview = null;
    target.order_state_bg = null;
    target.order_state_icon = null;
    target.order_state = null;
    target.order_desc = null;
    target.copy_delivery_code = null;
    target.llyt_addr_shop_remark = null;
    target.llyt_addr = null;
    target.llyt_shop = null;
    target.take_by_self_contact_layout = null;
    target.llyt_delivery = null;
    target.delivery_last = null;
    target.delivery_time = null;
    target.llyt_accept = null;
    target.accept_name_mobile = null;
    target.address = null;
    target.shopkeeperName = null;
    target.shopPhoneBusinessHours = null;
    target.pickUpCode = null;
    target.shopAddress = null;
    target.take_by_self_info = null;
    target.llyt_remark = null;
    target.remark = null;
    target.llyt_recharge = null;
    target.mobile = null;
    target.llyt_mobileservice = null;
    target.mobileservice = null;
    target.llyt_real_price = null;
    target.real_price = null;
    target.mRecyclerView = null;
    target.order_no = null;
    target.create_time = null;
    target.llyt_cancel_time = null;
    target.cancel_time = null;
    target.llyt_refund_time = null;
    target.refund_time = null;
    target.llyt_finish_time = null;
    target.finish_time = null;
    target.llyt_pay_type = null;
    target.pay_type = null;
    target.combine_status = null;
    target.pay_type_check = null;
    target.llyt_pay_time = null;
    target.pay_time = null;
    target.buy_type = null;
    target.llyt_send_type = null;
    target.send_type = null;
    target.sendgood_address = null;
    target.llyt_shop_seller = null;
    target.line = null;
    target.llyt_service_shop = null;
    target.shop_name = null;
    target.shop_address = null;
    target.llyt_seller = null;
    target.icon = null;
    target.name = null;
    target.shopAssistantIcon = null;
    target.shopAssistant = null;
    target.count = null;
    target.order_amount = null;
    target.llyt_payable_freight = null;
    target.payable_freight = null;
    target.pay_item = null;
    target.payable_amount = null;
    target.llyt_option_left = null;
    target.llyt_option_right = null;
    target.delete_order = null;
    target.cancel_order = null;
    target.check_delivery = null;
    target.my_group = null;
    target.see_store = null;
    target.buy_again = null;
    target.pickup_code = null;
    target.pay = null;
    target.confirm_order = null;
    target.card_pwd = null;
    target.llyt_option_text = null;
    target.fhb = null;

    // Listeners are removed after the field clears, through this class's own references. The
    // anonymous listeners captured the activity, so leaving them attached would keep it reachable
    // from the views. Each field is nulled right after, so this object holds no part of the view
    // tree.
    actionbarBackView.setOnClickListener(null);
    actionbarBackView = null;
    optionTextView.setOnClickListener(null);
    optionTextView = null;
    copyDeliveryCodeView.setOnClickListener(null);
    copyDeliveryCodeView = null;
    shopLayoutView.setOnClickListener(null);
    shopLayoutView = null;
    deliveryLayoutView.setOnClickListener(null);
    deliveryLayoutView = null;
    pickUpCodeImageView.setOnClickListener(null);
    pickUpCodeImageView = null;
    payTypeCheckView.setOnClickListener(null);
    payTypeCheckView = null;
    serviceShopLayoutView.setOnClickListener(null);
    serviceShopLayoutView = null;
    sellerLayoutView.setOnClickListener(null);
    sellerLayoutView = null;
    deleteOrderView.setOnClickListener(null);
    deleteOrderView = null;
    cancelOrderView.setOnClickListener(null);
    cancelOrderView = null;
    checkDeliveryView.setOnClickListener(null);
    checkDeliveryView = null;
    myGroupView.setOnClickListener(null);
    myGroupView = null;
    seeStoreView.setOnClickListener(null);
    seeStoreView = null;
    buyAgainView.setOnClickListener(null);
    buyAgainView = null;
    pickupCodeView.setOnClickListener(null);
    pickupCodeView = null;
    payView.setOnClickListener(null);
    payView = null;
    confirmOrderView.setOnClickListener(null);
    confirmOrderView = null;
    cardPwdView.setOnClickListener(null);
    cardPwdView = null;
    optionTextLayoutView.setOnClickListener(null);
    optionTextLayoutView = null;
    fhbView.setOnClickListener(null);
    fhbView = null;
    // The three click-only views are cleared the same way; their fields here are the only
    // remaining handle for removing those listeners.
    takeBySelfLayoutView.setOnClickListener(null);
    takeBySelfLayoutView = null;
    copyOrderNoView.setOnClickListener(null);
    copyOrderNoView = null;
    askSellerView.setOnClickListener(null);
    askSellerView = null;
  }
}
