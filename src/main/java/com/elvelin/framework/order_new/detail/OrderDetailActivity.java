/*
 * Shows the full detail screen for one order, driven by OrderListViewModel. onCreate reads the
 * order number, filter flag and order type from the launching intent, configures the view model,
 * starts the load and subscribes to its loading, result and order-detail LiveData. Each new
 * order-detail value passes through initOrderState, initAddrShopRemark, a fresh GoodsAdapter and
 * initOrderPay. Together these set texts, icons, colours and which rows and action buttons are
 * visible, using an OrderStatus built from the entity's status fields together with its numeric
 * type code. Click handlers read the latest cached detail from the view model and do nothing until
 * one has arrived. Pull-to-refresh and the status 6 result dialog both reload through
 * loadOrderDetail, and the fhb button slides in and out with scroll direction once an order with
 * is_send 1 has been shown.
 */
package com.elvelin.framework.order_new.detail;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cardpwd.response.CardPwdResponse;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.dialog.ConfirmFragment;
import com.elvelin.framework.dialog.OKDialogFragment;
import com.elvelin.framework.good.detail_v3.ShopSellersResponse;
import com.elvelin.framework.group.GroupDetailActivity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.listener.OnConfirmListener;
import com.elvelin.framework.map.MapDetailActivity;
import com.elvelin.framework.myshop.entity.OrderManagerDetailEntity;
import com.elvelin.framework.myshop.entity.StoreInfo;
import com.elvelin.framework.order_new.OrderStatus;
import com.elvelin.framework.order_new.cashier_v5.CashierV5Activity;
import com.elvelin.framework.order_new.cashier_v5.PayParam;
import com.elvelin.framework.order_new.list.OrderInfo;
import com.elvelin.framework.order_new.list.OrderListViewModel;
import com.elvelin.framework.order_new.order_confirm_v5.TakeBySelfProgressDialog;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.recharge.v2.RechargeV2Activity;
import com.elvelin.framework.store.v2.StoreV2DetailActivity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.DateHelper;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.MoneyMath;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends SuperActivity {
    /**
     * Static launcher whose three extra keys must match the ones onCreate reads. isRms becomes the
     * view model's filter flag, and type becomes its keyword as a decimal string, so type 6
     * arrives as "6".
     */
    public static final void startWith(Context context, String orderNO, boolean isRms, int type) {
        context.startActivity(new Intent(context, OrderDetailActivity.class)
                .putExtra("orderNO", orderNO)
                .putExtra("isrms", isRms)
                .putExtra("order_type", type));
    }

    @BindView(R.id.actionbar_back)
    ImageView actionbar_back;

    @BindView(R.id.actionbar_title)
    TextView actionbar_title;

    @BindView(R.id.option_text)
    TextView option_text;

    /**
     * Its scroll direction drives the fhb button in onCreate's listener: scrolling down hides it
     * and scrolling up shows it.
     */
    @BindView(R.id.scrollview)
    NestedScrollView scrollview;

    /**
     * initSwipeRefreshLayout casts this to CustomPtrFrameLayout, so the layout has to declare that
     * subclass or the cast throws. refreshComplete is called on every order-detail update.
     */
    @BindView(R.id.swipeRefreshLayout)
    PtrFrameLayout swipeRefreshLayout;

    @BindView(R.id.order_state_bg)
    LinearLayout order_state_bg;

    @BindView(R.id.order_state_icon)
    ImageView order_state_icon;//订单状态

    @BindView(R.id.order_state)
    TextView order_state;//订单状态文字

    @BindView(R.id.order_desc)
    TextView order_desc;//订单描述

    /**
     * Receives a brand-new GoodsAdapter on every order-detail update rather than having its data
     * swapped in place.
     */
    @BindView(R.id.goods_list)
    RecyclerView mRecyclerView;//商品列表

    /**
     * Hidden as a whole for types 2, 5 and 13, which hides every address, shop and remark row
     * inside it regardless of each row's own visibility.
     */
    @BindView(R.id.llyt_addr_shop_remark)
    LinearLayout llyt_addr_shop_remark;//地址1、门店2、备注3

    @BindView(R.id.llyt_addr)
    LinearLayout llyt_addr;//配送地址

    @BindView(R.id.llyt_service_shop)
    LinearLayout llyt_service_shop;//服务门店

    @BindView(R.id.shop_name)
    TextView shop_name;

    @BindView(R.id.shop_address)
    TextView shop_address;

    /**
     * Visibility is owned by initSellerData: visible only when a seller object is passed in.
     */
    @BindView(R.id.llyt_seller)
    LinearLayout llyt_seller;//服务顾问

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.shopAssistant)
    TextView shopAssistant;

    @BindView(R.id.count)
    TextView count;

    @BindView(R.id.shopAssistantIcon)
    ImageView shopAssistantIcon;

    @BindView(android.support.v4.R.id.icon)
    SimpleDraweeView icon;

    /**
     * Shown when either the service shop row or the seller row is visible, as computed in
     * updateServiceShopAndSeller.
     */
    @BindView(R.id.llyt_shop_seller)
    LinearLayout llyt_shop_seller;

    @BindView(R.id.llyt_shop)
    LinearLayout llyt_shop;//门店

    @BindView(R.id.shopkeeperName)
    TextView shopkeeperName;

    @BindView(R.id.shopPhoneBusinessHours)
    TextView shopPhoneBusinessHours;

    @BindView(R.id.shopAddress)
    TextView shopAddress;

    @BindView(R.id.llyt_delivery)
    LinearLayout llyt_delivery;

    @BindView(R.id.delivery_last)
    TextView delivery_last;

    @BindView(R.id.delivery_time)
    TextView delivery_time;

    @BindView(R.id.take_by_self_contact_layout)
    LinearLayout take_by_self_contact_layout;//提货人

    @BindView(R.id.take_by_self_info)
    TextView take_by_self_info;//提货人

    @BindView(R.id.llyt_accept)
    LinearLayout llyt_accept;//收货人

    @BindView(R.id.accept_name_mobile)
    TextView accept_name_mobile;

    @BindView(R.id.address)
    TextView address;

    @BindView(R.id.llyt_remark)
    LinearLayout llyt_remark;//备注

    @BindView(R.id.remark)
    TextView remark;

    @BindView(R.id.llyt_recharge)
    LinearLayout llyt_recharge;//充值流量面值、号码

    @BindView(R.id.llyt_mobileservice)
    LinearLayout llyt_mobileservice;//运营商

    @BindView(R.id.llyt_real_price)
    LinearLayout llyt_real_price;//实际支付金额

    @BindView(R.id.real_price)
    TextView real_price;

    @BindView(R.id.mobileservice)
    TextView mobileservice;

    @BindView(R.id.mobile)
    TextView mobile;

    @BindView(R.id.order_no)
    TextView order_no;//订单编号

    @BindView(R.id.create_time)
    TextView create_time;//创建时间

    @BindView(R.id.llyt_pay_type)
    LinearLayout llyt_pay_type;//支付方式

    @BindView(R.id.pay_type)
    TextView pay_type;

    @BindView(R.id.pay_type_check)
    LinearLayout pay_type_check;

    @BindView(R.id.pay_item)
    LinearLayout pay_item;

    @BindView(R.id.combine_status)
    TextView combine_status;//组合支付状态

    @BindView(R.id.llyt_pay_time)
    LinearLayout llyt_pay_time;//付款时间

    @BindView(R.id.pay_time)
    TextView pay_time;

    @BindView(R.id.llyt_option_left)
    LinearLayout llyt_option_left;

    @BindView(R.id.llyt_option_right)
    LinearLayout llyt_option_right;

    /**
     * Two click handlers, ask_seller and pay_order, are bound to this view. It is shown only for a
     * pending-payment order whose combined payment is still in status 0.
     */
    @BindView(R.id.llyt_option_text)
    TextView llyt_option_text;//客服

    @BindView(R.id.llyt_send_type)
    LinearLayout llyt_send_type;//配送方式

    @BindView(R.id.send_type)
    TextView send_type;

    @BindView(R.id.llyt_refund_time)
    LinearLayout llyt_refund_time;//退款时间

    @BindView(R.id.refund_time)
    TextView refund_time;

    @BindView(R.id.llyt_finish_time)
    LinearLayout llyt_finish_time;//完成时间

    @BindView(R.id.finish_time)
    TextView finish_time;

    @BindView(R.id.llyt_cancel_time)
    LinearLayout llyt_cancel_time;//取消时间

    @BindView(R.id.cancel_time)
    TextView cancel_time;

    @BindView(R.id.llyt_payable_freight)
    LinearLayout llyt_payable_freight;//运费

    @BindView(R.id.payable_freight)
    TextView payable_freight;

    @BindView(R.id.sendgood_address)
    TextView sendgood_address;

    @BindView(R.id.order_amount)
    TextView order_amount;//货款合计

    @BindView(R.id.payable_amount)
    TextView payable_amount;//应付金额

    /**
     * Divider between service shop and seller, visible only when both of those rows are visible.
     */
    @BindView(R.id.line)
    View line;

    @BindView(R.id.pickUpCode)
    ImageView pickUpCode;//提货码、查看门店

    /**
     * Its tag carries the order's delivery code, or null when the code is empty; the click handler
     * returns early on a null tag.
     */
    @BindView(R.id.copy_delivery_code)
    TextView copy_delivery_code;//复制运单号

    @BindView(R.id.delete_order) //删除订单
    ImageView delete_order;

    @BindView(R.id.cancel_order) //取消订单
    TextView cancel_order;

    @BindView(R.id.check_delivery) //查看物流
    TextView check_delivery;

    @BindView(R.id.my_group) //我的团
    TextView my_group;

    @BindView(R.id.see_store) //查看门店
    TextView see_store;

    @BindView(R.id.buy_again)//再次购买
    TextView buy_again;

    @BindView(R.id.buy_type)
    TextView buy_type;

    @BindView(R.id.pickup_code)
    TextView pickup_code;

    @BindView(R.id.pay)
    TextView pay;

    @BindView(R.id.confirm_order)
    TextView confirm_order;

    @BindView(R.id.card_pwd)
    TextView card_pwd;

    /**
     * Its tag doubles as an animation-running flag for showFHBDialog and hideFHBDialog. true means
     * a slide is in progress; null or false means it is idle.
     */
    @BindView(R.id.fhb)
    ImageView fhb;//翻红包

    /**
     * Shared by every handler; holds the order id, filter flag, keyword and the cached order
     * detail that clicks read.
     */
    OrderListViewModel viewModel;
    /**
     * Becomes true when an order detail with is_send 1 arrives and is never set back to false
     * here. Both showFHBDialog and hideFHBDialog return immediately while it is false.
     */
    private boolean canShowFHBDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_new_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLayoutParams((AppBarLayout.LayoutParams) toolbar.getLayoutParams());
        setSupportActionBar(toolbar);
        // Only the custom view is displayed, so the support action bar's own title and home icon
        // are not drawn.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        LayoutInflater inflater = getLayoutInflater();

        View view = inflater.inflate(R.layout.actionbar_view, null);
        // Starts in the default header colour. initOrderPay later repaints this same view through
        // getCustomView according to the order state.
        view.setBackgroundColor(getResources().getColor(R.color.blue_custom10));

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
        );

        // The custom view fills the whole bar, so its background colour is the visible header
        // colour.
        getSupportActionBar().setCustomView(view,layoutParams);

        // Binding runs after the custom action bar view is attached to the window, so views inside
        // that inflated layout can be bound alongside the content layout.
        ButterKnife.bind(this);

        actionbar_back.setImageResource(R.drawable.ico_arrow_left_white);
        actionbar_title.setText(R.string.order_manage_order_detail);
        actionbar_title.setTextColor(getResources().getColor(R.color.white));

        option_text.setVisibility(View.VISIBLE);
        option_text.setText(R.string.order_detail_v2_custom);
        option_text.setTextColor(getResources().getColor(R.color.white));

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The list is laid out inside the NestedScrollView and does not scroll by itself; the
        // outer view does all scrolling, and its listener sees the combined movement.
        mRecyclerView.setNestedScrollingEnabled(false);

        // The listener is registered only if restricted mode is off at creation time. The handler
        // checks again on every event, so turning restricted mode on later silences it.
        if(!MaisidiApplication.getGlobalData().isRestrictedMode()) {
            scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (MaisidiApplication.getGlobalData().isRestrictedMode()) return;
                    // Equal old and new offsets fall through both branches and change nothing.
                    if (scrollY > oldScrollY) { //向下滑动
                        hideFHBDialog();
                    } else if (scrollY < oldScrollY) { //向上滑动
                        showFHBDialog();
                    }
                }
            });
        }

        // A missing or empty order number closes the screen before the view model is created, so
        // no load starts and no observers are attached.
        String orderNo = null;
        if (getIntent().hasExtra("orderNO")) {
            orderNo = getIntent().getStringExtra("orderNO");
        }
        if (TextUtils.isEmpty(orderNo)) {
            onBackPressed();
            return;
        }

        viewModel = ViewModelProviders.of(this).get(OrderListViewModel.class);
        // The flag is true only when the isrms extra is present and true; otherwise it is false.
        viewModel.setFilterFlag((getIntent().hasExtra("isrms") && getIntent().getBooleanExtra("isrms", false)));
        // Without an order_type extra the keyword is the empty string; otherwise it is the int
        // extra written as text.
        viewModel.setKeyword(getIntent().hasExtra("order_type")? String.valueOf(getIntent().getIntExtra("order_type", 0)) : "");
        viewModel.setOrderId(orderNo);

        // Must follow the view model setup, because the refresh handler calls
        // viewModel.loadOrderDetail.
        initSwipeRefreshLayout();

        // The load starts before the observers below are attached. LiveData hands its latest value
        // to an observer once it becomes active, so a result that arrives early is still
        // delivered.
        viewModel.loadOrderDetail();

        viewModel.getLoading().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onLoadingChanged((Boolean) o);
            }

            public void onLoadingChanged(@Nullable Boolean aBoolean){
                // A null value is treated as not loading and hides the progress dialog.
                if (aBoolean != null && aBoolean) {
                    showProgressDialog();
                } else {
                    hideProgressDialog();
                }
            }
        });
        viewModel.getResults().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onResultChanged((ViewState) o);
            }

            // Status 2 shows a toast, taking data as a string resource id if it is an Integer or
            // as text if it is a String. Status 1 leaves the screen. Status 6 shows an
            // acknowledgement dialog. Any other status, and a null state, is ignored.
            public void onResultChanged(@Nullable ViewState state) {
                if (state != null) {
                    if (state.status == 2) { // 提示信息
                        if (state.data instanceof Integer) {
                            ToastUtil.showToastRes((Integer) state.data);
                        } else if (state.data instanceof String) {
                            ToastUtil.showToast((String) state.data);
                        }
                    } else if (state.status == 1) {
                        onBackPressed();
                    } else if (state.status == 6) { // 组合支付状态变化
                        OKDialogFragment fragment = OKDialogFragment.newInstance(getString(R.string.tip), getString(R.string.order_detail_v2_combine_pay_status_change), getString(R.string.i_see));
                        fragment.setOnConfirmListener(new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Pressing the dialog's confirm button reloads the detail, so the
                                // updated combined-payment status is redrawn by the detail
                                // observer.
                                viewModel.loadOrderDetail();
                            }
                        });
                        fragment.show(getSupportFragmentManager(), OKDialogFragment.class.getName());
                    }
                }
            }
        });

        // Subscribes to the order detail last; any value already loaded is still delivered when
        // the activity starts.
        initOrder();
    }

    @OnClick(R.id.actionbar_back)
    public void actionbar_back(){
        onBackPressed();
    }

    @OnClick(R.id.option_text)
    public void option_text(){
        AppUtils2.openCustomerService(this);
    }

    @OnClick(R.id.copy_delivery_code)
    public void copy_delivery_code(){
        // The tag is null when the delivery code was empty, so there is nothing to copy.
        if(copy_delivery_code.getTag() == null) return;
        String tag = (String) copy_delivery_code.getTag();
        // Copies the code and shows a toast built by formatting the copy message resource with
        // that code.
        CommonUtils.copyTextWithToast(this,tag, String.format(getString(R.string.order_detail_v2_copy_delivery_code),tag));
    }

    @OnClick({R.id.llyt_shop, R.id.llyt_service_shop})
    public void llyt_shop(){
        // Returns early until the first detail has loaded, and again if the store is missing.
        // Empty name, phone and address become empty strings, and lat/lon pass through
        // parseDoubleSafe before going to the map screen.
        OrderManagerDetailEntity entity = viewModel.getOrderDetail().getValue();
        if(entity == null) return;
        OrderInfo info = new OrderInfo(entity);
        if(info.storeInfo == null) return;
        startActivity(new Intent(this, MapDetailActivity.class)
                .putExtra("name", TextUtils.isEmpty(info.storeInfo.shopkeeperName)?"":info.storeInfo.shopkeeperName)
                .putExtra("tel", TextUtils.isEmpty(info.storeInfo.phone)?"":info.storeInfo.phone)
                .putExtra("address", TextUtils.isEmpty(info.storeInfo.address)?"":info.storeInfo.address)
                .putExtra("lat", DoubleParser.parseDoubleSafe(info.storeInfo.lat))
                .putExtra("lng", DoubleParser.parseDoubleSafe(info.storeInfo.lon)));
    }

    @OnClick(R.id.llyt_take_by_self)
    public void llyt_take_by_self() {
        new TakeBySelfProgressDialog().show(getSupportFragmentManager(), TakeBySelfProgressDialog.class.getName());
    }

    @OnClick(R.id.copy_order_no)
    public void copy_order_no(){

        // Copies whatever text the field currently shows, which is entity.order_no after the first
        // update and the layout's initial text before one.
        String orderno =  order_no.getText().toString();

        CommonUtils.copyTextWithToast(this,orderno,String.format(getString(R.string.order_detail_v2_copy_order_no),orderno));
    }

    @OnClick(R.id.pay_type_check)
    public void pay_type_check() {
        OrderManagerDetailEntity detail = viewModel.getOrderDetail().getValue();
        if(detail == null) return;
        // Passes the full payment list and order total to CombinePayFragment; does nothing before
        // the detail has loaded.
        CombinePayFragment.newInstance(detail.pay, detail.order_amount).show(getSupportFragmentManager(), CombinePayFragment.class.getName());
    }

    @OnClick({R.id.llyt_option_text, R.id.ask_seller})
    public void ask_seller() {
        OrderManagerDetailEntity detail = viewModel.getOrderDetail().getValue();
        if(detail == null) return;
        // Without a detail or seller info there is no mini program to open, so the click is
        // ignored.
        if(detail.dxsellerInfo == null) return;
        launchMiniProgram(detail.dxsellerInfo.minProgramID, detail.dxsellerInfo.minProgramOldID, detail.dxsellerInfo.path);
    }

    /**
     * Creates a WeChat API handle and sends a launch request for the mini program whose original
     * id arrives as userName, opening the given path. miniprogramType 0 is the open SDK's release
     * type.
     */
    public void launchMiniProgram(String msgString, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName =userName;//小程序原始id
        req.path =path;
        req.miniprogramType = 0;
        api.sendReq(req);
    }

    @OnClick(R.id.buy_again)  // 再次购买
    public void buy_again(){
        OrderManagerDetailEntity entity = viewModel.getOrderDetail().getValue();
        if(entity == null) return;
        OrderInfo info = new OrderInfo(entity);
        // Types 2 and 5 open the recharge screen. Types 6 and 7 open the group-buy goods page for
        // the first goods item, which requires at least one goods entry with a product. Every
        // other type is handled by viewModel.buyAgain.
        if(info.type == 2 || info.type == 5) {
            startActivity(new Intent(this, RechargeV2Activity.class));
        } else if (info.type == 6 || info.type == 7) {
            new CommonTask(this).openGroupBuyGoods(true, info.shop.goods.get(0).product.goodId);
        }else {
            viewModel.buyAgain(info);
        }
    }

    @OnClick({R.id.pay, R.id.llyt_option_text})
    public void pay_order() {
        OrderManagerDetailEntity entity = viewModel.getOrderDetail().getValue();
        if(entity == null) return;
        OrderInfo info = new OrderInfo(entity);
        // Each click observes a new LiveData from getPayParam. The observer is tied to this
        // activity's lifecycle, and the cashier opens only when a non-null PayParam arrives.
        viewModel.getPayParam(info).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onPayParamReady((PayParam) o);
            }

            private void onPayParamReady(@Nullable PayParam payParam) {
                if (payParam != null) {
                    CashierV5Activity.pay(OrderDetailActivity.this, payParam);
                }
            }
        });
    }

    @OnClick(R.id.delete_order) //删除订单
    public void delete_order(){
        // Ignores the click while a request is loading, so the dialog cannot be opened over a
        // running operation.
        Boolean loading = viewModel.getLoading().getValue();
        if(loading != null && loading) return;

        ConfirmFragment confirmFragment = ConfirmFragment.newInstance(getString(R.string.tip),"订单删除后将无法恢复哦\n是否继续？",  getString(R.string.confirm), getString(R.string.cancel));
        confirmFragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // The detail is read when the user confirms, not when the button was clicked, so a
                // refresh in between is taken into account.
                OrderManagerDetailEntity entity = viewModel.getOrderDetail().getValue();
                if(entity == null) return;
                OrderInfo info = new OrderInfo(entity);
                viewModel.deleteOrder(info, true);
            }
        });
        confirmFragment.show(getSupportFragmentManager(), ConfirmFragment.class.getName());
    }

    @OnClick(R.id.cancel_order) //取消订单
    public void cancel_order(){
        Boolean loading = viewModel.getLoading().getValue();
        // Same loading guard as deletion: no cancel dialog while a request is running.
        if(loading != null && loading) return;

        ConfirmFragment confirmFragment = ConfirmFragment.newInstance(getString(R.string.tip),"确定要取消该订单吗？",  getString(R.string.confirm), getString(R.string.cancel));
        confirmFragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                OrderManagerDetailEntity entity = viewModel.getOrderDetail().getValue();
                if(entity == null) return;
                OrderInfo info = new OrderInfo(entity);
                viewModel.cancelOrder(info, true);
            }
        });
        confirmFragment.show(getSupportFragmentManager(), ConfirmFragment.class.getName());
    }

    @OnClick({R.id.check_delivery, R.id.llyt_option_right})
    public void check_delivery(){
        OrderManagerDetailEntity entity = viewModel.getOrderDetail().getValue();
        if(entity == null) return;
        // Passes the delivery code, freight code and freight name from the detail straight to
        // CommonTask's express lookup.
        new CommonTask(this).openExpressUrl(entity.delivery_code, entity.freight_code, entity.freight_name);
    }

    @OnClick(R.id.see_store) //查看门店
    public void see_store(){
        OrderManagerDetailEntity entity = viewModel.getOrderDetail().getValue();
        if(entity == null) return;
        OrderInfo info = new OrderInfo(entity);
        // Needs the store from OrderInfo, since its shop_code is the only extra passed to the
        // store screen.
        if(info.storeInfo == null) return;
        startActivity(new Intent(this, StoreV2DetailActivity.class)
                .putExtra("shop_code", info.storeInfo.shop_code));
    }

    @OnClick(R.id.my_group) //我的团
    public void my_group() {
        OrderManagerDetailEntity entity = viewModel.getOrderDetail().getValue();
        if(entity == null) return;
        OrderInfo info = new OrderInfo(entity);
        // Converts grouponId with Long.valueOf before handing it to the group screen.
        startActivity(new Intent(this, GroupDetailActivity.class)
                .putExtra("groupon_id", Long.valueOf(info.grouponId)));
    }

    @OnClick({R.id.pickup_code, R.id.pickUpCode})
    public void pickUpCode(){
        OrderManagerDetailEntity detail = viewModel.getOrderDetail().getValue();
        if(detail == null) return;
        // These are the same three conditions that make pickup_code visible in initOrderPay: type
        // 66, filter flag off and pending receipt. Outside them, the click on the pickUpCode icon
        // does nothing.
        if(detail.type == 66
                && !viewModel.getFilterFlag().getValue()
                && getOrderState(detail).isPendingReceive()) {
            // An empty pick-up code shows a toast instead of the dialog.
            if(TextUtils.isEmpty(detail.pickUpCode)) { //no pick up code
                ToastUtil.showToastRes(R.string.order_detail_v2_pickup_code_null);
                return;
            }
            // The store's shop code is passed when present, otherwise an empty string.
            PickUpCodeFragment.newInstance(
                    detail.pickUpCode,
                    detail.YngStoreInfo != null ? detail.YngStoreInfo.shop_code : ""
            ).show(getSupportFragmentManager(), PickUpCodeFragment.class.getName());
        }
    }

    @OnClick(R.id.confirm_order)
    public void confirm_order() {
        Boolean loading = viewModel.getLoading().getValue();
        // Loading guard, as in the delete and cancel handlers.
        if(loading != null && loading) return;

        ConfirmFragment confirmFragment = ConfirmFragment.newInstance(getString(R.string.tip),"确认收货？",  getString(R.string.confirm), getString(R.string.cancel));
        confirmFragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                OrderManagerDetailEntity entity = viewModel.getOrderDetail().getValue();
                if(entity == null) return;
                OrderInfo info = new OrderInfo(entity);
                // Confirming receipt is delegated to viewModel.setEvent with an OrderInfo built
                // from the detail at confirm time.
                viewModel.setEvent(info);
            }
        });
        confirmFragment.show(getSupportFragmentManager(), ConfirmFragment.class.getName());
    }

    @OnClick(R.id.card_pwd)
    public void card_pwd() {
        OrderManagerDetailEntity detail = viewModel.getOrderDetail().getValue();
        if(detail == null) return;
        LiveData<CardPwdResponse> liveData = viewModel.getCardPwd(detail.order_no);
        // A null LiveData from getCardPwd means nothing is fetched, so the click is dropped.
        if(liveData == null) return;
        liveData.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onCardPwdLoaded((CardPwdResponse) o);
            }

            private void onCardPwdLoaded(@Nullable CardPwdResponse cardPwdResponse){
                // A null response is ignored. Otherwise its Data is shown in CardPwdFragment.
                if(cardPwdResponse == null) return;
                CardPwdFragment.newInstance(cardPwdResponse.Data)
                        .show(getSupportFragmentManager(), CardPwdFragment.class.getName());
            }
        });
    }

    @OnClick(R.id.fhb)
    public void fhb() {
        Boolean loading = viewModel.getLoading().getValue();
        // Blocked while loading. Otherwise sends the shop red packet for this order number and
        // payable amount.
        if(loading != null && loading) return;
        OrderManagerDetailEntity detail = viewModel.getOrderDetail().getValue();
        if(detail == null) return;
        new CommonTask(this).sendShopRedPacket(detail.order_no, detail.payable_amount);
    }

    private void initSwipeRefreshLayout(){
        swipeRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pulling down simply reloads; the detail observer then calls refreshComplete to
                // close the header.
                viewModel.loadOrderDetail();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh can start only when the content is scrolled to its top, as judged by
                // the library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) swipeRefreshLayout).init(swipeRefreshLayout.getContext());
    }

    private void initOrder() {
        viewModel.getOrderDetail().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                showOrderDetail((OrderManagerDetailEntity) o);
            }

            public void showOrderDetail(@Nullable OrderManagerDetailEntity entity){
                // Runs before the null check, so the pull-to-refresh header closes even when the
                // update carries no order.
                swipeRefreshLayout.refreshComplete();
                if(entity == null) return;

                // Once an order with is_send 1 is seen, the fhb button is enabled for the rest of
                // the activity's life and slides in immediately unless restricted mode is on.
                if(entity.is_send == 1) {// 显示翻红包
                    canShowFHBDialog = true;
                    if (!MaisidiApplication.getGlobalData().isRestrictedMode())
                        showFHBDialog();
                }

                // Order matters: initOrderPay may overwrite the state icon set by initOrderState
                // when a combined payment was rejected, and it sizes the shop and seller rows
                // last.
                initOrderState(entity);
                initAddrShopRemark(entity);
                GoodsAdapter adapter = new GoodsAdapter(OrderDetailActivity.this, entity.goods);
                mRecyclerView.setAdapter(adapter);
                initOrderPay(entity);
            }
        });
    }

    /**
     * The state branches are tested in sequence and only the first matching one runs.
     * Type-specific checks inside a branch then overwrite the generic texts set at its top.
     */
    private void initOrderState(@Nullable OrderManagerDetailEntity entity) {
        if(getOrderState(entity).isPendingPay()){
            order_state_icon.setImageResource(R.drawable.yng_order_obligationing_icon);//待付款
            order_state.setText(R.string.order_detail_v2_order_state_to_pay);
            order_desc.setText(R.string.order_detail_v2_order_desc_to_pay);
        }else if(getOrderState(entity).isPendingDelivery()){//待发货
            order_state_icon.setImageResource(R.drawable.yng_shipped_icon);
            order_state.setText(R.string.order_detail_v2_order_state_to_delivery);
            order_desc.setText(R.string.order_detail_v2_order_desc_to_delivery);
            // Type 6 swaps in a different icon. group_state 4 and 2 each get their own texts;
            // other group states keep the generic pending-delivery texts with the new icon.
            if(entity.type == 6){
                order_state_icon.setImageResource(R.drawable.yng_assemble_icon);
                if (entity.group_state == 4) {
                    order_state.setText(R.string.order_detail_v2_order_state_to_delivery1);
                    // groupNumber is inserted as text, so 3 produces the description resource
                    // formatted with "3".
                    order_desc.setText(String.format(getString(R.string.order_detail_v2_order_desc_to_delivery1), String.valueOf(entity.groupNumber)));
                }else if(entity.group_state == 2){
                    order_state.setText(R.string.order_detail_v2_order_state_to_delivery2);
                    order_desc.setText(R.string.order_detail_v2_order_desc_to_delivery2);
                }
            }else if(entity.type == 2 || entity.type == 5){
                order_state.setText(R.string.order_detail_v2_order_state_to_delivery3);
                order_desc.setText(R.string.order_detail_v2_order_desc_to_delivery3);
            }
        }else if(getOrderState(entity).isPendingReceive()){
            //待收货
            order_state_icon.setImageResource(R.drawable.yng_shipment_icon);
            order_state.setText(R.string.order_detail_v2_order_state_to_receive);
            // Default description uses freight name and delivery code. Types 2/5, type 6 and
            // self-pickup type 66 then replace it.
            order_desc.setText(String.format(getString(R.string.order_detail_v2_order_desc_to_receive), entity.freight_name, entity.delivery_code));

            if(entity.type == 2 || entity.type == 5){
                order_state.setText(R.string.order_detail_v2_order_state_to_delivery3);
                order_desc.setText(R.string.order_detail_v2_order_desc_to_delivery3);
            } else if(entity.type == 6){
                // A type 6 order with a store names the store keeper; without a store it falls
                // back to the freight description.
                if(entity.YngStoreInfo != null) {
                    order_desc.setText(String.format(getString(R.string.order_detail_v2_order_desc_to_receive3), entity.YngStoreInfo.shopkeeperName));
                } else {
                    order_desc.setText(String.format(getString(R.string.order_detail_v2_order_desc_to_receive2), entity.freight_name, entity.delivery_code));
                }
            } else if(entity.type == 66 && !viewModel.getFilterFlag().getValue()){//自提
                if(entity.distribution == 3 && entity.YngStoreInfo != null){
                    order_desc.setText(String.format(getString(R.string.order_detail_v2_order_desc_to_receive4), entity.YngStoreInfo.shopkeeperName));
                }
            }
        }else if(getOrderState(entity).isCompleted()){//已完成
            order_state_icon.setImageResource(R.drawable.yng_done_icon);
            order_state.setText(R.string.order_detail_v2_order_state_complete);
            if(entity.type == 2 || entity.type == 5) {
                order_desc.setText(R.string.order_detail_v2_order_desc_complete1);
            } else if(entity.type == 66){
                order_desc.setText(R.string.order_detail_v2_order_desc_complete2);
            }else if(entity.type == 6){
                order_desc.setText(R.string.order_detail_v2_order_desc_complete3);
            }else{
                order_desc.setText(R.string.order_detail_v2_order_desc_complete);
            }
        }else if(getOrderState(entity).isCancelled()){//已取消
            order_state_icon.setImageResource(R.drawable.yng_cancelled_icon);
            order_state.setText(R.string.order_detail_v2_order_state_cancel);
            order_desc.setText(R.string.order_detail_v2_order_desc_cancel);

        }else if(getOrderState(entity).isRefunding()){//退款中
            order_state_icon.setImageResource(R.drawable.yng_cancelled_icon);
            order_state.setText(R.string.order_detail_v2_order_state_cancel);
            order_desc.setText(R.string.order_detail_v2_order_desc_cancel1);

            // For type 6, being paid while refunding switches to a separate state and description
            // pair.
            if(entity.type == 6 && getOrderState(entity).isPaid()){
                order_state.setText(R.string.order_detail_v2_order_state_cancel1);
                order_desc.setText(R.string.order_detail_v2_order_desc_cancel2);
            }
        }else if(getOrderState(entity).isClosed()){//已关闭，订单取消，退款
            order_state_icon.setImageResource(R.drawable.yng_closed_icon);
            order_state.setText(R.string.order_detail_v2_order_state_refund);
            // Two close reasons give different descriptions. If neither predicate matches, the
            // description keeps its previous text.
            if(getOrderState(entity).isClosedNormal()){
                order_desc.setText(R.string.order_detail_v2_order_desc_refund);
            }else if(getOrderState(entity).isClosedAfterGroup()){//拼团失败后，订单关闭。
                order_desc.setText(R.string.order_detail_v2_order_desc_refund1);
            }
            // Types 2 and 5 always get their own closed description, overriding the two choices
            // above.
            if(entity.type == 2 || entity.type == 5) {
                order_desc.setText(R.string.order_detail_v2_order_desc_refund2);
            }
        }

        // Type 66 shows a store icon when the filter flag is on. Otherwise it shows the code
        // button while awaiting receipt and a date icon in every other state.
        if(entity.type == 66){
            if(viewModel.getFilterFlag().getValue()){
                pickUpCode.setImageResource(R.drawable.yng_order_store_icon);
            }else{
                if(getOrderState(entity).isPendingReceive()){
                    pickUpCode.setImageResource(R.drawable.yng_order_code1_btn);
                }else{
                    pickUpCode.setImageResource(R.drawable.yng_order_date_icon);
                }
            }
        }else if(entity.type == 6 && entity.YngStoreInfo != null){
            pickUpCode.setImageResource(R.drawable.yng_order_date_icon);
        }else{
            pickUpCode.setImageResource(R.drawable.white);
        }

        // Visible exactly in the cases that received a real icon above: type 66, or type 6 with a
        // store.
        pickUpCode.setVisibility(entity.type == 66 || (entity.type == 6 && entity.YngStoreInfo != null) ?  View.VISIBLE : View.GONE);

        // Storing null for an empty code lets copy_delivery_code() detect that there is nothing to
        // copy.
        copy_delivery_code.setTag(TextUtils.isEmpty(entity.delivery_code) ? null : entity.delivery_code);
        // The same rule as check_delivery and confirm_order: awaiting receipt and type 0, 7, or
        // type 6 whose first goods item is not goods_type "2".
        copy_delivery_code.setVisibility(getOrderState(entity).isPendingReceive() && (entity.type == 0 ||
                (entity.type == 6 && entity.goods != null && entity.goods.size() > 0 && !"2".equals(entity.goods.get(0).goods_type)) || entity.type == 7)
                ? View.VISIBLE : View.GONE);
    }

    private void initAddrShopRemark(@Nullable OrderManagerDetailEntity entity) {
        // Types 2, 5 and 13 hide the whole address, shop and remark block, and llyt_recharge below
        // is shown for exactly those types.
        llyt_addr_shop_remark.setVisibility(entity.type == 2 || entity.type == 5 || entity.type == 13 ? View.GONE : View.VISIBLE);//地址、门店

        // distribution 1 shows the delivery address. distribution 3 with a store shows llyt_shop,
        // and updateServiceShop hides the service shop row for that same case.
        llyt_addr.setVisibility(entity.distribution == 1 ? View.VISIBLE : View.GONE);
        llyt_shop.setVisibility(entity.distribution == 3 && entity.YngStoreInfo != null ? View.VISIBLE : View.GONE);
        // The latest logistics entry appears only if it has text and the order is awaiting receipt
        // or completed.
        llyt_delivery.setVisibility(StringUtils.isNotEmpty(entity.delivery_last)
                && (getOrderState(entity).isPendingReceive() || getOrderState(entity).isCompleted()) ? View.VISIBLE : View.GONE);//物流最新进展

        llyt_accept.setVisibility(entity.type == 0 || entity.type == 7 || entity.type == 6 || entity.type == 18 ? View.VISIBLE : View.GONE);//收货人

        delivery_last.setText(entity.delivery_last);
        delivery_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm:ss",DateHelper.parseJsonTimestamp(entity.delivery_last_time)));
        // Name and mobile are joined by two spaces, with each missing part replaced by an empty
        // string; name "A" with no mobile gives "A" followed by two spaces.
        String ame_mobile = new StringBuilder().append(TextUtils.isEmpty(entity.accept_name)? "" : entity.accept_name).append("  ").append(TextUtils.isEmpty(entity.mobile)?"" : entity.mobile).toString();
        accept_name_mobile.setText(ame_mobile);
        // Province, city, area and street are joined with no separator, skipping empty parts.
        String addr = new StringBuilder().append(TextUtils.isEmpty(entity.province)? "" : entity.province).append(TextUtils.isEmpty(entity.city)?"" : entity.city).append(TextUtils.isEmpty(entity.area)? "" : entity.area).append(TextUtils.isEmpty(entity.address)? "" : entity.address).toString();
        address.setText(addr);

        // Store texts are written only when a store exists; otherwise these views keep their
        // earlier text.
        if(entity.YngStoreInfo != null){
            shopkeeperName.setText(entity.YngStoreInfo.shopkeeperName);
            String pbh = String.format(getString(R.string.order_detail_v2_phone_hours), TextUtils.isEmpty(entity.YngStoreInfo.phone)?"":entity.YngStoreInfo.phone, TextUtils.isEmpty(entity.YngStoreInfo.businessHours)?"":entity.YngStoreInfo.businessHours);
            shopPhoneBusinessHours.setText(pbh);
            shopAddress.setText(entity.YngStoreInfo.address);
        }

        // The pick-up contact row is hidden only when both consignee name and number are empty.
        if(StringUtils.isEmpty(entity.ConsigneeName) && StringUtils.isEmpty(entity.ConsigneeNumber)) {
            take_by_self_contact_layout.setVisibility(View.GONE);
        } else {
            take_by_self_contact_layout.setVisibility(View.VISIBLE);
            // Builds the prefix, then the name, then the number after two spaces, using
            // StringUtils' builder for the joins.
            take_by_self_info.setText(StringUtils.obtainBuilder().append("提货人：").appendValue(entity.ConsigneeName).
                    appendWithSeparator("  ", entity.ConsigneeNumber).build());
        }

        llyt_remark.setVisibility(TextUtils.isEmpty(entity.note) ? View.GONE : View.VISIBLE);
        remark.setText(entity.note);

        llyt_recharge.setVisibility(entity.type == 2 || entity.type == 5 || entity.type == 13 ? View.VISIBLE : View.GONE);//充值、流量
        llyt_mobileservice.setVisibility(entity.type == 2 || entity.type == 5 ? View.VISIBLE : View.GONE);
        llyt_real_price.setVisibility(entity.type == 2 || entity.type == 5 ? View.VISIBLE : View.GONE);
        if(entity.type == 2){
            // Type 2 shows the first goods item's real_price, or 0 when there are no goods,
            // trimmed and formatted; type 5 shows the denomination string as given.
            real_price.setText(String.format(getString(R.string.money_param4), CommonUtils.formatPriceTrimmed((entity.goods != null && entity.goods.size() > 0) ? entity.goods.get(0).real_price : 0d)));
        }else if(entity.type == 5){
            real_price.setText(entity.denomination);
        }
        mobile.setText(entity.mobile);
        mobileservice.setText(entity.mobileservice);
    }

    private void initOrderPay(@Nullable OrderManagerDetailEntity entity) {
        // Cancel time shows for cancelled or refunding orders, refund time for closed ones and
        // finish time for completed ones.
        llyt_cancel_time.setVisibility(getOrderState(entity).isCancelledOrRefunded() ? View.VISIBLE: View.GONE);//已取消、退款中
        llyt_refund_time.setVisibility(getOrderState(entity).isClosed() ? View.VISIBLE: View.GONE);//已关闭
        llyt_finish_time.setVisibility(getOrderState(entity).isCompleted() ? View.VISIBLE: View.GONE);//已完成
        order_no.setText(entity.order_no);//订单编号
        // Each time is formatted only when present; an empty value leaves the view's previous text
        // on a refresh.
        if(!TextUtils.isEmpty(entity.create_time))
            create_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", DateHelper.parseJsonTimestamp(entity.create_time)));//订单创建时间
        if(!TextUtils.isEmpty(entity.orderCancelTime))
            cancel_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", DateHelper.parseJsonTimestamp(entity.orderCancelTime)));//订单取消时间
        if(!TextUtils.isEmpty(entity.orderFinishTime))
            finish_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", DateHelper.parseJsonTimestamp(entity.orderFinishTime)));//订单完成时间
        if(!TextUtils.isEmpty(entity.orderRefundTime))
            refund_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", DateHelper.parseJsonTimestamp( entity.orderRefundTime)));//订单关闭时间

        // Clears the rows from the previous update so a refresh does not append duplicates.
        pay_item.removeAllViews();
        List<OrderManagerDetailEntity.Pay> pays = new ArrayList<>();
        double sPayed = 0;
        OrderManagerDetailEntity.Pay combinePay = null;
        // Payments with is_show set are collected and their amounts summed with MoneyMath. Every
        // other non-null payment gets an inflated name and amount row instead, and null entries
        // are skipped.
        if(entity.pay != null && entity.pay.size() > 0) {
            for (OrderManagerDetailEntity.Pay pay : entity.pay) {
                if(pay == null) continue;
                // Remembers the payment with payment_id 52 whether or not it is shown; it drives
                // combine_status and the header colours below.
                if(pay.payment_id == 52) { // combine pay
                    combinePay = pay;
                }
                if(pay.is_show) {
                    pays.add(pay);
                    sPayed = MoneyMath.add2(sPayed, pay.amount).doubleValue();
                    continue;
                }
                View view = LayoutInflater.from(this).inflate(R.layout.activity_order_new_detail_pay_item, null);
                ((TextView) view.findViewById(R.id.pay_name)).setText(pay.name);
                    ((TextView) view.findViewById(R.id.pay_amount)).setText(String.format(getString(R.string.money_param2), CommonUtils.formatPrice(pay.amount)));
                        pay_item.addView(view);
            }
        }

        boolean isCombine = false;
        // Treated as combined when the shown payments cover part of the total, or when more than
        // one payment is shown. With order_amount 100, one shown payment of 30 gives sPayed 30,
        // which lies between 0 and 100, so it is combined; a single shown payment of 100 is not.
        if((sPayed > 0 && sPayed < entity.order_amount) || pays.size() > 1) {//组合付款
            llyt_pay_type.setVisibility(View.VISIBLE);
            pay_type.setText(R.string.order_detail_v2_pay_type_combine);
            pay_type_check.setVisibility(View.VISIBLE);
            llyt_pay_time.setVisibility(View.GONE);
            isCombine = true;
        } else {
            // Exactly one shown payment displays its name and formatted pay time. With none, the
            // payment type and time rows are hidden.
            if(pays.size() == 1) { // no need to check
                llyt_pay_type.setVisibility(View.VISIBLE);
                pay_type_check.setVisibility(View.GONE);
                llyt_pay_time.setVisibility(View.VISIBLE);
                pay_type.setText(pays.get(0).name);
                pay_time.setText(TextUtils.isEmpty(pays.get(0).pay_time)? "" : DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", DateHelper.parseJsonTimestamp(pays.get(0).pay_time)));//支付时间
            } else {
                llyt_pay_type.setVisibility(View.GONE);
                pay_type_check.setVisibility(View.GONE);
                llyt_pay_time.setVisibility(View.GONE);
            }
        }

        // Default background for the state header; changed to blue_custom11 further down for
        // cancelled, refunded, closed or rejected combined payments.
        int bgColorRes = R.color.blue_custom10;

        if(combinePay != null) {
            combine_status.setVisibility(View.VISIBLE);
            // Status 0 shows yellow text and status 2 shows red text. Status 1 hides the label but
            // reveals the pay time of the last shown payment, or an empty text when no payment is
            // shown. Other values leave the label visible with its previous text.
            switch (combinePay.status) {
                case 0: // 审核中
                    combine_status.setText(R.string.order_detail_v2_pay_type_combine_status);
                    combine_status.setTextColor(getResources().getColor(R.color.yellow_custom));
                    break;
                case 1: // 审核通过
                    combine_status.setText(R.string.order_detail_v2_pay_type_combine_status1);
                    combine_status.setTextColor(getResources().getColor(R.color.blue_custom10));
                    combine_status.setVisibility(View.GONE);
                    llyt_pay_time.setVisibility(View.VISIBLE);
                    pay_time.setText(pays.isEmpty() || TextUtils.isEmpty(pays.get(pays.size() - 1).pay_time)? "" : DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", DateHelper.parseJsonTimestamp(pays.get(pays.size() - 1).pay_time)));//支付时间
                    break;
                case 2: // 审核拒绝
                    combine_status.setText(R.string.order_detail_v2_pay_type_combine_status2);
                    combine_status.setTextColor(getResources().getColor(R.color.red_custom2));
                    break;
                default:
                    break;
            }
        }else{
            combine_status.setVisibility(View.GONE);
        }

        buy_type.setText(entity.buy_type);
        // The send type row is hidden for the same types 2, 5 and 13 that hide the address block.
        llyt_send_type.setVisibility(entity.type != 2 && entity.type != 5 && entity.type != 13 ? View.VISIBLE : View.GONE);
        send_type.setText(entity.send_type);
        sendgood_address.setText(entity.sendgood_address);
        // Freight is also hidden for type 66.
        llyt_payable_freight.setVisibility(entity.type == 2 || entity.type == 5 || entity.type == 13 || entity.type == 66 ? View.GONE : View.VISIBLE);

        // The goods total comes from zgoods_cost_amount, while the payable line further down shows
        // order_amount.
        order_amount.setText(String.format(getString(R.string.money_param), CommonUtils.formatPrice(entity.zgoods_cost_amount)));

        payable_freight.setText(String.format(getString(R.string.money_param3), CommonUtils.formatPrice(entity.payable_freight)));
        // Any freight above zero is shown in yellow; zero or less is shown in gray.
        payable_freight.setTextColor(getResources().getColor(entity.payable_freight > 0 ? R.color.yellow_custom: R.color.gray_custom));



        payable_amount.setText(String.format(getString(R.string.money_param), CommonUtils.formatPrice(entity.order_amount)));

        // Deletion is offered once the order is completed, cancelled, refunding or closed, except
        // for type 66 viewed with the filter flag on.
        delete_order.setVisibility((getOrderState(entity).isCompleted() || getOrderState(entity).isCancelledOrRefunded() || getOrderState(entity).isClosed())
                && !(entity.type == 66 && viewModel.getFilterFlag().getValue()) ? View.VISIBLE: View.GONE);
        // Cancellation is offered only while awaiting payment and never for type 18.
        cancel_order.setVisibility(getOrderState(entity).isPendingPay() && (entity.type != 18) ? View.VISIBLE : View.GONE );
        check_delivery.setVisibility(getOrderState(entity).isPendingReceive()
                && (entity.type == 0
                            || (entity.type == 6
                                    && entity.goods != null && entity.goods.size() > 0 && !"2".equals(entity.goods.get(0).goods_type))
                            || entity.type == 7)
                    ? View.VISIBLE : View.GONE);

        // Requires type 6, a non-empty groupon_id and one of four post-payment states.
        my_group.setVisibility((getOrderState(entity).isPendingDelivery() || getOrderState(entity).isPendingReceive()
                || getOrderState(entity).isCompleted() || getOrderState(entity).isClosed())
                && entity.type == 6
                && !TextUtils.isEmpty(entity.groupon_id) ? View.VISIBLE : View.GONE);

        // The store button appears for type 66, or type 6 with a store, once the order is no
        // longer awaiting payment.
        see_store.setVisibility((!getOrderState(entity).isPendingPay()) &&
                (entity.type == 66 || (entity.type == 6 && entity.YngStoreInfo != null)) ? View.VISIBLE : View.GONE);

        // Hidden while awaiting payment, for type 66 with the filter flag on, in restricted mode
        // and for type 18.
        buy_again.setVisibility(!(getOrderState(entity).isPendingPay()) &&
                !(entity.type == 66 && viewModel.getFilterFlag().getValue()) &&
                !MaisidiApplication.getGlobalData().isRestrictedMode() &&
                (entity.type != 18)
                ? View.VISIBLE : View.GONE);

        pickup_code.setVisibility(getOrderState(entity).isPendingReceive() //待收货
                && entity.type == 66//自提
                && !viewModel.getFilterFlag().getValue()//我的订单
                ? View.VISIBLE: View.GONE);

        pay.setVisibility(getOrderState(entity).isPendingPay() ? View.VISIBLE: View.GONE);//待付款时显示，付款按钮
        // A combined payment changes the label to the continue-payment text.
        pay.setText(isCombine ? R.string.order_detail_v2_option_continue_pay : R.string.order_detail_v2_option_pay);

        confirm_order.setVisibility(getOrderState(entity).isPendingReceive()//待收货时显示，确认收货按钮
                && (entity.type == 0
                    || (entity.type == 6
                            && entity.goods != null && entity.goods.size() > 0 && !"2".equals(entity.goods.get(0).goods_type))
                    || entity.type == 7)
                ? View.VISIBLE : View.GONE);
        // && binds tighter than ||, so this reads as completed AND (type 13 OR (type 6 with a
        // first goods item of goods_type "2")). A completed type 7 order therefore gets no card
        // password button.
        card_pwd.setVisibility(getOrderState(entity).isCompleted() && (entity.type == 13
                || entity.type == 6
                && entity.goods != null && entity.goods.size() > 0 && "2".equals(entity.goods.get(0).goods_type))
                ? View.VISIBLE : View.GONE); // 已完成时，显示卡密
        // Shown only while a combined payment is pending review (status 0) on an unpaid order;
        // this matches its use by ask_seller and pay_order.
        llyt_option_text.setVisibility(getOrderState(entity).isPendingPay() && isCombine && combinePay != null && combinePay.status == 0 ?  View.VISIBLE: View.GONE);//待付款、组合付款时，审核中
        //已取消、退款中、已关闭，或待付款且组合付款审核拒绝时，切换标题栏配色
        if(getOrderState(entity).isCancelledOrRefunded() || getOrderState(entity).isClosed()){
            // The action bar uses blue_custom11 for finished-negative states, yellow_custom3 with
            // a distinct icon for a rejected combined payment, and the default blue otherwise.
            getSupportActionBar().getCustomView().setBackgroundColor(getResources().getColor(R.color.blue_custom11));
        }else if(getOrderState(entity).isPendingPay() && isCombine && combinePay != null && combinePay.status == 2){
            getSupportActionBar().getCustomView().setBackgroundColor(getResources().getColor(R.color.yellow_custom3));
            order_state_icon.setImageResource(R.drawable.yng_order_obligationgo_icon);
        }else{
            getSupportActionBar().getCustomView().setBackgroundColor(getResources().getColor(R.color.blue_custom10));
        }
        // Both special cases give the state header the same blue_custom11 background, even though
        // the action bar colours differ.
        if(getOrderState(entity).isCancelledOrRefunded() || getOrderState(entity).isClosed()){
            bgColorRes = R.color.blue_custom11;
        }else if(getOrderState(entity).isPendingPay() && isCombine && combinePay != null && combinePay.status == 2){
            bgColorRes = R.color.blue_custom11;
        }
        order_state_bg.setBackgroundColor(getResources().getColor(bgColorRes));

        // The same two conditions switch the back arrow and every header text to the dark variants
        // so they stay readable on the lighter colours.
        boolean reverse = getOrderState(entity).isCancelledOrRefunded() || getOrderState(entity).isClosed()
                || (getOrderState(entity).isPendingPay() && isCombine && combinePay != null && combinePay.status == 2);

        actionbar_back.setImageResource(reverse ? R.drawable.fanhui : R.drawable.ico_arrow_left_white);
        actionbar_title.setTextColor(getResources().getColor(reverse ? R.color.black_custom4 : R.color.white));
        option_text.setTextColor(getResources().getColor(reverse ? R.color.black_custom4 : R.color.white));
        order_state.setTextColor(getResources().getColor(reverse ? R.color.black_custom4 : R.color.white));
        order_desc.setTextColor(getResources().getColor(reverse ? R.color.black_custom4 : R.color.white));

        // Runs last because it reads the visibility that updateServiceShop and initSellerData have
        // just set.
        updateServiceShopAndSeller(entity);
    }

    private void updateServiceShopAndSeller(OrderManagerDetailEntity detail) {
        updateServiceShop(detail);
        initSellerData(detail.dxsellerInfo);

        // Must come after both updates above, since it reads the two rows' visibility to size the
        // container and the divider.
        llyt_shop_seller.setVisibility(llyt_service_shop.getVisibility() == View.VISIBLE || llyt_seller.getVisibility() == View.VISIBLE ? View.VISIBLE: View.GONE);
        line.setVisibility(llyt_service_shop.getVisibility() == View.VISIBLE && llyt_seller.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    private void updateServiceShop(OrderManagerDetailEntity detail) {
        StoreInfo storeInfo = detail.YngStoreInfo;
        // Delivery by distribution 3 already shows the store in llyt_shop, so the service shop row
        // is hidden then, and also when no store exists.
        if(detail.distribution == 3 || storeInfo == null) {
            llyt_service_shop.setVisibility(View.GONE);
            return;
        } else {
            llyt_service_shop.setVisibility(View.VISIBLE);
            shop_name.setText(storeInfo.shopkeeperName);
            shop_address.setText(storeInfo.address);
        }

    }

    /**
     * Observes the view model's seller list and fills the seller row from its first entry; null or
     * empty lists are ignored.
     */
    private void initSellers() {
        viewModel.getSellers().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onSellersLoaded((List<ShopSellersResponse.Seller>) o);
            }

            private void onSellersLoaded(@Nullable List<ShopSellersResponse.Seller> sellers) {
                if(sellers == null || sellers.size() == 0) return;
                ShopSellersResponse.Seller seller = sellers.get(0);
                initSellerData(seller);
            }
        });
    }

    private void initSellerData(ShopSellersResponse.Seller seller){
        // A null seller hides the row and returns before any text or image is touched.
        llyt_seller.setVisibility(seller != null ? View.VISIBLE : View.GONE);
        if(seller == null) return;
        name.setText(seller.name);
        shopAssistant.setText(seller.shopAssistant); //顾问
        GenericDraweeHierarchyBuilder builder = GenericDraweeHierarchyBuilder.newInstance(getResources());
        // One of four fixed adviser level labels picks a matching placeholder avatar and badge.
        // Any other text, including empty, uses the default avatar and hides the badge.
        if (!TextUtils.isEmpty(seller.shopAssistant) && TextUtils.equals(seller.shopAssistant, "钻石顾问")) {
            builder.setPlaceholderImage(R.drawable.touxiang30).setFailureImage(R.drawable.touxiang30);
            shopAssistantIcon.setVisibility(View.VISIBLE);
            shopAssistantIcon.setImageResource(R.drawable.gzuanshi);
        } else if (!TextUtils.isEmpty(seller.shopAssistant) && TextUtils.equals(seller.shopAssistant, "铂金顾问")) {
            builder.setPlaceholderImage(R.drawable.touxiang20).setFailureImage(R.drawable.touxiang20);
            shopAssistantIcon.setVisibility(View.VISIBLE);
            shopAssistantIcon.setImageResource(R.drawable.gbojin);
        } else if (!TextUtils.isEmpty(seller.shopAssistant) && TextUtils.equals(seller.shopAssistant, "金牌顾问")) {
            builder.setPlaceholderImage(R.drawable.touxiang10).setFailureImage(R.drawable.touxiang10);
            shopAssistantIcon.setVisibility(View.VISIBLE);
            shopAssistantIcon.setImageResource(R.drawable.gjinpai);
        } else if (!TextUtils.isEmpty(seller.shopAssistant) && TextUtils.equals(seller.shopAssistant, "银牌顾问")) {
            builder.setPlaceholderImage(R.drawable.touxiang40).setFailureImage(R.drawable.touxiang40);
            shopAssistantIcon.setVisibility(View.VISIBLE);
            shopAssistantIcon.setImageResource(R.drawable.gbaiyin);
        }else{
            builder.setPlaceholderImage(R.drawable.touxiang).setFailureImage(R.drawable.touxiang);
            shopAssistantIcon.setVisibility(View.GONE);
        }
        // The corner radius is 20 dp in pixels, so density 2 gives 40 px, half of the 40 dp image
        // size and therefore a circle.
        builder.setRoundingParams(RoundingParams.fromCornersRadius(20f * AppUtils.getScreenDensity()));
        icon.setHierarchy(builder.build());
        ImageLoader2.loadImage(icon, seller.headPortraitImage, 40, 40, true);
        // The seller's count is inserted into the count format string.
        count.setText(String.format(getString(R.string.store_v2_detail_seller_count), seller.count));
    }

    /**
     * Builds a new OrderStatus from four entity fields on each call; none is cached, so every
     * check reflects the entity passed in.
     */
    private OrderStatus getOrderState(OrderManagerDetailEntity entity){
        return new OrderStatus(entity.status, entity.pay_status, entity.distribution_status, entity.group_state);
    }

    private void showFHBDialog() {
        if(!canShowFHBDialog) return;
        // Skips while an animation is running (tag true). isShown then keeps an already visible
        // button from sliding again.
        if (fhb.getTag() == null || !(Boolean) fhb.getTag()) {
            if (!fhb.isShown()) {
                fhb.setTag(true);
                fhb.setVisibility(View.VISIBLE);
                // Slides up from its resting place by 135 dp over 200 ms; density 3 means -405 px.
                ObjectAnimator lfk = ObjectAnimator.ofFloat(fhb, "translationY",
                        new float[]{0, -AppUtils.getScreenDensity() * 135});
                lfk.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Clearing the flag at the end allows the next slide.
                        fhb.setTag(false);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                lfk.setDuration(200);
                lfk.start();
            }
        }
    }

    private void hideFHBDialog() {
        if(!canShowFHBDialog) return;
        // Same running-flag check as showFHBDialog, but it acts only while the button is actually
        // shown.
        if (fhb.getTag() == null || !(Boolean)fhb.getTag()) {
            if (fhb.isShown()) {
                fhb.setTag(true);
                ObjectAnimator lfk = ObjectAnimator.ofFloat(fhb, "translationY",
                        new float[]{-AppUtils.getScreenDensity() * 135, 0});
                lfk.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        fhb.setTag(false);
                        // INVISIBLE makes isShown false, which lets the next upward scroll slide
                        // the button in again.
                        fhb.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                lfk.setDuration(200);
                lfk.start();
            }
        }
    }

}
