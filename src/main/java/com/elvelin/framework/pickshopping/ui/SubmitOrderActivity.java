/*
 * Builds the order-confirmation screen for the goods passed in through the launching intent and
 * submits the order. Background AsyncTasks call SOAP services to load the user's addresses, the
 * freight for the chosen delivery mode, the coupon, gold-ticket, red-envelope and private-money
 * balances, the pickup points and the invoice options, and their onPostExecute callbacks update
 * the views on the main thread. The amount in reality_pay is the base of freight plus goods total,
 * plus tax when it exceeds 50. The payable text shown is that base minus couponPrice, goldPrice,
 * red_envelope and private_envelope, and each discount handler recomputes it from these shared
 * fields. On submit the order, goods and pay parts go out as one JSON request, and a successful
 * reply opens PayActivity.
 */
package com.elvelin.framework.pickshopping.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.goldticket.activity.PickGoldTicketActivity;
import com.elvelin.framework.goldticket.activity.entity.GoldTicketParamEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.util.LoadingDialogUtil;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.pickshopping.adapter.SubmitOrderAdapter;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.entity.GoodsTrolleyEntity;
import com.elvelin.framework.pickshopping.entity.InvoiceEntity2;
import com.elvelin.framework.pickshopping.entity.PickupAddressEntity;
import com.elvelin.framework.pickshopping.entity.ShoppingTrolleyEntity;
import com.elvelin.framework.pickshopping.ui.v2.AddressListActivity;
import com.elvelin.framework.pickshopping.ui.v2.AddressSaveActivity;
import com.elvelin.framework.pickshopping.ui.v2.entity.CouponEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.pickshopping.util.DateUtil;
import com.elvelin.framework.service.SellerBasicInfoService;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.ListViewMeasurer;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.widget.FixedListView;
import com.elvelin.framework.widget.UISwitchButton;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unchecked warnings are suppressed for the casts of serializable intent extras to generic lists
 * such as ArrayList<GoodsTrolleyEntity> and List<GoldTicketParamEntity>.
 */
@SuppressWarnings("unchecked")
public class SubmitOrderActivity extends SuperActivity implements View.OnClickListener {
	private String tag = getClass().getSimpleName();
	LinearLayout no_addressLayout, addressLayout, invoice_ll, addred_envelopell, private_addll,private_amount_layout;
	/**
	 * Gold tickets picked in PickGoldTicketActivity and returned under request code 801. resetGold
	 * sets it to null, and SubmitOrderTask then leaves out the golden_ticket array.
	 */
	List<GoldTicketParamEntity> goldList;
	RelativeLayout dispatching_expressrl;
	LinearLayout invoice_rl;
	LinearLayout addmyself_takegoodsLayout;
	TextView no_addressTv, private_amount_hint;
	TextView receiverTv, phoneTv, adressTv, red_envelopePriceTv, couponTv, private_envelope_ll_tv, private_amountTv,couponNumTv, red_envelope_ll_tv, coupon_ll_tv,goldTv, goldNumTv, gold_ll_tv;
	TextView addresseeTv, paperTv, freight_ratesTv, addressTv;
	TextView dispatchingphoneTv, reality_payTv, totalPriceTv, reality_pay_detailTv,submit_shuifei_rates;
	EditText  invoice_titleEv;
	UISwitchButton mySelfSwitchButton,red_envelope_MySelfSwitchButton,private_MySelfSwitchButton;
	LinearLayout red_envelope_ll, main_gold_ll,coupon_ll, gold_ll, private_envelope_ll,submit_shuifei;
	EditText postscriptEv;
	Button submitBtn;
	// 普通发票类型布局
	RadioButton detailRbtn, consumptive_materialRbtn, officeRbtn, pc_ComponentsRbtn;
	RadioGroup invoiceRadioGroup;
	FixedListView fixedListView;
	SubmitOrderAdapter submitOrderAdapter;
	Button dispatching_expressBtn, dispatching_myself_takegoodsBtn;
	Spinner spinner;
	// 可用优惠券数量
	int couponNum;
	//可用金券数量
	int goldNum;
	/**
	 * red_envelope is the red-envelope balance applied to this order. currentReality_pay is the
	 * payable amount captured when a balance switch is toggled, before that balance is taken off.
	 * couponPrice is the chosen coupon's amount, or 0 with none.
	 */
	double red_envelope, currentReality_pay, couponPrice;
	/**
	 * Sum of the selected gold tickets' amounts. When that sum exceeds reality_pay,
	 * onActivityResult caps it at reality_pay.
	 */
	double goldPrice;
	/**
	 * Red-envelope balance read from new_balance. It stays 0 when the balance reply has no data,
	 * and the switch listener then refuses to apply it.
	 */
	double availableRed_envelope;
	/**
	 * private_envelope is the private money applied to this order. availableprivate_envelope is
	 * the balance read from the virtual_amount key of the balance reply.
	 */
	double private_envelope,availableprivate_envelope;
	/**
	 * Goods total minus total cost, sent as zorder_profits.
	 */
	double totalprofits;
	/**
	 * Accumulated once in initView as cost price times quantity over all goods, and sent as
	 * zgoods_cost_amount.
	 */
	double totalCostPrice = 0;
	/**
	 * Built by SubmitOrderTask from the chosen address and passed to PayActivity after a
	 * successful submit.
	 */
	AddressEntity addressEntity;
	CouponEntity couponEntity;
	/**
	 * reality_pay holds the formatted base amount (freight + goods total, + tax over 50).
	 * order_pay is the payable text read from reality_payTv at submit time. It is sent as
	 * order_amount and handed to PayActivity as totalPrice. is_virtual is "1", "2" or "" and
	 * decides how private money may be used.
	 */
	String addressID, reality_pay, order_pay, invoice_content = "", is_virtual, card_no;
	/**
	 * Index 0, 1 and 2 hold the province, city and area names of the current address. Together
	 * with detailAddress they make up the address text.
	 */
	String[] citystrings = new String[3];
	/**
	 * Province, city and area codes of the current address, in the same order. TakeselfAddressTask
	 * sends them to query pickup points, and SubmitOrderTask parses them back to ints.
	 */
	String[] citycodes = new String[3];
	UserEntity userEntity;
	/**
	 * invoice is the "0"/"1" flag sent to the server. real_freight is the formatted freight, or
	 * "0.00" when shipping is free. detailAddress is the street part of the address, without
	 * region names.
	 */
	String invoice_title = "", invoice_type = "", invoice = "", real_freight, detailAddress;
	/**
	 * Read from a double extra and 0 when the extra is absent. It caps the private money accepted
	 * when is_virtual is "1".
	 */
	double virtual_amount;// 当前商品最高可使用的私房钱金额
	ArrayList<InvoiceEntity2> invoiceEntities;
	String coupon_id;
	ArrayList<AddressEntity> addressEntitylist;
	ArrayList<GoodsTrolleyEntity> goodsTrolleyEntities;
	/**
	 * Vendor_id "1" shows the delivery-mode and invoice sections. order_takeself is "0" for
	 * express, or the id of the pickup point picked in the spinner.
	 */
	String order_distribution, Vendor_id, order_takeself;
	ArrayList<PickupAddressEntity> dispatchingMyselfTakegoodsEntities;
	/**
	 * Set in initView when any item's zis_special_price is "1" (special) or "2" (promotion).
	 * Either flag makes the coupon row unusable in addlistener.
	 */
	boolean is_special_price = false;
	boolean is_promotion_price = false;
	/**
	 * Set during submitOrder when such an item's end date has passed. They are cleared again right
	 * after the toast, so the next tap checks afresh.
	 */
	boolean is_special_price_date = false, is_promotion_date = false;
	/**
	 * totalPrice is the goods total formatted from the "totalprice" extra. istrolley equal to
	 * "istrolleytrue" makes a successful submit broadcast the ordered goods. GlobalStr is the
	 * "isGlobal" preference, and when it is "true" an ID card number is required.
	 */
	String totalPrice = "", istrolley, GlobalStr;
	/**
	 * Tax extra "rate_all". When it is null the tax row is hidden and no tax is added to
	 * reality_pay.
	 */
	String rate_all = null;
	/**
	 * getData has to run before initView, because initView loops over goodsTrolleyEntities and
	 * reads Vendor_id. The AddressTask started in getData touches views only in onPostExecute on
	 * the main thread, which comes after onCreate has returned and initView has found them. The
	 * four controls disabled at the end stay off until the balance reply enables them by count.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_order_new_activity);
		Toolbar tb= (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(tb);
		getSupportActionBar().show();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View v=getLayoutInflater().inflate(R.layout.actionbar_view,null);
		getSupportActionBar().setCustomView(v, params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		((View)findViewById(R.id.actionbar_back)).setOnClickListener(this);
		((TextView)findViewById(R.id.actionbar_title)).setText(R.string.order_submit);
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.selberix.b2bapp.ACTION_GET_CLOSEPAGE");
		// Paired with unregisterReceiver in onDestroy. The close-page broadcast lets other screens
		// finish this one.
		registerReceiver(receiver, intentfilter);
		getData();
		initView();
		addlistener();
		// Needs private_amount_layout and the switches that initView looks up, so it comes after
		// initView.
		setIs_virtual();
		couponTv.setEnabled(false);
		red_envelope_MySelfSwitchButton.setEnabled(false);
		private_MySelfSwitchButton.setEnabled(false);
		goldTv.setEnabled(false);
		
	}

	/**
	 * Finishes this screen when the close-page broadcast arrives. Intents with another action are
	 * ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			if (action.equals("com.selberix.b2bapp.ACTION_GET_CLOSEPAGE")) {
				finish();
			}
		};
	};

	/**
	 * Applies the private-money mode. With "2" the private row and hint show, coupon and red
	 * envelope are turned off, and the private switch is on. With "1" the row shows without the
	 * hint. Anything else hides the row and disables the switch. getRedEnvelopeTask calls this
	 * after enabling switches by balance, so the mode wins. For example, with is_virtual "" a
	 * private balance of 30 first enables the switch, and this call disables it again.
	 */
	private void setIs_virtual(){
		if(!TextUtils.isEmpty(is_virtual) && is_virtual.equals("2")){
			private_amount_layout.setVisibility(View.VISIBLE);
			private_amount_hint.setVisibility(View.VISIBLE);
			couponTv.setEnabled(false);
			red_envelope_MySelfSwitchButton.setEnabled(false);
			private_MySelfSwitchButton.setEnabled(true);
		}
		else if(!TextUtils.isEmpty(is_virtual) && is_virtual.equals("1")){
			private_amount_layout.setVisibility(View.VISIBLE);
			private_amount_hint.setVisibility(View.GONE);
			private_MySelfSwitchButton.setEnabled(true);
		}
		else{
			private_amount_layout.setVisibility(View.GONE);
			private_amount_hint.setVisibility(View.GONE);
			private_MySelfSwitchButton.setEnabled(false);
		}
	}
	
