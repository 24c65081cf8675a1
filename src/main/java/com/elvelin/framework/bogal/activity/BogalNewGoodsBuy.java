/*
 * Shows one product's buy page: the buyer picks one value in each specification group and a
 * quantity, and the page then builds a one-item cart and opens order confirmation. onCreate reads
 * the goods and buyer passed in and starts GoodsSellerTask. Its response, handled by getDataTask,
 * fills Productslist and the priceObject table, inflates one radio group per spec through addsku,
 * and checks the first option of each group. Each selection updates selects, skuNameEntityList2,
 * currentProductsSkuDetailEntity and the purchase cap, which QuotaNumTask may narrow later.
 * Quantity edits go through the text watcher into buyNum, and DialogBuy repeats the stock, cap and
 * sale-window checks before it starts OrderConfirmActivity.
 */
package com.elvelin.framework.bogal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.util.LoadingDialogUtil;
import com.elvelin.framework.pickshopping.entity.GoodsEntity;
import com.elvelin.framework.pickshopping.entity.ProductsSkuDetailEntity;
import com.elvelin.framework.pickshopping.entity.ShowEntity;
import com.elvelin.framework.pickshopping.entity.SkuNameEntity;
import com.elvelin.framework.pickshopping.entity.SkuTypeEntity;
import com.elvelin.framework.pickshopping.ui.PickShoppingPutawayDetailActivity;
import com.elvelin.framework.pickshopping.ui.v2.entity.PostageInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.pickshopping.util.DateUtil;
import com.elvelin.framework.shopping_new.order_comfirm.ui.OrderConfirmActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.Logger;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.widget.FlowRadioGroup;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品购买页：选择规格和数量后进入订单确认
 */
public class BogalNewGoodsBuy extends SuperActivity implements View.OnClickListener{

	/**
	 * Product whose spec_array equals the values selected across all groups. The radio listener
	 * sets it, or getDataTask falls back to the first product. The add button, buyNum and the
	 * quota result read its prices, stock and xgnum.
	 */
	ProductsSkuDetailEntity currentProductsSkuDetailEntity;
	
	SimpleDraweeView goodsImg; // 商品图片
	TextView goodsName; // 商品名称
	TextView goodsStore; // 库存
	TextView unit_priceTv; // 价格信息
	TextView taxation_show;//关税税率
	ImageButton clearBtn; // 清空按钮
	TextView  total_priceTv;    //总价
	Button addButton; // 添加数量
	Button reduceBtn; // 减少数量
	EditText numEdt; // 数量
	Button buyBtn; // 确认按钮
	LinearLayout addskull; // 动态的添加sku类型
	LinearLayout virtual_ll;
	
	/**
	 * Selected value per spec group, keyed by the group's 0-based position in addskull. Its size
	 * equals addskull's child count only once every group has a checked option, and several
	 * methods use that comparison as the test that all specs are chosen. DialogBuy reads keys
	 * 0..size-1, which relies on the keys being contiguous from 0.
	 */
	@SuppressLint("UseSparseArrays")
	Map<Integer, SkuNameEntity> skuNameEntityList2 = new HashMap<Integer, SkuNameEntity>();
	LinearLayout llyt_prompt;  //促销提示
	TextView bogal_show;//促销提示内容
	/**
	 * Postage, free-postage threshold and vendor details are copied from the matched product in
	 * setSalesService and passed into PostageInfoEntity by DialogBuy. They keep their defaults
	 * until a product matches.
	 */
	private double postage_amount;
	private double free_amount;
	private String postage_desc;
	private String vendor_name;
	private String vendor_logo;
	/**
	 * Goods passed from the previous page. Its flags (is_xg, is_virtual, zis_special_price,
	 * is_gold) are strings compared against digit strings throughout the class.
	 */
	GlobalEnty merchandiseEntity;
	/**
	 * 获取从上一个页面传过来的用户（买家）信息
	 */
	UserEntity userEntity;
	/**
	 * Passed through unchanged to the detail page opened from the header.
	 */
	String url;
	TextView virtual_flag;
	LinearLayout virtual_amount_layout;
	TextView virtual_amount;
	LinearLayout sellpolicy_ll; // 售后服务
	TextView sellPolicy; // 售后服务
	/**
	 * Held in a field so the popup's own button listeners can dismiss it.
	 */
	PopupWindow popupWindow;
	TextView goods_accountall; // 商品的总价
	TextView rate_monery; //税费
	LinearLayout llyt_rate_show;
	
	LinearLayout goos_buy_activit_gold; // 返还金额layout
	TextView virtual_gold; // 返还金额
	
	/**
	 * Log tag used by validateExists.
	 */
	private String tag = this.getClass().getSimpleName();
	/**
	 * Quantity in effect. It starts at 1, becomes 0 when the box is emptied, and feeds every total
	 * and cap comparison.
	 */
	int goodsNum = 1;
	/**
	 * One entry per spec group, holding the checked radio id as a string. Joined in group order
	 * they form the priceObject key; for example, the second option in group 0 and the first in
	 * group 1 give "21".
	 */
	private String[] selects;
	private String goodid;
	private String img;
	private String name;
	/**
	 * The "price" object from the response's show JSON, keyed by joined radio ids, with the unit
	 * price as the value.
	 */
	private JSONObject priceObject;
	/**
	 * Products parsed from the response. Each spec_array is the string form of its list of spec
	 * values, built the same way as the selection list, so the two can be compared as strings.
	 */
	ArrayList<ProductsSkuDetailEntity> Productslist;
	ProductsSkuDetailEntity submitProductsSkuDetailEntity;
	/**
	 * Tax added to cost_price when the cart line is built. setSalesService sets it to 0 when the
	 * tax is 50 or less.
	 */
	private double rate;
	
	RelativeLayout titleRl;
	/**
	 * 特价
	 */
	TextView zis_special_priceTv;
	TextView goos_buy_activity_hintTv;
	/**
	 * 限购数量
	 */
	 int restrictions_num;
	/**
	 * 显示限购数
	 */
	TextView restrictions_numtv;
	/**
	 * "0" skips limit handling, so the cap becomes the stock.
	 */
	String is_xg;
	/**
	 * 当前购买数量 
	 */
	int currentBuyNum;
	/**
	 * 商品库存
	 */
	int goodsStoreNum;
	/** 限制输入框字符个数为 3 */
	private int maxLen = 3;
	int currentSize = 0;

