/*
 * Shows a goods item that is off the shelf in a web page, and lets the seller edit it, put it back
 * on the shelf, delete it or share it. The item and the seller arrive as serializable intent
 * extras. getData reads them on creation and on each new intent, then loads the product page built
 * from a stored base URL and the goods id. Shelving and deleting both go through PriceStateTask,
 * which posts a state code to the goods web service and hands the reply and that code to
 * getUndercarriageTask; on success it broadcasts the item, shows a toast and closes the screen.
 * Sharing runs SharePriceTask, whose reply feeds getPriceTaskData to build the text and link for a
 * SharePanel.
 */
package com.elvelin.framework.myshop.shopping.manage.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.pickshopping.util.SharePanel;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DialogUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.Logger;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.web.WebViewHelper;
import com.elvelin.framework.widget.AlwaysMarqueeTextView;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已下架商品详情
 */
public class SoldoutGoodsDetailActivity extends SuperActivity implements View.OnClickListener{
	
	WebView webView;
	Button edtBtn, addGoodsbtn, delBtn, goodsShowBtn;
	GlobalEnty merchandiseEntity;
	private String tag=getClass().getSimpleName();
	/**
	 * Passed unchanged to SharePanel as its share type on every share.
	 */
	private int shareType=1;
	/** The shelf state the bottom button sets, and the broadcasts and toast that follow it (GoodsDetailActivity takes goods off). */
	String shelfState = "0", shelfAction = "com.selberix.b2bapp.ACTION_SHOPPING_ADDGOODS",
			deleteAction = "com.selberix.b2bapp.ACTION_SHOPPING_DELETE2", shelfDone = "上架成功";
	boolean isWIFINO = AppUtils.isWifiConnected(), isNet = AppUtils.isNetworkConnected();
	UserEntity userEntity;
	/**
	 * Goods id of the latest share request, set by SharePriceTask in the background and read later
	 * by getPriceTaskData to build the share link.
	 */
	String shareId;
	//创建WXAPI
	private IWXAPI api;
	/**
	 * Optional "state" extra, null when absent; it is only forwarded to the edit screens.
	 */
	String state;