	/**
	 * Reads the order inputs from the intent extras, so getExtras() must not be null. The total
	 * price is parsed leniently through DoubleParser and formatted, and the two optional extras
	 * fall back to "" and 0.
	 */
	private void getData() {
		goodsTrolleyEntities = new ArrayList<GoodsTrolleyEntity>();
		Intent intent = getIntent();
		goodsTrolleyEntities = (ArrayList<GoodsTrolleyEntity>) intent.getExtras().getSerializable("goodsTrolleyEntities");
		userEntity = (UserEntity) intent.getExtras().getSerializable("UserEntity");
		double d = DoubleParser.parseDoubleSafe(intent.getExtras().getString("totalprice"));
		totalPrice = CommonUtils.formatPrice(d);
		Vendor_id = intent.getExtras().getString("vendor_id");
		istrolley = intent.getExtras().getString("istrolley");
		is_virtual = intent.hasExtra("is_virtual")? intent.getStringExtra("is_virtual"):"";
		virtual_amount = intent.hasExtra("virtual_amount")? intent.getDoubleExtra("virtual_amount", 0):0.00;

		// 获取用户默认地址
		try {
			// Loads the user's saved addresses in the background. onAddressesLoaded dismisses the
			// loading dialog and enables submitting.
			new AddressTask().execute(new Integer[0]);
			LoadingDialogUtil.show(SubmitOrderActivity.this,"正在加载，请稍候...");
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Looks up every view, sets the default delivery mode, starts the freight and balance
	 * requests, and fills the goods list. It also computes the cost and profit totals and the tax
	 * row.
	 */
	private void initView() {
		LoadingDialogUtil.show(this, "正在加载请稍候...");
		no_addressLayout = (LinearLayout) this.findViewById(R.id.submit_order_activity_no_addressee_ll);
		no_addressTv = (TextView) this.findViewById(R.id.submit_order_activity_no_addressee);

		addressLayout = (LinearLayout) this.findViewById(R.id.submit_order_activity_addressee_ll);
		receiverTv = (TextView) this.findViewById(R.id.submit_order_activity_addressee_name);
		phoneTv = (TextView) this.findViewById(R.id.submit_order_activity_addressee_phone);
		adressTv = (TextView) this.findViewById(R.id.submit_order_activity_address);
		postscriptEv = (EditText) this.findViewById(R.id.submit_order_activity_postscriptEv);
		addresseeTv = (TextView) this.findViewById(R.id.submit_order_activity_addressee_ashnexTv);

		// 提货方式部分
		dispatching_expressrl = (RelativeLayout) this.findViewById(R.id.submit_order_activity_dispatching_rl);
		dispatching_expressBtn = (Button) this.findViewById(R.id.submit_order_activity_dispatching_expressBtn);
		dispatching_myself_takegoodsBtn = (Button) this.findViewById(R.id.submit_order_activity_dispatching_myself_takegoodsBtn);
		addmyself_takegoodsLayout = (LinearLayout) this.findViewById(R.id.submit_order_activity_dispatching_myself_takegoods_ll);
		// Default mode is express with no pickup point. LogisticsTask fetches the freight for
		// distribution "1" so that reality_pay gets its first value.
		order_takeself = "0";
		addmyself_takegoodsLayout.removeAllViews();
		addmyself_takegoodsLayout.setVisibility(View.GONE);
		// 默认是快递方式（distribution=1，自提=3；takeself为选中自提点的id号）
		order_distribution = "1";
		new LogisticsTask().execute(new Integer[0]);
		dispatching_expressBtn.setTextColor(getResources().getColor(R.color.red));
		dispatching_myself_takegoodsBtn.setTextColor((getResources().getColor(R.color.order_item_textSize)));
		dispatching_expressBtn.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
		dispatching_myself_takegoodsBtn.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);

		// 是否用发票内容
		invoice_rl = (LinearLayout) this.findViewById(R.id.submit_order_activity_invoice_rl);
		mySelfSwitchButton = (UISwitchButton) this.findViewById(R.id.submit_order_activity_invoice_MySelfSwitchButton);
		mySelfSwitchButton.setChecked(false);
		invoice_ll = (LinearLayout) this.findViewById(R.id.submit_order_activity_invoice_addll);
		
		// Both branches leave invoice at "0". Only vendor "1" shows the delivery-mode and invoice
		// rows.
		if("1".equals(Vendor_id)){
			invoice = "0";
			dispatching_expressrl.setVisibility(View.VISIBLE);
			invoice_rl.setVisibility(View.VISIBLE);
		}else{
			invoice = "0";
			dispatching_expressrl.setVisibility(View.GONE);
			invoice_rl.setVisibility(View.GONE);
		}

		couponTv = (TextView) this.findViewById(R.id.submit_order_activity_coupon_use);
		couponNumTv = (TextView) this.findViewById(R.id.submit_order_activity_coupon_useNum);
		coupon_ll = (LinearLayout) this.findViewById(R.id.submit_order_activity_pay_coupon_rl);
		coupon_ll_tv = (TextView) this.findViewById(R.id.submit_order_activity_pay_coupon);
		coupon_id = "";
		couponTv.setEnabled(false);

		main_gold_ll = (LinearLayout) this.findViewById(R.id.submit_order_activity_gold_rl);
		goldTv = (TextView) this.findViewById(R.id.submit_order_activity_gold_use);
		goldNumTv = (TextView) this.findViewById(R.id.submit_order_activity_gold_useNum);
		gold_ll = (LinearLayout) this.findViewById(R.id.submit_order_activity_pay_gold_rl);
		gold_ll_tv = (TextView) this.findViewById(R.id.submit_order_activity_pay_gold);
		main_gold_ll.setVisibility(View.VISIBLE);
		
		
		red_envelope_MySelfSwitchButton = (UISwitchButton) this.findViewById(R.id.submit_order_activity_red_envelope_MySelfSwitchButton);
		addred_envelopell = (LinearLayout) this.findViewById(R.id.submit_order_activity_red_envelope_addll);
		red_envelope_MySelfSwitchButton.setChecked(false);
		red_envelope_MySelfSwitchButton.setEnabled(false);
		red_envelope = 0;
		availableRed_envelope = 0;
		red_envelopePriceTv = (TextView) this.findViewById(R.id.submit_order_activity_red_envelope_amount);
		red_envelope_ll = (LinearLayout) this.findViewById(R.id.submit_order_activity_pay_red_envelope_rl);
		red_envelope_ll_tv = (TextView) this.findViewById(R.id.submit_order_activity_pay_red_envelope);
		
		private_amount_layout = (LinearLayout) this.findViewById(R.id.submit_order_activity_private_rl);
		private_MySelfSwitchButton = (UISwitchButton) this.findViewById(R.id.submit_order_activity_private_MySelfSwitchButton);
		private_addll = (LinearLayout) this.findViewById(R.id.submit_order_activity_private_addll);
		private_MySelfSwitchButton.setChecked(false);
		private_MySelfSwitchButton.setEnabled(false);
		private_envelope = 0;
		availableprivate_envelope = 0;
		private_amountTv = (TextView) this.findViewById(R.id.submit_order_activity_private_amount);
		private_amount_hint = (TextView) this.findViewById(R.id.submit_order_activity_private_amount_hint);
		private_envelope_ll = (LinearLayout) this.findViewById(R.id.submit_order_activity_pay_private_envelope_rl);
		private_envelope_ll_tv = (TextView) this.findViewById(R.id.submit_order_activity_pay_private_envelope);
		

		// One request returns the coupon count, red-envelope balance, private money and
		// gold-ticket count. getRedEnvelopeTask uses them to enable the matching controls.
		new RedEnvelopeTask().execute(new Integer[0]);

		submitOrderAdapter = new SubmitOrderAdapter(getApplicationContext());
		fixedListView = (FixedListView) this.findViewById(R.id.submit_order_activity_goods_listView);
		new ListViewMeasurer().setListViewHeightBasedOnChildren(fixedListView);
		fixedListView.setAdapter(submitOrderAdapter);

		totalPriceTv = (TextView) this.findViewById(R.id.submit_order_activity_pay_totalprice);
		freight_ratesTv = (TextView) this.findViewById(R.id.submit_order_activity_pay_freight_rates);
		reality_payTv = (TextView) this.findViewById(R.id.submit_order_activity_pay_reality_pay);
		submitBtn = (Button) this.findViewById(R.id.submit_order_activity_pay_reality_submitBtn);
		// Submitting stays off until the address request returns, because submitOrder needs the
		// address fields that reply fills in.
		submitBtn.setEnabled(false);
		// Colors only the last character of the payable label with the orange-red span.
		String sub=((TextView)this.findViewById(R.id.submit_order_activity_pay_reality_payTv)).getText().toString();
		if(!TextUtils.isEmpty(sub)){
			SpannableString ss = new SpannableString(sub);
			//设置前景色
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_red)),sub.length()-1, sub.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			((TextView)this.findViewById(R.id.submit_order_activity_pay_reality_payTv)).setText(ss);
		}
		// Each cart item adds cost price × quantity to totalCostPrice. For example, cost "12.50"
		// with number "2" adds 25.0. Integer.parseInt throws on a non-numeric quantity. The same
		// loop sets the special and promotion flags and copies each item into a display row for
		// the adapter.
		for (int i = 0; i < goodsTrolleyEntities.size(); i++) {
			GoodsTrolleyEntity goodsTrolleyEntity = goodsTrolleyEntities.get(i);
			totalCostPrice += DoubleParser.parseDoubleSafe(goodsTrolleyEntity.getCost_price()) * Integer.parseInt(goodsTrolleyEntity.getNumber());
			String zis_special_price = goodsTrolleyEntity.getZis_special_price();
			if(zis_special_price.equals("1")){
				is_special_price = true;
			}
			if(zis_special_price.equals("2")){
				is_promotion_price = true;
			}
			ShoppingTrolleyEntity shoppingTrolleyEntity = new ShoppingTrolleyEntity();
			shoppingTrolleyEntity.setShopImgUrl(goodsTrolleyEntity.getImgUrl());
			shoppingTrolleyEntity.setShopName(goodsTrolleyEntity.getProducts_name());
			shoppingTrolleyEntity.setShopNum(goodsTrolleyEntity.getNumber());
			shoppingTrolleyEntity.setShopsku(goodsTrolleyEntity.getSpec_array());
			shoppingTrolleyEntity.setUnitPrice(goodsTrolleyEntity.getCost_price());
			shoppingTrolleyEntity.setSpecialPrice(goodsTrolleyEntity.getZis_special_price());
			submitOrderAdapter.getList().add(shoppingTrolleyEntity);
		}
		// For example, totalPrice "100.00" with totalCostPrice 80.0 gives a profit of 20.0.
		totalprofits = DoubleParser.parseDoubleSafe(totalPrice) - totalCostPrice;
		totalPriceTv.setText("¥" + totalPrice);
		
