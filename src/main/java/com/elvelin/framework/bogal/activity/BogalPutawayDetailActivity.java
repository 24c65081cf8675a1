/*
 * Shows a product detail page in a WebView, at a base URL plus the product id, with a bottom bar
 * for cart, customer service and buying. onCreate reads the product, user and base URL from the
 * launching Intent before anything else, because the title and initView depend on them. The share
 * option runs SharePriceTask, which fetches a share price over SOAP in the background.
 * getPriceTaskData then builds the share title and opens a SharePanel. A broadcast receiver
 * re-reads the cached user after a tourist login. onActivityResult shows the cart count returned
 * by the add-to-cart screen and forwards QQ share results.
 */
package com.elvelin.framework.bogal.activity;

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
import android.view.ViewGroup.LayoutParams;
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
import com.elvelin.framework.pickshopping.ui.AddGoodsTrolleyActivity;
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

import org.json.JSONObject;

public class BogalPutawayDetailActivity extends SuperActivity implements View.OnClickListener {

	WebView webView;
	
	
	private RelativeLayout shopping_trolleyLayout;
	TextView shopping_trolleyNyButton;//购物车
	TextView shopping_customerButton;//客服
	Button addshopping_trolleyBtn;//加入购物车
	Button buyBtn;//立即购买
    Button addmyshopBtn;//加入 "我的店铺"的按钮
    
    TextView numTv;//购物车中商品个数 
	LinearLayout num_ll;//控制购物车中商品个数是否隐藏

    String url;
    String urlString;
    String shareId;
    GlobalEnty globalEnty;
    UserEntity userEntity;
    /**
     * Network state is sampled once, when the activity object is constructed, and not when sharing
     * actually runs.
     */
    boolean isWIFINO = AppUtils.isWifiConnected();
    boolean isNet = AppUtils.isNetworkConnected();
	private IWXAPI api;//微信API
	/**
	 * Passed to SharePanel as the share type. Nothing in this class changes it from 1.
	 */
	private int shareType = 1;

	/**
	 * Registered in onCreate and unregistered in onDestroy. After a tourist login it refreshes
	 * userEntity, so later share, buy and cart actions use the new account.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			
			if (action.equals(BroadcastActions.touristLoginAction)) {
				userEntity=UserSessionHelper.getUser();
				
			}
			
		}
	};


	/**
	 * Receives QQ share results through Tencent.handleResultData in onActivityResult. Every
	 * callback currently does nothing.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onComplete(Object o) {

		}

		@Override
		public void onCancel() {
			if (shareType == 3) {

			} else {

			}
		}

		@Override
		public void onError(UiError uiError) {

		}
	};






	
	
	@SuppressLint("InflateParams")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pickshopping_putaway_detail);
        // Must run first, because globalEnty.good_name is used for the title just below and
        // initView builds the page URL from globalEnty.
        getData();
		// Creates the WeChat and QQ SDK handles used for sharing. The Tencent instance and its
		// UserInfo are stored on the application singleton.
		api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", false);
		MaisidiApplication.getInstance().mTencent = Tencent.createInstance("QQ_APP_ID", BogalPutawayDetailActivity.this);
		MaisidiApplication.getInstance().mInfo = new UserInfo(BogalPutawayDetailActivity.this, MaisidiApplication.getInstance().mTencent.getQQToken());
		Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		/*设置 ActionBar*/
		final ActionBar actionBar=getSupportActionBar();
		actionBar.show();