	@SuppressLint("InflateParams") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_manager_soldout_detail);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		// Inflated with a null parent, hence the InflateParams suppression; DISPLAY_SHOW_CUSTOM
		// makes this view replace the default title.
		View mActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view2, null);
		getSupportActionBar().setCustomView(mActionBarView, params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		this.findViewById(R.id.actionbar_back).setOnClickListener(this);

		// Views must be found before getData runs, because getData loads the page into webView;
		// the title line below reads merchandiseEntity, which getData sets.
		initView();
		addlistener();
		getData(getIntent());
		((AlwaysMarqueeTextView)this.findViewById(R.id.actionbar_title)).setText(merchandiseEntity.getShopTitle());
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent replaces the item, seller and state and reloads the page, but the toolbar
		// title is set only in onCreate, so it keeps the earlier item's title.
		getData(intent);
	}
	
	//接受bundle数据
	private void getData(Intent intent){
		//微信分享
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		MaisidiApplication.getInstance().mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		MaisidiApplication.getInstance().mInfo = new UserInfo(this, MaisidiApplication.getInstance().mTencent.getQQToken());
		// The item and seller are read as Serializable extras under these keys; later handlers use
		// both directly.
		merchandiseEntity = (GlobalEnty) intent.getExtras().getSerializable("MerchandiseEntity");
		userEntity=(UserEntity)intent.getExtras().getSerializable("UserEntity");
		state=intent.hasExtra("state")?intent.getStringExtra("state"):null;
		// The page URL is this stored base with the goods id appended; an empty base only logs a
		// warning and the load still goes ahead.
		String produburl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
		if(TextUtils.isEmpty(produburl)) {
			Logger.warn("产品展示地址为空", produburl);
		}
		loadWebView(produburl+merchandiseEntity.getGoods_id());
	}

	//初始化控件
	private void initView() {
		webView=(WebView)findViewById(R.id.goods_manager_soldout_detail_webView);
		edtBtn=(Button) findViewById(R.id.goods_manager_soldout_detail_goodsEdtBtn);
		addGoodsbtn=(Button) findViewById(R.id.goods_manager_soldout_detail_undercarriagebtn);
		delBtn=(Button) findViewById(R.id.goods_manager_soldout_detail_delBtn);
		goodsShowBtn = (Button) findViewById(R.id.goods_manager_soldout_detail_goodsShowBtn);
	}

	//设置监听
	private void addlistener() {
		edtBtn.setOnClickListener(this);
		addGoodsbtn.setOnClickListener(this);
		delBtn.setOnClickListener(this);
		goodsShowBtn.setOnClickListener(this);
	}
	
	//初始化webview
	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebView(String htmlUrl) {
		WebViewHelper.configure(webView);
		webView.setWebViewClient(new WebViewClient(){
			//点击网页里面的链接在当前的webview里跳转
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads the clicked link in this same WebView instead of handing it to another
				// app.
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}
			//https证书校验失败时取消加载
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
		});
		webView.loadUrl(htmlUrl);//加载需要显示的网页
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			this.finish();
			break;
			
		case R.id.goods_manager_soldout_detail_delBtn:// 删除
			// 对话框
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					PriceStateTask priceStateTask = new PriceStateTask();
					// State "1" marks deletion; getUndercarriageTask matches this code to pick the
					// delete broadcast and toast.
					priceStateTask.execute(new String[]{merchandiseEntity.getGoods_id(),"1",merchandiseEntity.getCommend_id()});
				}
			};
			new AlertDialog.Builder(this).setTitle("亲，您确定删除该商品吗").setPositiveButton("确定", listener).setNegativeButton("取消", null).show();
			break;
			
		case R.id.goods_manager_soldout_detail_goodsShowBtn:// 商品展示
			SharePriceTask sharePriceTask = new SharePriceTask();
			sharePriceTask.execute(new String[]{merchandiseEntity.getGoods_id()});
		    // Stays disabled until SharePriceTask's post-execute step re-enables it, so repeated
		    // taps cannot start parallel price requests.
		    goodsShowBtn.setEnabled(false);
			break;
			
		case R.id.goods_manager_soldout_detail_goodsEdtBtn:// 修改
			String skuNum=merchandiseEntity.getSku_nums();
			Intent intent=new Intent();
			//传参
			intent.putExtra("MerchandiseEntity",merchandiseEntity);
			intent.putExtra("UserEntity",userEntity);
			intent.putExtra("state", state);
			// Stock is checked before the SKU count, so an item whose store text contains 无 is
			// never opened for editing.
			if(merchandiseEntity.getStore().contains("无")){
				ToastUtil.showToast("亲，没有库存哦");
				return;
			}
			// More than one SKU opens the multi-SKU editor: sku_nums "3" goes to
			// GoodsEdtMoreActivity, while "1" or "0" goes to NewGoodsEdtOneActivity; a non-numeric
			// value throws NumberFormatException.
			if(Integer.parseInt(skuNum)>1) {
				intent.setClass(this, GoodsEdtMoreActivity.class);
			}else {
				intent.setClass(this, NewGoodsEdtOneActivity.class);
			}
			startActivity(intent);
			break;
		
		case R.id.goods_manager_soldout_detail_undercarriagebtn:// 上架
			PriceStateTask priceStateTask1 = new PriceStateTask();
			// Sends shelfState ("0") as the new state, using the same task that deletion runs with
			// "1".
			priceStateTask1.execute(new String[]{merchandiseEntity.getGoods_id(),shelfState,merchandiseEntity.getCommend_id()});
			break;
		default:
			break;
		}
	}
	
	//上架或删除的结果处理
	private void getUndercarriageTask(String result,String changeState){
		try{
			JSONObject jsonObj = new JSONObject(result);
			// Only a Message of 成功 counts as success; any other message, including 数据错误, is just
			// shown to the user.
			if(jsonObj.has("Message")&&jsonObj.getString("Message").equals("成功")){
				if(changeState.equals(shelfState)){
					Intent intent = new Intent(shelfAction)
							.putExtra("entity", merchandiseEntity);
					sendBroadcast(intent);
				}else if(changeState=="1"){
					Intent intent = new Intent(deleteAction)
							.putExtra("entity", merchandiseEntity);
					sendBroadcast(intent);
				}
				if(changeState.equals(shelfState)){
					ToastUtil.showToast(shelfDone);
				}else if(changeState.equals("1")){
					ToastUtil.showToast("删除成功");
				}
				// Closes the screen after success in either case.
				SoldoutGoodsDetailActivity.this.finish();
			}else if(jsonObj.has("Message")&&jsonObj.getString("Message").equals("数据错误")){
				showToast(jsonObj.getString("Message"));
			}else {
				showToast(jsonObj.getString("Message"));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	// 更新商品状态
	class PriceStateTask extends AsyncTask {
		/**
		 * Set from params[1] during the background call and read in onPostExecute, so each task
		 * instance carries the code it sent; it stays null when there was no network.
		 */
		String state;

		@Override
		protected Object doInBackground(Object... arguments) {// 这里相当于String[]
			// Callers pass a String[], so the varargs array can be cast directly.
			return setPriceState((String[]) arguments);
		}

		@Override
		protected void onPostExecute(Object result) {
			onStateUpdated((String) result);
		}
	
		protected String setPriceState(String... params) {
			String response = null;
			try {
				boolean isWifi = AppUtils.isWifiConnected();
				boolean isNet = AppUtils.isNetworkConnected();
				// With neither Wi-Fi nor any network connected, no request is sent and the result
				// stays null.
				if (!isWifi && !isNet) {
					SoldoutGoodsDetailActivity.this.showToast("亲，没网络哦");
				} else {
					String gid = params[0];
					this.state = params[1];
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("goodAction", "setgood_pricestate");
					jsonObject.put("goods_id", gid);
					jsonObject.put("state", this.state);
					jsonObject.put("seller_id", userEntity.getSeller_id());
					jsonObject.put("com_id", params[2]);
					JSONArray jsonArray = new JSONArray();
					// An empty products array is sent with every state change.
					jsonObject.put("products", jsonArray);
					response = SoapClient.requestSoap(jsonObject.toString(),ApiConstants.getMainShowGoodsAltMethod,ApiConstants.goodsWebServiceAlt2Url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		
		protected void onStateUpdated(String result) {
			getUndercarriageTask(result,state);
		}
	}
	
	//接受回调的相应结果
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==com.tencent.connect.common.Constants.REQUEST_QQ_SHARE){
			if(resultCode==RESULT_OK){
				// Only a successful QQ share result is handed to the Tencent SDK, which reports it
				// to qqShareListener.
				Tencent.handleResultData(data, qqShareListener);
			}
		} else if (resultCode == RESULT_OK && requestCode == 0) {
			if (data == null || data.getData() == null) {
				return;
			}
			DialogUtils.handleSelectedUri(this, data.getData());
		}
	}

	//QQ回调监听
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
		}
		@Override
		public void onComplete(Object response) {
		}
		@Override
		public void onError(UiError error) {
		}
	};

	//获取商品售卖(分享)的价格
	public class SharePriceTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {// 这里相当于String[]
			return getSharePrice((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			getCartInfo((String) result);
		}

		protected String getSharePrice(String... params) {
			// Stored in the activity field so that the link can be built after the reply arrives.
			shareId = params[0];
			String response = null;
			try {
				boolean isWifi = AppUtils.isWifiConnected();
				boolean isNet = AppUtils.isNetworkConnected();
				if (!isWifi && !isNet) {
					SoldoutGoodsDetailActivity.this.showToast("亲，没网络哦");
				} else {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("goodAction", "get_share_price");
					jsonObject.put("goods_id", shareId);
					jsonObject.put("seller_id", userEntity.getSeller_id());
					response = SoapClient.requestSoap(jsonObject.toString(),ApiConstants.getMainShowGoodsAltMethod,ApiConstants.goodsWebServiceUrl);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		
		protected void getCartInfo(String result) {
			getPriceTaskData(result);
			// Re-enabled after handling, whatever the reply, including null.
			goodsShowBtn.setEnabled(true);
		}
	}
	
	private void getPriceTaskData (String result){
		// A null reply, for example when offline, returns without any message.
		if(result==null){
			return;
		}
		try{
			JSONObject jsonObj = new JSONObject(result);
			String msg = jsonObj.getString("Message");
			if(jsonObj.has("Message")&&jsonObj.getString("Message").equals("成功")){
				String price = jsonObj.getString("Data");
				// Without a stored product URL, no share panel is shown.
				String produrl = AppPreferences.getInstance().getPreferences().getString("producturl", null);
				if(TextUtils.isEmpty(produrl)) {
					return;
				}
				String shareMsg = null;
				// The text is the title alone when the price is empty or the string "null".
				// Otherwise, Data "9.9" with zis_special_price "1" gives the title, a newline,
				// 特价：¥ and the formatted price; any other flag drops 特价：.
				if(!TextUtils.isEmpty(price) && !"null".equals(price)) {
					shareMsg = CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(price));
					if(merchandiseEntity.getZis_special_price().equals("1")) {
						shareMsg = merchandiseEntity.getShopTitle()+"\n"+"特价："+"¥"+shareMsg;
					}else {
						shareMsg= merchandiseEntity.getShopTitle()+"\n"+"¥"+shareMsg;
					}
				}else {
					shareMsg = merchandiseEntity.getShopTitle();
				}
				String shopName = userEntity.getShop_name();
				// Falls back to the app name when the seller has no shop name or it is the string
				// "null".
				if(TextUtils.isEmpty(shopName) || "null".equals(shopName)) {
					shopName = getString(com.umeng.umzid.R.string.app_name);
				}
				AppPreferences.getInstance().getPreferences().getInt("seller_id", 0);
				// The share link is the product URL plus the goods id saved in shareId, and the
				// panel is anchored to the main layout.
				SharePanel panel = new SharePanel(this, merchandiseEntity.getPath(), api, produrl+shareId, shopName, shareMsg, shareType,shareId,"1");
				panel.show(findViewById(R.id.goods_manager_soldout_detail_main_rl));
			}else if(jsonObj.has("Message")&&jsonObj.getString("Message").equals("数据错误")){
				showToast(msg);
			}else {
				showToast(msg);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
}
