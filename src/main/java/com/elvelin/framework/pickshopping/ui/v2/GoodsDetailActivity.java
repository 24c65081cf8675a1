/*
 * Shows one product's detail page: an image banner, price block, flash-sale or special-price
 * countdown, open group-buy rows, coupon and instalment labels, delivery address with nearby
 * stores, and two WebViews filled from an HTML asset template. init reads the GoodsEntity extra
 * and starts three requests; the goods-info reply fills most of the page, then chains
 * GetGoodSellerInfo (spec list, selected product, coupons, flash-sale phase) and getProductJson
 * (detail HTML). State is shared through fields and view tags: spec_layout holds the
 * SpecInfoEntity, spec holds the selected ProductEntity and quantity, the tax, coupon and
 * promotion layouts hold visibility booleans, and stage_v3_container holds the stage label set,
 * all of which the spec popup reads. Purchases pass through checkGiftBeforeBuy, which appends any
 * gift goods before buy or stageBuy starts the submit screen. A receiver registered in onCreate
 * and unregistered in onDestroy reacts to login, cart, address and coupon-refresh broadcasts.
 */
package com.elvelin.framework.pickshopping.ui.v2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArraySet;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bleu.widget.slidedetails.SlideDetailsLayout;

import com.elvelin.framework.ActivityStackManager;
import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.api.ApiConfig;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.ActionConstants;
import com.elvelin.framework.common.SimulatedLoadTask;
import com.elvelin.framework.couponcenter.entity.CouponCenterDetailEntity;
import com.elvelin.framework.couponcenter.response.CouponCenterDetailResponse;
import com.elvelin.framework.dialog.ConfirmFragment;
import com.elvelin.framework.group.GroupDetailActivity;
import com.elvelin.framework.group.entity.GrouponEntity;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.main.view_holder.ProportionalImageController;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.Happy100StageResponse;
import com.elvelin.framework.myself.response.YNHCouponsResponse;
import com.elvelin.framework.myself.setting.account_info.AccountInfoActivity;
import com.elvelin.framework.myshop.entity.OrdergoodsEntity;
import com.elvelin.framework.myshop.ui.ShopHomeActivity;
import com.elvelin.framework.myshop.util.LoadingDialog;
import com.elvelin.framework.pay.StageBuyActivity;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.entity.ProductInfoEntity;
import com.elvelin.framework.pickshopping.ui.SearchActivity;
import com.elvelin.framework.pickshopping.ui.v2.adapter.AddServiceAdapter;
import com.elvelin.framework.pickshopping.ui.v2.adapter.GoodsInfoImgAdapter;
import com.elvelin.framework.pickshopping.ui.v2.entity.ApplyExpEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsDetailEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.PostageInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.PromotionEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ShareGoodsEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.SpecEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.SpecExpEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.SpecInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.SubmitExpEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.pickshopping.ui.v2.entity.UserStateRes;
import com.elvelin.framework.pickshopping.ui.v2.response.CartResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.GoodsInfoResponse;
import com.elvelin.framework.repository.bean.response.GoodsResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.ShareGoodsResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.SpecInfoResponse;
import com.elvelin.framework.pickshopping.util.StringToDoubleUtil;
import com.elvelin.framework.quick_sale.validation.QuickSaleValidationActivity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.VipOrderEntity;
import com.elvelin.framework.share2.PostShareItem;
import com.elvelin.framework.share2.ShareHelper;
import com.elvelin.framework.stage.entity.StageEntity;
import com.elvelin.framework.stage.response.StageStateResponse;
import com.elvelin.framework.store.StoreDetailActivity;
import com.elvelin.framework.store.StoreMainActivity;
import com.elvelin.framework.store.response.StoreSearchResponse;
import com.elvelin.framework.trolley.TrolleyMainActivity;
import com.elvelin.framework.util.AppConfig;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.CheckUtil;
import com.elvelin.framework.util.DisplayUtil;
import com.elvelin.framework.util.ImageLoader;
import com.elvelin.framework.util.JsonUtil;
import com.elvelin.framework.util.LoginStateUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.TimeUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserManager;
import com.elvelin.framework.vip.vip2.apply.VipExpApplyActivity;
import com.elvelin.framework.vip.vip2.evaluate.VipEvaluateActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.web.WebViewConfigurator;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;
import com.smarttop.library.widget.AddressSelector;
import com.smarttop.library.widget.BottomDialog;
import com.smarttop.library.widget.OnAddressSelectedListener;
import com.taobao.openimui.sample.LoginSampleHelper;
import com.selberix.b2bapp.CityLocation;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsDetailActivity extends SuperActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Current user from UserManager, read in onCreate and again when a login-state broadcast
     * arrives. Every request builder calls getSeller_id on it without a null check, so it must be
     * set before init runs.
     */
    private UserEntity userEntity;
    private LinearLayout groupon_layout_content;
    private ViewPager mViewPager;
    private LinearLayout llyt_dots;
    private TextView name;
    private TextView caption;
    private ViewGroup labelsLayout;
    private View goods_price_layout;
    private TextView special_price;
    private TextView cost_price;
    private TextView market_price;
    private TextView monthPrice;
    private LinearLayout countdown_progress_layout;
    private LinearLayout progress_layout;
    private TextView countdown;
    private TextView countdown_day;
    private TextView countdown_hour;
    private TextView countdown_minute;
    private TextView countdown_second;
    private ContentLoadingProgressBar progress;
    private TextView progress_txt;
    private LinearLayout total_layout;
    private LinearLayout tax_layout;
    private TextView tax_remark;
    private ImageView tax_arrow;
    private LinearLayout stage_v3_layout;
    private ViewGroup stage_v3_container;
    private LinearLayout groupon_play_layout;
    private ImageView groupon_play_step;
    private LinearLayout groupon_layout;
    private LinearLayout coupon_layout;
    private LinearLayout promotion_layout;
    private LinearLayout promotion_content_layout;
    private LinearLayout lease_phone_layout;
    private TextView lease_phone_title;
    private LinearLayout spec_layout;
    private TextView spec;
    private LinearLayout send_address_layout;
    private TextView send_address_content;
    private RadioGroup radioGroup;
    private LinearLayout neaby_store_layout;
    private LinearLayout location_layout_parent;
    private LinearLayout location_layout;
    private TextView location_layout_title;
    private TextView location_content;
    private TextView location_error;
    private LinearLayout store_layout_parent;
    private LinearLayout store_layout;
    private TextView store_layout_title;
    private TextView store_name;
    private TextView address;
    private LinearLayout nearby_layout_parent;
    private LinearLayout nearby_layout;
    private TextView nearby_layout_title;
    private TextView nearby_count;
    private LinearLayout vendor_layout;
    private SimpleDraweeView vendor_logo;
    private TextView vendor_name;
    private TextView post;
    private LinearLayout sales_service_layout;
    private TextView sales_service;
    private LinearLayout prompt_layout;
    private LinearLayout explanation_layout;
    private TextView prompt;
    private SimpleDraweeView service_img;
    private RelativeLayout trolley_layout;
    private TextView trolley_num;
    private TextView customer_layout;
    private TextView add_trolley;
    private TextView buy;
    private SimpleDraweeView exp_process_image;

    private TextView exp_all_apply_num;
    private TextView exp_applyed_num;
    private TextView exp_intro;
    private TextView exp_buy;
    private TextView exp_apply;

    private LinearLayout default_buy_parent;
    private LinearLayout group_buy_parent;
    private TextView group_single;
    private TextView group_multi;
    private LinearLayout exp_buy_parent;
    private View expInfo;
    private ViewGroup labelsLayout2;
    private TextView expPrice;
    private TextView expMarketPrice;
    ViewGroup coupon_content_layout;
    private WebView webView;
    private WebView webView_detail;
    private SlideDetailsLayout mSlideDetailsLayout;
    private RelativeLayout pager_parent;

    private View addServiceLayout;
    private ListView addServiceLv;

    private GoodsEntity goodsEntity;
    /**
     * Product detail from the latest successful get_goods_info reply. It stays null until that
     * reply arrives, yet initData, onClick, updateQGState and the buy paths dereference it, so
     * those paths need GetGoodsInfo to have succeeded first.
     */
    GoodsDetailEntity goodsDetailEntity;
    /**
     * Last spec or coupon popup shown, kept so the back key and the coupon-refresh broadcast can
     * dismiss it. showPopup builds its own local PopupWindow, which this field does not track.
     */
    private PopupWindow popupWindow;
    private GoodsInfoImgAdapter adapter;
    private boolean isGrouponGoods;//是否是拼团商品
    /**
     * Set by the spec popup's buy callback from its group-buy choice and forwarded as the
     * isGrouponBuy extra by buy and stageBuy; a plain add-to-cart leaves it unchanged.
     */
    private boolean isGrouponBuy;//是否通过拼团购买
    /**
     * When non-empty it is sent as vendor_id in both the goods-info and the seller-info request
     * bodies.
     */
    String vendorId;//跳转商品已有vendorId时
    /**
     * One-shot flag: the coupon-center refresh broadcast sets it, and the next getCouponInfo reply
     * opens the coupon popup once and clears it again.
     */
    private boolean isToast = false;

    /**
     * Single timer behind the day, hour, minute and second digits. Both countDown overloads cancel
     * and null the previous one before creating a new one, so at most one of these runs at a time;
     * onDestroy cancels it.
     */
    CountDownTimer priceCountDown;
    /**
     * Banner auto-advance timer; showBanner creates it only once and restarts it on each reload,
     * and onDestroy cancels it.
     */
    private CountDownTimer timer;
    /**
     * Handles five actions registered in onCreate: login change, cart count, cart refresh, store
     * address chosen elsewhere, and coupon-center refresh. Actions are compared with equals on a
     * non-null intent, so an intent without an action would throw here.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            // After a login change the user is re-read and the lease-phone URL refetched;
            // getUrlJimilogin stores it as the tag that the lease_phone_layout click handler
            // opens.
            if (intent.getAction().equals(ActionConstants.ACTION_LOGIN_STATE_CHANGED)) {
                userEntity = UserManager.getUserEntity();
                getUrlJimilogin();
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_TROLLEY_COUNT")) {
                // The count is pushed by another screen; the default 0, and any negative value,
                // hides the badge in setTrolleyNum.
                int count = intent.getIntExtra("count", 0);
                setTrolleyNum(count);
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_TROLLEY_REFRESH")) {
                GetCartInfo();
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_STORE_ADDRESS")) {
                // Region picked on another screen. The label joins the names with '>' and skips an
                // empty province or city, and stores are searched by city, falling back to
                // province when the city is empty. Example: province A, empty city, county C gives
                // the label 'A>C' and searches for A. A null province, city or county extra throws
                // on the name access.
                Province province = (Province) intent.getSerializableExtra("province");
                City city = (City) intent.getSerializableExtra("city");
                County county = (County) intent.getSerializableExtra("county");
                String p = province.name;
                String c = city.name;
                String c2 = county.name;
                send_address_content.setText((TextUtils.isEmpty(p) ? "" : p + ">") + (TextUtils.isEmpty(c) ? "" : c + ">") + c2);
                getSearchStore(TextUtils.isEmpty(c) ? p : c);
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_COUPONCENTER_REFRESH")) {
                // Sets the flag before reloading so the coupon reply reopens the coupon popup; the
                // whole page is reloaded through GetGoodsInfo, and any popup still open is
                // dismissed.
                isToast = true;
                GetGoodsInfo();
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        }
    };
    /**
     * Latest YNH interest-free coupon reply, merged with happy100StageResponse in updateStageBar
     * into one set of stage labels.
     */
    public YNHCouponsResponse ynhInterestFreeCoupons;
    /**
     * Cached Happy100 stage reply; while non-null, getHappy100Stage rebuilds the labels from it
     * instead of loading again.
     */
    public Happy100StageResponse happy100StageResponse;

    /**
     * Posts get_url_jimilogin for the current seller. On code 0000 the returned URL is saved in
     * AppConfig under JIMI_URL and set as the tag of lease_phone_title, replacing any URL set from
     * the goods detail; other replies toast the server message, or a generic error when there is
     * none. The progress dialog shown here is hidden as soon as any reply arrives.
     */
    private void getUrlJimilogin() {
        try {
            showProgressDialog(R.string.loading);

            JSONObject json = new JSONObject();
            json.put("goodAction", "get_url_jimilogin");
            json.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.post(json.toString(), ApiConfig.GOODS_ACTION, ApiConfig.MAIN_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String response, Throwable throwable) {
                    hideProgressDialog();
                    try {
                        StringResponse stringResponse = JsonUtil.fromJson(response, StringResponse.class);
                        if (stringResponse != null && !TextUtils.isEmpty(stringResponse.Code) && stringResponse.Code.equals("0000")) {
                            AppConfig.getInstance().put("JIMI_URL", stringResponse.Data);
                            lease_phone_title.setTag(stringResponse.Data);
                        } else {
                            if (stringResponse != null && !TextUtils.isEmpty(stringResponse.Message)) {
                                showToast(stringResponse.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view_goods_detail, null);
        v.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(v, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_icon).setOnClickListener(this);
        findViewById(R.id.option_icon_left).setOnClickListener(this);

        // Writes '1' under the key order_or_hf in the shared AppConfig each time this screen is
        // created.
        AppConfig.getInstance().put("order_or_hf", "1");

        radioGroup = (RadioGroup) findViewById(R.id.actionbar_radiogroup);
        mSlideDetailsLayout = (SlideDetailsLayout) findViewById(R.id.slidedetails);
        webView = (WebView) findViewById(R.id.webview);
        webView_detail = (WebView) findViewById(R.id.webview_detail);
        // Left tab shows the slide layout (summary with pull-up details) and enlarges its own
        // label to 14sp; right tab hides it and shows the separate detail WebView, with label
        // sizes swapped.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.actionbar_rbtn_left:
                        ((RadioButton) findViewById(R.id.actionbar_rbtn_left)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        ((RadioButton) findViewById(R.id.actionbar_rbtn_right)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        webView_detail.setVisibility(View.GONE);
                        mSlideDetailsLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.actionbar_rbtn_right:
                        ((RadioButton) findViewById(R.id.actionbar_rbtn_right)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        ((RadioButton) findViewById(R.id.actionbar_rbtn_left)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        mSlideDetailsLayout.setVisibility(View.GONE);
                        webView_detail.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // Checking the left tab fires the listener above, so the screen starts on the slide layout
        // with the detail WebView hidden.
        radioGroup.check(R.id.actionbar_rbtn_left);
        // When the slide layout is pulled open to its details, the tabs are hidden and a plain
        // title shown, and the up hint is swapped for the down hint; closing it reverses all four.
        mSlideDetailsLayout.setOnSlideDetailsListener(new SlideDetailsLayout.OnSlideDetailsListener() {
            @Override
            public void onStatucChanged(SlideDetailsLayout.Status status) {
                radioGroup.setVisibility(status == SlideDetailsLayout.Status.OPEN ? View.INVISIBLE : View.VISIBLE);
                findViewById(R.id.actionbar_title).setVisibility(status == SlideDetailsLayout.Status.OPEN ? View.VISIBLE : View.INVISIBLE);
                findViewById(R.id.slidedetails_detail_up).setVisibility(status == SlideDetailsLayout.Status.OPEN ? View.INVISIBLE : View.VISIBLE);
                findViewById(R.id.slidedetails_detail_down).setVisibility(status == SlideDetailsLayout.Status.OPEN ? View.VISIBLE : View.INVISIBLE);
            }
        });

        WebViewConfigurator.configure(webView);
        // The in-slide WebView cancels any load that hits an SSL error and keeps link clicks
        // inside itself.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the page that raised the certificate error instead of
                // proceeding to show it.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in the same view and returning true keeps navigation inside this
                // WebView rather than handing the link to another app.
                view.loadUrl(url);
                return true;//返回true
            }
        });

        WebViewConfigurator.configure(webView_detail);
        // Same client rules as the first WebView, applied to the full-screen detail tab.
        webView_detail.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;//返回true
            }
        });


        pager_parent = (RelativeLayout) findViewById(R.id.pager_parent);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        llyt_dots = (LinearLayout) findViewById(R.id.llyt_dots);
        // Page changes drive the dot indicator through onPageSelected.
        mViewPager.addOnPageChangeListener(this);
        name = (TextView) findViewById(R.id.name);
        caption = (TextView) findViewById(R.id.caption);
        labelsLayout = (ViewGroup) findViewById(R.id.labelsLayout);
        goods_price_layout = findViewById(R.id.goods_price_layout);
        special_price = (TextView) findViewById(R.id.special_price);
        cost_price = (TextView) findViewById(R.id.cost_price);
        market_price = (TextView) findViewById(R.id.market_price);
        monthPrice = (TextView) findViewById(R.id.monthPrice);
        countdown_progress_layout = (LinearLayout) findViewById(R.id.countdown_progress_layout);
        progress_layout = (LinearLayout) findViewById(R.id.progress_layout);
        countdown = (TextView) findViewById(R.id.countdown);
        countdown_day = (TextView) findViewById(R.id.countdown_day);
        countdown_hour = (TextView) findViewById(R.id.countdown_hour);
        countdown_minute = (TextView) findViewById(R.id.countdown_minute);
        countdown_second = (TextView) findViewById(R.id.countdown_second);
        progress = (ContentLoadingProgressBar) findViewById(R.id.progress);
        progress_txt = (TextView) findViewById(R.id.progress_txt);
        total_layout = (LinearLayout) findViewById(R.id.total_layout);
        tax_layout = (LinearLayout) findViewById(R.id.tax_layout);
        tax_remark = (TextView) findViewById(R.id.tax_remark);
        tax_arrow = (ImageView) findViewById(R.id.tax_arrow);
        stage_v3_layout = (LinearLayout) findViewById(R.id.stage_v3_layout);
        stage_v3_container = (ViewGroup) findViewById(R.id.stage_v3_container);
        groupon_play_layout = (LinearLayout) findViewById(R.id.groupon_play_layout);
        groupon_play_step = (ImageView) findViewById(R.id.groupon_play_step);
        groupon_layout = (LinearLayout) findViewById(R.id.groupon_layout);
        groupon_layout_content = (LinearLayout) findViewById(R.id.groupon_layout_content);
        coupon_layout = (LinearLayout) findViewById(R.id.coupon_layout);
        coupon_content_layout = (ViewGroup) findViewById(R.id.coupon_content_layout);
        promotion_layout = (LinearLayout) findViewById(R.id.promotion_layout);
        promotion_content_layout = (LinearLayout) findViewById(R.id.promotion_content_layout);
        lease_phone_layout = (LinearLayout) findViewById(R.id.lease_phone_layout);
        lease_phone_title = (TextView) findViewById(R.id.lease_phone_title);
        spec_layout = (LinearLayout) findViewById(R.id.spec_layout);
        spec = (TextView) findViewById(R.id.spec);
        send_address_layout = (LinearLayout) findViewById(R.id.send_address_layout);
        send_address_content = (TextView) findViewById(R.id.send_address_content);
        neaby_store_layout = (LinearLayout) findViewById(R.id.neaby_store_layout);
        location_layout_parent = (LinearLayout) findViewById(R.id.location_layout_parent);
        location_layout = (LinearLayout) findViewById(R.id.location_layout);
        location_layout_title = (TextView) findViewById(R.id.location_layout_title);
        location_content = (TextView) findViewById(R.id.location_content);
        location_error = (TextView) findViewById(R.id.location_error);
        store_layout_parent = (LinearLayout) findViewById(R.id.store_layout_parent);
        store_layout = (LinearLayout) findViewById(R.id.store_layout);
        store_layout_title = (TextView) findViewById(R.id.store_layout_title);
        store_name = (TextView) findViewById(R.id.store_name);
        address = (TextView) findViewById(R.id.address);
        nearby_layout_parent = (LinearLayout) findViewById(R.id.nearby_layout_parent);
        nearby_layout = (LinearLayout) findViewById(R.id.nearby_layout);
        nearby_layout_title = (TextView) findViewById(R.id.nearby_layout_title);
        nearby_count = (TextView) findViewById(R.id.nearby_count);
        vendor_layout = (LinearLayout) findViewById(R.id.vendor_layout);
        vendor_logo = (SimpleDraweeView) findViewById(R.id.vendor_logo);
        vendor_name = (TextView) findViewById(R.id.vendor_name);
        post = (TextView) findViewById(R.id.post);
        sales_service = (TextView) findViewById(R.id.sales_service);
        sales_service_layout = (LinearLayout) findViewById(R.id.sales_service_layout);
        prompt_layout = (LinearLayout) findViewById(R.id.prompt_layout);
        explanation_layout = (LinearLayout) findViewById(R.id.explanation_layout);
        prompt = (TextView) findViewById(R.id.prompt);
        service_img = (SimpleDraweeView) findViewById(R.id.service_img);
        // Opens the chat screen from the bottom bar through LoginSampleHelper.
        findViewById(R.id.customServiceTab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginSampleHelper.getInstance().chat(GoodsDetailActivity.this);
            }
        });

        customer_layout = (TextView) findViewById(R.id.customer_layout);
        trolley_layout = (RelativeLayout) findViewById(R.id.trolley_layout);
        trolley_num = (TextView) findViewById(R.id.trolley_num);
        add_trolley = (TextView) findViewById(R.id.add_trolley);
        buy = (TextView) findViewById(R.id.buy);

        //团购层新增
        default_buy_parent = (LinearLayout) findViewById(R.id.default_buy_parent);
        group_buy_parent = (LinearLayout) findViewById(R.id.group_buy_parent);
        group_single = (TextView) findViewById(R.id.group_single);
        group_multi = (TextView) findViewById(R.id.group_multi);


        // These views are wired at once; spec_layout and vendor_layout get this listener only
        // after the spec list arrives, and exp_buy and exp_apply only for trial goods.
        customer_layout.setOnClickListener(this);
        trolley_layout.setOnClickListener(this);
        add_trolley.setOnClickListener(this);
        buy.setOnClickListener(this);
        groupon_play_layout.setOnClickListener(this);
        group_single.setOnClickListener(this);
        group_multi.setOnClickListener(this);

        // The banner container is made as tall as the screen width, so at full width it is square;
        // a 1080 px wide screen gives a 1080 px tall pager.
        screenWidth = CheckUtil.getScreenSize()[0];
        pager_parent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth));

        expInfo = findViewById(R.id.expInfo);
        labelsLayout2 = (ViewGroup) findViewById(R.id.labelsLayout2);
        expPrice = (TextView) findViewById(R.id.expPrice);
        expMarketPrice = (TextView) findViewById(R.id.expMarketPrice);
        exp_all_apply_num = (TextView) findViewById(R.id.exp_all_apply_num);
        exp_applyed_num = (TextView) findViewById(R.id.exp_applyed_num);
        exp_intro = (TextView) findViewById(R.id.exp_intro);
        exp_process_image = (SimpleDraweeView) findViewById(R.id.exp_process_image);

        exp_buy_parent = (LinearLayout) findViewById(R.id.exp_buy_parent);
        exp_buy = (TextView) findViewById(R.id.exp_buy);
        exp_apply = (TextView) findViewById(R.id.exp_apply);

        addServiceLayout = findViewById(R.id.addServiceLayout);
        addServiceLv = (ListView) findViewById(R.id.addServiceLv);

        userEntity = UserManager.getUserEntity();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionConstants.ACTION_LOGIN_STATE_CHANGED);
        filter.addAction("com.selberix.b2bapp.ACTION_TROLLEY_COUNT");
        filter.addAction("com.selberix.b2bapp.ACTION_TROLLEY_REFRESH");
        filter.addAction("com.selberix.b2bapp.ACTION_STORE_ADDRESS");
        filter.addAction("com.selberix.b2bapp.ACTION_COUPONCENTER_REFRESH");
        // Registered here and unregistered in onDestroy; the two calls must stay paired, or
        // unregisterReceiver throws for a receiver that was never registered.
        registerReceiver(receiver, filter);
        init(getIntent());
    }

    /**
     * Flash-sale goods (isqg == 1) are reloaded whenever the screen becomes visible again, so the
     * countdown, stock and reminder state are re-read. hasFresh blocks a second reload until
     * onStop clears it; on the first start goodsDetailEntity is still null, so nothing reloads.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!hasFresh && goodsDetailEntity != null && goodsDetailEntity.isqg == 1) {
            hasFresh = true;
            init(getIntent());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!hasFresh) {
            hasFresh = true;
            setIntent(intent);
            init(intent);
        }
    }

    @Override
    public void onStop() {
        // Clearing the flag lets the next onStart or onNewIntent reload the page again.
        super.onStop();
        hasFresh = false;
    }

    /**
     * True once a reload has run during the current visible period; reset in onStop.
     */
    boolean hasFresh;

    /**
     * Reads the extras and starts three independent requests. goodsEntity is dereferenced right
     * away for is_addcart and the group list, so the 'entity' extra is required. Group goods show
     * the play-rules banner and hide the cart entry.
     */
    private void init(Intent intent) {

        goodsEntity = intent.hasExtra("entity") ? (GoodsEntity) intent.getSerializableExtra("entity") : null;
        isGrouponGoods = intent.getBooleanExtra("isGrouponGoods", false);
        vendorId = intent.getStringExtra("vendorId");
        quickSaleId = intent.getStringExtra("quickSaleId");
        groupon_play_layout.setVisibility(isGrouponGoods ? View.VISIBLE : View.GONE);
        if (isGrouponGoods) {
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) groupon_play_step.getLayoutParams();
            // Step image height is 144/720 of the screen width; a 1080 px screen gives 1080 * 144
            // / 720 = 216 px.
            p.height = screenWidth * 144 / 720;
            groupon_play_step.setLayoutParams(p);
            groupon_play_step.setImageResource(R.drawable.pintuanwanfa_01_216_1080);
        }
        // Shown from the list entity's is_addcart flag; the goods-info reply hides it again for
        // flash-sale goods.
        add_trolley.setVisibility(goodsEntity.is_addcart == 1 ? View.VISIBLE : View.GONE);
        trolley_layout.setVisibility(isGrouponGoods ? View.GONE : View.VISIBLE);

        // Group rows come from the intent entity and need no request; the goods and cart requests
        // run concurrently and their replies arrive in any order.
        initGrouponInfo();
        GetGoodsInfo();
        GetCartInfo();
    }

    /**
     * Flash-sale id from the intent; sent as seckill_id with goods info, and with b_begin forms
     * the key of the stored reminder state.
     */
    private String quickSaleId;

    /**
     * Gate for the YNH interest-free labels. It stops when initStageBar hides the bar, or when the
     * product lists pay types and none of them is '44'; a null or empty pay_type list lets it
     * through. Otherwise coupons are requested and their stage lists feed updateStageBar.
     */
    private void initYNHStage() {
        if (!initStageBar()) {
            return;
        }
        boolean ynhUnsupported = (goodsDetailEntity != null && goodsDetailEntity.pay_type != null && goodsDetailEntity.pay_type.size() > 0 && !goodsDetailEntity.pay_type.contains(String.valueOf(44)));
        if (ynhUnsupported) {
            return;
        }

        getYNHInterestFreeCoupon();
    }

    /**
     * Logged-in users get a JSON literal parsed into YNHCouponsResponse, delivered through
     * SimulatedLoadTask to onGotYNHInterestFreeCoupon; logged-out users only have the stage labels
     * cleared.
     */
    private void getYNHInterestFreeCoupon1() {
        if (userEntity.hasLogin()) {
            new SimulatedLoadTask(new Runnable() {
                @Override
                public void run() {
                    onGotYNHInterestFreeCoupon(JsonUtil.fromJson("{\"Code\":\"0000\",\"Message\":\"\u6210\u529f\",\"Data\":{\"AvailableCouponsList\":[{\"Id\":787692,\"seller_id\":1001868,\"user_id\":1001868,\"user_type\":0,\"type\":0,\"amount\":0,\"meet_amount\":0,\"promo_code\":\"3Bc6RT\",\"begin_date\":\"/Date(1529942400000)/\",\"end_date\":\"/Date(1544112000000)/\",\"is_use\":0,\"create_date\":\"/Date(1530083426000)/\",\"use_date\":null,\"seller_scope\":\"\u7279\u5b9a\u5e97\u94fa\u4f7f\u7528\",\"goods_scope\":\"\u7279\u5b9a\u5546\u54c1\u4f7f\u7528\uff1a\u9177\u6d3e8702 \u79fb\u52a84G  \u5355\u5361\u591a\u6a21;Apple\u82f9\u679c\u624b\u673a5S\u79fb\u52a8\u8054\u901a\u53cc4G;Apple\u82f9\u679c\u624b\u673a5S\u79fb\u52a8\u8054\u901a\u53cc4G;\",\"overdue\":0,\"scope\":3,\"scope_value\":\"1711760,1711759,2539\",\"coupon_type\":3,\"coupon_amount\":\"\",\"title\":\"\",\"stage\":0,\"payment_id\":0,\"payment\":\"\",\"new_user\":0,\"interestFreeType\":\"44\",\"stageList\":[\"3\",\"6\",\"12\"]},{\"Id\":787691,\"seller_id\":1001868,\"user_id\":1001868,\"user_type\":0,\"type\":0,\"amount\":0,\"meet_amount\":0,\"promo_code\":\"zLkihK\",\"begin_date\":\"/Date(1529942400000)/\",\"end_date\":\"/Date(1530201600000)/\",\"is_use\":0,\"create_date\":\"/Date(1530067270000)/\",\"use_date\":null,\"seller_scope\":\"\u7279\u5b9a\u5e97\u94fa\u4f7f\u7528\",\"goods_scope\":\"\u7279\u5b9a\u5546\u54c1\u4f7f\u7528\uff1a\u9177\u6d3e8702 \u79fb\u52a84G  \u5355\u5361\u591a\u6a21;\u3010\u6d53\u6d53\u7aef\u5348\u60c5\u3011\u8d35\u5983\u82928\u65a4+\u9ec4\u91d1\u5976\u6cb9\u82f9\u679c5\u65a4    \u897f\u85cf\u65b0\u7586\u5185\u8499\u5b81\u590f\u9752\u6d77\u6d77\u5357\u4e0d\u53d1\u8d27;\u9ec4\u91d1\u5976\u6cb9\u82f9\u679c 5\u65a4\u88c5  \u897f\u85cf\u65b0\u7586\u5185\u8499\u5b81\u590f\u9752\u6d77\u6d77\u5357\u4e0d\u53d1\u8d27;\u3010\u6d53\u6d53\u7aef\u5348\u60c5\u3011\u4e2d\u7cae+\u4e94\u82b3\u658b+\u6797\u6e90\u8302\u7aef\u5348\u7cbd\u5b50\u7279\u914d\u793c\u76d2\uff21;\",\"overdue\":0,\"scope\":3,\"scope_value\":\"1715554,1715552,1715551,2539\",\"coupon_type\":3,\"coupon_amount\":\"\",\"title\":\"\",\"stage\":0,\"payment_id\":0,\"payment\":\"\",\"new_user\":0,\"interestFreeType\":\"44\",\"stageList\":[\"9\"]}],\"UnavailableCouponsList\":[]}}", YNHCouponsResponse.class));
                }
            }, true).execute();
        } else {
            stage_v3_container.removeAllViews();
        }
    }

    /**
     * Requests interest-free coupons for this single good through CommonTask, passing a
     * one-element list of its id, and forwards the reply to onGotYNHInterestFreeCoupon.
     */
    public void getYNHInterestFreeCoupon() {
        new CommonTask(this).getInterestFreeCoupons(Collections.singletonList(goodsEntity.good_id), false, new CommonTask.YNHInterestFreeCouponCallBack() {
            @Override
            public void onGotData(YNHCouponsResponse response) {
                onGotYNHInterestFreeCoupon(response);
            }
        });
    }

    /**
     * Caches the reply so the merge in updateStageBar can combine it with any Happy100 stages
     * already cached.
     */
    private void onGotYNHInterestFreeCoupon(YNHCouponsResponse response) {
        ynhInterestFreeCoupons = response;
        updateStageBar();
    }


    /**
     * True only when the good has show_stages == 1 and the user is logged in. Otherwise the bar is
     * hidden and both the container's children and its tag are cleared, so the spec popup then
     * receives a null stage set.
     */
    private boolean initStageBar() {
        boolean 有分期权益 = (goodsEntity != null && goodsEntity.show_stages == 1) && userEntity.hasLogin();
        if (!有分期权益) {
            stage_v3_layout.setVisibility(View.GONE);
            stage_v3_container.setTag(null);
            stage_v3_container.removeAllViews();
        }
        return 有分期权益;
    }

    /**
     * Merges both sources into one set of labels. Each YNH coupon's stage list is sorted and
     * joined with '/' plus the interest-free suffix, e.g. [12, 3, 6] gives '3/6/12' and the
     * suffix; each Happy100 interest-free stage gives its number plus the same suffix. The set
     * becomes the container's tag, read by showSpecPopupWindow, and one item view is inflated per
     * label.
     */
    private void updateStageBar() {
        Set<String> tags = new ArraySet<>();
        if (ynhInterestFreeCoupons != null && ynhInterestFreeCoupons.Data != null && ynhInterestFreeCoupons.Data.AvailableCouponsList != null && ynhInterestFreeCoupons.Data.AvailableCouponsList.size() > 0) {
            for (MyCouponEntity coupon : ynhInterestFreeCoupons.Data.AvailableCouponsList) {
                if (coupon.stageList == null || coupon.stageList.size() == 0) {
                    continue;
                }
                // Sorting first makes coupons with the same stages in any order produce the same
                // label, so the set holds it once.
                Collections.sort(coupon.stageList);
                StringBuilder tid = new StringBuilder();
                for (Integer s : coupon.stageList) {
                    tid.append(s).append('/');
                }
                // Drops the trailing '/'; the list was checked to be non-empty, so at least one
                // character is there to remove.
                tid.deleteCharAt(tid.length() - 1);
                tid.append("期免息");
                String orderBy = tid.toString();
                if (tags.contains(orderBy)) {
                    continue;
                }
                tags.add(orderBy);
            }
        }
        if (happy100StageResponse != null && happy100StageResponse.Data != null) {
            List<Happy100StageResponse.Happy100Stage> interestFreeStages = happy100StageResponse.Data.getInterestFreeStages();
            if (interestFreeStages != null && interestFreeStages.size() > 0) {
                for (Happy100StageResponse.Happy100Stage stage : interestFreeStages) {
                    String tid = stage.stage + "期免息";
                    if (tags.contains(tid)) {
                        continue;
                    }
                    tags.add(tid);
                }
            }
        }
        stage_v3_container.removeAllViews();
        // The tag is set even when the set is empty, so the popup receives an empty set rather
        // than null after a load.
        stage_v3_container.setTag(tags);
        if (tags.size() > 0) {
            final LayoutInflater layoutInflater = getLayoutInflater();
            for (String text : tags) {
                TextView itemUI = (TextView) layoutInflater.inflate(R.layout.item_interest_free_good_detail, stage_v3_container, false);
                itemUI.setText(text);
                stage_v3_container.addView(itemUI);
            }
            // Visibility repeats the show_stages check because this method runs again from async
            // replies.
            stage_v3_layout.setVisibility(goodsEntity.show_stages == 1 ? View.VISIBLE : View.GONE);

            // Clicking the bar opens the spec popup with only showStages set, so it shows the
            // stage options.
            stage_v3_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSpecPopupWindow(false, false, false, false, true, null);
                }
            });
        } else {
            stage_v3_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Requests Happy100 stages only when the bar is allowed, the pay_type list (if non-empty)
     * contains '24', and the selected product's price is at least 600 — groupon_price parsed with
     * default 0 for group goods, cost_price otherwise. Example: cost_price 599 skips the request,
     * 600 proceeds; with no selected product in the spec tag it also skips.
     */
    private void initHappy100Stage() {
        if (!initStageBar()) {
            return;
        }
        boolean 易付5暂不支持 = (goodsDetailEntity != null && goodsDetailEntity.pay_type != null && goodsDetailEntity.pay_type.size() > 0 && !goodsDetailEntity.pay_type.contains(String.valueOf(24)));
        ProductEntity entity = (ProductEntity) spec.getTag(R.id.productEntity);
        boolean 价格区间暂不支持 = entity == null || ((isGrouponGoods ? StringToDoubleUtil.toDouble(entity.groupon_price, 0) : entity.cost_price) < 600);
        boolean 暂不支持易付5 = 易付5暂不支持 || 价格区间暂不支持;
        if (!暂不支持易付5) {
            getHappy100Stage();
        }
    }

    /**
     * Logged-in users reuse a cached reply, or else get a reply of four stage entries built in
     * code and delivered through SimulatedLoadTask; logged-out users get nothing.
     */
    private void getHappy100Stage() {
        if (userEntity.hasLogin()) {
            if (happy100StageResponse != null) {
                updateStageBar();
            } else {
                new SimulatedLoadTask(new Runnable() {
                    @Override
                    public void run() {
                        Happy100StageResponse response = new Happy100StageResponse();
                        response.Data = new Happy100StageResponse.Data();
                        response.Data.stages = new ArrayList<>();
                        response.Data.stages.add(new Happy100StageResponse.Happy100Stage(3, 123, true));
                        response.Data.stages.add(new Happy100StageResponse.Happy100Stage(6, 66, true));
                        response.Data.stages.add(new Happy100StageResponse.Happy100Stage(9, 33, true));
                        response.Data.stages.add(new Happy100StageResponse.Happy100Stage(12, 14, false));
                        onGotHappy100Stage(response);
                    }
                }, true).execute();
            }
        }
    }

    /**
     * Caching the reply lets later calls of getHappy100Stage skip the load and only rebuild the
     * labels.
     */
    private void onGotHappy100Stage(Happy100StageResponse response) {
        happy100StageResponse = response;
        updateStageBar();
    }

    /**
     * Parses goodsEntity.groupon_list into open groups and hides the section when the result is
     * null or empty. Otherwise it inflates one row per group with avatar, nickname,
     * people-remaining text and its own countdown; clicking a row opens GroupDetailActivity with
     * that groupon_id.
     */
    private void initGrouponInfo() {
        List<GrouponEntity> grouponList = JsonUtil.fromJson(goodsEntity.groupon_list, new TypeToken<List<GrouponEntity>>() {
        }.getType());
        if (grouponList == null || grouponList.size() == 0) {
            groupon_layout.setVisibility(View.GONE);
            return;
        }
        groupon_layout.setVisibility(View.VISIBLE);

        // Old rows are cleared so a reload from onStart or onNewIntent does not append duplicates.
        groupon_layout_content.removeAllViews();
        for (int i = 0; i < grouponList.size(); i++) {
            final GrouponEntity groupon = grouponList.get(i);
            View view = getLayoutInflater().inflate(R.layout.activity_goods_detail_groupon_item, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Ten density-independent pixels of top margin between rows, e.g. 30 px at density 3.
            layoutParams.setMargins(0, (int) (CheckUtil.getDensity() * 10), 0, 0);
            view.setLayoutParams(layoutParams);
            SimpleDraweeView head_img = (SimpleDraweeView) view.findViewById(R.id.head_img);
            TextView nick_name = (TextView) view.findViewById(R.id.nick_name);
            TextView left_time = (TextView) view.findViewById(R.id.left_time);
            TextView last_number = (TextView) view.findViewById(R.id.last_number);

            ImageLoader.load(head_img, groupon.head_img, 50, 50, true);
            nick_name.setText(groupon.nick_name);
            // end_time wraps milliseconds in parentheses; '/Date(90000)/' yields '90000'. An empty
            // middle gives 0, which makes the remainder negative and shows 00:00:00 without a
            // timer.
            String time = groupon.end_time.substring(groupon.end_time.indexOf("(") + 1, groupon.end_time.lastIndexOf(")"));
            long endTime = TextUtils.isEmpty(time) ? 0 : Long.parseLong(time);
            long residueTime = endTime - TimeUtil.now();
            if (residueTime > 0) {
                countDown(left_time, residueTime);
            } else {
                left_time.setText(String.format(getString(R.string.goods_detail_group_item_left_time), "00:00:00"));
            }
            last_number.setText(groupon.last_number);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(GoodsDetailActivity.this, GroupDetailActivity.class).putExtra("groupon_id", groupon.groupon_id));
                }
            });
            groupon_layout_content.addView(view);
        }
    }

    /**
     * Per-row timer ticking each second and showing the remainder as HH:mm:ss inside a day. Whole
     * days are dropped by the modulo, so 26 h 5 min 3 s shows 02:05:03; on finish the row shows
     * 00:00:00.
     */
    private void countDown(final TextView left_time, final long residueTime) {
        new CountDownTimer(residueTime, 1000) {
            @Override
            public void onTick(long millis) {
                int h = (int) (millis % (1000 * 60 * 60 * 24) / (1000 * 60 * 60));
                String hour = h >= 0 && h < 10 ? "0" + h : String.valueOf(h);
                int m = (int) (millis % (1000 * 60 * 60) / (1000 * 60));
                String minute = m >= 0 && m < 10 ? "0" + m : String.valueOf(m);
                int s = (int) (millis % (1000 * 60) / 1000);
                String second = s >= 0 && s < 10 ? "0" + s : String.valueOf(s);

                left_time.setText(String.format(getString(R.string.goods_detail_group_item_left_time), hour + ":" + minute + ":" + second));
            }

            @Override
            public void onFinish() {
                left_time.setText(String.format(getString(R.string.goods_detail_group_item_left_time), "00:00:00"));
            }
        }.start();
    }

    /**
     * Screen width in pixels from CheckUtil.getScreenSize, set in onCreate before init uses it for
     * image sizes.
     */
    private int screenWidth;

    /**
     * Posts get_goods_info with seller id, good id and the optional vendor_id and seckill_id. On
     * code 0000 it stores the product, starts GetGoodSellerInfo, then fills the banner, title,
     * labels, price block, lease phone, delivery address, tax, trial info and add-on services, and
     * finally loads the HTML through getProductJson. The progress dialog shown here is hidden by
     * the seller-info reply on success, or right here on a failed reply.
     */
    private void GetGoodsInfo() {
        try {
            showProgressDialog(R.string.loading);

            JSONObject json = new JSONObject();
            json.put("goodAction", "get_goods_info");
            json.put("seller_id", userEntity.getSeller_id());
            json.put("goods_id", goodsEntity.good_id);
            if (!StringUtil.isEmpty(vendorId)) {
                json.put("vendor_id", vendorId);
            }
            if (!TextUtils.isEmpty(quickSaleId)) {
                json.put("seckill_id", quickSaleId);
            }
            AsyncHttpUtils.post(json.toString(), ApiConfig.GOODS_ACTION, ApiConfig.MAIN_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String response, Throwable throwable) {
                    try {
                        GoodsInfoResponse goodsInfoResponse = JsonUtil.fromJson(response, GoodsInfoResponse.class);
                        if (goodsInfoResponse != null && !TextUtils.isEmpty(goodsInfoResponse.Code) && goodsInfoResponse.Code.equals("0000")) {
                            goodsDetailEntity = goodsInfoResponse.Data.product;
                            // The product to preselect comes from the productId extra and defaults
                            // to the detail's minPrice_product; the seller-info reply falls back
                            // to the first spec if neither id matches.
                            GetGoodSellerInfo(goodsEntity.good_id, getIntent().getLongExtra("productId", goodsDetailEntity.minPrice_product));

                            // Device time at the reply; updateQGState adds the device time elapsed
                            // since this moment to the server's sys_time to estimate the current
                            // server time.
                            goodsDetailEntity.local_time = System.currentTimeMillis();

                            //banner
                            showBanner(goodsDetailEntity.pImage);

                            //name
                            name.setText(goodsDetailEntity.pName);
                            caption.setVisibility(TextUtils.isEmpty(goodsDetailEntity.caption) ? View.GONE : View.VISIBLE);
                            caption.setText(goodsDetailEntity.caption);

                            // Runs only after goodsDetailEntity is assigned, because the pay_type
                            // check in initYNHStage reads it.
                            initYNHStage();

                            labelsLayout.removeAllViews();
                            labelsLayout.setVisibility(View.GONE);
                            // An exclusive-pay label is added only when pay_type is exactly one
                            // entry equal to '44'.
                            if (goodsDetailEntity.pay_type != null && goodsDetailEntity.pay_type.size() == 1 && String.valueOf(44).equals(goodsDetailEntity.pay_type.get(0))) {
                                View view = LayoutInflater.from(GoodsDetailActivity.this).inflate(R.layout.item_trolley_label_2, labelsLayout, false);
                                ((ImageView)view.findViewById(R.id.img)).setImageResource(R.drawable.cart_label_ico_ynh);
                                ((TextView)view.findViewById(R.id.name)).setText("由你花专享");
                                labelsLayout.addView(view);
                                labelsLayout.setVisibility(View.VISIBLE);
                            }
                            List<ProductCartInfoEntity.GoodsLabel> labels = goodsDetailEntity.goods_lable;
                            // Non-trial goods show at most the first three labels; five labels
                            // show three. Trial goods show their labels in labelsLayout2 instead.
                            if (goodsDetailEntity.is_On_Trial == 0 && labels != null && labels.size() > 0) {
                                labelsLayout.setVisibility(View.VISIBLE);
                                for (int j = 0; j < Math.min(3, labels.size()); j++) {
                                    TextView label = (TextView) LayoutInflater.from(GoodsDetailActivity.this).inflate(R.layout.item_trolley_label, labelsLayout, false);
                                    label.setText(labels.get(j).lable_name);
                                    labelsLayout.addView(label);
                                }
                            }

                            // Flash sale (isqg) takes priority over special price when both flags
                            // are set; neither flag hides the whole countdown and progress block.
                            if (goodsDetailEntity.zis_special_price == 1 || goodsDetailEntity.isqg == 1) {
                                special_price.setVisibility(View.VISIBLE);
                                countdown_progress_layout.setVisibility(View.VISIBLE);
                                if (goodsDetailEntity.isqg == 1) {
                                    add_trolley.setVisibility(View.GONE);

                                    progress_layout.setVisibility(View.VISIBLE);

                                    special_price.setBackgroundColor(getResources().getColor(R.color.transparent));
                                    special_price.setText(R.string.goods_detail_qg_price);
                                    special_price.setTextColor(getResources().getColor(R.color.gray_custom));
                                    // Sold share in whole percent: b_number * 100 / p_number with
                                    // integer division, a negative b_number counted as 0. Example:
                                    // 37 sold of 120 gives 3700 / 120 = 30%. A p_number of 0 or
                                    // less shows a gray bar at 0%.
                                    if (goodsDetailEntity.p_number > 0) {
                                        int b_number = goodsDetailEntity.b_number > 0 ? goodsDetailEntity.b_number : 0;
                                        int proportion = (b_number * 100) / goodsDetailEntity.p_number;
                                        progress.setProgressDrawable(ContextCompat.getDrawable(GoodsDetailActivity.this, R.drawable.progress_horizontal_red));
                                        progress.setProgress(proportion);
                                        progress_txt.setText(String.format(getString(R.string.goods_detail_progress), proportion + "%"));
                                    } else {
                                        progress.setProgressDrawable(ContextCompat.getDrawable(GoodsDetailActivity.this, R.drawable.progress_horizontal_gray));
                                        progress.setProgress(0);
                                        progress_txt.setText(String.format(getString(R.string.goods_detail_progress), "0%"));
                                    }
                                } else if (goodsDetailEntity.zis_special_price == 1) {
                                    progress_layout.setVisibility(View.INVISIBLE);

                                    special_price.setBackgroundResource(R.drawable.shape_rectangle_bg_orange_red);
                                    special_price.setPadding((int) (CheckUtil.getDensity() * 5), (int) (CheckUtil.getDensity() * 2.5), (int) (CheckUtil.getDensity() * 5), (int) (CheckUtil.getDensity() * 2.5));
                                    special_price.setText(R.string.goods_detail_special_price);
                                    special_price.setTextColor(getResources().getColor(R.color.orange_red));

                                    // special_end wraps milliseconds in parentheses like end_time
                                    // above. The countdown starts only for a future end, through
                                    // the overload with needRefresh false, so its finish also runs
                                    // updateQGState.
                                    if (!TextUtils.isEmpty(goodsDetailEntity.special_end)) {
                                        long endTime = Long.valueOf(goodsDetailEntity.special_end.substring(goodsDetailEntity.special_end.indexOf("(") + 1, goodsDetailEntity.special_end.lastIndexOf(")")));
                                        long currentTime = TimeUtil.now();
                                        long residueTime = endTime - currentTime;
                                        if (residueTime > 0) {
                                            countDown(residueTime, false);
                                        }
                                    }

                                }
                            } else {
                                special_price.setVisibility(View.GONE);
                                countdown_progress_layout.setVisibility(View.GONE);
                            }

                            //phone_layout
                            if (goodsDetailEntity.lease_phone == null) {
                                lease_phone_layout.setVisibility(View.GONE);
                            } else {
                                lease_phone_layout.setVisibility(View.VISIBLE);
                                lease_phone_title.setText(goodsDetailEntity.lease_phone.title);
                                lease_phone_title.setTag(goodsDetailEntity.lease_phone.url);
                            }


                            //neaby_store
                            if (goodsDetailEntity.send_address != null && goodsDetailEntity.send_address.is_show != 0) {
                                send_address_layout.setVisibility(View.VISIBLE);
                                neaby_store_layout.setVisibility(View.VISIBLE);
                                //有送货点
                                if (goodsDetailEntity.send_address.address != null && goodsDetailEntity.send_address.address.size() > 0) {
                                    send_address_layout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            SelectAddressDialogFragment df = SelectAddressDialogFragment.newInstance(goodsDetailEntity.send_address.address, (AddressEntity) send_address_layout.getTag());
                                            df.setOnSelectListener(new SelectAddressDialogFragment.OnSelectListener() {
                                                @Override
                                                public void onSelect(AddressEntity item) {
                                                    send_address_layout.setTag(item);
                                                    showSelectedAddress(item);
                                                }
                                            });
                                            df.show(getSupportFragmentManager(), SelectAddressDialogFragment.class.getName());
                                        }
                                    });
                                    send_address_layout.setTag(goodsDetailEntity.send_address.address.get(0));
                                    showSelectedAddress(goodsDetailEntity.send_address.address.get(0));
                                } else {
                                    // Without server addresses the app's located province, city
                                    // and district are used, and a click opens BottomDialog for a
                                    // manual choice whose result is shown as 'P>C>County' and
                                    // searched like the broadcast path.
                                    final CityLocation location = MaisidiApplication.getGlobalData().getLocation().getValue();
                                    String p_name = location != null ? location.province : "";
                                    String c_name = location != null ? location.city : "";
                                    String a_name = location != null ? location.district : "";

                                    send_address_layout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            final BottomDialog dialog = new BottomDialog(GoodsDetailActivity.this);
                                            dialog.setOnAddressSelectedListener(new OnAddressSelectedListener() {
                                                @Override
                                                public void onAddressSelected(Province province, City city, County county, Street street) {
                                                    dialog.dismiss();

                                                    String p = province.name;
                                                    String c = city.name;
                                                    String c2 = county.name;
                                                    send_address_content.setText((TextUtils.isEmpty(p) ? "" : p + ">") + (TextUtils.isEmpty(c) ? "" : c + ">") + c2);
                                                    getSearchStore(TextUtils.isEmpty(c) ? p : c);
                                                }
                                            });
                                            dialog.setDialogDismisListener(new AddressSelector.OnDialogCloseListener() {
                                                @Override
                                                public void dialogclose() {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.setTitleText(R.string.store_nearby_goods_detail_address_dialog_title);
                                            dialog.setTextSize(14);
                                            dialog.setIndicatorBackgroundColor(R.color.orange_red);
                                            dialog.setTextSelectedColor(R.color.black_custom4);
                                            dialog.setTextUnSelectedColor(R.color.orange_red);
                                            dialog.show();

                                        }
                                    });

                                    // No located city: the text asks the user to choose, the
                                    // location panel shows an error prompt, and location_layout
                                    // gets a click handler with an empty body, which replaces the
                                    // settings shortcut in onClick.
                                    if (TextUtils.isEmpty(c_name)) {
                                        send_address_content.setText(R.string.store_nearby_goods_detail_nearby_store_select);
                                        location_layout_parent.setVisibility(View.VISIBLE);
                                        store_layout_parent.setVisibility(View.GONE);
                                        nearby_layout_parent.setVisibility(View.GONE);
                                        location_content.setText(R.string.store_nearby_goods_detail_nearby_store_error);
                                        location_error.setText(R.string.store_nearby_goods_detail_nearby_store_open);
                                        location_layout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        });
                                    } else {
                                        // Example: province P, city C, district D gives 'P>C>D';
                                        // the nearby-store search uses the city name.
                                        send_address_content.setText((TextUtils.isEmpty(p_name) ? "" : p_name + ">") + (TextUtils.isEmpty(c_name) ? "" : c_name + ">") + a_name);
                                        getSearchStore(c_name);
                                    }
                                }
                            } else {
                                send_address_layout.setVisibility(View.GONE);
                                neaby_store_layout.setVisibility(View.GONE);
                            }

                            //tax
                            if (goodsDetailEntity.is_SeaAmoy == 1) {
                                tax_layout.setVisibility(View.VISIBLE);
                                tax_layout.setTag(true);
                                tax_remark.setTag(goodsDetailEntity.rate);
                                if (goodsDetailEntity.rate > 0) {
                                    tax_remark.setText(String.format(getString(R.string.goods_detail_tax_tip2), goodsDetailEntity.rate + "%"));
                                    tax_arrow.setVisibility(View.VISIBLE);
                                    tax_arrow.setTag(goodsDetailEntity.rate_remarks);
                                } else {
                                    tax_remark.setText(R.string.goods_detail_tax_tip);
                                    tax_arrow.setVisibility(View.GONE);
                                }
                            } else {
                                tax_layout.setVisibility(View.GONE);
                                tax_layout.setTag(false);
                            }

                            ImageLoader.load(service_img, goodsDetailEntity.service_img);

                            // The default buy bar is for goods that are neither group nor trial;
                            // group goods get the single/group bar, and trial goods use the trial
                            // bar set up below.
                            default_buy_parent.setVisibility(!isGrouponGoods && goodsDetailEntity.is_On_Trial != 1 ? View.VISIBLE : View.GONE);
                            group_buy_parent.setVisibility(isGrouponGoods ? View.VISIBLE : View.GONE);


                            // Trial goods show the trial panel: labels, applicant and completion
                            // counts, requirements text, a flow image and an apply button; exp_buy
                            // appears only when is_buy is 1.
                            if (goodsDetailEntity.is_On_Trial == 1) {
                                expInfo.setVisibility(View.VISIBLE);
                                exp_buy_parent.setVisibility(View.VISIBLE);
                                exp_apply.setVisibility(View.VISIBLE);
                                exp_buy.setVisibility(goodsDetailEntity.is_buy == 1 ? View.VISIBLE : View.GONE);
                                exp_buy.setOnClickListener(GoodsDetailActivity.this);

                                if (goodsDetailEntity.goods_lable != null && goodsDetailEntity.goods_lable.size() > 0) {
                                    // Converted once before the loop: 5 dp right margin and 4 dp
                                    // side padding per label; at density 3 that is 15 px and 12
                                    // px.
                                    int rightMargin = CheckUtil.dp2px(GoodsDetailActivity.this, 5);
                                    int padding = CheckUtil.dp2px(GoodsDetailActivity.this, 4);
                                    int paddingVertical = CheckUtil.dp2px(GoodsDetailActivity.this, 2);
                                    labelsLayout2.removeAllViews();
                                    for (ProductCartInfoEntity.GoodsLabel goodsLabel : goodsDetailEntity.goods_lable) {
                                        TextView textView = new TextView(GoodsDetailActivity.this);
                                        textView.setText(goodsLabel.lable_name);
                                        textView.setTextColor(getColor(R.color.white));
                                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                        textView.setPaddingRelative(padding, 0, padding, 0);
                                        textView.setBackgroundResource(R.drawable.box_red_f33e45_corner);
                                        ViewGroup.MarginLayoutParams color = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        color.setMargins(0, 0, rightMargin, 0);
                                        textView.setLayoutParams(color);
                                        labelsLayout2.addView(textView);
                                    }
                                    labelsLayout2.setVisibility(View.VISIBLE);
                                } else {
                                    labelsLayout2.setVisibility(View.GONE);
                                }
                                exp_all_apply_num.setText("已有" + goodsDetailEntity.applicants_numbers + "人申请");
                                exp_applyed_num.setText("已有" + goodsDetailEntity.completed_numbers + "人完成体验");
                                exp_intro.setText(goodsDetailEntity.experience_require);
                                ImageLoader.load(exp_process_image, goodsDetailEntity.experience_flow, new ProportionalImageController(exp_process_image));

                                String expApplyText;
                                // is_free == 1 or vip_level 0 shows the member-free text; a
                                // negative vip_level shows the plain apply text; a positive
                                // vip_level with current_level 0 shows the VIP-free text;
                                // otherwise the level is named, with 4 and above collapsed to
                                // VVIP. Example: vip_level 2 gives 'VIP2', vip_level 5 gives
                                // 'VVIP'.
                                if (goodsDetailEntity.is_free == 1 || goodsDetailEntity.vip_level == 0) {
                                    expApplyText = "会员免费体验";
                                } else if (goodsDetailEntity.vip_level <= 0) {
                                    expApplyText = "申请体验";
                                } else if (goodsDetailEntity.current_level == 0) {
                                    expApplyText = "VIP会员免费体验";
                                } else {
                                    String vipLevel = goodsDetailEntity.vip_level >= 4 ? "VVIP" : "VIP" + goodsDetailEntity.vip_level;
                                    expApplyText = vipLevel + "会员免费体验";
                                }
                                exp_apply.setText(expApplyText);
                                // The button text is later copied into SpecExpEntity, so the spec
                                // popup shows the same wording.
                                exp_apply.setOnClickListener(GoodsDetailActivity.this);
                            } else {
                                expInfo.setVisibility(View.GONE);
                                exp_buy_parent.setVisibility(View.GONE);
                            }

                            // Add-on services get their own adapter; buy and expApply later read
                            // its checked items through getCheckedItems.
                            if (goodsDetailEntity.add_service == null || goodsDetailEntity.add_service.size() <= 0) {
                                addServiceLayout.setVisibility(View.GONE);
                            } else {
                                addServiceLayout.setVisibility(View.VISIBLE);
                                addServiceLv.setAdapter(new AddServiceAdapter(goodsDetailEntity.add_service));
                            }

                            // Called last because the HTML fill reads
                            // goodsDetailEntity.after_service.
                            getProductJson();
                        } else {
                            // On failure no seller-info request follows, so the dialog is hidden
                            // here.
                            hideProgressDialog();
                            if (goodsInfoResponse != null && !TextUtils.isEmpty(goodsInfoResponse.Message)) {
                                showToast(goodsInfoResponse.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Joins province, city, area and street with no separators and searches stores by
                // city, or by province when the city is empty.
                private void showSelectedAddress(AddressEntity entity) {
                    String p = entity.province_name;
                    String c = entity.city_name;
                    String a = entity.area_name;
                    String c2 = entity.address;
                    send_address_content.setText(p + c + a + c2);
                    getSearchStore(TextUtils.isEmpty(c) ? p : c);
                }

                // With no images the banner is made INVISIBLE, keeping its square space. Otherwise
                // a new adapter and dot row are built, and a single timer advances one page every
                // 5 s; its Long.MAX_VALUE length means it practically never reaches onFinish.
                private void showBanner(List<String> pImage) {
                    if (pImage == null || pImage.size() == 0) {
                        pager_parent.setVisibility(View.INVISIBLE);
                        return;
                    }
                    pager_parent.setVisibility(View.VISIBLE);
                    adapter = new GoodsInfoImgAdapter(GoodsDetailActivity.this, pImage);
                    mViewPager.setAdapter(adapter);
                    showDots(pImage);

                    timer = timer == null ? new CountDownTimer(Long.MAX_VALUE, 5000) {
                        @Override
                        public void onTick(long arg0) {
                            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                        }

                        @Override
                        public void onFinish() {

                        }
                    } : timer;
                    // Cancel before start restarts the 5 s phase from this reload instead of
                    // continuing the old schedule.
                    timer.cancel();
                    timer.start();
                }

                /**
                 * 展示轮播图上的小点点
                 */
                private void showDots(List<String> pImage) {
                    // The caller returns early on an empty list, so child 0 exists here; a
                    // disabled dot marks the current page.
                    try {
                        llyt_dots.removeAllViews();
                        for (int i = 0; i < pImage.size(); i++) {
                            View view = (ImageView) getLayoutInflater().inflate(R.layout.adsense_dot_item, null);
                            view.setEnabled(true);
                            llyt_dots.addView(view);
                        }
                        llyt_dots.getChildAt(0).setEnabled(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the flash-sale phase from b_begin, b_end and sys_time, returning unchanged when any is
     * empty. now estimates server time as sys_time plus device time elapsed since the reply; with
     * sys_time parsed to 1,000,000 ms and 20,000 ms elapsed, now is 1,020,000. Before the start it
     * offers a reminder and counts to the start; while running it counts to the end and allows
     * buying only with stock; otherwise it shows ended with zero digits and a gray button.
     */
    private void updateQGState() {
        if (TextUtils.isEmpty(goodsDetailEntity.b_begin) || TextUtils.isEmpty(goodsDetailEntity.b_end) || TextUtils.isEmpty(goodsDetailEntity.sys_time)) {
            return;
        }
        long start = TimeUtil.parseTime(goodsDetailEntity.b_begin);
        long end = TimeUtil.parseTime(goodsDetailEntity.b_end);
        long now = TimeUtil.parseTime(goodsDetailEntity.sys_time) - goodsDetailEntity.local_time + System.currentTimeMillis();
        // Device-clock moment 3 minutes (180000 ms) before the start. Example: start 600000 ms
        // after sys_time and the reply received at device time L gives L + 600000 - 180000 = L +
        // 420000, seven minutes after the reply.
        long timeToSetNotice = TimeUtil.parseTime(goodsDetailEntity.b_begin) - TimeUtil.parseTime(goodsDetailEntity.sys_time) + goodsDetailEntity.local_time - 180000;
        int store_nums = 0;
        // Stock is summed over all specs in the spec_layout tag; before the spec list arrives it
        // stays 0, so the running phase would show sold out.
        SpecInfoEntity specInfoEntity = spec_layout.getTag() != null ? (SpecInfoEntity) spec_layout.getTag() : null;
        if (specInfoEntity != null) {
            for (ProductEntity productEntity : specInfoEntity.products) {
                store_nums += productEntity.store_nums;
            }
        }
        buy.setEnabled(true);
        if (start > 0 && now > 0 && now < start) {
            spec_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtil.show("抢购尚未开始哦~");
                }
            });
            countdown.setText(R.string.goods_detail_to_start);
            countDown(start - now, false);
            // The reminder state is stored per start time and flash-sale id in the repository.
            boolean isFavorite = RepositoryProvider.createRepository(this).getNoticeStateOfQuickSale(goodsDetailEntity.b_begin, quickSaleId);
            // Within 3 minutes of the start a reminder can no longer be set, so the click only
            // shows a toast.
            if (timeToSetNotice < System.currentTimeMillis()) {
                buy.setText("提醒我");
                buy.setBackgroundColor(0xFFFE9516);
                buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showToast("秒杀商品即将开抢，无法设置提醒");
                    }
                });
            } else if (isFavorite) {
                buy.setText("取消提醒");
                buy.setBackgroundColor(0xFF0091FF);
                buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // After toggling, the phase is recomputed so the button switches between
                        // the set and cancel labels; this also restarts priceCountDown.
                        setQuickSaleNotice(quickSaleId, false, timeToSetNotice);
                        updateQGState();
                    }
                });
            } else {
                buy.setText("提醒我");
                buy.setBackgroundColor(0xFFFE9516);
                buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setQuickSaleNotice(quickSaleId, true, timeToSetNotice);
                        updateQGState();
                    }
                });
            }
        } else if (start > 0 && now > 0 && end > 0 && now >= start && now < end) {
            spec_layout.setOnClickListener(this);

            countdown.setText(R.string.goods_detail_to_end);
            countDown(end - now, true);
            if (store_nums > 0) {
                buy.setText("马上抢");
                buy.setOnClickListener(this);
                buy.setBackgroundColor(0xFFFB4141);
            } else {
                buy.setText("已抢光");
                buy.setOnClickListener(null);
                buy.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_custom));
            }

        } else {
            // Reached after the end, or when a parsed time is 0 or less; the buy button is grayed
            // and loses its click listener.
            spec_layout.setOnClickListener(this);

            countdown.setText(R.string.goods_detail_ended);
            countdown_day.setText("00");
            countdown_hour.setText("00");
            countdown_minute.setText("00");
            countdown_second.setText("00");
            buy.setText("立即购买");
            buy.setOnClickListener(null);
            buy.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_custom));
        }
    }


    /**
     * Stores the reminder state in the repository, which returns an int. A positive value
     * schedules an RTC_WAKEUP alarm at timeToSetNotice that broadcasts
     * ACTION_QUICK_SALE_SET_NOTICE with that int as 'data'; otherwise the matching alarm is
     * cancelled. The data Uri carries the time, so PendingIntents for different start times do not
     * match each other, while request code 1 and FLAG_UPDATE_CURRENT reuse the one for the same
     * time.
     */
    private void setQuickSaleNotice(String quickSaleId, boolean set, long timeToSetNotice) {

        int data = RepositoryProvider.createRepository(this).setNoticeStateOfQuickSale(goodsDetailEntity.b_begin, quickSaleId, set);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, new Intent("com.selberix.b2bapp.ACTION_QUICK_SALE_SET_NOTICE", Uri.parse("quickSale://" + timeToSetNotice)).putExtra("data", data), PendingIntent.FLAG_UPDATE_CURRENT);
        if (data > 0) {
            ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, timeToSetNotice, alarmIntent);
        } else {
            ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(alarmIntent);
        }

        if (set) {
            ToastUtil.showCustom(R.layout.toast_quick_sale);
        } else {
            ToastUtil.show("已取消提醒");
        }
    }

    /**
     * Searches stores by a city or province name. No match shows the location panel linking to the
     * full store list; matches show the first store's name and address, the number of matches, and
     * links to that store's detail and to the nearby list.
     */
    private void getSearchStore(String city) {
        try {
            JSONObject json = new JSONObject();
            json.put("YngStoreAction", "get_search_store");
            json.put("seller_id", userEntity.getSeller_id());
            json.put("keyword", city);

            AsyncHttpUtils.post(json.toString(), ApiConfig.STORE_ACTION, ApiConfig.STORE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String response, Throwable throwable) {
                    try {
                        StoreSearchResponse searchResponse = JsonUtil.fromJson(response, StoreSearchResponse.class);
                        if (searchResponse != null && !TextUtils.isEmpty(searchResponse.Code) && searchResponse.Code.equals("0000")) {
                            if (searchResponse.Data == null || searchResponse.Data.size() == 0) {
                                location_layout_parent.setVisibility(View.VISIBLE);
                                store_layout_parent.setVisibility(View.GONE);
                                nearby_layout_parent.setVisibility(View.GONE);
                                location_content.setText(R.string.store_nearby_goods_detail_nearby_store_empty);
                                location_error.setText(R.string.store_nearby_goods_detail_nearby_store_all_store);
                                location_layout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(GoodsDetailActivity.this, StoreMainActivity.class));
                                    }
                                });
                            } else {
                                location_layout_parent.setVisibility(View.GONE);
                                store_layout_parent.setVisibility(View.VISIBLE);
                                nearby_layout_parent.setVisibility(View.VISIBLE);
                                store_name.setText(searchResponse.Data.get(0).store_name);
                                address.setText(searchResponse.Data.get(0).address);
                                nearby_count.setText(String.format(getString(R.string.store_nearby_goods_detail_nearby_store_near_store), String.valueOf(searchResponse.Data.size())));
                                store_layout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(GoodsDetailActivity.this, StoreDetailActivity.class).putExtra("entity", searchResponse.Data.get(0)));
                                    }
                                });

                                nearby_layout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(GoodsDetailActivity.this, StoreMainActivity.class)
                                                .putExtra("nearby", true));
                                    }
                                });
                            }
                        } else {
                            if (searchResponse != null && !TextUtils.isEmpty(searchResponse.Message)) {
                                showToast(searchResponse.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * n秒到计时器
     */
    private void countDown(long residueTime) {

        if (priceCountDown != null) {
            priceCountDown.cancel();
            priceCountDown = null;
        }

        priceCountDown = new CountDownTimer(residueTime, 1000) {
            @Override
            public void onTick(long millis) {
                updateCountDownView(millis);
            }

            @Override
            public void onFinish() {
                countdown_day.setText("00");
                countdown_hour.setText("00");
                countdown_minute.setText("00");
                countdown_second.setText("00");
            }
        }.start();
    }

    /**
     * @param residueTime 剩余时间(单位毫秒)
     * @param needRefresh 为false时，剩余时间降到3分钟时刷新抢购状态
     */
    private void countDown(long residueTime, boolean needRefresh) {
        // Cancelling first keeps at most one countdown writing to the shared digit views.
        if (priceCountDown != null) {
            priceCountDown.cancel();
            priceCountDown = null;
        }
        priceCountDown = new CountDownTimer(residueTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCountDownView(millisUntilFinished);
                // Fires on ticks at or below 3 minutes, only for timers that started above 3
                // minutes and with needRefresh false. When updateQGState then starts a new
                // countdown, that countdown replaces this timer and, starting at 3 minutes or
                // less, does not repeat the refresh. Example: a timer started at 10 minutes
                // refreshes the phase on its first tick at or below 180000 ms.
                if (residueTime > 1000 * 60 * 3 && millisUntilFinished <= 1000 * 60 * 3 && !needRefresh) {
                    updateQGState();
                }
            }

            @Override
            public void onFinish() {
                // At zero the phase is recomputed, e.g. a countdown to the start turns into the
                // running phase with a countdown to the end.
                updateQGState();
            }
        }.start();

    }

    /**
     * Splits milliseconds into two-digit fields, with days above 99 shown as '99+'. Example:
     * 100,000,000 ms is 1 day (86,400,000) with 13,600,000 left, which is 3 h, 46 min and 40 s,
     * shown as 01, 03, 46, 40.
     */
    void updateCountDownView(long millisUntilFinished) {
        int d = (int) (millisUntilFinished / (1000 * 60 * 60 * 24));
        if (d >= 0 && d < 10) {
            countdown_day.setText("0" + d);
        } else if (d >= 10 && d < 100) {
            countdown_day.setText(String.valueOf(d));
        } else {
            countdown_day.setText("99+");
        }

        int h = (int) (millisUntilFinished % (1000 * 60 * 60 * 24) / (1000 * 60 * 60));
        if (h >= 0 && h < 10) {
            countdown_hour.setText("0" + h);
        } else {
            countdown_hour.setText(String.valueOf(h));
        }

        int m = (int) (millisUntilFinished % (1000 * 60 * 60) / (1000 * 60));
        if (m >= 0 && m < 10) {
            countdown_minute.setText("0" + m);
        } else {
            countdown_minute.setText(String.valueOf(m));
        }

        int s = (int) (millisUntilFinished % (1000 * 60) / 1000);
        if (s >= 0 && s < 10) {
            countdown_second.setText("0" + s);
        } else {
            countdown_second.setText(String.valueOf(s));
        }
    }

    /**
     * Loads the spec list. An empty product list returns with the dialog hidden and the buttons
     * untouched. Otherwise the SpecInfoEntity becomes spec_layout's tag, the product matching
     * productId (or the first) is rendered with quantity 1, the buy buttons are enabled, spec and
     * vendor clicks are wired, coupons are requested for every product id, and flash-sale goods
     * get updateQGState, which must come after the tag because it sums stock from it.
     */
    private void GetGoodSellerInfo(String goodId, long productId) {
        try {
            JSONObject json = new JSONObject();
            json.put("goodAction", "get_goodseller_info");
            json.put("seller_id", userEntity.getSeller_id());
            json.put("goodid", goodId);
            if (!StringUtil.isEmpty(vendorId)) {
                json.put("vendor_id", vendorId);
            }
            AsyncHttpUtils.post(json.toString(), ApiConfig.GOODS_ACTION, ApiConfig.MAIN_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String response, Throwable throwable) {
                    // Hides the dialog opened by GetGoodsInfo, whichever way this reply turns out.
                    hideProgressDialog();
                    SpecInfoResponse specInfoResponse = JsonUtil.fromJson(response, SpecInfoResponse.class);
                    if (specInfoResponse != null && !TextUtils.isEmpty(specInfoResponse.Code) && specInfoResponse.Code.equals("0000")) {
                        if (specInfoResponse.Data == null || specInfoResponse.Data.products == null || specInfoResponse.Data.products.size() == 0) {
                            return;
                        }

                        spec_layout.setTag(specInfoResponse.Data);
                        ProductEntity data = null;
                        for (int index = 0; index < specInfoResponse.Data.products.size(); index++) {
                            if (specInfoResponse.Data.products.get(index).id == productId) {
                                data = specInfoResponse.Data.products.get(index);
                                break;
                            }
                        }
                        if (data == null) {
                            data = specInfoResponse.Data.products.get(0);
                        }
                        initData(data, 1);

                        // Plain goods get enabled buy buttons here; for flash-sale goods
                        // updateQGState below then replaces the buy button's text, color and
                        // listener.
                        if (!isGrouponGoods) {
                            add_trolley.setEnabled(true);
                            buy.setEnabled(true);
                            buy.setBackgroundColor(ContextCompat.getColor(GoodsDetailActivity.this, R.color.orange_red));
                        } else {
                            group_single.setEnabled(true);
                            group_multi.setEnabled(true);
                        }
                        spec_layout.setOnClickListener(GoodsDetailActivity.this);
                        vendor_layout.setOnClickListener(GoodsDetailActivity.this);

                        JSONArray product_Ids = new JSONArray();
                        for (int index = 0; index < specInfoResponse.Data.products.size(); index++) {
                            product_Ids.put(specInfoResponse.Data.products.get(index).id);
                        }
                        getCouponInfo(product_Ids);

                        if (goodsDetailEntity.isqg == 1) {
                            //倒计时
                            updateQGState();
                        }
                    } else {
                        if (specInfoResponse != null && !TextUtils.isEmpty(specInfoResponse.Message)) {
                            showToast(specInfoResponse.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens SelectSpecPopupWindow with the state kept in view tags: spec list, selected product
     * and quantity, tax visibility and rate, and the stage label set. Each callback first calls
     * initData so the page mirrors the popup's choice, then goes to buy, addCartInfo, stageBuy or
     * expApply. The casts need the spec tags set, which GetGoodSellerInfo does; a null quantity
     * tag would be passed on as null.
     */
    private void showSpecPopupWindow(boolean onlyShowAddTrolley, boolean
            isTrolley, boolean isGrouponGoods, boolean isGrouponBuy, boolean showStages, SpecExpEntity expEntity) {
        popupWindow = new SelectSpecPopupWindow(this, goodsEntity, (SpecInfoEntity) spec_layout.getTag(),
                (ProductEntity) spec.getTag(R.id.productEntity), (Integer) spec.getTag(R.id.productNum),
                onlyShowAddTrolley, isTrolley, tax_layout.isShown(), tax_remark.getTag() == null ? 0 : (Double) tax_remark.getTag(),
                isGrouponGoods, isGrouponBuy, (Set<String>) stage_v3_container.getTag(), null, null, showStages, expEntity);
        SelectSpecPopupWindow specPW = (SelectSpecPopupWindow) popupWindow;
        specPW.setOnSelectListener(new SelectSpecPopupWindow.OnSelectListener() {
            @Override
            public void onSelect(ProductEntity entity, int number, boolean isCart, boolean isBuy, boolean isGrouponBuy) {
                initData(entity, number);
                // An explicit buy records the popup's group-buy choice; the final branch also buys
                // but keeps the previous isGrouponBuy value.
                if (isBuy) {
                    GoodsDetailActivity.this.isGrouponBuy = isGrouponBuy;
                    buy(entity, number, null, false);
                } else if (isCart) {
                    addCartInfo(entity, number);
                } else {
                    buy(entity, number, null, false);
                }
            }
        });
        specPW.setOnDismissListener(new SelectSpecPopupWindow.OnDismissListener() {
            @Override
            public void onDissmiss(ProductEntity selectedProduct, int number) {
                initData(selectedProduct, number);
            }
        });
        specPW.setOnStageClickListener(new SelectSpecPopupWindow.OnStageClickListener() {
            @Override
            public void onStageClick(ProductEntity entity, int number, boolean
                    fromSelectSpecUI, boolean needCheckInstallmentPay, boolean isExp) {
                initData(entity, number);
                stageBuy(entity, number, isExp);
            }
        });
        // The trial-apply callback is only installed for trial goods.
        if (goodsDetailEntity.is_On_Trial == 1) {
            specPW.setOnExpClickListener(new SelectSpecPopupWindow.OnExpClickListener() {
                @Override
                public void onExpClick(ProductEntity selectedProduct, int number) {
                    expApply(selectedProduct, number);
                }
            });
        }

        popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Renders a chosen spec and quantity across the page and stores both as tags on spec
     * (productEntity and productNum), which later clicks and popups read. Group goods show
     * groupon_price, others the formatted cost_price. The spec line joins each spec value with a
     * full-width comma, then the quantity and unit string, e.g. values Red and XL with 2 gives
     * 'Red，XL，2' plus the unit.
     */
    private void initData(ProductEntity data, int number) {
        String costPrice = StringToDoubleUtil.format(data.cost_price);
        if (isGrouponGoods) {
            group_single.setText(String.format(getString(R.string.goods_detail_group_single), costPrice));
            group_multi.setText(String.format(getString(R.string.goods_detail_group_multi), data.groupon_price, String.valueOf(goodsEntity.groupon_number)));
        }

        if (goodsDetailEntity.is_On_Trial == 1) {
            goods_price_layout.setVisibility(View.GONE);
        } else {
            goods_price_layout.setVisibility(View.VISIBLE);
        }
        // Tag holds the unit price times the quantity, e.g. 99.5 * 3 = 298.5.
        cost_price.setTag(data.cost_price * number);
        cost_price.setText(isGrouponGoods ? data.groupon_price : costPrice);
        monthPrice.setText(new StringBuilder("月供¥").append(StringToDoubleUtil.format(data.month_price)).append("起"));
        // The monthly-price text is filled but the view is kept hidden here.
        monthPrice.setVisibility(View.GONE);

        SpannableStringBuilder expPriceString = new SpannableStringBuilder("¥" + costPrice);
        // Shrinks only the leading currency sign (index 0 to 1) to 13 dp; the second argument of
        // AbsoluteSizeSpan makes the size device-independent.
        expPriceString.setSpan(new AbsoluteSizeSpan(13, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        expPrice.setText(expPriceString);

        market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // A struck-through market price appears only for group or flash-sale goods; other goods
        // have it cleared.
        if (isGrouponGoods || goodsDetailEntity.isqg == 1) {
            String marketPrice = StringToDoubleUtil.format(data.market_price);
            market_price.setText(String.format(getString(R.string.goods_detail_market_price), marketPrice));
            expMarketPrice.setText("商品价值：¥" + marketPrice);
        } else {
            market_price.setText(null);
        }

        spec.setTag(R.id.productEntity, data);
        spec.setTag(R.id.productNum, number);

        // Promotions are rebuilt from scratch; every row except the last gets 10 dp bottom
        // padding. The layout's boolean tag is read when total_layout's visibility is decided.
        if (data.promotion != null && data.promotion.size() > 0) {
            promotion_layout.setVisibility(View.VISIBLE);
            promotion_layout.setTag(true);
            promotion_content_layout.removeAllViews();
            for (int i = 0, size = data.promotion.size(); i < size; i++) {
                PromotionEntity promotionEntity = data.promotion.get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.activity_goods_detail_promotion_content_item, null);
                view.setPadding(0, 0, 0, i + 1 == data.promotion.size() ? 0 : (int) (CheckUtil.getDensity() * 10));
                ImageLoader.load((SimpleDraweeView) view.findViewById(R.id.promotion_content_item_icon), promotionEntity.img_url, 12 * 2, 12, true);
                ((TextView) view.findViewById(R.id.promotion_content_item_txt)).setText(promotionEntity.name);
                promotion_content_layout.addView(view);
            }
        } else {
            promotion_layout.setVisibility(View.GONE);
            promotion_layout.setTag(false);
        }

        List<SpecEntity> speces = JsonUtil.fromJson(data.spec_array, new TypeToken<List<SpecEntity>>() {
        }.getType());
        if (speces != null) {
            StringBuffer str = new StringBuffer();
            for (SpecEntity spec : speces) {
                str.append(spec.value).append("，");
            }
            str.append(number).append(getString(R.string.goods_detail_spec_num));
            spec.setText(str.toString());
        }

        //vendor
        ImageLoader.load(vendor_logo, data.vendor_logo, 24, 24, true);
        vendor_name.setText(data.vendor_name);
        post.setText(data.postage_desc);
        sales_service_layout.setVisibility(TextUtils.isEmpty(data.sales_service) ? View.GONE : View.VISIBLE);
        sales_service.setText(data.sales_service);
        prompt_layout.setVisibility(TextUtils.isEmpty(data.prompt) ? View.GONE : View.VISIBLE);
        prompt.setText(data.prompt);
        // The explanation block appears only when is_virtual equals 2.
        explanation_layout.setVisibility(goodsEntity.is_virtual == 2 ? View.VISIBLE : View.GONE);

        // The favorite button reflects is_favor on the selected product; changeCollectionState
        // flips that field and calls this method again.
        customer_layout.setSelected(data.is_favor == 1);
        customer_layout.setText(data.is_favor == 1 ? "已收藏" : "收藏");
    }

    /**
     * Posts addcart_info for the chosen product, quantity and vendor. Success toasts and
     * broadcasts ACTION_TROLLEY_REFRESH, which this activity's own receiver also handles by
     * calling GetCartInfo, so the badge count updates.
     */
    private void addCartInfo(final ProductEntity data, int number) {
        showProgressDialog(R.string.loading);
        try {
            JSONObject json = new JSONObject();
            json.put("orderAction", "addcart_info");
            json.put("user_id", userEntity.getSeller_id());
            json.put("products_id", data.id);
            json.put("goods_id", goodsEntity.good_id);
            json.put("goods_nums", number);
            json.put("vendor_id", data.vendor_id);

            AsyncHttpUtils.post(json.toString(), ApiConfig.ORDER_ACTION, ApiConfig.ORDER_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String response, Throwable throwable) {
                    hideProgressDialog();
                    StringResponse stringResponse = JsonUtil.fromJson(response, StringResponse.class);
                    if (stringResponse != null && !TextUtils.isEmpty(stringResponse.Code) && stringResponse.Code.equals("0000")) {
                        showToast(R.string.goods_detail_add_trolley_success);
                        sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_TROLLEY_REFRESH"));
                    } else {
                        if (stringResponse != null && !TextUtils.isEmpty(stringResponse.Message)) {
                            showToast(stringResponse.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Data is a list of vendor groups, each a list of cart items; the badge shows the sum of item
     * numbers. Example: groups [2, 1] and [3] give 6. Null or empty groups are skipped, and empty
     * Data hides the badge.
     */
    private void GetCartInfo() {
        try {
            JSONObject json = new JSONObject();
            json.put("orderAction", "getcart_info");
            json.put("user_id", userEntity.getSeller_id());

            AsyncHttpUtils.post(json.toString(), ApiConfig.ORDER_ACTION, ApiConfig.ORDER_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String response, Throwable throwable) {
                    CartResponse cartResponse = JsonUtil.fromJson(response, CartResponse.class);
                    if (cartResponse != null && !TextUtils.isEmpty(cartResponse.Code) && cartResponse.Code.equals("0000")) {
                        if (cartResponse.Data == null || cartResponse.Data.size() == 0)
                            trolley_num.setVisibility(View.GONE);
                        else {
                            int size = 0;
                            for (int i1 = 0; i1 < cartResponse.Data.size(); i1++) {
                                if (cartResponse.Data.get(i1) == null || cartResponse.Data.get(i1).size() == 0)
                                    continue;
                                for (int k = 0; k < cartResponse.Data.get(i1).size(); k++) {
                                    size += cartResponse.Data.get(i1).get(k).number;
                                }
                            }
                            setTrolleyNum(size);
                        }
                    } else {
                        if (cartResponse != null && !TextUtils.isEmpty(cartResponse.Message)) {
                            showToast(cartResponse.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zero or less hides the badge, 1 to 99 shows the number, and 100 or more shows '99+'.
     */
    private void setTrolleyNum(int size) {
        if (size <= 0) {
            trolley_num.setVisibility(View.GONE);
        } else {
            trolley_num.setVisibility(View.VISIBLE);
            if (size < 100)
                trolley_num.setText(String.valueOf(size));
            else
                trolley_num.setText("99+");
        }
    }

    /**
     * Builds the one-vendor, one-item list that the submit screens take: one TrolleyV2Entity with
     * postage info from the product and one ProductCartInfoEntity mixing spec fields with
     * goods-level flags from the list entity and detail. Gift items may be appended to the same
     * inner list by the callers.
     */
    private List<TrolleyV2Entity> getPayList(ProductEntity data, int number) {
        List<TrolleyV2Entity> payList = new ArrayList<>();
        TrolleyV2Entity payEntity = new TrolleyV2Entity();
        PostageInfoEntity postageInfoEntity = new PostageInfoEntity();
        postageInfoEntity.vendor_id = data.vendor_id;
        postageInfoEntity.free_postage = data.free_amount;
        postageInfoEntity.postage_desc = data.postage_desc;
        postageInfoEntity.vendor_name = data.vendor_name;
        postageInfoEntity.vendor_logo = data.vendor_logo;
        postageInfoEntity.vendor_postage = data.postage_amount;
        payEntity.PostageInfo = postageInfoEntity;
        List<ProductCartInfoEntity> productCartInfos = new ArrayList<>();
        ProductCartInfoEntity productCartInfo = new ProductCartInfoEntity();
        productCartInfo.Id = data.id;
        // The seller id must parse as a long, or Long.parseLong throws NumberFormatException out
        // of this method.
        productCartInfo.userid = Long.parseLong(userEntity.getSeller_id());
        productCartInfo.usertype = 0;
        productCartInfo.goods_id = goodsEntity.good_id;
        productCartInfo.products_id = data.id;
        productCartInfo.number = number;
        productCartInfo.vendor_id = data.vendor_id;
        productCartInfo.updatetime = "";
        productCartInfo.products_no = data.products_no;
        productCartInfo.zpostage_type = 1;
        productCartInfo.virtual_amount = data.virtual_amount;
        productCartInfo.is_virtual = goodsEntity.is_virtual;
        productCartInfo.market_price = data.market_price;
        productCartInfo.sell_price = data.sell_price;
        productCartInfo.store_nums = data.store_nums;
        productCartInfo.cost_price = data.cost_price;
        productCartInfo.spec_array = data.spec_array;
        productCartInfo.zis_special_price = goodsEntity.zis_special_price;
        productCartInfo.zbegin_date = goodsEntity.zbegin_date;
        productCartInfo.zend_date = goodsEntity.zend_date;
        productCartInfo.xgnum = data.xgnum;
        productCartInfo.is_xg = goodsEntity.is_xg;
        productCartInfo.xg_begindate = goodsEntity.xg_begindate;
        productCartInfo.xg_enddate = goodsEntity.xg_enddate;
        productCartInfo.name = goodsEntity.good_name;
        productCartInfo.img = goodsEntity.img_url;
        productCartInfo.logo = data.vendor_logo;
        productCartInfo.nick_name = data.vendor_name;
        productCartInfo.product_postage = data.postage_amount;
        productCartInfo.rate = goodsEntity.rate;
        productCartInfo.is_seaAmoy = goodsEntity.is_SeaAmoy;
        // An empty groupon_price becomes 0; otherwise it is parsed with
        // DoubleParser.parseDoubleSafe.
        productCartInfo.groupon_price = TextUtils.isEmpty(data.groupon_price) ? 0 : DoubleParser.parseDoubleSafe(data.groupon_price);
        productCartInfo.goods_type = goodsEntity.goods_type;
        productCartInfo.isqg = goodsDetailEntity.isqg;
        productCartInfo.deposit = data.deposit;
        productCartInfo.pay_type = goodsDetailEntity.pay_type;
        productCartInfos.add(productCartInfo);
        payEntity.ProductCartInfo = productCartInfos;
        payList.add(payEntity);
        return payList;
    }

    /**
     * After the gift check it opens QuickSaleValidationActivity when the good is a flash sale
     * needing verification (isqg and is_vcode both 1), else SubmitActivity. Gift goods join the
     * same vendor group with the buy quantity. For trial goods with isExp the checked add-on
     * services and the selected product travel as expEntity.
     */
    private void buy(final ProductEntity data, final int number, final
    StageEntity stageEntity, final boolean isExp) {
        checkGiftBeforeBuy(data, new OnCheckedGift() {
            @Override
            public void onCheckedGift(List<GoodsEntity> entities) {
                Intent intent = new Intent(GoodsDetailActivity.this, (goodsDetailEntity.isqg == 1 && goodsDetailEntity.is_vcode == 1) ?
                        QuickSaleValidationActivity.class : SubmitActivity.class);
                List<TrolleyV2Entity> payList = getPayList(data, number);
                if (entities != null && entities.size() > 0) {
                    for (GoodsEntity entity : entities)
                        payList.get(0).ProductCartInfo.add(new ProductCartInfoEntity(entity, number));
                }
                intent.putExtra("list", (Serializable) payList);
                intent.putExtra("istrolley", false);
                intent.putExtra("isglobal", false);
                intent.putExtra("isGrouponGoods", isGrouponGoods);
                intent.putExtra("isGrouponBuy", isGrouponBuy);
                intent.putExtra("showStages", goodsEntity.show_stages);

                if (goodsDetailEntity.is_On_Trial == 1 && isExp) {
                    intent.putExtra("expEntity", new SubmitExpEntity(goodsDetailEntity, ((AddServiceAdapter) addServiceLv.getAdapter()).getCheckedItems(), (ProductEntity) spec.getTag(R.id.productEntity)));
                }
                startActivity(intent);
            }
        });
    }

    /**
     * After the gift check, isFromSelectPop chooses SubmitActivity when true and StageBuyActivity
     * when false. pay_price is the first item's cost_price times the quantity, e.g. 1999 * 2 =
     * 3998; gift items are not counted.
     */
    private void stageBuy(final ProductEntity data, final int number, final
    boolean isFromSelectPop) {
        checkGiftBeforeBuy(data, new OnCheckedGift() {
            @Override
            public void onCheckedGift(List<GoodsEntity> entities) {
                Intent intent = new Intent();
                if (isFromSelectPop) {
                    intent.setClass(GoodsDetailActivity.this, SubmitActivity.class);
                } else
                    intent.setClass(GoodsDetailActivity.this, StageBuyActivity.class);

                List<TrolleyV2Entity> payList = getPayList(data, number);
                if (entities != null && entities.size() > 0) {
                    for (GoodsEntity entity : entities)
                        payList.get(0).ProductCartInfo.add(new ProductCartInfoEntity(entity, number));
                }
                intent.putExtra("list", (Serializable) payList);
                intent.putExtra("istrolley", false);
                intent.putExtra("isglobal", false);
                intent.putExtra("isGrouponGoods", isGrouponGoods);
                intent.putExtra("isGrouponBuy", isGrouponBuy);
                intent.putExtra("showStages", goodsEntity.show_stages);
                intent.putExtra("pay_price", payList.get(0).ProductCartInfo.get(0).cost_price * number);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches product JSON by good and seller id, then fills the product_detail.html asset:
     * <introImage> becomes one img tag per intro image, <pIntro> the intro HTML and
     * <afterServices> the after-service text. Both WebViews load the same page with a null base
     * URL.
     */
    private void getProductJson() {
        AsyncHttpUtils.get(ApiConfig.getBaseUrl() + "/json/product_demo.json?id=" + goodsEntity.good_id +
                "&sellerId=" + userEntity.getSeller_id(), new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                ProductInfoEntity productInfoEntity = JsonUtil.fromJson(s, ProductInfoEntity.class);
                StringBuilder html = getFromAssets("product_detail.html");
                if (productInfoEntity != null && productInfoEntity.product != null && productInfoEntity.product.introImage != null && productInfoEntity.product.introImage.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (String img : productInfoEntity.product.introImage) {
                        sb.append("<img src=\"");
                        sb.append(img);
                        sb.append("\" alt=\"\">");
                    }
                    int index = html.indexOf("<introImage>");
                    if (index >= 0) {
                        // Only the first occurrence of each placeholder is replaced; a template
                        // without it is left as is.
                        html.replace(index, index + "<introImage>".length(), sb.toString());
                    }
                }
                if (productInfoEntity != null && productInfoEntity.product != null && !TextUtils.isEmpty(productInfoEntity.product.pIntro)) {
                    int index = html.indexOf("<pIntro>");
                    if (index >= 0) {
                        html.replace(index, index + "<pIntro>".length(), productInfoEntity.product.pIntro);
                    }
                }
                int index = html.indexOf("<afterServices>");
                if (index >= 0) {
                    html.replace(index, index + "<afterServices>".length(), goodsDetailEntity.after_service);
                }
                String data = html.toString();
                webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
                webView_detail.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
            }
        });
    }

    /**
     * Reads an asset line by line into one builder. Line breaks are not kept, so the template must
     * not depend on them. On a read error the text read so far, possibly empty, is returned.
     */
    private StringBuilder getFromAssets(String fileName) {
        StringBuilder html = new StringBuilder();
        BufferedReader bufReader = null;
        try {
            bufReader = new BufferedReader(new InputStreamReader(getResources().getAssets().open(fileName)));
            String line;
            while ((line = bufReader.readLine()) != null) {
                html.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return html;
    }

    @Override
    public void onBackPressed() {
        // An open spec or coupon popup is closed first; a second back press leaves the screen.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else
            super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Both timers are cancelled so no tick touches views after destruction; the group-row
        // timers are not tracked here.
        if (priceCountDown != null) {
            priceCountDown.cancel();
            priceCountDown = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Shared handler for views given this listener. Buy, cart, favorite, share and group actions
     * send logged-out users to login first.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.groupon_play_layout:
                // Group-play rules open only when the good has a groupon_url.
                if (TextUtils.isEmpty(goodsEntity.groupon_url)) {
                    break;
                }
                startActivity(new Intent(this, WebViewActivity.class).putExtra("url", goodsEntity.groupon_url).putExtra("title", getString(R.string.goods_detail_group_play)));
                break;
            case R.id.customer_layout:
                if (LoginStateUtils.isNotLogin()) {
                    DisplayUtil.toLogin(this);//未登陆去登陆
                } else {
                    changeCollectionState();
                }
                break;
            case R.id.trolley_layout:
                startActivity(new Intent(this, TrolleyMainActivity.class));
                break;
            // Cart mode: the first two flags ask the popup to show only the add-to-cart action.
            case R.id.add_trolley:
                if (LoginStateUtils.isNotLogin()) {
                    DisplayUtil.toLogin(this);//未登陆去登陆
                } else {
                    showSpecPopupWindow(true, true, isGrouponGoods, false, false, null);
                }
                break;
            case R.id.buy:
                if (LoginStateUtils.isNotLogin()) {
                    DisplayUtil.toLogin(this);//未登陆去登陆
                } else {
                    showSpecPopupWindow(true, false, isGrouponGoods, false, false, null);
                }
                break;
            case R.id.stage_buy:
                if (LoginStateUtils.isNotLogin()) {
                    DisplayUtil.toLogin(this);//未登陆去登陆
                } else {
                    showSpecPopupWindow(true, false, isGrouponGoods, false, false, null);
                }
                break;
            case R.id.option_icon:
                try {
                    showPopup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The loading dialog shown here is hidden by the share-info reply.
            case R.id.option_icon_left:
                if (LoginStateUtils.isNotLogin()) {
                    DisplayUtil.toLogin(this);//未登陆去登陆
                } else {
                    showProgressDialog(R.string.loading);
                    getShareInfo(String.valueOf(goodsEntity.good_id));
                }
                break;
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.spec_layout:
                // Trial goods pass SpecExpEntity with is_buy and the apply button text; group
                // goods pass isGrouponGoods for three flags, so the popup opens in group-buy mode.
                if (goodsDetailEntity.is_On_Trial == 1) {
                    showSpecPopupWindow(true, false, false, false, false, new SpecExpEntity(goodsDetailEntity.is_buy, exp_apply.getText().toString()));
                } else {
                    showSpecPopupWindow(isGrouponGoods, false, isGrouponGoods, isGrouponGoods, false, null);
                }
                break;
            case R.id.vendor_layout:
                // Vendor id and name come from the selected product tag set by initData.
                startActivity(new Intent(this, ShopHomeActivity.class)
                        .putExtra("vid", ((ProductEntity) spec.getTag(R.id.productEntity)).vendor_id)
                        .putExtra("name", ((ProductEntity) spec.getTag(R.id.productEntity)).vendor_name));
                break;
            case R.id.tax_arrow:
                SelectTxtDialogFragment.newInstance(getString(R.string.goods_detail_tax_title), tax_arrow.getTag() == null ? null : (String) tax_arrow.getTag()).show(getSupportFragmentManager(), SelectTxtDialogFragment.class.getName());
                break;
            case R.id.location_layout:
                // Opens this app's system settings page, where location permission can be granted.
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).addCategory(Intent.CATEGORY_DEFAULT).setData(Uri.parse("package:" + getPackageName())));
                break;
            case R.id.group_single:
                if (LoginStateUtils.isNotLogin()) {
                    DisplayUtil.toLogin(this);
                } else {
                    // goods_type 1 starts CommonTask.openRecharge behind a LoadingDialog instead
                    // of the spec popup.
                    if (goodsEntity.goods_type == 1) {
                        LoadingDialog.show(this, getString(R.string.loading));
                        new CommonTask(this).openRecharge();
                    } else {
                        showSpecPopupWindow(true, false, isGrouponGoods, false, false, null);
                    }
                }
                break;
            case R.id.group_multi:
                if (LoginStateUtils.isNotLogin()) {
                    DisplayUtil.toLogin(this);
                } else {
                    // Group purchase: the fourth flag marks the popup as a group buy.
                    showSpecPopupWindow(true, false, isGrouponGoods, true, false, null);
                }
                break;
            case R.id.lease_phone_layout:
                if (LoginStateUtils.isNotLogin()) {
                    DisplayUtil.toLogin(this);
                } else {
                    // The tag must be a non-empty String; either the goods detail or
                    // getUrlJimilogin sets it.
                    if (lease_phone_title.getTag() == null || !(lease_phone_title.getTag() instanceof String))
                        break;
                    String shareUrl = (String) lease_phone_title.getTag();
                    if (TextUtils.isEmpty(shareUrl))
                        break;
                    startActivity(new Intent(this, WebViewActivity.class).putExtra("url", shareUrl));
                }
                break;
            case R.id.exp_buy: {
                // A non-zero buy_goods_id opens that other good's detail page.
                if (goodsDetailEntity.buy_goods_id != 0) {
                    new CommonTask(this).openGoodsDetail(String.valueOf(goodsDetailEntity.buy_goods_id));
                }
            }
            break;
            case R.id.exp_apply:
                showSpecPopupWindow(true, false, false, false, false, new SpecExpEntity(goodsDetailEntity.is_buy, exp_apply.getText().toString()));
                break;
        }
    }

    /**
     * Trial application. After a login check the server's open_window_type decides: 0 buys with
     * isExp true, 5 opens VipExpApplyActivity with the pay list and trial data, and any other
     * value shows a ConfirmFragment with the server remark. Its confirm opens the evaluation
     * screen for type 1, account info for 2, does nothing for 3 and 4, and has no listener
     * otherwise.
     */
    void expApply(final ProductEntity data, final int number) {
        if (LoginStateUtils.isNotLogin()) {
            DisplayUtil.toLogin(this);//未登陆去登陆
            return;
        }

        checkUserStateBeforeBuy(new OnCheckedUserState() {
            @Override
            public void onCheckedUserState(UserStateRes.UserState state) {
                if (state.open_window_type == 0) {
                    buy(data, number, null, true);
                } else if (state.open_window_type == 5) {
                    startActivity(new Intent(GoodsDetailActivity.this, VipExpApplyActivity.class)
                        .putExtra("data", new ApplyExpEntity(getPayList(data, number), new SubmitExpEntity(goodsDetailEntity, ((AddServiceAdapter) addServiceLv.getAdapter()).getCheckedItems(), data))));
                } else {
                    String confirmText = getString(R.string.iknow);
                    ConfirmFragment.OnConfirmListener confirmListener = null;
                    if (state.open_window_type == 1) {
                        confirmListener = new ConfirmFragment.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Builds a minimal order holding one goods image and the server's
                                // order_no for the evaluation screen.
                                VipOrderEntity order = new VipOrderEntity();
                                order.goods = new ArrayList<>(1);
                                OrdergoodsEntity orderGoods = new OrdergoodsEntity();
                                orderGoods.img = goodsEntity.img_url;
                                order.goods.add(orderGoods);
                                order.order_no = state.order_no;
                                startActivity(new Intent(GoodsDetailActivity.this, VipEvaluateActivity.class).putExtra("data", order));
                            }
                        };
                    } else if (state.open_window_type == 2) {
                        confirmListener = new ConfirmFragment.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                startActivity(new Intent(GoodsDetailActivity.this, AccountInfoActivity.class));
                            }
                        };
                    } else if (state.open_window_type == 3) {
                        confirmListener = new ConfirmFragment.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                            }
                        };
                    } else if (state.open_window_type == 4) {
                        confirmListener = new ConfirmFragment.OnConfirmListener() {
                            @Override
                            public void onConfirm() {

                            }
                        };
                    }

                    ConfirmFragment df = ConfirmFragment.newInstance(null, state.open_window_remark, confirmText, getString(R.string.cancel));
                    df.setOnConfirmListener(confirmListener);
                    df.show(getSupportFragmentManager(), "");
                }
            }
        });
    }

    /**
     * Flash-sale goods cannot be favorited. Otherwise a cancel request (target and type 1) or an
     * add request (products_id) is sent for the selected product; on success is_favor is flipped
     * on that same ProductEntity object and initData re-renders the button from the tags.
     */
    private void changeCollectionState() {
        if (goodsDetailEntity.isqg == 1) {
            showToast("秒杀商品暂不支持收藏");
            return;
        }
        try {
            showProgressDialog(R.string.loading);

            JSONObject json = new JSONObject();
            final ProductEntity data = (ProductEntity) spec.getTag(R.id.productEntity);
            if (data.is_favor == 1) {//已收藏
                json.put("GoodsFavorAction", "set_goods_favor_cancel");
                json.put("target", data.id);
                json.put("type", 1);
            } else {
                json.put("GoodsFavorAction", "set_goods_myfavor");
                json.put("products_id", data.id);
            }
            json.put("seller_id", userEntity.getSeller_id());

            AsyncHttpUtils.post(json.toString(), ApiConfig.FAVOR_ACTION, ApiConfig.MAIN_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String response, Throwable throwable) {
                    try {
                        hideProgressDialog();
                        StageStateResponse stageStateResponse = JsonUtil.fromJson(response, StageStateResponse.class);
                        if (stageStateResponse != null && !TextUtils.isEmpty(stageStateResponse.Code) && stageStateResponse.Code.equals("0000")) {
                            data.is_favor = data.is_favor == 1 ? 0 : 1;
                            showToast(data.is_favor == 0 ? "取消收藏" : "收藏成功");
                            initData((ProductEntity) spec.getTag(R.id.productEntity), (Integer) spec.getTag(R.id.productNum));
                        } else {
                            if (stageStateResponse != null && !TextUtils.isEmpty(stageStateResponse.Message)) {
                                showToast(stageStateResponse.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the instalment service whether the purchase may go on: state 0 calls stageBuy with the
     * chosen quantity, 1 asks for confirmation and then buys quantity 1, 2 only shows the message,
     * 3 offers to close this screen. Products are serialized with JsonUtil and re-parsed into a
     * JSONArray so they nest as JSON rather than as a quoted string.
     */
    private void checkInstallmentPay(final ProductEntity data, final int number, final
    StageEntity stageEntity, List<com.elvelin.framework.stage.entity.ProductEntity> products, final boolean isFromSelectPop) {
        try {
            showProgressDialog(R.string.loading);
            JSONObject json = new JSONObject();
            json.put("InstallmentAction", "check_installment_pay");
            json.put("seller_id", userEntity.getSeller_id());
            if (stageEntity != null) {
                json.put("payment_id", stageEntity.payment_id);
            }
            if (products != null && products.size() > 0) {
                String jsonData = JsonUtil.toJson(products);
                JSONArray jsonArray = new JSONArray(jsonData);
                if (jsonArray.length() > 0)
                    json.put("products", jsonArray);
            }

            AsyncHttpUtils.post(json.toString(), "InstallMentMain", ApiConfig.INSTALLMENT_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String response, Throwable throwable) {
                    try {
                        hideProgressDialog();
                        StageStateResponse stageStateResponse = JsonUtil.fromJson(response, StageStateResponse.class);
                        if (stageStateResponse != null && !TextUtils.isEmpty(stageStateResponse.Code) && stageStateResponse.Code.equals("0000")) {
                            if (stageStateResponse.Data.state == 0) {
                                stageBuy(data, number, isFromSelectPop);
                            } else if (stageStateResponse.Data.state == 1) {
                                ConfirmFragment df = ConfirmFragment.newInstance(getString(R.string.stage_v2_dialog_stage_num_title), stageStateResponse.Data.message,
                                        getString(R.string.stage_v2_dialog_stage_num_confirm), getString(R.string.cancel));
                                df.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        stageBuy(data, 1, isFromSelectPop);
                                    }
                                });
                                df.show(getSupportFragmentManager(), ConfirmFragment.class.getName());
                            } else if (stageStateResponse.Data.state == 2) {
                                ConfirmFragment df = ConfirmFragment.newInstance(getString(R.string.stage_v2_dialog_stage_num_title), stageStateResponse.Data.message,
                                        getString(R.string.iknow), getString(R.string.ok));
                                df.show(getSupportFragmentManager(), ConfirmFragment.class.getName());
                            } else if (stageStateResponse.Data.state == 3) {
                                ConfirmFragment df = ConfirmFragment.newInstance(getString(R.string.stage_v2_dialog_stage_num_title), stageStateResponse.Data.message,
                                        getString(R.string.confirm), getString(R.string.cancel));
                                df.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        finish();
                                    }
                                });
                                df.show(getSupportFragmentManager(), ConfirmFragment.class.getName());
                            }
                        } else {
                            if (stageStateResponse != null && !TextUtils.isEmpty(stageStateResponse.Message)) {
                                showToast(stageStateResponse.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overflow menu in a local PopupWindow that shadows the field, so back presses do not see it.
     * Home switches the tab screen to item 0 and closes every activity above it, message opens
     * chat for logged-in users, and search opens SearchActivity with the stored product URL.
     */
    private void showPopup() {
        View popupView = getLayoutInflater().inflate(R.layout.popup_goods_detail, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupView.findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The tab switch is broadcast before the activities above TabActivity are
                // finished, so that screen is on the right tab when it shows.
                sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_TAB_CURRENTITEM")
                        .putExtra("item", 0)
                        .putExtra("smoothScroll", true));
                ActivityStackManager.getInstance().finishActivitiesAboveClass(TabActivity.class);
            }
        });
        popupView.findViewById(R.id.msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (LoginStateUtils.isNotLogin()) {
                    DisplayUtil.toLogin(GoodsDetailActivity.this);//未登陆去登陆
                } else {
                    LoginSampleHelper.getInstance().chat(GoodsDetailActivity.this);
                }
            }
        });
        popupView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Search needs the stored produbasecturl preference; when it is empty the menu
                // just closes.
                String producturl = AppConfig.getInstance().getPreferences().getString("produbasecturl", null);
                if (TextUtils.isEmpty(producturl)) {
                    return;
                }
                startActivity(new Intent(GoodsDetailActivity.this, SearchActivity.class).putExtra("UserEntity", userEntity).putExtra("producturl", producturl));
            }
        });
        popupWindow.showAsDropDown(findViewById(R.id.option_icon));
    }

    /**
     * 获取商品分享参数
     */
    private void getShareInfo(String goodsId) {
        try {
            JSONObject json = new JSONObject();
            json.put("goodAction", "get_share_info");
            json.put("goods_id", goodsId);
            json.put("seller_id", userEntity.getSeller_id());

            AsyncHttpUtils.post(json.toString(), ApiConfig.SHARE_ACTION, ApiConfig.MAIN_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String response, Throwable throwable) {
                    hideProgressDialog();
                    ShareGoodsResponse shareGoodsResponse = JsonUtil.fromJson(response, ShareGoodsResponse.class);
                    if (shareGoodsResponse != null && !TextUtils.isEmpty(shareGoodsResponse.Code) && shareGoodsResponse.Code.equals("0000")) {
                        ShareGoodsEntity shareGoodsEntity = shareGoodsResponse.Data;
                        String shareContent = goodsEntity.good_name + "\n";
                        shareContent += goodsEntity.zis_special_price == 1 ? getString(R.string.goods_detail_special_price) + "：" : "";
                        shareContent += getString(R.string.money) + shareGoodsEntity.price;

                        PostShareItem shareItem = new PostShareItem(shareContent, shareGoodsEntity.title, shareGoodsEntity.url, shareGoodsEntity.user_name, shareGoodsEntity.password_path, goodsEntity.img_url, goodsDetailEntity.caption, shareGoodsEntity.imgurl, shareGoodsEntity.price, true, 0);
                        ShareHelper.showShareDialog(shareItem, getSupportFragmentManager());

                    } else {
                        if (shareGoodsResponse != null && !TextUtils.isEmpty(shareGoodsResponse.Message)) {
                            showToast(shareGoodsResponse.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads coupons for every spec of the good. The coupon row is hidden and tagged false first,
     * so a failed or empty reply leaves it hidden; a null reply toasts a data error. Non-empty
     * coupon lists show the row, open SelectCouponPopupWindow on click, and fill it with one label
     * per distinct description.
     */
    private void getCouponInfo(JSONArray productIds) {
        try {
            JSONObject json = new JSONObject();
            json.put("CouponsAction", "get_goods_couponcenter");
            json.put("seller_id", userEntity.getSeller_id());
            json.put("product_Ids", productIds);

            AsyncHttpUtils.post(json.toString(), ApiConfig.COUPON_ACTION, ApiConfig.COUPON_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String response, Throwable throwable) {
                    try {
                        coupon_layout.setVisibility(View.GONE);
                        coupon_layout.setTag(false);
                        if (response == null) {
                            showToast(R.string.dataerr);
                            return;
                        }
                        final CouponCenterDetailResponse couponResponse = JsonUtil.fromJson(response, CouponCenterDetailResponse.class);
                        if (isToast) {
                            isToast = false;
                            // Reached only after the coupon-center broadcast set the flag, so the
                            // popup reopens once with fresh data.
                            popupWindow = new SelectCouponPopupWindow(GoodsDetailActivity.this, userEntity, couponResponse.Data.couponContent, couponResponse.Data.coupon);
                            popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
                        }

                        if ((couponResponse.Data.couponContent != null && couponResponse.Data.couponContent.size() > 0)
                                || ((couponResponse.Data.coupon != null && couponResponse.Data.coupon.size() > 0))) {
                            coupon_layout.setVisibility(View.VISIBLE);
                            coupon_layout.setTag(true);
                            coupon_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (LoginStateUtils.isNotLogin()) {
                                        DisplayUtil.toLogin(GoodsDetailActivity.this);//未登陆去登陆
                                    } else {
                                        popupWindow = new SelectCouponPopupWindow(GoodsDetailActivity.this, userEntity, couponResponse.Data.couponContent, couponResponse.Data.coupon);
                                        popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
                                    }
                                }
                            });
                            Set<String> tagList = new ArraySet<>();

                            for (CouponCenterDetailEntity.CouponCenterDescEntity coupon : couponResponse.Data.couponContentDesc) {
                                String tag = null;
                                // Threshold coupons read as spend-and-save with no decimals, e.g.
                                // meet_amount 100 and amount 10 format as '100' and '10'. YNH
                                // coupons join their stages with '/' in list order; other coupons
                                // with a stage use payment plus stage number. Descriptions
                                // matching none are dropped, and the ArraySet keeps duplicate
                                // labels once.
                                if (coupon.meet_amount != 0 && coupon.amount != 0) {
                                    tag = String.format(getString(R.string.goods_detail_coupon_content), CheckUtil.formatDecimal(String.valueOf(coupon.meet_amount), 0), CheckUtil.formatDecimal(String.valueOf(coupon.amount), 0));
                                } else if (coupon.isYNHCoupon()) {
                                    if (coupon.stageList != null && coupon.stageList.size() > 0) {
                                        StringBuilder tid = new StringBuilder();
                                        for (Integer s : coupon.stageList) {
                                            tid.append(s).append('/');
                                        }
                                        tid.deleteCharAt(tid.length() - 1);
                                        tag = tid.append(getString(R.string.stage_voucher)).toString();
                                    }
                                } else if (coupon.stage > 0) {
                                    tag = coupon.payment + coupon.stage + getString(R.string.stage_voucher);
                                }
                                if (tag != null) {
                                    tagList.add(tag);
                                }
                            }

                            coupon_content_layout.removeAllViews();
                            final LayoutInflater inflater = getLayoutInflater();
                            for (String tag : tagList) {
                                View view = inflater.inflate(R.layout.activity_goods_detail_coupon_content_item, coupon_content_layout, false);
                                ((TextView) view.findViewById(R.id.tv)).setText(tag);
                                coupon_content_layout.addView(view);
                            }
                        }

                        // total_layout is shown when the tax, coupon or promotion flags stored as
                        // view tags are true; the promotion tag is set by initData, which runs
                        // before this request.
                        total_layout.setVisibility(tax_layout.getTag() != null && (boolean) tax_layout.getTag() || (coupon_layout.getTag() != null && (boolean) coupon_layout.getTag()) || (coupon_layout.getTag() != null && (boolean) promotion_layout.getTag()) ? View.VISIBLE : View.GONE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts get_goods_gifts for the chosen product; on code 0000 the callback gets the gift list,
     * which may be null or empty. Any other reply only toasts, so the purchase stops there.
     */
    private void checkGiftBeforeBuy(ProductEntity data, final OnCheckedGift onCheckedGift) {
        try {
            showProgressDialog(R.string.loading);
            JSONObject json = new JSONObject();
            json.put("goodAction", "get_goods_gifts");
            json.put("seller_id", userEntity.getSeller_id());
            json.put("product_id", data.id);

            AsyncHttpUtils.post(json.toString(), ApiConfig.GOODS_ACTION, ApiConfig.MAIN_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String response, Throwable throwable) {
                    try {
                        hideProgressDialog();
                        GoodsResponse goodsResponse = JsonUtil.fromJson(response, GoodsResponse.class);
                        if (goodsResponse != null && !TextUtils.isEmpty(goodsResponse.Code) && goodsResponse.Code.equals("0000")) {
                            if (onCheckedGift != null)
                                onCheckedGift.onCheckedGift(goodsResponse.Data);
                        } else {
                            if (goodsResponse != null && !TextUtils.isEmpty(goodsResponse.Message)) {
                                showToast(goodsResponse.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageSelected(int position) {
        try {
            if (adapter.getList().size() == 0)
                return;
            position = position % adapter.getList().size();
            for (int i = 0; i < llyt_dots.getChildCount(); i++) {
                llyt_dots.getChildAt(i).setEnabled(true);
            }
            llyt_dots.getChildAt(position).setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Continuation for checkGiftBeforeBuy; receives the server's gift goods list, which may be
     * null or empty.
     */
    interface OnCheckedGift {
        void onCheckedGift(List<GoodsEntity> entities);
    }

    /**
     * Posts get_goods_open_window for this good and passes the server's UserState to the callback.
     * A successful reply with null Data ends silently; failures toast the server message or a
     * generic error.
     */
    private void checkUserStateBeforeBuy(final OnCheckedUserState onCheckedUserState) {
        try {
            JSONObject json = new JSONObject();
            json.put("goodAction", "get_goods_open_window");
            json.put("seller_id", userEntity.getSeller_id());
            json.put("goods_id", goodsEntity.good_id);

            AsyncHttpUtils.post(json.toString(), ApiConfig.GOODS_ACTION, ApiConfig.MAIN_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String response, Throwable throwable) {
                    try {
                        hideProgressDialog();
                        UserStateRes userStateRes = JsonUtil.fromJson(response, UserStateRes.class);
                        if (userStateRes != null && !TextUtils.isEmpty(userStateRes.Code) && userStateRes.Code.equals("0000")) {
                            if (userStateRes.Data == null)
                                return;

                            if (onCheckedUserState != null)
                                onCheckedUserState.onCheckedUserState(userStateRes.Data);
                        } else {
                            if (userStateRes != null && !TextUtils.isEmpty(userStateRes.Message)) {
                                showToast(userStateRes.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Continuation for checkUserStateBeforeBuy; receives a non-null UserState whose
     * open_window_type expApply branches on.
     */
    interface OnCheckedUserState {
        void onCheckedUserState(UserStateRes.UserState state);
    }
}
