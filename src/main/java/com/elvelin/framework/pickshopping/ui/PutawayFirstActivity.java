/*
 * Lets a seller set the retail price of a catalogue product and add it to their shop. On create it
 * reads the product and user from the launching intent. It then fetches spec and pricing data with
 * SpecsLoadTask and fills the views through addData and setData. Editing the price recomputes
 * profit from the shared sellPrice and cost_price fields. Pressing the add button checks the price
 * against the suggested range and submits it with PutawayTask; a successful result broadcasts the
 * new goods, advances a guide step and closes the screen.
 */
package com.elvelin.framework.pickshopping.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.db.DbManager;
import com.elvelin.framework.guide.NewTaskGuide;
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

public class PutawayFirstActivity extends SuperActivity implements View.OnClickListener {
	SimpleDraweeView imageView;
	TextView product_nameTv;
	TextView sellingPersonTv;
	LinearLayout variety_Rl;
	TextView specification_characteristic_contentTv;
	TextView cost_priceTv;
	TextView suggestions_priceTv;
	TextView StoreNumTv;
	TextView profitTv;
	EditText setSellingPriceEv;
	RelativeLayout goods_introduce_rl;
	UISwitchButton mySelfSwitchButton;
	UISwitchButton profit_autoMySelfSwitchButton;
	TextView profit_autoTv;
	LinearLayout isprofit_auto_ll;
	Button addmyShopBtn;
	UserEntity userEntity;
	GlobalEnty merchandiseEntity;
	/**
	 * Set from the specs response in setData; sellPrice is also rewritten on every price edit, so
	 * profit is always sellPrice minus cost_price.
	 */
	double cost_price = 0;
	double sellPrice = 0;
	String isRecommend="0";
	/**
	 * Sent as com_id in the putaway request; nothing shown changes it from "0".
	 */
	String isprofit_auto="0";
	/**
	 * Stays null until a specs response parses, and putaway returns early while it is null.
	 */
	ProductDetailEntity pickshoppingDetailEntity;
	String priceInput;
	String filePath;
	String url;

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pickshopping_putaway_one);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View contentView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(contentView, lp);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.actionbar_title);
		title.setText(R.string.pickshopping_addshop);
		// getData must run before initView, which reads merchandiseEntity. The task's
		// onPostExecute runs on the main thread only after onCreate returns, so the views found in
		// initView exist by the time addData fills them.
		getData();
		new SpecsLoadTask().execute();
		initView();
		addListener();
	}
	
	private void getData() {
		Intent intent = getIntent();
		merchandiseEntity = (GlobalEnty) intent.getSerializableExtra("MerchandiseEntity");
		userEntity = (UserEntity) intent.getSerializableExtra("UserEntity");
		Bundle bundle = intent.getExtras();
		url = bundle.getString("producturl");
	}
	
	private void initView(){
		imageView = (SimpleDraweeView) findViewById(R.id.pickshopping_putaway_one_image);
		product_nameTv = (TextView) findViewById(R.id.pickshopping_putaway_one_title);
		sellingPersonTv = (TextView) findViewById(R.id.pickshopping_putaway_one_resonNum);
		specification_characteristic_contentTv = (TextView) findViewById(R.id.pickshopping_putaway_one_varietyContent);
		cost_priceTv = (TextView) findViewById(R.id.pickshopping_putaway_one_cost_price);
		suggestions_priceTv = (TextView) findViewById(R.id.pickshopping_putaway_one_suggestions_price);
		setSellingPriceEv = (EditText) findViewById(R.id.pickshopping_putaway_one_setSellingPrice);
		StoreNumTv = (TextView) findViewById(R.id.pickshopping_putaway_one_StoreNum);
		profitTv = (TextView) findViewById(R.id.pickshopping_putaway_one_profit);
		addmyShopBtn = (Button) findViewById(R.id.pickshopping_putaway_one_addmyshopBtn);
		// Stays disabled until addData parses the specs response as JSON, so a missing or
		// unparsable response leaves it unusable.
		addmyShopBtn.setEnabled(false);
		variety_Rl = (LinearLayout) findViewById(R.id.pickshopping_putaway_one_variety_rl);
		goods_introduce_rl = (RelativeLayout) findViewById(R.id.pickshopping_putaway_one_introduce_rl);
		mySelfSwitchButton = (UISwitchButton) findViewById(R.id.pickshopping_putaway_one_introduce_recommend_MySelfSwitchButton);
		mySelfSwitchButton.setChecked(false);
		profit_autoMySelfSwitchButton = (UISwitchButton) findViewById(R.id.pickshopping_putaway_one_profit_auto_MySelfSwitchButton);
		profit_autoTv = (TextView) findViewById(R.id.pickshopping_putaway_one_profit_auto_nameTv);
		profit_autoMySelfSwitchButton.setChecked(false);
		profit_autoTv.setText(getResources().getString(R.string.profit_auto_true));//系统自动还是手动
		isprofit_auto_ll = (LinearLayout) findViewById(R.id.pickshopping_putaway_one_profit_auto);
		// The auto-profit row is hidden here and nothing shown makes it visible again.
		isprofit_auto_ll.setVisibility(View.GONE);
		
		ImageLoader2.loadImage(imageView, merchandiseEntity.getPath(), 60, 60, true);
		product_nameTv.setText(merchandiseEntity.getShopTitle());
		sellingPersonTv.setText(merchandiseEntity.getSell_person()+"人正在分销");
	}
	/**
	 * Requires pickshoppingDetailEntity to be set; only addData calls it, right after building the
	 * entity.
	 */
	private void setData(){
		sellPrice = DoubleParser.parseDoubleSafe(pickshoppingDetailEntity.getSellPrice());
		cost_price = DoubleParser.parseDoubleSafe(pickshoppingDetailEntity.getCostPrice());
	
		cost_priceTv.setText("¥"+ pickshoppingDetailEntity.getCostPrice());
		suggestions_priceTv.setText("¥"+ pickshoppingDetailEntity.getZtagPriceMin() + "-" + pickshoppingDetailEntity.getZtagPriceMax());
		// Setting the text fires the price watcher, which recomputes profit from the same values
		// as the next lines.
		setSellingPriceEv.setText(pickshoppingDetailEntity.getSellPrice());
		StoreNumTv.setText(pickshoppingDetailEntity.getGoodStore());
		profitTv.setText(CommonUtils.formatPrice(sellPrice - cost_price));
		String content = pickshoppingDetailEntity.getSpec();
		// TextUtils.isEmpty already covers both null and "", so the row shows only for a non-empty
		// spec.
		if(!TextUtils.isEmpty(content) && !"".equals(content)){
			variety_Rl.setVisibility(View.VISIBLE);
			specification_characteristic_contentTv.setText(content);
		}else{
			variety_Rl.setVisibility(View.GONE);
		}	
	}

	//区间以外重置价格
	public void showDialog(final EditText editText, final String message){
		// The message argument is the replacement price, not the dialog text; pressing OK writes
		// it into the field, which fires the watcher and refreshes the profit.
		DialogInterface.OnClickListener btnOnClickListener =new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				editText.setText(message);
			}
		};
		new AlertDialog.Builder(this).setMessage("亲，价格只能在建议零售价区间内哦").setPositiveButton("确定", btnOnClickListener).show();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.actionbar_back:
			this.finish();
			break;
		case R.id.pickshopping_putaway_one_introduce_rl:
			Intent intent2 = new Intent(this.getApplicationContext(),PickShoppingPutawayDetailActivity.class);
			intent2.putExtra("UserEntity", userEntity);
			intent2.putExtra("MerchandiseEntity", merchandiseEntity);
			intent2.putExtra("producturl", url);
			startActivity(intent2);
			break;
		case R.id.pickshopping_putaway_one_addmyshopBtn://确定上架的点击事件
			putaway();
			break;
		}
	}
	
	/**
	 * Reached from the add button and from the guide pointer; it only starts a request once the
	 * price lies within the suggested range.
	 */
	private void putaway() {
		if (pickshoppingDetailEntity == null) {
			return;
		}
		final String price = setSellingPriceEv.getText().toString();
		final double minPrice = DoubleParser.parseDoubleSafe(pickshoppingDetailEntity.getZtagPriceMin());
		final double maxPrice = DoubleParser.parseDoubleSafe(pickshoppingDetailEntity.getZtagPriceMax());
		// An empty price, or the literal text "null", is reset to the server's formatted sell
		// price instead of being submitted.
		if (price.isEmpty() || "".equals(price) || "null".equals(price)) {
			String str = CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(pickshoppingDetailEntity.getSellPrice()));
			showDialog(setSellingPriceEv,str);
			return;
		}
		double sp = DoubleParser.parseDoubleSafe(price);
		
		// With a range of 10 to 20, an input of 8 resets the field to the formatted 10 and an
		// input of 25 resets it to the formatted 20; 10 and 20 themselves pass, because the
		// comparisons are strict.
		if(sp < minPrice){
			String str = CommonUtils.formatPrice(minPrice);
			showDialog(setSellingPriceEv,str);
			return;
		}
		if(sp > maxPrice){
			String str = CommonUtils.formatPrice(maxPrice);
			showDialog(setSellingPriceEv,str);
			return;
		}
		
		// Disabling the button after the task starts blocks a second submission until
		// handlePutawayResult re-enables it.
		new PutawayTask().execute(price);
		addmyShopBtn.setEnabled(false);
		LoadingDialogUtil.show(this, "正在加载，请稍候...");
	}

	private void addListener() 
	{
		addmyShopBtn.setOnClickListener(this);
		goods_introduce_rl.setOnClickListener(this);
		//售价变化时重新计算利润
		setSellingPriceEv.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			          
			}
			@Override
			public void afterTextChanged(Editable s) {
				priceInput = setSellingPriceEv.getText().toString();
				// On empty input only a toast is shown, and profit keeps its last computed value.
				if (TextUtils.isEmpty(priceInput) || "".equals(priceInput)) {
					ToastUtil.showToast("售价不能为零");
					return;
				}
				sellPrice = DoubleParser.parseDoubleSafe(priceInput);
				// For example, cost 18 and a typed price of 25.5 give a profit of 7.5, passed
				// through formatPrice.
				double profit = sellPrice - cost_price;
				profitTv.setText(CommonUtils.formatPrice(profit));
			}
		});
	}
	
	/**
	 * The result is null when there is no network or the request throws; the handler then parses
	 * null, which throws and is only printed.
	 */
	class PutawayTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return requestPutaway(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handlePutawayResult(result);
		}
	}

	/**
	 * Runs on the background thread. It sends one product entry holding the id, the number and the
	 * validated price string.
	 */
	protected String requestPutaway(String... params) {
		String responseValue = null;
		try {
			boolean isWifiConnected = AppUtils.isWifiConnected();
			boolean isNetConnected = AppUtils.isNetworkConnected();
			if (isWifiConnected || isNetConnected) {
				String price = params[0];
				String id = pickshoppingDetailEntity.getProductsId();
				String productNo = pickshoppingDetailEntity.getProductsNo();
				// TextUtils.isEmpty is true for null, so a null id becomes ""; JSONObject.put with
				// a null value would drop the key instead.
				id = (TextUtils.isEmpty(id) || "".equals(id)) ? "" : id;
				productNo = (TextUtils.isEmpty(productNo) || "".equals(productNo)) ? "" : productNo;
				JSONArray array = new JSONArray();
				JSONObject value = new JSONObject();
				value.put("products_id", id);
				value.put("products_no", productNo);
				value.put("price", price);
				array.put(value);
				JSONObject object = new JSONObject();
				object.put("goodAction", "addgood_seller");
				// The seller here comes from userEntity, as in requestSpecs.
				object.put("goods_id", merchandiseEntity.getGoods_id());
				object.put("seller_id", userEntity.getSeller_id());
				object.put("com_id", isprofit_auto);
				object.put("products", array);
				// Uses the same SOAP method and URL as requestSpecs; only the goodAction value
				// tells the two requests apart.
				responseValue = SoapClient.requestSoap(object.toString(), ApiConstants.getMainShowGoodsMethod,
						ApiConstants.goodsWebServiceUrl);
			} else {
				showToast("亲，没网络哦");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseValue;
	}

	/**
	 * The loading dialog is dismissed and the button re-enabled before parsing, so a failed or
	 * rejected submission can be retried.
	 */
	protected void handlePutawayResult(String result) {
		LoadingDialogUtil.dismiss();
		addmyShopBtn.setEnabled(true);
		submitResult(result);
	}

	/**
	 * Shows a full-screen guide popup whose pointer view covers the add button, so tapping it
	 * submits the same as the button does.
	 */
	private void showPopupGuide()
	{
		LayoutInflater inflater = getLayoutInflater();
		View contentView = inflater.inflate(R.layout.popup_guide, null);
		final PopupWindow pop = new PopupWindow(contentView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
		View anchorView = findViewById(R.id.pickshopping_putaway_one_addmyshopBtn);
		int[] location = new int[2];
		anchorView.getLocationOnScreen(location);
		int width = anchorView.getWidth();
		int height = anchorView.getHeight();
		int statusBarHeight = 0;
		// The status bar height is subtracted only on API 22 and later; on earlier versions the
		// pointer's top margin is the raw screen y.
		if(Build.VERSION.SDK_INT >= 22)
		{
			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);    
			statusBarHeight = frame.top;  
		}
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
		// The tip is pushed 50 dp down; at density 2.0 that is a 100 px top margin.
		tipParams.setMargins(0, (int)(50 * metrics.density), 0, 0);
		contentView.findViewById(R.id.tip).setLayoutParams(tipParams);
		// The pointer is a square sized to the button's shorter side and centred horizontally. For
		// a button at (100, 900) that is 300 by 120, it is 120 px wide with a left margin of 100 +
		// (300 - 120) / 2 = 190.
		int lenght = Math.min(width,height);
		RelativeLayout.LayoutParams pointerParams = new RelativeLayout.LayoutParams(lenght,lenght);
		pointerParams.setMargins(location[0] + (width - lenght) / 2 , location[1] - statusBarHeight,0, 0);
		contentView.findViewById(R.id.press).setLayoutParams(pointerParams);
		((TextView)contentView.findViewById(R.id.guide_text)).setText(R.string.guide_1_3_text);
		contentView.findViewById(R.id.btn_break).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(PutawayFirstActivity.this).setCancelable(false).setMessage(R.string.guide_dialog_msg).setPositiveButton(R.string.guide_btn1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pop.dismiss();
						// Skipping, once confirmed, records state -1 for guide step (2, 1);
						// cancelling leaves the popup open.
						DbManager.getInstance().updateGuideByStep(2, 1, -1);
					}
				}).setNegativeButton(R.string.cancel, null).show();
			}
		});
		contentView.findViewById(R.id.press).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				// Records state 2 before submitting; a successful submission later records state 1
				// in submitResult.
				DbManager.getInstance().updateGuideByStep(2, 1, 2);
				putaway();
			}
		});
		pop.showAtLocation((View) findViewById(R.id.parent), Gravity.CENTER, 0, 0);
	}
	private void addData(String result) {
		try {
			JSONObject object = new JSONObject(result);
			// Enabled as soon as the response parses as JSON, even when Message is not success.
			addmyShopBtn.setEnabled(true);
			if (object.has("Message") && object.getString("Message").equals("成功")) {
				// The guide appears only while the new-task guide is unfinished and step (2, 1)
				// still has state 0. It is shown before the Data check, so it can appear even when
				// Data is empty.
				if(!NewTaskGuide.isNewTaskFinished() && DbManager.getInstance().findGuideState(2,1) == 0)
				{
					showPopupGuide();
				}
				String info = object.getString("Data");
				if (TextUtils.isEmpty(info) || "".equals(info) || "null".equals(info)) {
					showToast("后台数据错误,请退出重新加载...");
					return;
				}
				JSONArray products = new JSONArray(info);
				// Each element replaces pickshoppingDetailEntity, so after the loop it holds only
				// the last product's fields; an empty array leaves the previous value in place. A
				// missing key throws, and the exception is only printed.
				for (int i = 0; i < products.length(); i++) {
					JSONObject productObject = products.getJSONObject(i);
					pickshoppingDetailEntity = new ProductDetailEntity();
					pickshoppingDetailEntity.setProductsId(productObject.getString("product_id"));
					pickshoppingDetailEntity.setProductsNo(productObject.getString("product_no"));
					pickshoppingDetailEntity.setSpec(productObject.getString("spec"));
					pickshoppingDetailEntity.setSellPrice(productObject.getString("sell_price"));
					pickshoppingDetailEntity.setCostPrice(productObject.getString("cost_price"));
					pickshoppingDetailEntity.setGoodStore(productObject.getString("good_store"));
					pickshoppingDetailEntity.setMarketPrice(productObject.getString("market_price"));
					pickshoppingDetailEntity.setZtagPriceMin(productObject.getString("ztag_price_min"));
					pickshoppingDetailEntity.setZtagPriceMax(productObject.getString("ztag_price_max"));
				}
				// Runs after the loop, so with an empty array and no earlier entity it is called
				// with null and throws inside the try.
				setData();
			} else if (object.has("Message") && object.getString("Message").equals("数据错误")) {
				showToast(object.getString("Message"));
			} else {
				showToast(object.getString("Message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void submitResult(String result) {
		try {
			JSONObject object = new JSONObject(result);
			// Message is read before the has checks, so a response without it throws here and is
			// only printed.
			String Message = object.getString("Message");
			if (object.has("Message") && object.getString("Message").equals("成功")) {
				String goods_bid = object.getString("Data");
				// Marks guide step (2, 1) as done with state 1, the value the guide pointer path
				// expects after its state 2.
				DbManager.getInstance().updateGuideByStep(2, 1, 1);
				this.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_TAB_CURRENTITEM").putExtra("item", 0));
				this.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_SHOPPING_ADDGOODS").putExtra("entity", merchandiseEntity).putExtra("goods_bid", goods_bid));
				this.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_GUIDE_START2"));
				// finish is called before the success toast; the toast is still shown because it
				// does not depend on this window.
				this.finish();
				showToast("上架成功");
			} else if (object.has("Message") && object.getString("Message").equals("数据错误")) {
				showToast(object.getString("Message"));
			} else {
				showToast(Message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public class SpecsLoadTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return requestSpecs(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleSpecsResult(result);
		}
	}

	/**
	 * Asks for the product's specs and prices for this seller; null on no network or on any
	 * exception.
	 */
	protected String requestSpecs(String... params) {
		String responseValue = null;
		try {
			boolean isWifiConnected = AppUtils.isWifiConnected();
			boolean isNetConnected = AppUtils.isNetworkConnected();
			if (isWifiConnected || isNetConnected) {
				JSONObject object = new JSONObject();
				object.put("goodAction", "getgood_specs");
				object.put("good_id", merchandiseEntity.getGoods_id());
				object.put("seller_id", userEntity.getSeller_id());
				responseValue = SoapClient.requestSoap(object.toString(), ApiConstants.getMainShowGoodsMethod,
						ApiConstants.goodsWebServiceUrl);
			} else {
				showToast("亲，没网络哦");
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return responseValue;
	}

	protected void handleSpecsResult(String result) {
		addData(result);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch down outside the focused EditText the soft keyboard is hidden, and the
		// event then goes through normal dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		// Other actions go to the window first and fall back to onTouchEvent, without the default
		// Activity dispatch's call to onUserInteraction.
		return onTouchEvent(ev);
	}

	/**
	 * True only when the focused view is an EditText and the touch lies outside its on-window
	 * bounds; a null or non-EditText focus keeps the keyboard.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The comparisons are strict, so a touch exactly on the field's edge counts as outside
			// and hides the keyboard.
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
