/*
 * Shows a product detail page in a WebView, with a bottom bar for the cart, customer chat,
 * add-to-cart, buy, share and listing the product in the user's own shop. The launching intent
 * supplies the product, the user and a base product URL. getData also starts a cart-info request
 * whose response sets the cart count badge. A share click starts a background price request, and
 * its result builds the share title and opens a SharePanel. Broadcasts and activity results keep
 * the badge, the user and the product's listing state current while the page is open.
 */
package com.elvelin.framework.pickshopping.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.SslError;
import android.os.AsyncTask;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.entity.GoodsTrolleyEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.pickshopping.util.SharePanel;
import com.elvelin.framework.trolley.TrolleyMainActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.DialogUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewHelper;
import com.elvelin.framework.widget.AlwaysMarqueeTextView;
import com.taobao.openimui.sample.LoginSampleHelper;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>功能: 商品发布详情页</p>
 */
public class PickShoppingPutawayDetailActivity extends SuperActivity implements View.OnClickListener {
    WebView webView;
    TextView shopping_trolleyNyButton, shopping_customerButton;
    Button addmyshopBtn;
    Button addshopping_trolleyBtn, buyBtn;
    GlobalEnty merchandiseEntity;
    TextView numTv;
    LinearLayout num_ll;
    /**
     * Both flags are read once, when the activity instance is constructed, and both background
     * tasks use them; a later change in connectivity does not update them.
     */
    boolean isWIFINO = AppUtils.isWifiConnected();
    boolean isNet = AppUtils.isNetworkConnected();
    /**
     * url is the base product address from the intent, and urlString is that base plus the goods
     * id. shareId is written by GetSharePriceTask on its worker thread and read by
     * getPriceTaskData when the task finishes.
     */
    String url, shareId, urlString;
    UserEntity userEntity;
    /**
     * 分享类型
     */
    private int shareType = 1;

