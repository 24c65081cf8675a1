/*
 * Lets a seller change the selling price of one goods item. getData reads the goods and user
 * objects from the launching Intent and starts GoodsDataTask, whose SOAP response addData parses
 * into pickshoppingDetailEntity before setData fills the views and enables the finish button.
 * While the price is typed, the TextWatcher recomputes profit against cost_price. On finish,
 * onClick checks the price against the suggested range and runs SetPriceTask, whose result
 * submitResult turns into a broadcast and a return to ShoppingManageActivity. Touches outside a
 * focused EditText hide the soft keyboard.
 */
package com.elvelin.framework.myshop.shopping.manage.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.util.LoadingDialogUtil;
import com.elvelin.framework.pickshopping.entity.ProductDetailEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.widget.UISwitchButton;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单个商品修改 activity
 * */
@SuppressWarnings("all")
public class GoodsEdtOneActivity extends SuperActivity implements View.OnClickListener {
	SimpleDraweeView imageView;
	TextView product_nameTv,sellingPersonTv,specification_characteristicNameTv,specification_characteristic_contentTv,
			cost_priceTv,suggestions_priceTv,StoreNumTv,profitTv,profit_autoTv,specification_characteristic_another_contentTv,
			specification_characteristic_another_name;
	/**
	 * state is the optional "state" extra; onClick opens GoodsDetailActivity for "0",
	 * SoldoutGoodsDetailActivity for "2", and ignores the tap otherwise.
	 */
	String isRecommend,filePath,state;//是否推荐标识,本地图片路径,状态
	LinearLayout variety_Rl,isprofit_auto_ll;//商品是否有多规格选择,商品是否自动利润设置
	RelativeLayout titleRl;
	UISwitchButton mySelfSwitchButton,profit_autoMySelfSwitchButton;//商品是否推荐按钮,是否启用商品自动利润
	Button finishBtn;
	EditText setSellingPriceEv;//设置销售价格
	GlobalEnty merchandiseEntity;//商品实体
	UserEntity userEntity; //用户实体
	/**
	 * Null until addData parses a spec response, and reset to null by getData; onClick ignores the
	 * finish button while it is null, and SetPriceTask reads its product id and number.
	 */
	ProductDetailEntity pickshoppingDetailEntity;//商品规格详情
	/**
	 * cost_price is set by setData and read by the TextWatcher, so profit computed before the spec
	 * data arrives uses 0.
	 */
	double cost_price = 0,sellPrice = 0;//成本价,销售价
	/**
	 * Sent as com_id in the price request and compared with the goods' price type to detect a
	 * change; no method of this class assigns it again.
	 */
	String isprofit_auto = "0";//是否启用商品自动利润，默认0
	String str;//输入框内价格文本值
	
	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_edt_one);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar); 
		getSupportActionBar().show();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
		View view = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, layoutParams);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.goods_edt);
		// initView must run first because addListener and getData dereference the view fields it
		// assigns.
		initView();
		addListener();
		getData(getIntent());
	}

	@Override
    public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		getData(intent);
	}
	
	/**
	 * 获取数据
	 * */
	@SuppressWarnings("deprecation")
	private void getData(Intent intent) {
		// Both extras are needed: merchandiseEntity is dereferenced just below and userEntity in
		// GoodsDataTask, so a missing extra ends in a NullPointerException.
		merchandiseEntity = (GlobalEnty) intent.getSerializableExtra("MerchandiseEntity");
		userEntity = (UserEntity) intent.getSerializableExtra("UserEntity");
		// Clearing the old spec and disabling finish keeps a previous item's data from being
		// submitted before the new response arrives.
		pickshoppingDetailEntity = null;
		finishBtn.setEnabled(false);
		if(intent.hasExtra("state"))
			state = intent.getStringExtra("state");
		else 
			state = null;
		ImageLoader2.loadImage(imageView,merchandiseEntity.getPath(),60,60,true);
		product_nameTv.setText(merchandiseEntity.getShopTitle());
		String NumberStr = merchandiseEntity.getSell_person();
		// An empty seller count is shown as "0".
		if(TextUtils.isEmpty(NumberStr) || "".equals(NumberStr))
			NumberStr = "0";
		sellingPersonTv.setText(NumberStr + "人正在分销");
		try {
			// The request runs off the main thread; onPostExecute hands its result to addData.
			new GoodsDataTask().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//初始化控件
	private void initView() {
		imageView			= 		(SimpleDraweeView) findViewById(R.id.goods_edt_one_image);
		product_nameTv		= 		(TextView) findViewById(R.id.goods_edt_one_title);
		sellingPersonTv		= 		(TextView) findViewById(R.id.goods_edt_one_resonNum);
		specification_characteristic_contentTv = (TextView) findViewById(R.id.goods_edt_one_varietyContent);
		cost_priceTv		= 		(TextView) findViewById(R.id.goods_edt_one_cost_price);
		suggestions_priceTv	= 		(TextView) findViewById(R.id.goods_edt_one_suggestions_price);
		setSellingPriceEv	= 		(EditText) findViewById(R.id.goods_edt_one_setSellingPrice);
		StoreNumTv          =       (TextView) findViewById(R.id.goods_edt_one_StoreNum);
		profitTv			= 		(TextView) findViewById(R.id.goods_edt_one_profit);
		finishBtn			= 		(Button) findViewById(R.id.goods_edt_one_finishBtn);
		// Stays disabled until addData parses a response.
		finishBtn.setEnabled(false);
		variety_Rl			= 		(LinearLayout) findViewById(R.id.goods_edt_one_variety_rl);
		titleRl				= 		(RelativeLayout) findViewById(R.id.goods_edt_one_introduce_rl);
		mySelfSwitchButton  =       (UISwitchButton) findViewById(R.id.goods_edt_one_introduce_recommend_MySelfSwitchButton);
		profit_autoMySelfSwitchButton = (UISwitchButton) findViewById(R.id.goods_edt_one_profit_auto_MySelfSwitchButton);
		profit_autoTv		= 		(TextView) findViewById(R.id.goods_edt_one_profit_auto_nameTv);
		isprofit_auto_ll	=  		(LinearLayout)findViewById(R.id.goods_edt_one_profit_auto);
		isprofit_auto_ll.setVisibility(View.GONE);
	}
	
	//价格超出范围时提示，并把输入框重置为给定价格
	public void showDialog(final EditText et ,final String priceText){
		// Pressing OK writes priceText back into the field, which fires the TextWatcher and
		// recomputes profit.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				et.setText(priceText);
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("亲，价格只能在建议零售价区间内哦").setPositiveButton("确定", listener).show();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.actionbar_back:
			this.finish();
			break;
			
		case R.id.goods_edt_one_introduce_rl:
			if(TextUtils.isEmpty(state))
				return;
			if(state.equals("0"))
				intent.setClass(this,GoodsDetailActivity.class);
			else if(state.equals("2"))
				intent.setClass(this,SoldoutGoodsDetailActivity.class);
			else
				return;
			intent.putExtra("UserEntity", userEntity);
			intent.putExtra("MerchandiseEntity", merchandiseEntity);
			intent.putExtra("state",state);
			startActivity(intent);
			// Finishing here keeps Back from returning to this edit screen.
			this.finish();
			break;

		case R.id.goods_edt_one_finishBtn:
			// Ignores taps before the spec data has loaded.
			if(pickshoppingDetailEntity == null || merchandiseEntity == null)
				return;
			String priceStr = setSellingPriceEv.getText().toString();
			// An empty field opens the range dialog, which resets it to the current sell price.
			if(TextUtils.isEmpty(priceStr) || "".equals(priceStr) || "null".equals(priceStr)){
				String zsPrice = CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(pickshoppingDetailEntity.getSellPrice()));
				showDialog(setSellingPriceEv, zsPrice);
				return;
			}
			//判断价格和利润开关设置如果没变化就不提交
			if(priceStr.equals(pickshoppingDetailEntity.getSellPrice()) && merchandiseEntity.getPrice_type().equals(isprofit_auto)){
				intent.putExtra("UserEntity", userEntity);
				intent.setClass(getApplicationContext(), ShoppingManageActivity.class);
				this.startActivity(intent);
			}else{
				double ztagMinPrim = DoubleParser.parseDoubleSafe(pickshoppingDetailEntity.getZtagPriceMin());//建议价
				double ztagMaxPrim = DoubleParser.parseDoubleSafe(pickshoppingDetailEntity.getZtagPriceMax());//建议价
				double setPrice = DoubleParser.parseDoubleSafe(priceStr);//设置价格
				// Example: with a range of 10 to 20, entering 25 fails the max check, the field is
				// reset to formatted 20, and nothing is sent; entering 15 passes both checks.
				if(setPrice < ztagMinPrim){//小于建议小销售价
					String showDialogPrice = CommonUtils.formatPrice(ztagMinPrim);
					showDialog(setSellingPriceEv,showDialogPrice);
					return;
				}
				
				if(setPrice > ztagMaxPrim){//大于建议大销售价
					String showDialogPrice = CommonUtils.formatPrice(ztagMaxPrim);
					showDialog(setSellingPriceEv, showDialogPrice);
					return;
				}
				
				new SetPriceTask().execute(priceStr);
				// Finish stays disabled and the loading dialog stays up until onPriceSubmitted
				// dismisses it and re-enables the button.
				finishBtn.setEnabled(false);
				LoadingDialogUtil.show(this, "正在加载，请稍候...");
			}
			break;
		default:
			break;
		}
	}
	
	/*
	 * 添加监听器
	 * */
	private void addListener() {
		finishBtn.setOnClickListener(this);
		titleRl.setOnClickListener(this);
		setSellingPriceEv.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// This also fires for programmatic setText calls from setData and showDialog.
				str = setSellingPriceEv.getText().toString();
				// Empty text only shows a toast and leaves the profit label as it was.
				if(TextUtils.isEmpty(str) || "".equals(str)){
					ToastUtil.showToast("售价不能为零");
				}else{
					sellPrice = DoubleParser.parseDoubleSafe(str);
					//利润=售价-成本价
					double profit = sellPrice - cost_price;
					String newProfit = CommonUtils.formatPrice(profit);
					profitTv.setText(newProfit);
				}
			}
		});
	}
	
	/**
	 * 商品规格数据填充
	 * */
	private void addData(String result) {
		try {
			JSONObject object =new JSONObject(result);
			// The button is enabled once any JSON parses, even when Message reports failure. A
			// null or unparseable result throws before this line, so the button stays disabled.
			finishBtn.setEnabled(true);
			if(object.has("Message") && object.getString("Message").equals("成功")){
				String Data = object.getString("Data");	
				if(!(TextUtils.isEmpty(Data) || "".equals(Data) || "null".equals(Data))){
					JSONArray datas = new JSONArray(Data);
					// Each element replaces the entity, so only the last spec row's values remain.
					for (int i = 0; i < datas.length(); i++) {
						JSONObject jsonObject = datas.getJSONObject(i);
						pickshoppingDetailEntity = new ProductDetailEntity();
						pickshoppingDetailEntity.setProductsId(jsonObject.getString("product_id"));//货品Id
						pickshoppingDetailEntity.setProductsNo(jsonObject.getString("product_no"));//货号
						pickshoppingDetailEntity.setSpec(jsonObject.getString("spec"));//货品规格
						pickshoppingDetailEntity.setSellPrice(jsonObject.getString("sell_price"));//销售价
						pickshoppingDetailEntity.setCostPrice(jsonObject.getString("cost_price"));//成本价
						pickshoppingDetailEntity.setGoodStore(jsonObject.getString("good_store"));//库存
						pickshoppingDetailEntity.setMarketPrice(jsonObject.getString("market_price"));//零售价
						pickshoppingDetailEntity.setZtagPriceMin(jsonObject.getString("ztag_price_min"));//建议价
						pickshoppingDetailEntity.setZtagPriceMax(jsonObject.getString("ztag_price_max"));//建议价
					}
					setData();
				}else{//Data out null
					showToast("后台数据错误,请退出重新加载...");
				}
			}else {
				// Both branches toast the server's Message.
				if(object.has("Message") && object.getString("Message").equals("数据错误")){
					showToast(object.getString("Message"));
				}else{
					showToast(object.getString("Message"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**数据设置
	 * */
	private void setData() {
		// The parsed values feed the profit sum, while the text views show the raw strings
		// prefixed with ¥.
		sellPrice = DoubleParser.parseDoubleSafe(pickshoppingDetailEntity.getSellPrice());
		cost_price = DoubleParser.parseDoubleSafe(pickshoppingDetailEntity.getCostPrice());
		cost_priceTv.setText("¥" + pickshoppingDetailEntity.getCostPrice());//成本价
		suggestions_priceTv.setText("¥" + pickshoppingDetailEntity.getZtagPriceMin()
									+ "-" + pickshoppingDetailEntity.getZtagPriceMax());//建议价
		String setSellingPriceStr = pickshoppingDetailEntity.getSellPrice();//设置零售价
		// This setText triggers the TextWatcher, which writes the same profit again.
		setSellingPriceEv.setText(setSellingPriceStr);//销售价
		// Example: sell price 15 and cost 10 show a profit of 5.
		double profit = sellPrice - cost_price;
		String newProfit = CommonUtils.formatPrice(profit);
		profitTv.setText(newProfit);//利润
		String spec = pickshoppingDetailEntity.getSpec();
		// The spec row is hidden when the item has no spec text.
		if(TextUtils.isEmpty(spec) || "".equals(spec)){
			variety_Rl.setVisibility(View.GONE);
		}else{
		    variety_Rl.setVisibility(View.VISIBLE);
			specification_characteristic_contentTv.setText(spec);//规格
		} 
	}
	
	/**
	 * 提交结果处理
	 * */
	private void submitResult(String result) {
		try {
			JSONObject object = new JSONObject(result);
			// getString throws when Message is absent; the catch below only prints it.
			String message = object.getString("Message");
			if(object.has("Message") && object.getString("Message").equals("成功")){
				Intent intent = new Intent();
				intent.putExtra("UserEntity", userEntity);
				intent.setClass(getApplicationContext(), ShoppingManageActivity.class);
				// Announces the change by broadcast before reopening ShoppingManageActivity with
				// the user entity and closing this screen.
				sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_SHOPPING_MODIFICATION"));
				startActivity(intent);
				this.finish();
				showToast("修改成功");
			}else{
				showToast(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//点击软键盘之外的区域，收键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    // The focus check runs only when a touch starts.
	    if (ev.getAction() == MotionEvent.ACTION_DOWN) {

	        View v = getCurrentFocus();

	        if (isShouldHideInput(v, ev)) {
	            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            if (imm != null) {
	                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	            }
	        }
	        // The down event is still dispatched normally after the keyboard is hidden.
	        return super.dispatchTouchEvent(ev);
	    }

	    // 必不可少，否则所有的组件都不会有TouchEvent了
	    if (getWindow().superDispatchTouchEvent(ev)) {
	        return true;
	    }
	    return onTouchEvent(ev);
	}

	/**
	 * Compares the event's x/y with the focused EditText's bounds in window coordinates, using
	 * strict comparisons so a touch exactly on an edge counts as outside. Example: a 300x80 field
	 * at (100,400) keeps the keyboard for a touch at (150,450) and hides it for one at (150,490).
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
	    if (v != null && (v instanceof EditText)) {
	        int[] leftTop = { 0, 0 };
	        v.getLocationInWindow(leftTop);
	        int left = leftTop[0];
	        int top = leftTop[1];
	        int bottom = top + v.getHeight();
	        int right = left + v.getWidth();
	        if (event.getX() > left && event.getX() < right
	                && event.getY() > top && event.getY() < bottom) {
	            // 点击的是输入框区域，保留点击EditText的事件
	            return false;
	        } else {
	            return true;
	        }
	    }
	    // With no focused view, or focus on something other than an EditText, the keyboard is left
	    // alone.
	    return false;
	}
	
	/**
	 * 提交价格请求
	 * */
	class SetPriceTask extends AsyncTask<String, Void, String>{
		
		@Override
		protected String doInBackground(String... params) {
			return submitPrice(params);
		}
		
		@Override
		protected void onPostExecute(String result) {
			onPriceSubmitted(result);
		}
		
		/**
		 * 提交价格
		 * */
		protected String submitPrice(String... params) {
			// Stays null when there is no network or the call throws; submitResult then fails to
			// parse it and only prints the error.
			String method = null;
			try {
				boolean isWifi =  AppUtils.isWifiConnected();
				boolean isNetwork =  AppUtils.isNetworkConnected();
				if(isWifi || isNetwork){
					JSONObject jsonRequest = new JSONObject();
					jsonRequest.put("goodAction", "setgood_pricestate");
					jsonRequest.put("goods_id", merchandiseEntity.getGoods_id());
					// state is sent empty, and com_id carries the auto-profit flag.
					jsonRequest.put("state", "");
					jsonRequest.put("com_id", isprofit_auto);
					jsonRequest.put("seller_id", userEntity.getSeller_id());
					
					// The price goes out exactly as typed, not reformatted.
					String price = params[0];
					JSONArray jsonarr = new JSONArray();
					JSONObject jproductsbj = new JSONObject();
					jproductsbj.put("price", price);
					jproductsbj.put("products_id", pickshoppingDetailEntity.getProductsId());
					jproductsbj.put("products_no", pickshoppingDetailEntity.getProductsNo());
					// Only one product entry is sent: the spec row kept by addData.
					jsonarr.put(jproductsbj);
					jsonRequest.put("products", jsonarr);
					method = SoapClient.requestSoap(jsonRequest.toString(),
							ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl);
				}else{
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return method;
		}
		
		/**
		 * 提交回调
		 * */
		protected void onPriceSubmitted(String result) {
			LoadingDialogUtil.dismiss();
			// Re-enabled whatever the outcome, so the user can retry.
			finishBtn.setEnabled(true);
			submitResult(result);

		}
	}
	
	/**
	 * 获取商品规格请求
	 */
	public class GoodsDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return checkVersion(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onVersionRetrieved(result);
		}

		/**
		 * 请求商品规格数据
		 * */
		protected String checkVersion(String... params) {
			String method = null;
			try {
				boolean isWifi =  AppUtils.isWifiConnected();
				boolean isNetwork =  AppUtils.isNetworkConnected();
				if(isWifi || isNetwork){
					JSONObject jsonRequest = new JSONObject();
					jsonRequest.put("goodAction", "getgood_specs");
					jsonRequest.put("good_id", merchandiseEntity.getGoods_id());
					jsonRequest.put("seller_id", userEntity.getSeller_id());
					method = SoapClient.requestSoap(jsonRequest.toString(),
							ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl);
				}else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return method;
		}

		/**
		 * The result may be null, which addData's catch absorbs.
		 */
		protected void onVersionRetrieved(String result) {
			addData(result);
		}
	}
}