		GlobalStr=AppPreferences.getInstance().getPreferences().getString("isGlobal","");
		submit_shuifei=(LinearLayout)this.findViewById(R.id.submit_order_activity_pay_shuifei);
		submit_shuifei_rates=(TextView) this.findViewById(R.id.submit_order_activity_pay_shuifei_rates);
	    rate_all = getIntent().getStringExtra("rate_all");
		// Tax of 50 or less shows the no-tax string instead of an amount. getSearchLogisticsTask
		// uses the same threshold to decide whether tax is added to reality_pay.
		if(rate_all != null){
			String formatPrice = CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(rate_all));
			submit_shuifei.setVisibility(View.VISIBLE);
			if(DoubleParser.parseDoubleSafe(formatPrice) <= 50){
				submit_shuifei_rates.setText(R.string.global_noshui);
			}else{
				submit_shuifei_rates.setText(formatPrice);
			}
		}else{
		    submit_shuifei.setVisibility(View.GONE);
		}
	}
	/**
	 * Handles the back button, coupon and gold-ticket pickers, and the two delivery-mode buttons.
	 * Coupon results come back under 601 and gold tickets under 801 in onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.submit_order_activity_coupon_use:
			Intent intent = new Intent(SubmitOrderActivity.this, SubmitOrderCouponActivity.class);
			intent.putExtra("UserEntity", userEntity);
			intent.putExtra("totalPrice", totalPrice);
			intent.putExtra("coupon_id", coupon_id);
			startActivityForResult(intent, 601);
			break;
		case R.id.submit_order_activity_gold_use:
			// goldList is passed as is, so before any selection, or after resetGold, the picker
			// gets a null "list" extra.
			startActivityForResult(new Intent(this,PickGoldTicketActivity.class).putExtra("list", (Serializable)goldList), 801);
			break;
		case R.id.submit_order_activity_dispatching_expressBtn:
			// An empty address text, or the literal "null", means no address is chosen. The dialog
			// then offers to create one, and the result comes back under ADDRESS_REQUEST_CODE.
			if (TextUtils.isEmpty(adressTv.getText().toString()) || "".equals(adressTv.getText().toString()) || ("null").equals(adressTv.getText().toString())) {
				DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivityForResult(new Intent(getApplicationContext(), AddressSaveActivity.class).putExtra("fromSubmit", true).putExtra("isEmpty", true),
								ApiConstants.ADDRESS_REQUEST_CODE);
					}
				};
				new AlertDialog.Builder(SubmitOrderActivity.this).setMessage("您还没有选择收货地址，是否需要新增").setPositiveButton("确定", ocl).setNegativeButton("取消".toString(), null)
						.show();
			} else {
				// Switching back to express drops the pickup point and its view, then refetches
				// the freight for distribution "1".
				order_takeself = "0";
				addmyself_takegoodsLayout.removeAllViews();
				addmyself_takegoodsLayout.setVisibility(View.GONE);
				// 快递方式（distribution=1；takeself为选中自提点的id号）
				order_distribution = "1";
				new LogisticsTask().execute(new Integer[0]);
				dispatching_expressBtn.setTextColor(getResources().getColor(R.color.red));
				dispatching_myself_takegoodsBtn.setTextColor((getResources().getColor(R.color.order_item_textSize)));
				dispatching_expressBtn.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
				dispatching_myself_takegoodsBtn.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
			}
			break;
		case R.id.submit_order_activity_dispatching_myself_takegoodsBtn:
			if (TextUtils.isEmpty(adressTv.getText().toString()) || "".equals(adressTv.getText().toString()) || ("null").equals(adressTv.getText().toString())) {
				DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivityForResult(new Intent(getApplicationContext(), AddressSaveActivity.class).putExtra("fromSubmit", true).putExtra("isEmpty", true),
								ApiConstants.ADDRESS_REQUEST_CODE);
					}
				};
				new AlertDialog.Builder(SubmitOrderActivity.this).setMessage("您还没有选择收货地址，是否需要新增").setPositiveButton("确定", ocl).setNegativeButton("取消".toString(), null)
						.show();
			} else {
				// Self pickup clears any old pickup view, refetches the freight for distribution
				// "3", and starts a fresh list of pickup points. The list is recreated before
				// TakeselfAddressTask so that getMainAddressTaskData appends to an empty list.
				addmyself_takegoodsLayout.removeAllViews();
				// 自提方式（distribution=3）
				order_distribution = "3";
				new LogisticsTask().execute(new Integer[0]);
				addmyself_takegoodsLayout.setVisibility(View.VISIBLE);
				dispatching_expressBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
				dispatching_myself_takegoodsBtn.setTextColor((getResources().getColor(R.color.red)));
				// 自提按钮背景色改变，快递按钮背景恢复
				dispatching_myself_takegoodsBtn.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
				dispatching_expressBtn.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
				dispatchingMyselfTakegoodsEntities = new ArrayList<PickupAddressEntity>();
				new TakeselfAddressTask().execute(new String[0]);
			}
			break;
		}
	}

	/**
	 * Fetches the pickup points for the current address region. It is started with an empty
	 * String[], so the cast in doInBackground holds.
	 */
	private class TakeselfAddressTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] arg0) {
			return requestTakeselfAddresses((String[]) arg0);
		}

		@Override
		protected void onPostExecute(Object result) {
			onTakeselfAddressesLoaded((String) result);
		}

		/**
		 * The region codes come from citycodes, which setAddressData or an address result filled
		 * in. The seller id identifies the user.
		 */
		protected String requestTakeselfAddresses(String... arg0) {
			JSONObject param = null;
			try {
				param = new JSONObject();
				param.put("addressAction", "get_takeself");
				param.put("province", citycodes[0]);
				param.put("city", citycodes[1]);
				param.put("area", citycodes[2]);
				param.put("seller_id", userEntity.getSeller_id());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return SoapClient.requestSoap(param.toString(), ApiConstants.ADDRESS_METHOD, ApiConstants.ADDRESS_SERVICE);
		}

		protected void onTakeselfAddressesLoaded(String result) {
			getMainAddressTaskData(result);
		}
	}

	/**
	 * Parses the pickup-point reply. On the "成功" message a non-empty, non-"[]" Data array is
	 * turned into PickupAddressEntity items appended to dispatchingMyselfTakegoodsEntities, and
	 * the spinner is built. An empty array shows a toast that the region has no pickup points. Any
	 * other message is shown as is. A null result, as when offline, makes the JSONObject
	 * constructor throw, and the catch swallows it.
	 */
	private void getMainAddressTaskData(String result) {
		try {
			LoadingDialogUtil.dismiss();
			JSONObject resultObject = new JSONObject(result);
			if (resultObject.has("Message") && (resultObject.getString("Message").equals("成功"))) {
				JSONArray dataArray = resultObject.getJSONArray("Data");
				String Data = resultObject.getString("Data");
				if (!TextUtils.isEmpty(Data) && !"".equals(Data) && !"[]".equals(Data)) {
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject addressObject = dataArray.getJSONObject(i);
						PickupAddressEntity pickupAddressEntity = new PickupAddressEntity();
						pickupAddressEntity.setAddress(addressObject.getString("address"));
						pickupAddressEntity.setAreaName(addressObject.getString("area_name"));
						pickupAddressEntity.setAreaNo(addressObject.getString("area"));
						pickupAddressEntity.setCityName(addressObject.getString("city_name"));
						pickupAddressEntity.setCityNo(addressObject.getString("city"));
						pickupAddressEntity.setId(addressObject.getString("id"));
						pickupAddressEntity.setMobile(addressObject.getString("mobile"));
						pickupAddressEntity.setPhone(addressObject.getString("phone"));
						pickupAddressEntity.setProvinceName(addressObject.getString("province_name"));
						pickupAddressEntity.setProvinceNo(addressObject.getString("province"));
						dispatchingMyselfTakegoodsEntities.add(pickupAddressEntity);
					}
					addTakegoodsView();
				} else {
					ToastUtil.showToast("该地区暂时没有自提点");
				}
			} else if (resultObject.has("Message") && (resultObject.getString("Message").equals("数据错误"))) {
				String message = resultObject.getString("Message");
				showToast(message);
			} else {
				String message = resultObject.getString("Message");
				showToast(message);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the freight for the delivery mode in order_distribution, read when the task runs. It
	 * returns null when neither network check passes.
	 */
	private class LogisticsTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] arg0) {
			return requestLogistics((Integer[]) arg0);
		}

		@Override
		protected void onPostExecute(Object result) {
			onLogisticsLoaded((String) result);
		}

		protected String requestLogistics(Integer... arg0) {
			String toatals = null;
			try {
				boolean isWifiConn = AppUtils.isWifiConnected();
				boolean isMobileConn = AppUtils.isNetworkConnected();
				if ((isWifiConn || isMobileConn)) {
					JSONObject param = new JSONObject();
					param.put("orderAction", "search_logistics");
					param.put("id", order_distribution);
					param.put("seller_id", userEntity.getSeller_id());
					toatals = SoapClient.requestSoap(param.toString(), ApiConstants.ORDER_QUERY_METHOD, ApiConstants.ORDER_SERVICE);
				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return toatals;

		}

		/**
		 * Dismisses the loading dialog shown in initView or getData before parsing the freight.
		 */
		protected void onLogisticsLoaded(String result) {
			LoadingDialogUtil.dismiss();
			getSearchLogisticsTask(result);
		}
	}

	/**
	 * Loads the user's saved addresses. The seller id is sent as user_id.
	 */
	private class AddressTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] arg0) {
			return requestAddresses((Integer[]) arg0);
		}

		@Override
		protected void onPostExecute(Object result) {
			onAddressesLoaded((String) result);
		}

		protected String requestAddresses(Integer... arg0) {
			String toatals = null;
			try {
				boolean isWifiConn = AppUtils.isWifiConnected();
				boolean isMobileConn = AppUtils.isNetworkConnected();
				if ((isWifiConn || isMobileConn)) {
					JSONObject param = new JSONObject();
					param.put("addressAction", "getuser_address");
					param.put("user_id", userEntity.getSeller_id());
					toatals = SoapClient.requestSoap(param.toString(), ApiConstants.ADDRESS_METHOD, ApiConstants.ADDRESS_SERVICE);
				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return toatals;

		}

		/**
		 * Submitting is enabled whatever the reply holds. submitOrder checks the address fields
		 * itself.
		 */
		protected void onAddressesLoaded(String result) {
			LoadingDialogUtil.dismiss();
			submitBtn.setEnabled(true);
			parseAddresses(result);
		}

		/**
		 * On success an empty or "null" Data shows the no-address layout. Otherwise each array
		 * element becomes an AddressEntity in its own try, so one malformed element is skipped
		 * without losing the rest. setAddressData runs after each element, and the last run sees
		 * the full list.
		 */
		private void parseAddresses(String result) {
			String Message = "", Data = null;
			try {
				JSONObject resultObject = new JSONObject(result);
				if (resultObject.has("Message") && (resultObject.getString("Message").equals("成功"))) {
					// 数据
					Data = resultObject.getString("Data");
					if (Data.isEmpty() || ("").equals(Data) || ("null").equals(Data)) {
						no_addressLayout.setVisibility(View.VISIBLE);
						addressLayout.setVisibility(View.GONE);
						addresseeTv.setVisibility(View.GONE);
					} else {
						no_addressLayout.setVisibility(View.GONE);
						addressLayout.setVisibility(View.VISIBLE);
						addresseeTv.setVisibility(View.VISIBLE);
						JSONArray dataArray = resultObject.getJSONArray("Data");
						addressEntitylist = new ArrayList<AddressEntity>();
						for (int i = 0; i < dataArray.length(); i++) {
							String jsonStr = dataArray.get(i).toString();
							JSONObject jsonObject = new JSONObject(jsonStr);
							try {
								AddressEntity addressEntity = new AddressEntity();
								addressEntity.address = jsonObject.getString("address");
								addressEntity.accept_name = jsonObject.getString("accept_name");
								addressEntity.country = jsonObject.getInt("country");
								addressEntity.isDefault = jsonObject.getInt("default");
								addressEntity.id = jsonObject.getLong("id");
								addressEntity.mobile = jsonObject.getString("mobile");
								addressEntity.province = jsonObject.getInt("province");
								addressEntity.city = jsonObject.getInt("city");
								addressEntity.area = jsonObject.getInt("area");
								addressEntity.telphone = jsonObject.getString("telphone");
								addressEntity.zip = jsonObject.getString("zip");
								addressEntity.card_no = jsonObject.getString("card_no");
								// The region names are optional and become null when missing. Java
								// string concatenation then writes "null" into the address text.
								addressEntity.province_name = jsonObject.has("province_name") ? jsonObject.getString("province_name") : null;
								addressEntity.city_name = jsonObject.has("city_name") ? jsonObject.getString("city_name") : null;
								addressEntity.area_name = jsonObject.has("area_name") ? jsonObject.getString("area_name") : null;
								addressEntitylist.add(addressEntity);
							} catch (Exception e) {
								e.printStackTrace();
							}
							setAddressData();
						}
					}

				} else if (resultObject.has("Message") && (resultObject.getString("Message").equals("数据错误"))) {
					Message = resultObject.getString("Message");
					showToast(Message);
				} else {
					Message = resultObject.getString("Message");
					showToast(Message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the first address whose isDefault is non-zero and stops there. Every non-default entry
	 * met before it fills the fields from entry 0. For example, with [A (default 0), B (default
	 * 1)], A is shown at i=0 and then B at i=1 before the break. With no default entry, entry 0
	 * stays shown. An empty or null list shows the no-address layout.
	 */
	private void setAddressData() {
		if (addressEntitylist == null || addressEntitylist.size() == 0) {
			no_addressLayout.setVisibility(View.VISIBLE);
			addressLayout.setVisibility(View.GONE);
			addresseeTv.setVisibility(View.GONE);
			return;
		}
		no_addressLayout.setVisibility(View.GONE);
		addressLayout.setVisibility(View.VISIBLE);
		addresseeTv.setVisibility(View.VISIBLE);
		try {
			for (int i = 0; i < addressEntitylist.size(); i++) {
				if (addressEntitylist.get(i).isDefault != 0) {
					AddressEntity addressEntity = addressEntitylist.get(i);
					addressID = "" + addressEntity.id;

					try {
						citycodes[0] = String.valueOf(addressEntity.province);
						citycodes[1] = String.valueOf(addressEntity.city);
						citycodes[2] = String.valueOf(addressEntity.area);
						citystrings[0] = addressEntity.province_name;
						citystrings[1] = addressEntity.city_name;
						citystrings[2] = addressEntity.area_name;
						detailAddress = addressEntity.address;
						receiverTv.setText(addressEntity.accept_name);
						phoneTv.setText(addressEntity.mobile);
						adressTv.setText(citystrings[0] + citystrings[1] + citystrings[2] + addressEntity.address);
						card_no = addressEntity.card_no;
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 默认地址已找到，不再被后面的地址覆盖
					break;

				} else {
					AddressEntity addressEntity = addressEntitylist.get(0);
					addressID = "" + addressEntity.id;
					try {
						citycodes[0] = String.valueOf(addressEntity.province);
						citycodes[1] = String.valueOf(addressEntity.city);
						citycodes[2] = String.valueOf(addressEntity.area);
						citystrings[0] = addressEntity.province_name;
						citystrings[1] = addressEntity.city_name;
						citystrings[2] = addressEntity.area_name;
						detailAddress = addressEntity.address;
						receiverTv.setText(addressEntity.accept_name);
						phoneTv.setText(addressEntity.mobile);
						adressTv.setText(citystrings[0] + citystrings[1] + citystrings[2] + addressEntity.address);
						card_no = addressEntity.card_no;
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		} catch (Exception e1) {
			e1.printStackTrace();

		}

	}

	/**
	 * Only RESULT_OK is handled. The applied red envelope is cleared first for every request code,
	 * before the address, coupon or gold-ticket result changes the payable amount.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			resetRed();
			// A new address resets delivery to express and refetches the freight. data must not be
			// null here. It may carry a whole list, which goes through setAddressData, or a single
			// entity. A null entity shows the no-address layout and returns before any coupon or
			// gold handling.
			if (requestCode == ApiConstants.ADDRESS_REQUEST_CODE){
				order_takeself = "0";
				addmyself_takegoodsLayout.removeAllViews();
				addmyself_takegoodsLayout.setVisibility(View.GONE);
				// 恢复为快递方式（distribution=1；takeself为选中自提点的id号）
				order_distribution = "1";
				new LogisticsTask().execute(new Integer[0]);
				dispatching_expressBtn.setTextColor(getResources().getColor(R.color.red));
				dispatching_myself_takegoodsBtn.setTextColor((getResources().getColor(R.color.order_item_textSize)));
				dispatching_expressBtn.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
				dispatching_myself_takegoodsBtn.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
				no_addressLayout.setVisibility(View.GONE);
				addressLayout.setVisibility(View.VISIBLE);
				addresseeTv.setVisibility(View.VISIBLE);
				
				if(data.hasExtra("AddressEntitylist")){
					addressEntitylist = (ArrayList<AddressEntity>) data.getSerializableExtra("AddressEntitylist");
					setAddressData();
				}
				if(data.hasExtra("AddressEntity")){
					AddressEntity addressEntity = (AddressEntity) data.getSerializableExtra("AddressEntity");
					if (addressEntity == null) {
						no_addressLayout.setVisibility(View.VISIBLE);
						addressLayout.setVisibility(View.GONE);
						addresseeTv.setVisibility(View.GONE);
						ToastUtil.showToast("...请填写完整地址信息");
						return;
					} else {
						addressID = "" + addressEntity.id;
						citycodes[0] = String.valueOf(addressEntity.province);
						citycodes[1] = String.valueOf(addressEntity.city);
						citycodes[2] = String.valueOf(addressEntity.area);
						citystrings[0] = addressEntity.province_name;
						citystrings[1] = addressEntity.city_name;
						citystrings[2] = addressEntity.area_name;
						detailAddress = addressEntity.address;
						receiverTv.setText(addressEntity.accept_name);
						phoneTv.setText(addressEntity.mobile);
						adressTv.setText(citystrings[0] + citystrings[1] + citystrings[2] + addressEntity.address);
						card_no = addressEntity.card_no;
					}
					
				}
			}
			// A null CouponEntity means the coupon was removed, and the payable is recomputed
			// without it. Otherwise the coupon is applied, and when coupon + gold + red + private
			// exceed reality_pay, gold and red are dropped. For example, base 100 with coupon 30,
			// gold 50 and red 30 gives -10, so 70 is shown. Both branches write the raw double
			// text, such as "70.0", rather than formatted text.
			if (requestCode == 601) {
				couponEntity=null;
				coupon_id = "";
				couponEntity = (CouponEntity) data.getSerializableExtra("CouponEntity");
				if (couponEntity == null) {
					resetCoupon();
					reality_payTv.setText(CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(reality_pay)-goldPrice-red_envelope-private_envelope));
				} else {
					couponPrice = couponEntity.amount;
					couponNumTv.setText((couponNum - 1) + "张可使用");
					double all_currentReality_pay = DoubleParser.parseDoubleSafe(reality_pay)-couponPrice-goldPrice-red_envelope-private_envelope;
					if(all_currentReality_pay<0){
						resetGold();
						resetRed();
						double coupon_reality_pay = DoubleParser.parseDoubleSafe(reality_pay)-couponPrice;
						reality_payTv.setText(coupon_reality_pay+"");
					}else{
						reality_payTv.setText(all_currentReality_pay+"");
					}
					
					couponTv.setText("已抵用¥" + CommonUtils.formatPrice(couponPrice));
					coupon_ll.setVisibility(View.VISIBLE);
					coupon_ll_tv.setText("-¥" + CommonUtils.formatPrice(couponPrice));
					coupon_id = couponEntity.Id + "";
				}
			}
			// The picked tickets replace the previous list. goldList is recreated first because
			// resetGold may have set it to null.
			if(requestCode == 801){
				goldList=goldList==null?new ArrayList<GoldTicketParamEntity>():goldList;
				goldList.clear();
				goldList.addAll((List<GoldTicketParamEntity>)data.getSerializableExtra("list"));
				// No tickets picked clears the gold deduction and returns, leaving the other
				// deductions on screen.
				if(goldList==null||goldList.size()==0){
					resetGold();
					goldNumTv.setText(goldNum+"张金票可用");
					reality_payTv.setText(CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(reality_pay)-couponPrice-red_envelope-private_envelope));
					return;
				}
			 // Sums the ticket amounts into goldPrice before testing whether all deductions fit.
			 double d=0;
			for(int i=0;i<goldList.size();i++){
				d+=DoubleParser.parseDoubleSafe(goldList.get(i).amount);
			}
			goldPrice=d;
			double aa = DoubleParser.parseDoubleSafe(reality_pay)-couponPrice-goldPrice-red_envelope-private_envelope;
			// When the deductions together exceed the base, coupon and red envelope are dropped
			// and gold is tried alone. If gold alone still exceeds the base, the excess comes off
			// the tickets from the last one back. For example, with base 70 and tickets [60, 30,
			// 20], the excess is 40: 20 is removed, leaving 20, and the 30 ticket is cut to 10.
			// That keeps 60 + 10 = 70, and goldPrice becomes 70.
			if(aa>=0){
				reality_payTv.setText(aa+"");
			}else{
				resetCoupon();
				resetRed();
				double ddff = DoubleParser.parseDoubleSafe(reality_pay)-goldPrice;
				if(ddff>=0){
					reality_payTv.setText(ddff+"");
				}else{
					double pricedf=goldPrice-DoubleParser.parseDoubleSafe(reality_pay);
					for(int i=goldList.size()-1;i>=0;i--){
						double d2=DoubleParser.parseDoubleSafe(goldList.get(i).amount);
						if(pricedf<d2){
							goldList.get(i).amount=(d2-pricedf)+"";
							reality_payTv.setText("0.00");
							break;
						}else{
							goldList.remove(i);
							pricedf=pricedf-d2;
						}
					}
					goldPrice=DoubleParser.parseDoubleSafe(reality_pay);
				}
			}
			goldTv.setText("已抵用¥" + CommonUtils.formatPrice(goldPrice));
			gold_ll.setVisibility(View.VISIBLE);
			gold_ll_tv.setText("-¥" + CommonUtils.formatPrice(goldPrice));
			// The available count is the total gold tickets minus those kept in goldList after any
			// trimming.
			goldNumTv.setText(goldNum-goldList.size()+"张金票可用");
			}
		}
	}

	/**
	 * Clears the coupon so that SubmitOrderTask sends no coupon_id. It does not touch the payable
	 * text, so callers recompute it.
	 */
	private void resetCoupon() {
		couponTv.setText("未使用");
		couponNumTv.setText(couponNum + "张可使用");
		couponPrice = 0;
		coupon_id = "";
		coupon_ll.setVisibility(View.GONE);
	}
	
	/**
	 * Setting the list to null, not just emptying it, makes the next gold pick recreate it and
	 * makes SubmitOrderTask leave out the golden_ticket array.
	 */
	private void resetGold(){
		goldTv.setText("未使用");
		goldList=null;
		goldPrice = 0;
		gold_ll.setVisibility(View.GONE);
	}
	
	/**
	 * Clears only the red-envelope deduction and its editor. Private money is left as it is.
	 */
	private void resetRed(){
		red_envelope = 0;
		red_envelope_ll.setVisibility(View.GONE);
		red_envelopePriceTv.setText("可用余额¥"+CommonUtils.formatPrice(availableRed_envelope));
		red_envelope_MySelfSwitchButton.setChecked(false);
		addred_envelopell.removeAllViews();
		addred_envelopell.setVisibility(View.GONE);
	}

	/**
	 * Fetches the invoice content options for the seller. It is started when the invoice switch is
	 * turned on.
	 */
	private class InvoiceTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] arg0) {
			return requestInvoice((String[]) arg0);
		}

		@Override
		protected void onPostExecute(Object result) {
			onInvoiceLoaded((String) result);
		}

		protected String requestInvoice(String... arg0) {
			JSONObject param = null;
			try {
				param = new JSONObject();
				param.put("orderAction", "search_invoice");
				param.put("seller_id", userEntity.getSeller_id());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return SoapClient.requestSoap(param.toString(), ApiConstants.ORDER_QUERY_METHOD, ApiConstants.ORDER_SERVICE);
		}

		protected void onInvoiceLoaded(String result) {
			LoadingDialogUtil.dismiss();
			getSearchInvoiceTaskData(result);
		}

	}

	/**
	 * On the "成功" message an empty, "null" or "[]" Data means no invoice is offered. The switch is
	 * then turned off, invoice goes back to "0", and every invoice field is cleared. Otherwise
	 * each element becomes an InvoiceEntity2, skipping malformed ones, and addInvoiceView builds
	 * the choices.
	 */
	private void getSearchInvoiceTaskData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has("Message") && (jsonObject.getString("Message").equals("成功"))) {
				// 数据
				String Data = jsonObject.getString("Data");
				if (TextUtils.isEmpty(Data) || "".equals(Data) || "null".equals(Data) || "[]".equals(Data)) {
					// 本产品暂时不提供发票
					invoice_content = "";
					invoice_title = "";
					invoice_type = "";
					invoice = "0";
					mySelfSwitchButton.setChecked(false);
					invoice_ll.removeAllViews();
					invoice_ll.setVisibility(View.GONE);
					ToastUtil.showToast("本产品暂时不提供发票");
				} else {
					JSONArray addressArray = jsonObject.getJSONArray("Data");
					invoiceEntities = new ArrayList<InvoiceEntity2>();
					for (int i = 0; i < addressArray.length(); i++) {
						String jsonStr = addressArray.get(i).toString();
						JSONObject addressOjt = new JSONObject(jsonStr);
						try {
							InvoiceEntity2 invoiceEntity = new InvoiceEntity2();
							invoiceEntity.setId(addressOjt.getString("id"));
							invoiceEntity.setContext(addressOjt.getString("context"));
							invoiceEntities.add(invoiceEntity);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					addInvoiceView();

				}

			} else if (jsonObject.has("Message") && (jsonObject.getString("Message").equals("数据错误"))) {
				String Message = jsonObject.getString("Message");
				showToast(Message);
			} else {
				String Message = jsonObject.getString("Message");
				showToast(Message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Parses one balance object: coupons_count, new_balance, virtual_amount and gold_count, in
	 * that order. getInt throws when a key is missing, so later fields keep their previous values.
	 * Each balance enables its control only when it is above zero. Empty Data only sets the red
	 * balance to 0, and the red switch listener then refuses with a toast.
	 */
	private void getRedEnvelopeTask(String result){
		try {
			JSONObject resultObject = new JSONObject(result);
			LoadingDialogUtil.dismiss();
			if (resultObject.has("Message") && (resultObject.getString("Message").equals("成功"))) {
				// 数据
				String Data = resultObject.getString("Data");
				if (TextUtils.isEmpty(Data) || ("null").equals(Data)) {
					availableRed_envelope = 0;
				} else {
					JSONObject dataJsonObject = new JSONObject(Data);
					couponNum=dataJsonObject.getInt("coupons_count");
					couponTv.setEnabled(couponNum>0);
					couponNumTv.setText(couponNum+"张优惠券可用");
					
					availableRed_envelope=DoubleParser.parseDoubleSafe(dataJsonObject.getString("new_balance"));//红包金额
					red_envelopePriceTv.setText("可用余额¥"+CommonUtils.formatPrice(availableRed_envelope));
					red_envelope = 0;
					red_envelope_ll.setVisibility(View.GONE);
					if (availableRed_envelope == 0) {
						red_envelope_MySelfSwitchButton.setChecked(false);
						red_envelope_MySelfSwitchButton.setEnabled(false);
					} else {
						red_envelope_MySelfSwitchButton.setEnabled(true);
					}
					setIs_virtual();
					
					availableprivate_envelope=DoubleParser.parseDoubleSafe(dataJsonObject.getString("virtual_amount"));//私房钱
					// The cap is added to the balance text only in mode "1", where virtual_amount
					// limits use.
					private_amountTv.setText("余额¥"+CommonUtils.formatPrice(availableprivate_envelope)+ "元"+ (!TextUtils.isEmpty(is_virtual)&&is_virtual.equals("1") ? "，当前商品最高支持使用"+virtual_amount+"元" : ""));
					
					private_envelope=0;
					private_envelope_ll.setVisibility(View.GONE);
					
					if (availableprivate_envelope == 0) {
						private_MySelfSwitchButton.setChecked(false);
						private_MySelfSwitchButton.setEnabled(false);
					} else {
						private_MySelfSwitchButton.setEnabled(true);
					}
					setIs_virtual();
					
					// The gold-ticket picker is clickable only when at least one ticket is
					// available.
					goldNum=dataJsonObject.getInt("gold_count");
					goldTv.setEnabled(goldNum>0);
					goldNumTv.setText(goldNum+"张金票可用");
					
				}

			} else if (resultObject.has("Message") && (resultObject.getString("Message").equals("数据错误"))) {
				String Message = resultObject.getString("Message");
				showToast(Message);
			} else {
				String Message = resultObject.getString("Message");
				showToast(Message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests all the user's balances in one call, with user_type "0". It returns null offline.
	 */
	private class RedEnvelopeTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] arg0) {
			return requestRedEnvelope((Integer[]) arg0);
		}

		@Override
		protected void onPostExecute(Object result) {
			onRedEnvelopeLoaded((String) result);
		}

		protected String requestRedEnvelope(Integer... arg0) {
			String toatals = null;
			try {
				boolean isWifiConn = AppUtils.isWifiConnected();
				boolean isMobileConn = AppUtils.isNetworkConnected();
				if ((isWifiConn || isMobileConn)) {
					JSONObject param = new JSONObject();
					param.put("ActivityAction", "get_redall");
					param.put("user_id", userEntity.getSeller_id());
					param.put("user_type", "0");
					toatals = SoapClient.requestSoap(param.toString(), ApiConstants.ACTIVITY_METHOD, ApiConstants.ACTIVITY_SERVICE);
				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return toatals;
		}

		/**
		 * The red switch is enabled before parsing. getRedEnvelopeTask disables it again when the
		 * balance is 0, and setIs_virtual disables it in mode "2".
		 */
		protected void onRedEnvelopeLoaded(String result) {
			red_envelope_MySelfSwitchButton.setEnabled(true);
			setIs_virtual();
			getRedEnvelopeTask(result);
		}
	}

	/**
	 * Builds the self-pickup spinner from dispatchingMyselfTakegoodsEntities. An empty or "null"
	 * city name is left out of each item's label. Choosing an item stores its id in
	 * order_takeself, which is sent as takeself, and shows its full address and phone. The
	 * inflated view is appended to addmyself_takegoodsLayout, which the self-pickup click cleared
	 * first.
	 */
	private void addTakegoodsView() {
		try {
			String[] stringArray = new String[dispatchingMyselfTakegoodsEntities.size()];
			for (int i = 0; i < dispatchingMyselfTakegoodsEntities.size(); i++) {
				PickupAddressEntity pickupAddressEntity = dispatchingMyselfTakegoodsEntities.get(i);
				String province_name = pickupAddressEntity.getProvinceName();
				String city_name = pickupAddressEntity.getCityName();
				String area_name = pickupAddressEntity.getAreaName();
				String address = pickupAddressEntity.getAddress();
				if (TextUtils.isEmpty(city_name) || "null".equals(city_name)) {
					city_name = "";
				}
				stringArray[i] = province_name + city_name + area_name + address;
			}
			View view = LayoutInflater.from(this).inflate(R.layout.dispatching_myself_takegoods, null);
			spinner = (Spinner) view.findViewById(R.id.dispatching_myself_takegoods_address_spinner);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, stringArray);
			spinner.setAdapter(adapter);

			addressTv = (TextView) view.findViewById(R.id.dispatching_myself_takegoods_address_name);
			dispatchingphoneTv = (TextView) view.findViewById(R.id.dispatching_myself_takegoods_address_phone);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					PickupAddressEntity pickupAddressEntity = dispatchingMyselfTakegoodsEntities.get(position);
					order_takeself = pickupAddressEntity.getId();
					addressTv.setText((pickupAddressEntity.getProvinceName() + pickupAddressEntity.getCityName() + pickupAddressEntity.getAreaName() + pickupAddressEntity.getAddress()));
					dispatchingphoneTv.setText(pickupAddressEntity.getPhone());
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			addmyself_takegoodsLayout.addView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds one radio button per invoice option, labelled with the option's id, and checks the
	 * first one. invoice_content then starts at the first option. The type is fixed to paper, and
	 * invoice_title follows the title field as the user types.
	 */
	private void addInvoiceView() {
		try {
			View view = LayoutInflater.from(this).inflate(R.layout.draw_invoice, null);
			paperTv = (TextView) view.findViewById(R.id.draw_invoice_invoice_type_paper);
			invoice_titleEv = (EditText) view.findViewById(R.id.draw_invoice_invoice_title);
			invoiceRadioGroup = (RadioGroup) view.findViewById(R.id.draw_invoice_invoice_content_radioGroup);
			invoice_type = "纸质发票";

			for (int i = 0; i < invoiceEntities.size(); i++) {
				InvoiceEntity2 invoiceEntity = invoiceEntities.get(i);
				RadioButton radioBtn = new RadioButton(this);
				radioBtn.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
				radioBtn.setText(invoiceEntity.getId());
				radioBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
				radioBtn.setTextSize(15);
				// Inserting at index i keeps child i of the group in step with invoiceEntities
				// element i. The check listener depends on that to map a checked child back to its
				// option.
				invoiceRadioGroup.addView(radioBtn, i);
			}
			((RadioButton) invoiceRadioGroup.getChildAt(0)).setChecked(true);
			invoice_content = invoiceEntities.get(0).getId();
			invoiceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					for (int i = 0; i < group.getChildCount(); i++) {
						if (checkedId == group.getChildAt(i).getId()) {
							invoice_content = invoiceEntities.get(i).getId();
						}
					}
				}
			});

			invoice_titleEv.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
					invoice_title = editable.toString();
				}
			});
			invoice_ll.addView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the red-envelope amount editor. amount is the available red balance. The watcher is
	 * attached before the prefill, so the prefill setText also passes through it. The prefill is
	 * the smaller of currentReality_pay and amount. For example, payable 40 with balance 100 puts
	 * 40 in the field, leaves a balance of 60, and shows 0.00 to pay.
	 */
	private void addredEnvelopeView(final double amount) {
		View v = LayoutInflater.from(this).inflate(R.layout.submit_order_preferential, null);
		final EditText useEv = (EditText) v.findViewById(R.id.submit_order_preferential_useEv);
		useEv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				String str = editable.toString();
				// An empty field, or a lone ".", counts as 0.
				if (!TextUtils.isEmpty(str) && !"".equals(str) && !".".equals(str)) {
					red_envelope = DoubleParser.parseDoubleSafe(str);
				}else{
					red_envelope =0;
				}
				String pc = CommonUtils.formatPrice(red_envelope);
				// 小数点后位数控制
				if(str.contains(".") && str.length()-str.indexOf(".")>2 && !pc.equals(str)){
					useEv.setText(pc);
					return;
				}
				// Input above the available balance falls back to the full balance. Negative input
				// is reset to 0. Anything else is applied, and the payable shown bottoms out at
				// 0.00.
				if (red_envelope > amount) {
					red_envelope = availableRed_envelope;
					useEv.setText(CommonUtils.formatPrice(red_envelope));
					red_envelopePriceTv.setText("可用余额¥0.00");
					showToast("亲,您的可用金额不足，请重新输入...");
				} else if(red_envelope <0){
					red_envelope=0;
					useEv.setText("0");
					red_envelopePriceTv.setText("可用余额¥"+CommonUtils.formatPrice(availableRed_envelope));
					showToast("请输入一个大于零的金额...");
				}else{
					double aa = currentReality_pay - red_envelope;
					red_envelope_ll.setVisibility(View.VISIBLE);
					red_envelope_ll_tv.setText("-¥" +CommonUtils.formatPrice(red_envelope));
					red_envelopePriceTv.setText("可用余额¥" + CommonUtils.formatPrice(availableRed_envelope - red_envelope));
					if(aa<0){
						 reality_payTv.setText("0.00");
					}else{
						 reality_payTv.setText(CommonUtils.formatPrice(aa));
					}
				}
			}
		});
		if (currentReality_pay < amount) {
			useEv.setText(CommonUtils.formatPrice(currentReality_pay));
			red_envelope=currentReality_pay;
			red_envelopePriceTv.setText("可用余额¥" + CommonUtils.formatPrice(amount - currentReality_pay));
			double aa = currentReality_pay - red_envelope;
			red_envelope_ll.setVisibility(View.VISIBLE);
			red_envelope_ll_tv.setText("-¥" +CommonUtils.formatPrice(red_envelope));
			if(aa<0)
			{
				 reality_payTv.setText("0.00");
			}else{
				reality_payTv.setText(CommonUtils.formatPrice(aa));
			}
		} else {
			useEv.setText(CommonUtils.formatPrice(amount));
			red_envelope=amount;
			red_envelopePriceTv.setText("可用余额¥0.00");
			double aa = currentReality_pay - red_envelope;
			red_envelope_ll.setVisibility(View.VISIBLE);
			red_envelope_ll_tv.setText("-¥" +CommonUtils.formatPrice(red_envelope));
			if(aa<0)
			{
				 reality_payTv.setText("0.00");
			}else{
				reality_payTv.setText(CommonUtils.formatPrice(aa));
			}
		}
		addred_envelopell.addView(v);
	}

	/**
	 * Adds the private-money editor and shows the per-item cap. amount is the available private
	 * balance. The prefill is the smaller of the cap and the balance. In mode "2" the field is
	 * then disabled and set to the whole balance as raw double text. Its watcher returns at once
	 * in that mode, and the switch listener sets private_envelope to the full balance.
	 */
	private void addPrivateEnvelopeView(final double amount) {
		View v = LayoutInflater.from(this).inflate(R.layout.submit_order_preferential2, null);
		final EditText useEv = (EditText) v.findViewById(R.id.submit_order_preferential_useEv);
		TextView amount_ev =(TextView)v.findViewById(R.id.submit_order_preferential_useEv_amount);
		amount_ev.setText(CommonUtils.formatPrice(virtual_amount));
		useEv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				
				String str = editable.toString();
				if(!TextUtils.isEmpty(is_virtual) && is_virtual.equals("2")){
					return;
				}
				// Input is limited to the smaller of the balance and the cap. For example, balance
				// 50 with cap 20 and input 30 shows the over-limit toast and resets the field to
				// 20. The setText runs this watcher again with 20, which is then applied.
				double ms = Math.min(amount, virtual_amount);
				
				if (!TextUtils.isEmpty(str) && !"".equals(str) && !".".equals(str)) {
					private_envelope = DoubleParser.parseDoubleSafe(str);
				}else{
					private_envelope=0;
				}
				String pc = CommonUtils.formatPrice(private_envelope);
				// 小数点后位数控制
				if(str.contains(".") && str.length()-str.indexOf(".")>2 && !pc.equals(str)){
					useEv.setText(pc);
					return;
				}
				if (private_envelope > ms) {
					if(private_envelope>amount){
						//私房钱余额不足
						showToast("亲,您的可用金额不足，请重新输入...");
					}else if(private_envelope > virtual_amount){
						showToast("亲,您输入的金额超过使用上限...");
					}
					private_envelope = availableprivate_envelope;
					useEv.setText(CommonUtils.formatPrice(ms));
				} else if(private_envelope <0){
					private_envelope=0;
					useEv.setText("0");
					showToast("请输入一个大于零的金额...");
				}else{
					double aa = currentReality_pay - private_envelope;
					private_envelope_ll.setVisibility(View.VISIBLE);
					private_envelope_ll_tv.setText("-¥" +CommonUtils.formatPrice(private_envelope));
					if(aa<0){
						 reality_payTv.setText("0.00");
					}else{
						 reality_payTv.setText(CommonUtils.formatPrice(aa));
					}
				}
				
			}
		});
		if (virtual_amount < amount) {
			useEv.setText(CommonUtils.formatPrice(virtual_amount));
			private_envelope=virtual_amount;
			double aa = currentReality_pay - private_envelope;
			private_envelope_ll.setVisibility(View.VISIBLE);
			private_envelope_ll_tv.setText("-¥" +CommonUtils.formatPrice(private_envelope));
			if(aa<0){
				 reality_payTv.setText("0.00");
			}else{
				reality_payTv.setText(CommonUtils.formatPrice(aa));
			}
		} else {
			useEv.setText(CommonUtils.formatPrice(amount));
			private_envelope=amount;
			double aa = currentReality_pay - private_envelope;
			private_envelope_ll.setVisibility(View.VISIBLE);
			private_envelope_ll_tv.setText("-¥" +CommonUtils.formatPrice(private_envelope));
			if(aa<0){
				 reality_payTv.setText("0.00");
			}else{
				reality_payTv.setText(CommonUtils.formatPrice(aa));
			}
		}
		
		if(!TextUtils.isEmpty(is_virtual) && is_virtual.equals("2")){
			useEv.setEnabled(false);
			useEv.setText(amount+"");
		}
		else{
			useEv.setEnabled(true);
		}
		private_addll.addView(v);
	}

	/**
	 * Wires every listener once the views exist. The coupon row takes clicks only when no item is
	 * special or promotional, and the gold row takes clicks in every case.
	 */
	private void addlistener() {
		if (is_special_price) {
			couponNumTv.setVisibility(View.INVISIBLE);
			couponTv.setText("特价商品暂不可使用");
		} else if(is_promotion_price){
			couponNumTv.setVisibility(View.INVISIBLE);
			couponTv.setText("促销商品暂不可使用");
		} else{
			couponNumTv.setVisibility(View.VISIBLE);
			couponTv.setText("未使用");
			couponTv.setOnClickListener(this);
		}
		
		goldTv.setText("未使用");
		goldTv.setOnClickListener(this);
		
		dispatching_expressBtn.setOnClickListener(this);
		dispatching_myself_takegoodsBtn.setOnClickListener(this);
		// Toggling the invoice switch clears the invoice title, type and content first. Without an
		// address a dialog offers to create one, and its positive button turns invoicing off
		// before opening the editor. On, the options are fetched and invoice becomes "1". Off, the
		// options are removed and invoice becomes "0".
		CompoundButton.OnCheckedChangeListener  listener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				invoice_content = "";
				invoice_title = "";
				invoice_type = "";
				if (TextUtils.isEmpty(adressTv.getText().toString()) || "".equals(adressTv.getText().toString()) || ("null").equals(adressTv.getText().toString())) {
					DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mySelfSwitchButton.setChecked(false);
							invoice_ll.removeAllViews();
							invoice_ll.setVisibility(View.GONE);
							invoice = "0";
							startActivityForResult(new Intent(getApplicationContext(), AddressSaveActivity.class).putExtra("fromSubmit", true).putExtra("isEmpty", true),
									ApiConstants.ADDRESS_REQUEST_CODE);

						}
					};
					new AlertDialog.Builder(SubmitOrderActivity.this).setMessage("您还没有选择收货地址，是否需要新增").setPositiveButton("确定", ocl).setNegativeButton("取消".toString(), null)
							.show();
				} else {
					if (isChecked) {
						invoice_ll.setVisibility(View.VISIBLE);
						invoice = "1";
						new InvoiceTask().execute(new String[0]);
					} else {
						invoice_ll.removeAllViews();
						invoice_ll.setVisibility(View.GONE);
						invoice = "0";
					}
				}

			}
		};
		mySelfSwitchButton.setOnCheckedChangeListener(listener);
		
		// Each toggle zeroes red_envelope and then captures currentReality_pay as the base minus
		// coupon, gold and private money. Checking with a zero balance shows a toast and unchecks.
		// Otherwise the smaller of the balance and currentReality_pay is applied. For example,
		// base 100 with coupon 10 and private 20 gives 70, and a balance of 100 applies 70 and
		// shows 0.00. Unchecking clears both the red envelope and private money and turns their
		// switches off.
		red_envelope_MySelfSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				red_envelope = 0d;
				currentReality_pay = DoubleParser.parseDoubleSafe(reality_pay)-couponPrice-goldPrice-red_envelope-private_envelope;
				if (isChecked) {
					if(availableRed_envelope==0){
						showToast("您暂时没有可用余额");
						red_envelope_MySelfSwitchButton.setChecked(false);
					}else{
						addred_envelopell.setVisibility(View.VISIBLE);
						addredEnvelopeView(availableRed_envelope);
						if (availableRed_envelope > currentReality_pay ) {
							red_envelope = currentReality_pay;
							double aa = currentReality_pay - red_envelope;
							red_envelope_ll.setVisibility(View.VISIBLE);
							red_envelope_ll_tv.setText("-¥" +CommonUtils.formatPrice(red_envelope));
							if(aa<0)
							{
								 reality_payTv.setText("0.00");
							}else{
								reality_payTv.setText(CommonUtils.formatPrice(aa));
							}
						}else{
							red_envelope = availableRed_envelope;
							double aa = currentReality_pay - red_envelope;
							red_envelope_ll.setVisibility(View.VISIBLE);
							red_envelope_ll_tv.setText("-¥" +CommonUtils.formatPrice(red_envelope));
							red_envelopePriceTv.setText("可用余额¥" +CommonUtils.formatPrice(availableRed_envelope-red_envelope));
							if(aa<0)
							{
								 reality_payTv.setText("0.00");
							}else{
								reality_payTv.setText(CommonUtils.formatPrice(aa));
							}
						}
					}
				}else{
					red_envelope = 0;
					red_envelope_ll.setVisibility(View.GONE);
					red_envelopePriceTv.setText("可用余额¥"+CommonUtils.formatPrice(availableRed_envelope));
					red_envelope_MySelfSwitchButton.setChecked(false);
					addred_envelopell.removeAllViews();
					addred_envelopell.setVisibility(View.GONE);
					private_envelope = 0;
					private_envelope_ll.setVisibility(View.GONE);
					private_MySelfSwitchButton.setChecked(false);
					private_addll.removeAllViews();
					private_addll.setVisibility(View.GONE);
					reality_payTv.setText(CommonUtils.formatPrice(currentReality_pay));
				}
				
			}
		});
		
		// Mirrors the red switch for private money. In mode "1" the smaller of the balance and the
		// cap is applied. In mode "2" the whole balance is applied. In any other mode the value
		// set by the editor's prefill stands. Unchecking clears both private money and the red
		// envelope, and restores the balance text with the cap note in mode "1".
		private_MySelfSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				private_envelope = 0d;
				currentReality_pay = DoubleParser.parseDoubleSafe(reality_pay)-couponPrice-goldPrice-red_envelope-private_envelope;
				if (isChecked) {
					if(availableprivate_envelope == 0){
						showToast("您暂时没有可用私房钱");
						private_MySelfSwitchButton.setChecked(false);
					}else{
						private_addll.setVisibility(View.VISIBLE);
						addPrivateEnvelopeView(availableprivate_envelope);
						if(!TextUtils.isEmpty(is_virtual) && is_virtual.equals("1")){
							double minPrivate=Math.min(availableprivate_envelope, virtual_amount);
							private_envelope=minPrivate;
						}
						else if(!TextUtils.isEmpty(is_virtual) && is_virtual.equals("2")){
							private_envelope=availableprivate_envelope;
						}
						double aa = currentReality_pay - private_envelope;
						private_envelope_ll.setVisibility(View.VISIBLE);
						private_envelope_ll_tv.setText("-¥" +CommonUtils.formatPrice(private_envelope));
						private_amountTv.setText("余额¥"+CommonUtils.formatPrice((availableprivate_envelope-private_envelope))+ "元"+ (!TextUtils.isEmpty(is_virtual)&&is_virtual.equals("1") ? "，当前商品最高支持使用"+virtual_amount+"元" : ""));
						if(aa<0)
						{
							reality_payTv.setText("0.00");
						}else{
							 reality_payTv.setText(CommonUtils.formatPrice(aa));
						}
					}
				}else{
					red_envelope = 0;
					red_envelope_ll.setVisibility(View.GONE);
					red_envelopePriceTv.setText("可用余额¥"+CommonUtils.formatPrice(availableRed_envelope));
					red_envelope_MySelfSwitchButton.setChecked(false);
					addred_envelopell.removeAllViews();
					addred_envelopell.setVisibility(View.GONE);
					private_envelope = 0;
					private_envelope_ll.setVisibility(View.GONE);
					private_amountTv.setText("余额¥"+CommonUtils.formatPrice(availableprivate_envelope)+ "元"+ (!TextUtils.isEmpty(is_virtual)&&is_virtual.equals("1") ? "，当前商品最高支持使用"+virtual_amount+"元" : ""));
					private_MySelfSwitchButton.setChecked(false);
					private_addll.removeAllViews();
					private_addll.setVisibility(View.GONE);
					reality_payTv.setText(CommonUtils.formatPrice(currentReality_pay));
				}
				
			}
		});
		
		// 点击提交订单按钮
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitOrder();
			}
		});
		// The no-address prompt and the addressee row both report back under ADDRESS_REQUEST_CODE.
		// The first creates an address, and the second picks one from the saved list.
		no_addressTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(), AddressSaveActivity.class).putExtra("fromSubmit", true).putExtra("isEmpty", true),
						ApiConstants.ADDRESS_REQUEST_CODE);
			}
		});
		addresseeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("UserEntity", userEntity);
				intent.setClass(getApplicationContext(), AddressListActivity.class);
				startActivityForResult(intent, ApiConstants.ADDRESS_REQUEST_CODE);
			}
		});

	}

	/**
	 * Data is the freight and becomes "0.00" when empty. "0.00", "0" and "0.0" show free shipping.
	 * reality_pay is freight plus goods total, plus the tax when it is above 50. For example,
	 * freight 8 on 100.00 with rate_all 60 gives 168.00, while rate_all 30 gives 108.00. The
	 * payable shown then takes off every current discount.
	 */
	private void getSearchLogisticsTask(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has("Message") && (jsonObject.getString("Message").equals("成功"))) {
				String Data = jsonObject.getString("Data");
				if (TextUtils.isEmpty(Data) || "null".equals(Data)) {
					Data = "0.00";
				}
				if (Data.equals("0.00")|| "0".equals(Data)|| "0.0".equals(Data)) {
					freight_ratesTv.setText("免运费");
					real_freight = "0.00";
				} else {
					// 获取快递费
					real_freight = CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(Data));
					freight_ratesTv.setText("+¥" + real_freight);
				}
				if(rate_all != null){
					String formatPrice = CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(rate_all));
					submit_shuifei.setVisibility(View.VISIBLE);
					if(DoubleParser.parseDoubleSafe(formatPrice) <= 50){
						reality_pay = CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(Data) + DoubleParser.parseDoubleSafe(totalPrice));
					}else{
						reality_pay = CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(Data) + DoubleParser.parseDoubleSafe(totalPrice)+DoubleParser.parseDoubleSafe(formatPrice));
					}
				}else{
				    reality_pay = CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(Data) + DoubleParser.parseDoubleSafe(totalPrice));
				}
				reality_payTv.setText(reality_pay);
				reality_payTv.setText(CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(reality_pay)-couponPrice-goldPrice-red_envelope-private_envelope));
				
			} else if (jsonObject.has("Message") && (jsonObject.getString("Message").equals("数据错误"))) {
				String Message = jsonObject.getString("Message");
				showToast(Message);
			} else {
				String Message = jsonObject.getString("Message");
				showToast(Message);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getCouponTask(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has("Message") && (jsonObject.getString("Message").equals("成功"))) {
				// 获取可用优惠券数
				String Data = jsonObject.getString("Data");
				if (TextUtils.isEmpty(Data) || "null".equals(Data)) {
					couponNum = 0;
				}
				couponTv.setEnabled(true);
				couponNum = Integer.parseInt(Data);
				couponNumTv.setText(couponNum + "张优惠券可用");

			} else if (jsonObject.has("Message") && (jsonObject.getString("Message").equals("数据错误"))) {
				String Message = jsonObject.getString("Message");
				showToast(Message);
			} else {
				String Message = jsonObject.getString("Message");
				showToast(Message);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * On ACTION_DOWN the soft keyboard is hidden when the touch falls outside the focused
	 * EditText, and the event then goes through the normal dispatch. Other actions go to the
	 * window and then to onTouchEvent. This matches Activity's default path, which adds
	 * onUserInteraction only for ACTION_DOWN.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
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
		return onTouchEvent(ev);
	}
	
	/**
	 * Returns true only when an EditText has focus and the touch lies outside its on-screen
	 * bounds. The comparisons are strict, so a touch exactly on an edge counts as outside. Any
	 * other focused view, or none, returns false.
	 */
	public  boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0],
					top = l[1],
					bottom = top + v.getHeight(),
					right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Checks, in order: that an address is chosen, that name, mobile and street are present, that
	 * a delivery mode is set, that no special or promotional item has passed its end date, and
	 * that a global order has an ID card number. Only then does it send the order. order_pay is
	 * captured from the payable text at this point. Submitting stays off until getData(String)
	 * handles the reply.
	 */
	private void submitOrder() {
		if (TextUtils.isEmpty(adressTv.getText().toString()) || "".equals(adressTv.getText().toString()) || ("null").equals(adressTv.getText().toString())) {
			DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivityForResult(new Intent(getApplicationContext(), AddressSaveActivity.class).putExtra("fromSubmit", true).putExtra("isEmpty", true),
							ApiConstants.ADDRESS_REQUEST_CODE);
				}
			};
			new AlertDialog.Builder(SubmitOrderActivity.this).setMessage("您还没有选择收货地址，是否需要新增").setPositiveButton("确定", ocl).setNegativeButton("取消".toString(), null)
					.show();
		} else {
			String accept_name = receiverTv.getText().toString();
			final String mobile = phoneTv.getText().toString();
			String address = detailAddress;
			final String postscript = postscriptEv.getText().toString();
			order_pay = reality_payTv.getText().toString();
			if (!(TextUtils.isEmpty(accept_name)) && !(TextUtils.isEmpty(mobile)) && !(TextUtils.isEmpty(address))) {
				if (!TextUtils.isEmpty(order_distribution) && !"".equals(order_distribution) && !("null").equals(order_distribution)) {
					for (int i = 0; i < goodsTrolleyEntities.size(); i++) {
						GoodsTrolleyEntity goodsTrolleyEntity = goodsTrolleyEntities.get(i);
						String zis_special_price = goodsTrolleyEntity.getZis_special_price();
						// 特价商品（zis_special_price=1）
						if(zis_special_price.equals("1")){
							String sysTime = DateUtil.now();
							long sysTime2 = DateUtil.parseDateTime(sysTime);
							String zend_date = goodsTrolleyEntity.getZend_date();
							long zend_date2 = DateUtil.parseDateTime(zend_date);
							if (sysTime2 > zend_date2) {
								//活动时间已结束,提醒重新选购
								is_special_price_date = true;
							}
						}
						if (zis_special_price.equals("2")) {
							String sysTime = DateUtil.now();
							long sysTime2 = DateUtil.parseDateTime(sysTime);
							String zend_date = goodsTrolleyEntity.getZend_date();
							long zend_date2 = DateUtil.parseDateTime(zend_date);
							if (sysTime2 > zend_date2) {
								//活动时间已结束,提醒重新选购
								is_promotion_date = true;
							}
						}
					}
					if(is_special_price_date){
						showToast("该订单中的特价商品已超出活动日期");
						is_special_price_date = false;
					}else if(is_promotion_date){
						showToast("该订单中的促销商品已超出活动日期");
						is_promotion_date = false;
					}
					else if(!TextUtils.isEmpty(GlobalStr) && GlobalStr.equals("true") && TextUtils.isEmpty(card_no)){
						showToast(R.string.global_sfztoast2);
						return;
					}
					else {
						// The array order name, mobile, street, postscript and card number is the
						// order requestSubmitOrder reads by index.
						new SubmitOrderTask().execute(new String[]{accept_name, mobile, address, postscript,card_no});
						submitBtn.setEnabled(false);
					}
				} else {
					ToastUtil.showToast("请选择提货方式");
				}

			} else {
				ToastUtil.showToast("请点击添加收件人地址");
			}
		}

	}

	/**
	 * Builds and sends the whole order request.
	 */
	private class SubmitOrderTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] arg0) {
			return requestSubmitOrder((String[]) arg0);
		}

		@Override
		protected void onPostExecute(Object result) {
			onSubmitOrderResult((String) result);
		}

		protected String requestSubmitOrder(String... arg0) {
			String toatals = null;
			try {
				boolean isWifiConn = AppUtils.isWifiConnected();
				boolean isMobileConn = AppUtils.isNetworkConnected();
				if ((isWifiConn || isMobileConn)) {
					String accept_name = arg0[0];
					String mobile = arg0[1];
					String address = arg0[2];
					String postscript = arg0[3];
					addressEntity = new AddressEntity();
					addressEntity.accept_name = accept_name;
					addressEntity.mobile = mobile;
					// The region codes are parsed back to ints. If they were never set, the
					// exception is caught and the task returns null.
					addressEntity.province = Integer.parseInt(citycodes[0]);
					addressEntity.city = Integer.parseInt(citycodes[1]);
					addressEntity.area = Integer.parseInt(citycodes[2]);
					addressEntity.province_name = citystrings[0];
					addressEntity.city_name = citystrings[1];
					addressEntity.area_name = citystrings[2];
					addressEntity.postscript = postscript;
					addressEntity.address = detailAddress;
					JSONObject paramObject = new JSONObject();
					JSONObject orderObject = new JSONObject();
					orderObject.put("usertype", "0");
					orderObject.put("user_id", userEntity.getSeller_id());
					orderObject.put("accept_name", accept_name);// 收货人的姓名
					orderObject.put("pay_type", "1");// 支付方式
					orderObject.put("postcode", "518000");
					orderObject.put("province", citycodes[0]);// 省上的编号
					orderObject.put("city", citycodes[1]);// 城市
					orderObject.put("area", citycodes[2]);// 地区
					orderObject.put("address", address);
					orderObject.put("mobile", mobile);
					orderObject.put("postscript", postscript);// 订单备注
					// payable_amount and real_amount both carry the goods total. order_amount
					// carries the payable after discounts, and the freight goes in both freight
					// keys.
					orderObject.put("payable_amount", totalPrice);// 订单总金额
					orderObject.put("real_amount", totalPrice);
					orderObject.put("payable_freight", real_freight);
					// 单独存储快递费
					orderObject.put("real_freight", real_freight);
					orderObject.put("order_amount", order_pay);
					orderObject.put("zseller_id", userEntity.getSeller_id());// 卖家ID
					orderObject.put("zorder_profits", totalprofits);
					orderObject.put("zgoods_cost_amount", totalCostPrice);
					orderObject.put("invoice", invoice);
					orderObject.put("invoice_title", invoice_title);
					orderObject.put("invoice_type", invoice_content);
					orderObject.put("invoice_content", invoice_content);
					orderObject.put("distribution", order_distribution);
					orderObject.put("takeself", order_takeself);
					orderObject.put("vendor_id", Vendor_id);
					
					orderObject.put("card_no",arg0[4]);
					paramObject.put("order", orderObject);

					JSONArray goodsArray = new JSONArray();
					for (int i = 0; i < goodsTrolleyEntities.size(); i++) {
						GoodsTrolleyEntity shoppingTrolleyEntity = goodsTrolleyEntities.get(i);
						JSONObject goodsObject = new JSONObject();
						goodsObject.put("product_id", shoppingTrolleyEntity.getProducts_id());
						goodsObject.put("goods_id", shoppingTrolleyEntity.getGoods_id());
						goodsObject.put("goods_price", shoppingTrolleyEntity.getCost_price());
						goodsObject.put("real_price", shoppingTrolleyEntity.getCost_price());
						goodsObject.put("goods_nums", shoppingTrolleyEntity.getNumber());
						goodsObject.put("goods_array", shoppingTrolleyEntity.getSpec_array());
						goodsArray.put(goodsObject);
					}
					paramObject.put("goods", goodsArray);
					
					// Only deductions in use go into the pay object: non-zero red envelope and
					// private money, a coupon id, and the gold tickets as gid/amount pairs. The
					// last ticket's amount may have been trimmed in onActivityResult.
					JSONObject payObj=new JSONObject();
					if (red_envelope!=0) {
						payObj.put("new_balance", red_envelope);
					}
					if (!coupon_id.isEmpty() && !"".equals(coupon_id)) {
						payObj.put("coupon_id", coupon_id);
					}
					if (private_envelope!=0) {
						payObj.put("virtual_amount", private_envelope);
					}
					if(goldList!=null&&goldList.size()>0){
						JSONArray goldArray=new JSONArray();
						for(int i=0;i<goldList.size();i++){
							JSONObject object=new JSONObject();
							object.put("gid", goldList.get(i).gid);
							object.put("amount", goldList.get(i).amount);
							goldArray.put(object);
						}
						payObj.put("golden_ticket", goldArray);
					}
					paramObject.put("pay", payObj);
					toatals = SoapClient.requestSoap(paramObject.toString(), ApiConstants.ORDER_SUBMIT_METHOD, ApiConstants.ORDER_SERVICE);
				} else {
					showToast("亲，没网络哦");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return toatals;
		}

		protected void onSubmitOrderResult(String result) {
			getData(result);
		}
	}

	/**
	 * Handles the submit reply, not the intent: the no-argument getData reads the intent.
	 * Submitting is re-enabled first. On success the order ids from Data go to PayActivity
	 * together with the payable amount and the address, and SellerBasicInfoService is started. A
	 * cart checkout also broadcasts the ordered goods. Other messages are shown as toasts.
	 */
	private void getData(String result) {
		try {
			LoadingDialogUtil.dismiss();
			submitBtn.setEnabled(true);
			String Message = "", Data = null;
			JSONObject resultObject = new JSONObject(result);
			if (resultObject.has("Message") && (resultObject.getString("Message").equals("成功"))) {
				Data = resultObject.getString("Data");
				JSONObject dataJson = new JSONObject(Data);
				String orderId = dataJson.getString("orderId");
				String orderNo = dataJson.getString("orderNo");
				String pay_orderId = dataJson.getString("pay_orderId");
				Intent intent = new Intent();
				intent.putExtra("totalPrice", order_pay);
				intent.putExtra("orderId", orderId);
				intent.putExtra("orderNo", orderNo);
				intent.putExtra("pay_orderId", pay_orderId);
				intent.putExtra("UserEntity", userEntity);
				intent.putExtra("AddressEntity", addressEntity);
				intent.putExtra("totalScore", 0);
				intent.putExtra("distinguish", "com.selberix.b2bapp.ACTION_ORDEROTHERRETURN");
				startService(new Intent(this, SellerBasicInfoService.class));
				intent.putExtra("ordertype", 0);
				intent.setClass(getApplicationContext(), PayActivity.class);
				startActivity(intent);
				if (istrolley.equals("istrolleytrue")) {
					Intent intentIsDeltail = new Intent("com.selberix.b2bapp.ACTION_ISDEL_ORDER_SUBMIT_FINISH");
					intentIsDeltail.putExtra("goodsTrolleyEntities", goodsTrolleyEntities);
					sendBroadcast(intentIsDeltail);
				}
				showToast("订单提交成功");
			} else if (resultObject.has("Message") && (resultObject.getString("Message").equals("数据错误"))) {
				Message = resultObject.getString("Message");
				showToast(Message);
			} else {
				Message = resultObject.getString("Message");
				showToast(Message);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches the registerReceiver call in onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
