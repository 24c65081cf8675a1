/*
 * Lets a user confirm and pay for an order of points-shop goods: it shows the delivery address,
 * the delivery method and freight, an optional invoice and a red-envelope deduction, then posts
 * the order and opens PayActivity. onCreate reads the intent extras, fills the goods list and
 * starts AddressListTask, LogisticsTask and RedEnvelopeTask. Each AsyncTask sends a JSON request
 * through SoapClient on a background thread and passes the reply string to a parser method, which
 * updates fields and views on the main thread. Fields such as citycodes, real_freight,
 * reality_pay, red_envelope and the invoice strings are shared state, written by these parsers and
 * by user actions and read back by SubmitOrderTask when it builds the order JSON. The delivery
 * buttons, the invoice switch and submit only proceed once an address has been shown in adressTv.
 */
package com.elvelin.framework.scoreshop.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.util.LoadingDialogUtil;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.entity.CouponEntity;
import com.elvelin.framework.pickshopping.entity.InvoiceEntity2;
import com.elvelin.framework.pickshopping.entity.PickupAddressEntity;
import com.elvelin.framework.pickshopping.ui.v2.AddressListActivity;
import com.elvelin.framework.pickshopping.ui.v2.AddressSaveActivity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.scoreshop.adapter.ScoreSubmitOrderAdapter;
import com.elvelin.framework.scoreshop.entry.ScoreGoodsTrolleyEntity;
import com.elvelin.framework.scoreshop.entry.ShoppingTrolleyEntity;
import com.elvelin.framework.service.SellerBasicInfoService;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.ListViewMeasurer;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.widget.FixedListView;
import com.elvelin.framework.widget.UISwitchButton;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the back button, which onCreate registers, and the two
 * delivery buttons, which addlistener registers; every other interaction uses anonymous listeners.
 */