    /**
     * WeChat API handle created in onCreate and passed to SharePanel when the share panel opens.
     */
    private IWXAPI api;
    private RelativeLayout shopping_trolleyLayout;
    @Override
    @SuppressLint("InflateParams")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.pickshopping_putaway_detail);

        // getData must run first: the toolbar title below and initView both read merchandiseEntity
        // and url, which only getData sets.
        getData();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        //qq
        MaisidiApplication.getInstance().mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);//初始化分享
        // Builds UserInfo from the token of the Tencent instance created just above, so these two
        // lines must stay in this order.
        MaisidiApplication.getInstance().mInfo = new UserInfo(this, MaisidiApplication.getInstance().mTencent.getQQToken());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().show();
        // The custom action bar view fills the whole bar and is centred; back and the share text
        // ("分享") are wired to onClick below.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View mActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view2, null);
        this.getSupportActionBar().setCustomView(mActionBarView, params);
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        this.findViewById(R.id.actionbar_back).setOnClickListener(this);
        AlwaysMarqueeTextView amt = (AlwaysMarqueeTextView) this.findViewById(R.id.actionbar_title);
        amt.setText(merchandiseEntity.getShopTitle());

        this.findViewById(R.id.option_text).setOnClickListener(this);
        this.findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        TextView option = (TextView) this.findViewById(R.id.option_text);
        option.setText("分享");

        initView();
        addListener();
    }

    private void getData() {
        // The object created here is replaced at once by the serialized extra. getExtras() must
        // not be null, so the activity needs a bundle holding "MerchandiseEntity", "UserEntity"
        // and "producturl".
        merchandiseEntity = new GlobalEnty();
        Intent intent = getIntent();
        merchandiseEntity = (GlobalEnty) intent.getExtras().getSerializable("MerchandiseEntity");
        userEntity = (UserEntity) intent.getExtras().getSerializable("UserEntity");
        url = intent.getExtras().getString("producturl");
        // The cart task starts before initView assigns num_ll and numTv. Its onPostExecute is
        // posted to the main thread, so it runs only after onCreate has finished and those views
        // exist.
        new GetCartInfoTask().execute();
    }

    private void initView() {
        AppPreferences.getInstance().putString("order_or_hf", "1");
        webView = (WebView) findViewById(R.id.pickshopping_putaway_detail_webView);
        shopping_trolleyLayout = (RelativeLayout) findViewById(R.id.pickshopping_putaway_detail_shopping_trolley_layout);

        shopping_trolleyNyButton = (TextView) findViewById(R.id.pickshopping_putaway_detail_shopping_trolley);
        shopping_customerButton = (TextView) findViewById(R.id.pickshopping_putaway_detail_shopping_customer);
        addshopping_trolleyBtn = (Button) findViewById(R.id.pickshopping_putaway_detail_addshopping_trolley);
        buyBtn = (Button) findViewById(R.id.pickshopping_putaway_detail_buy);
        addmyshopBtn = (Button) findViewById(R.id.pickshopping_putaway_detail_addmyshopBtn);
        numTv = (TextView) findViewById(R.id.pickshopping_putaway_detail_shopping_trolley_num);
        num_ll = (LinearLayout) findViewById(R.id.pickshopping_putaway_detail_shopping_trolley_num_ll);

        // Example: url "detail?id=" with goods id "42" gives "detail?id=42". The two strings are
        // joined as they are, so the base must already end where the id belongs.
        urlString = url + merchandiseEntity.getGoods_id();

        loadWebView(urlString);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.touristLoginAction);
        filter.addAction("com.selberix.b2bapp.ACTION_BUYNUM");
        filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_ADDGOODS");
        filter.addAction("com.selberix.b2bapp.ACTION_GET_CLOSEPAGE");
        // Only senders that hold the app broadcast permission can deliver to this receiver.
        // onDestroy unregisters it.
        registerReceiver(receiver, filter, BroadcastActions.appBroadcastPermission, null);

        if (merchandiseEntity != null) {
            // Physical goods (is_virtual exactly "0") keep the cart area and show the add-to-cart
            // button only when is_addcart is 1. Any other or empty is_virtual value hides both the
            // cart area and the button.
            if (!TextUtils.isEmpty(merchandiseEntity.getIs_virtual()) && merchandiseEntity.getIs_virtual().equals("0")) {
                if (merchandiseEntity.is_addcart == 1) {
                    addshopping_trolleyBtn.setVisibility(View.VISIBLE);
                } else {
                    addshopping_trolleyBtn.setVisibility(View.GONE);
                }

            } else {
                shopping_trolleyLayout.setVisibility(View.GONE);
                addshopping_trolleyBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles four actions. A tourist login reloads the current user, ACTION_BUYNUM sets the
     * badge, ACTION_SHOPPING_ADDGOODS records that this product is now listed, and
     * ACTION_GET_CLOSEPAGE closes the page.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (intent.getAction().equals(BroadcastActions.touristLoginAction)) {
                userEntity = UserSessionHelper.getUser();
            }
            // The login check above is a separate if, so this else-if chain is still evaluated for
            // every intent. The login action matches none of its branches.
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_BUYNUM")) {
                Bundle bundle = intent.getExtras();
                int num = bundle.getInt("num");
                // A count of 0 hides the badge. Any other value, for example 3, shows the badge
                // with the text "3".
                if (num == 0) {
                    num_ll.setVisibility(View.GONE);
                } else {
                    num_ll.setVisibility(View.VISIBLE);
                    numTv.setText(num + "");
                }
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_ADDGOODS")) {
                if (!intent.hasExtra("entity")) {
                    return;
                }
                GlobalEnty serializableExtra = (GlobalEnty) intent.getSerializableExtra("entity");
                // Only a broadcast for the same goods id marks this product as listed and stores
                // its BGooods_id. The share id chosen in onClick and the add-to-shop branch both
                // read these two values.
                if (serializableExtra.getGoods_id().equals(merchandiseEntity.getGoods_id())) {
                    merchandiseEntity.setOnseller("true");
                    merchandiseEntity.setBGooods_id(serializableExtra.getBGooods_id());
                }
                resetOnseller();
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_GET_CLOSEPAGE")) {
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with registerReceiver in initView. Without it the receiver would outlive the
        // activity and keep touching its views.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void addListener() {
        // Every bottom-bar view routes to onClick, which switches on the view id.
        shopping_trolleyNyButton.setOnClickListener(this);
        shopping_customerButton.setOnClickListener(this);
        addshopping_trolleyBtn.setOnClickListener(this);
        buyBtn.setOnClickListener(this);
        addmyshopBtn.setOnClickListener(this);

        resetOnseller();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebView(String url) {
        WebViewHelper.prepareWebView(webView);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any SSL certificate error the load is cancelled, so a page with a certificate
                // problem stays blank.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads each followed link in this same WebView, so navigation stays inside the
                // page instead of opening another app.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // One intent is shared by the cases that start activities; each case fills in its own
        // extras and target class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.option_text://分享
                // Test accounts are sent to login before share, chat, add-to-cart and add-to-shop.
                // The cart and buy buttons do not check.
                if (TestAccountUtil.isTestUser()) {
                    AppUtils2.jumpToLogin(PickShoppingPutawayDetailActivity.this);
                    return;
                }
                String bGooods_id = merchandiseEntity.getBGooods_id();
                // Uses BGooods_id when it is set. Example: BGooods_id "" or "null" shares goods_id
                // "42", while BGooods_id "88" shares "88".
                String goodsId = TextUtils.isEmpty(bGooods_id) || "null".equals(bGooods_id) ?
                        merchandiseEntity.getGoods_id() : bGooods_id;
                new GetSharePriceTask().execute(goodsId);
                // The share button stays disabled until handleSharePriceResult re-enables it after
                // the request ends, even when it returns null, so repeated taps cannot start
                // parallel requests.
                findViewById(R.id.option_text).setEnabled(false);
                break;
            case R.id.pickshopping_putaway_detail_shopping_trolley:
                startActivity(new Intent(this, TrolleyMainActivity.class));
                break;
            case R.id.pickshopping_putaway_detail_shopping_customer:
                if (TestAccountUtil.isTestUser()) {
                    AppUtils2.jumpToLogin(PickShoppingPutawayDetailActivity.this);
                    return;
                }
                LoginSampleHelper.getInstance().chat(PickShoppingPutawayDetailActivity.this);
                break;
            case R.id.pickshopping_putaway_detail_addshopping_trolley:
                if (TestAccountUtil.isTestUser()) {
                    AppUtils2.jumpToLogin(PickShoppingPutawayDetailActivity.this);
                    return;
                }
                intent.putExtra("UserEntity", userEntity);
                intent.putExtra("MerchandiseEntity", merchandiseEntity);
                intent.putExtra("producturl", url);
                intent.setClass(PickShoppingPutawayDetailActivity.this, AddGoodsTrolleyActivity.class);
                // Request code 314 is matched in onActivityResult, which reads the new cart count
                // from the result.
                startActivityForResult(intent, 314);
                break;
            case R.id.pickshopping_putaway_detail_buy:
                intent.putExtra("UserEntity", userEntity);
                intent.putExtra("MerchandiseEntity", merchandiseEntity);
                intent.putExtra("producturl", url);
                intent.setClass(PickShoppingPutawayDetailActivity.this, NewGoodsBuy.class);
                startActivity(intent);
                break;
            case R.id.pickshopping_putaway_detail_addmyshopBtn:
                if (TestAccountUtil.isTestUser()) {
                    AppUtils2.jumpToLogin(PickShoppingPutawayDetailActivity.this);
                    return;
                }
                String is_pass = AppPreferences.getInstance().getPreferences().getString("is_pass", "");
                String dt_seller_type = AppPreferences.getInstance().getPreferences().getString("dt_seller_type", "0");
                // Blocks only when is_pass is "0" and dt_seller_type is "1". The defaults "" and
                // "0" mean missing preferences never block.
                if (is_pass.equals("0") && dt_seller_type.equals("1")) {
                    ToastUtil.showToastRes(R.string.messageRemind);
                    return;
                }
                // Any exception here, such as a NumberFormatException from sku_nums, is only
                // printed, and the click then does nothing more.
                try {
                    String sku_nums = merchandiseEntity.getSku_nums();
                    intent.putExtra("MerchandiseEntity", merchandiseEntity);
                    intent.putExtra("UserEntity", userEntity);
                    // Checks run in this order: out of stock (store text contains "无"), then
                    // already listed, then not yet listed. An onseller value other than "true" or
                    // "false" does nothing.
                    if (merchandiseEntity.getStore().contains("无"))
                        ToastUtil.showToast("亲，该商品没有库存");
                    else if ("true".equals(merchandiseEntity.getOnseller())){
                        ToastUtil.showToast("该商品已上架");
                    }else if("false".equals(merchandiseEntity.getOnseller())) {
                        // More than one SKU opens NewPutawayMoreActivity, and exactly one opens
                        // NewPutawayFirstActivity. For example, sku_nums "3" takes the first
                        // branch.
                        if (Integer.parseInt(sku_nums) > 1) intent.setClass(getApplicationContext(),NewPutawayMoreActivity.class);
                        else if (Integer.parseInt(sku_nums) == 1) intent.setClass(getApplicationContext(),NewPutawayFirstActivity.class);
                        startActivity(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.actionbar_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add-to-cart screen returns the new count as a string under "data", and it is shown
        // as the badge text as it stands.
        if (resultCode == RESULT_OK && requestCode == 314) {
            Bundle bundle = data.getExtras();
            String num = bundle.getString("data");
            num_ll.setVisibility(View.VISIBLE);
            numTv.setText(num + "");
        }
        // QQ share results are passed to the Tencent SDK with qqShareListener. Otherwise a
        // successful request-code-0 result that carries a URI goes to DialogUtils.handleUri.
        if (requestCode == Constants.REQUEST_QQ_SHARE) {
            if (resultCode == RESULT_OK) {
                Tencent.handleResultData(data, qqShareListener);
            }
        } else if (resultCode == RESULT_OK && requestCode == 0 && data != null && data.getData() != null) {
            DialogUtils.handleUri(this, data.getData());
        }
    }

    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {
        }
    };

    /**
     * Fetches the share price off the main thread, then builds and shows the share panel on the
     * main thread.
     */
    public class GetSharePriceTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return requestSharePrice(params);
        }

        @Override
        protected void onPostExecute(String string) {
            handleSharePriceResult(string);
        }

        protected String requestSharePrice(String... params) {
            // Stored on the activity so getPriceTaskData can append the same id to the share link;
            // AsyncTask makes this write visible to onPostExecute.
            shareId = params[0];
            String jsonResult = null;
            try {
                // When either flag is false, the result stays null and getPriceTaskData ignores
                // it, so no panel opens.
                if (isWIFINO || isNet) {
                    JSONObject jsonObject = new JSONObject();
                    // Example body:
                    // {"goodAction":"get_share_price","goods_id":"42","seller_id":...}, with
                    // seller_id taken from the current user.
                    jsonObject.put("goodAction", "get_share_price");
                    jsonObject.put("goods_id", shareId);
                    jsonObject.put("seller_id", userEntity.getSeller_id());
                    jsonResult = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.getMainShowGoodsAltMethod,
                            ApiConstants.goodsWebServiceUrl);
                } else {
                    showToast("亲，没网络哦");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonResult;
        }

        protected void handleSharePriceResult(String string) {
            getPriceTaskData(string);
            // Runs after the result has been handled, whether or not the panel opened, so the
            // share button always becomes usable again.
            findViewById(R.id.option_text).setEnabled(true);
        }
    }

    /**
     * Fetches the user's cart and turns it into the badge count. It is started with no parameters,
     * and none are read.
     */
    public class GetCartInfoTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... params) {
            return requestCartInfo(params);
        }

        @Override
        protected void onPostExecute(String string) {
            handleCartInfoResult(string);
        }

        protected String requestCartInfo(Integer... params) {
            String jsonResult = null;
            try {
                if (isWIFINO || isNet) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("orderAction", "getcart_info");
                    // The cart is looked up by the user's seller id sent as user_id.
                    jsonObject.put("user_id", userEntity.getSeller_id());
                    jsonResult = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.shoppingCartInfoMethod,
                            ApiConstants.orderServiceAltUrl);
                } else {
                    showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonResult;
        }

        protected void handleCartInfoResult(String string) {
            getRequestData(string);
        }
    }

    private void getRequestData(String requestValue) {
        try {
            // A null response, when offline or after a failed request, makes this constructor
            // throw. The exception is only printed, and the badge stays as it was.
            JSONObject object = new JSONObject(requestValue);
            if (object.has("Message") && object.getString("Message").equals("成功")) {

                String data = object.getString("Data");
                // An empty or "null" Data means an empty cart, so the badge is hidden and no count
                // is set.
                if (TextUtils.isEmpty(data) || "".equals(data) || "null".equals(data)) {
                    num_ll.setVisibility(View.GONE);
                    return;
                }
                num_ll.setVisibility(View.VISIBLE);
                // Data is an array of groups, and each group is an array of cart items.
                JSONArray jsonArray = new JSONArray(data);
                int num = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    ArrayList<GoodsTrolleyEntity> entities = new ArrayList<GoodsTrolleyEntity>();

                    // Example: [[{"number":"2",...}],[{"number":"3",...}]] gives a badge of "5".
                    JSONArray jsonArray2 = jsonArray.getJSONArray(i);
                    for (int j = 0; j < jsonArray2.length(); j++) {
                        object = jsonArray2.getJSONObject(j);
                        GoodsTrolleyEntity trolleyEntity = new GoodsTrolleyEntity();
                        trolleyEntity.setId(object.getString("Id"));
                        trolleyEntity.setUserid(object.getString("userid"));
                        trolleyEntity.setUsertype(object.getString("usertype"));
                        trolleyEntity.setGoods_id(object.getString("goods_id"));
                        trolleyEntity.setProducts_id(object.getString("products_id"));
                        trolleyEntity.setNumber(object.getString("number"));
                        trolleyEntity.setProducts_no(object.getString("products_no"));
                        trolleyEntity.setMarket_price(object.getString("market_price"));
                        trolleyEntity.setSell_price(object.getString("sell_price"));
                        trolleyEntity.setCost_price(object.getString("cost_price"));
                        trolleyEntity.setStore_nums(object.getString("store_nums"));
                        trolleyEntity.setProducts_name(object.getString("name"));
                        trolleyEntity.setImgUrl(object.getString("img"));
                        trolleyEntity.setVendor_id(object.getString("vendor_id"));
                        trolleyEntity.setLogo(object.getString("logo"));
                        trolleyEntity.setNick_name(object.getString("nick_name"));

                        // spec_array is itself a JSON array string, and the "value" of each of its
                        // entries is appended to the spec text.
                        String spec_array = object.getString("spec_array");
                        StringBuffer sb = new StringBuffer();
                        JSONArray jsonArray3 = new JSONArray(spec_array);
                        for (int k = 0; k < jsonArray3.length(); k++) {
                            sb.append(jsonArray3.getJSONObject(k).getString("value"));
                            if (jsonArray3.length() - 1 != i) {
                                sb.append(";");
                            }
                        }
                        trolleyEntity.setSpec_array(sb.toString());

                        entities.add(trolleyEntity);
                        // A non-numeric "number", or any missing key above, throws; the badge is
                        // then left visible with its old text.
                        num += Integer.parseInt(trolleyEntity.getNumber());
                    }
                }
                numTv.setText(num + "");
            } else if (object.has("Message") && object.getString("Message").equals("数据错误")) {
                // Any reply other than "成功" shows the server's Message as a toast.
                showToast(object.getString("Message"));
            } else {
                showToast(object.getString("Message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getPriceTaskData(String priceTaskResult) {
        // A null result, from no network or a failed request, is ignored.
        if (priceTaskResult == null) return;
        try {
            final JSONObject json = new JSONObject(priceTaskResult);
            // Reading Message before the has() check means a reply without it throws; the
            // exception is caught below and only printed.
            String msg = json.getString("Message");
            if (json.has("Message") && json.getString("Message").equals("成功")) {
                String priceStr = json.getString("Data");
                // The share link base comes from the "producturl" preference, not from the
                // intent's url. When that preference is empty, no panel opens.
                String producturl = AppPreferences.getInstance().getPreferences().getString("producturl", null);
                if (TextUtils.isEmpty(producturl)) return;

                String title;
                // Example: title "Tea" with price "12.5" and special flag "1" gives "Tea\n特价：¥"
                // plus CommonUtils.formatPrice(12.5). A flag other than "1" leaves out the 特价
                // label, and an empty or "null" price leaves only the title.
                if (!TextUtils.isEmpty(priceStr) && !"null".equals(priceStr)) {
                    double price = DoubleParser.parseDoubleSafe(priceStr);
                    String formatStr = CommonUtils.formatPrice(price);
                    if (merchandiseEntity.getZis_special_price().equals("1")) {
                        title = merchandiseEntity.getShopTitle() + "\n特价：¥" + formatStr;
                    } else {
                        title = merchandiseEntity.getShopTitle() + "\n¥" + formatStr;
                    }
                } else {
                    title = merchandiseEntity.getShopTitle();
                }

                String d_sc_name = userEntity.getShop_name();
                // An empty or "null" shop name falls back to the app_name string resource.
                if (TextUtils.isEmpty(d_sc_name) || "null".equals(d_sc_name)) {
                    d_sc_name = getString(com.umeng.umzid.R.string.app_name);
                }

                AppPreferences.getInstance().getPreferences().getInt("seller_id", 0);
                // The link is the preference base plus shareId, the same id the price was fetched
                // for, and the panel is anchored to the page's root layout.
                new SharePanel(this, merchandiseEntity.getPath(), api, producturl + shareId, d_sc_name, title,
                        shareType, shareId, "1").show(findViewById(R.id.pickshopping_putaway_detail_rl));

            } else if (json.has("Message") && json.getString("Message").equals("数据错误")) {
                showToast(msg);
            } else {
                showToast(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

	private void resetOnseller() {
	}

}
