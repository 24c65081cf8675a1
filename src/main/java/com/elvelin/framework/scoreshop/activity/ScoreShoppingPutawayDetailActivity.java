/*
 * Shows one score-shop product's detail page in a WebView and routes the buy and customer-service
 * buttons. The page address is the "producturl" extra with the goods id appended. onCreate must
 * call getData first, because the toolbar title, initView and resetOnseller all read the
 * shopGoodsEntry and userEntity it fills from the intent extras. A broadcast receiver is
 * registered at the end of onCreate and unregistered in onDestroy. On a tourist-login broadcast it
 * replaces userEntity, so a later buy click passes the refreshed user. Test accounts are sent to
 * the login screen instead of acting on the option, buy and customer buttons.
 */
package com.elvelin.framework.scoreshop.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.scoreshop.entry.ScoreShopGoodsEntry;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewHelper;
import com.elvelin.framework.widget.AlwaysMarqueeTextView;
import com.taobao.openimui.sample.LoginSampleHelper;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

public class ScoreShoppingPutawayDetailActivity extends SuperActivity implements View.OnClickListener {

    boolean isWIFINO = AppUtils.isWifiConnected();
    boolean isNet = AppUtils.isNetworkConnected();
    ImageButton shopping_trolleyNyButton;
    Button addshopping_trolleyBtn;
    Button buyBtn;
    private TextView customerBtn;
    /**
     * Full page address built in initView as url followed by the goods id.
     */
    String urlString;
    Button addmyshopBtn;
    String shareGoods_id;
    TextView numTv;
    LinearLayout num_ll;
    String shopName;
    WebView webView;

    /**
     * Base address from the "producturl" extra; it is forwarded unchanged to ScoreShopGoodsBuy on
     * buy.
     */
    String url;