	String unit_price;
	/**
	 * Box value before the latest edit. beforeTextChanged records it, and buyNum restores it when
	 * the cap is exceeded.
	 */
	int beforeNum=1;//保存修改前的输入框内数字
	
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bogal_buy_activity);
		
		// 输入框默认不显示
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		// The custom view fills the action bar, and DISPLAY_SHOW_CUSTOM shows it in place of the
		// default title.
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View mActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(mActionBarView, layoutParams);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.pickshopping_goods_buy);
		
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastActions.touristLoginAction);
		filter.addAction("com.selberix.b2bapp.ACTION_GET_CLOSEPAGE");
		registerReceiver(receiver, filter);
		
		// getData must run before initView because initView reads merchandiseEntity. The task's
		// onPostExecute runs on the main thread, so it cannot run before onCreate returns, and the
		// views are bound by then.
		getData();
		initView();
		addListener();
		
		
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			// The two action checks are independent. A tourist login reloads the buyer from the
			// session; the close action finishes the page.
			if(intent.getAction().equals(BroadcastActions.touristLoginAction)){
				userEntity = UserSessionHelper.getUser();
			}
			if(intent.getAction().equals("com.selberix.b2bapp.ACTION_GET_CLOSEPAGE")){
				finish();
			}
		}
		
	};

	/**
	 * 获取上一个页面传递过来的数据 及 开启异步方法获取相关的数据
	 */
	private void getData() {
		Intent intent = this.getIntent();
		// Expects the launching intent to carry GlobalEnty, UserEntity and producturl extras.
		// GoodsSellerTask reads merchandiseEntity and userEntity in the background.
		merchandiseEntity = (GlobalEnty) intent.getExtras().getSerializable("GlobalEnty");
		userEntity = (UserEntity) intent.getExtras().getSerializable("UserEntity");
		url = intent.getExtras().getString("producturl");
		is_xg = merchandiseEntity.is_xg;		
		// 获取商品及规格信息
	    new GoodsSellerTask().execute();
		
		// The loading dialog is dismissed at the start of getDataTask.
		LoadingDialogUtil.show(this, "正在加载，请稍候...");
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		bogal_show= (TextView) findViewById(R.id.goos_buy_activity_sell_show);
		goodsImg = (SimpleDraweeView) findViewById(R.id.goos_buy_activity_goods_image);
		
		titleRl = (RelativeLayout) findViewById(R.id.goos_buy_activity_introduce_rl);
		
		goodsName = (TextView) findViewById(R.id.goos_buy_activity_goods_title);
		goodsStore = (TextView) findViewById(R.id.goos_buy_activity_goods_resonNum);
		zis_special_priceTv = (TextView) findViewById(R.id.pickshopping_item_special_price);
 
		unit_priceTv = (TextView) findViewById(R.id.goos_buy_activity_unit_price);

		total_priceTv = (TextView) findViewById(R.id.goos_buy_activity_total_price);
		buyBtn = (Button) findViewById(R.id.goos_buy_activity_sureBtn);
		// Buy and +/- stay disabled until getDataTask enables them.
		buyBtn.setEnabled(false);
		addskull = (LinearLayout) findViewById(R.id.goos_buy_activity_addsku_ll);
		addButton = (Button) findViewById(R.id.goos_buy_activity_shopnum_addbtn);
		reduceBtn = (Button) findViewById(R.id.goos_buy_activity_shopnum_reducebtn);
		addButton.setEnabled(false);
		reduceBtn.setEnabled(false);
		numEdt = (EditText) findViewById(R.id.goos_buy_activity_shopnum_EdtNum);
		numEdt.setText(String.valueOf(goodsNum));
		numEdt.setSelection(String.valueOf(goodsNum).length());
		// 总价标签的最后一个字符标红
		String sourceString = ((TextView) findViewById(R.id.goos_buy_activity_total_priceTv)).getText().toString();
		// The empty check keeps the span range valid: length - 1 must not be negative when the
		// last character is coloured.
		if (!TextUtils.isEmpty(sourceString)) {
			SpannableString spannableString = new SpannableString(sourceString);
			ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.gray_red));
			spannableString.setSpan(span, sourceString.length() - 1, sourceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			((TextView) findViewById(R.id.goos_buy_activity_total_priceTv)).setText(spannableString);
		}
		goodsName.setText(merchandiseEntity.good_name);
		// The in-stock marker is shown as a shorter label; any other stock text is shown as it is.
		if (merchandiseEntity.good_store.equals("有库存")) {
			goodsStore.setText("有货");
		}else {
			goodsStore.setText(merchandiseEntity.good_store);
		}
        goos_buy_activity_hintTv= (TextView) findViewById(R.id.goos_buy_activity_hint);
        goos_buy_activity_hintTv.setVisibility(View.GONE);
	   	// 特价
	   	String zis_special_price = merchandiseEntity.zis_special_price;
    	// "1" and "2" are the same two sale types whose date windows getDataTask, the radio
    	// listener and DialogBuy check.
    	if (zis_special_price.equals("1")) {
    		zis_special_priceTv.setVisibility(View.VISIBLE);
    		zis_special_priceTv.setText("特价");
    	} else if (zis_special_price.equals("2")) {
    		zis_special_priceTv.setVisibility(View.VISIBLE);
    		zis_special_priceTv.setText("促销");
    	} else {
    		zis_special_priceTv.setVisibility(View.GONE);
    	}
		ImageLoader2.loadImage(goodsImg, merchandiseEntity.img_url, 60, 60, true);
		
		
		virtual_flag = (TextView) findViewById(R.id.goos_buy_activity_virtual_flag);
		virtual_amount_layout = (LinearLayout) findViewById(R.id.goos_buy_activity_virtual_amount_layout);
		virtual_amount = (TextView) findViewById(R.id.goos_buy_activity_virtual_amount);
		virtual_ll = (LinearLayout) findViewById(R.id.goos_buy_activity_virtual_good_ll);
		sellpolicy_ll= (LinearLayout) findViewById(R.id.goos_buy_activity_sell_policy_ll);
		sellPolicy = (TextView) findViewById(R.id.goos_buy_activity_sell_policy);
		restrictions_numtv = (TextView) findViewById(R.id.goos_buy_activity_restrictions_numtv);

    	// For "2" goods the balance shown comes from the stored preference (default "0"),
    	// formatted to two decimals. The affordability checks elsewhere compare against
    	// userEntity.getAll_virtual_amount() instead.
    	if (!TextUtils.isEmpty(merchandiseEntity.is_virtual) && merchandiseEntity.is_virtual.equals("2")) { // 私房钱
			virtual_flag.setVisibility(View.VISIBLE);
			virtual_amount_layout.setVisibility(View.VISIBLE);
			virtual_ll.setVisibility(View.VISIBLE);
				String string = AppPreferences.getInstance().getPreferences().getString("all_virtual_amount", "0");
				
					virtual_amount.setText(AppUtils.formatDecimal("" + DoubleParser.parseDoubleSafe(string), 2));
		}
    	if (!TextUtils.isEmpty(merchandiseEntity.is_virtual) && merchandiseEntity.is_virtual.equals("1")) { // 普通商品
			virtual_flag.setVisibility(View.VISIBLE);
		}
    	goods_accountall = (TextView) findViewById(R.id.goos_buy_activity_account_price);
    	rate_monery = (TextView) findViewById(R.id.goos_buy_activity_taxation);
    	llyt_rate_show = (LinearLayout) findViewById(R.id.llyt_rate_show);
    	
    	goos_buy_activit_gold = (LinearLayout) findViewById(R.id.goos_buy_activity_virtual_gold_layout);
    	virtual_gold = (TextView) findViewById(R.id.goos_buy_activity_virtual_gold);
    	llyt_prompt= (LinearLayout) findViewById(R.id.llyt_prompt);
    	taxation_show = (TextView) findViewById(R.id.goos_buy_activity_taxation_show);
	}
	

	public void showDialog() {
		new AlertDialog.Builder(BogalNewGoodsBuy.this).setMessage("请先选择类型").setPositiveButton("确定",null).show();
	}

	// 监听的的事件
	private void addListener() {
		titleRl.setOnClickListener(this);
		// beforeTextChanged stores the old number, onTextChanged cuts the text to maxLen, and
		// afterTextChanged hands it to buyNum. The cut calls setText, which re-enters this
		// watcher; the nested pass sees at most 3 characters and does not cut again. Typing "1234"
		// leaves "123" with the cursor clamped to 3.
		numEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Editable editable = numEdt.getText();
				currentSize = editable.length();
				if (currentSize > maxLen) {
					// 删除多余输入的字（不会显示出来）
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					String newStr = str.substring(0, maxLen);
					numEdt.setText(newStr);
					editable = numEdt.getText();
					int newLen = editable.length();
					if (selEndIndex > newLen) {
						// 当输入字符个数超出限制的大小时，选择框定位到最后
						selEndIndex = editable.length();
					}
					// 设置新光标所在的位置
					Selection.setSelection(editable, selEndIndex);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if(!TextUtils.isEmpty(s)){
					beforeNum = Integer.parseInt(s.toString());
				}
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				buyNum(s.toString());
			}
		});
		
		addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// 当前sku类型的数量 和 产品种类的数量是否相等 如果不等的话，提示去选择规格
				if (skuNameEntityList2.size() != addskull.getChildCount()) {
					showDialog();
					return;
				}
				// 单次购买总价不超过1000
				double maxPrice = 1000 / DoubleParser.parseDoubleSafe(currentProductsSkuDetailEntity.getCost_price());
				if(DoubleParser.parseDoubleSafe(currentProductsSkuDetailEntity.getCost_price())>=1000){
					showToast(R.string.global_toast);
					return;
				}
				if (goodsNum>=(int)maxPrice) {
					showToast(R.string.global_toast);
					return;
				}
				
				// 输入为空时数量置为1
				if (TextUtils.isEmpty(numEdt.getText().toString())) {
					goodsNum = 1;
				}else {
					goodsNum = Integer.parseInt(numEdt.getText().toString());
					goodsNum+=1;
				}
				numEdt.setText(String.valueOf(goodsNum));
			}
		});
		
		reduceBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 减少数量后允许再增加
				addButton.setEnabled(true);

				// 当前sku类型的数量 和 产品种类的数量是否相等 如果不等的话，提示去选择规格
				if (skuNameEntityList2.size() != addskull.getChildCount()) {
					showDialog();
					return;
				}
				// 输入为空时数量置为1
				if (TextUtils.isEmpty(numEdt.getText().toString())) {
					goodsNum = 1;
				}else {
					goodsNum = Integer.parseInt(numEdt.getText().toString());
					goodsNum-=1;
				}
				// Keeps the floor at 1; an empty box or "1" both end at 1.
				if (goodsNum<=0) {
					goodsNum = 1;
				}
				
				numEdt.setText(String.valueOf(goodsNum));
				
				
			}
			
		});

		buyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Test accounts are sent to login before any purchase check runs.
				 if(TestAccountUtil.isTestUser()) {
					 AppUtils2.jumpToLogin(BogalNewGoodsBuy.this);
					 return;
				 }
				// "2" goods go through the popup first, and its confirm button calls DialogBuy.
				if (!TextUtils.isEmpty(merchandiseEntity.is_virtual) && merchandiseEntity.is_virtual.equals("2")) {
					popuWindowDialog();
				}else {
					DialogBuy();
				}
				
			}
		});
	}
	private void DialogBuy() {
		// A fresh entity on each call. It is replaced only by a product whose spec_array string
		// equals the selected values in group order; if several match, the last one wins.
		submitProductsSkuDetailEntity = new ProductsSkuDetailEntity();
		// 是否选择了所有的sku类型
		if (skuNameEntityList2.size() == addskull.getChildCount()) {
			ArrayList<SkuNameEntity> skuNames = new ArrayList<SkuNameEntity>();
			StringBuffer skuNameString = new StringBuffer();
			// Builds the list in group order 0..n-1, the same way getDataTask built spec_array.
			// Equality therefore depends on both values and order through SkuNameEntity's string
			// form.
			for (int i = 0; i < skuNameEntityList2.size(); i++) {
				skuNames.add(skuNameEntityList2.get(i));
				skuNameString.append(skuNameEntityList2.get(i).getSkuName());
				if (i != skuNameEntityList2.size() - 1) {
					skuNameString.append(",");
				}
			}
			if (Productslist != null) {
				// 遍历所有
				for (int i = 0; i < Productslist.size(); i++) {
					String spec_array = Productslist.get(i).getSpec_array();
					if (skuNames.toString().equals(spec_array)) {
						submitProductsSkuDetailEntity = Productslist.get(i);
					}
				}
			}
			String numString = numEdt.getText().toString();
			if (TextUtils.isEmpty(numString)) {
				ToastUtil.showToast("请输入您需要购买的数目");
				return;
			}
			 int number = Integer.parseInt(numString);
			// 判断goodsNum是否为0
			 if (number == 0) {
				 ToastUtil.showToast("数目不能为零，请重新输入");
				 return;
			}
			 // The total label must be non-empty and non-zero. buyNum sets it to "0.00" when the
			 // box is empty.
			 String rmb = total_priceTv.getText().toString();
			 String rmbrate = rate_monery.getText().toString();
			 if (rmb!= null&&!"".equals(rmb)) {
				if (DoubleParser.parseDoubleSafe(rmb) == 0) {
					ToastUtil.showToast("价格错误");
					return;
				}
				 int storePrice = Integer.parseInt(submitProductsSkuDetailEntity.getStore_nums());
     			if(storePrice == 0){
     				buyBtn.setEnabled(false);
     				buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
     				buyBtn.setText("商品已售罄");
     				return;
     			}
     			// 超出限购数量或库存
     			if (goodsNum>restrictions_num) {
					if (is_xg.equals("1")&&!submitProductsSkuDetailEntity.getXgnum().equals("0")) {
						buyBtn.setEnabled(false);
	    				buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
	    				if (currentBuyNum==0) {
	    					buyBtn.setText("商品限购"+submitProductsSkuDetailEntity.getXgnum()+"台");
						}else {
							buyBtn.setText("限购数量已满");
						}
	    				return;
					}else {
						buyBtn.setEnabled(false);
	    				buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
	    				buyBtn.setText("商品库存不足" + storePrice + "台");
	    				return;
					}
				}
				// Outside the sale's begin/end dates the purchase stops. Type "1" also disables
				// +/-, while type "2" leaves them on.
				String zis_special_price = merchandiseEntity.zis_special_price;
				if (zis_special_price.equals("1")) {
					long currentTime = DateUtil.parseDateTime(DateUtil.now());
					String zbegin_date = merchandiseEntity.zbegin_date;
					if (currentTime < DateUtil.parseDateTime(zbegin_date)) {
						buyBtn.setEnabled(false);
						addButton.setEnabled(false);
						reduceBtn.setEnabled(false);
						buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
						buyBtn.setText("特价活动即将开始");
						goos_buy_activity_hintTv.setVisibility(View.VISIBLE);
						goos_buy_activity_hintTv.setText("本商品将于"+zbegin_date+"开始售卖");
						return;
					}else if (currentTime > DateUtil.parseDateTime(merchandiseEntity.zend_date)) {
						buyBtn.setEnabled(false);
						addButton.setEnabled(false);
						reduceBtn.setEnabled(false);
						buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
						buyBtn.setText("特价活动已结束");
						return;
					}
				}else if (zis_special_price.equals("2")) {
					   long currentTime = DateUtil.parseDateTime(DateUtil.now());
				       String zbegin_date = merchandiseEntity.zbegin_date;
					    if (currentTime < DateUtil.parseDateTime(zbegin_date)) {
					    buyBtn.setEnabled(false);
					    buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
					    buyBtn.setText("促销活动即将开始");
					    goos_buy_activity_hintTv.setVisibility(View.VISIBLE);
					    goos_buy_activity_hintTv.setText("本商品将于"+zbegin_date+"开始售卖");
						return;
					    }else if (currentTime > DateUtil.parseDateTime(merchandiseEntity.zend_date)) {
					    buyBtn.setEnabled(false);
					    buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
					    buyBtn.setText("促销活动已结束");
						return;
					    }
				  }
				// Sets the stored isGlobal flag before the order page opens.
				AppPreferences.getInstance().putString("isGlobal", "true");
				Intent intent = new Intent(this, OrderConfirmActivity.class);
				List<TrolleyV2Entity> shoppingTrolley = new ArrayList<TrolleyV2Entity>();
				TrolleyV2Entity tve = new TrolleyV2Entity();
				// Postage details come from setSalesService's last matched product.
				PostageInfoEntity pie = new PostageInfoEntity();
				pie.vendor_id = submitProductsSkuDetailEntity.getVendor_id();
				pie.free_postage = free_amount;
				pie.postage_desc = postage_desc;
				pie.vendor_name = vendor_name;
				pie.vendor_logo = vendor_logo;
				pie.vendor_postage = postage_amount;
				tve.PostageInfo = pie;
				
				List<ProductCartInfoEntity> pcies = new ArrayList<ProductCartInfoEntity>();
				ProductCartInfoEntity pcie = new ProductCartInfoEntity();
				// Both Id and products_id take the product id; userid and vendor_id both take the
				// buyer's seller_id, with usertype 0.
				pcie.Id = Long.parseLong(submitProductsSkuDetailEntity.getProductid());
				pcie.userid = Long.parseLong(userEntity.getSeller_id());
				pcie.usertype = 0;
				pcie.goods_id = goodid;
				pcie.products_id = Long.parseLong(submitProductsSkuDetailEntity.getProductid());
				pcie.number = number;
				pcie.vendor_id = userEntity.getSeller_id();
				pcie.updatetime = "";
				pcie.products_no = submitProductsSkuDetailEntity.getProducts_no();
				pcie.zpostage_type = 1;
				pcie.virtual_amount = submitProductsSkuDetailEntity.getVirtual_amount();
				pcie.is_virtual = TextUtils.isEmpty(merchandiseEntity.is_virtual) ? 0 :Integer.parseInt(merchandiseEntity.is_virtual );
				pcie.market_price = DoubleParser.parseDoubleSafe(submitProductsSkuDetailEntity.getMarket_price());
				pcie.sell_price = DoubleParser.parseDoubleSafe(submitProductsSkuDetailEntity.getSell_price());
				pcie.store_nums = Integer.parseInt(submitProductsSkuDetailEntity.getStore_nums());
				// Cost includes the tax kept in rate, which is 0 when the tax was waived.
				pcie.cost_price = DoubleParser.parseDoubleSafe(submitProductsSkuDetailEntity.getCost_price())+ rate;
				pcie.spec_array = submitProductsSkuDetailEntity.getSpec_array();
				pcie.zis_special_price = TextUtils.isEmpty(merchandiseEntity.zis_special_price) ? 0 :Integer.parseInt(merchandiseEntity.zis_special_price);
				pcie.zbegin_date = merchandiseEntity.zbegin_date;
				pcie.zend_date = merchandiseEntity.zend_date;
				pcie.xgnum=TextUtils.isEmpty(submitProductsSkuDetailEntity.getXgnum()) ? 0 :Integer.parseInt(submitProductsSkuDetailEntity.getXgnum());
				pcie.is_xg = TextUtils.isEmpty(merchandiseEntity.is_xg) ? 0 :Integer.parseInt(merchandiseEntity.is_xg);
				pcie.xg_begindate=merchandiseEntity.xg_begindate;
				pcie.xg_enddate=merchandiseEntity.xg_enddate;
				pcie.name=name;
				pcie.img=img;
				pcie.logo=vendor_logo;
				pcie.nick_name=vendor_name;
				pcie.product_postage=postage_amount;
				
				
				pcies.add(pcie);
				tve.ProductCartInfo = pcies;
				shoppingTrolley.add(tve);

				// A single trolley with one line, passed as Serializable, with istrolley false and
				// isglobal true.
				intent.putExtra("list", (Serializable) shoppingTrolley);
				intent.putExtra("istrolley", false);
				intent.putExtra("isglobal", true);
				startActivity(intent);
			}else{
				ToastUtil.showToast("请输入您需要购买的数目或类型");
				return;
			}
			
			
		} else {
			showDialog();
			return;
		}
	}

	// 选择sku规格，并生成默认的价格
	private void addsku(Activity activity, ArrayList<SkuNameEntity> SkuNameEntitylist, String s, int i, JSONObject priceObject) {
		try {
			View view = View.inflate(activity, R.layout.new_goodsbuy_item, null);
			TextView textView = (TextView) view.findViewById(R.id.new_goodsbuy_item_standard);
			FlowRadioGroup flowRadioGroup = (FlowRadioGroup) view.findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
			// The group name on the tag is what setSalesService compares with each product's
			// spec_list names.
			flowRadioGroup.setTag(s);
			for (int j = 0; j < SkuNameEntitylist.size(); j++) {
				final SkuNameEntity skuNameEntity = SkuNameEntitylist.get(j);
				RadioButton radio = (RadioButton) getLayoutInflater().inflate(R.layout.new_goodsbuy_item_item, null);
				// 按钮id从1开始
				radio.setId(j + 1);
				radio.setText(skuNameEntity.getSkuName());
				flowRadioGroup.addView(radio);
			}
			
			final int index = i;
			flowRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// setSalesService runs first and writes the matched product's unit price. When
					// the price key exists, the priceObject value below overwrites it.
					setSalesService();
					buyBtn.setEnabled(true);
					addButton.setEnabled(true);
					reduceBtn.setEnabled(true);
					buyBtn.setTextColor(getResources().getColor(R.color.white));
					buyBtn.setText(getResources().getString(R.string.pickshopping_sure));
					// Example: group 1 switches to option 3 while group 0 holds 1, giving the key
					// "13". Because getDataTask fills selects with "1", the key has every position
					// even before each group's listener has fired.
					selects[index] = String.valueOf(checkedId);
					StringBuffer sb = new StringBuffer();
					for (int j = 0; j < selects.length; j++) {
						sb.append(selects[j]);
					}
					final SkuNameEntity merchandiseSkuEntity = SkuNameEntitylist.get(checkedId - 1);
					skuNameEntityList2.put(index, merchandiseSkuEntity);
					
					if (priceObject.has(sb.toString())) {
						try {
							unit_priceTv.setText(priceObject.get(sb.toString()).toString());
							// Total = unit price × goodsNum; 12.5 × 4 gives 50 before formatting.
							String formatPrice = CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(unit_priceTv.getText().toString()) * goodsNum);
							total_priceTv.setText(formatPrice);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Once every group is chosen, the product is matched by spec string, stock
						// is checked, and the cap is set.
						if (skuNameEntityList2.size() == addskull.getChildCount()) {
							ArrayList<SkuNameEntity> skuNames = new ArrayList<SkuNameEntity>();
							StringBuffer skuNameString = new StringBuffer();
							for (int i = 0; i < skuNameEntityList2.size(); i++) {
								skuNames.add(skuNameEntityList2.get(i));
								skuNameString.append(skuNameEntityList2.get(i).getSkuName());
								if (i != skuNameEntityList2.size() - 1) {
									skuNameString.append(",");
								}
							}
							// 遍历所有商品的规格
							if (Productslist != null) {
								// 遍历所有
								for (int i = 0; i < Productslist.size(); i++) {
									String spec_array = Productslist.get(i).getSpec_array();
									if (skuNames.toString().equals(spec_array)) {
										currentProductsSkuDetailEntity = Productslist.get(i);
									
									
									if (Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums()) == 0) {
										buyBtn.setEnabled(false);
										addButton.setEnabled(false);
										reduceBtn.setEnabled(false);
										buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
										buyBtn.setText("商品已售罄");
										return ;
									}else {
										//是否需要计算当前购买数量
									    if (is_xg.equals("0")) {
									    	restrictions_numtv.setVisibility(View.GONE);
											restrictions_num=Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums());
									    }else {
									    	String my_currentTime = DateUtil.now();
											long  currentTimes = DateUtil.parseDateTime(my_currentTime);
											
											String my_endDate = merchandiseEntity.xg_enddate;
											long   endDate = DateUtil.parseDateTime(my_endDate);
											
											if (currentTimes > endDate) {
												   restrictions_numtv.setVisibility(View.GONE);
												   restrictions_num=Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums());
											}else {
												restrictions_num=Integer.parseInt(currentProductsSkuDetailEntity.getXgnum());
												if (restrictions_num==0) {
													   restrictions_numtv.setVisibility(View.GONE);
													   restrictions_num=Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums());
												}else {
												new QuotaNumTask().execute(currentProductsSkuDetailEntity.getProductid());
												}
										  }
									    }
									}
									
									
									// 特价
									String zis_special_price = merchandiseEntity.zis_special_price;
									// Outside the sale window the listener returns, leaving buy
									// disabled. Unlike DialogBuy, +/- stay enabled here.
									if (zis_special_price.equals("1")) {
										long currentTime = DateUtil.parseDateTime(DateUtil.now());
										String zbegin_date = merchandiseEntity.zbegin_date;
										if (currentTime < DateUtil.parseDateTime(zbegin_date)) {
											buyBtn.setEnabled(false);
											buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
											buyBtn.setText("特价活动即将开始");
											goos_buy_activity_hintTv.setVisibility(View.VISIBLE);
											goos_buy_activity_hintTv.setText("本商品将于"+zbegin_date+"开始售卖");
											return ;
										}else if (currentTime > DateUtil.parseDateTime(merchandiseEntity.zend_date)) {
											buyBtn.setEnabled(false);
											buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
											buyBtn.setText("特价活动已结束");
											return;
										}
									}else if (zis_special_price.equals("2")) {
										long currentTime = DateUtil.parseDateTime(DateUtil.now());
										String zbegin_date = merchandiseEntity.zbegin_date;
										if (currentTime < DateUtil.parseDateTime(zbegin_date)) {
											buyBtn.setEnabled(false);
											buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
											buyBtn.setText("促销活动即将开始");
											goos_buy_activity_hintTv.setVisibility(View.VISIBLE);
											goos_buy_activity_hintTv.setText("本商品将于"+zbegin_date+"开始售卖");
											return ;
										}else if (currentTime > DateUtil.parseDateTime(merchandiseEntity.zend_date)) {
											buyBtn.setEnabled(false);
											buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
											buyBtn.setText("促销活动已结束");
											return ;
										}
									}
									}
								}
								

								
								
							}
						}
					}else {
						// No price for this combination, so every action is disabled.
						buyBtn.setEnabled(false);
						addButton.setEnabled(false);
						reduceBtn.setEnabled(false);
						buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
						buyBtn.setText("暂无该产品规格");
					}

					// 计算私房钱
					if (!TextUtils.isEmpty(merchandiseEntity.is_virtual) && merchandiseEntity.is_virtual.equals("2")) {
						double d = DoubleParser.parseDoubleSafe(unit_priceTv.getText().toString()) * goodsNum ;
						if(d > userEntity.getAll_virtual_amount()){
							buyBtn.setEnabled(false);
							buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
							buyBtn.setText("私房钱不足");
						}
					}
					
				}
				
			});
			textView.setText(s+"：");
			addskull.addView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 加载售后服务
	 */
	private void setSalesService() {
		// Collects the group name (tag) and the checked value for each group that has a selection.
		// getChildAt(id - 1) relies on ids being 1-based positions.
		List<String> specs = new ArrayList<String>(); //规格是typename
		List<String> names = new ArrayList<String>(); //选中的具体值
		for(int i =0;i < addskull.getChildCount();i++){
			FlowRadioGroup flowRadioGroup =  (FlowRadioGroup) addskull.getChildAt(i).findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
			int checkedRadioButtonId = flowRadioGroup.getCheckedRadioButtonId();
			if(checkedRadioButtonId > 0){
				specs.add(flowRadioGroup.getTag().toString());
				
				String name = ((RadioButton)flowRadioGroup.getChildAt(flowRadioGroup.getCheckedRadioButtonId() - 1)).getText().toString();
				names.add(name);
			}
		}
		
		// Does nothing until every group has a selection.
		if(specs.size() < addskull.getChildCount())
			
			return;
		
		// Takes the first product that does not conflict. The whole search stops at the first
		// product without a spec_list.
		for(int i = 0;i< Productslist.size();i++){
			ProductsSkuDetailEntity pde = Productslist.get(i);
			if(pde.spec_list == null || pde.spec_list.size() == 0)
				break;
			
			boolean isequal = true;
			for(int j = 0;j < pde.spec_list.size();j++){
				// A position rules a product out only when its name equals the group name and the
				// value differs. Example: groups [color, size] = [red, L] against a product
				// [color:red, size:M] fail at size, while a position whose names differ is not
				// compared.
				if(specs.get(j).equals(pde.spec_list.get(j).name) && !names.get(j).equals(pde.spec_list.get(j).value)) {
					isequal = false;
					break;
				}
			}
			
			if(isequal){
				sellpolicy_ll.setVisibility(View.VISIBLE);
				sellPolicy.setText(pde.sales_service);
				postage_amount = pde.postage_amount;
				free_amount = pde.free_amount;
				postage_desc = pde.postage_desc;
				vendor_name=pde.vendor_name;
				vendor_logo=pde.vendor_logo;
				if(TextUtils.isEmpty(pde.prompt)){
					llyt_prompt.setVisibility(View.GONE);
				}else {
					llyt_prompt.setVisibility(View.VISIBLE);
				    bogal_show.setText(pde.prompt);
				}
				unit_priceTv.setText(AppUtils.formatDecimal(pde.getCost_price(), 2));
				rate_monery.setText(AppUtils.formatDecimal(pde.getRate_price(), 2));
				double cost = DoubleParser.parseDoubleSafe(pde.getCost_price());
				double rate = DoubleParser.parseDoubleSafe(pde.getRate_price());
				// Tax of 50 or less is left out of the total and shown struck through; above that
				// it is added. Example: cost 200 with tax 30 totals 200, and with tax 80 totals
				// 280.
				if (rate<=50) {
					this.rate=0;
					String formatPrice = CommonUtils.formatPrice(cost);
					goods_accountall.setText(formatPrice);
					llyt_rate_show.setVisibility(View.VISIBLE);
					rate_monery.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
				}else {
					this.rate=rate;
					String formatPrice = CommonUtils.formatPrice(cost + rate);
					goods_accountall.setText(formatPrice);
				}
				
				// The rebate row is shown only when is_gold is 1 and the product's gold price is
				// not "0".
				if (Integer.parseInt(merchandiseEntity.is_gold) == 1) {
					goos_buy_activit_gold.setVisibility(View.VISIBLE);
					if(pde.getGold_price().equals("0")){
						goos_buy_activit_gold.setVisibility(View.GONE);
					}else{
						virtual_gold.setText("返"+pde.getGold_price()+"元");
					}
				}else {
					goos_buy_activit_gold.setVisibility(View.GONE);
				}
				
				// Typing is disabled after a match. The +/- buttons still change the box through
				// setText, and buyNum's delayed runnables re-enable it.
				numEdt.setEnabled(false);
				return;
			}
			
		}
	}


	/**
	 * For each option in groups other than index, builds the selection that option would make and
	 * enables it only if some priceObject key agrees at every position that has a choice. A
	 * position whose value is -1 (no check in that group) matches anything. Keys are read one
	 * character per group, so this holds for option ids 1-9. An empty priceObject disables every
	 * option.
	 */
	private void validateExists(int index, JSONObject priceObject) {
		int[] radioButtonId = new int[addskull.getChildCount()];
		for (int i = 0; i < addskull.getChildCount(); i++) {
			if (i != index) {
				FlowRadioGroup flowRadioGroup = (FlowRadioGroup) addskull.getChildAt(i).findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
				for (int j = 0; j < flowRadioGroup.getChildCount(); j++) {
					RadioButton radioButton = (RadioButton) flowRadioGroup.getChildAt(j);
					// The same array is reused and overwritten for every option.
					int[] currentRadioValue = getCheckedRadioButtonIds(i, radioButton.getId(), radioButtonId);
					Iterator<String> keys = priceObject.keys();
					boolean contain = false;
					while (keys.hasNext()) {
						String next = keys.next();
						boolean match = true;
						for (int k = 0; k < currentRadioValue.length; k++) {
							if (currentRadioValue[k] != -1) {
								if (!String.valueOf(currentRadioValue[k]).equals(next.substring(k, k + 1))) {
									match = false;
									break;
								}
							}
						}
						contain = match;
						if (contain) {
							break;
						}
					}
					Logger.info(tag, GsonUtils.toJson2(currentRadioValue) + "/" + contain);
					radioButton.setEnabled(contain);
				}
			}

		}
	}

	/**
	 * Fills the array in place: buttonId at index, and each other group's current checked id (-1
	 * when none). Returns the same array.
	 */
	private int[] getCheckedRadioButtonIds(int index, int buttonId, int[] radioButtonId) {
		radioButtonId[index] = buttonId;
		for (int i = 0; i < addskull.getChildCount(); i++) {
			if (i != index) {
				FlowRadioGroup flowRadioGroup = (FlowRadioGroup) addskull.getChildAt(i).findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
				radioButtonId[i] = flowRadioGroup.getCheckedRadioButtonId();
			}
		}
		return radioButtonId;
	}

	// 获取数据异步执行完毕后的结果
	private void getDataTask(String result) {
		try {
			// Runs on the main thread. Controls are enabled first and then disabled again by any
			// later check that fails.
			LoadingDialogUtil.dismiss();
			// 进来的话，默认设置为可点击
			buyBtn.setEnabled(true);
			addButton.setEnabled(true);
			reduceBtn.setEnabled(true);
			JSONObject jsonObject = new JSONObject(result);
			// Only the "成功" message counts as success; any other message is shown as a toast.
			if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
				JSONObject dataJson = jsonObject.getJSONObject("Data");
				JSONObject goodJson  = dataJson.getJSONObject("good");
				GoodsEntity goodsEntity = null;
				try {
					goodsEntity = new GoodsEntity();
					goodid = goodJson.getString("goodid");
					goodsEntity.setGoods_id(goodJson.getString("goodid"));
					goodsEntity.setGoods_no(goodJson.getString("goods_no"));
					img = goodJson.getString("img");
					goodsEntity.setImgUrl(goodJson.getString("img"));
					name = goodJson.getString("name");
					goodsEntity.setName(goodJson.getString("name"));
					goodsEntity.setRate(goodJson.getString("rate"));
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			   // The rate is shown as a whole percentage: "0.1" × 100 gives "10".
			   taxation_show.setText(AppUtils.formatDecimal(DoubleParser.parseDoubleSafe(goodsEntity.getRate())*100+"", 0));

				// "show" is a JSON string that is parsed twice: here for the price table, and
				// below through Gson into ShowEntity for the spec groups.
				String show = null;
				try {
					show = dataJson.getString("show");
					JSONObject showJson = new JSONObject(show);
					priceObject = showJson.getJSONObject("price");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A product that fails to parse is skipped, because add is the last statement in
				// its try block.
				JSONArray productArray = dataJson.getJSONArray("products");
			  Productslist=new ArrayList<ProductsSkuDetailEntity>();
				
				for (int i = 0; i < productArray.length(); i++) {
					JSONObject productJson = new JSONObject(productArray.get(i).toString());
					ProductsSkuDetailEntity productsSkuDetailEntity = null;
					try {
						productsSkuDetailEntity = new ProductsSkuDetailEntity();
						productsSkuDetailEntity.setCost_price(productJson.getString("cost_price"));
						productsSkuDetailEntity.setMarket_price(productJson.getString("market_price"));
						productsSkuDetailEntity.setProductid(productJson.getString("id"));
						productsSkuDetailEntity.setProducts_no(productJson.getString("products_no"));
						productsSkuDetailEntity.setSell_price(productJson.getString("sell_price"));
						productsSkuDetailEntity.setVendor_id(productJson.getString("vendor_id"));
						productsSkuDetailEntity.setStore_nums(productJson.getString("store_nums"));
						productsSkuDetailEntity.setRate_price(productJson.getString("rate_price"));
						// xgnum is optional in the response.
						if (productJson.has("xgnum")) {
							productsSkuDetailEntity.setXgnum(productJson.getString("xgnum"));
						}
						productsSkuDetailEntity.setVirtual_amount(productJson.getDouble("virtual_amount"));
						productsSkuDetailEntity.sales_service = productJson.getString("sales_service");
						productsSkuDetailEntity.postage_amount = productJson.getDouble("postage_amount");
						productsSkuDetailEntity.free_amount = productJson.getDouble("free_amount");
						productsSkuDetailEntity.postage_desc = productJson.getString("postage_desc");
						productsSkuDetailEntity.vendor_name = productJson.getString("vendor_name");
						productsSkuDetailEntity.vendor_logo = productJson.getString("vendor_logo");
						productsSkuDetailEntity.prompt=productJson.getString("prompt");
						String spec_array = productJson.getString("spec_array");
						// spec_list keeps name/value pairs for setSalesService, while spec_array
						// keeps only the values, as a string, for matching the selection.
						productsSkuDetailEntity.spec_list = (List<SkuTypeEntity>) GsonUtils.fromJson2(spec_array, new TypeToken<List<SkuTypeEntity>>() {}.getType());
						JSONArray skuArray = new JSONArray(spec_array);
						ArrayList<SkuNameEntity> skuNameEntitys = new ArrayList<SkuNameEntity>();
						for (int j = 0; j < skuArray.length(); j++) {
							SkuNameEntity skuNameEntity = null;
							JSONObject skuJson = new JSONObject(skuArray.get(j).toString());
							try {
								skuNameEntity = new SkuNameEntity();
								skuNameEntity.setSkuName(skuJson.getString("value"));
								skuNameEntitys.add(skuNameEntity);
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						productsSkuDetailEntity.setSpec_array(skuNameEntitys.toString());
						productsSkuDetailEntity.setStore_nums(productJson.getString("store_nums"));
						Productslist.add(productsSkuDetailEntity);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				ShowEntity showEntity = GsonUtils.fromJson3(show, ShowEntity.class);
				// One entry per spec group, defaulted to "1" to match the first option checked
				// below.
				selects = new String[showEntity.spec.size()];
				for (int j = 0; j < showEntity.spec.size(); j++) {
					this.selects[j] = "1";
					ShowEntity.SpecEntity specEntity = showEntity.spec.get(j);
					String s = specEntity.name;
					ArrayList<SkuNameEntity> SkuNameEntitylist = new ArrayList<SkuNameEntity>();
					for (int i = 0; i < specEntity.value.size(); i++) {
						final SkuNameEntity skuNameEntity;
						try {
							skuNameEntity = new SkuNameEntity();
							skuNameEntity.setSkuName(specEntity.value.get(i));
							SkuNameEntitylist.add(skuNameEntity);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Group index j ties the row's position in addskull to the key in
					// skuNameEntityList2.
					addsku(this, SkuNameEntitylist, s, j, priceObject);
				}

				// 每种规格默认选中第一项
				StringBuffer selectString = new StringBuffer();
				for (int j = 0; j < showEntity.spec.size(); j++) {
					FlowRadioGroup flowRadioGroup = (FlowRadioGroup) addskull.getChildAt(j).findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
					// Each check() runs that group's listener immediately. After the last group,
					// skuNameEntityList2 is full and currentProductsSkuDetailEntity is set if a
					// product matched. selectString becomes "1" repeated once per group.
					flowRadioGroup.check(flowRadioGroup.getChildAt(0).getId());
					selectString.append("1");
				}

				if (priceObject.has(selectString.toString())) {
					buyBtn.setEnabled(true);
					buyBtn.setTextColor(getResources().getColor(R.color.white));
					buyBtn.setText(getResources().getString(R.string.pickshopping_sure));
					// The first entry in the list is used only when the check() calls above
					// matched no product.
					if (currentProductsSkuDetailEntity == null) {
						currentProductsSkuDetailEntity = Productslist.get(0);
					}
					if (Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums()) == 0) {
						buyBtn.setEnabled(false);
						addButton.setEnabled(false);
						reduceBtn.setEnabled(false);
						buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
						buyBtn.setText("商品已售罄");
						return;
					}else {
								// Here the sale window is checked before the cap, the reverse of
								// the listener's order. A closed window returns before
								// restrictions_num is set.
								String zis_special_price = merchandiseEntity.zis_special_price;
								if (zis_special_price.equals("1")) {
									long currentTime = DateUtil.parseDateTime(DateUtil.now());
									String zbegin_date = merchandiseEntity.zbegin_date;
									if (currentTime < DateUtil.parseDateTime(zbegin_date)) {
										buyBtn.setEnabled(false);
										buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
										buyBtn.setText("特价活动即将开始");
										goos_buy_activity_hintTv.setVisibility(View.VISIBLE);
										goos_buy_activity_hintTv.setText("本商品将于"+zbegin_date+"开始售卖");
										return;
									}else if (currentTime > DateUtil.parseDateTime(merchandiseEntity.zend_date)) {
										buyBtn.setEnabled(false);
										buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
										buyBtn.setText("特价活动已结束");
										return;
									}
								}else if (zis_special_price.equals("2")) {
									long currentTime = DateUtil.parseDateTime(DateUtil.now());
									String zbegin_date = merchandiseEntity.zbegin_date;
									if (currentTime < DateUtil.parseDateTime(zbegin_date)) {
										buyBtn.setEnabled(false);
										buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
										buyBtn.setText("促销活动即将开始");
										goos_buy_activity_hintTv.setVisibility(View.VISIBLE);
										goos_buy_activity_hintTv.setText("本商品将于"+zbegin_date+"开始售卖");
										return;
									}else if (currentTime > DateUtil.parseDateTime(merchandiseEntity.zend_date)) {
										buyBtn.setEnabled(false);
										buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
										buyBtn.setText("促销活动已结束");
										return;
									}
								}
						
										//是否需要计算当前购买数量
									    if (is_xg.equals("0")) {
									    	restrictions_numtv.setVisibility(View.GONE);
											restrictions_num=Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums());
									    }else {
									    	String my_currentTime = DateUtil.now();
											long  currentTimes = DateUtil.parseDateTime(my_currentTime);
											
											String my_endDate = merchandiseEntity.xg_enddate;
											long   endDate = DateUtil.parseDateTime(my_endDate);
											
											if (currentTimes > endDate) {
												   restrictions_numtv.setVisibility(View.GONE);
												   restrictions_num=Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums());
											}else {
												restrictions_num=Integer.parseInt(currentProductsSkuDetailEntity.getXgnum());
												if (restrictions_num==0) {
													   restrictions_numtv.setVisibility(View.GONE);
													   restrictions_num=Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums());
												}else {
													new QuotaNumTask().execute(currentProductsSkuDetailEntity.getProductid());
												}
										  }
									    }
					}
				}else{
					// No price exists for the first-option combination.
					buyBtn.setEnabled(false);
					buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
					buyBtn.setText("暂无该产品规格");
				}
				// 计算私房钱
				if (!TextUtils.isEmpty(merchandiseEntity.is_virtual) && merchandiseEntity.is_virtual.equals("2")) {
					double d=DoubleParser.parseDoubleSafe(unit_priceTv.getText().toString())*goodsNum;
					if (d>userEntity.getAll_virtual_amount()) {
						buyBtn.setEnabled(false);
						buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
						buyBtn.setText("私房钱不足");	
					}
				}

			} else if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")) {
				showToast(jsonObject.getString("Message"));
			} else {
				showToast(jsonObject.getString("Message"));
			}
		} catch (Exception e) {
			// Parse and lookup failures are printed, and the page keeps whatever state it reached.
			e.printStackTrace();
		}
	}
	// 请求接口获取数据
	public class GoodsSellerTask extends AsyncTask<Integer, Void, String> {
		@Override
		protected String doInBackground(Integer... params) {
			String responString = null;
			try {
				boolean isWifiConnected = AppUtils.isWifiConnected();
				boolean hasNetwork = AppUtils.isNetworkConnected();
				if (isWifiConnected || hasNetwork) {
					JSONObject object2 = new JSONObject();
					object2.put("goodAction", "get_goodseller_info");
					object2.put("goodid", merchandiseEntity.good_id);
					object2.put("seller_id", userEntity.getSeller_id());
					responString = SoapClient.requestSoap(object2.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl);
				}else{
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responString;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread, so getDataTask can update views.
			getDataTask(result);
		}
	}
	@Override
	public void onClick(View v) {
		// Back closes the page; the header opens the detail page with the same buyer, goods and
		// url.
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		
		case R.id.goos_buy_activity_introduce_rl:
			Intent intent1 = new Intent(this, PickShoppingPutawayDetailActivity.class);
			intent1.putExtra("UserEntity", userEntity);
			intent1.putExtra("MerchandiseEntity", merchandiseEntity);
			intent1.putExtra("producturl", url);
			this.startActivity(intent1);
			break;
			
		default:
			break;
		}
	}
	
	// 查询当前用户已购买的限购数量
	public class QuotaNumTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String responString = null;
			try {
				boolean isWifiConnected = AppUtils.isWifiConnected();
				boolean hasNetwork = AppUtils.isNetworkConnected();
				if (isWifiConnected || hasNetwork) {
					JSONObject object2 = new JSONObject();
					object2.put("goodAction", "get_quota_num");
					object2.put("goods_id", merchandiseEntity.good_id);
					object2.put("products_id", params[0]);
					object2.put("user_id", userEntity.getSeller_id());
					object2.put("user_type","0");
					responString = SoapClient.requestSoap(object2.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl);
				}else{
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responString;
		}

		@Override
		protected void onPostExecute(String result) {
			getCurrentBuyNumTask(result);
		}
	}
	
	/**
	 * Remaining cap = xgnum - bought: xgnum 5 with 2 bought leaves 3. A blank Data counts as 0
	 * bought. The label still shows the full xgnum. It reads currentProductsSkuDetailEntity when
	 * the response arrives, not when the request was sent.
	 */
	private void getCurrentBuyNumTask(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
				String data = jsonObject.getString("Data");
				if(!TextUtils.isEmpty(data)){
					currentBuyNum= Integer.parseInt(data);
				}else{
				   currentBuyNum=0;
				}
				restrictions_num=Integer.parseInt(currentProductsSkuDetailEntity.getXgnum())-currentBuyNum;
				restrictions_numtv.setVisibility(View.VISIBLE);
				restrictions_numtv.setText("(每人限购"+Integer.parseInt(currentProductsSkuDetailEntity.getXgnum())+"台)");
				if(restrictions_num==0){
		    				buyBtn.setEnabled(false);
		    				addButton.setEnabled(false);
		    				reduceBtn.setEnabled(false);
		    				buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
		    				buyBtn.setText("您已购"+currentBuyNum+"台");
				}
			}else if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")) {
				showToast(jsonObject.getString("Message"));
			} else{
				showToast(jsonObject.getString("Message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 输入框购买数量
	 * @param number
	 */
	private void buyNum(String number) {
		
		// 当前sku类型的数量 和 产品种类的数量是否相等 如果不等的话，提示去选择规格
		if (skuNameEntityList2.size() != addskull.getChildCount()) {
			showDialog();
			// Resets the box when specs are incomplete. The setText re-enters here, finds the text
			// equal to goodsNum, and stops without another setText.
			if(TextUtils.isEmpty(number)||Integer.parseInt(number)!=goodsNum){
				numEdt.setText(String.valueOf(goodsNum));
				numEdt.setSelection(String.valueOf(goodsNum).length());
			}
			return;
		}else {
			
			// Re-enables buy on each edit; the virtual-balance check below may disable it again.
			buyBtn.setEnabled(true);
			buyBtn.setTextColor(getResources().getColor(R.color.white));
			buyBtn.setText(getResources().getString(R.string.pickshopping_sure));
			
			// An empty box gives quantity 0 and a zero total, which DialogBuy rejects.
			if (TextUtils.isEmpty(numEdt.getText().toString())) {
				goodsNum = 0;
				// 总价清零
				total_priceTv.setText("0.00");
			} else {
				goodsNum = Integer.parseInt(numEdt.getText().toString());
				// 获取限购数量 restrictions_num 与输入的数量goodsNum比较
				if (goodsNum>restrictions_num) {
					
					if(is_xg.equals("1")&&!currentProductsSkuDetailEntity.getXgnum().equals("0")){
						if (currentBuyNum==0) {
							ToastUtil.showToast("数量超出限购范围");
						}else {
							ToastUtil.showToast("您已购买"+currentBuyNum+",数量超出限购范围");
						}
					}else {
						ToastUtil.showToast("数量超出范围,请重新输入");
					}
					
					goodsNum =beforeNum;
					numEdt.setText(String.valueOf(goodsNum));
					numEdt.setSelection(String.valueOf(goodsNum).length());
					numEdt.setEnabled(false);
					addButton.setEnabled(false);
					
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							numEdt.setEnabled(true);
							addButton.setEnabled(true);
						}
					}, 2000);
					
					return;
					
				}else if(goodsNum>999) {
					goodsNum = 999;
					numEdt.setText(String.valueOf(goodsNum));
					numEdt.setSelection(String.valueOf(goodsNum).length());
					ToastUtil.showToast("您选择的数目过大,请重新输入");
					numEdt.setEnabled(false);
					addButton.setEnabled(false);
					
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							numEdt.setEnabled(true);
							addButton.setEnabled(true);
						}
					}, 2000);
					
					
					return;
				}
					
				// 修改了数量后，刷新总价和税费
				String defaultPrice1 = currentProductsSkuDetailEntity.getCost_price();
				if (!TextUtils.isEmpty(defaultPrice1) && !"".equals(defaultPrice1)) {
					// Drops a leading ¥ before parsing.
					defaultPrice1 = defaultPrice1.indexOf("¥") == 0 ? defaultPrice1.substring(1) : defaultPrice1;
					double pricea = DoubleParser.parseDoubleSafe(defaultPrice1);
					String formatPrice = CommonUtils.formatPrice(pricea * goodsNum);
					total_priceTv.setText(formatPrice);
					// 计算私房钱
					if (!TextUtils.isEmpty(merchandiseEntity.is_virtual) && merchandiseEntity.is_virtual.equals("2")) {
						double d=pricea*goodsNum;
						if (d>userEntity.getAll_virtual_amount()) {
							buyBtn.setEnabled(false);
							buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
							buyBtn.setText("私房钱不足");	
						}
					}
					// 商品的税费
					String formatPrice2 = CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(currentProductsSkuDetailEntity
							.getRate_price())* goodsNum);
							rate_monery.setText(formatPrice2);
							double pricea2 =  DoubleParser.parseDoubleSafe(formatPrice);
							double rateprice =	DoubleParser.parseDoubleSafe(formatPrice2);
							if (rateprice<=50) {
								String formatPrice3 = CommonUtils.formatPrice(pricea2);
									goods_accountall.setText(formatPrice3);
									llyt_rate_show.setVisibility(View.VISIBLE);
									rate_monery.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
							}else {
									llyt_rate_show.setVisibility(View.GONE);
									// setFlags replaces all paint flags, which removes the
									// strike-through.
									rate_monery.getPaint().setFlags(Paint.SUBPIXEL_TEXT_FLAG);
									String formatPrice3 = CommonUtils.formatPrice(pricea2 + rateprice);
									goods_accountall.setText(formatPrice3);
							}
				} else {
					ToastUtil.showToast("数据错误");
					return;
				}
			}
		}
	}
	/**
	 * 私房钱商品的弹窗
	 */
	private void popuWindowDialog() {
		// Full-screen focusable popup. Cancel only dismisses it; the get button runs DialogBuy,
		// shows a toast, then dismisses. order_submit serves only as the anchor view for showing
		// it.
		LayoutInflater inflater1 = getLayoutInflater();
		LinearLayout llyt = (LinearLayout) inflater1.inflate(R.layout.popup_yp, null);
		popupWindow = new PopupWindow(llyt, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
		ImageView cacel= (ImageView) llyt.findViewById(R.id.yp_cancel);
		ImageView get= (ImageView) llyt.findViewById(R.id.popup_yp_get);
		cacel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
        get.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogBuy();
				showToast("已领取由票");
				popupWindow.dismiss();
			}
		});
        popupWindow.showAtLocation((View) findViewById(R.id.order_submit),Gravity.CENTER, 0, 0);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}
}