		// The custom view fills the whole action bar, and DISPLAY_SHOW_CUSTOM shows it in place of
		// the default title.
		ActionBar.LayoutParams layout=new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View mView =getLayoutInflater().inflate(R.layout.actionbar_view2, null);
		actionBar.setCustomView(mView, layout);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);


		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((AlwaysMarqueeTextView)findViewById(R.id.actionbar_title)).setText(globalEnty.good_name);
		findViewById(R.id.option_text).setOnClickListener(this);
		// The share option gets a click listener but starts out hidden.
		findViewById(R.id.option_text).setVisibility(View.GONE);
		((TextView)findViewById(R.id.option_text)).setText("分享");
		
		initView();
        addListener();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(BroadcastActions.touristLoginAction);
        registerReceiver(receiver, intentFilter);
    }
	
	/**
	 * The launching Intent must carry extras "GlobalEnty", "UserEntity" and "producturl". The
	 * GlobalEnty created first is immediately replaced by the extra.
	 */
	private void getData(){
		globalEnty = new GlobalEnty();
		Intent intent = getIntent();
		globalEnty = (com.elvelin.framework.bogal.enty.GlobalEnty) intent.getExtras().getSerializable("GlobalEnty");
		userEntity=(UserEntity) intent.getExtras().getSerializable("UserEntity");
		url = intent.getExtras().getString("producturl");
	}

	private void initView(){
		webView=(WebView) findViewById(R.id.pickshopping_putaway_detail_webView);
		
		shopping_trolleyLayout=(RelativeLayout) findViewById(R.id.pickshopping_putaway_detail_shopping_trolley_layout);
		shopping_trolleyNyButton=(TextView) findViewById(R.id.pickshopping_putaway_detail_shopping_trolley);
		shopping_customerButton=(TextView) findViewById(R.id.pickshopping_putaway_detail_shopping_customer);
		
		addshopping_trolleyBtn=(Button) findViewById(R.id.pickshopping_putaway_detail_addshopping_trolley);
		buyBtn=(Button) findViewById(R.id.pickshopping_putaway_detail_buy);
		addmyshopBtn=(Button) findViewById(R.id.pickshopping_putaway_detail_addmyshopBtn);
		
		
		numTv=(TextView) findViewById(R.id.pickshopping_putaway_detail_shopping_trolley_num);
		num_ll=(LinearLayout) findViewById(R.id.pickshopping_putaway_detail_shopping_trolley_num_ll);
		
		
		// The page URL is the base URL followed by the product id, so a base of "detail?id=" and
		// good_id "42" load "detail?id=42".
		urlString
				=url+globalEnty.good_id;
		loadWebView(urlString);
		
		if (globalEnty!=null) {
			// Only an is_virtual value of exactly "0" keeps the cart controls. The three calls
			// below then hide the cart layout and the add-to-cart and add-to-my-shop buttons
			// regardless.
			if (TextUtils.isEmpty(globalEnty.is_virtual)||!globalEnty.is_virtual.equals("0")) {
				shopping_trolleyLayout.setVisibility(View.GONE);
				addshopping_trolleyBtn.setVisibility(View.GONE);
			}
		}
		addshopping_trolleyBtn.setVisibility(View.GONE);
		shopping_trolleyLayout.setVisibility(View.GONE);
		addmyshopBtn.setVisibility(View.GONE);
	}
	
	@Override
	public void onDestroy(){
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	private void addListener(){
		shopping_trolleyNyButton.setOnClickListener(this);//购物车
		shopping_customerButton.setOnClickListener(this);//客服
		addshopping_trolleyBtn.setOnClickListener(this);//加入购物车
		buyBtn.setOnClickListener(this);//立即购买
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	private void loadWebView(String url){
		WebViewHelper.initSettings(webView);
		webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();  //证书错误时中止加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Redirected URLs are loaded in this same WebView.
                view.loadUrl(url);//重定向
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
		webView.loadUrl(url);
	}
	
	@Override
	public void onClick(View v) {
		// One Intent is shared by the cases that launch a screen with extras.
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.option_text://分享
		// The product id becomes shareId in the background task.
		new SharePriceTask().execute(globalEnty.good_id);
		break;
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.pickshopping_putaway_detail_shopping_trolley:
			Intent intent = new Intent(BogalPutawayDetailActivity.this, TrolleyMainActivity.class);
			startActivity(intent);
			break;
		case R.id.pickshopping_putaway_detail_shopping_customer:
			// Test accounts are sent to the login screen instead of customer chat.
			if (TestAccountUtil.isTestUser()) {
				AppUtils2.jumpToLogin(this);
			}else{
				LoginSampleHelper.getInstance().chat(this);
			}
			
			break;
		case R.id.pickshopping_putaway_detail_addshopping_trolley:
			it.putExtra("UserEntity", userEntity);
			it.putExtra("globalEnty",globalEnty);
			it.putExtra("producturl",url);

			it.setClass(BogalPutawayDetailActivity.this, AddGoodsTrolleyActivity.class);
			// Request code 314 is matched in onActivityResult to read back the cart count.
			startActivityForResult(it,  314);
			
			break;
		case R.id.pickshopping_putaway_detail_buy:
			
			it.putExtra("UserEntity", userEntity);
			// The extra key here is "GlobalEnty", while the add-to-cart case uses "globalEnty".
			it.putExtra("GlobalEnty", globalEnty);
			it.putExtra("producturl",url);
			
			it.setClass(BogalPutawayDetailActivity.this, BogalNewGoodsBuy.class);
			startActivity(it);
			break;
		case R.id.pickshopping_putaway_detail_addmyshopBtn:
			
			// A stored is_pass of "0" together with dt_seller_type "1" stops the action with a
			// reminder.
			String is_pass= AppPreferences.getInstance().getPreferences().getString("is_pass","");
			String dt_seller_type=AppPreferences.getInstance().getPreferences().getString("dt_seller_type","0");

			if(is_pass.equals("0")&&dt_seller_type.equals("1"))
			{
				showToast(R.string.messageRemind);
				return;
			}
			try {
				String  sku_nums=globalEnty.sku_nums;
				it.putExtra("globalEnty", globalEnty);
				it.putExtra("UserEntity", userEntity);
				// A good_store text containing "无" shows an out-of-stock toast. Any exception,
				// such as a null field, is only printed.
				if (globalEnty.good_store.contains("无")) {
					ToastUtil.showToast("亲，该商品没有库存");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reads the "data" string extra returned for request 314 and shows it in the cart badge.
		if (resultCode == RESULT_OK) {
			if (requestCode == 314) {
				String num=data.getExtras().getString("data");
				num_ll.setVisibility(View.VISIBLE);
				numTv.setText(""+num);
			}
		}
		// QQ share results go to qqShareListener. Request code 0 with a data Uri is passed to
		// DialogUtils.handleUri.
		if (requestCode == Constants.REQUEST_QQ_SHARE) {
			if (resultCode == RESULT_OK) {
				Tencent.handleResultData(data, qqShareListener);
			}
		} else {
			if (resultCode == RESULT_OK) {
				if(requestCode == 0 && data != null && data.getData() != null)
				{
					DialogUtils.handleUri(this,data.getData());
				}
			}
		}
	}


	/**
	 * Runs the share-price request off the main thread. It returns null when offline or when the
	 * request throws, and getPriceTaskData ignores null.
	 */
	public class SharePriceTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Stored in a field because getPriceTaskData later appends shareId to the share link.
			shareId = params[0];
           String resultSearchData = null;
			try {
				if(isWIFINO||isNet){
					JSONObject object = new JSONObject();
					object.put("goodAction", "get_share_price");
					object.put("goods_id", BogalPutawayDetailActivity.this.shareId);
					// The request JSON carries the action name, the goods id and the current
					// user's seller id.
					object.put("seller_id", userEntity.getSeller_id());

					resultSearchData = SoapClient.requestSoap(object.toString(), ApiConstants.getMainShowGoodsAltMethod, ApiConstants.goodsWebServiceUrl);
				}else{
					showToast("亲，没网络哦");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return resultSearchData;
		}



		@Override
		protected void onPostExecute(String json) {
			getPriceTaskData(json);
			// Re-enables the share option after every run, whether the request succeeded or
			// failed.
			findViewById(R.id.option_text).setEnabled(true);
		}
	}

	private void getPriceTaskData(String json) {
		if (json == null) {
			return;
		}
		try {
			String price;
			JSONObject result = new JSONObject(json);
			String shareGoodsTitle;
			// Reading Message here throws when the key is absent. The catch below swallows that,
			// so such a response does nothing.
			String message = result.getString("Message");
			// Only a Message of "成功" leads to sharing, and Data then holds the price.
			if (result.has("Message") && result.getString("Message").equals("成功")) {
				price = result.getString("Data");
				String producturl=  AppPreferences.getInstance().getPreferences().getString("producturl", null);
				// Without a stored producturl the share is dropped silently, because the link is
				// producturl plus shareId.
				if (TextUtils.isEmpty(producturl)){
					return;
				}
				// With Data "19.9" and zis_special_price "1", the title is the name, a newline,
				// then "特价：¥" and the formatted price. Otherwise the title uses "¥" and the
				// formatted price. An empty price or the literal "null" leaves just the name.
				if (!TextUtils.isEmpty(price)&&!"null".equals(price)) {
					price = CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(price));
					if(globalEnty.zis_special_price.equals("1"))
					{
						price =  "特价：¥" + price;
						shareGoodsTitle = globalEnty.good_name + "\n" + price;
					}
					else
					{
						shareGoodsTitle = globalEnty.good_name + "\n" + "¥" + price;
					}
				}else {
					shareGoodsTitle=globalEnty.good_name;
				}
				String shareshop_title = userEntity.getShop_name();

				// A missing shop name, or the text "null", falls back to the app name.
				if (TextUtils.isEmpty(shareshop_title) || "null".equals(shareshop_title)) {
					shareshop_title = getString(R.string.app_name);
				}
				int seller_id=AppPreferences.getInstance().getPreferences().getInt("seller_id",0);
				SharePanel sharePanel = new SharePanel(BogalPutawayDetailActivity.this, globalEnty.img_url, api, producturl+shareId, shareshop_title, shareGoodsTitle,shareType, shareId,"1");
				sharePanel.show(findViewById(R.id.pickshopping_putaway_detail_rl));
			} else if (result.has("Message") && result.getString("Message").equals("数据错误")) {
				showToast(message);
			}else{
				showToast(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	
}
