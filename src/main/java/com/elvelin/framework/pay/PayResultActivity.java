/*
 * Shows the outcome of a payment: it reads the order details passed in the launching intent, asks
 * the order service for the pay order, and fills a header view that sits above a two-column "guess
 * like" product grid, which pages in more items as the user scrolls. The ordertype extra, read
 * once in onCreate, picks the title, which header sections are visible and what the two bottom
 * buttons do in onClick. A broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, ties the fhb image, the share image dialog and CommonTask.sendShopRedPacket together
 * through the OrderManagerDetailEntity stored as layout_main's tag. That tag is set only after a
 * successful pay order response. The banner holder follows onStart and onStop, and the
 * MainDelegateView methods hand toasts and progress to the base class helpers.
 */
package com.elvelin.framework.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.ActivityStackManager;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bountytask.grade.activity.StagePopupWindow;
import com.elvelin.framework.cardpwd.CardPwdPopupWindow;
import com.elvelin.framework.cardpwd.response.CardPwdResponse;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.common.GuessLikeAdapter;
import com.elvelin.framework.dialog.ImageDialogFragment;
import com.elvelin.framework.group.GroupActivity2;
import com.elvelin.framework.http.response.BannersResponse;
import com.elvelin.framework.http.response.GuessLikeResponse;
import com.elvelin.framework.http.response.ShoppingShareResponse;
import com.elvelin.framework.http.response.entity.ShoppingShareEntity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.view_holder.MainBanner1Holder;
import com.elvelin.framework.main2.view_holder.IViewHolder;
import com.elvelin.framework.main2.view_holder.SafeViewHolder;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.OrderManagerDetailEntity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagementFragmentActivity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.elvelin.framework.myshop.util.LoadingDialogUtil;
import com.elvelin.framework.pay.entity.ProductEntity;
import com.elvelin.framework.pay.response.PayOrderResponse;
import com.elvelin.framework.pickshopping.ui.v2.entity.SubmitEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.share2.ShareHelper;
import com.elvelin.framework.share2.ShareItem;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.widget.recycler_view_util_cundong_header_footer.EndlessRecyclerOnScrollListener;
import com.elvelin.framework.widget.recycler_view_util_cundong_header_footer.HeaderAndFooterRecyclerViewAdapter;
import com.elvelin.framework.widget.recycler_view_util_cundong_header_footer.HeaderSpanSizeLookup;
import com.elvelin.framework.widget.recycler_view_util_cundong_header_footer.LoadingFooter;
import com.elvelin.framework.widget.recycler_view_util_cundong_header_footer.RecyclerViewStateUtils;
import com.elvelin.framework.widget.recycler_view_util_cundong_header_footer.RecyclerViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

/**
 * Acts as the click listener for the action bar, the fhb image and the cases handled in onClick.
 * It is also passed as the last argument when MainBanner1Holder is built, which gives that holder
 * access to the MainDelegateView callbacks at the bottom of the class.
 */
public class PayResultActivity extends SuperActivity implements View.OnClickListener, MainDelegateView {

