/*
 * Shows one seller order, loaded from the order service by the "order_no" intent extra, and fills
 * the status, delivery, store, invoice, amount, payment-split, goods and red-packet sections from
 * the first entry of the response. The order's status, pay_status and distribution_status values
 * pick which buttons appear and what they do: pay, cancel, confirm receipt, view logistics, view
 * card passwords, buy again or delete. The cancel, confirm-receipt and delete requests either
 * reload the same order or close the screen, and the others open another screen. Setup runs in a
 * fixed order: onCreate registers the broadcast receiver, then initView finds the views and starts
 * the first load through initAdapter, then initEvent attaches the default click handlers. Several
 * fields carry state between requests: userEntity's seller id, zpay_orderid, the is_more flag for
 * the goods list, and the loaded entity kept as the tag of linear_orderdetail.
 */
package com.elvelin.framework.myshop.order.management.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cardpwd.CardPwdPopupWindow;
import com.elvelin.framework.cardpwd.response.CardPwdResponse;
import com.elvelin.framework.group.GroupDetailActivity;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myred.activity.MyRedActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.OrderManagerOrderGoodsAdapter;
import com.elvelin.framework.myshop.entity.OrderManagerDetailEntity;
import com.elvelin.framework.myshop.response.OrderManagerDetailResponse;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.shopping_new.order_comfirm.entity.DeliveryType;
import com.elvelin.framework.stage.response.StageWebpayResponse;
import com.elvelin.framework.trolley.TrolleyMainActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.web.WebViewStagePayActivity;
import com.elvelin.framework.widget.FixedListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.taobao.openimui.sample.LoginSampleHelper;
import com.selberix.b2bapp.CityLocation;
import com.selberix.b2bapp.GlobalData;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the fixed toolbar views through one switch on view id. Each load replaces the
 * listeners on the per-state buttons (option, action, order_delete, order_myGroup) with inline
 * ones bound to the newly loaded order.
 */