    /**
     * Set from the "UserEntity" extra and later replaced by the receiver on a tourist-login
     * broadcast.
     */
    UserEntity userEntity;
    ScoreShopGoodsEntry shopGoodsEntry;

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_scoreputaway_detail);
        // Must run before the title and initView below, since both dereference shopGoodsEntry; an
        // intent launched without extras makes getExtras() return null and getData throws.
        getData();

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // The Tencent instance and its UserInfo are stored on the application object, not on the
        // activity, so they outlive this screen.
        MaisidiApplication.getInstance().mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        MaisidiApplication.getInstance().mInfo = new UserInfo(this,MaisidiApplication.getInstance().mTencent.getQQToken());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().show();
        // A MATCH_PARENT custom view combined with DISPLAY_SHOW_CUSTOM replaces the default action
        // bar title with actionbar_view2, whose back button and marquee title are wired next.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customView = this.getLayoutInflater().inflate(R.layout.actionbar_view2, null);
        this.getSupportActionBar().setCustomView(customView, lp);
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((AlwaysMarqueeTextView) this.findViewById(R.id.actionbar_title)).setText(
                shopGoodsEntry.getGood_name());
        // The option text gets a click handler but is made invisible, so its share branch in
        // onClick only runs if the view is shown again.
        findViewById(R.id.option_text).setOnClickListener(this);
        findViewById(R.id.option_text).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.option_text)).setText("分享");
        initView();
        addListener();

        // Paired with unregisterReceiver in onDestroy; the receiver field is already initialised
        // here because field initialisers run before onCreate.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.touristLoginAction);
        registerReceiver(receiver, filter);
    }

    private void getData() {
        shopGoodsEntry = new ScoreShopGoodsEntry();
        Intent intent = this.getIntent();
        // The extra must be a serialized ScoreShopGoodsEntry; any other type under this key throws
        // ClassCastException.
        shopGoodsEntry = (ScoreShopGoodsEntry) intent.getExtras()
                .getSerializable("ScoreShopGoodsEntry");
        userEntity = (UserEntity) getIntent().getExtras().getSerializable("UserEntity");
        url = getIntent().getExtras().getString("producturl");
    }

    private void initView() {
        webView = (WebView) this.findViewById(R.id.pickshopping_putaway_detail_webView);
        shopping_trolleyNyButton = (ImageButton) this
                .findViewById(R.id.pickshopping_putaway_detail_shopping_trolley);
        // Cart icon, add-to-cart, add-to-my-shop and the cart badge are hidden, so only buy and
        // customer service stay visible on this screen.
        shopping_trolleyNyButton.setVisibility(View.INVISIBLE);
        addshopping_trolleyBtn = (Button) this
                .findViewById(R.id.pickshopping_putaway_detail_addshopping_trolley);
        addshopping_trolleyBtn.setVisibility(View.GONE);
        buyBtn = (Button) this.findViewById(R.id.pickshopping_putaway_detail_buy);
        customerBtn = (TextView) this
                .findViewById(R.id.pickshopping_putaway_detail_customer);
        addmyshopBtn = (Button) this.findViewById(R.id.pickshopping_putaway_detail_addmyshopBtn);
        addmyshopBtn.setVisibility(View.GONE);
        numTv = (TextView) this.findViewById(R.id.pickshopping_putaway_detail_shopping_trolley_num);
        numTv.setVisibility(View.GONE);
        num_ll = (LinearLayout) this
                .findViewById(R.id.pickshopping_putaway_detail_shopping_trolley_num_ll);
        num_ll.setVisibility(View.GONE);
        // Plain concatenation with no separator: a url ending in "id=" and good_id 42 load a page
        // ending in "id=42".
        urlString = url + shopGoodsEntry.good_id;
        loadWebView(urlString);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy matches the registration in onCreate; skipping it
        // leaks the receiver with the destroyed activity.
        this.unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void addListener() {
        shopping_trolleyNyButton.setOnClickListener(this);
        addshopping_trolleyBtn.setOnClickListener(this);
        buyBtn.setOnClickListener(this);
        customerBtn.setOnClickListener(this);
        resetOnseller();
    }

    private void resetOnseller() {
        shareGoods_id = shopGoodsEntry.good_id;
        // Needs a non-null userEntity from the extras; shopName is captured once here and is not
        // recomputed when the receiver swaps the user.
        shopName = userEntity.getShop_name();
        // Styles addmyshopBtn greyed out even though initView has already set it to GONE.
        addmyshopBtn.setTextColor(getResources().getColor(R.color.order_textSize));
        addmyshopBtn.setBackgroundColor(getResources().getColor(R.color.light_gray));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebView(String urlString) {
        // WebViewHelper.configure sets the WebView up before the client is attached and before the
        // first loadUrl.
        WebViewHelper.configure(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops a page that has a certificate error from loading.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.loadUrl(urlString);
    }

    @Override
    public void onClick(View v) {
        // Created for every click but only filled and started in the buy branch.
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.actionbar_back:
                this.finish();
                break;

            case R.id.option_text:
                // A test account is redirected to login and the return skips the rest of the
                // handler.
                if (TestAccountUtil.isTestUser()) {
                    AppUtils2.jumpToLogin(this);
                    return;
                }

                // Reads the address from shared preferences rather than from the intent extra; a
                // missing or empty value returns early.
                String productUrl = AppPreferences.getInstance().getPreferences()
                        .getString("producturl", null);
                if (TextUtils.isEmpty(productUrl))
                    return;
                break;
            case R.id.pickshopping_putaway_detail_buy:
                if (TestAccountUtil.isTestUser()) {
                    AppUtils2.jumpToLogin(this);
                    return;
                }
                // Uses the same three extra keys that getData reads, so the buy screen gets the
                // goods, the current user and the base address.
                intent.putExtra("UserEntity", userEntity);
                intent.putExtra("ScoreShopGoodsEntry", shopGoodsEntry);
                intent.putExtra("producturl", url);
                intent.setClass(this, ScoreShopGoodsBuy.class);
                startActivity(intent);

                break;
            case R.id.pickshopping_putaway_detail_customer:
                if (TestAccountUtil.isTestUser()) {
                    AppUtils2.jumpToLogin(this);
                    return;
                }

                // Opens the customer-service chat through the LoginSampleHelper singleton.
                LoginSampleHelper.getInstance().chat(this);

                break;

            default:
                break;
        }
    }
    /**
     * Assigned in onCreate from WXAPIFactory.
     */
    private IWXAPI api;
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            // Only the tourist-login action is handled; userEntity becomes the current session
            // user.
            if (intent.getAction().equals(BroadcastActions.touristLoginAction)) {
                userEntity = UserSessionHelper.getUser();
            }
        }
    };

    private int shareType = 1;

    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            if (shareType == 1) {

            } else if (shareType == 2) {

            } else {

            }
        }

        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {
        }
    };
}