public class ScoreSubmitOrder extends SuperActivity implements
		View.OnClickListener {

	/***
	 * 日志打印的TAG.
	 */
	@SuppressWarnings("unused")
	private String tag = this.getClass().getSimpleName();

	/***
	 * 购物车集合、用户实体对象、商品总价格.
	 */
	ArrayList<ScoreGoodsTrolleyEntity> scoreGoodsTrolleyEntities;
	/**
	 * Only getSeller_id() is read from this user, as the user or seller id in every request; the
	 * object itself is also forwarded to AddressListActivity and PayActivity.
	 */
	UserEntity userEntity;
	/**
	 * Formatted goods total from the "totalprice" extra; parsed again wherever freight, profit or
	 * the red-envelope ceiling is computed, and sent as both payable_amount and real_amount.
	 */
	String totalPrice = "";
	
	/**
	 * A value of "1" makes initView show the delivery and invoice sections and start with invoice
	 * "1"; any other value, including null, hides both and starts with invoice "0".
	 */
	String Vendor_id;

	/***
	 * 选择的地址实体对象、收货地址列表、自提点列表.
	 */
	AddressEntity addressEntity;
	/**
	 * Filled by AddressListTask or by an "AddressEntitylist" extra from an address screen;
	 * setAddressData picks the entry to show from it.
	 */
	ArrayList<AddressEntity> addressEntitylist;
	/**
	 * Recreated on each self-pickup click and filled by getMainAddressTaskData; spinner positions
	 * index into it in the same order as the strings built in addTakegoodsView.
	 */
	ArrayList<PickupAddressEntity> dispatchingMyselfTakegoodsEntities;

	/***
	 * 收货地址编号、详细地址、积分类型.
	 */
	String addressID;
	String detailAddress;
	/**
	 * Overwritten for each goods entry in initView, so it keeps the last entry's type: 1 lists a
	 * points amount only, 2 money plus points, 3 money only. It is sent with the order, and a
	 * value of 1 makes getRedEnvelopeTask hide the red-envelope switch.
	 */
	int integral_type;

	/***
	 * 实付款、运费.
	 */
	String reality_pay; // 实付款(商品价格+运费)
	/**
	 * real_freight is the formatted freight, "0.00" when free, and stays null until a
	 * LogisticsTask reply succeeds. reality_pay holds freight plus goods total, but submit
	 * overwrites it with whatever reality_payTv shows, so it then includes any coupon or
	 * red-envelope deduction.
	 */
	String real_freight;

	/***
	 * 总成本价格、总利润.
	 */
	double totalCostPrice = 0;
	/**
	 * Goods total minus the summed cost (cost_price times quantity); for example a 100.00 total
	 * with two items of cost 30 gives cost 60 and profit 40. Both values go into the order as
	 * zorder_profits and zgoods_cost_amount.
	 */
	double totalprofits = 0;
	
	/**
	 * Points total for type 1 and type 2 goods, passed to PayActivity as "totalScore".
	 */
	long totalScore=0;

	/***
	 * 省市地址信息.
	 */
	String[] citycodes = new String[3];
	/**
	 * Index 0, 1 and 2 hold province, city and area; the codes are filled from the chosen address,
	 * sent with pickup-point and order requests, and parsed back to ints when SubmitOrderTask
	 * builds addressEntity.
	 */
	String[] citystrings = new String[3];

	/***
	 * 收货人地址信息控件.
	 */
	LinearLayout no_addressLayout;
	TextView no_addressTv;
	LinearLayout addressLayout;
	TextView receiverTv;
	TextView phoneTv;
	TextView adressTv;
	EditText postscriptEv;
	TextView addresseeTv;

	/***
	 * 配送方式控件集合.
	 */
	RelativeLayout dispatching_expressrl;
	Button dispatching_expressBtn;
	Button dispatching_myself_takegoodsBtn;
	LinearLayout addmyself_takegoodsLayout;
	/**
	 * "1" marks express delivery and "3" self-pickup; it is sent as the id of the freight query
	 * and as the order's distribution.
	 */
	String order_distribution;
	/**
	 * "0" while delivering by express; set to the chosen pickup point's id when the spinner
	 * reports a selection.
	 */
	String order_takeself;

	/***
	 * 自提地址相关控件.
	 */
	Spinner spinner;
	TextView addressTv;
	TextView dispatchingphoneTv;

	/***
	 * 发票实体类集合.
	 */
	ArrayList<InvoiceEntity2> invoiceEntities;

	/***
	 * 发票信息控件.
	 */
	RadioButton consumptive_materialRbtn;
	RadioButton detailRbtn;
	RadioButton officeRbtn;
	RadioButton pc_ComponentsRbtn;
	TextView paperTv;
	EditText invoice_titleEv;
	RadioGroup invoiceRadioGroup;

	/***
	 * 发票添加视图和布局.
	 */
	UISwitchButton mySelfSwitchButton;
	LinearLayout invoice_ll;

	/***
	 * 发票抬头、发票类型、发票内容.
	 */
	String invoice = "";
	/**
	 * invoice is "1" or "0" and says whether an invoice is requested; the other three strings are
	 * cleared on every toggle of the invoice switch and refilled by the invoice view's listeners.
	 */
	String invoice_title = "";
	String invoice_type = "";
	String invoice_content = "";

	/***
	 * ListView.
	 */
	FixedListView fixedListView;

	/***
	 * 结算控件.
	 */
	TextView totalPriceTv;
	TextView freight_ratesTv;
	TextView reality_payTv;
	TextView reality_pay_detailTv;
	Button submitBtn;
	TextView scoreTv;
	LinearLayout score_ll;
	LinearLayout real_score_ll;
	TextView real_scoreTv;
	TextView red_envelope_score_hint;

	/***
	 * 优惠卷控件.
	 */
	LinearLayout main_coupon_ll;
	TextView couponTv;
	TextView couponNumTv;

	/**
	 * couponPrice is subtracted when the red-envelope ceiling is computed; coupon_id starts as ""
	 * and is added to the pay object only when non-empty.
	 */
	int couponNum;
	double couponPrice;
	String coupon_id;
	CouponEntity couponEntity;

	/***
	 * 优惠卷视图控件.
	 */
	LinearLayout coupon_ll;
	TextView coupon_ll_tv;

	/***
	 * 红包.
	 */
	LinearLayout red_envelope_ll;
	TextView red_envelope_ll_tv;
	UISwitchButton red_envelope_MySelfSwitchButton;
	LinearLayout addred_envelopell;
	ScoreSubmitOrderAdapter scoreSubmitOrderAdapter;
	TextView red_envelopePriceTv;
	double red_envelope;// 实际用户输入的使用的红包金额
	double availableRed_envelope;// 可用红包金额

	/**
	 * Largest amount the red envelope may cover: freight plus goods total minus coupon, recomputed
	 * each time the red-envelope switch changes and used by the input watcher as a cap.
	 */
	double currentReality_pay ;

	ArrayList<String> skuNameStringList;

	/**
	 * getData must run before initView, which iterates the goods list and reads Vendor_id, and
	 * initView must run before addlistener, which attaches listeners to the views initView looks
	 * up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_order_new_activity);

		android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) this
				.findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		// The toolbar shows only the inflated custom view stretched across the bar, which supplies
		// the back button and the title set below.
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View actionbar_view = getLayoutInflater().inflate(
				R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(actionbar_view, layout);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);

		this.findViewById(R.id.actionbar_back).setOnClickListener(
				this);
		((TextView) this.findViewById(R.id.actionbar_title))
				.setText(R.string.order_submit);

		getData();
		initView();
		addlistener();
	}

	/***
	 * 解析数据.
	 */
	private void getData() {
		// Reads all order inputs from the intent extras; getExtras() must be non-null, and the
		// "scoreGoodsTrolleyEntities" list must be present because initView iterates it without a
		// null check. The empty list created first is replaced by the extra.
		scoreGoodsTrolleyEntities = new ArrayList<ScoreGoodsTrolleyEntity>();
		Intent intent = getIntent();
		scoreGoodsTrolleyEntities = (ArrayList<ScoreGoodsTrolleyEntity>) intent
				.getExtras().getSerializable("scoreGoodsTrolleyEntities");
		userEntity = (UserEntity) intent.getExtras().getSerializable(
				"UserEntity");
		totalPrice = CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(intent
				.getExtras().getString("totalprice")));
		Vendor_id = intent
				.getExtras().getString("vendor_id");
		istrolley = intent.getExtras().getString("istrolley");
		
		// The address reply later dismisses the loading dialog and enables the submit button in
		// applyAddresses.
		try {
			// 收货地址
			new AddressListTask().execute(new Integer[0]);
			LoadingDialogUtil
					.show(ScoreSubmitOrder.this, "正在加载，请稍候...");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/***
	 * 得到控件.
	 */
	private void initView() {
		// Dismissed by whichever of the address, freight or red-envelope callbacks calls
		// LoadingDialogUtil.dismiss(); the address callback also enables submit.
		LoadingDialogUtil.show(ScoreSubmitOrder.this, "正在加载请稍候...");
		// 收货地址
		no_addressLayout = (LinearLayout) this
				.findViewById(R.id.submit_order_activity_no_addressee_ll);
		no_addressTv = (TextView) this
				.findViewById(R.id.submit_order_activity_no_addressee);

		addressLayout = (LinearLayout) this
				.findViewById(R.id.submit_order_activity_addressee_ll);
		receiverTv = (TextView) this
				.findViewById(R.id.submit_order_activity_addressee_name);
		phoneTv = (TextView) this
				.findViewById(R.id.submit_order_activity_addressee_phone);
		adressTv = (TextView) this
				.findViewById(R.id.submit_order_activity_address);
		postscriptEv = (EditText) this
				.findViewById(R.id.submit_order_activity_postscriptEv);
		addresseeTv = (TextView) this
				.findViewById(R.id.submit_order_activity_addressee_ashnexTv);

		// 配送方式默认是快递
		dispatching_expressrl = (RelativeLayout) this
				.findViewById(R.id.submit_order_activity_dispatching_rl);
		 
		// 快递
		dispatching_expressBtn = (Button) this
				.findViewById(R.id.submit_order_activity_dispatching_expressBtn);
		// 自提
		dispatching_myself_takegoodsBtn = (Button) this
				.findViewById(R.id.submit_order_activity_dispatching_myself_takegoodsBtn);
		// 自提
		addmyself_takegoodsLayout = (LinearLayout) this
				.findViewById(R.id.submit_order_activity_dispatching_myself_takegoods_ll);

		// 初始化
		order_takeself = "0";
		addmyself_takegoodsLayout.removeAllViews();
		addmyself_takegoodsLayout.setVisibility(View.GONE);
		order_distribution = "1";
		new LogisticsTask().execute(new Integer[0]);

		dispatching_expressBtn.setTextColor(getResources()
				.getColor(R.color.red));
		dispatching_myself_takegoodsBtn.setTextColor(getResources().getColor(
				R.color.order_item_textSize));
		dispatching_expressBtn
				.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
		dispatching_myself_takegoodsBtn
				.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);

		// 发票
		invoice_rl = (LinearLayout) this
				.findViewById(R.id.submit_order_activity_invoice_rl);
		mySelfSwitchButton = (UISwitchButton) this
				.findViewById(R.id.submit_order_activity_invoice_MySelfSwitchButton);
		mySelfSwitchButton.setChecked(false);
		invoice_ll = (LinearLayout) this
				.findViewById(R.id.submit_order_activity_invoice_addll);

		// Shows or hides the delivery and invoice sections according to Vendor_id.
		if("1".equals(Vendor_id)){
			invoice="1";
			dispatching_expressrl.setVisibility(View.VISIBLE);
			invoice_rl.setVisibility(View.VISIBLE);
		}else{
			invoice="0";
			dispatching_expressrl.setVisibility(View.GONE);
			invoice_rl.setVisibility(View.GONE);
		}

		// 积分
		scoreTv = (TextView) this
				.findViewById(R.id.submit_order_activity_pay_score);
		score_ll = (LinearLayout) this
				.findViewById(R.id.submit_order_activity_pay_score_rl);
		real_score_ll = (LinearLayout) this
				.findViewById(R.id.submit_order_activity_pay_reality_pay_scorerl);
		real_scoreTv = (TextView) this
				.findViewById(R.id.submit_order_activity_pay_reality_pay_score);

		red_envelope_score_hint = (TextView) this
				.findViewById(R.id.submit_order_activity_red_envelope_amount_tv);

		// 优惠卷 总体布局（红色框框）
		main_coupon_ll = (LinearLayout) this
				.findViewById(R.id.submit_order_activity_coupon_rl);
		main_coupon_ll.setVisibility(View.GONE);

		// 使用优惠劵背景图文字
		couponTv = (TextView) this
				.findViewById(R.id.submit_order_activity_coupon_use);
		couponNumTv = (TextView) this
				.findViewById(R.id.submit_order_activity_coupon_useNum);
		// 优惠券抵扣布局或视图（item）
		coupon_ll = (LinearLayout) this
				.findViewById(R.id.submit_order_activity_pay_coupon_rl);
		// 优惠券抵扣金额
		coupon_ll_tv = (TextView) this
				.findViewById(R.id.submit_order_activity_pay_coupon);
		// Empty, so no coupon_id is sent unless the coupon result branch of onActivityResult sets
		// one.
		coupon_id = "";
		coupon_ll.setVisibility(View.GONE);

		// 红包
		red_envelope_MySelfSwitchButton = (UISwitchButton) this
				.findViewById(R.id.submit_order_activity_red_envelope_MySelfSwitchButton);
		addred_envelopell = (LinearLayout) this
				.findViewById(R.id.submit_order_activity_red_envelope_addll);
		// The switch stays disabled until the red-envelope reply arrives; applyRedEnvelope enables
		// it, and getRedEnvelopeTask may hide or disable it again.
		red_envelope_MySelfSwitchButton.setChecked(false);
		red_envelope_MySelfSwitchButton.setEnabled(false);
		red_envelope = 0;
		availableRed_envelope = 0;
		red_envelopePriceTv = (TextView) this
				.findViewById(R.id.submit_order_activity_red_envelope_amount);
		// 红包抵扣布局或视图（item）
		red_envelope_ll = (LinearLayout) this
				.findViewById(R.id.submit_order_activity_pay_red_envelope_rl);
		// 红包抵扣金额
		red_envelope_ll_tv = (TextView) this
				.findViewById(R.id.submit_order_activity_pay_red_envelope);

		// 查询红包的可用余额
		new RedEnvelopeTask().execute(new Integer[0]);

		// 购买商品列表
		scoreSubmitOrderAdapter = new ScoreSubmitOrderAdapter(getApplicationContext());
		fixedListView = (FixedListView) this
				.findViewById(R.id.submit_order_activity_goods_listView);

		// 可以根据自定义ListView的长度
		ListViewMeasurer LVM = new ListViewMeasurer();
		LVM.setListViewHeightBasedOnChildren(fixedListView);
		fixedListView.setAdapter(scoreSubmitOrderAdapter);

		// 价格
		totalPriceTv = (TextView) this
				.findViewById(R.id.submit_order_activity_pay_totalprice);
		freight_ratesTv = (TextView) this
				.findViewById(R.id.submit_order_activity_pay_freight_rates);
		reality_payTv = (TextView) this
				.findViewById(R.id.submit_order_activity_pay_reality_pay);
		submitBtn = (Button) this
				.findViewById(R.id.submit_order_activity_pay_reality_submitBtn);
		// Enabled again by applyAddresses once the address reply arrives, and by getData(String)
		// after each submit reply.
		submitBtn.setEnabled(false);

		String pay = ((TextView) this
				.findViewById(R.id.submit_order_activity_pay_reality_payTv))
				.getText().toString();

		// Recolours only the label's last character with gray_red.
		if (!TextUtils.isEmpty(pay)) {
			SpannableString span = new SpannableString(pay);
			span.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.gray_red)), pay.length() - 1, pay.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			((TextView) this
					.findViewById(R.id.submit_order_activity_pay_reality_payTv))
					.setText(span);
		}

		// Turns each cart entry into a row for the adapter and accumulates cost and points.
		// getNumber() must be an integer string, because Integer.parseInt throws otherwise and the
		// exception is not caught here.
		for (int i = 0; i < scoreGoodsTrolleyEntities.size(); i++) {
			ScoreGoodsTrolleyEntity entity = scoreGoodsTrolleyEntities.get(i);
			totalCostPrice += DoubleParser.parseDoubleSafe(entity.getCost_price()) * Integer.parseInt(entity.getNumber());
			ShoppingTrolleyEntity shoppingTrolleyEntity = new ShoppingTrolleyEntity();
			shoppingTrolleyEntity.setShopImgUrl(entity.getImgUrl());
			shoppingTrolleyEntity.setShopName(entity.getProducts_name());
			shoppingTrolleyEntity.setShopNum(entity.getNumber());
			shoppingTrolleyEntity.setShopSku(entity.getSpec_array());
			integral_type = entity.getIntegral_type();
			String info = null;
			if (integral_type == 1) {
				real_score_ll.setVisibility(View.VISIBLE);
				info = "积分"
						+ (long) DoubleParser.parseDoubleSafe(entity
								.getZintegral());
				// The per-unit points are truncated to a long before multiplying: zintegral
				// "150.7" with quantity "2" gives 150 * 2 = 300.
				totalScore += (long) DoubleParser.parseDoubleSafe(entity.getZintegral()) * Integer.parseInt(shoppingTrolleyEntity.getShopNum());
				score_ll.setVisibility(View.VISIBLE);
				scoreTv.setText("" + totalScore);
				real_scoreTv.setText("" + totalScore);
			} else if (integral_type == 2) {
				real_score_ll.setVisibility(View.VISIBLE);
				info = "¥" + entity.getZmoney_integral() + "+积分"
						+ (long) DoubleParser.parseDoubleSafe(entity.getZintegral_money());
				// For money-plus-points goods only the points part (zintegral_money) is added,
				// truncated as in the type 1 case; the money part appears in the row text only.
				totalScore += (long) DoubleParser.parseDoubleSafe(entity.getZintegral_money()) * Integer.parseInt(shoppingTrolleyEntity.getShopNum());
				score_ll.setVisibility(View.VISIBLE);
				scoreTv.setText("" + totalScore);
				real_scoreTv.setText("" + totalScore);
			} else if (integral_type == 3) {
				real_score_ll.setVisibility(View.GONE);
				// A type 3 entry hides the points rows and resets the running total, so points
				// from earlier entries are dropped, while later type 1 or 2 entries add to the
				// total again and show the rows.
				totalScore = 0;
				score_ll.setVisibility(View.GONE);
				info = "¥" + entity.getZmoney();
			}

			shoppingTrolleyEntity.setUnitPrice(info);

			scoreSubmitOrderAdapter.getList().add(shoppingTrolleyEntity);
		}

		// Computed once, from the formatted total string and the summed cost.
		totalprofits = DoubleParser.parseDoubleSafe(totalPrice) - totalCostPrice;
		scoreSubmitOrderAdapter.notifyDataSetChanged();
		totalPriceTv.setText("¥" + totalPrice);
	}

	String istrolley;

	/***
	 * 控件的点击事件.
	 */
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id.
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.submit_order_activity_coupon_use:
			// Starts this same activity for result with request code 601, which onActivityResult
			// handles as the coupon branch, passing the user, the total and the current coupon id.
			Intent mIntent = new Intent(this,
					ScoreSubmitOrder.class);
			mIntent.putExtra("UserEntity", userEntity);
			mIntent.putExtra("totalPrice", totalPrice);
			mIntent.putExtra("coupon_id", coupon_id);
			startActivityForResult(mIntent, 601);
			break;
		case R.id.submit_order_activity_dispatching_expressBtn:
			// An address counts as chosen when adressTv is non-empty and not the literal "null";
			// the same test guards the pickup button, the invoice switch and submit.
			if (!TextUtils.isEmpty(adressTv.getText().toString())&& !"".equals(adressTv.getText().toString())&& !"null".equals(adressTv.getText().toString())) {
				// Going back to express clears the pickup id and pickup view and re-queries
				// freight for distribution "1" before the button colours are swapped.
				order_takeself = "0";
				addmyself_takegoodsLayout.removeAllViews();
				addmyself_takegoodsLayout.setVisibility(View.GONE);
				order_distribution = "1";
				new LogisticsTask().execute(new Integer[0]);

				dispatching_expressBtn.setTextColor(getResources()
						.getColor(R.color.red));
				dispatching_myself_takegoodsBtn.setTextColor(getResources()
						.getColor(R.color.order_item_textSize));
				dispatching_expressBtn
						.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
				dispatching_myself_takegoodsBtn
						.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);

			} else {
				// Confirming opens AddressSaveActivity with request code defaultStateTwo; its
				// result goes through the address branch of onActivityResult, which also resets
				// delivery to express.
				DialogInterface.OnClickListener mClickListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface paramDialogInterface,
							int paramInt) {
						Intent intent = new Intent(getApplicationContext(),
								AddressSaveActivity.class).putExtra("fromSubmit", true)
								.putExtra("isEmpty", true);
						startActivityForResult(intent, ApiConstants.defaultStateTwo);
					}
				};
				new AlertDialog.Builder(this).setMessage("您还没有选择收货地址，是否需要新增")
						.setPositiveButton("确定", mClickListener).setNegativeButton("取消", null).show();
			}
			break;

		case R.id.submit_order_activity_dispatching_myself_takegoodsBtn:
			if (!TextUtils.isEmpty(adressTv.getText().toString())&& !"".equals(adressTv.getText().toString())&& !"null".equals(adressTv.getText().toString())) {
				// Self-pickup re-queries freight with distribution "3" and fetches pickup points
				// for the current address's region. order_takeself keeps its previous value until
				// the spinner reports a selection.
				addmyself_takegoodsLayout.removeAllViews();
				order_distribution = "3";
				new LogisticsTask().execute(new Integer[0]);
				addmyself_takegoodsLayout.setVisibility(View.VISIBLE);
				dispatching_expressBtn.setTextColor(getResources().getColor(
						R.color.order_item_textSize));
				dispatching_myself_takegoodsBtn.setTextColor(getResources()
						.getColor(R.color.red));
				dispatching_myself_takegoodsBtn
						.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
				dispatching_expressBtn
						.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
				// A fresh list is needed because getMainAddressTaskData only appends, and repeated
				// clicks would otherwise duplicate points.
				dispatchingMyselfTakegoodsEntities = new ArrayList<PickupAddressEntity>();
				// 自提
				new TakeselfAddressTask().execute(new String[0]);
			} else {
				DialogInterface.OnClickListener mClickListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface paramDialogInterface, int paramInt) {
						Intent intent = new Intent(getApplicationContext(),
								AddressSaveActivity.class).putExtra("fromSubmit", true)
								.putExtra("isEmpty", true);
						startActivityForResult(intent, ApiConstants.defaultStateTwo);
					}
				};
				new AlertDialog.Builder(this).setMessage("您还没有选择收货地址，是否需要新增")
						.setPositiveButton("确定", mClickListener).setNegativeButton("取消", null).show();
			}
			break;
		default:
			break;
		}
	}

	/***
	 * 自提点的动态添加
	 */
	private void addTakegoodsView() {
		// Builds one display string per pickup point by joining province, city, area and street;
		// only a null, empty or "null" city name is replaced with "", so province "P", no city,
		// area "A" and address "S" give "PAS".
		try {
			String[] city = new String[dispatchingMyselfTakegoodsEntities.size()];

			for (int i = 0; i < dispatchingMyselfTakegoodsEntities.size(); i++) {
				PickupAddressEntity entity = dispatchingMyselfTakegoodsEntities.get(i);
				String province = entity.getProvinceName();
				String city_name = entity.getCityName();
				String area = entity.getAreaName();
				String address = entity.getAddress();
				if (TextUtils.isEmpty(city_name) || "null".equals(city_name)) {
					city_name = "";
				}
				city[i] = province + city_name + area + address;
			}

			// 作自提点布局
			View dispatching_myself_takegoods = LayoutInflater.from(this)
					.inflate(R.layout.dispatching_myself_takegoods, null);

			spinner = (Spinner) dispatching_myself_takegoods
					.findViewById(R.id.dispatching_myself_takegoods_address_spinner);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, city);
			spinner.setAdapter(adapter);
			// 收货人姓名、电话
			addressTv = (TextView) dispatching_myself_takegoods
					.findViewById(R.id.dispatching_myself_takegoods_address_name);
			dispatchingphoneTv = (TextView) dispatching_myself_takegoods
					.findViewById(R.id.dispatching_myself_takegoods_address_phone);

			// Each selection stores the point's id as order_takeself and shows its full address
			// and phone below the spinner.
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							PickupAddressEntity entity = dispatchingMyselfTakegoodsEntities.get(position);
							order_takeself = entity.getId();
							addressTv.setText(entity.getProvinceName() + entity.getCityName()
									+ entity.getAreaName() + entity.getAddress());
							dispatchingphoneTv.setText(entity.getPhone());
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});

			// Only one pickup view is present at a time, because every caller clears
			// addmyself_takegoodsLayout before the reply arrives.
			addmyself_takegoodsLayout.addView(dispatching_myself_takegoods);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 发票的动态添加.
	 */
	private void addInvoiceView() {
		// Builds the invoice form from invoiceEntities, which getSearchInvoiceTaskData fills just
		// before calling this. invoice_type is fixed to the paper label, and the first entry's id
		// becomes the default invoice_content.
		try {
			View draw_invoice = LayoutInflater.from(ScoreSubmitOrder.this).inflate(R.layout.draw_invoice, null);

			// 发票类型
			paperTv = (TextView) draw_invoice.findViewById(R.id.draw_invoice_invoice_type_paper);
			// 发票抬头
			invoice_titleEv = (EditText) draw_invoice.findViewById(R.id.draw_invoice_invoice_title);
			// 发票内容
			invoiceRadioGroup = (RadioGroup) draw_invoice.findViewById(R.id.draw_invoice_invoice_content_radioGroup);

			invoice_type = "纸质发票";

			// 动态添加发票内容
			for (int i = 0; i < invoiceEntities.size(); i++) {
				InvoiceEntity2 invoiceEntity = invoiceEntities.get(i);
				RadioButton radioButton = new RadioButton(this);
				radioButton.setLayoutParams(new ActionBar.LayoutParams(
						ActionBar.LayoutParams.MATCH_PARENT,
						ActionBar.LayoutParams.WRAP_CONTENT));
				// Each radio button shows the entity's id, and that id is also what
				// invoice_content takes when the button is chosen.
				radioButton.setText(invoiceEntity.getId());
				radioButton.setTextColor(getResources().getColor(
						R.color.order_item_textSize));
				radioButton.setTextSize(15);

				// Inserting at index i keeps child j aligned with invoiceEntities entry j, which
				// the checked-change listener depends on.
				invoiceRadioGroup.addView(radioButton, i);
			}

			// 默认选中第一项发票内容
			((RadioButton) invoiceRadioGroup.getChildAt(0)).setChecked(true);
			invoice_content = invoiceEntities.get(0).getId();

			invoiceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// RadioGroup reports the checked view's id, so the listener scans the children
					// for that id and uses the child's index to find the matching entity.
					for (int j = 0; j < group.getChildCount(); j++) {
						if (checkedId == ((RadioButton) group.getChildAt(j))
								.getId()) {
							InvoiceEntity2 invoiceEntity = invoiceEntities.get(j);
							invoice_content = invoiceEntity.getId();
						}
					}
				}
			});

			invoice_titleEv.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// invoice_title follows every edit, so submit sends whatever the title field
					// last contained.
					invoice_title = s.toString();
				}
			});
			invoice_ll.addView(draw_invoice);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	LinearLayout invoice_rl;

	/***
	 * 红包的动态添加.
	 */
	private void addredEnvelopeView(final double availableAmount) {
		// Inflates the red-envelope input row, attaches a watcher that clamps the typed amount,
		// then pre-fills the field with the smaller of currentReality_pay and availableAmount.
		// currentReality_pay must be computed before this is called, as the switch listener does.
		View addTextView = LayoutInflater.from(ScoreSubmitOrder.this)
				.inflate(R.layout.submit_order_preferential, null);
		final EditText perEt = (EditText) addTextView
				.findViewById(R.id.submit_order_preferential_useEv);
		perEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field or a lone "." counts as zero instead of being parsed.
				String per = s.toString();
				if (TextUtils.isEmpty(per) || "".equals(per) || ".".equals(per)) {
					red_envelope = 0;
				} else {
					red_envelope = DoubleParser.parseDoubleSafe(per);
				}

				// First cap: the red envelope may not exceed the amount due. With 20.00 due and 25
				// typed, red_envelope becomes 20 and the field is rewritten with the formatted 20;
				// that setText runs this watcher again, and the equality check stops the rewrite
				// from repeating once the field already shows the capped text.
				if (red_envelope > currentReality_pay) {
					red_envelope = currentReality_pay;
					String capped = CommonUtils.formatPrice(red_envelope);
					if (!capped.equals(per)) {
						perEt.setText(capped);
					}
				}

				// Second cap: an amount above the available balance is replaced by the whole
				// balance and the field is rewritten, which runs the watcher again with the
				// balance. With 30 available and 40 typed, the nested pass takes the else branch
				// with 30; this outer pass then shows a zero balance and the toast.
				if (red_envelope > availableAmount) {
					red_envelope = availableRed_envelope;
					perEt.setText(CommonUtils.formatPrice(red_envelope));
					red_envelopePriceTv.setText("可用红包金额¥0.00");
					showToast("亲,您的可用金额不足，请重新输入...");

				} else if (red_envelope < 0) {
					red_envelope = 0;
					perEt.setText("0");
					red_envelopePriceTv.setText("可用红包金额¥"
							+ CommonUtils.formatPrice(availableRed_envelope));
					showToast("请输入一个大于零的金额...");
				} else {
					// The displayed payable is the amount due minus the deduction, shown as 0.00
					// if the result is negative.
					double pe = currentReality_pay - red_envelope;
					red_envelope_ll.setVisibility(View.VISIBLE);
					red_envelope_ll_tv.setText("-¥"
							+ CommonUtils.formatPrice(red_envelope));
					red_envelopePriceTv
							.setText("可用红包金额¥"
									+ CommonUtils
											.formatPrice(availableRed_envelope
													- red_envelope));

					if (pe < 0) {
						reality_payTv.setText("0.00");
					} else {
						reality_payTv.setText(CommonUtils.formatPrice(pe));
					}
				}
			}
		});

		// Pre-fill: with 80 due and 100 available the field gets 80, red_envelope becomes 80 and
		// the payable shows a formatted 0. Setting the field text here already runs the watcher,
		// which assigns red_envelope too.
		if (currentReality_pay < availableAmount) {
			perEt.setText(CommonUtils.formatPrice(currentReality_pay));
			red_envelope = currentReality_pay;
			red_envelopePriceTv.setText("可用红包金额¥"
					+ (availableAmount - currentReality_pay));
			double p = currentReality_pay - red_envelope;

			red_envelope_ll.setVisibility(View.VISIBLE);
			red_envelope_ll_tv.setText("-¥"
					+ CommonUtils.formatPrice(red_envelope));
			if (p < 0) {
				reality_payTv.setText("0.00");
			} else {
				reality_payTv.setText(CommonUtils.formatPrice(p));
			}
		} else {
			// When the balance is not above the amount due, the whole balance is used; 100 due
			// with 30 available leaves 70 payable.
			perEt.setText(CommonUtils.formatPrice(availableAmount));
			red_envelope = availableAmount;
			red_envelopePriceTv.setText("可用红包金额¥0.00");
			double p = currentReality_pay - red_envelope;

			red_envelope_ll.setVisibility(View.VISIBLE);
			red_envelope_ll_tv.setText("-¥"
					+ CommonUtils.formatPrice(red_envelope));
			if (p < 0) {
				reality_payTv.setText("0.00");
			} else {
				reality_payTv.setText(CommonUtils.formatPrice(p));
			}
		}

		addred_envelopell.addView(addTextView);
	}

	/***
	 * 事件监听.
	 */
	private void addlistener() {
		// Labels coupons as unavailable for points goods and attaches the listeners for delivery,
		// invoice, red envelope, submit and address selection.
		couponNumTv.setVisibility(View.VISIBLE);
		couponTv.setText("积分商品暂不能使用");

		dispatching_expressBtn.setOnClickListener(this);
		dispatching_myself_takegoodsBtn.setOnClickListener(this);

		// 开发票
		mySelfSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Each toggle starts from empty invoice fields; turning the switch on with
						// an address shown fetches the invoice options, which build the form
						// asynchronously.
						invoice_content = "";
						invoice_title = "";
						invoice_type = "";

						if (!TextUtils.isEmpty(adressTv.getText().toString())
								&& !"".equals(adressTv.getText().toString())
								&& !"null".equals(adressTv.getText().toString())) {
							if (isChecked) {
								invoice_ll.setVisibility(View.VISIBLE);
								invoice = "1";
								new InvoiceSearchTask().execute(new String[0]);
							} else {
								invoice_ll.removeAllViews();
								invoice_ll.setVisibility(View.GONE);
								invoice = "0";
							}

						} else {
							DialogInterface.OnClickListener mClickListener = new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface paramDialogInterface,
										int paramInt) {
									// Confirming the dialog turns the switch off, clears the
									// invoice form and opens AddressSaveActivity with request code
									// defaultStateTwo.
									mySelfSwitchButton.setChecked(false);
									invoice_ll.removeAllViews();
									invoice_ll.setVisibility(View.GONE);
									invoice = "0";
									Intent intent = new Intent(getApplicationContext(),
											AddressSaveActivity.class).putExtra("fromSubmit", true)
											.putExtra("isEmpty", true);
									startActivityForResult(intent, ApiConstants.defaultStateTwo);
								}
							};
							new AlertDialog.Builder(ScoreSubmitOrder.this).setMessage("您还没有选择收货地址，是否需要新增")
									.setPositiveButton("确定", mClickListener).setNegativeButton("取消", null).show();
						}
					}
				});

		// 使用红包
		red_envelope_MySelfSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				red_envelope = 0;
				// Recomputes the amount the red envelope may cover from the current freight, total
				// and coupon; for example freight "10.00", total "90.00" and no coupon give 100.
				currentReality_pay = DoubleParser.parseDoubleSafe(real_freight) + DoubleParser.parseDoubleSafe(totalPrice) - couponPrice - red_envelope;
				if (isChecked) {
					// A zero balance shows a toast and turns the switch back off, which runs this
					// listener again through the unchecked branch.
					if (availableRed_envelope == 0) {
						showToast("您暂时没有可用红包余额");
						red_envelope_MySelfSwitchButton.setChecked(false);
					} else {
						addred_envelopell.setVisibility(View.VISIBLE);
						addredEnvelopeView(availableRed_envelope);

						// Repeats the clamp that addredEnvelopeView just applied: with 150
						// available and 100 due the deduction is 100 and the payable shows a
						// formatted 0, with 30 available it is 30 and 70 remains.
						if (availableRed_envelope > currentReality_pay) {
							red_envelope = currentReality_pay;
							double p = currentReality_pay - red_envelope;
							red_envelope_ll.setVisibility(View.VISIBLE);
							red_envelope_ll_tv.setText("-¥" + CommonUtils.formatPrice(red_envelope));
							red_envelopePriceTv.setText("可用红包金额¥" + CommonUtils.formatPrice(availableRed_envelope - red_envelope));

							if (p < 0) {
								reality_payTv.setText("0.00");
							} else {
								reality_payTv.setText(CommonUtils.formatPrice(p));
							}
						} else {
							red_envelope = availableRed_envelope;
							double p = currentReality_pay - red_envelope;
							red_envelope_ll.setVisibility(View.VISIBLE);
							red_envelope_ll_tv.setText("-¥" + CommonUtils.formatPrice(red_envelope));
							red_envelopePriceTv.setText("可用红包金额¥" + CommonUtils.formatPrice(availableRed_envelope - red_envelope));

							if (p < 0) {
								reality_payTv.setText("0.00");
							} else {
								reality_payTv.setText(CommonUtils.formatPrice(p));
							}
						}
					}
				} else {
					// Turning the switch off removes the input row and restores the payable to
					// currentReality_pay, which already includes any coupon deduction.
					red_envelope = 0;
					red_envelope_ll.setVisibility(View.GONE);
					red_envelopePriceTv.setText("可用红包金额¥" + CommonUtils.formatPrice(availableRed_envelope));
					red_envelope_MySelfSwitchButton.setChecked(false);
					addred_envelopell.removeAllViews();
					addred_envelopell.setVisibility(View.GONE);
					reality_payTv.setText(CommonUtils.formatPrice(currentReality_pay));
				}
			}
		});

		// 提交
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submission runs only with an address shown, a non-empty name, phone and street,
				// and a delivery method; the payable text on screen becomes reality_pay and is
				// sent as order_amount.
				if (!TextUtils.isEmpty(adressTv.getText().toString())
						&& !"".equals(adressTv.getText().toString())
						&& !"null".equals(adressTv.getText().toString())) {
					// 姓名，手机号，详细地址，留言
					String accept = receiverTv.getText().toString();
					String phone_mob = phoneTv.getText().toString();
					String address = detailAddress;
					String postscript = postscriptEv.getText().toString();

					reality_pay = reality_payTv.getText().toString();

					if (!TextUtils.isEmpty(accept) && !TextUtils.isEmpty(phone_mob)&& !TextUtils.isEmpty(address)) {

						if (!TextUtils.isEmpty(order_distribution)&& !"".equals(order_distribution)&& !"null".equals(order_distribution)) {
							// The four strings are read by index 0 to 3 in requestSubmitOrder.
							// Disabling the button blocks repeat submits until getData(String)
							// enables it again.
							new SubmitOrderTask().execute(new String[] { accept, phone_mob, address, postscript });
							submitBtn.setEnabled(false);
						} else {
							ToastUtil.showToast("请选择提货方式");
						}
					} else {
						ToastUtil.showToast("请点击添加收件人地址");
					}
					
				} else {
					DialogInterface.OnClickListener mClickListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface paramDialogInterface,
								int paramInt) {
							Intent intent = new Intent(getApplicationContext(),
									AddressSaveActivity.class).putExtra("fromSubmit", true)
									.putExtra("isEmpty", true);
							startActivityForResult(intent, ApiConstants.defaultStateTwo);
						}
					};
					new AlertDialog.Builder(ScoreSubmitOrder.this).setMessage("您还没有选择收货地址，是否需要新增")
							.setPositiveButton("确定", mClickListener).setNegativeButton("取消", null).show();
				}
			}
		});

		// 新增地址
		no_addressTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the new-address screen; its result runs through the address branch of
				// onActivityResult.
				Intent intent = new Intent(getApplicationContext(),AddressSaveActivity.class).putExtra(
								"fromSubmit", true).putExtra("isEmpty", true);
				startActivityForResult(intent, ApiConstants.defaultStateTwo);
			}
		});

		// 收货地址列表
		addresseeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the saved-address list for the same user with request code
				// defaultStateTwo.
				Intent mIntent = new Intent();
				mIntent.putExtra("UserEntity", userEntity);
				mIntent.setClass(getApplicationContext(), AddressListActivity.class);
				startActivityForResult(mIntent, ApiConstants.defaultStateTwo);
			}
		});
	}

	/***
	 * 自提点获取方法
	 */
	private void getMainAddressTaskData(String result) {
		// Parses the pickup-point reply, appends one entity per array element to
		// dispatchingMyselfTakegoodsEntities and builds the spinner view. Any reply other than the
		// success message shows the server's Message as a toast, and any parse error is only
		// printed.
		try {
			LoadingDialogUtil.dismiss();
			JSONObject jObject = new JSONObject(result);

			if (jObject.has("Message")&& jObject.getString("Message").equals("成功")) {

				JSONArray mJsonArray = jObject.getJSONArray("Data");
				String d = jObject.getString("Data");

				if (TextUtils.isEmpty(d) || "".equals(d) || "[]".equals(d)) {
					ToastUtil.showToast("该地区暂时没有自提点");
				} else {
					for (int i = 0; i < mJsonArray.length(); i++) {
						JSONObject tmpJsonObject = mJsonArray.getJSONObject(i);
						PickupAddressEntity entity = new PickupAddressEntity();
						entity.setAddress(tmpJsonObject.getString("address"));
						entity.setAreaName(tmpJsonObject.getString("area_name"));
						entity.setAreaNo(tmpJsonObject.getString("area"));
						entity.setCityName(tmpJsonObject.getString("city_name"));
						entity.setCityNo(tmpJsonObject.getString("city"));
						entity.setId(tmpJsonObject.getString("id"));
						entity.setMobile(tmpJsonObject.getString("mobile"));
						entity.setPhone(tmpJsonObject.getString("phone"));
						entity.setProvinceName(tmpJsonObject.getString("province_name"));
						entity.setProvinceNo(tmpJsonObject.getString("province"));
						dispatchingMyselfTakegoodsEntities.add(entity);
					}

					addTakegoodsView();
				}

			} else if (jObject.has("Message")&& jObject.getString("Message").equals("数据错误")) {
				String error_data = jObject.getString("Message");
				showToast(error_data);
			} else {
				String error_data = jObject.getString("Message");
				showToast(error_data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 提交的方法.
	 */
	private void getData(String result) {
		// Handles the order-submit reply; submit is enabled again before parsing, so even a null
		// or malformed reply leaves the button usable. On success Data holds a JSON string whose
		// orderId, orderNo and pay_orderId are passed to PayActivity, along with the amount shown
		// at submit time, the address built by SubmitOrderTask and totalScore.
		try {
			LoadingDialogUtil.dismiss();
			submitBtn.setEnabled(true);
			JSONObject jObject = new JSONObject(result);

			if (jObject.has("Message")&& jObject.getString("Message").equals("成功")) {

				String text = jObject.getString("Data");
				JSONObject jData = new JSONObject(text);

				String orderId = jData.getString("orderId");
				String orderNo = jData.getString("orderNo");
				String pay_orderId = jData.getString("pay_orderId");

				Intent intent = new Intent();
				intent.putExtra("totalPrice", reality_pay);
				intent.putExtra("orderId", orderId);
				intent.putExtra("orderNo", orderNo);
				intent.putExtra("pay_orderId", pay_orderId);
				intent.putExtra("UserEntity", userEntity);
				intent.putExtra("AddressEntity", addressEntity);
				intent.putExtra("totalScore", totalScore);
				intent.putExtra("distinguish", "com.selberix.b2bapp.ACTION_ORDEROTHERRETURN");
				// Starts SellerBasicInfoService before PayActivity opens; this activity stays on
				// the back stack.
				startService(new Intent(this,SellerBasicInfoService.class));
				intent.putExtra("ordertype", 0);
				intent.putExtra("pay_amount", DoubleParser.parseDoubleSafe(reality_pay));
				intent.setClass(getApplicationContext(), PayActivity.class);
				startActivity(intent);

			} else if (jObject.has("Message")&& jObject.getString("Message").equals("数据错误")) {
				String error_data = jObject.getString("Message");
				showToast(error_data);
			} else {
				String error_data = jObject.getString("Message");
				showToast(error_data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 设置收货地址的方法.
	 */
	private void setAddressData() {
		// Shows the first address whose isDefault is non-zero, otherwise the first address. For
		// [A, B(default)] the loop writes A at i = 0, then B at i = 1 and stops, so B wins; with
		// no default, A is written on every pass.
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
				AddressEntity entity = null;
				if (addressEntitylist.get(i).isDefault != 0) {
					entity = addressEntitylist.get(i);
					addressID = String.valueOf(entity.id);
					try {
						citycodes[0] = String.valueOf(entity.province);
						citycodes[1] = String.valueOf(entity.city);
						citycodes[2] = String.valueOf(entity.area);

						citystrings[0] = entity.province_name;
						citystrings[1] = entity.city_name;
						citystrings[2] = entity.area_name;

						detailAddress = entity.address;
						receiverTv.setText(entity.accept_name);
						phoneTv.setText(entity.mobile);
						adressTv.setText(citystrings[0] + citystrings[1]	+ citystrings[2] + entity.address);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				} else {// 没有设置默认时显示第一个收货地址
					entity = addressEntitylist.get(0);
					addressID = String.valueOf(entity.id);
					try {
						citycodes[0] = String.valueOf(entity.province);
						citycodes[1] = String.valueOf(entity.city);
						citycodes[2] = String.valueOf(entity.area);

						citystrings[0] = entity.province_name;
						citystrings[1] = entity.city_name;
						citystrings[2] = entity.area_name;

						detailAddress = entity.address;
						receiverTv.setText(entity.accept_name);
						phoneTv.setText(entity.mobile);
						adressTv.setText(citystrings[0] + citystrings[1]+ citystrings[2] + entity.address);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 返回方法.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result first drops the red-envelope deduction and restores the payable to
		// reality_pay, so the user must turn the switch on again.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			reality_payTv.setText(reality_pay);
			red_envelope = 0;
			red_envelope_ll.setVisibility(View.GONE);
			red_envelopePriceTv.setText("可用红包金额¥" + CommonUtils.formatPrice(availableRed_envelope));
			red_envelope_MySelfSwitchButton.setChecked(false);
			addred_envelopell.removeAllViews();
			addred_envelopell.setVisibility(View.GONE);

			if (requestCode == ApiConstants.defaultStateTwo) {
				// After an address change delivery goes back to express, the pickup view is
				// removed and freight is fetched again.
				order_takeself = "0";
				addmyself_takegoodsLayout.removeAllViews();
				addmyself_takegoodsLayout.setVisibility(View.GONE);
				order_distribution = "1";
				new LogisticsTask().execute(new Integer[0]);

				dispatching_expressBtn.setTextColor(getResources()
						.getColor(R.color.red));
				dispatching_myself_takegoodsBtn.setTextColor(getResources()
						.getColor(R.color.order_item_textSize));
				dispatching_expressBtn.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
				dispatching_myself_takegoodsBtn.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);

				no_addressLayout.setVisibility(View.GONE);
				addressLayout.setVisibility(View.VISIBLE);
				addresseeTv.setVisibility(View.VISIBLE);

				// An "AddressEntitylist" extra replaces the whole list and reselects the default;
				// an "AddressEntity" extra sets the one address directly, and when both are
				// present the single address wins because it is applied last.
				if (data.hasExtra("AddressEntitylist")) {
					addressEntitylist = (ArrayList<AddressEntity>) data.getSerializableExtra("AddressEntitylist");
					setAddressData();
				}
				if (data.hasExtra("AddressEntity")) {
					AddressEntity entity = (AddressEntity) data.getSerializableExtra("AddressEntity");
					// A null address entity restores the no-address layout and returns early.
					if (entity == null) {
						no_addressLayout.setVisibility(View.VISIBLE);
						addressLayout.setVisibility(View.GONE);
						addresseeTv.setVisibility(View.GONE);
						ToastUtil.showToast("...请填写完整地址信息");
						return;
					}
					addressID = String.valueOf(entity.id);
					citycodes[0] = String.valueOf(entity.province);
					citycodes[1] = String.valueOf(entity.city);
					citycodes[2] = String.valueOf(entity.area);

					citystrings[0] = entity.province_name;
					citystrings[1] = entity.city_name;
					citystrings[2] = entity.area_name;
					detailAddress = entity.address;
					receiverTv.setText(entity.accept_name);
					phoneTv.setText(entity.mobile);
					adressTv.setText(citystrings[0] + citystrings[1]+ citystrings[2] + entity.address);
				}
			}

			// Coupon branch for request code 601; a missing CouponEntity clears the coupon and
			// restores the payable.
			if (requestCode == 601) {// 优惠卷
				couponEntity = null;
				coupon_id = "";
				couponEntity = (CouponEntity) data.getSerializableExtra("CouponEntity");
				if (couponEntity == null) {
					couponTv.setText("未使用");
					couponNumTv.setText(couponNum + "张可使用");
					couponPrice = 0;
					coupon_id = "";
					coupon_ll.setVisibility(View.GONE);
					reality_payTv.setText(reality_pay);
				} else {
					couponPrice = DoubleParser.parseDoubleSafe(couponEntity.getAmount());

					couponNumTv.setText((couponNum - 1) + "张可使用");

					// The payable is reality_pay minus the coupon amount, written unformatted:
					// "100.00" with a coupon of "15" shows "85.0".
					double p = DoubleParser.parseDoubleSafe(reality_pay)- couponPrice;
					if (p < 0) {
						reality_payTv.setText("0.00");
					} else {
						reality_payTv.setText(p + "");
					}
					couponTv.setText("已抵用¥"+ CommonUtils.formatPrice(couponPrice));
					coupon_ll.setVisibility(View.VISIBLE);
					coupon_ll_tv.setText("-¥"+ CommonUtils.formatPrice(couponPrice));

					coupon_id = couponEntity.getCouponId();
				}
			}
		}
	}

	/***
	 * 获取发票内容的方法.
	 */
	private void getSearchInvoiceTaskData(String result) {
		// Parses the invoice-options reply. An empty, "null" or "[]" Data turns the invoice off
		// and resets its fields; otherwise one InvoiceEntity2 per element is built, skipping
		// elements without "id" or "context", and the form is built from them.
		try {
			if (null != result) {
				JSONObject jObject = new JSONObject(result);
				if (jObject.has("Message")&& jObject.getString("Message").equals("成功")) {
					String d = jObject.getString("Data");
					// The single | operators evaluate all four tests; that is harmless here
					// because none of them can throw.
					if (TextUtils.isEmpty(d) | "".equals(d) | "null".equals(d)| "[]".equals(d)) {

						invoice_content = "";
						invoice_title = "";
						invoice_type = "";
						invoice = "0";
						// Setting the switch off also runs its listener, which clears the invoice
						// strings again.
						mySelfSwitchButton.setChecked(false);
						invoice_ll.removeAllViews();
						invoice_ll.setVisibility(View.GONE);

						ToastUtil.showToast("本产品暂时不提供发票");
					} else {
						JSONArray mJsonArray = jObject.getJSONArray("Data");

						invoiceEntities = new ArrayList<InvoiceEntity2>();

						for (int i = 0; i < mJsonArray.length(); i++) {
							Object mObject = mJsonArray.get(i);
							String mString = mObject.toString();
							JSONObject tmpJsonObject = new JSONObject(mString);
							try {
								InvoiceEntity2 invoiceEntity = new InvoiceEntity2();
								invoiceEntity.setId(tmpJsonObject.getString("id"));
								invoiceEntity.setContext(tmpJsonObject.getString("context"));
								invoiceEntities.add(invoiceEntity);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						addInvoiceView();
					}

				} else if (jObject.has("Message")&& jObject.getString("Message").equals("数据错误")) {
					String error_data = jObject.getString("Message");
					showToast(error_data);
				} else {
					String error_data = jObject.getString("Message");
					showToast(error_data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 获取邮费的方法.
	 */
	private void getSearchLogisticsTask(String result) {
		// Parses the freight reply. Empty or "null" Data counts as "0.00", and the exact strings
		// "0.00", "0" and "0.0" are shown as free shipping. With Data "12.5" and total "88.00",
		// reality_pay becomes formatPrice(100.5).
		if (null != result) {
			try {
				JSONObject jObject = new JSONObject(result);
				if (jObject.has("Message") && jObject.getString("Message").equals("成功")) {
					String realFreightStr = jObject.getString("Data");
					if (TextUtils.isEmpty(realFreightStr)	|| "null".equals(realFreightStr)) {
						realFreightStr = "0.00";
					}
					if (realFreightStr.equals("0.00")
							|| "0".equals(realFreightStr)
							|| "0.0".equals(realFreightStr)) {
						freight_ratesTv.setText("免运费");
						real_freight = "0.00";
					} else {
						real_freight = CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(realFreightStr));
						freight_ratesTv.setText("+¥" + real_freight);
					}

					reality_pay = CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(realFreightStr)+ DoubleParser.parseDoubleSafe(totalPrice));
					// Overwrites the payable text, so a coupon or red-envelope deduction shown
					// earlier is no longer reflected on screen.
					reality_payTv.setText(reality_pay);
				} else if (jObject.has("Message") && jObject.getString("Message").equals("数据错误")) {
					String error_data = jObject.getString("Message");
					showToast(error_data);
				} else {
					String error_data = jObject.getString("Message");
					showToast(error_data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/***
	 * 获取红包相关内容的方法.
	 */
	private void getRedEnvelopeTask(String result) {
		// Parses the red-envelope reply: Data is a JSON object whose use_amount becomes the
		// available balance. The reply is handled on the main thread only after onCreate returns,
		// so integral_type already holds the last goods entry's type.
		if (null != result) {
			try {
				JSONObject jObject = new JSONObject(result);
				LoadingDialogUtil.dismiss();
				if (jObject.has("Message") && jObject.getString("Message").equals("成功")) {
					String redEnvelopeStr = jObject.getString("Data");
					if (TextUtils.isEmpty(redEnvelopeStr) || "null".equals(redEnvelopeStr)) {
						availableRed_envelope = 0;
					} else {
						JSONObject jObject2 = new JSONObject(redEnvelopeStr);
						availableRed_envelope = DoubleParser.parseDoubleSafe(jObject2.getString("use_amount"));
						red_envelopePriceTv.setText("可用红包金额¥"+ CommonUtils.formatPrice(availableRed_envelope));

						// 默认不使用红包，0元
						red_envelope = 0;
						red_envelope_ll.setVisibility(View.GONE);

						@SuppressWarnings("unused")
						String account_balance = jObject2.getString("account_balance");

						// 积分商品不能用红包抵扣功能
						if (integral_type == 1) {
							red_envelope_score_hint.setVisibility(View.VISIBLE);
							red_envelope_MySelfSwitchButton.setVisibility(View.GONE);
							red_envelope_MySelfSwitchButton.setChecked(false);
							red_envelope_MySelfSwitchButton.setEnabled(false);
						} else {
							red_envelope_score_hint.setVisibility(View.GONE);

							if (availableRed_envelope == 0) {
								red_envelope_MySelfSwitchButton.setVisibility(View.GONE);
								red_envelope_MySelfSwitchButton.setChecked(false);
								red_envelope_MySelfSwitchButton.setEnabled(false);
							} else {
								red_envelope_MySelfSwitchButton.setVisibility(View.VISIBLE);
								red_envelope_MySelfSwitchButton.setEnabled(true);
							}
						}
					}

				} else if (jObject.has("Message") && jObject.getString("Message").equals("数据错误")) {
					String error_data = jObject.getString("Message");
					showToast(error_data);
				} else {
					String error_data = jObject.getString("Message");
					showToast(error_data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/*
	 * 收货地址
	 */
	public class AddressListTask extends AsyncTask {
		/**
		 * Fetches the user's saved addresses. It is started with execute(new Integer[0]); the
		 * varargs array is passed through unchanged, so the cast to Integer[] in doInBackground
		 * holds, and the same pattern applies to the other tasks with their own array types.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			return requestAddresses((Integer[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			applyAddresses((String) result);
		}

		/**
		 * Returns null when there is no Wi-Fi or mobile connection or the request throws;
		 * getAddressTaskData ignores a null reply.
		 */
		protected String requestAddresses(Integer... params) {
			String recevieString = null;
			try {
				boolean hasWifi = AppUtils.isWifiConnected();
				boolean has3G = AppUtils.isMobileConnected();
				if (hasWifi || has3G) {
					JSONObject tmpData = new JSONObject();
					tmpData.put("addressAction", "getuser_address");
					tmpData.put("user_id", userEntity.getSeller_id());
					recevieString = SoapClient.requestSoap(tmpData.toString(),
							ApiConstants.mainAddressAltMethod, ApiConstants.addressServiceAltUrl);
				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return recevieString;
		}

		/**
		 * Runs on the main thread and also enables submit, whatever the reply.
		 */
		protected void applyAddresses(String result) {
			LoadingDialogUtil.dismiss();
			submitBtn.setEnabled(true);
			getAddressTaskData(result);
		}

		private void getAddressTaskData(String result) {
			try {
				if (null != result) {
					JSONObject jObject = new JSONObject(result);
					if (jObject.has("Message")&& jObject.getString("Message").equals("成功")) {
						String d = jObject.getString("Data");
						// Empty or "null" Data shows the no-address layout; note that "[]" is not
						// part of this test and ends up building an empty list.
						if (TextUtils.isEmpty(d) | "".equals(d) | "null".equals(d)) {
							no_addressLayout.setVisibility(View.VISIBLE);
							addressLayout.setVisibility(View.GONE);
							addresseeTv.setVisibility(View.GONE);
						} else {
							no_addressLayout.setVisibility(View.GONE);
							addressLayout.setVisibility(View.VISIBLE);
							addresseeTv.setVisibility(View.VISIBLE);

							JSONArray mJsonArray = jObject.getJSONArray("Data");

							addressEntitylist = new ArrayList<AddressEntity>();
							for (int i = 0; i < mJsonArray.length(); i++) {
								Object mObject = mJsonArray.get(i);
								String mString = mObject.toString();
								JSONObject tmpJsonObject = new JSONObject(mString);
								try {
									AddressEntity addressEntity = new AddressEntity();

									addressEntity.address = tmpJsonObject.getString("address");
									addressEntity.accept_name = tmpJsonObject.getString("accept_name");
									addressEntity.country = tmpJsonObject.getInt("country");
									// The JSON key "default" becomes isDefault, which
									// setAddressData uses to choose the shown address.
									addressEntity.isDefault = tmpJsonObject.getInt("default");
									addressEntity.id = tmpJsonObject.getLong("id");
									addressEntity.mobile = tmpJsonObject.getString("mobile");
									addressEntity.province = tmpJsonObject.getInt("province");
									addressEntity.city = tmpJsonObject.getInt("city");
									addressEntity.area = tmpJsonObject.getInt("area");
									addressEntity.telphone = tmpJsonObject.getString("telphone");
									addressEntity.zip = tmpJsonObject.getString("zip");
									// The region names are optional in the reply and stay null
									// when absent.
									addressEntity.province_name = tmpJsonObject.has("province_name") ? tmpJsonObject.getString("province_name"): null;
									addressEntity.city_name = tmpJsonObject.has("city_name") ? tmpJsonObject.getString("city_name"): null;
									addressEntity.area_name = tmpJsonObject.has("area_name") ? tmpJsonObject.getString("area_name"): null;

									addressEntitylist.add(addressEntity);
								} catch (Exception e) {
									e.printStackTrace();
								}

								// The display is refreshed after each parsed element, so only the
								// call after the last element decides which address is shown.
								setAddressData();
							}
						}
					} else if (jObject.has("Message")&& jObject.getString("Message").equals("数据错误")) {
						String error_data = jObject.getString("Message");
						showToast(error_data);
					} else {
						String error_data = jObject.getString("Message");
						showToast(error_data);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 自提地址
	 */
	public class TakeselfAddressTask extends AsyncTask {
		/**
		 * Fetches pickup points for the current address region; unlike the address and freight
		 * tasks it does not check connectivity first.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			return requestTakeself((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			applyTakeself((String) result);
		}

		protected String requestTakeself(String... params) {
			JSONObject jsonObject3 = null;
			try {
				jsonObject3 = new JSONObject();
				jsonObject3.put("addressAction", "get_takeself");
				// org.json's put removes a key when the value is null, so region codes that were
				// never filled in are simply left out of the request.
				jsonObject3.put("province", citycodes[0]);
				jsonObject3.put("city", citycodes[1]);
				jsonObject3.put("area", citycodes[2]);
				jsonObject3.put("seller_id", userEntity.getSeller_id());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return SoapClient.requestSoap(jsonObject3.toString(),
					ApiConstants.mainAddressAltMethod, ApiConstants.addressServiceAltUrl);
		}

		protected void applyTakeself(String result) {
			getMainAddressTaskData(result);
		}
	}

	/*
	 * 发票
	 */
	public class InvoiceSearchTask extends AsyncTask {
		/**
		 * Fetches the invoice content options for this seller; the reply dismisses the loading
		 * dialog before it is parsed.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			return requestInvoice((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			applyInvoice((String) result);
		}

		protected String requestInvoice(String... params) {
			JSONObject tmpData = null;
			try {
				tmpData = new JSONObject();
				tmpData.put("orderAction", "search_invoice");
				tmpData.put("seller_id", userEntity.getSeller_id());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return SoapClient.requestSoap(tmpData.toString(),
					ApiConstants.orderActionMainMethod, ApiConstants.orderServiceAltUrl);
		}

		protected void applyInvoice(String result) {
			LoadingDialogUtil.dismiss();
			getSearchInvoiceTaskData(result);
		}
	}

	/*
	 * 物流
	 */
	public class LogisticsTask extends AsyncTask {
		/**
		 * Queries freight for the delivery method. order_distribution is read when the task runs
		 * in the background, so it is sent as it stands at that moment.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			return requestLogistics((Integer[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			applyLogistics((String) result);
		}

		protected String requestLogistics(Integer... params) {
			String recevieString = null;
			try {
				boolean hasWifi = AppUtils.isWifiConnected();
				boolean has3G = AppUtils.isMobileConnected();
				if (hasWifi || has3G) {
					JSONObject tmpData = new JSONObject();
					tmpData.put("orderAction", "search_logistics");
					tmpData.put("id", order_distribution);
					tmpData.put("seller_id", userEntity.getSeller_id());
					recevieString = SoapClient.requestSoap(
							tmpData.toString(),
							ApiConstants.orderActionMainMethod, ApiConstants.orderServiceAltUrl);
				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return recevieString;
		}

		protected void applyLogistics(String result) {
			LoadingDialogUtil.dismiss();
			getSearchLogisticsTask(result);
		}
	}

	/*
	 * 提交订单
	 */
	public class SubmitOrderTask extends AsyncTask {

		/**
		 * Builds and posts the order; on the main thread the reply goes to getData(String).
		 */
		@SuppressWarnings("unused")
		private String className = this.getClass().getSimpleName();

		@Override
		protected Object doInBackground(Object... params) {
			return requestSubmitOrder((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			applySubmitResult((String) result);
		}

		protected String requestSubmitOrder(String... params) {
			String recevieString = null;
			try {
				boolean hasWifi = AppUtils.isWifiConnected();
				boolean has3G = AppUtils.isMobileConnected();
				if (hasWifi || has3G) {
					// Positions 0 to 3 hold name, phone, street and postscript as passed by the
					// submit listener.
					String name = params[0];
					String phone = params[1];
					String address = params[2];
					String postscript = params[3];

					// Built here for PayActivity; the Integer.parseInt calls throw
					// NumberFormatException if a region code is null or non-numeric, and the catch
					// then returns null, which getData(String) handles by enabling submit again.
					addressEntity = new AddressEntity();
					addressEntity.accept_name = name;
					addressEntity.mobile = phone;
					addressEntity.province = Integer.parseInt(citycodes[0]);
					addressEntity.city = Integer.parseInt(citycodes[1]);
					addressEntity.area = Integer.parseInt(citycodes[2]);
					addressEntity.province_name = citystrings[0];
					addressEntity.city_name = citystrings[1];
					addressEntity.area_name = citystrings[2];
					addressEntity.postscript = postscript;
					addressEntity.address = detailAddress;

					JSONObject jsonObject = new JSONObject();
					JSONObject jsonObject2 = new JSONObject();
					jsonObject2.put("usertype", "0");
					jsonObject2.put("user_id", userEntity.getSeller_id());

					jsonObject2.put("accept_name", name);
					jsonObject2.put("pay_type", "1");
					jsonObject2.put("postcode", "518000");
					jsonObject2.put("province", citycodes[0]);
					jsonObject2.put("city", citycodes[1]);
					jsonObject2.put("area", citycodes[2]);
					jsonObject2.put("address", address);
					jsonObject2.put("mobile", phone);
					jsonObject2.put("postscript", postscript);
					jsonObject2.put("payable_amount", totalPrice);
					jsonObject2.put("real_amount", totalPrice);
					jsonObject2.put("payable_freight", real_freight);
					jsonObject2.put("real_freight", real_freight);
					jsonObject2.put("order_amount", reality_pay);
					jsonObject2.put("zseller_id", userEntity.getSeller_id());
					jsonObject2.put("zorder_profits", totalprofits);
					jsonObject2.put("zgoods_cost_amount", totalCostPrice);
					jsonObject2.put("invoice", invoice);
					jsonObject2.put("invoice_title", invoice_title);
					// Both invoice_type and invoice_content in the order carry invoice_content.
					jsonObject2.put("invoice_type", invoice_content);
					jsonObject2.put("invoice_content", invoice_content);
					jsonObject2.put("distribution", order_distribution);
					jsonObject2.put("takeself", order_takeself);
					jsonObject2.put("vendor_id", Vendor_id);
					jsonObject2.put("integral_type", integral_type);
					jsonObject.put("order", jsonObject2);

					JSONArray mJsonArray = new JSONArray();

					// One goods object per cart entry, with cost_price used as both goods_price
					// and real_price.
					for (int i = 0; i < scoreGoodsTrolleyEntities.size(); i++) {
						ScoreGoodsTrolleyEntity s = scoreGoodsTrolleyEntities.get(i);
						JSONObject mObject = new JSONObject();
						mObject.put("product_id", s.getProducts_id());
						mObject.put("goods_id", s.getGoods_id());
						mObject.put("goods_price", s.getCost_price());
						mObject.put("real_price", s.getCost_price());
						mObject.put("goods_nums", s.getNumber());
						mObject.put("goods_array", s.getSpec_array());
						mJsonArray.put(mObject);
					}

					jsonObject.put("goods", mJsonArray);

					JSONObject jsonPayObject = new JSONObject();

					// The pay object carries red_amount only for a non-zero deduction and
					// coupon_id only when a coupon is set, and is sent empty otherwise.
					if (red_envelope != 0) {
						jsonPayObject.put("red_amount", red_envelope);
					}

					if (!coupon_id.isEmpty() && !"".equals(coupon_id)) {
						jsonPayObject.put("coupon_id", coupon_id);
					}

					jsonObject.put("pay", jsonPayObject);

					recevieString = SoapClient.requestSoap(
							jsonObject.toString(),
							ApiConstants.insertOrderInfoMethod, ApiConstants.orderServiceAltUrl);

				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return recevieString;
		}

		protected void applySubmitResult(String result) {
			getData(result);
		}

	}

	/***
	 * 是否应该隐藏输入法.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns true only when v is an EditText and the touch lies outside its window bounds;
		// the edges themselves count as outside. For an EditText at (20, 100) that is 200 by 50, a
		// touch inside needs 20 < x < 220 and 100 < y < 150.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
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
		return false;
	}

	/***
	 * 隐藏输入法.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch-down outside the focused EditText the soft keyboard is hidden before
		// normal dispatch continues; the focused view must be an EditText for this to happen, so a
		// null focus is never dereferenced.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/***
	 * 获取可用红包金额.
	 */
	public class RedEnvelopeTask extends AsyncTask {
		/**
		 * Fetches the user's available red-envelope balance, with user_type "0".
		 */
		@Override
		protected Object doInBackground(Object... params) {
			return requestRedEnvelope((Integer[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			applyRedEnvelope((String) result);
		}

		protected String requestRedEnvelope(Integer... params) {
			String recevieString = null;
			try {
				boolean hasWifi = AppUtils.isWifiConnected();
				boolean has3G = AppUtils.isMobileConnected();
				if (hasWifi || has3G) {
					JSONObject tmpData = new JSONObject();
					tmpData.put("ActivityAction", "get_redall");
					tmpData.put("user_id", userEntity.getSeller_id());
					tmpData.put("user_type", "0");
					recevieString = SoapClient.requestSoap(
							tmpData.toString(),
							ApiConstants.activityMainAltMethod, ApiConstants.activityServiceAltUrl);

				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return recevieString;
		}

		protected void applyRedEnvelope(String result) {
			// The switch is enabled before parsing; getRedEnvelopeTask may hide or disable it
			// again depending on the goods type and the balance.
			red_envelope_MySelfSwitchButton.setEnabled(true);
			getRedEnvelopeTask(result);
		}
	}

}