    private ImageView state_icon;
    private TextView state_text;
    private TextView state_desc;
    private LinearLayout address_layout;
    private TextView accept_name;
    private TextView mobile;
    private TextView card_no;
    private TextView address;
    private TextView payable_amount_title;
    private TextView payable_amount;
    private LinearLayout card_no_layout;
    private LinearLayout recharge_layout;
    private TextView recharge_mobile;
    private TextView recharge_amount;
    private TextView payable_amount2;
    private LinearLayout goods_layout;
    private TextView btn_left;
    private TextView btn_right;
    private ImageView fhb;
    /**
     * Only ever compared with BroadcastActions.successAction, in the pay order handler, to decide
     * whether the share request is sent.
     */
    private String payState;
    /**
     * Defaults to 0 when the extra is missing. The switches in onCreate and onClick handle the
     * values 0, 2, 5, 6, 7 and 13, and any other value falls to the default branches or does
     * nothing.
     */
    private int ordertype;
    private RelativeLayout layout_main;
    /**
     * Filled from UserSessionHelper in onCreate before any request is built, because every request
     * in this class reads getSeller_id from it.
     */
    private UserEntity userEntity;
    /**
     * Handles three actions registered in onCreate. Clicks on fhb arrive here as a broadcast from
     * onClick rather than being handled directly, and the dialog show and dismiss actions toggle
     * fhb's visibility.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                // Acts only if the pay order response has already stored an
                // OrderManagerDetailEntity as the tag. A click before that response arrives, or
                // after a failed one, does nothing.
                if (intent.getAction().equals("com.selberix.b2bapp.ACTION_FHB_CLICK")) {

                    if (layout_main.getTag() != null && layout_main.getTag() instanceof OrderManagerDetailEntity) {
                        OrderManagerDetailEntity data = (OrderManagerDetailEntity) layout_main.getTag();
                        // The order number and payable amount come from the tagged entity, so they
                        // match the last successful pay order response.
                        new CommonTask(PayResultActivity.this).sendShopRedPacket(data.order_no, data.payable_amount);
                    }
                } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_FHB_DIALOG_SHOW")) {
                    // INVISIBLE rather than GONE keeps fhb's space in the layout, so nothing
                    // around it shifts while the dialog is up.
                    fhb.setVisibility(View.INVISIBLE);
                } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_FHB_DIALOG_DISMISS")) {
                    fhb.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Taken from the intent and reused as order_no in the tagged entity, as order_id in the share
     * request, as order_no in the card password request and as the extra passed to the order
     * detail screen.
     */
    private String orderNo;

    private SubmitEntity.WebpayUrlEntity urlEntity;

    private LinearLayout linear_km;