public class OrderManagerDetailActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Scroll direction on this view drives the floating button: scrolling down hides it and
     * scrolling up shows it again.
     */
    private NestedScrollView scrollview;
    /**
     * Floating button. Its tag holds a Boolean that is true while a show or hide animation runs,
     * and the animation listeners reset it to false at the end.
     */
    private ImageView fhb;
    /**
     * Stays false until a loaded order has is_send == 1 and a type other than 6. Both
     * showFHBDialog and hideFHBDialog return at once while it is false, so the button never
     * animates for other orders.
     */
    private boolean canShowFHBDialog;

    /**
     * Replaced in initView with the session user. Every request in this class sends its seller id,
     * so the reload, cancel, delete and cart calls all depend on this object being set first.
     */
    private UserEntity userEntity = new UserEntity();
    private FixedListView listView;
    /**
     * The "more / collapse" row shown under the goods list. initAdapter inflates a new one on each
     * call, and moreNum reads its child views to set the count text and arrow.
     */
    private View view;
    private LinearLayout linearmore;
    /**
     * Toggles on each moreNum call and is passed to the goods adapter constructor in initAdapter.
     * A load with more than three goods therefore flips it, and the next rebuild starts from the
     * other state.
     */
    private boolean is_more = true;
    private OrderManagerOrderGoodsAdapter goodsAdapter;
    /**
     * Payment order id copied from the last loaded detail. cancelOrder sends this value, so a
     * cancel always targets the order that is currently shown.
     */
    private String zpay_orderid;

    /**
     * Hidden in initView until the first detail response arrives. Its tag keeps the loaded entity
     * so the broadcast receiver can read order_no and payable_amount.
     */
    private LinearLayout linear_orderdetail;
    View order_detail_arrow;

    private LinearLayout linear_invoice;
    private TextView order_detail_invoiceType;
    private TextView order_detail_invoice_title;
    private TextView order_detail_invoice_content;

    private LinearLayout linear_recharge;
    private TextView order_detail_mobile;
    private TextView order_detail_carrier;
    private TextView order_detail_amount;

    private LinearLayout linear_freight;
    private TextView order_detail_company;
    private TextView order_detail_logisticsorder_no;
    private TextView order_detail_delivery_last;

    private TextView order_yingshou;
    private TextView order_detail_shopamount;//商品总金额
    private LinearLayout linear_yunfei;
    private TextView order_yunfei;
    private LinearLayout linear_stage;
    private TextView order_stage_title;
    private TextView order_stage;
    private LinearLayout linear_tax;
    private TextView order_tax;
    private TextView pay_shifu;//支付金额
    private LinearLayout linear_pay;
    private LinearLayout linear_pay2;
    private LinearLayout linear_pay3;
    private TextView pay_fs;
    private TextView pay_shifu_title; //支付金额title
    private TextView order_myGroup;
    private TextView option;
    private TextView action;
    private TextView order_delete;
    private TextView order_detail_adress;
    private TextView order_detail_order_no;
    private ImageView order_state;
    private TextView order_detail_state;
    private TextView order_detail_time;
    private TextView order_detail_buyerName;
    private TextView order_paystyle;

    private TextView order_fx;
    private LinearLayout linear_ys;
    private LinearLayout linear_fx;
    private LinearLayout linear_yf;
    //备注
    private LinearLayout linear_note;
    private TextView order_detail_message;
    //发货信息
    View delivery_layout, delivery_address_layout;
    TextView delivery_address, delivery, shop_address;

    //充值卡订单
    private TextView order_detail_cpphone;
    private TextView order_detail_cpmessage;
    private LinearLayout linear_cardPwd;
    public CardPwdPopupWindow cardPwdPopupWindow;

    private LinearLayout linear_stagered;
    private TextView show_red_amount;

    private TextView hf_stylename;
    private SimpleDraweeView hf_img;
    private ImageView hf_phoneimg;
    private LinearLayout linear_address;
    /**
     * Container added once as a non-selectable list footer. The more/collapse row is attached into
     * it and detached from it, so the list itself never needs a new footer.
     */
    private LinearLayout footerView;

    private int stauts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_manager_order_detail_activity);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_icon).setOnClickListener(this);
        scrollview = findViewById(R.id.scrollview);
        fhb = findViewById(R.id.fhb);
        fhb.setOnClickListener(this);
        // A scroll with the same old and new Y, such as a purely horizontal change, matches
        // neither branch and leaves the floating button as it is.
        scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > oldScrollY) {
                    hideFHBDialog();
                } else if (scrollY < oldScrollY) {
                    showFHBDialog();
                }
            }
        });
        // The receiver is registered here and unregistered in onDestroy. The pair must stay
        // balanced, because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selberix.b2bapp.ACTION_FHB_CLICK");
        intentFilter.addAction("com.selberix.b2bapp.ACTION_FHB_DIALOG_SHOW");
        intentFilter.addAction("com.selberix.b2bapp.ACTION_FHB_DIALOG_DISMISS");
        registerReceiver(receiver, intentFilter);
        // initView must run first: initEvent sets listeners on views that initView finds, and the
        // reverse order would leave those fields null.
        initView();
        initEvent();
    }

    /**
     * Slides the floating button into view. It returns early when showing is not allowed yet, when
     * an animation is still running, or when the button is already shown.
     */
    private void showFHBDialog() {
        if (!canShowFHBDialog) return;
        // A true tag means an earlier show or hide animation has not finished. Skipping here stops
        // two animators from driving translationY at once.
        if (fhb.getTag() != null && (Boolean) fhb.getTag()) return;
        if (fhb.isShown()) return;
        fhb.setTag(true);
        fhb.setVisibility(View.VISIBLE);
        // Moves the button from its rest position up by 135 density-independent units over 100 ms.
        // For example, on a screen with density 2 the end value is -270 pixels.
        ObjectAnimator animator = ObjectAnimator.ofFloat(fhb, "translationY", 0, -AppUtils.getScreenDensity() * 135);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the flag when the animation ends lets the next scroll start a new show
                // or hide.
                fhb.setTag(false);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(100);
        animator.start();
    }

    /**
     * The reverse of showFHBDialog. It slides the button back down to translation 0 and then makes
     * it invisible, with the same guards against running before allowed or during another
     * animation.
     */
    private void hideFHBDialog() {
        if (!canShowFHBDialog) return;
        if (fhb.getTag() != null && (Boolean) fhb.getTag()) return;
        // Returns when the button is not shown, so a downward scroll while it is already hidden
        // starts no animation.
        if (!fhb.isShown()) return;
        fhb.setTag(true);
        // Starts from the raised offset used by showFHBDialog, so it assumes the button was last
        // moved up. For example, at density 3 it goes from -405 pixels back to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(fhb, "translationY", -AppUtils.getScreenDensity() * 135, 0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fhb.setTag(false);
                // INVISIBLE keeps the button's layout space, so hiding it does not shift the views
                // around it.
                fhb.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(100);
        animator.start();
    }

    /**
     * Default listeners that send these views to onClick. For option, action, order_delete and
     * order_myGroup they are placeholders that handleResponse replaces once an order is loaded.
     */
    private void initEvent() {
        order_detail_arrow.setOnClickListener(this);
        order_myGroup.setOnClickListener(this);
        option.setOnClickListener(this);
        action.setOnClickListener(this);
        order_detail_order_no.setOnClickListener(this);
        order_delete.setOnClickListener(this);
    }

    /**
     * Finds every view used later and prepares the list footer, then starts the load as its last
     * step so that the callbacks find all fields set.
     */
    private void initView() {
        userEntity = UserSessionHelper.getUser();
        //订单状态
        order_paystyle = (TextView) findViewById(R.id.order_paystyle);
        order_state = findViewById(R.id.order_state);
        order_detail_order_no = (TextView) findViewById(R.id.order_detail_order_no);
        order_detail_state = (TextView) findViewById(R.id.order_detail_state);
        order_detail_time = (TextView) findViewById(R.id.order_detail_time);
        order_detail_message = (TextView) findViewById(R.id.order_detail_message);
        linear_invoice = (LinearLayout) findViewById(R.id.linear_invoice);
        order_detail_invoiceType = (TextView) findViewById(R.id.order_detail_invoiceType);
        order_detail_invoice_title = (TextView) findViewById(R.id.order_detail_invoice_title);
        order_detail_invoice_content = (TextView) findViewById(R.id.order_detail_invoice_content);
        order_detail_company = (TextView) findViewById(R.id.order_detail_company);
        order_detail_logisticsorder_no = (TextView) findViewById(R.id.order_detail_logisticsorder_no);
        order_detail_shopamount = (TextView) findViewById(R.id.order_detail_shopamount);
        order_detail_delivery_last = (TextView) findViewById(R.id.order_detail_delivery_last);

//        总的收货信息
        order_detail_arrow = findViewById(R.id.order_detail_arrow);
        order_detail_adress = (TextView) findViewById(R.id.order_detail_adress);

        //店铺信息
        hf_stylename = (TextView) findViewById(R.id.hf_stylename);
        hf_img = (SimpleDraweeView) findViewById(R.id.hf_img);
        //实收款
        linear_pay = (LinearLayout) findViewById(R.id.linear_pay);
        linear_yunfei = (LinearLayout) findViewById(R.id.linear_yunfei);
        order_yunfei = (TextView) findViewById(R.id.order_yunfei);
        linear_stage = (LinearLayout) findViewById(R.id.linear_stage);
        order_stage_title = (TextView) findViewById(R.id.order_stage_title);
        order_stage = (TextView) findViewById(R.id.order_stage);
        linear_tax = (LinearLayout) findViewById(R.id.linear_tax);
        order_tax = (TextView) findViewById(R.id.order_tax);
        linear_pay2 = (LinearLayout) findViewById(R.id.linear_pay2);
        linear_pay3 = (LinearLayout) findViewById(R.id.linear_pay3);
        pay_fs = (TextView) findViewById(R.id.pay_fs);
        pay_shifu_title = (TextView) findViewById(R.id.pay_shifu_title);
        pay_shifu = (TextView) findViewById(R.id.pay_shifu);
        order_myGroup = (TextView) findViewById(R.id.order_myGroup);
        option = (TextView) findViewById(R.id.option);
        action = (TextView) findViewById(R.id.action);
        order_yingshou = (TextView) findViewById(R.id.order_yingshou);
        order_detail_buyerName = (TextView) findViewById(R.id.order_detail_buyerName);

        order_fx = (TextView) findViewById(R.id.order_fx);
        linear_freight = (LinearLayout) findViewById(R.id.linear_freight);
        linear_ys = (LinearLayout) findViewById(R.id.linear_ys);
        linear_fx = (LinearLayout) findViewById(R.id.linear_fx);
        linear_note = (LinearLayout) findViewById(R.id.linear_note);
        linear_orderdetail = (LinearLayout) findViewById(R.id.linear_orderdetail);
        // Kept hidden until a response arrives. handleResponse makes it visible again even when
        // the response turns out to be empty or unusable.
        linear_orderdetail.setVisibility(View.GONE);
        listView = (FixedListView) findViewById(R.id.orderlist);
        linear_yf = (LinearLayout) findViewById(R.id.linear_yf);
        order_delete = (TextView) findViewById(R.id.order_delete);

//        发货商品信息
        delivery_address_layout = findViewById(R.id.delivery_address_layout);
        delivery_address = findViewById(R.id.delivery_address);
        delivery_layout = findViewById(R.id.delivery_layout);
        delivery = findViewById(R.id.delivery);
        shop_address = findViewById(R.id.shop_address);

        //充值订单
        linear_recharge = (LinearLayout) findViewById(R.id.linear_recharge);
        linear_address = (LinearLayout) findViewById(R.id.linear_address);
        order_detail_mobile = (TextView) findViewById(R.id.order_detail_mobile);
        order_detail_carrier = (TextView) findViewById(R.id.order_detail_carrier);
        order_detail_amount = (TextView) findViewById(R.id.order_detail_amount);
        //红包
        linear_stagered = findViewById(R.id.linear_stagered);
        show_red_amount = findViewById(R.id.show_red_amount);
        //查看卡密
        linear_cardPwd = (LinearLayout) findViewById(R.id.linear_cardPwd);
        order_detail_cpphone = findViewById(R.id.order_detail_cpphone);
        order_detail_cpmessage = findViewById(R.id.order_detail_cpmessage);
        // A stored value of "3" fetches the order's card passwords right away, with its own
        // progress dialog. When the key is missing the default "0" skips the fetch.
        String cardPwd = AppPreferences.getInstance().getPreferences().getString("ORDER_CARDPWD", "0");
        if (cardPwd.equals("3")) {
            showProgressDialog(R.string.loading);
            GetGoodSellerInfo();
        }
        // The footer is sized by AbsListView.LayoutParams because a list requires that layout type
        // for header and footer views.
        footerView = new LinearLayout(this);
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerView.setOrientation(LinearLayout.VERTICAL);
        // Passing false makes the footer not selectable, so taps on it reach only the more row's
        // own listener.
        listView.addFooterView(footerView, null, false);

        // Runs last so that the request it starts and the adapter it builds see every view already
        // found.
        initAdapter();
    }

    /**
     * Starts the detail request, inflates a new more row, and replaces the list adapter with a new
     * one built from the current is_more flag. Each tap on the more row calls it again, which
     * reloads the order and rebuilds the list.
     */
    private void initAdapter() {
        showProgressDialog(R.string.loading);
        // The order number comes only from the launching intent, and every later reload, delete
        // and card-password request reads the same extra.
        String order_no = getIntent().getStringExtra("order_no");
        getUpdateTaskInfo(order_no);
        view = getLayoutInflater().inflate(R.layout.order_detail_more, null, false);
        // The adapter is created with an empty list. handleResponse later fills it through
        // getList() and notifies it.
        goodsAdapter = new OrderManagerOrderGoodsAdapter(this, userEntity, is_more);
        listView.setAdapter(goodsAdapter);
    }

    @Override
    public void onDestroy() {
        // Matches the registerReceiver call in onCreate, and it runs before super.onDestroy()
        // while the context is still valid.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Receives the floating-button broadcasts, including the one this activity sends itself when
     * the button is tapped.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent with no action cannot match any of the three filter actions, so it is
            // ignored.
            if (intent == null || TextUtils.isEmpty(intent.getAction()))
                return;
            // Acts only when a loaded entity is stored on linear_orderdetail. The tag is set only
            // for orders with is_send == 1 and a type other than 6, which are the orders for which
            // the floating button is enabled.
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_FHB_CLICK")) {
                if (linear_orderdetail.getTag() != null && linear_orderdetail.getTag() instanceof OrderManagerDetailEntity) {
                    OrderManagerDetailEntity entity = (OrderManagerDetailEntity) linear_orderdetail.getTag();
                    CommonTask commonTask = new CommonTask(OrderManagerDetailActivity.this);
                    // Sends the shop red packet for the shown order, using its order number and
                    // payable amount.
                    commonTask.sendShopRedPacket(entity.order_no, entity.payable_amount);
                }
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_FHB_DIALOG_SHOW")) {

            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_FHB_DIALOG_DISMISS")) {
                linear_orderdetail.getTag();
            }
        }
    };

    /**
     * Only fixed-id views reach this switch. The per-state buttons are given their own listeners
     * once an order loads.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.fhb:
                // The tap is turned into a broadcast rather than handled directly. This activity's
                // own receiver then performs the red-packet call.
                sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_FHB_CLICK"));
                break;
            case R.id.option_icon:
                // Opens the chat screen through the login helper's singleton.
                LoginSampleHelper.getInstance().chat(this);
                break;
            case R.id.order_tax_tip:
                startActivity(new Intent(this, WebViewActivity.class).putExtra("url", ApiConstants.crossBorderDutyIntroUrl));
                break;
            case R.id.order_delete://删除
                // The progress dialog shown here stays up while the delete confirmation is open.
                // The dialog's cancel button hides it, and a confirmed delete hides it when the
                // response arrives.
                showProgressDialog(R.string.loading);
                deleteDialog();
                break;
            case R.id.order_detail_order_no://订单编号 点击复制
                // Copies the displayed order number, with surrounding whitespace trimmed, to the
                // clipboard.
                CommonUtils.copyText(this, order_detail_order_no.getText().toString().trim());
                break;
        }
    }

    // 请求1订单详情
    private void getUpdateTaskInfo(String orderNo) {
        // Loads one order's detail and redraws the whole screen from it. The request sends the
        // order number with an empty state filter and zero paging values.
        try {
            JSONObject data = new JSONObject();
            // The seller id comes from the session user set in initView.
            data.put("seller_id", userEntity.getSeller_id());
            data.put("state", "");
            data.put("order_no", orderNo);
            data.put("dataFrom", 0);
            data.put("dataLength", 0);
            // The callback ignores statusCode and error and looks only at the body. A failed
            // request arrives here with a null body.
            AsyncHttpUtils.postXml(data.toString(), ApiConstants.getOrderInfoMethod, ApiConstants.orderServiceAltUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        // Any exception inside handleResponse is only printed, so a throw part-way
                        // through leaves the screen partly updated.
                        handleResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String result) throws Exception {
                    // The progress dialog is dismissed and the detail section shown before the
                    // body is checked, so neither stays stuck when the data is bad.
                    hideProgressDialog();
                    linear_orderdetail.setVisibility(View.VISIBLE);
                    // A null body means the request failed or returned nothing, and only the
                    // data-error toast is shown.
                    if (result == null) {
                        showToast(R.string.dataerr);
                        return;
                    }
                    // A response that cannot be parsed, or an empty Data list, gives the same
                    // data-error toast and leaves the earlier content on screen.
                    OrderManagerDetailResponse detailResponse = GsonUtils.fromJson3(result, OrderManagerDetailResponse.class);
                    if (detailResponse == null || detailResponse.Data.size() == 0) {
                        showToast(R.string.dataerr);
                        return;
                    }
                    // Only the first entry of Data is used. Every listener created below captures
                    // this final reference, so buttons always act on the order loaded last.
                    final OrderManagerDetailEntity detail = detailResponse.Data.get(0);
                    // Orders of type 13, and type-6 orders whose first goods entry has goods_type
                    // "2", use the card-password layout: the address, invoice and freight sections
                    // are hidden, and the card section shows the order mobile. The same test is
                    // repeated in the status branches below to pick icons and extra buttons.
                    if (detail.type != 13 && (detail.type != 6 || !"2".equals(detail.goods.get(0).goods_type))) {
                        linear_address.setVisibility(View.VISIBLE);
                        linear_invoice.setVisibility(View.VISIBLE);
                        linear_freight.setVisibility(View.VISIBLE);
                        linear_cardPwd.setVisibility(View.GONE);
                    } else {
                        linear_address.setVisibility(View.GONE);
                        linear_invoice.setVisibility(View.GONE);
                        linear_freight.setVisibility(View.GONE);
                        linear_cardPwd.setVisibility(View.VISIBLE);
                        order_detail_cpphone.setText(detail.mobile);
                    }
                    // Only sent orders that are not type 6 keep the entity for the receiver and
                    // enable the floating button. The button is then shown at once, before any
                    // scroll.
                    if (detail.is_send == 1) {
                        if (detail.type != 6) {
                            linear_orderdetail.setTag(detail);
                            canShowFHBDialog = true;
                            showFHBDialog();
                        }
                    }
                    // The first vendor's logo is loaded at 20 by 20, and its name is the default
                    // store title.
                    ImageLoader2.loadImage(hf_img, detail.vendor.get(0).logo, 20, 20, true);
                    String shop = detail.vendor.get(0).name;
                    // For orders with a shop code, the store keeper's name replaces the vendor
                    // name when it is present.
                    if (!TextUtils.isEmpty(detail.shop_code) && detail.YngStoreInfo != null && !TextUtils.isEmpty(detail.YngStoreInfo.shopkeeperName)) {
                        shop = detail.YngStoreInfo.shopkeeperName;
                    }
                    hf_stylename.setText(shop);
                    // This visibility is provisional. The pending-payment branch, the freight-name
                    // check and the recharge check below can each hide the freight section again,
                    // and the last of them decides.
                    linear_freight.setVisibility(View.VISIBLE);
                    // Saved so that cancelOrder, which runs outside this callback, can send the
                    // payment order id of the order now shown.
                    zpay_orderid = detail.zpay_orderid;
                    // A zusertype of 0 hides the shop-order label, and any other value shows it.
                    if (detail.zusertype == 0) {
                        order_paystyle.setVisibility(View.GONE);
                    } else {
                        order_paystyle.setVisibility(View.VISIBLE);
                        order_paystyle.setText(getString(R.string.myshop_order));
                    }

//                    发货门店
                    if (TextUtils.isEmpty(detail.sendgood_address)) {
                        // Without a sending address, the text depends on the shop code: an empty
                        // code means the platform ships and any code means the store ships. A
                        // non-empty address is shown as it is.
                        if (TextUtils.isEmpty(detail.shop_code)) {
                            delivery_address.setText("该商品由平台发货");
                        } else {
                            delivery_address.setText("该商品由门店发货");
                        }
                    } else {
                        delivery_address.setText(detail.sendgood_address);
                    }
                    // Builds the delivery-method text. Store pickup and store delivery add a
                    // status in full-width brackets, done when distribution_status is 5 and
                    // pending otherwise. Any code that matches none of the first three types falls
                    // back to the mail label.
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    if (detail.distribution == DeliveryType.EXPRESS.code) {
                        spannableStringBuilder.append(DeliveryType.EXPRESS.label);
                    } else if (detail.distribution == DeliveryType.STORE_PICKUP.code) {
                        spannableStringBuilder.append(DeliveryType.STORE_PICKUP.label);
                        if (detail.distribution_status == 5) {
                            spannableStringBuilder.append("（已自提）");
                        } else {
                            spannableStringBuilder.append("（等待自提）");
                        }
                        // The color span runs from the first full-width bracket to the end. For a
                        // label of n characters followed by a five-character bracketed status, it
                        // covers indices n to n+5. The color is opaque (alpha FF).
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(0xFF0090FF), spannableStringBuilder.toString().indexOf('（'), spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else if (detail.distribution == DeliveryType.STORE_DELIVERY.code) {
                        spannableStringBuilder.append(DeliveryType.STORE_DELIVERY.label);
                        if (detail.distribution_status == 5) {
                            spannableStringBuilder.append("（已送达）");
                        } else {
                            spannableStringBuilder.append("（未送达）");
                        }
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(0xFF0090FF), spannableStringBuilder.toString().indexOf('（'), spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        spannableStringBuilder.append(DeliveryType.MAIL.label);
                    }
                    delivery.setText(spannableStringBuilder);
                    // Pickup and store delivery get the map icon on the left. A resource id of 0
                    // removes any icon, so the other methods show none.
                    delivery.setCompoundDrawablesWithIntrinsicBounds(detail.distribution == DeliveryType.STORE_PICKUP.code || detail.distribution == DeliveryType.STORE_DELIVERY.code ? R.drawable.map : 0, 0, 0, 0);
                    // The store address line appears only for shop orders whose store info carries
                    // an address, and it is hidden otherwise.
                    if (!TextUtils.isEmpty(detail.shop_code) && detail.YngStoreInfo != null && !TextUtils.isEmpty(detail.YngStoreInfo.address)) {
                        shop_address.setText(detail.YngStoreInfo.address);
                        shop_address.setVisibility(View.VISIBLE);
                    } else {
                        shop_address.setVisibility(View.GONE);
                    }
                    // The group button opens the group detail for this order's groupon_id. The id
                    // must parse as a long, and when it does not, a toast quotes the raw value and
                    // nothing opens.
                    order_myGroup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                long groupon_id = Long.parseLong(detail.groupon_id);
                                startActivity(new Intent(OrderManagerDetailActivity.this, GroupDetailActivity.class).putExtra("groupon_id", groupon_id));
                            } catch (NumberFormatException ex) {
                                ex.printStackTrace();
                                showToast("无效的groupon_id：" + detail.groupon_id);
                            }
                        }
                    });
                    // Exactly one branch of this chain runs, chosen by the status, pay_status and
                    // distribution_status values. The first branch, 1/0/0, is an order waiting for
                    // payment. Any combination not listed leaves the buttons as the layout or the
                    // previous load left them.
                    if (detail.status == 1 && detail.pay_status == 0 && detail.distribution_status == 0) { //待付款
                        order_myGroup.setVisibility(View.GONE);
                        option.setVisibility(View.GONE);
                        order_delete.setVisibility(View.VISIBLE);
                        action.setVisibility(View.VISIBLE);
                        linear_freight.setVisibility(View.GONE);
                        order_state.setBackgroundResource(R.drawable.succend1);
                        order_detail_state.setText(getString(R.string.order_payno));
                        order_delete.setText(getString(R.string.goldticket_trade_cancel_order));
                        // An order that has both a paid amount and an outstanding amount above
                        // zero is partly paid. Its button reads "continue payment", and the same
                        // test sets the continuePay extra.
                        action.setText(detail.payment_amount > 0 && detail.payoff_amount > 0 ? R.string.continue_payment : R.string.recharge_order_gopay);
                        option.setTextColor(getResources().getColor(R.color.gray_custom));
                        action.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Installment orders get their payment page from the installment
                                // service. All other orders go straight to PayActivity with the
                                // order's address and amounts.
                                if (detail.is_stages) {//分期购
                                    getInstallmentWebpayUrl(detail);
                                } else {
                                    // The address entity is rebuilt from the order's own address
                                    // fields, so the pay screen shows the address the order was
                                    // placed with.
                                    AddressEntity addressEntity = new AddressEntity();
                                    addressEntity.address = detail.address;
                                    addressEntity.province_name = detail.province;
                                    addressEntity.city_name = detail.city;
                                    addressEntity.area_name = detail.area;
                                    addressEntity.accept_name = detail.accept_name;
                                    addressEntity.mobile = detail.mobile;
                                    Intent intent = new Intent();
                                    // The order total and the order id are sent as strings, while
                                    // pay_amount is sent with the entity's own numeric type.
                                    intent.putExtra("totalPrice", String.valueOf(detail.order_amount));
                                    intent.putExtra("orderId", String.valueOf(detail.orderid));
                                    intent.putExtra("orderNo", detail.order_no);
                                    intent.putExtra("pay_orderId", detail.zpay_orderid);
                                    intent.putExtra("UserEntity", userEntity);
                                    intent.putExtra("AddressEntity", addressEntity);
                                    intent.putExtra("distinguish", "com.selberix.b2bapp.ACTION_ORDERMANAGERRETURN");
                                    intent.putExtra("pay_amount", detail.payment_amount);
                                    intent.putExtra("continuePay", detail.payment_amount > 0 && detail.payoff_amount > 0);
                                    // Order types 2, 6 and 7 are passed on unchanged, and every
                                    // other type is sent as 0.
                                    if (detail.type == 2) {
                                        intent.putExtra("ordertype", 2);
                                    } else if (detail.type == 6) {
                                        intent.putExtra("ordertype", 6);
                                        try {
                                            // A type-6 order with an empty groupon_id sends 0. A
                                            // value that does not parse shows a toast and returns
                                            // before PayActivity starts.
                                            intent.putExtra("groupon_id", !TextUtils.isEmpty(detail.groupon_id) ? Long.parseLong(detail.groupon_id) : 0);
                                        } catch (NumberFormatException ex) {
                                            ex.printStackTrace();
                                            showToast("无效的groupon_id：" + detail.groupon_id);
                                            return;
                                        }
                                    } else if (detail.type == 7) {
                                        intent.putExtra("ordertype", 7);
                                    } else {
                                        intent.putExtra("ordertype", 0);
                                    }
                                    // An empty shop code marks the order as shipped by the
                                    // platform, the same test used for the sending-address text.
                                    intent.putExtra("deliveryByPlatForm", TextUtils.isEmpty(detail.shop_code));
                                    intent.putExtra("shop_code", detail.shop_code);
                                    intent.setClass(OrderManagerDetailActivity.this, PayActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
                        // For unpaid orders this button cancels the order after a confirmation
                        // dialog, rather than deleting it.
                        order_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cancelOrder();
                            }
                        });
                    } else if (detail.status == 2 && detail.pay_status == 1 && detail.distribution_status == 0) { // 待发货
                        // Status 2/1/0 is an order waiting to ship. Ordinary orders get a
                        // logistics button, and card-type orders instead get "buy again" and
                        // "confirm receipt".
                        order_detail_state.setText(getString(R.string.order_daifah));
                        action.setText(getString(R.string.order_check_wuliu));
                        option.setVisibility(View.GONE);
                        order_delete.setVisibility(View.GONE);
                        // The group button appears only for type-6 orders flagged with
                        // is_show_my_group == 1. The later branches repeat this same test.
                        order_myGroup.setVisibility(detail.type == 6 && detail.is_show_my_group == 1 ? View.VISIBLE : View.GONE);
                        // Despite the variable name, this holds the first goods entry's
                        // goods_type. A value of "2" hides the logistics button.
                        String vendor_id = detail.goods.get(0).goods_type;
                        action.setVisibility(!TextUtils.isEmpty(vendor_id) && vendor_id.equals("2") ? View.GONE : View.VISIBLE);
                        action.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showProgressDialog(R.string.loading);
                                getGetExpressUrlTask(detail.order_no, detail.freight_code);
                            }
                        });
                        // Card-type orders override the logistics button set just above: "option"
                        // reopens the first goods item for purchase, and "action" confirms receipt
                        // by the payment order id.
                        if (detail.type == 13 || (detail.type == 6 && "2".equals(detail.goods.get(0).goods_type))) {
                            order_state.setBackgroundResource(R.drawable.succend2);
                            option.setVisibility(View.VISIBLE);
                            option.setTextColor(getResources().getColor(R.color.black_custom4));
                            option.setText(getString(R.string.order_repeat));
                            option.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the first goods item of the order with the flag set to
                                    // true.
                                    new CommonTask(OrderManagerDetailActivity.this).openGroupBuyGoods(true, detail.goods.get(0).goods_id);
                                }
                            });
                            action.setVisibility(View.VISIBLE);
                            action.setText(getString(R.string.order_shouhuo));
                            action.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showProgressDialog(R.string.loading);
                                    // Receipt is confirmed by the payment order id rather than by
                                    // the order number. The finish request then reloads this
                                    // screen.
                                    getFinishOrderTask(detail.zpay_orderid);
                                }
                            });
                        } else {
                            order_state.setBackgroundResource(R.drawable.succend2_1);
                        }
                    } else if (detail.status == 2 && detail.pay_status == 1 && detail.distribution_status == 1) {  // 待收货
                        // Status 2/1/1 is an order that has shipped. "option" shows logistics, or
                        // the card passwords for card-type orders, and "action" confirms receipt.
                        order_myGroup.setVisibility(detail.type == 6 && detail.is_show_my_group == 1 ? View.VISIBLE : View.GONE);
                        action.setVisibility(View.VISIBLE);
                        option.setVisibility(View.VISIBLE);
                        order_delete.setVisibility(View.GONE);
                        order_detail_state.setText(getString(R.string.order_yifahuo));
                        option.setText(getString(R.string.order_check_wuliu));
                        option.setTextColor(getResources().getColor(R.color.black_custom4));
                        String vendor_id = detail.goods.get(0).goods_type;
                        // Hiding "option" for goods_type "2" is overridden below, because both
                        // inner branches set it visible again. In this state "option" therefore
                        // always ends up visible.
                        option.setVisibility(!TextUtils.isEmpty(vendor_id) && vendor_id.equals("2") ? View.GONE : View.VISIBLE);
                        option.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showProgressDialog(R.string.loading);
                                getGetExpressUrlTask(detail.order_no, detail.freight_code);
                            }
                        });
                        // For card-type orders the logistics listener set above is replaced by a
                        // card-password fetch.
                        if (detail.type == 13 || (detail.type == 6 && "2".equals(detail.goods.get(0).goods_type))) {
                            option.setVisibility(View.VISIBLE);
                            order_state.setBackgroundResource(R.drawable.succend3);
                            option.setText(getString(R.string.cp_check));
                            option.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showProgressDialog(R.string.loading);
                                    GetGoodSellerInfo();
                                }
                            });
                            action.setText(getString(R.string.order_shouhuo));
                            action.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showProgressDialog(R.string.loading);
                                    getFinishOrderTask(detail.zpay_orderid);
                                }
                            });
                        } else {
                            option.setVisibility(View.VISIBLE);
                            action.setText(getString(R.string.order_shouhuo));
                            action.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showProgressDialog(R.string.loading);
                                    getFinishOrderTask(detail.zpay_orderid);
                                }
                            });
                            order_state.setBackgroundResource(R.drawable.succend3_1);
                        }

                    } else if (detail.status == 5 && detail.pay_status == 1 && detail.distribution_status == 1) { // 完成
                        // Status 5/1/1 is a completed order. It offers buy-again and delete, and
                        // card-type orders also get a highlighted card-password button.
                        order_myGroup.setVisibility(detail.type == 6 && detail.is_show_my_group == 1 ? View.VISIBLE : View.GONE);
                        order_detail_state.setText(getString(R.string.order_manager_finishGoods));
                        // The card-type test only changes the "option" button. Both cases use the
                        // same state icon.
                        if (detail.type == 13 || (detail.type == 6 && "2".equals(detail.goods.get(0).goods_type))) {
                            order_state.setBackgroundResource(R.drawable.succend4);
                            option.setVisibility(View.VISIBLE);
                            option.setText(getString(R.string.cp_check));
                            option.setTextColor(getResources().getColor(R.color.white));
                            option.setBackgroundResource(R.drawable.ico_box_red);
                            option.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showProgressDialog(R.string.loading);
                                    GetGoodSellerInfo();
                                }
                            });
                        } else {
                            option.setBackgroundResource(R.drawable.ico_box_gray);
                            option.setVisibility(View.GONE);
                            option.setTextColor(getResources().getColor(R.color.order_manager_canal));
                            order_state.setBackgroundResource(R.drawable.succend4);
                        }
                        // Buy-again goes through addCartInfo, which first checks the store's city
                        // against the current location.
                        action.setVisibility(View.VISIBLE);
                        action.setText(getString(R.string.order_repeat));
                        action.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addCartInfo(detail);
                            }
                        });
                        // Completed orders are deleted, not cancelled. The delete dialog asks for
                        // confirmation before the request is sent.
                        order_delete.setVisibility(View.VISIBLE);
                        order_delete.setText(getString(R.string.delete_order));
                        order_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteDialog();
                            }
                        });
                    } else if (detail.status == 3 && detail.pay_status == 0 && detail.distribution_status == 0) {
                        // Status 3/0/0 is a cancelled, unpaid order. It offers buy-again and
                        // delete, and the icon depends on the card-type test.
                        order_myGroup.setVisibility(detail.type == 6 && detail.is_show_my_group == 1 ? View.VISIBLE : View.GONE);
                        order_detail_state.setText(getString(R.string.order_cancelo));
                        option.setVisibility(View.GONE);
                        action.setVisibility(View.VISIBLE);
                        action.setText(getString(R.string.order_repeat));
                        action.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addCartInfo(detail);
                            }
                        });
                        // Card-type orders use the failure1 icon and all others use failure2.
                        if (detail.type == 13 || (detail.type == 6 && "2".equals(detail.goods.get(0).goods_type))) {
                            order_state.setBackgroundResource(R.drawable.failure1);
                        } else {
                            order_state.setBackgroundResource(R.drawable.failure2);
                        }
                        order_delete.setVisibility(View.VISIBLE);
                        order_delete.setText(getString(R.string.delete_order));
                        order_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteDialog();
                            }
                        });

                    } else if (detail.status == 4 && detail.pay_status == 0 && detail.distribution_status == 0) {
                        // Status 4/0/0 is shown exactly like 3/0/0: the same cancelled text,
                        // buttons and icons.
                        order_myGroup.setVisibility(detail.type == 6 && detail.is_show_my_group == 1 ? View.VISIBLE : View.GONE);
                        order_detail_state.setText(getString(R.string.order_cancelo));
                        option.setVisibility(View.GONE);
                        action.setVisibility(View.VISIBLE);
                        action.setText(getString(R.string.order_repeat));
                        action.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addCartInfo(detail);
                            }
                        });
                        if (detail.type == 13 || (detail.type == 6 && "2".equals(detail.goods.get(0).goods_type))) {
                            order_state.setBackgroundResource(R.drawable.failure1);
                        } else {
                            order_state.setBackgroundResource(R.drawable.failure2);
                        }
                        order_delete.setVisibility(View.VISIBLE);
                        order_delete.setText(getString(R.string.delete_order));
                        order_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteDialog();
                            }
                        });
                    } else if (detail.status == 6 && detail.pay_status == 1 && detail.distribution_status == 0) {
                        // Status 6/1/0 uses the return text with buy-again and delete. Its icon
                        // choice is the reverse of the cancelled branches: failure2 for card-type
                        // orders and failure1 for the rest.
                        order_myGroup.setVisibility(detail.type == 6 && detail.is_show_my_group == 1 ? View.VISIBLE : View.GONE);
                        order_detail_state.setText(getString(R.string.order_manager_return)); //申请退货
                        option.setVisibility(View.GONE);
                        action.setVisibility(View.VISIBLE);
                        action.setText(getString(R.string.order_repeat));
                        action.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addCartInfo(detail);
                            }
                        });
                        // The card-type test maps to the opposite icon from the one used in the
                        // cancelled branches.
                        if (detail.type == 13 || (detail.type == 6 && "2".equals(detail.goods.get(0).goods_type))) {
                            order_state.setBackgroundResource(R.drawable.failure2);
                        } else {
                            order_state.setBackgroundResource(R.drawable.failure1);
                        }
                        order_delete.setVisibility(View.VISIBLE);
                        order_delete.setText(getString(R.string.delete_order));
                        order_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteDialog();
                            }
                        });
                    } else if (detail.status == 6 && detail.pay_status == 1 && detail.distribution_status == 1) { //退货中
                        // Status 6/1/1 uses the same return text and buttons as 6/1/0, and both
                        // outcomes of the icon test use failure3.
                        order_myGroup.setVisibility(detail.type == 6 && detail.is_show_my_group == 1 ? View.VISIBLE : View.GONE);
                        order_detail_state.setText(getString(R.string.order_manager_return));
                        option.setVisibility(View.GONE);
                        action.setVisibility(View.VISIBLE);
                        action.setText(getString(R.string.order_repeat));
                        action.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addCartInfo(detail);
                            }
                        });
                        // Both outcomes set the same icon, so the card-type test has no visible
                        // effect here.
                        if (detail.type == 13 || (detail.type == 6 && "2".equals(detail.goods.get(0).goods_type))) {
                            order_state.setBackgroundResource(R.drawable.failure3);
                        } else {
                            order_state.setBackgroundResource(R.drawable.failure3);
                        }
                        order_delete.setVisibility(View.VISIBLE);
                        order_delete.setText(getString(R.string.delete_order));
                        order_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteDialog();
                            }
                        });
                    }

                    // The displayed order number is the text that the order-number click copies.
                    order_detail_order_no.setText(detail.order_no);
                    order_detail_time.setText(AppUtils.formatTimestampDateTime(detail.create_time));
                    // The address is joined from province, city, area and street with no
                    // separators, and the buyer line adds a single space between name and mobile.
                    order_detail_adress.setText(detail.province + detail.city + detail.area + detail.address);
                    order_detail_buyerName.setText(detail.accept_name + " " + detail.mobile);

                    //备注
                    if (!TextUtils.isEmpty(detail.note)) {
                        // The note fills both the regular note row and the card-section message.
                        // An empty note shows "无" in both and hides the regular note row.
                        order_detail_message.setText(detail.note);
                        order_detail_cpmessage.setText(detail.note);
                        linear_note.setVisibility(View.VISIBLE);
                    } else {
                        order_detail_cpmessage.setText("无");
                        order_detail_message.setText("无");
                        linear_note.setVisibility(View.GONE);
                    }
                    //发票，判断隐藏
                    if (detail.invoice == 0) {
                        // A zero invoice flag hides the invoice section even when the layout test
                        // above showed it. Otherwise, an empty title or an empty type each fall
                        // back to the no-invoice text.
                        linear_invoice.setVisibility(View.GONE);
                    } else {
                        linear_invoice.setVisibility(View.VISIBLE);
                        order_detail_invoiceType.setText(getString(R.string.invoice));
                        if (!TextUtils.isEmpty(detail.invoice_title)) {
                            order_detail_invoice_title.setText(detail.invoice_title);
                        } else {
                            order_detail_invoice_title.setText(getString(R.string.invoice_no));
                        }
                        if (!TextUtils.isEmpty(detail.zinvoice_type)) {
                            order_detail_invoice_content.setText(detail.zinvoice_type);
                        } else {
                            order_detail_invoice_content.setText(getString(R.string.invoice_no));
                        }

                    }
                    if (detail.zorder_profits == 0) {
                        linear_ys.setVisibility(View.GONE);
                    } else {
                        linear_ys.setVisibility(View.VISIBLE);
                        order_yingshou.setText("+\u00a5" + AppUtils.formatDecimal("" + detail.zorder_profits, 2));
                    }
                    // A zero cashback hides its row. Otherwise only the amount text view is made
                    // visible, and its row keeps whatever visibility it already has.
                    if (detail.cashback_amount == 0) {
                        linear_fx.setVisibility(View.GONE);
                    } else {
                        order_fx.setVisibility(View.VISIBLE);
                        order_fx.setText("+\u00a5" + AppUtils.formatDecimal("" + detail.cashback_amount, 2));
                    }
                    // The section holding both rows is hidden only when both amounts are 0. If
                    // either is non-zero, the section keeps its earlier visibility.
                    if (detail.zorder_profits == 0 && detail.cashback_amount == 0) {
                        linear_yf.setVisibility(View.GONE);
                    }

                    // The company name and waybill number shown here are read back from these
                    // views by getGetExpressUrlTask when it builds the logistics link.
                    order_detail_company.setText(detail.freight_name);
                    order_detail_logisticsorder_no.setText(detail.delivery_code);
                    order_detail_delivery_last.setText(detail.delivery_last);
                    // Tapping the last delivery update also opens the logistics page.
                    order_detail_delivery_last.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showProgressDialog(R.string.loading);
                            getGetExpressUrlTask(detail.order_no, detail.freight_code);
                        }
                    });
                    // This check overrides the earlier freight visibility. The section shows when
                    // the order has a company name or a waybill number.
                    if (TextUtils.isEmpty(detail.freight_name) && TextUtils.isEmpty(detail.delivery_code)) {
                        linear_freight.setVisibility(View.GONE);
                    } else {
                        linear_freight.setVisibility(View.VISIBLE);
                    }
                    // A goods_type that is missing or not numeric leaves 0, so only an explicit 1
                    // selects the recharge layout.
                    int goods_type = 0;
                    try {
                        goods_type = Integer.parseInt(detail.goods_type);
                    } catch (Exception ex) {

                    }
                    // Recharge orders (goods_type 1) hide the address, invoice and freight
                    // sections and show the recharge mobile, carrier and face value. This runs
                    // after the earlier visibility steps, so it has the last word on them.
                    if (goods_type == 1) {
                        linear_address.setVisibility(View.GONE);
                        linear_invoice.setVisibility(View.GONE);
                        linear_freight.setVisibility(View.GONE);
                        linear_recharge.setVisibility(View.VISIBLE);
                        order_detail_mobile.setText(detail.recharge_mobile);
                        order_detail_carrier.setText(detail.mobileservice);
                        order_detail_amount.setText(detail.denomination + getString(R.string.money_txt));

                    }
                    // Formats the goods total and the freight to two decimals after the yuan sign.
                    order_detail_shopamount.setText("\u00a5" + AppUtils.formatDecimal(detail.zgoods_cost_amount + "", 2));//商品总金额
                    order_yunfei.setText("+\u00a5" + AppUtils.formatDecimal(detail.payable_freight + "", 2));//运费
                    // An installment order still awaiting its down payment shows the down payment,
                    // with the rate and a "%" in the title. Every other order shows the full order
                    // amount.
                    if (detail.is_stages && detail.wait_downPay == 1) { //分期购
                        pay_shifu_title.setText(String.format(getString(R.string.recharge_order_realpay_stage), CommonUtils.formatPrice(detail.downpay_rate) + "%"));
                        pay_shifu.setText("¥" + CommonUtils.formatPrice(detail.downpay));
                    } else {
                        pay_shifu_title.setText(R.string.recharge_order_realpay);
                        pay_shifu.setText("¥" + CommonUtils.formatPrice(detail.order_amount));
                    }

                    //分摊
                    if (detail.pay != null && detail.pay.size() != 0) {
                        // Payment-split rendering. Entries with is_show false become deduction
                        // rows prefixed "-¥" in linear_pay2. Entries with is_show true are
                        // collected and shown as the payment method, as a single name or as a
                        // list.
                        LayoutInflater layoutInflater = LayoutInflater.from(OrderManagerDetailActivity.this);
                        List<OrderManagerDetailEntity.Pay> list = new ArrayList<>();
                        // Clearing first stops a reload from appending a second copy of the
                        // deduction rows.
                        linear_pay2.removeAllViews();
                        for (int i = 0; i < detail.pay.size(); i++) {
                            // For example, with entries A (shown), B (not shown) and C (shown), B
                            // becomes one deduction row and A and C form a two-item list, which
                            // goes to the multi-method block.
                            if (detail.pay.get(i).is_show) { // 是否显示
                                list.add(detail.pay.get(i));
                            } else {
                                View pays_view = layoutInflater.inflate(R.layout.orderdetail_amount_cen_bottom_pay_2, null);
                                TextView payname = (TextView) pays_view.findViewById(R.id.order_yuetxt);
                                TextView yue = (TextView) pays_view.findViewById(R.id.order_yue);
                                linear_pay2.setVisibility(View.VISIBLE);
                                payname.setText(detail.pay.get(i).name + "：");
                                yue.setText("-¥" + AppUtils.formatDecimal("" + detail.pay.get(i).amount, 2));
                                linear_pay2.addView(pays_view);
                            }
                        }
                        // A single method shows its name in the pay row. Two or more hide that row
                        // but keep its space, and list each method with its amount inside
                        // linear_pay3.
                        if (list.size() > 0) {
                            if (list.size() == 1) {
                                linear_pay.setVisibility(View.VISIBLE);
                                pay_fs.setText(list.get(0).name);
                                linear_pay3.setVisibility(View.GONE);
                            } else {
                                linear_pay.setVisibility(View.INVISIBLE);
                                linear_pay3.setVisibility(View.VISIBLE);
                                // The multi-method rows go into the second child of linear_pay3,
                                // so that layout must keep a ViewGroup at index 1. Clearing it
                                // first prevents duplicates on reload.
                                ViewGroup linear_two = (ViewGroup) linear_pay3.getChildAt(1);
                                linear_two.removeAllViews();
                                for (OrderManagerDetailEntity.Pay pay : list) {
                                    View pays_view = layoutInflater.inflate(R.layout.orderdetail_amount_cen_bottom_pay, null);
                                    TextView payname = (TextView) pays_view.findViewById(R.id.order_yuetxt);
                                    TextView yue = (TextView) pays_view.findViewById(R.id.order_yue);
                                    payname.setText(pay.name);
                                    yue.setText("\u00a5" + AppUtils.formatDecimal("" + pay.amount, 2));
                                    linear_two.addView(pays_view);
                                }
                            }

                        } else {
                            // When every entry is a deduction, the method row and the multi-method
                            // block are hidden, and the deduction rows stay visible.
                            linear_pay.setVisibility(View.INVISIBLE);
                            linear_pay3.setVisibility(View.GONE);
                        }

                    } else {
                        // With no payment-split data at all, every payment area is hidden.
                        linear_pay.setVisibility(View.INVISIBLE);
                        linear_pay2.setVisibility(View.GONE);
                        linear_pay3.setVisibility(View.GONE);
                    }

                    // installment_type 2 selects the alternative installment title. The
                    // installment fee is shown with a leading "+¥".
                    if (detail.is_stages) {
                        linear_stage.setVisibility(View.VISIBLE);
                        if (detail.installment_type == 2) {
                            order_stage_title.setText(R.string.order_stage_more);
                        } else {
                            order_stage_title.setText(R.string.order_stage);
                        }
                        order_stage.setText("+¥" + CommonUtils.formatPrice(detail.stages_free));
                    }
                    // Tax appears only when it is above zero.
                    if (detail.taxes > 0) {
                        linear_tax.setVisibility(View.VISIBLE);
                        order_tax.setText(CommonUtils.formatPrice(detail.taxes));
                    } else {
                        linear_tax.setVisibility(View.GONE);
                    }
                    // The status is set on the adapter before its list is replaced with this
                    // order's goods and the list is redrawn.
                    goodsAdapter.setStatus(detail.status);
                    goodsAdapter.getList().clear();
                    goodsAdapter.getList().addAll(detail.goods);
                    goodsAdapter.notifyDataSetChanged();
                    // The more row is shown only when the order has more than three goods.
                    if (detail.goods.size() > 3) {
                        // the same footer view may still be attached from an earlier load
                        footerView.removeView(view);
                        footerView.addView(view);
                        if (is_more) {  //加载更多
                            // The value 3 selects the "more" form of the row, showing the total
                            // goods count. Any other value, such as 5 here, selects the collapse
                            // form.
                            moreNum(3, detail.goods.size());
                        } else { //收起
                            moreNum(5, 0);
                        }
                    }
//                    红包
                    if (detail.stages_red_packet.visible == 0) {
                        // A visible value of 0 hides the red-packet row. Otherwise red_state 0
                        // shows the "not received" text and any other value the "received" text,
                        // each followed by the amount.
                        linear_stagered.setVisibility(View.GONE);
                    } else {
                        linear_stagered.setVisibility(View.VISIBLE);
                        if (detail.stages_red_packet.red_state == 0) { //未红包
                            show_red_amount.setText(getString(R.string.no_stagered) + "¥" + AppUtils.formatDecimal(detail.stages_red_packet.red_amount + "", 2));
                        } else {
                            show_red_amount.setText(getString(R.string.yes_stagered) + "¥" + AppUtils.formatDecimal(detail.stages_red_packet.red_amount + "", 2));
                        }
                    }
                    // The state is copied into a final local so that the click listener uses the
                    // value from this load.
                    final int red_state = detail.stages_red_packet.red_state;
                    linear_stagered.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // State 0 opens the red-packet list with unRemoved=1 and state 1 opens
                            // it at index 0. Any other state does nothing on tap.
                            switch (red_state) {
                                case 0://未领取
                                    startActivity(new Intent(OrderManagerDetailActivity.this, MyRedActivity.class).putExtra("unRemoved", 1));
                                    break;
                                case 1: //显示详情
                                    startActivity(new Intent(OrderManagerDetailActivity.this, MyRedActivity.class).putExtra("index", 0));
                                    break;
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看物流
     */
    // 请求2快递 物流地址
    private void getGetExpressUrlTask(final String order_no, final String fcode) {
        // Asks the config service for the "expressUrl" template and opens the result in a web
        // view. The template is filled from the waybill number and company name currently shown,
        // so it needs a loaded order.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", "expressUrl");
            jsonObject.put("seller_id", userEntity.getSeller_id());

            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.getConfigKeyMethod, ApiConstants.loginServiceAltUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        handleResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String result) throws Exception {
                    hideProgressDialog();
                    // An empty body only dismisses the progress dialog, and no page opens.
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    // Each "#" in the template becomes "&", and the {dCode}, {fcode} and {fname}
                    // placeholders are filled. For example, "x?a=1#d={dCode}" with waybill "SF1"
                    // becomes "x?a=1&d=SF1".
                    String replaceApi = result.replace("#", "&").replace("{dCode}", order_detail_logisticsorder_no.getText().toString()).replace("{fcode}", fcode).replace("{fname}", order_detail_company.getText().toString());
                    Intent intent = new Intent(OrderManagerDetailActivity.this, WebViewActivity.class);
                    intent.putExtra("url", replaceApi);
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消订单
     */
    // 请求取消订单 orderActionMainMethod
    private void getCancelOrderNO(String pay_orderid) {

        // Cancels the order with the given payment order id. On success it reloads the detail and
        // broadcasts ACTION_ORDER_REFRESH so other screens can refresh their order data.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderAction", "cancelorder_info");
            jsonObject.put("pay_orderid", pay_orderid);
            jsonObject.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.orderActionMainMethod, ApiConstants.orderServiceAltUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        handleResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String result) throws Exception {
                    hideProgressDialog();

                    // An empty body only dismisses the progress dialog.
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    // getString throws when Code or Data is missing. The outer catch then prints
                    // the exception and no toast appears.
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("Code");
                    String data = jsonObject.getString("Data");
                    // Only Code "0000" counts as success. The server's Data text is shown as a
                    // toast on success and on failure alike.
                    if (code.equals("0000")) {
                        String order_no = getIntent().getStringExtra("order_no");
                        showProgressDialog(R.string.loading);
                        getUpdateTaskInfo(order_no);

                        sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_ORDER_REFRESH"));
                    }
                    showToast(data);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 订单收货
     */
    // 请求订单收货 completeOrderInfoMethod
    private void getFinishOrderTask(String pay_orderid) {
        // Confirms receipt for the given payment order id, shows the server's Data text, and then
        // reloads this order.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pay_orderid", pay_orderid);
            jsonObject.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.completeOrderInfoMethod, ApiConstants.orderServiceAltUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        handleResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String result) throws Exception {
                    hideProgressDialog();
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    String data = jsonObject.getString("Data");

                    // The reload runs whatever the returned Code is, so the screen always shows
                    // the state the server reports afterwards.
                    showToast(data);
                    showProgressDialog(R.string.loading);
                    final String order_no = getIntent().getStringExtra("order_no");
                    getUpdateTaskInfo(order_no);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消弹窗
     */
    private void cancelOrder() {
        // Asks for confirmation before cancelling. The progress dialog appears only after the user
        // confirms, and the negative button just closes the dialog.
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog(R.string.loading);
                getCancelOrderNO(zpay_orderid);
            }
        };
        // The cancel request uses zpay_orderid from the last loaded detail.
        new AlertDialog.Builder(this).setTitle(getString(R.string.order_cancel_toast)).setPositiveButton(getString(R.string.confirm), click).setNegativeButton(getString(R.string.cancel), null).show();
    }


    /*
     * 再次购买 添加到购物车
     */
    //添加到购物车
    private void addCartInfo(OrderManagerDetailEntity detail) {
        // Buy-again is allowed only when the order's store city name equals the name of the
        // current location. A missing store info, an empty city name or no current location all
        // block it, with a toast.
        boolean canRepeatBuy = false;
        GlobalData globalData = MaisidiApplication.getGlobalData();
        if (detail.YngStoreInfo != null && !TextUtils.isEmpty(detail.YngStoreInfo.shopCityName)) {
            CityLocation location = globalData.getLocation().getValue();
            canRepeatBuy = detail.YngStoreInfo.shopCityName.equals(location != null ? location.name : null);
        }

        if (!canRepeatBuy) {
            ToastUtil.showToast("当前情况不支持再次购买");
            return;
        }
        // Only the first goods entry is sent to the cart, with its product, goods, quantity and
        // vendor ids and the order's shop code.
        try {
            JSONObject object = new JSONObject();
            object.put("orderAction", "addcart_info");
            // The user_id field carries the seller id.
            object.put("user_id", userEntity.getSeller_id());
            object.put("products_id", detail.goods.get(0).products_id);
            object.put("goods_id", detail.goods.get(0).goods_id);
            object.put("goods_nums", detail.goods.get(0).goods_nums);
            object.put("vendor_id", detail.goods.get(0).vendor_id);
            object.put("shop_code", detail.shop_code);
            showProgressDialog(R.string.loading);
            AsyncHttpUtils.postXml(object.toString(), ApiConstants.shoppingCartInfoMethod, ApiConstants.orderServiceAltUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    hideProgressDialog();
                    StringResponse mResponse = GsonUtils.fromJson3(content, StringResponse.class);
                    if (mResponse != null && !TextUtils.isEmpty(mResponse.Code) && mResponse.Code.equals("0000")) {
                    } else if (mResponse != null && !TextUtils.isEmpty(mResponse.Message)) {
                    }
                    // The cart screen opens once any response arrives.
                    startActivity(new Intent(OrderManagerDetailActivity.this, TrolleyMainActivity.class));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 更多与收起
    private void moreNum(int num, int content) {
        // Sets up the more/collapse row. The value 3 sets is_more to false and shows the goods
        // count, for example "7" for seven goods. Any other value sets is_more to true and shows
        // the "all" text. A tap rebuilds the list through initAdapter.
        linearmore = (LinearLayout) view.findViewById(R.id.linearmore);
        TextView ordernum = (TextView) view.findViewById(R.id.ordernum);
        ImageView orderstyle = (ImageView) view.findViewById(R.id.orderstyle);
        if (num == 3) {//加载更多
            is_more = false;
            ordernum.setText(String.format(getString(R.string.order_detail_num), String.valueOf(content)));
            orderstyle.setImageResource(R.drawable.p_up);
        } else {//收起
            // The flag set here is the one the next initAdapter call passes to the new adapter.
            is_more = true;
            ordernum.setText(getString(R.string.goldticket_traderecord_all));
            orderstyle.setImageResource(R.drawable.p_down);
        }
        // The listener is attached to the row inflated for this load, which is the same view the
        // tap handler detaches.
        linearmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //列表改变
                // The current row is detached before initAdapter inflates a new one, so the footer
                // never holds two rows.
                footerView.removeView(view);
                initAdapter();
            }
        });
    }


    //查看卡密
    private void GetGoodSellerInfo() {
        // Fetches the card passwords for the order in the intent. On success it shows them in a
        // bottom popup, together with a purchase link from the response.
        try {
            JSONObject jsonObject = new JSONObject();
            // This service uses an ActionName field rather than the orderAction field used by the
            // order service calls.
            jsonObject.put("ActionName", "get_cardrecharge_orderpwd");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            final String order_no = getIntent().getStringExtra("order_no");
            jsonObject.put("order_no", order_no);
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.actionMainMethod, ApiConstants.ofPayRechargeServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    hideProgressDialog();
                    CardPwdResponse detailResponse = GsonUtils.fromJson3(content, CardPwdResponse.class);
                    // Any Code other than "0000", or an unparsed body, shows the server's message
                    // when there is one and a generic error otherwise.
                    if (detailResponse == null || TextUtils.isEmpty(detailResponse.Code) || !detailResponse.Code.equals("0000")) {
                        if (detailResponse != null && !TextUtils.isEmpty(detailResponse.Message)) {
                            showToast(detailResponse.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                        return;
                    }
                    // A successful response with no cards shows nothing.
                    if (detailResponse.Data != null && detailResponse.Data.cards != null && detailResponse.Data.cards.size() != 0) {
                        cardPwdPopupWindow = new CardPwdPopupWindow(OrderManagerDetailActivity.this, detailResponse.Data.cards, detailResponse.Data.cardbuy_url);
                        // The popup is anchored to the root view with id main at the bottom, with
                        // no offset.
                        cardPwdPopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除订单
     */
    private void deleteDialog() {
        // The dialog cannot be dismissed by tapping outside or pressing back, so one of its two
        // buttons must be used. That keeps the progress-dialog handling to those two paths.
        new android.support.v7.app.AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.delete_dialog).setPositiveButton(R.string.delete_confrim, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming closes the dialog and sends the delete request, and its response
                // dismisses the progress dialog.
                dialog.dismiss();
                getDeleteOrder();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining hides the progress dialog that some callers show before opening this
                // dialog.
                hideProgressDialog();
                dialog.dismiss();
            }
        }).show();
    }

    // 请求删除订单
    private void getDeleteOrder() {
        // Deletes the order from the intent's order number. On success it shows the server text,
        // broadcasts the refresh action and closes this screen.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderAction", "del_order");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            String order_no = getIntent().getStringExtra("order_no");
            jsonObject.put("order_no", order_no);

            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.orderActionMainMethod, ApiConstants.orderServiceAltUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    hideProgressDialog();
                    // A null body means the request failed, and the user gets the data-error
                    // toast.
                    if (content == null) {
                        showToast(R.string.data_error);
                        return;
                    }
                    try {
                        JSONObject object = new JSONObject(content);
                        // A Code of "0000" means success. Any other code shows the server's
                        // Message, and a body without these keys is only printed.
                        if (object.getString("Code").equals("0000")) {
                            showToast(object.getString("Data"));
                            sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_ORDER_REFRESH"));
                            finish();
                        } else {
                            showToast(object.getString("Message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the installment payment page for an unpaid installment order, then opens
     * PayActivity or the installment web view depending on the is_webpay value returned.
     */
    private void getInstallmentWebpayUrl(final OrderManagerDetailEntity entity) {
        try {
            showProgressDialog(R.string.loading);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("InstallmentAction", "get_installment_webpay_url");
            jsonObject.put("order_no", entity.order_no);
            jsonObject.put("seller_id", userEntity.getSeller_id());
            // The method name is passed as a literal, unlike the other calls, which read it from
            // ApiConstants.
            AsyncHttpUtils.postXml(jsonObject.toString(), "InstallMentMain", ApiConstants.fundSharesServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    hideProgressDialog();
                    try {
                        handleResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String result) {
                    StageWebpayResponse responseEntity = GsonUtils.fromJson3(result, StageWebpayResponse.class);
                    // Any Code other than "0000" shows the server's message or a generic error,
                    // and nothing opens.
                    if (responseEntity == null || TextUtils.isEmpty(responseEntity.Code) || !responseEntity.Code.equals("0000")) {
                        if (responseEntity != null && !TextUtils.isEmpty(responseEntity.Message)) {
                            showToast(responseEntity.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                        return;
                    }
                    // The same extras go to either screen, including the returned web-pay URL and
                    // the down payment.
                    Intent intent = new Intent();
                    intent.putExtra("pay_orderId", entity.zpay_orderid);
                    intent.putExtra("orderNo", entity.order_no);
                    intent.putExtra("ordertype", entity.type);
                    intent.putExtra("pay_amount", entity.order_amount);
                    intent.putExtra("downpay", entity.downpay);
                    intent.putExtra("urlEntity", responseEntity.Data.webpay_url);
                    // is_webpay 0 opens the native pay screen and 1 opens the installment web
                    // view. Any other value opens nothing.
                    if (responseEntity.Data.is_webpay == 0) {
                        intent.setClass(OrderManagerDetailActivity.this, PayActivity.class);
                        startActivity(intent);
                    } else if (responseEntity.Data.is_webpay == 1) {
                        intent.setClass(OrderManagerDetailActivity.this, WebViewStagePayActivity.class);
                        startActivity(intent);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