    /**
     * Replaced with a new popup each time a card password response carries at least one card.
     */
    public CardPwdPopupWindow cardPwdPopupWindow;
    private TextView payable_amount_cp;
    SimpleDraweeView guessLikeTitle;
    RecyclerView rv;
    GuessLikeAdapter adapter;
    /**
     * Created with the field, so it exists before onCreate adds it to rv and before
     * updateGuessLikeData resets its flag.
     */
    private LoadMoreListener mLoadMoreListener = new LoadMoreListener();
    private final int FIRST_PAGE = 1;
    /**
     * Serves both as the page size sent to the server and as the end-of-list threshold. A page
     * holding fewer than 10 items turns off further loading.
     */
    private final int PAGE_SIZE = 10;
    /**
     * Stays 0 until the first page arrives. After that it holds the page number last received, and
     * the next load asks for that number plus one.
     */
    int guessLikeCurrentPage = 0;
    ViewGroup banner1;
    /**
     * The banner holder is wrapped in SafeViewHolder. onStart and onStop reach the wrapped
     * MainBanner1Holder through getRealHolder.
     */
    IViewHolder<MainBanner1Holder> banner1Holder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setLayoutParams((AppBarLayout.LayoutParams) toolbar.getLayoutParams());
        setSupportActionBar(toolbar);
        // DISPLAY_SHOW_CUSTOM makes the action bar show only the custom view set below, which
        // supplies its own back button, title and option text.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        LayoutInflater inflator = getLayoutInflater();
        View v = inflator.inflate(R.layout.actionbar_view, null);
        v.setBackgroundResource(R.drawable.dot_line_bottom);
        ActionBar.LayoutParams p = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(v, p);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        TextView title = findViewById(R.id.actionbar_title);
        // This title stays for ordertype 6, 13 and any unlisted type. The first switch after the
        // extras are read overwrites it for 0, 2, 5 and 7.
        title.setText(R.string.pay_result_title);

        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.option_text)).setText(R.string.pay_v2_pay_result_txt);
        findViewById(R.id.option_text).setOnClickListener(this);

        rv = findViewById(R.id.rv);
        adapter = new GuessLikeAdapter();
        // The guess-like adapter is wrapped in HeaderAndFooterRecyclerViewAdapter so the payment
        // info view can be added as a header row and the loading footer can be added later.
        rv.setAdapter(new HeaderAndFooterRecyclerViewAdapter(adapter));
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        // The span lookup is given the wrapping adapter and the grid's span count of 2. Product
        // cells lay out two per row, while the wrapper's header and footer rows are sized by that
        // lookup.
        manager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) rv.getAdapter(), manager.getSpanCount()));
        rv.setLayoutManager(manager);

        layout_main = findViewById(R.id.main);
        btn_left = findViewById(R.id.btn_left);
        btn_right = findViewById(R.id.btn_right);

        fhb = findViewById(R.id.fhb);
        fhb.setOnClickListener(this);

        // Passing rv as the parent with attachToRoot false keeps the layout params declared in the
        // XML without adding the view. RecyclerViewUtils.setHeaderView attaches it further down.
        View header = LayoutInflater.from(this).inflate(R.layout.activity_pay_result_info, rv, false);
        state_icon = header.findViewById(R.id.state_icon);
        state_text = header.findViewById(R.id.state_text);
        state_desc = header.findViewById(R.id.state_desc);

        address_layout = header.findViewById(R.id.address_layout);
        accept_name = header.findViewById(R.id.accept_name);
        mobile = header.findViewById(R.id.mobile);
        card_no = header.findViewById(R.id.card_no);
        address = header.findViewById(R.id.address);
        payable_amount_title = header.findViewById(R.id.payable_amount_title);
        payable_amount = header.findViewById(R.id.payable_amount);

        card_no_layout = header.findViewById(R.id.card_no_layout);

        recharge_layout = header.findViewById(R.id.recharge_layout);
        recharge_mobile = header.findViewById(R.id.recharge_mobile);
        recharge_amount = header.findViewById(R.id.recharge_amount);
        payable_amount2 = header.findViewById(R.id.payable_amount2);

        goods_layout = header.findViewById(R.id.goods_layout);

        banner1 = header.findViewById(R.id.banner1);
        banner1Holder = new SafeViewHolder<>(new MainBanner1Holder(banner1, 4.1860466f, false, this));
        guessLikeTitle = header.findViewById(R.id.title);

        linear_km = header.findViewById(R.id.linear_km);
        payable_amount_cp = header.findViewById(R.id.payable_amount_cp);

        // The header has to be attached before the first guess-like page arrives, so the adapter's
        // items render beneath it.
        RecyclerViewUtils.setHeaderView(rv, header);
        rv.addOnScrollListener(mLoadMoreListener);

        // The extras are read only after every view is looked up, because the two switches below
        // change text and visibility on those views.
        payState = getIntent().getStringExtra("payState");
        ordertype = getIntent().getIntExtra("ordertype", 0);
        orderNo = getIntent().getStringExtra("orderNo");
        pay_orderId = getIntent().getStringExtra("pay_orderId");
        pay_amount = getIntent().getDoubleExtra("pay_amount", 0);
        // The default is the field's current value, which is still 0 at this point, so a missing
        // extra leaves it at 0.
        groupon_id = getIntent().getLongExtra("groupon_id", groupon_id);
        urlEntity = getIntent().hasExtra("urlEntity") ? (SubmitEntity.WebpayUrlEntity) getIntent().getSerializableExtra("urlEntity") : null;
        // Chooses the action bar title. Types 0 and 7 share one string, 2 and 5 share another, and
        // all other types keep the text set earlier.
        switch (ordertype) {
            case 0:
                TextView actionbar_title = findViewById(R.id.actionbar_title);
                actionbar_title.setText(R.string.pay_v2_pay_result_title);
                break;
            case 2:
            case 5:
                TextView actionbar_title2 = findViewById(R.id.actionbar_title);
                actionbar_title2.setText(R.string.pay_v2_pay_result_title2);
                break;
            case 7:
                TextView actionbar_title3 = findViewById(R.id.actionbar_title);
                actionbar_title3.setText(R.string.pay_v2_pay_result_title);
                break;
        }
        // Chooses the button labels and visible sections. For example, ordertype 2 hides the
        // address block and shows the recharge block. Ordertype 5 falls to the default branch,
        // which hides both blocks but leaves the layout's own button labels and state_desc
        // visibility in place.
        switch (ordertype) {
            case 0:
            case 6:
            case 7:
                btn_left.setText(R.string.pay_v2_pay_result_btn_order);
                btn_right.setText(R.string.pay_v2_pay_result_btn_go);
                state_desc.setVisibility(View.VISIBLE);
                address_layout.setVisibility(View.VISIBLE);
                recharge_layout.setVisibility(View.GONE);
                break;
            case 2:
                btn_left.setText(R.string.pay_v2_pay_result_btn_go);
                btn_right.setText(R.string.pay_v2_pay_result_btn_recharge_again);
                state_desc.setVisibility(View.GONE);
                address_layout.setVisibility(View.GONE);
                recharge_layout.setVisibility(View.VISIBLE);
                break;
            case 13:
                btn_left.setText(R.string.pay_v2_pay_result_btn_go);
                btn_right.setText(R.string.cp_tq_paysucess);
                state_desc.setVisibility(View.GONE);
                address_layout.setVisibility(View.GONE);
                recharge_layout.setVisibility(View.GONE);
                // linear_km is made visible only for ordertype 13, and no other branch changes it.
                linear_km.setVisibility(View.VISIBLE);
                break;
            default:
                address_layout.setVisibility(View.GONE);
                recharge_layout.setVisibility(View.GONE);
                break;
        }
        // This must run before the requests below, since all three read the seller id from
        // userEntity.
        userEntity = UserSessionHelper.getUser();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.b2bapp.ACTION_FHB_CLICK");
        filter.addAction("com.selberix.b2bapp.ACTION_FHB_DIALOG_SHOW");
        filter.addAction("com.selberix.b2bapp.ACTION_FHB_DIALOG_DISMISS");
        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(receiver, filter);

        // The three requests are asynchronous and independent, so their callbacks may fill the
        // header and the grid in any order.
        getPayOrderInfo();
        getBannerInfo();

        updateGuessLikeData(true);
    }

    /**
     * Fetches banner data for a fixed position id. When the response data is null, handleData
     * receives null rather than being skipped.
     */
    private void getBannerInfo() {
        new CommonTask(this).getBanners(67, new CommonTask.GetBannersCallBack() {
            @Override
            public void onGotBanners(BannersResponse.Data data) {
                banner1Holder.handleData(data == null ? null : data.banner_1);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The holder is created in onCreate, so the null check only guards calls made before
        // onCreate has run.
        if (banner1Holder != null) {
            banner1Holder.getRealHolder().resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner1Holder != null) {
            banner1Holder.getRealHolder().pause();
        }
    }

    /**
     * Read from the intent in onCreate. Of these two fields, only pay_orderId is sent to the
     * server, as zpay_orderid.
     */
    private double pay_amount;
    private String pay_orderId;

    /**
     * Posts a get_pay_order_info request with the pay order id, order type and seller id. On a
     * "0000" code it fills the header; otherwise it shows the server message or a generic error
     * toast. A JSON build failure is only logged, and in that case the progress dialog shown here
     * is never hidden.
     */
    private void getPayOrderInfo() {
        try {
            showProgressDialog(R.string.loading);
            JSONObject js = new JSONObject();
            js.put("orderAction", "get_pay_order_info");
            js.put("zpay_orderid", pay_orderId);
            js.put("order_type", ordertype);
            js.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.postXml(js.toString(),
                    ApiConstants.orderActionMainMethod,
                    ApiConstants.orderServiceAltUrl,
                    new AsyncHttpUtils.OnResponseListener() {

                        @Override
                        public void onResponse(int state, String content,
                                               Throwable error) {
                            // Any exception thrown while the response is applied is caught and
                            // printed, so the header may be left partly filled and no toast
                            // appears.
                            try {
                                handlePayOrderResponse(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handlePayOrderResponse(String content) {
                            // The dialog is hidden first so it closes on success and on both error
                            // branches alike.
                            hideProgressDialog();
                            PayOrderResponse response = GsonUtils.fromJson3(content, PayOrderResponse.class);
                            if (response != null
                                    && !TextUtils.isEmpty(response.Code)
                                    && response.Code.equals("0000")) {
                                // Existing goods rows are cleared so that a repeated response
                                // replaces the rows rather than appending duplicates.
                                goods_layout.removeAllViews();
                                OrderManagerDetailEntity data = new OrderManagerDetailEntity();
                                data.order_no = orderNo;
                                // The amount arrives as a string and is parsed with
                                // parseDoubleSafe for the tagged entity. Storing the entity as the
                                // tag is what lets the fhb broadcast act and lets the share
                                // dialog's close listener show fhb.
                                data.payable_amount = DoubleParser.parseDoubleSafe(response.Data.order_head.payable_amount);
                                layout_main.setTag(data);

                                // The share request goes out only when the payment succeeded and
                                // ordertype is 0, 2 or 7. For example, a successful ordertype 13
                                // payment shows no share dialog.
                                if (!TextUtils.isEmpty(payState) && payState.equals(BroadcastActions.successAction)
                                        && (ordertype == 0 || ordertype == 7 || ordertype == 2)) {
                                    showFHBDialog(response.Data.order_head.payable_amount);
                                }

                                state_desc.setText(response.Data.order_head.notion);
                                accept_name.setText(response.Data.order_head.accept_name);
                                mobile.setText(response.Data.order_head.mobile);
                                card_no.setText(response.Data.order_head.card_no);
                                address.setText(response.Data.order_head.address);
                                // When wait_downPay is 1, the title is formatted with the down
                                // payment rate from CommonUtils.formatPrice followed by a percent
                                // sign, and the amount shows the down payment. Otherwise the full
                                // payable amount string is shown as received.
                                if (response.Data.order_head.wait_downPay == 1) {
                                    payable_amount_title.setText(String.format(getString(R.string.pay_v2_pay_result_payable_amount_stage),CommonUtils.formatPrice(response.Data.order_head.downpay_rate)+"%"));
                                    payable_amount.setText(getString(R.string.money) + CommonUtils.formatPrice(response.Data.order_head.downpay));
                                } else {
                                    payable_amount_title.setText(R.string.pay_v2_pay_result_payable_amount);
                                    payable_amount.setText(getString(R.string.money) + response.Data.order_head.payable_amount);
                                }
                                // Every section is filled whatever its visibility. Which sections
                                // are seen was decided by ordertype in onCreate.
                                payable_amount_cp.setText(getString(R.string.money) + response.Data.order_head.payable_amount);
                                recharge_mobile.setText(response.Data.order_head.recharge_mobile);
                                recharge_amount.setText(getString(R.string.money) + response.Data.order_head.recharge_amount);
                                payable_amount2.setText(getString(R.string.money) + response.Data.order_head.payable_amount);
                                // Goods rows are added only for a non-empty product list, and each
                                // one is inflated from the item layout.
                                if (response.Data.products != null && response.Data.products.size() > 0) {
                                    for (ProductEntity entity : response.Data.products) {
                                        // Inflating with a null root drops the layout_ attributes
                                        // of the item's root view, so goods_layout's default
                                        // layout params apply when the row is added.
                                        View v = getLayoutInflater().inflate(R.layout.activity_pay_result_goods_item, null);
                                        SimpleDraweeView img = v.findViewById(R.id.img);
                                        TextView name = v.findViewById(R.id.name);
                                        TextView cost_price = v.findViewById(R.id.cost_price);
                                        TextView spec = v.findViewById(R.id.spec);
                                        TextView market_price = v.findViewById(R.id.market_price);
                                        TextView goods_nums = v.findViewById(R.id.goods_nums);
                                        ImageLoader2.loadImage(img, entity.img, 73, 73, true);
                                        name.setText(entity.name);
                                        cost_price.setText(getString(R.string.money) + entity.cost_price);
                                        spec.setText(entity.spec);
                                        market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                        market_price.setText(getString(R.string.money) + entity.market_price);
                                        // The quantity is prefixed with a multiplication sign, so
                                        // goods_nums 3 shows as "×3".
                                        goods_nums.setText("×" + entity.goods_nums);
                                        goods_layout.addView(v);
                                    }
                                }
                                // An is_stages value of 1 opens StagePopupWindow at the bottom
                                // centre of the main layout with the stage notice, the recharge
                                // mobile and the stage amount.
                                if (response.Data.order_head.is_stages == 1) {
                                    new StagePopupWindow(PayResultActivity.this,
                                            response.Data.order_head.stages_notice.notice,
                                            response.Data.order_head.recharge_mobile,
                                            response.Data.order_head.stages_notice.amount, 2)
                                            .showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                }

                            } else if (response != null
                                    && !TextUtils.isEmpty(response.Message)) {
                                showToast(response.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a send_shop_red action to the shop activity service with orderNo and the payable
     * amount string. On a "0000" code it shows the returned publicity image in a dialog; on
     * failure it shows the server message or a generic error toast.
     */
    private void showFHBDialog(String order_amount) {

        try {
            showProgressDialog(R.string.loading);
            JSONObject js = new JSONObject();
            js.put("fc_action", "send_shop_red");
            js.put("order_id", orderNo);
            js.put("order_amount", order_amount);
            js.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.postXml(js.toString(),
                    ApiConstants.actionMainMethod,
                    ApiConstants.shopActivityServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {

                        @Override
                        public void onResponse(int state, String content,
                                               Throwable error) {
                            // Hidden before parsing, so the dialog closes even if handling the
                            // response throws.
                            hideProgressDialog();
                            try {
                                handleShareResponse(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handleShareResponse(String content) {
                            ShoppingShareResponse response = GsonUtils.fromJson3(content, ShoppingShareResponse.class);
                            if (response != null
                                    && !TextUtils.isEmpty(response.Code)
                                    && response.Code.equals("0000")) {
                                showShareDialog(response.Data);
                            } else if (response != null
                                    && !TextUtils.isEmpty(response.Message)) {
                                showToast(response.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                        }

                        private void showShareDialog(final ShoppingShareEntity entity) {
                            ImageDialogFragment dialog = ImageDialogFragment.newInstance(entity.publicity_img, 250, 394);
                            // Tapping the image opens the share sheet, built from the same
                            // response entity's text, link, user name, password path and image.
                            dialog.setOnClickListener(new ImageDialogFragment.OnClickListener() {

                                @Override
                                public void onClick() {
                                    ShareHelper.showShareDialog(new ShareItem(entity.content, entity.title, entity.url, entity.user_name, entity.password_path, entity.img, 0), getSupportFragmentManager());
                                }
                            });
                            dialog.setOnCloseListener(new ImageDialogFragment.OnCloseListener() {

                                @Override
                                public void onClose() {
                                    // The tag is set before this request is sent, so in this flow
                                    // closing the dialog brings fhb back.
                                    if (layout_main.getTag() != null) {
                                        fhb.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            // The class name serves as the fragment tag.
                            dialog.show(getSupportFragmentManager(), ImageDialogFragment.class.getName());
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before super.onDestroy, matching its registration in
        // onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Back and the option text leave this screen, while the two bottom
        // buttons branch again on ordertype.
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.fhb:
                // A broadcast is sent rather than acting here, so the click is handled by the
                // receiver above, which needs the tagged order entity.
                sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_FHB_CLICK"));
                break;
            case R.id.btn_left:
                // Types 0, 6 and 7 open the order detail for orderNo and close this screen. Types
                // 2 and 13 ask for tab 0 with a smooth scroll, trim the activity stack through
                // ActivityStackManager and close. Other types do nothing.
                if (ordertype == 0 || ordertype == 6 || ordertype == 7) {
                    startActivity(new Intent(this, OrderManagerDetailActivity.class)
                            .putExtra("order_no", orderNo));
                    finish();
                } else if (ordertype == 2) {
                    sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_TAB_CURRENTITEM")
                            .putExtra("item", 0)
                            .putExtra("smoothScroll", true));
                    ActivityStackManager.getInstance().finishActivitiesAboveIndex();
                    finish();
                } else if (ordertype == 13) {
                    sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_TAB_CURRENTITEM")
                            .putExtra("item", 0)
                            .putExtra("smoothScroll", true));
                    ActivityStackManager.getInstance().finishActivitiesAboveIndex();
                    finish();
                }
                break;
            case R.id.btn_right:
                // For types 0, 6 and 7 this button does what btn_left does for 2 and 13. Type 2
                // shows a loading dialog and opens recharge through CommonTask. Type 13 requests
                // the card passwords.
                if (ordertype == 0 || ordertype == 6 || ordertype == 7) {
                    sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_TAB_CURRENTITEM")
                            .putExtra("item", 0)
                            .putExtra("smoothScroll", true));
                    ActivityStackManager.getInstance().finishActivitiesAboveIndex();
                    finish();
                } else if (ordertype == 2) {
                    LoadingDialogUtil.show(this, getString(R.string.loading));
                    new CommonTask(this).openRecharge();
                } else if (ordertype == 13) {
                    GetGoodSellerInfo();
                }
                break;
            case R.id.group_goods:
                // The instanceof check makes sure the cast only runs when the tag holds a
                // group-buy id. The id is then passed on as a string.
                if (v.getTag() != null && v.getTag() instanceof Long) {
                    long id = (Long) v.getTag();
                    new CommonTask(this).openGroupBuyGoods(true, String.valueOf(id));
                }
                break;
            case R.id.option_text:
                // Opens order management and closes this screen, so going back from there skips
                // the result page.
                startActivity(new Intent(this, OrderManagementFragmentActivity.class));
                finish();
                break;
            case R.id.btn_home:
                IndexActivity.startAndnNavToPostion(this, 0);
                break;
            case R.id.btn_go:
                ActivityStackManager.getInstance().navigateToActivity(this, GroupActivity2.class, null);
                break;
        }
    }

    /**
     * Asks the recharge service for the card passwords of orderNo and shows them in a
     * CardPwdPopupWindow anchored at the bottom of layout_main.
     */
    private void GetGoodSellerInfo() {
        try {
            JSONObject js = new JSONObject();
            js.put("ActionName", "get_cardrecharge_orderpwd");
            js.put("seller_id", userEntity.getSeller_id());
            js.put("order_no", orderNo);
            AsyncHttpUtils.postXml(js.toString(),
                    ApiConstants.actionMainMethod,
                    ApiConstants.ofPayRechargeServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {

                        @Override
                        public void onResponse(int state, String content,
                                               Throwable error) {
                            hideProgressDialog();
                            CardPwdResponse response = GsonUtils.fromJson3(content, CardPwdResponse.class);
                            if (response != null
                                    && !TextUtils.isEmpty(response.Code)
                                    && response.Code.equals("0000")) {
                                // A "0000" code with no cards simply returns, so the user sees
                                // neither a popup nor a toast.
                                if (response.Data == null || response.Data.cards == null || response.Data.cards.size() == 0) {
                                    return;
                                }
                                cardPwdPopupWindow = new CardPwdPopupWindow(PayResultActivity.this, response.Data.cards, response.Data.cardbuy_url);
                                cardPwdPopupWindow.showAtLocation(layout_main, Gravity.BOTTOM, 0, 0);
                            } else if (response != null
                                    && !TextUtils.isEmpty(response.Message)) {
                                showToast(response.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showMsg(String s) {
        showToast(s);
    }

    @Override
    public void showLoading(int loading) {
        showProgressDialog();
    }

    @Override
    public void stopLoading(int loading) {
        hideProgressDialog();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public UserEntity getUserEntity() {
        return userEntity;
    }

    private long groupon_id;

    /**
     * A refresh asks for page 1. Otherwise it asks for the page after the last one received, so
     * with guessLikeCurrentPage at 3 it requests page 4.
     */
    private void updateGuessLikeData(final boolean isRefresh) {
        int pageToGet;
        if (isRefresh) {
            pageToGet = FIRST_PAGE;
        } else {
            pageToGet = guessLikeCurrentPage + 1;
        }
        new CommonTask(this).getGuessLikeList(userEntity.getSeller_id(), pageToGet, PAGE_SIZE, new CommonTask.GuessLikeCallBack() {
            @Override
            public void onGotData(GuessLikeResponse response, int page) {
                onGotGuessLike(response, page);
            }
        });

        // This runs right after the request is issued, whether or not the response has arrived
        // yet.
        if (isRefresh) {
            //初始化，下一页时可以加载更多
            mLoadMoreListener.setHasMoreData(true);
        }
    }

    /**
     * Stores the returned page as the current page. Only page 1 sets the title image, which is
     * hidden when the first title's URL is empty. Page 1 replaces the list and later pages are
     * appended.
     */
    public void onGotGuessLike(GuessLikeResponse response, int page) {
        guessLikeCurrentPage = page;
        if (page == 1 && response.TITLE != null && response.TITLE.size() > 0) {
            String url = response.TITLE.get(0).img_url;
            if (TextUtils.isEmpty(url)) {
                guessLikeTitle.setVisibility(View.GONE);
            } else {
                guessLikeTitle.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(guessLikeTitle, url);
            }
        }
        if (page == 1) {
            adapter.setList(response.DATA);
        } else {
            adapter.addList(response.DATA);
        }
        // A null or short page ends paging. For example, 7 items against a PAGE_SIZE of 10 sets
        // hasMoreData to false, so the next scroll shows TheEnd instead of loading.
        if (response.DATA == null || response.DATA.size() < PAGE_SIZE) {
            mLoadMoreListener.setHasMoreData(false);
        }
        // Resetting the footer to Normal releases the Loading guard in onLoadNextPage, so the next
        // scroll to the end can ask for another page.
        RecyclerViewStateUtils.setFooterViewState(rv, LoadingFooter.State.Normal);
    }

    /**
     * Loads the next guess-like page when the end of the list is reached, using the footer state
     * as an in-flight flag and hasMoreData to stop at the last page.
     */
    private class LoadMoreListener extends EndlessRecyclerOnScrollListener {

        /**
         * Starts true, is set back to true on each refresh and becomes false once a short page
         * arrives.
         */
        boolean hasMoreData = true;

        public void setHasMoreData(boolean hasMoreData) {
            this.hasMoreData = hasMoreData;
        }

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            // The footer is in Loading state from the moment a page is requested until
            // onGotGuessLike resets it. Returning early here keeps repeated scroll events from
            // sending duplicate page requests.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rv);
            if (state == LoadingFooter.State.Loading) {
                Log.d("@LoadMore", "the state is Loading, just wait..");
                return;
            }

            if (hasMoreData) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(getActivity(), rv, PAGE_SIZE, LoadingFooter.State.Loading, null);
                updateGuessLikeData(false);
            } else {
                //the end
                RecyclerViewStateUtils.setFooterViewState(getActivity(), rv, PAGE_SIZE, LoadingFooter.State.TheEnd, null);
            }
        }
    }
}
