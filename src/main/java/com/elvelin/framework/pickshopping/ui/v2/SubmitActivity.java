/*
 * Runs an order confirmation screen. It reads a vendor-grouped cart from the launching intent,
 * draws one row per vendor, and totals prices, tax and points. It then asks services for usable
 * coupons, balance, virtual amount, gold tickets, addresses, freight and instalment offers. Each
 * charge and deduction lives in an activity field, and onCount folds them into pay_price after
 * every change and redraws the instalment panel. Child screens report back through
 * onActivityResult by request code. Submit validates the form, posts a regular order or (for
 * vendor "23") a card-recharge order, then opens PayActivity and finishes. Rows in submit_shops,
 * invoice_list and payList share one index order.
 */
package com.elvelin.framework.pickshopping.ui.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArraySet;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bountytask.grade.activity.StagePopupWindow;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.common.SimulatedLoadTask;
import com.elvelin.framework.dialog.TextDialogFragment;
import com.elvelin.framework.goldticket.activity.PickGoldTicketActivity;
import com.elvelin.framework.goldticket.activity.entity.GoldTicketParamEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.main.view_holder.ProportionalImageController;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.Happy100StageResponse;
import com.elvelin.framework.myself.response.YNHCouponsResponse;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.pay.StageBuyActivity;
import com.elvelin.framework.pickshopping.adapter.SubmitItemAdapter;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.response.AddressListResponse;
import com.elvelin.framework.pickshopping.ui.SubmitOrderCouponActivity;
import com.elvelin.framework.pickshopping.ui.v2.adapter.SubmitAddServiceAdapter;
import com.elvelin.framework.pickshopping.ui.v2.entity.CouponEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsDetailEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.InvoiceEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.SpecEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.StageInfo;
import com.elvelin.framework.pickshopping.ui.v2.entity.SubmitExpEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.pickshopping.ui.v2.entity.VendorFreightEntity;
import com.elvelin.framework.pickshopping.ui.v2.response.CouponResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.OrderAccountResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.SubmitV2Response;
import com.elvelin.framework.pickshopping.ui.v2.response.VendorFreightResponse;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.recharge.response.CarrierResponse;
import com.elvelin.framework.service.SellerBasicInfoService;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.IdCardValidator;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.widget.UISwitchButton;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity's own TextWatcher and OnFocusChangeListener methods serve cardpwd_phone only. Every
 * other editable field gets its own anonymous watcher inside onCreate or initData.
 */
public class SubmitActivity extends SuperActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
	private UserEntity userEntity;
	private LinearLayout address_layout;
	private LinearLayout address_added;
	private TextView address_added_name;
	private TextView address_added_tel;
	private TextView address_added_addr;
	private TextView address_null;
	private LinearLayout seaAmoy_layout;
	private EditText seaAmoy_card_no;
	private TextView seaAmoy_card_no_txt;
	private TextView seaAmoy_save;
	private TextView seaAmoy_edit;
	private LinearLayout submit_v2_group_rechange_layout;
	private EditText submit_v2_group_recharge_mobile;
	private TextView submit_v2_group_recharge_carrier;
	private TextView submit_v2_group_rechange_tip;
	private LinearLayout groupon_play_layout;
	private ImageView groupon_play_step;
	private TextView groupon_play_desc;
	private LinearLayout stage_v3_layout;
	private ViewGroup stage_v3_container;
	private View stage_v3_name_layout;
	private TextView stage_v3_name;
	private ImageView stage_v3_ico;
	private TextView stage_v3_info;
	private LinearLayout submit_v2_middle_private_layout;
	private LinearLayout submit_v2_middle_gold_layout;
	private TextView submit_v2_middle_coupon_useful;
	private TextView submit_v2_middle_balance_useful;
	private TextView submit_v2_middle_private_useful;
	private TextView submit_v2_middle_gold_useful;
	private TextView submit_v2_middle_coupon_use;
	private TextView submit_v2_middle_gold_use;
	private UISwitchButton submit_v2_middle_balance_switch;
	private UISwitchButton submit_v2_middle_private_switch;
	private LinearLayout submit_v2_middle_balance_use_layout;
	private LinearLayout submit_v2_middle_private_use_layout;
	private EditText submit_v2_middle_balance_use;
	private EditText submit_v2_middle_private_use;
	private TextView submit_v2_middle_coupon_unavailable;
	private TextView submit_v2_middle_balance_unavailable;
	private TextView submit_v2_middle_private_unavailable;
	private TextView submit_v2_middle_gold_unavailable;
	private LinearLayout submit_virtual_layout;
	private LinearLayout submit_gold_layout;
	private LinearLayout submit_tax_layout;
	private LinearLayout submit_deposit_layout;
	private TextView submit_total_title;
	private TextView submit_total_price;
	private TextView submit_total_score;
	private TextView submit_total_postage;
	private TextView submit_coupon;
	private TextView submit_balance;
	private TextView submit_virtual;
	private TextView submit_gold;
	private TextView submit_tax;
	private TextView submit_deposit;
	private TextView submit_deposit_title;

	private TextView submit_pay_price_title;
	private TextView submit_pay_price;
	private TextView submit_pay_price_charge;
	private TextView submit_pay_score;
	private TextView submit_pay;
	private ListView addServiceLv;

	/**
	 * Holds the products_id of every cart line in payList order, duplicates kept. It is sent as
	 * product_list to the order-account and best-coupon requests and is handed to the coupon
	 * picker.
	 */
	private List<Long> product_list;
	/**
	 * Vendor groups from the intent extra "list". initData and several checks read
	 * payList.get(0).ProductCartInfo.get(0), so callers must pass a list whose first group has at
	 * least one line.
	 */
	private List<TrolleyV2Entity> payList;
	/**
	 * Holds one InvoiceEntity per vendor at the same index as payList. The title and note watchers
	 * write into it, and SubmitOrderTask posts every entry as invoice_list.
	 */
	private List<InvoiceEntity> invoice_list;

	private CouponResponse couponResponse;
	private CouponEntity couponEntity;
	public Happy100StageResponse happy100StageResponse;
	public YNHCouponsResponse ynhInterestFreeCoupons;
	/**
	 * Id of the chosen coupon, or null when none is chosen. It is set by the best-coupon lookup or
	 * the coupon picker and cleared by resetCoupon.
	 */
	private String coupon_id;
	/**
	 * Gross amount computed by onCount before any deduction. It is posted as payable_amount.
	 */
	private double payable_amount;
	/**
	 * Sum of line prices over all vendors, priced according to integral_type. Postage, tax,
	 * deposit and add-services are kept in their own fields.
	 */
	private double total_price;
	/**
	 * Copy of pay_price shown in the bottom bar and posted as real_amount.
	 */
	private double real_amount;
	/**
	 * The deductions coupon, balance, virtual and gold are subtracted in onCount. Each reset
	 * method zeroes one of them together with its label.
	 */
	private double coupon;
	private double balance;
	private double virtual;
	/**
	 * Virtual amount the order-account response reports for the account. It is the second cap on
	 * the virtual field, after virtual_amount_max.
	 */
	private double virtual_amount;
	private double gold;
	private double deposit;
	private double total_tax;
	/**
	 * Sum of vendor freights from the last freight response. It stays zero until an address has
	 * been priced.
	 */
	private double total_postage;
	/**
	 * Balance the order-account response reports as usable. It bounds what the balance field may
	 * hold.
	 */
	private double new_balance;
	private double stage_red;
	/**
	 * Units across all lines. On submit, a tax order with more than one unit is also checked
	 * against the price limit.
	 */
	private int total_count;
	private int total_score;
	/**
	 * Comes from the intent. It chooses which price and point fields initData sums and which unit
	 * price SubmitOrderTask posts.
	 */
	private int integral_type;
	/**
	 * The usable and unusable coupon counts from the order-account response are passed on to the
	 * coupon picker.
	 */
	private int coupons_count;
	private int coupons_no_count;
	/**
	 * True when the first line of the first vendor has is_seaAmoy == 1. It then adds total_tax to
	 * the gross, shows the id card row, and requires a card number on submit.
	 */
	private boolean isTax;

	private int screenWidth;
	/**
	 * The caller's flags. istrolley changes how dates are read, lifts the is_virtual == 2
	 * restrictions, and triggers a removal broadcast after a successful order.
	 */
	private boolean isglobal;

	private boolean istrolley;
	private boolean isMain;

	/**
	 * The instalment panel can appear only when the caller passes 1.
	 */
	private int showStages;
	private StageInfo stageInfo;
	/**
	 * Set only for experience orders. It adds the deposit, add-service prices, an image and
	 * order_type 16.
	 */
	private SubmitExpEntity expEntity;

	private LinearLayout cardpwd_linearparent;
	private EditText cardpwd_phone;
	private TextView kefu_phone;
	/**
	 * Vendor id of the first line. The value "23" switches the submit button to the card-recharge
	 * flow.
	 */
	private String vender_id;
	private TextView phone_style;
	final boolean PRIVATE_USABLE = false; // 是否允许使用私账

	/**
	 * The gold ticket picker opens only when the account reports at least one ticket.
	 */
	boolean canUseGold;

	/**
	 * Gold cap from the card-info response. For vendor "23" it replaces the amount-owed cap when
	 * gold tickets come back.
	 */
	private double max_gold;
	/**
	 * Cap on the virtual deduction. initData sums it from is_virtual == 1 lines, and the card-info
	 * response overwrites it for vendor "23".
	 */
	private double virtual_amount_max;
	/**
	 * Gold ticket count from the order-account response, reused in the card-info label.
	 */
	private int use_gold;
	/**
	 * Net amount left to pay, never below zero. The instalment checks, the best-coupon request and
	 * the payment screen read it.
	 */
	private double pay_price;
	private int card_id;
	/**
	 * When both groupon flags are true the order is a group buy: lines use groupon_price, the
	 * order goes out as type 6 and the guide is shown. The goods flag alone gives type 7.
	 */
	private boolean isGrouponGoods;
	private boolean isGrouponBuy;
	private long groupon_id;
	private int beforeLen=0;
	/**
	 * Becomes true only after the carrier lookup for cardpwd_phone succeeds. Every edit of that
	 * field clears it, and SubmitCardPwd refuses to go on while it is false.
	 */
	private boolean is_phone=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit);

		// The toolbar becomes the support action bar and its content is replaced by a custom
		// centred view. The back button and title therefore come from actionbar_view.
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		this.getSupportActionBar().show();

		// 设置标题栏布局
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View viewActionBar = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
		viewActionBar.setBackgroundResource(R.drawable.dot_line_bottom);
		this.getSupportActionBar().setCustomView(viewActionBar, layoutParams);
		this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// A tap on back reaches onClick, which finishes the activity.
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.order_submit);

		address_layout = (LinearLayout) findViewById(R.id.address_layout);
		address_added = (LinearLayout) findViewById(R.id.address_added);
		address_added_name = (TextView) findViewById(R.id.address_added_name);
		address_added_tel = (TextView) findViewById(R.id.address_added_tel);
		address_added_addr = (TextView) findViewById(R.id.address_added_addr);
		address_null = (TextView) findViewById(R.id.address_null);
		address_layout.setOnClickListener(this);
		seaAmoy_layout = (LinearLayout) findViewById(R.id.seaAmoy_layout);
		seaAmoy_card_no = (EditText) findViewById(R.id.seaAmoy_card_no);
		seaAmoy_card_no_txt = (TextView) findViewById(R.id.seaAmoy_card_no_txt);
		seaAmoy_save = (TextView) findViewById(R.id.seaAmoy_save);
		seaAmoy_edit = (TextView) findViewById(R.id.seaAmoy_edit);
		submit_v2_group_rechange_layout = (LinearLayout) findViewById(R.id.submit_v2_group_rechange_layout);
		submit_v2_group_recharge_mobile = (EditText) findViewById(R.id.submit_v2_group_recharge_mobile);
		submit_v2_group_recharge_carrier = (TextView) findViewById(R.id.submit_v2_group_recharge_carrier);
		submit_v2_group_rechange_tip = (TextView) findViewById(R.id.submit_v2_group_rechange_tip);
		groupon_play_layout = (LinearLayout) findViewById(R.id.groupon_play_layout);
		groupon_play_step = (ImageView) findViewById(R.id.groupon_play_step);
		groupon_play_desc = (TextView) findViewById(R.id.groupon_play_desc);
		stage_v3_layout = (LinearLayout) findViewById(R.id.stage_v3_layout);
		stage_v3_container = (ViewGroup) findViewById(R.id.stage_v3_container);
		stage_v3_name_layout = findViewById(R.id.stage_v3_name_layout);
		stage_v3_name = (TextView) findViewById(R.id.stage_v3_name);
		stage_v3_ico = (ImageView) findViewById(R.id.stage_v3_ico);
		stage_v3_info = (TextView) findViewById(R.id.stage_v3_info);
		submit_v2_middle_private_layout = (LinearLayout) findViewById(R.id.submit_v2_middle_private_layout);
		submit_v2_middle_private_layout.setVisibility(View.GONE);
		submit_v2_middle_gold_layout = (LinearLayout) findViewById(R.id.submit_v2_middle_gold_layout);
		submit_v2_middle_coupon_useful = (TextView) findViewById(R.id.submit_v2_middle_coupon_useful);
		submit_v2_middle_balance_useful = (TextView) findViewById(R.id.submit_v2_middle_balance_useful);
		submit_v2_middle_private_useful = (TextView) findViewById(R.id.submit_v2_middle_private_useful);
		submit_v2_middle_gold_useful = (TextView) findViewById(R.id.submit_v2_middle_gold_useful);
		submit_v2_middle_coupon_use = (TextView) findViewById(R.id.submit_v2_middle_coupon_use);
		submit_v2_middle_gold_use = (TextView) findViewById(R.id.submit_v2_middle_gold_use);
		submit_v2_middle_balance_switch = (UISwitchButton) findViewById(R.id.submit_v2_middle_balance_switch);
		submit_v2_middle_private_switch = (UISwitchButton) findViewById(R.id.submit_v2_middle_private_switch);
		submit_v2_middle_balance_use_layout = (LinearLayout) findViewById(R.id.submit_v2_middle_balance_use_layout);
		submit_v2_middle_private_use_layout = (LinearLayout) findViewById(R.id.submit_v2_middle_private_use_layout);
		submit_v2_middle_balance_use = (EditText) findViewById(R.id.submit_v2_middle_balance_use);
		submit_v2_middle_private_use = (EditText) findViewById(R.id.submit_v2_middle_private_use);
		submit_v2_middle_coupon_unavailable = (TextView) findViewById(R.id.submit_v2_middle_coupon_unavailable);
		submit_v2_middle_balance_unavailable = (TextView) findViewById(R.id.submit_v2_middle_balance_unavailable);
		submit_v2_middle_private_unavailable = (TextView) findViewById(R.id.submit_v2_middle_private_unavailable);
		submit_v2_middle_gold_unavailable = (TextView) findViewById(R.id.submit_v2_middle_gold_unavailable);
		// Both switches start off, so the balance and virtual deductions stay zero until the user
		// turns one on.
		submit_v2_middle_balance_switch.setChecked(false);
		submit_v2_middle_private_switch.setChecked(false);
		submit_v2_middle_coupon_use.setOnClickListener(this);
		submit_v2_middle_gold_use.setOnClickListener(this);
		// Shows the balance input row only while the switch is on.
		submit_v2_middle_balance_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				submit_v2_middle_balance_use_layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				// Turning the switch off clears the balance deduction. A Boolean tag of true marks
				// a switch-off made by initBalance: the tag is consumed here and the extra onCount
				// is skipped. A switch-off by the user recounts.
				if (!isChecked) {
					resetBalance();
					if (submit_v2_middle_balance_switch != null
							&& submit_v2_middle_balance_switch.getTag() instanceof Boolean
							&& (boolean) submit_v2_middle_balance_switch.getTag()) {
						submit_v2_middle_balance_switch.setTag(false);
					} else {
						onCount();
					}
				} else {
					// Turning the switch on pre-fills the largest allowed amount: what is still
					// owed after coupon, virtual and gold, bounded by the usable balance. For
					// example, total 100, postage 10, coupon 20 and gold 5 give 85, and a usable
					// balance of 50 makes it 50. The setText runs the watcher below, which stores
					// the value.
					double maxBalance = Math.min(
							total_price + total_postage - coupon - 0 - virtual - gold,
							new_balance);
					submit_v2_middle_balance_use.setText(CommonUtils.formatPrice(maxBalance));
				}
			}
		});
		// Keeps the balance field within its cap and copies the accepted value into balance.
		submit_v2_middle_balance_use.addTextChangedListener(new TextWatcher() {
			private String previousText;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Remembers the text before each edit, with an empty field counting as "0", so an
				// over-limit entry can be rolled back.
				previousText = TextUtils.isEmpty(s) ? "0" : s.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty or blank field means zero. Any other text goes through
				// DoubleParser.parseDoubleSafe.
				double pay = TextUtils.isEmpty(s.toString().trim()) ? 0 : DoubleParser.parseDoubleSafe(s.toString());
				// This is the same cap the switch uses, recomputed now because coupon, virtual or
				// gold may have changed since the switch was turned on.
				double maxBalance = Math.min(
						total_price + total_postage - coupon - 0 - virtual - gold,
						new_balance);
				// An amount above the cap is replaced by the previous text. That setText runs this
				// watcher again with the old value, while this pass returns without touching
				// balance.
				if (pay > maxBalance) {
					submit_v2_middle_balance_use.setText(previousText);
					return;
				}
				// Stores the accepted amount, updates the deduction label, and recounts the total.
				balance = pay;
				submit_balance.setText("-\u00a5" + CommonUtils.formatPrice(balance));
				onCount();
			}
		});
		// Follows the same pattern as the balance switch. Here the suppressing tag is set by
		// initPrivate.
		submit_v2_middle_private_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				submit_v2_middle_private_use_layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				if (!isChecked) {
					resetPrivate();
					if (submit_v2_middle_private_switch != null
							&& submit_v2_middle_private_switch.getTag() instanceof Boolean
							&& (boolean) submit_v2_middle_private_switch.getTag()) {
						submit_v2_middle_private_switch.setTag(false);
					} else {
						onCount();
					}
				} else {
					// The virtual cap is what is still owed after coupon, balance and gold plus
					// any deposit, bounded by virtual_amount_max from the cart and by
					// virtual_amount from the account. For example, owed 80, cart cap 30 and
					// account 50 give 30.
					double maxPrivate = Math.min(
							total_price + total_postage - coupon - balance - 0 - gold + deposit,
							virtual_amount_max);
					maxPrivate = Math.min(
							maxPrivate,
							virtual_amount);
					submit_v2_middle_private_use.setText(CommonUtils.formatPrice(maxPrivate));
				}
			}
		});
		// Works like the balance watcher, but stores into virtual and checks against the two-step
		// virtual cap.
		submit_v2_middle_private_use.addTextChangedListener(new TextWatcher() {
			private String previousText;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				previousText = TextUtils.isEmpty(s) ? "0" : s.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				double pay = TextUtils.isEmpty(s.toString().trim()) ? 0 : DoubleParser.parseDoubleSafe(s.toString());
				double maxPrivate = Math.min(
						total_price + total_postage - coupon - balance - 0 - gold + deposit,
						virtual_amount_max);
				maxPrivate = Math.min(
						maxPrivate,
						virtual_amount);
				// An over-cap entry is rolled back to the previous text, and the next watcher pass
				// stores that value instead.
				if (pay > maxPrivate) {
					submit_v2_middle_private_use.setText(previousText);
					return;
				}
				virtual = pay;
				submit_virtual.setText("-\u00a5" + CommonUtils.formatPrice(virtual));
				onCount();
			}
		});
		submit_virtual_layout = (LinearLayout) findViewById(R.id.submit_virtual_layout);
		submit_gold_layout = (LinearLayout) findViewById(R.id.submit_gold_layout);
		submit_tax_layout = (LinearLayout) findViewById(R.id.submit_tax_layout);
		submit_deposit_layout = (LinearLayout) findViewById(R.id.submit_deposit_layout);
		submit_total_title = (TextView) findViewById(R.id.submit_total_title);
		submit_total_price = (TextView) findViewById(R.id.submit_total_price);
		submit_total_score = (TextView) findViewById(R.id.submit_total_score);
		submit_total_postage = (TextView) findViewById(R.id.submit_total_postage);
		submit_coupon = (TextView) findViewById(R.id.submit_coupon);
		submit_balance = (TextView) findViewById(R.id.submit_balance);
		submit_virtual = (TextView) findViewById(R.id.submit_virtual);
		submit_gold = (TextView) findViewById(R.id.submit_gold);
		submit_tax = (TextView) findViewById(R.id.submit_tax);
		submit_deposit = (TextView) findViewById(R.id.submit_deposit);
		submit_deposit_title = (TextView) findViewById(R.id.submit_deposit_title);
		submit_pay_price_title = (TextView) findViewById(R.id.submit_pay_price_title);
		submit_pay_price = (TextView) findViewById(R.id.submit_pay_price);
		submit_pay_price_charge = (TextView) findViewById(R.id.submit_pay_price_charge);
		submit_pay_score = (TextView) findViewById(R.id.submit_pay_score);
		submit_pay = (TextView) findViewById(R.id.submit_pay);
		submit_pay.setOnClickListener(this);
		addServiceLv = (ListView)findViewById(R.id.addServiceLv);
		// The session user supplies seller_id to every request, and hasLogin gates the instalment
		// panel.
		userEntity = UserSessionHelper.getUser();
		// The screen width sets the height of the group-buy guide image in initData.
		screenWidth = AppUtils.getScreenSize()[0];

		// The cart arrives as a serialized list under "list" and is used without a null check, so
		// every caller must supply it.
		payList = (List<TrolleyV2Entity>) getIntent().getSerializableExtra("list");
		istrolley = getIntent().getBooleanExtra("istrolley", false);
		isglobal = getIntent().getBooleanExtra("isglobal", false);
		isGrouponGoods = getIntent().getBooleanExtra("isGrouponGoods", false);
		isGrouponBuy = getIntent().getBooleanExtra("isGrouponBuy", false);
		showStages = getIntent().getIntExtra("showStages", 0);
		groupon_id = getIntent().getLongExtra("groupon_id", 0);
		isMain = getIntent().getBooleanExtra("isMain", false);
		integral_type = getIntent().getIntExtra("integral_type", 0);
		// The experience data is null for ordinary orders; initData and onCount test it before
		// use.
		expEntity = (SubmitExpEntity)getIntent().getSerializableExtra("expEntity");
		cardpwd_linearparent = (LinearLayout) findViewById(R.id.cardpwd_linearparent);
		cardpwd_phone = (EditText) findViewById(R.id.cardpwd_phone);
		kefu_phone = (TextView) findViewById(R.id.kefu_phone);
		kefu_phone.setText(String.format(getString(R.string.cp_submit_toast), "0000-00000000"));
		phone_style =(TextView)findViewById(R.id.phone_style);
		// The activity's own watcher methods group the digits of this field and start the carrier
		// lookup.
		cardpwd_phone.setOnFocusChangeListener(this);
		cardpwd_phone.addTextChangedListener(this);
		// initData must run after every view is bound and every extra is read, since it fills
		// rows, totals and visibility and starts the first requests.
		initData();

		// Listens for the stage-submit broadcast, accepting only senders that hold the app
		// broadcast permission. The receiver is removed in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.b2bapp.ACTION_STAGE_SUBMIT");
		this.registerReceiver(receiver, filter, BroadcastActions.appBroadcastPermission, null);
	}

	/**
	 * Builds one row per vendor group and accumulates the totals. It then decides from the first
	 * cart line which sections are visible. Finally it starts the order-account request and either
	 * the card-info or the address request before the first onCount.
	 */
	private void initData() {

		product_list = new ArrayList<>();
		invoice_list = new ArrayList<>();
		// Formats the gift threshold amount with two decimals.
		DecimalFormat df = new DecimalFormat("0.00");

		for (int i = 0; i < payList.size(); i++) {
			// index is captured by the title and note watchers, so each writes to the
			// InvoiceEntity created in the same pass.
			final int index = i;
			TrolleyV2Entity entity = payList.get(i);
			InvoiceEntity invoiceEntity = new InvoiceEntity();
			invoiceEntity.vendor_id = entity.PostageInfo.vendor_id;
			invoice_list.add(invoiceEntity);

			// Each row is inflated without a parent and appended to submit_shops at the end of the
			// pass. This keeps child index i equal to payList index i, which the freight and
			// invoice handlers rely on.
			View item = LayoutInflater.from(this).inflate(R.layout.activity_submit_item, null);
			ImageLoader2.loadImage((SimpleDraweeView) item.findViewById(R.id.submit_item_logo), entity.PostageInfo.vendor_logo);
			((TextView) item.findViewById(R.id.submit_item_name)).setText(entity.PostageInfo.vendor_name);
			// The other-goods part of the row is hidden when the vendor's first line has
			// goods_type 1.
			item.findViewById(R.id.submit_item_goods_other)
					.setVisibility(entity.ProductCartInfo.get(0).goods_type == 1 ? View.GONE : View.VISIBLE);

			// The freight description row is hidden for a vendor with an empty vendor_id.
			item.findViewById(R.id.moreInfoLayout).setVisibility(StringUtils.isEmpty(entity.PostageInfo.vendor_id) ? View.GONE : View.VISIBLE);
			((TextView) item.findViewById(R.id.postage_desc)).setText(entity.PostageInfo.postage_desc);

			((EditText) item.findViewById(R.id.submit_item_invoice_title)).addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					invoice_list.get(index).invoice_title = s.toString();
				}
			});
			((EditText) item.findViewById(R.id.submit_item_note)).addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					invoice_list.get(index).note = s.toString();
				}
			});

			// Per-vendor totals. price, tax and score are added to the activity totals after the
			// inner loop, while total_count grows line by line.
			int count = 0;
			double tax = 0;
			double price = 0;
			int score = 0;
			for (int j = 0; j < entity.ProductCartInfo.size(); j++) {
				ProductCartInfoEntity productCartInfoEntity = entity.ProductCartInfo.get(j);
				total_count += productCartInfoEntity.number;
				double item_amount = 0;
				// Tax applies only to lines with is_seaAmoy == 1, computed as cost_price times
				// number times rate percent. For example, cost 200, number 2 and rate 10 give 40.
				if (productCartInfoEntity.is_seaAmoy == 1) {
					item_amount = productCartInfoEntity.cost_price * productCartInfoEntity.number
							* productCartInfoEntity.rate / 100;
				}
				tax += item_amount;
				product_list.add(productCartInfoEntity.products_id);

				// integral_type picks the price source. Type 1 counts only points from zintegral.
				// Type 2 adds zmoney_integral to price and zintegral_money to points. Type 3 uses
				// zmoney. Any other value uses groupon_price for a group buy and cost_price
				// otherwise.
				if (integral_type == 1) {
					score += productCartInfoEntity.zintegral * productCartInfoEntity.number;
				} else if (integral_type == 2) {
					price += productCartInfoEntity.zmoney_integral * productCartInfoEntity.number;
					score += productCartInfoEntity.zintegral_money * productCartInfoEntity.number;
				} else if (integral_type == 3) {
					price += productCartInfoEntity.zmoney * productCartInfoEntity.number;
				} else {
					price += (isGrouponGoods && isGrouponBuy ? productCartInfoEntity.groupon_price
							: productCartInfoEntity.cost_price) * productCartInfoEntity.number;
				}
				count += productCartInfoEntity.number;

				// 计算密码账户最大余额
				if (productCartInfoEntity.is_virtual == 1) {
					// Only lines with is_virtual == 1 add to the cap. A cart without such lines
					// leaves it at zero, and initPrivate then hides the virtual switch.
					virtual_amount_max += productCartInfoEntity.virtual_amount * productCartInfoEntity.number;
				}
			}
			total_price += price;
			total_tax += tax;
			total_score += score;

			final String countText = String.format(getString(R.string.submit_v2_item_num), String.valueOf(count));
			((TextView) item.findViewById(R.id.submit_item_count)).setText(countText);
			final List<ProductCartInfoEntity> goodsList = entity.ProductCartInfo;
			// Tapping the item count opens SubmitGoodsActivity with this vendor's lines and a
			// title built from the count.
			item.findViewById(R.id.submit_item_count).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(SubmitActivity.this, SubmitGoodsActivity.class)
							.putExtra("title", countText + getString(R.string.submit_v2_goods))
							.putExtra("list", (Serializable) goodsList));
				}
			});
			((TextView) item.findViewById(R.id.submit_item_total_count))
					.setText(String.format(getString(R.string.submit_v2_item_total), String.valueOf(count)));
			((TextView) item.findViewById(R.id.submit_item_total_price))
					.setText("\u00a5" + CommonUtils.formatPrice(price));

			// More than one line shows a horizontal list through SubmitItemAdapter. A single line
			// is drawn inline with image, spec, labels, promotion date, unit price and quantity.
			if (entity.ProductCartInfo.size() > 1) {
				item.findViewById(R.id.submit_item_goods_layout).setVisibility(View.VISIBLE);
				item.findViewById(R.id.submit_item_good_layout).setVisibility(View.GONE);
				RecyclerView submit_item_goods = (RecyclerView) item.findViewById(R.id.submit_item_goods);
				submit_item_goods.setHasFixedSize(true);
				submit_item_goods.setItemAnimator(new DefaultItemAnimator());
				LinearLayoutManager layoutManager = new LinearLayoutManager(this);
				layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
				submit_item_goods.setLayoutManager(layoutManager);
				SubmitItemAdapter submitItemAdapter = new SubmitItemAdapter(this, entity.ProductCartInfo);
				submit_item_goods.setAdapter(submitItemAdapter);
			} else {
				item.findViewById(R.id.submit_item_good_layout).setVisibility(View.VISIBLE);
				item.findViewById(R.id.submit_item_goods_layout).setVisibility(View.GONE);
				SimpleDraweeView img = (SimpleDraweeView) item.findViewById(R.id.img);
				TextView name = (TextView) item.findViewById(R.id.name);
				TextView spec = (TextView) item.findViewById(R.id.spec);
				LinearLayout special_price_parent = (LinearLayout) item.findViewById(R.id.special_price_parent);
				LinearLayout promotions_parent = (LinearLayout) item.findViewById(R.id.promotions_parent);
				TextView special_price_date = (TextView) item.findViewById(R.id.special_price_date);
				TextView promotions_date = (TextView) item.findViewById(R.id.promotions_date);
				TextView cost_price = (TextView) item.findViewById(R.id.cost_price);
				TextView num = (TextView) item.findViewById(R.id.num);

				ProductCartInfoEntity productCartInfoEntity = entity.ProductCartInfo.get(0);
				ImageLoader2.loadImage(img, productCartInfoEntity.img);
				name.setText(productCartInfoEntity.name);
				// Non-gift lines show the values of spec_array, parsed as a JSON list of
				// SpecEntity and joined with spaces. If the parse yields null, the spec text stays
				// unset.
				if (!productCartInfoEntity.isGift() && !TextUtils.isEmpty(productCartInfoEntity.spec_array)) {
					List<SpecEntity> list = (List<SpecEntity>) GsonUtils.fromJson2(productCartInfoEntity.spec_array,
							new TypeToken<List<SpecEntity>>() {
							}.getType());
					if (list != null) {
						StringBuilder buffer = new StringBuilder();
						for (SpecEntity specEntity : list) {
							buffer.append(specEntity.value).append(" ");
						}
						spec.setText(buffer.toString());
					}
				} else if (productCartInfoEntity.isGift()) {
					// Gift lines show the meetAmount threshold. lable_name is put in front when it
					// is present; otherwise a fixed phrase follows. The gift word always ends the
					// text.
					StringBuilder builder = new StringBuilder("满").append(df.format(productCartInfoEntity.meetAmount)).append("元");
					if (!TextUtils.isEmpty(productCartInfoEntity.lable_name)) {
						builder.insert(0, productCartInfoEntity.lable_name);
					} else {
						builder.append("所兑换");
					}
					spec.setText(builder.append("赠品"));
				}

				ViewGroup labelsLayout = (ViewGroup) item.findViewById(R.id.labelsLayout);
				// Labels are rebuilt from scratch and capped at three views in total. The pay-type
				// badge and the restriction label count toward the cap, so goods_lable fills only
				// the room left.
				labelsLayout.removeAllViews();
				// The badge is added only when pay_type holds exactly one entry, equal to "44".
				if (productCartInfoEntity.pay_type != null
						&& productCartInfoEntity.pay_type.size() == 1
						&& String.valueOf(44).equals(productCartInfoEntity.pay_type.get(0))) {
					View labelItem = LayoutInflater.from(this).inflate(R.layout.item_trolley_label_2, labelsLayout, false);
					((ImageView) labelItem.findViewById(R.id.img)).setImageResource(R.drawable.cart_label_ico_ynh);
					((TextView) labelItem.findViewById(R.id.name)).setText("由你花专享");
					labelsLayout.addView(labelItem);
				}
				if (productCartInfoEntity.is_xg == 1) {
					TextView labelItem = (TextView) LayoutInflater.from(this).inflate(R.layout.item_trolley_label, labelsLayout, false);
					labelItem.setText(String.format(getString(R.string.trolley_v2_sub_item_restriction),
							String.valueOf(productCartInfoEntity.xgnum)));
					labelsLayout.addView(labelItem);
				}
				if (productCartInfoEntity.goods_lable != null
						&& productCartInfoEntity.goods_lable.size() > 0) {
					// Both the loop bound and the child-count check limit the label views to
					// three.
					for (int m = 0, count2 = Math.min(3, productCartInfoEntity.goods_lable.size()); m < count2; m++) {
						if (labelsLayout.getChildCount() >= 3) {
							break;
						}
						TextView labelItem = (TextView) LayoutInflater.from(this).inflate(R.layout.item_trolley_label, labelsLayout, false);
						labelItem.setText(productCartInfoEntity.goods_lable.get(m).lable_name);
						labelsLayout.addView(labelItem);
					}
				}
				// A zis_special_price of 0 hides both promotion rows, 1 shows the special-price
				// row, and 2 shows the promotions row. Any other value leaves both rows as
				// inflated.
				switch (productCartInfoEntity.zis_special_price) {
				case 0:
					special_price_parent.setVisibility(View.GONE);
					promotions_parent.setVisibility(View.GONE);
					break;
				case 1:
					special_price_parent.setVisibility(View.VISIBLE);
					promotions_parent.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(productCartInfoEntity.zend_date)) {
						// When istrolley is set, the end date is the number between the first '('
						// and the last ')' of zend_date. Otherwise it is a "yyyy/MM/dd HH:mm:ss"
						// string. Either way it is shown as MM/dd.
						String date = DateUtils.formatDate("MM/dd",
								istrolley ? Long.parseLong(productCartInfoEntity.zend_date.substring(productCartInfoEntity.zend_date.indexOf("(")+1,
										productCartInfoEntity.zend_date.lastIndexOf(")")))
										: DateUtils.parseTime("yyyy/MM/dd HH:mm:ss",
												productCartInfoEntity.zend_date));
						special_price_date
								.setText(String.format(getString(R.string.trolley_v2_sub_item_date), date));
					} else {
						special_price_date.setText("");
					}
					break;
				case 2:
					special_price_parent.setVisibility(View.GONE);
					promotions_parent.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(productCartInfoEntity.zend_date)) {
						String date = DateUtils.formatDate("MM/dd",
								istrolley ? Long.parseLong(productCartInfoEntity.zend_date.substring(productCartInfoEntity.zend_date.indexOf("(")+1,
										productCartInfoEntity.zend_date.lastIndexOf(")")))
										: DateUtils.parseTime("yyyy/MM/dd HH:mm:ss",
												productCartInfoEntity.zend_date));
						promotions_date
								.setText(String.format(getString(R.string.trolley_v2_sub_item_date), date));
					} else {
						promotions_date.setText("");
					}
					break;
				}
				cost_price.setText("\u00a5"
						+ CommonUtils.formatPrice(isGrouponGoods && isGrouponBuy ? productCartInfoEntity.groupon_price
								: productCartInfoEntity.cost_price));
				num.setText("\u00d7" + productCartInfoEntity.number);
			}

			((LinearLayout) findViewById(R.id.submit_shops)).addView(item);
		}

		// Tax mode is decided from the first line of the first vendor alone and applies to the
		// whole order.
		if (payList.get(0).ProductCartInfo.get(0).is_seaAmoy == 1) {
			isTax = true;
			seaAmoy_layout.setVisibility(View.VISIBLE);
		} else {
			isTax = false;
			seaAmoy_layout.setVisibility(View.GONE);
		}
		if (isTax) {
			submit_tax_layout.setVisibility(View.VISIBLE);
			submit_tax.setText("+\u00a5" + CommonUtils.formatPrice(total_tax));
		} else {
			submit_tax_layout.setVisibility(View.GONE);
			submit_tax.setText("+\u00a50.00");
		}
		// Looks up the carrier of the group recharge mobile as the user types.
		submit_v2_group_recharge_mobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fewer than 11 trimmed characters hides the carrier. At 11 or more, every edit
				// sends a fresh carrier lookup.
				if (s == null || TextUtils.isEmpty(s.toString().trim()) || s.toString().trim().length() < 11) {
					submit_v2_group_recharge_carrier.setVisibility(View.GONE);
				} else {
					getPhoneService(s.toString().trim());
				}
			}
		});
		// No delivery address is needed for goods_type 1 or vendor "23". The submit check asks for
		// an address only while this row is shown.
		if (payList.get(0).ProductCartInfo.get(0).goods_type == 1
				|| ("23").equals(payList.get(0).ProductCartInfo.get(0).vendor_id)) {
			address_layout.setVisibility(View.GONE);
		} else {
			address_layout.setVisibility(View.VISIBLE);
		}
		// goods_type 1 shows the recharge mobile section and hides the gold and virtual rows. Any
		// other type shows gold and virtual and hides the recharge section.
		if (payList.get(0).ProductCartInfo.get(0).goods_type == 1) {
			submit_v2_group_rechange_layout.setVisibility(View.VISIBLE);
			submit_v2_group_rechange_tip.setText(R.string.submit_v2_group_recharge_tip);
			submit_v2_middle_private_layout.setVisibility(View.GONE);
			submit_v2_middle_gold_layout.setVisibility(View.GONE);
			submit_virtual_layout.setVisibility(View.GONE);
			submit_gold_layout.setVisibility(View.GONE);
		} else {
			submit_v2_group_rechange_layout.setVisibility(View.GONE);
			submit_v2_middle_private_layout.setVisibility(View.GONE);
			submit_v2_middle_gold_layout.setVisibility(View.VISIBLE);
			submit_virtual_layout.setVisibility(View.VISIBLE);
			submit_gold_layout.setVisibility(View.VISIBLE);
		}
		// For a group buy, the guide image height keeps a 144:720 ratio to the screen width; a
		// 1080 px screen gives 216 px.
		if (isGrouponGoods && isGrouponBuy) {
			groupon_play_layout.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) groupon_play_step.getLayoutParams();
			params.height = screenWidth * 144 / 720;
			groupon_play_step.setLayoutParams(params);
			groupon_play_step.setImageResource(R.drawable.pintuanwanfa_02_216_1080);
			groupon_play_desc.setVisibility(View.VISIBLE);
		}
		submit_total_price.setText("\u00a5" + CommonUtils.formatPrice(total_price));
		submit_total_score.setText(String.valueOf(total_score));
		submit_total_postage.setText("+\u00a5" + CommonUtils.formatPrice(total_postage));

		if (expEntity != null) {
			submit_total_title.setText("体验金");
			SimpleDraweeView image = (SimpleDraweeView) findViewById(R.id.image);
			ImageLoader2.loadImage(image, expEntity.experience_flow, new ProportionalImageController(image));
			addServiceLv.setAdapter(new SubmitAddServiceAdapter(expEntity.addServices));

			// A deposit of zero hides the row. A depositVipLevel of -1, or a current level below
			// it, charges the deposit. Otherwise the deposit is waived and the title names the
			// level: "VIP" plus the number below 4, "VVIP" from 4 up. For example, required level
			// 2 and current level 3 waive it as VIP2.
			if (expEntity.deposit == 0) {
				deposit = expEntity.deposit;
				submit_deposit_layout.setVisibility(View.GONE);
			} else if (expEntity.depositVipLevel == -1 || expEntity.current_level < expEntity.depositVipLevel) {
				deposit = expEntity.deposit;
				submit_deposit_layout.setVisibility(View.VISIBLE);
				submit_deposit_title.setText("押金");
				submit_deposit.setText("+\u00a5" + CommonUtils.formatPrice(deposit));
			} else {
				deposit = 0;
				submit_deposit_layout.setVisibility(View.VISIBLE);
				String vipLevel = expEntity.depositVipLevel < 4 ? "VIP" + expEntity.depositVipLevel : "VVIP";
				submit_deposit_title.setText("押金（" + vipLevel + "免押金）");
				submit_deposit.setText("+\u00a50.00");
			}
		}
		// The dialog shown here is hidden by the order-account handler. The card-info and freight
		// handlers hide it as well when they answer.
		showProgressDialog(R.string.loading);
		new OrderAccountTask().execute();

		// Vendor "23" uses the card-recharge flow, with a phone field and a card-info lookup.
		// Other vendors load the saved addresses, which in turn request freight.
		if (("23").equals(payList.get(0).ProductCartInfo.get(0).vendor_id)) {
			cardpwd_linearparent.setVisibility(View.VISIBLE);
			getUpdateTaskCardPwd();
		} else {
			cardpwd_linearparent.setVisibility(View.GONE);
			new AddressListTask().execute();
		}

		// Only the first line's vendor decides which submit flow the button takes.
		vender_id = payList.get(0).ProductCartInfo.get(0).vendor_id;

		// This first count runs with postage still zero. Freight, account data and coupon replies
		// recount when they arrive.
		onCount();
	}
	//获取手机号运营商
	private void getPhoneService(String mobile){
		// Looks up the carrier for the recharge mobile and shows it under the field. A failed or
		// non-"0000" reply shows the server message or a generic error. Errors while building the
		// request are printed and swallowed.
		try {
			showProgressDialog(R.string.loading);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("UyouRechargeAction", "get_mobilephone_service");
			jsonObject.put("seller_id", userEntity.getSeller_id());
			jsonObject.put("mobilephone", mobile);
			AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.uyouRechargeMainMethod, ApiConstants.uyouRechargeServiceUrl, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int resultCode, String response, Throwable error) {
					hideProgressDialog();
					try {
						CarrierResponse data = GsonUtils.fromJson3(response, CarrierResponse.class);
						if (data == null || TextUtils.isEmpty(data.Code) || !data.Code.equals("0000")) {
							if (data != null && !TextUtils.isEmpty(data.Message)) {
								showToast(data.Message);
							} else {
								showToast(R.string.requesterror);
							}
						} else {
							submit_v2_group_recharge_carrier.setVisibility(View.VISIBLE);
							submit_v2_group_recharge_carrier.setText(data.Data.carrier);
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
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		beforeLen = s.length();
	}

	/**
	 * Formats cardpwd_phone as 3-4-4 digit groups. Spaces are dropped except at positions 3 and 8,
	 * and a space is inserted whenever the rebuilt text reaches 4 or 9 characters without one.
	 * Typing the fourth digit of "1384" gives "138 4".
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s == null) {
			return;
		}else if(s.length() == 0){
			return;
		}

		char[] splitChars = {' ',};
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			if((i==3 || i==8) || s.charAt(i) != splitChars[0]){
				sb.append(s.charAt(i));
				if((sb.length()==4 || sb.length()==9)
						&& sb.charAt(sb.length()-1)!=splitChars[0]){
					sb.insert(sb.length()-1, splitChars[0]);
				}
			}
		}

		// Only a changed text is written back. The setText below re-enters this method once, and
		// that pass stops because the text then matches.
		if (!sb.toString().equals(s.toString())) {
			// The cursor goes after the edited character. It moves one further when typing lands
			// on an inserted space, one back when deleting at a space, and one back when a single
			// character is deleted elsewhere.
			int index = start + 1;
			if (sb.charAt(start) == splitChars[0]) {
				if (before == 0) {
					index++;
				} else {
					index--;
				}
			} else {
				if (before == 1) {
					index--;
				}
			}
			cardpwd_phone.setText(sb.toString());
			cardpwd_phone.setSelection(index);
		}
	}

	/**
	 * Reads the number without spaces and clears is_phone on every edit. Only while the field has
	 * focus does an 11-digit number start the lookup that can set is_phone again; an empty field
	 * clears the carrier text.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		String phone = cardpwd_phone.getText().toString().replaceAll(" ", "");
		is_phone = false;
		if(cardpwd_phone.hasFocus()){
			if (!TextUtils.isEmpty(phone)) {
				if(phone.length()==11) {
					getUpdateTaskService(phone);
				}
			} else {
				phone_style.setText("");
			}
		}
	}

	/**
	 * Shows the chosen address or the empty placeholder, using INVISIBLE so the row keeps its
	 * size. With an address, it refreshes the id card row and requests freight for its province,
	 * city and area. isSwitch is true only for addresses the user picked, which allows the
	 * freight-increase dialog. A city broadcast follows for any non-null address.
	 */
	private void initAddressData(boolean isSwitch) {
		if (addressEntity == null) {
			address_null.setVisibility(View.VISIBLE);
			address_added.setVisibility(View.INVISIBLE);
		} else {
			address_added.setVisibility(View.VISIBLE);
			address_null.setVisibility(View.INVISIBLE);
			address_added_name.setText(addressEntity.accept_name);
			address_added_tel.setText(addressEntity.mobile);
			address_added_addr.setText(addressEntity.province_name + addressEntity.city_name
					+ addressEntity.area_name + addressEntity.address);
			updateCardNo();
			showProgressDialog(R.string.loading);
			getFreightVendorGoods(addressEntity.province, addressEntity.city, addressEntity.area,isSwitch);
		}
		if (addressEntity != null) {
			this.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_TROLLEY_ADDRESS_CHANGED")
					.putExtra("data", String.valueOf(addressEntity.city)));
		}
	}

	/**
	 * Asks the address service for freight per vendor. Each entry carries the vendorId, its goods
	 * ids and the cost_price total as orderAmount, whatever the integral_type. The reply must list
	 * one entry per vendor, in payList order.
	 */
	private void getFreightVendorGoods(int province, int city, int area,boolean isSwitch) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("addressAction", "get_FreightVendorGoods");
			jsonObject.put("seller_id", userEntity.getSeller_id());
			JSONArray goods = new JSONArray();
			for (int i = 0; i < payList.size(); i++) {
				TrolleyV2Entity productEntity = payList.get(i);
				JSONObject item = new JSONObject();
				item.put("vendorId", productEntity.PostageInfo.vendor_id);
				double amount = 0;
				JSONArray goodIds = new JSONArray();
				for (int j = 0; j < productEntity.ProductCartInfo.size(); j++) {
					ProductCartInfoEntity productCartInfoEntity = productEntity.ProductCartInfo.get(j);
					goodIds.put(productCartInfoEntity.goods_id);
					amount += productCartInfoEntity.number * productCartInfoEntity.cost_price;
				}
				item.put("goodIds", goodIds);
				item.put("orderAmount", CommonUtils.formatPrice(amount));
				goods.put(item);
			}
			jsonObject.put("goods", goods);
			JSONObject item = new JSONObject();
			item.put("province", province);
			item.put("city", city);
			item.put("area", area);
			jsonObject.put("area", item);
			AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.mainAddressAltMethod, ApiConstants.addressServiceAltUrl, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int resultCode, String response, Throwable error) {
					hideProgressDialog();
					VendorFreightResponse data = GsonUtils.fromJson3(response, VendorFreightResponse.class);
					if (data == null || TextUtils.isEmpty(data.Code) || !data.Code.equals("0000")) {
						if (data != null && !TextUtils.isEmpty(data.Message)) {
							showToast(data.Message);
						} else {
							showToast(R.string.requesterror);
						}
					} else {
						// A missing list, or one whose size differs from payList, is rejected
						// without touching the current postage.
						if (data.Data == null || data.Data.size() != payList.size()) {
							showToast(R.string.data_error);
							return;
						}
						// The local variable keeps the previous postage so the new sum can be
						// compared with it after the loop.
						double total_tax = total_postage;
						total_postage = 0;
						for (int i = 0; i < payList.size(); i++) {
							// Row i of submit_shops, reply entry i and payList entry i all
							// describe the same vendor.
							View item = ((LinearLayout) findViewById(R.id.submit_shops)).getChildAt(i);
							VendorFreightEntity vendorFreightEntity = data.Data.get(i);
							TrolleyV2Entity trolleyV2Entity = payList.get(i);
							// good_price sums cost_price times number for this vendor. The row
							// then shows the free-shipping text when vendor is -2 and freight_str
							// otherwise, and the freight is added to total_postage before each
							// recount.
							double good_price = 0;
							for (int j = 0; j < trolleyV2Entity.ProductCartInfo.size(); j++) {
								ProductCartInfoEntity productCartInfoEntity = trolleyV2Entity.ProductCartInfo.get(j);
								good_price += productCartInfoEntity.number * productCartInfoEntity.cost_price;
							}
							((TextView) item.findViewById(R.id.postage_desc))
									.setText(vendorFreightEntity.vendor == -2 ? "包邮" : vendorFreightEntity.freight_str);
							addFreight(good_price, trolleyV2Entity,
									vendorFreightEntity.free_amount, vendorFreightEntity.freight);
							submit_total_postage.setText("+\u00a5" + CommonUtils.formatPrice(total_postage));
							onCount();
						}
						// The notice dialog appears only when the user picked the address and the
						// new postage is higher. A drop or an equal postage passes silently.
						if (isSwitch && total_tax<total_postage) {
							new AlertDialog.Builder(SubmitActivity.this)
									.setTitle("运费规则提示")
									.setMessage("当前配送地址变更造成运费变化，请知悉。")
									.setPositiveButton("我知道了", null)
									.show();
						}
					}
				}

				private void addFreight(double goodsPrice, TrolleyV2Entity trolleyV2Entity, double freeAmount, double freight) {
					total_postage += freight;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decides whether the instalment panel may appear. Gifts are skipped. Every other line with a
	 * non-empty pay_type must contain "44" to keep isAll44 and "24" to keep isAll24; lines with a
	 * null or empty pay_type leave both flags unchanged. Scanning stops once both flags are false.
	 */
	private void initStage() {
		if (payList == null || payList.size() == 0) {
			return;
		}
		TrolleyV2Entity first_entity = payList.get(0);
		if (first_entity == null || first_entity.ProductCartInfo == null || first_entity.ProductCartInfo.size() == 0) {
			return;
		}
		boolean isAll44 = true;
		boolean isAll24 = true;
		for (TrolleyV2Entity entity : payList) {
			for (ProductCartInfoEntity item : entity.ProductCartInfo) {
				if (item.isGift()) {
					continue;
				}
				if (item.pay_type != null && item.pay_type.size() > 0 && !item.pay_type.contains(String.valueOf(44))) {
					isAll44 = false;
				}
				if (item.pay_type != null && item.pay_type.size() > 0 && !item.pay_type.contains(String.valueOf(24))) {
					isAll24 = false;
				}
				if (isAll44 == false && isAll24 == false) {
					break;
				}
			}
			if (isAll44 == false && isAll24 == false) {
				break;
			}
		}
		// The panel also needs showStages == 1 and a logged-in user. An earlier choice, if any,
		// comes from the "stageInfo" extra.
		if (!isAll44 && !isAll24
				|| showStages != 1 || !userEntity.hasLogin()) {
			stage_v3_layout.setVisibility(View.GONE);
			return;
		}
		stageInfo = getIntent() == null ? null : (StageInfo) getIntent().getSerializableExtra("stageInfo");
		// Only an all-"44" cart fetches interest-free coupons here. An all-"24" cart just keeps
		// stageInfo.
		if (isAll44) {
			getYNHInterestFreeCoupon(true);
		}
	}

	private void getHappy100Stage() {
		if (userEntity.hasLogin()) {
			// 模拟的分期数据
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

	private void onGotHappy100Stage(Happy100StageResponse happy100StageResponse) {
		this.happy100StageResponse = happy100StageResponse;
		updateStageView();
	}

	/**
	 * Collects the goods_id of every non-gift line from the original intent list and asks
	 * CommonTask for interest-free coupons, passing !isInitial as its flag. With no ids, no
	 * request is made and the panel keeps its current state.
	 */
	private void getYNHInterestFreeCoupon(boolean isInitial) {
		List<String> gids = new ArrayList<>();
		List<TrolleyV2Entity> goodsInfos = (List<TrolleyV2Entity>) getIntent().getSerializableExtra("list");
		if (goodsInfos != null) {
			for (TrolleyV2Entity trolleyV2Entity : goodsInfos) {
				if (trolleyV2Entity.ProductCartInfo != null) {
					for (ProductCartInfoEntity productCartInfoEntity : trolleyV2Entity.ProductCartInfo) {
						if (!productCartInfoEntity.isGift()) {
							gids.add(productCartInfoEntity.goods_id);
						}
					}
				}
			}
		}
		if (gids.size() > 0) {
			new CommonTask(this).getInterestFreeCoupons(gids, !isInitial, new CommonTask.YNHInterestFreeCouponCallBack() {
				@Override
				public void onGotData(YNHCouponsResponse response) {
					onGotYNHInterestFreeCoupon(response);
				}
			});
		}
	}

	private void getYNHInterestFreeCoupon1(final Intent intent) {
		showProgressDialog();
		new SimulatedLoadTask(new Runnable() {
			@Override
			public void run() {
				hideProgressDialog();
				onGotYNHInterestFreeCoupon(GsonUtils.fromJson3("{\"Code\":\"0000\",\"Message\":\"\u6210\u529f\",\"Data\":{\"AvailableCouponsList\":[{\"Id\":787692,\"seller_id\":1001868,\"user_id\":1001868,\"user_type\":0,\"type\":0,\"amount\":0,\"meet_amount\":0,\"promo_code\":\"3Bc6RT\",\"begin_date\":\"/Date(1529942400000)/\",\"end_date\":\"/Date(1544112000000)/\",\"is_use\":0,\"create_date\":\"/Date(1530083426000)/\",\"use_date\":null,\"seller_scope\":\"\u7279\u5b9a\u5e97\u94fa\u4f7f\u7528\",\"goods_scope\":\"\u7279\u5b9a\u5546\u54c1\u4f7f\u7528\uff1a\u9177\u6d3e8702 \u79fb\u52a84G  \u5355\u5361\u591a\u6a21;Apple\u82f9\u679c\u624b\u673a5S\u79fb\u52a8\u8054\u901a\u53cc4G;Apple\u82f9\u679c\u624b\u673a5S\u79fb\u52a8\u8054\u901a\u53cc4G;\",\"overdue\":0,\"scope\":3,\"scope_value\":\"1711760,1711759,2539\",\"coupon_type\":3,\"coupon_amount\":\"\",\"title\":\"\",\"stage\":0,\"payment_id\":0,\"payment\":\"\",\"new_user\":0,\"interestFreeType\":\"44\",\"stageList\":[\"3\",\"6\",\"12\"]},{\"Id\":787691,\"seller_id\":1001868,\"user_id\":1001868,\"user_type\":0,\"type\":0,\"amount\":0,\"meet_amount\":0,\"promo_code\":\"zLkihK\",\"begin_date\":\"/Date(1529942400000)/\",\"end_date\":\"/Date(1530201600000)/\",\"is_use\":0,\"create_date\":\"/Date(1530067270000)/\",\"use_date\":null,\"seller_scope\":\"\u7279\u5b9a\u5e97\u94fa\u4f7f\u7528\",\"goods_scope\":\"\u7279\u5b9a\u5546\u54c1\u4f7f\u7528\uff1a\u9177\u6d3e8702 \u79fb\u52a84G  \u5355\u5361\u591a\u6a21;\u3010\u6d53\u6d53\u7aef\u5348\u60c5\u3011\u8d35\u5983\u82928\u65a4+\u9ec4\u91d1\u5976\u6cb9\u82f9\u679c5\u65a4    \u897f\u85cf\u65b0\u7586\u5185\u8499\u5b81\u590f\u9752\u6d77\u6d77\u5357\u4e0d\u53d1\u8d27;\u9ec4\u91d1\u5976\u6cb9\u82f9\u679c 5\u65a4\u88c5  \u897f\u85cf\u65b0\u7586\u5185\u8499\u5b81\u590f\u9752\u6d77\u6d77\u5357\u4e0d\u53d1\u8d27;\u3010\u6d53\u6d53\u7aef\u5348\u60c5\u3011\u4e2d\u7cae+\u4e94\u82b3\u658b+\u6797\u6e90\u8302\u7aef\u5348\u7cbd\u5b50\u7279\u914d\u793c\u76d2\uff21;\",\"overdue\":0,\"scope\":3,\"scope_value\":\"1715554,1715552,1715551,2539\",\"coupon_type\":3,\"coupon_amount\":\"\",\"title\":\"\",\"stage\":0,\"payment_id\":0,\"payment\":\"\",\"new_user\":0,\"interestFreeType\":\"44\",\"stageList\":[\"9\"]}],\"UnavailableCouponsList\":[]}}", YNHCouponsResponse.class));
			}
		}, true).execute();
	}

	/**
	 * Stores the coupon reply and redraws the panel, which also re-runs the minimum-amount check.
	 */
	private void onGotYNHInterestFreeCoupon(YNHCouponsResponse response) {
		ynhInterestFreeCoupons = response;
		updateStageView();
	}

	/**
	 * Redraws the instalment panel. onCount calls it after each recount, so it sees the current
	 * pay_price. Either reply may be missing; with neither, the panel is hidden.
	 */
	private void updateStageView() {
		if (ynhInterestFreeCoupons == null && happy100StageResponse == null) {
			stage_v3_layout.setVisibility(View.GONE);
			return;
		}
		// 最低金额限制处理
		if (stageInfo != null && stageInfo.paymentId == 44
				&& (stageInfo.term > 1 || stage_v3_layout.getVisibility() == View.VISIBLE)
				&& ynhInterestFreeCoupons != null && ynhInterestFreeCoupons.Data != null
				&& pay_price < ynhInterestFreeCoupons.Data.minAmount) {
			// This branch is reached only when a term above 1 is chosen or the panel is already
			// showing, and pay_price is below the provider's minAmount. The provider's msg, if
			// given, is shown before the panel hides.
			if (!TextUtils.isEmpty(ynhInterestFreeCoupons.Data.msg)) {
				showToast(ynhInterestFreeCoupons.Data.msg);
			}
			stage_v3_layout.setVisibility(View.GONE);
			return;
		}
		if (stageInfo != null && stageInfo.paymentId == 24
				&& (stageInfo.term > 1 || stage_v3_layout.getVisibility() == View.VISIBLE)
				&& happy100StageResponse != null && happy100StageResponse.Data != null
				&& pay_price < happy100StageResponse.Data.minAmount) {
			if (!TextUtils.isEmpty(happy100StageResponse.Data.msg)) {
				showToast(happy100StageResponse.Data.msg);
			}
			stage_v3_layout.setVisibility(View.GONE);
			return;
		}
		// Labels go into a set so that equal labels from several coupons or stages appear once.
		// Each coupon's stageList is sorted and joined with '/', so [12, 3, 6] becomes "3/6/12"
		// plus the interest-free suffix. Coupons without stages are skipped.
		Set<String> stageData = new ArraySet<>();
		if (ynhInterestFreeCoupons != null && ynhInterestFreeCoupons.Data != null
				&& ynhInterestFreeCoupons.Data.AvailableCouponsList != null
				&& ynhInterestFreeCoupons.Data.AvailableCouponsList.size() > 0) {
			for (MyCouponEntity item :
					ynhInterestFreeCoupons.Data.AvailableCouponsList) {
				if (item.stageList == null || item.stageList.size() == 0) {
					continue;
				}
				Collections.sort(item.stageList);
				StringBuilder builder = new StringBuilder();
				for (Integer stage :
						item.stageList) {
					builder.append(stage).append('/');
				}
				builder.deleteCharAt(builder.length() - 1);
				builder.append("期免息");
				String stage = builder.toString();
				if (stageData.contains(stage)) {
					continue;
				}
				stageData.add(stage);
			}
		}
		// Each interest-free stage from the instalment reply adds a single-term label.
		if (happy100StageResponse != null && happy100StageResponse.Data != null) {
			List<Happy100StageResponse.Happy100Stage> interestFreeStages = happy100StageResponse.Data.getInterestFreeStages();
			if (interestFreeStages != null && interestFreeStages.size() > 0) {
				for (Happy100StageResponse.Happy100Stage item :
						interestFreeStages) {
					String stage = item.stage + "期免息";
					if (stageData.contains(stage)) {
						continue;
					}
					stageData.add(stage);
				}
			}
		}
		if (stageData.size() <= 0) {
			stage_v3_layout.setVisibility(View.GONE);
			return;
		}
		// With no chosen plan, only the offer labels are shown. With one, the method line shows
		// the term and colours it from character 5, where the term starts after the five-character
		// prefix.
		if (stageInfo == null || !stageInfo.hasStageInfo()) {
			stage_v3_name_layout.setVisibility(View.GONE);
			stage_v3_info.setVisibility(View.GONE);
		} else {
			SpannableStringBuilder builder = new SpannableStringBuilder("分期方式：");
			builder.append(String.valueOf(stageInfo.term)).append("期");
			builder.setSpan(new ForegroundColorSpan(0xFFFF3900),5,builder.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			stage_v3_info.setText(builder);
			stage_v3_info.setVisibility(View.VISIBLE);
			stage_v3_name_layout.setVisibility(View.VISIBLE);
			String name;
			int resId;
			// Only payment ids 44 and 24 get a name and an icon; any other id clears both.
			if (stageInfo.paymentId == 44) {
				name = "由你花-安逸花";
				resId = R.mipmap.ic_launcher;
			} else if (stageInfo.paymentId == 24) {
				name = "乐百分";
				resId = R.mipmap.ic_launcher;
			} else {
				name = null;
				resId = 0;
			}
			stage_v3_name.setText(name);
			stage_v3_ico.setImageResource(resId);

			// For an interest-free choice, the labels narrow to that choice: the matching coupon's
			// terms for 44 (none if its id is not found) or the chosen term for 24. A plan with
			// interest shows no labels.
			if (!stageInfo.stageButHasInterest()) {
				stageData = null;
				if (stageInfo.paymentId == 44
						&& ynhInterestFreeCoupons.Data != null
						&& ynhInterestFreeCoupons.Data.AvailableCouponsList != null
						&& ynhInterestFreeCoupons.Data.AvailableCouponsList.size() > 0) {
					for (MyCouponEntity coupon :
							ynhInterestFreeCoupons.Data.AvailableCouponsList) {
						if (coupon.Id.equals(stageInfo.couponId)) {
							Collections.sort(coupon.stageList);
							StringBuilder couponBuilder = new StringBuilder();
							for (Integer stage :
									coupon.stageList) {
								couponBuilder.append(stage).append('/');
							}
							couponBuilder.deleteCharAt(couponBuilder.length() - 1);
							couponBuilder.append("期免息");
							stageData = new ArraySet<>();
							stageData.add(couponBuilder.toString());
							break;
						}
					}
				} else if (stageInfo.paymentId == 24) {
					stageData = new ArraySet<>();
					stageData.add(stageInfo.term + "期免息");
				}
			} else {
				stageData = null;
			}
		}
		stage_v3_container.removeAllViews();
		if (stageData != null && stageData.size() > 0) {
			LayoutInflater inflater = getLayoutInflater();
			for (String item :
					stageData) {
				TextView textView = (TextView) inflater.inflate(R.layout.item_interest_free_good_detail, stage_v3_container, false);
				textView.setText(item);
				stage_v3_container.addView(textView);
			}
		}
		// Visibility finally depends on showStages alone. A tap opens StageBuyActivity with the
		// cart, the current choice and pay_price under request code 901.
		stage_v3_layout.setVisibility((showStages == 1) ? View.VISIBLE : View.GONE);
		stage_v3_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivityForResult(new Intent(SubmitActivity.this, StageBuyActivity.class).putExtra("fromSubmit", true).putExtra("list", (Serializable) payList).putExtra("stageInfo", stageInfo).putExtra("pay_price", pay_price), 901);
			}
		});
	}

	/**
	 * Balance is blocked when the order did not come from the cart and its first line has
	 * is_virtual == 2. The switch is then hidden, tagged true and unchecked, so its listener
	 * resets without an extra recount; resetBalance then zeroes the field.
	 */
	private void initBalance() {
		boolean is_virtual = !istrolley && payList.get(0).ProductCartInfo.get(0).is_virtual == 2;
		if (!is_virtual) {
			submit_v2_middle_balance_switch.setVisibility(View.VISIBLE);
			submit_v2_middle_balance_unavailable.setVisibility(View.GONE);
		} else {
			submit_v2_middle_balance_switch.setVisibility(View.GONE);
			submit_v2_middle_balance_unavailable.setVisibility(View.VISIBLE);
			submit_v2_middle_balance_switch.setTag(true);
			submit_v2_middle_balance_switch.setChecked(false);
			resetBalance();
		}
	}

	/**
	 * The virtual switch is offered only when the cart gives a positive cap and the order is not
	 * the is_virtual == 2 case. The input row starts hidden either way.
	 */
	private void initPrivate() {
		boolean is_virtual = !istrolley && payList.get(0).ProductCartInfo.get(0).is_virtual == 2;
		if (virtual_amount_max <= 0 || is_virtual) {
			submit_v2_middle_private_switch.setVisibility(View.GONE);
			submit_v2_middle_private_unavailable.setVisibility(View.VISIBLE);
			submit_v2_middle_private_layout.setVisibility(View.GONE);
			submit_v2_middle_private_switch.setTag(true);
			submit_v2_middle_private_switch.setChecked(false);
			// In the is_virtual == 2 case, virtual keeps the full amount the order-account handler
			// set; only the other blocked case resets it.
			if (!is_virtual) {
				resetPrivate();
			}
		} else {
			submit_v2_middle_private_switch.setVisibility(View.VISIBLE);
			submit_v2_middle_private_unavailable.setVisibility(View.GONE);
			submit_v2_middle_private_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Gold tickets are offered unless the order is the is_virtual == 2 case. In that case the
	 * picker is hidden and gold is zeroed.
	 */
	private void initGold() {
		boolean is_virtual = !istrolley && payList.get(0).ProductCartInfo.get(0).is_virtual == 2;
		if (!is_virtual) {
			submit_v2_middle_gold_use.setVisibility(View.VISIBLE);
			submit_v2_middle_gold_unavailable.setVisibility(View.GONE);
		} else {
			submit_v2_middle_gold_use.setVisibility(View.GONE);
			submit_v2_middle_gold_unavailable.setVisibility(View.VISIBLE);
			resetGold();
		}
	}

	/**
	 * Routes clicks for the back button, address row, id card save and edit, coupon and gold
	 * pickers, tax help page and submit button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		// With no address, the add screen opens in empty mode; otherwise the list opens. Both
		// answer under ApiConstants.defaultStateTwo.
		case R.id.address_layout:
			if (addressEntity == null) {
				startActivityForResult(new Intent(getApplicationContext(), AddressSaveActivity.class)
						.putExtra("fromSubmit", true).putExtra("isEmpty", true),
						ApiConstants.defaultStateTwo);
			} else {
				startActivityForResult(new Intent(getApplicationContext(), AddressListActivity.class)
						.putExtra("fromSubmit", true), ApiConstants.defaultStateTwo);
			}
			break;
		case R.id.seaAmoy_save:
			AppUtils.hideKeyboard(this);
			// The number must be non-empty and pass IdCardValidator before it is saved on the
			// address. Both failures show the same hint.
			final String card_no = seaAmoy_card_no.getText().toString().trim();
			if (TextUtils.isEmpty(card_no)) {
				showToast(R.string.submit_v2_seaAmoy_tip2);
				return;
			}
			if (!new IdCardValidator().isValid(card_no)) {
				showToast(R.string.submit_v2_seaAmoy_tip2);
				return;
			}
			updateUserAddress(card_no);
			break;
		case R.id.seaAmoy_edit:
			// Editing clears the card number only locally, bringing the input field back. The
			// server copy changes only on the next save.
			addressEntity.card_no = null;
			updateCardNo();
			break;
		case R.id.submit_v2_middle_coupon_use:
			// The coupon picker receives the cart total, current coupon id, product ids, coupon
			// counts and the cart. Its result arrives under 601.
			startActivityForResult(new Intent(this, SubmitOrderCouponActivity.class)
					.putExtra("UserEntity", userEntity)
					.putExtra("totalPrice", String.valueOf(total_price)).putExtra("coupon_id", coupon_id)
					.putExtra("product_list", (Serializable) product_list)
					.putExtra("coupons_count", coupons_count)
					.putExtra("coupons_no_count", coupons_no_count)
					.putExtra("payList", (Serializable) payList), 601);
			break;
		case R.id.submit_v2_middle_gold_use:
			// The current goldList goes along so earlier picks can be shown. The result arrives
			// under 801.
			if (canUseGold) {
				startActivityForResult(new Intent(this, PickGoldTicketActivity.class).putExtra("list", (Serializable) goldList), 801);
			}
			break;
		case R.id.submit_tax_tip:
			startActivity(new Intent(this, WebViewActivity.class).putExtra("url",
					ApiConstants.crossBorderDutyIntroUrl));
			break;
		case R.id.submit_pay:
			//密码商品在此处调用
			if (("23").equals(vender_id)) {
				// The phone is sent without its grouping spaces.
				SubmitCardPwd(cardpwd_phone.getText().toString().replaceAll(" ", ""));
			} else {
				// Checks run in order, and the first failure stops with a toast or dialog: address
				// while its row is shown, recharge mobile while shown, id card for tax orders, the
				// tax order limit, purchase limits, then promotion windows.
				if (address_layout.isShown() && addressEntity == null) {
					showToast(R.string.submit_v2_tip_address);
					return;
				}
				String recharge_mobile = submit_v2_group_recharge_mobile.getText().toString().trim();
				if (submit_v2_group_recharge_mobile.isShown() && TextUtils.isEmpty(recharge_mobile)) {
					showToast(R.string.submit_v2_group_recharge_hint);
					return;
				}
				if (isTax && TextUtils.isEmpty(addressEntity.card_no)) {
					showToast(R.string.submit_v2_seaAmoy_tip2);
					return;
				}
				// A tax order with more than one unit, whose total after formatPrice rounding
				// exceeds 2000, is stopped by a dialog that cannot be cancelled.
				if (isTax && total_count > 1 && DoubleParser.parseDoubleSafe(CommonUtils.formatPrice(total_price)) > 2000) {
					TextDialogFragment textDialogFragment = TextDialogFragment.newInstance(getString(R.string.submit_v2_seaAmoy_tip3));
					textDialogFragment.setCancelable(false);
					textDialogFragment.show(getSupportFragmentManager(), TextDialogFragment.class.getName());
					return;
				}
				boolean isNext = true;
				// Each line must stay within its limit xgnum when is_xg is 1. For special price
				// (1) or promotion (2), the current time must lie between zbegin_date and
				// zend_date when those are set. A failure breaks out of the vendor's line loop,
				// and isNext then stops the submit.
				for (int i = 0; i < payList.size(); i++) {
					List<ProductCartInfoEntity> list = payList.get(i).ProductCartInfo;
					for (int j = 0; j < list.size(); j++) {
						ProductCartInfoEntity entity = list.get(j);
						if (entity.is_xg == 1 && entity.number > entity.xgnum) {
							showToast(R.string.submit_v2_tip_xg);
							isNext = false;
							break;
						}
						if (entity.zis_special_price == 1) {
							if (!TextUtils.isEmpty(entity.zbegin_date)) {
								long begin_date = istrolley ? Long.parseLong(entity.zbegin_date.substring(entity.zbegin_date
										.indexOf("(") + 1, entity.zbegin_date.lastIndexOf(")")))
										: DateUtils.parseTime("yyyy/MM/dd HH:mm:ss", entity.zbegin_date);
								if (System.currentTimeMillis() < begin_date) {
									showToast(R.string.submit_v2_tip_special_price_begin);
									isNext = false;
									break;
								}
							}
							if (!TextUtils.isEmpty(entity.zend_date)) {
								long end_date = istrolley ? Long.parseLong(entity.zend_date.substring(entity.zend_date
										.indexOf("(") + 1, entity.zend_date.lastIndexOf(")")))
										: DateUtils.parseTime("yyyy/MM/dd HH:mm:ss", entity.zend_date);
								if (System.currentTimeMillis() > end_date) {
									showToast(R.string.submit_v2_tip_special_price_end);
									isNext = false;
									break;
								}
							}
						} else if (entity.zis_special_price == 2) {
							if (!TextUtils.isEmpty(entity.zbegin_date)) {
								long begin_date = istrolley ? Long.parseLong(entity.zbegin_date.substring(entity.zbegin_date
										.indexOf("(") + 1, entity.zbegin_date.lastIndexOf(")")))
										: DateUtils.parseTime("yyyy/MM/dd HH:mm:ss", entity.zbegin_date);
								if (System.currentTimeMillis() < begin_date) {
									showToast(R.string.submit_v2_tip_promotions_begin);
									isNext = false;
									break;
								}
							}
							if (!TextUtils.isEmpty(entity.zend_date)) {
								long end_date = istrolley ? Long.parseLong(entity.zend_date.substring(entity.zend_date
										.indexOf("(") + 1, entity.zend_date.lastIndexOf(")")))
										: DateUtils.parseTime("yyyy/MM/dd HH:mm:ss", entity.zend_date);
								if (System.currentTimeMillis() > end_date) {
									showToast(R.string.submit_v2_tip_promotions_end);
									isNext = false;
									break;
								}
							}
						}
					}
				}
				if (!isNext) {
					return;
				}

				showProgressDialog(R.string.loading);
				// The recharge mobile goes in as the task parameter and ends up as recharge_mobile
				// in the order.
				new SubmitOrderTask().execute(recharge_mobile);
			}
			break;
		default:
			break;
		}
	}

	private void stageBuy() {
		Intent intent = new Intent(this, StageBuyActivity.class);
		intent.putExtra("fromSubmit", true);
		startActivityForResult(intent, 901);
	}

	/**
	 * Saves the id card number by resending the whole current address with card_no replaced. The
	 * local address takes the number only after a "0000" reply, and updateCardNo then switches the
	 * row to read-only.
	 */
	private void updateUserAddress(final String card_no) {
		showProgressDialog(R.string.loading);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("addressAction", "updateuser_address");
			jsonObject.put("seller_id", userEntity.getSeller_id());
			JSONObject item = new JSONObject();
			item.put("id", addressEntity.id);
			item.put("accept_name", addressEntity.accept_name);
			item.put("zip", addressEntity.zip);
			item.put("telphone", addressEntity.telphone);
			item.put("country", addressEntity.country);
			item.put("province", addressEntity.province);
			item.put("city", addressEntity.city);
			item.put("area", addressEntity.area);
			item.put("address", addressEntity.address);
			item.put("mobile", addressEntity.mobile);
			item.put("default", addressEntity.isDefault);
			item.put("card_no", card_no);
			jsonObject.put("Address", item);
			AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.mainAddressAltMethod, ApiConstants.addressServiceAltUrl, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int resultCode, String response, Throwable error) {
					hideProgressDialog();
					BaseResponse data = GsonUtils.fromJson3(response, BaseResponse.class);
					if (data == null || TextUtils.isEmpty(data.Code) || !data.Code.equals("0000")) {
						if (data != null && !TextUtils.isEmpty(data.Message)) {
							showToast(data.Message);
						} else {
							showToast(R.string.requesterror);
						}
					} else {
						addressEntity.card_no = card_no;
						updateCardNo();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Switches the id card row between read-only text with an edit action and an empty input with
	 * a save action, depending on card_no. addressEntity must be non-null here.
	 */
	private void updateCardNo() {
		if (!TextUtils.isEmpty(addressEntity.card_no)) {
			seaAmoy_card_no.setVisibility(View.GONE);
			seaAmoy_card_no_txt.setVisibility(View.VISIBLE);
			seaAmoy_card_no.setText("");
			seaAmoy_card_no_txt.setText(getString(R.string.submit_v2_seaAmoy_txt) + addressEntity.card_no);
			seaAmoy_save.setVisibility(View.GONE);
			seaAmoy_edit.setVisibility(View.VISIBLE);
		} else {
			seaAmoy_card_no.setVisibility(View.VISIBLE);
			seaAmoy_card_no_txt.setVisibility(View.GONE);
			seaAmoy_card_no.setText("");
			seaAmoy_card_no_txt.setText("");
			seaAmoy_save.setVisibility(View.VISIBLE);
			seaAmoy_edit.setVisibility(View.GONE);
		}
	}

	/**
	 * Address used for freight and for the order. It stays null until it is loaded or picked.
	 */
	private AddressEntity addressEntity;
	/**
	 * Gold tickets chosen in the picker, trimmed to what the order can absorb. Null until the
	 * first 801 result.
	 */
	private List<GoldTicketParamEntity> goldList;

	/**
	 * Only RESULT_OK results are handled. Any other result leaves the current choices as they are.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == ApiConstants.defaultStateTwo) {
				// A single returned address replaces the current one unless it is null. A returned
				// list yields its first default entry, or else its first entry. An empty list
				// clears the address, and the placeholder is shown.
				if (data.hasExtra("AddressEntity")) {
					AddressEntity entity = (AddressEntity) data.getSerializableExtra("AddressEntity");
					addressEntity = entity == null ? addressEntity : entity;
					initAddressData(true);
				} else if (data.hasExtra("AddressEntitylist")) {
					List<AddressEntity> entitys = (List<AddressEntity>) data
							.getSerializableExtra("AddressEntitylist");
					AddressEntity entity = null;
					if (entitys != null && entitys.size() > 0) {
						for (AddressEntity item : entitys) {
							if (item.isDefault == 1) {
								entity = item;
								break;
							}
						}
						if (entity == null) {
							entity = entitys.get(0);
						}
					} else {
						entity = null;
					}
					addressEntity = entity;
					initAddressData(true);
				}
			} else if (requestCode == 601) {
				// The picker returns a CouponEntity whose checked flag says whether it stays
				// selected. Unchecking clears the coupon.
				couponEntity = (CouponEntity) data.getSerializableExtra("CouponEntity");
				couponEntity = couponEntity.checked ? couponEntity : null;
				if (couponEntity != null) {
					coupon_id = String.valueOf(couponEntity.Id);
					coupon = couponEntity.amount;
					submit_v2_middle_coupon_use.setText(String.format(getString(R.string.submit_v2_middle_coupon_used),
							CommonUtils.formatPrice(coupon)));
					submit_coupon.setText("-\u00a5" + CommonUtils.formatPrice(coupon));
					onCount();
				} else {
					resetCoupon();
					onCount();
				}
			} else if (requestCode == 801) {
				// Each 801 result replaces the earlier tickets, and gold starts again from zero.
				goldList = goldList == null ? new ArrayList<GoldTicketParamEntity>() : goldList;
				goldList.clear();
				gold = 0;
				List<GoldTicketParamEntity> list = data.hasExtra("list") ? (List<GoldTicketParamEntity>) data.getSerializableExtra("list") : null;
				if (list == null || list.size() == 0) {
					resetGold();
					onCount();
				} else {
					goldList.addAll(list);
					double temp_gold = 0;
					for (int i = 0; i < goldList.size(); i++) {
						temp_gold += DoubleParser.parseDoubleSafe(goldList.get(i).amount);
					}
					// The room for gold is max_gold for vendor "23". For other vendors it is what
					// is still owed after coupon, balance and virtual, plus deposit.
					double temp_balance = "23".equals(payList.get(0).ProductCartInfo.get(0).vendor_id) ? max_gold - temp_gold
							: total_price + total_postage - coupon - balance - virtual - temp_gold + deposit;
					// If the tickets exceed the room, the excess is taken back from the last
					// ticket backward: a ticket larger than the remainder is reduced, and smaller
					// ones are dropped. Owed 90 with tickets 30, 50, 40 gives an excess of 30, so
					// the last becomes 10 and gold is 90. Tickets 50, 50, 20 drop the 20 and cut
					// the second 50 to 40.
					if (temp_balance < 0) {
						double tip = -temp_balance;
						for (int i = goldList.size() - 1; i >= 0; i--) {
							double item = DoubleParser.parseDoubleSafe(goldList.get(i).amount);
							if (tip < item) {
								goldList.get(i).amount = CommonUtils.formatPrice(item - tip);
								break;
							}
							goldList.remove(i);
							tip -= item;
						}
						gold = temp_gold + temp_balance;
					} else {
						gold = temp_gold;
					}
					submit_v2_middle_gold_use.setText(String.format(getString(R.string.submit_v2_middle_gold_used),
							CommonUtils.formatPrice(gold)));
					submit_gold.setText("-\u00a5" + CommonUtils.formatPrice(gold));
					onCount();
				}
			} else if (requestCode == 901) {
				// A plan from provider 24 is drawn at once. Any other outcome, including no plan,
				// refetches the interest-free coupons with isInitial false.
				stageInfo = data == null ? null : (StageInfo) data.getSerializableExtra("stageInfo");
				if (stageInfo != null && stageInfo.hasStageInfo() && stageInfo.paymentId == 24) {
					updateStageView();
				} else {
					getYNHInterestFreeCoupon(false);
				}
			}
		}
	}

	private void resetAll() {
		submit_v2_middle_coupon_use.setEnabled((submit_v2_middle_coupon_use.getTag() == null || submit_v2_middle_coupon_use.getTag() instanceof Boolean
				&& (Boolean) submit_v2_middle_coupon_use.getTag()));
		submit_v2_middle_balance_switch.setEnabled((submit_v2_middle_balance_switch.getTag() == null || submit_v2_middle_balance_switch.getTag() instanceof Boolean
				&& (Boolean) submit_v2_middle_balance_switch.getTag()));
		submit_v2_middle_private_switch.setEnabled((submit_v2_middle_private_switch.getTag() == null || submit_v2_middle_private_switch.getTag() instanceof Boolean
				&& (Boolean) submit_v2_middle_private_switch.getTag()));
		submit_v2_middle_gold_use.setEnabled((submit_v2_middle_gold_use.getTag() == null || submit_v2_middle_gold_use.getTag() instanceof Boolean
				&& (Boolean) submit_v2_middle_gold_use.getTag()));
		onCount();
	}

	private void closeAll() {
		submit_v2_middle_coupon_use.setEnabled(false);
		submit_v2_middle_coupon_use.setText(R.string.order_submit_coupon_unavailable);
		submit_coupon.setText("-\u00a50.00");
		submit_v2_middle_balance_switch.setEnabled(false);
		submit_v2_middle_balance_use_layout.setVisibility(View.GONE);
		submit_v2_middle_balance_use.setText("0");
		submit_balance.setText("-\u00a50.00");
		submit_v2_middle_private_switch.setEnabled(false);
		submit_v2_middle_private_use_layout.setVisibility(View.GONE);
		submit_v2_middle_private_use.setText("0");
		submit_virtual.setText("-\u00a50.00");
		submit_v2_middle_gold_use.setEnabled(false);
		submit_v2_middle_gold_use.setText(R.string.order_submit_coupon_unavailable);
		submit_gold.setText("-\u00a50.00");
		onCount();
	}

	/**
	 * Clears the coupon choice and its labels. Callers recount afterwards.
	 */
	private void resetCoupon() {
		coupon_id = null;
		coupon = 0;
		submit_v2_middle_coupon_use.setText(R.string.order_submit_coupon_use);
		submit_coupon.setText("-\u00a50.00");
	}

	/**
	 * The setText("0") also passes through the balance watcher, which stores 0 and recounts.
	 */
	private void resetBalance() {
		balance = 0;
		submit_v2_middle_balance_use.setText("0");
		submit_balance.setText("-\u00a50.00");
	}

	/**
	 * The setText("0") also passes through the virtual watcher, which stores 0 and recounts.
	 */
	private void resetPrivate() {
		virtual = 0;
		submit_v2_middle_private_use.setText("0");
		submit_virtual.setText("-\u00a50.00");
	}

	private void resetGold() {
		gold = 0;
		submit_v2_middle_gold_use.setText(R.string.order_submit_coupon_use);
		submit_gold.setText("-\u00a50.00");
	}

	/**
	 * Computes the gross and the amount left to pay. Gross is products, postage, tax when isTax,
	 * deposit and add-service prices. Coupon, balance, virtual and gold are then subtracted, and a
	 * negative result becomes 0. For example, 100 plus postage 10 plus a service of 5 is 115;
	 * minus coupon 20 and balance 30, 65 remains.
	 */
	private void onCount() {
		payable_amount = total_price + total_postage + (isTax ? total_tax : 0) + deposit;
		//体验商品费用
		if (expEntity!=null && expEntity.addServices!=null && expEntity.addServices.size()>0){
			for (GoodsDetailEntity.AddService service : expEntity.addServices) {
				payable_amount += service.price;
			}
		}
		pay_price = payable_amount - coupon - balance - virtual - gold;
		pay_price = pay_price < 0 ? 0 : pay_price;

		// The instalment panel depends on pay_price, so it is redrawn once the new value is set
		// and before the bottom bar updates.
		updateStageView();

		real_amount = pay_price;
		submit_pay_price_title.setText(expEntity==null?R.string.submit_v2_bottom_total_price:R.string.submit_v2_bottom_exp_price);
		submit_pay_price.setText("\u00A5" + CommonUtils.formatPrice(real_amount));
		// The bottom note mentions the deposit first. Otherwise, when there is postage, it reads
		// as postage only when the whole amount equals the postage, and as including postage in
		// every other case.
		String charge = null;
		if (deposit > 0) {
			charge = "（含押金）";
		} else if (total_postage > 0) {
			if (real_amount == total_postage) {
				charge = "（运费）";
			} else {
				charge = "（含运费）";
			}
		}
		if (TextUtils.isEmpty(charge)) {
			submit_pay_price_charge.setVisibility(View.GONE);
		} else {
			submit_pay_price_charge.setVisibility(View.VISIBLE);
			submit_pay_price_charge.setText(charge);
		}

		submit_pay_score.setText(String.valueOf(total_score));
	}

	/**
	 * Runs the order-account SOAP call on a background thread and applies the reply on the main
	 * thread. The payment sections are set up from that reply.
	 */
	private class OrderAccountTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return requestOrderAccount(params);
		}

		@Override
		protected void onPostExecute(String s) {
			onPostResult(s);
		}

		/**
		 * 获取优惠券，余额，密码账户可用信息
		 */
		protected String requestOrderAccount(String... params) {
			String result = null;
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("orderAction", "get_order_account");
				jsonObject.put("seller_id", userEntity.getSeller_id());
				// The amount is the cart total alone. Stage and payment_id are sent empty, and
				// each vendor's amount is its cost_price total, whatever the integral_type.
				jsonObject.put("amount", total_price);
				jsonObject.put("stage", "");
				jsonObject.put("payment_id", "");
				JSONArray product_list_temp = new JSONArray();
				for (int i = 0; i < product_list.size(); i++) {
					product_list_temp.put(product_list.get(i));
				}
				jsonObject.put("product_list", product_list_temp);
				JSONArray vendor_list = new JSONArray();
				for (int i = 0; i < payList.size(); i++) {
					JSONObject item = new JSONObject();
					item.put("vid", payList.get(i).PostageInfo.vendor_id);
					double amount = 0;
					for (ProductCartInfoEntity productCartInfoEntity : payList.get(i).ProductCartInfo) {
						amount += productCartInfoEntity.cost_price * productCartInfoEntity.number;
					}
					item.put("amount", CommonUtils.formatPrice(amount));
					vendor_list.put(item);
				}
				jsonObject.put("vendor_list", vendor_list);

				// A SOAP failure is printed and yields null. handleOrderAccount reports null as a
				// request error.
				result = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.orderActionMainMethod,
						ApiConstants.orderServiceAltUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Any exception from the handler is printed and swallowed, so a malformed reply leaves the
		 * screen as it was.
		 */
		protected void onPostResult(String data) {
			try {
				handleOrderAccount(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Hides the dialog that initData opened before the reply is read.
		 */
		private void handleOrderAccount(String s) {
			hideProgressDialog();

			OrderAccountResponse response = GsonUtils.fromJson3(s, OrderAccountResponse.class);
			if (response == null || TextUtils.isEmpty(response.Code)
					|| !response.Code.equals("0000")) {
				if (response != null && !TextUtils.isEmpty(response.Message)) {
					showToast(response.Message);
				} else {
					showToast(R.string.requesterror);
				}
			} else {
				coupons_count = response.Data.coupons_count;
				coupons_no_count = response.Data.coupons_no_count;
				new_balance = response.Data.new_balance;
				virtual_amount = response.Data.virtual_amount;
				submit_v2_middle_coupon_useful.setText(String.format(
						getString(R.string.submit_v2_middle_coupon_useful), String.valueOf(response.Data.coupons_count)));
				submit_v2_middle_balance_useful.setText(String.format(
						getString(R.string.submit_v2_middle_balance_useful), String.valueOf(response.Data.new_balance)));
				submit_v2_middle_private_useful.setText(String.format(
						getString(R.string.submit_v2_middle_private_useful),
						String.valueOf(response.Data.virtual_amount)));
				submit_v2_middle_gold_useful.setText(String.format(
						getString(R.string.submit_v2_middle_gold_useful), String.valueOf(response.Data.gold_count)));
				use_gold = response.Data.gold_count;
				canUseGold = response.Data.gold_count > 0;
				// An order not from the cart whose first line has is_virtual == 2 is covered by
				// the whole virtual amount, so the bar shows zero at once. Other virtual or cart
				// orders with an integral_type show the point rows.
				if (istrolley || payList.get(0).ProductCartInfo.get(0).is_virtual != 0) {
					if (!istrolley && payList.get(0).ProductCartInfo.get(0).is_virtual == 2) {
						virtual = virtual_amount;
						submit_virtual.setText("-\u00a5" + CommonUtils.formatPrice(virtual));
						pay_price = 0;
						real_amount = pay_price;
						submit_pay_price_title.setText(R.string.submit_v2_bottom_total_price);
						submit_pay_price.setText("\u00A5" + CommonUtils.formatPrice(real_amount));
						submit_pay_price_charge.setVisibility(View.GONE);
					} else if (integral_type > 0) {
						findViewById(R.id.submit_total_score_layout).setVisibility(View.VISIBLE);
						findViewById(R.id.submit_v2_bottom_total_score_layout).setVisibility(View.VISIBLE);
					}
				}
				// The payment sections are set up only once the account data is in: instalments,
				// best coupon, balance, virtual and gold, then a recount.
				initStage();
				getMaxCoupon();
				initBalance();
				initPrivate();
				initGold();

				onCount();

				// vendor_id lists, separated by commas, the vendors whose rows get the invoice
				// section. Rows are matched to payList by index.
				if (!TextUtils.isEmpty(response.Data.vendor_id)) {
					String[] ids = response.Data.vendor_id.split(",");
					if (ids == null || ids.length == 0) {
						return;
					}
					for (int i = 0; i < ((LinearLayout) findViewById(R.id.submit_shops)).getChildCount(); i++) {
						View item = ((LinearLayout) findViewById(R.id.submit_shops)).getChildAt(i);
						for (int j = 0; j < ids.length; j++) {
							if (payList.get(i).PostageInfo.vendor_id.equals(ids[j])) {
								item.findViewById(R.id.submit_v2_item_invoice_layout).setVisibility(View.VISIBLE);
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Asks the activity service for the single best coupon (max_limit 1) for the current pay_price
	 * and cart. On success it preselects that coupon's id and amount.
	 */
	private void getMaxCoupon() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ActivityAction", "get_order_coupons");
			jsonObject.put("user_id", userEntity.getSeller_id());
			jsonObject.put("user_type", "0");
			// pay_price is the value from the last onCount, already net of any deduction chosen so
			// far.
			jsonObject.put("amount", CommonUtils.formatPrice(pay_price));
			jsonObject.put("usable", 0);
			jsonObject.put("stage", "");
			jsonObject.put("payment_id", "");
			JSONArray product_list_temp = new JSONArray();
			for (int i = 0; i < product_list.size(); i++) {
				product_list_temp.put(product_list.get(i));
			}
			jsonObject.put("product_list", product_list_temp);
			if (payList != null && payList.size() > 0) {
				JSONArray vendor_list = new JSONArray();
				for (int i = 0; i < payList.size(); i++) {
					JSONObject item = new JSONObject();
					item.put("vid", payList.get(i).PostageInfo.vendor_id);
					double amount = 0;
					for (ProductCartInfoEntity productCartInfoEntity : payList.get(i).ProductCartInfo) {
						amount += productCartInfoEntity.cost_price * productCartInfoEntity.number;
					}
					item.put("amount", CommonUtils.formatPrice(amount));
					vendor_list.put(item);
				}
				jsonObject.put("vendor_list", vendor_list);
			}
			jsonObject.put("max_limit", 1);
			AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.activityMainAltMethod,
					ApiConstants.activityServiceAltUrl, new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int resultCode, String response, Throwable error) {
							try {
								handleResponse(response);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						private void handleResponse(String response) {
							couponResponse = GsonUtils.fromJson3(response, CouponResponse.class);
							if (couponResponse == null || TextUtils.isEmpty(couponResponse.Code)
									|| !couponResponse.Code.equals("0000")) {
								if (couponResponse != null && !TextUtils.isEmpty(couponResponse.Message)) {
									showToast(couponResponse.Message);
								} else {
									showToast(R.string.requesterror);
								}
							} else {
								// With no best coupon, or a zero count, the current choice stays.
								if (couponResponse.Data.maxCoupon == null || couponResponse.Data.count == 0) {
									return;
								}
								coupon_id = couponResponse.Data.maxCoupon.Id;
								coupon = DoubleParser.parseDoubleSafe(couponResponse.Data.maxCoupon.amount);
								// The coupon labels change only for stage 0 coupons, but the
								// amount is applied to the count in every case.
								if (couponResponse.Data.maxCoupon.stage == 0) {
									submit_v2_middle_coupon_use.setText(String.format(
											getString(R.string.submit_v2_middle_coupon_used),
											CommonUtils.formatPrice(coupon)));
									submit_v2_middle_coupon_useful
											.setText(getString(R.string.couponcenter_max));
									submit_coupon.setText("-\u00a5" + CommonUtils.formatPrice(coupon));
								}
								onCount();
							}
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkStage(final String title) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("orderAction", "get_stages_order_notice");
			jsonObject.put("seller_id", userEntity.getSeller_id());
			AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.orderActionMainMethod, ApiConstants.orderServiceUrl,
					new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int resultCode, String response, Throwable error) {
							try {
								handleResponse(response);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						private void handleResponse(String response) {
							hideProgressDialog();
							if (response == null) {
								showToast(R.string.dataerr);
							} else {
								try {
									JSONObject obj = new JSONObject(response);
									String Code = obj.getString("Code");
									String Data = obj.getString("Data");
									if (Code.equals("0000")) {
										JSONObject data = new JSONObject(Data);
										new StagePopupWindow(SubmitActivity.this, data.getString("notice"), title, stage_red, 1)
												.showAtLocation((View) SubmitActivity.this.findViewById(R.id.parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
									} else {
										showToast(obj.getString("Message"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the user's addresses over SOAP on a background thread and picks one for the order.
	 */
	private class AddressListTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return requestAddressList(params);
		}

		@Override
		protected void onPostExecute(String s) {
			onPostResult(s);
		}

		/**
		 * 获取用户的收货地址，可能为多个
		 */
		protected String requestAddressList(String... params) {
			String result = null;
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("addressAction", "getuser_address");
				jsonObject.put("user_id", userEntity.getSeller_id());
				result = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.mainAddressAltMethod,
						ApiConstants.addressServiceAltUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostResult(String data) {
			try {
				handleAddressList(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void handleAddressList(String s) {
			AddressListResponse response = GsonUtils.fromJson3(s, AddressListResponse.class);
			if (response == null || TextUtils.isEmpty(response.Code)
					|| !response.Code.equals("0000")) {
				if (response != null && !TextUtils.isEmpty(response.Message)) {
					showToast(response.Message);
				} else {
					showToast(R.string.requesterror);
				}
			} else {
				// The first default address wins. Without one, the loop leaves addressEntity at
				// the last entry, and that entry is used. An empty list leaves the address views
				// untouched. initAddressData(false) never shows the freight-change dialog.
				for (int i = 0; i < response.Data.size(); i++) {
					addressEntity = response.Data.get(i);
					if (addressEntity != null && addressEntity.isDefault == 1) {
						initAddressData(false);
						break;
					}
				}
				if ((addressEntity == null || addressEntity.isDefault != 1) && response.Data.size() > 0) {
					addressEntity = response.Data.get(response.Data.size() - 1);
					initAddressData(false);
				}
			}
		}
	}

	/**
	 * Builds the full order JSON (order header, goods, payment parts, invoices and add-services)
	 * and posts it over SOAP. The task parameter is the recharge mobile.
	 */
	private class SubmitOrderTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return postOrder(params);
		}

		@Override
		protected void onPostExecute(String s) {
			onPostResult(s);
		}

		protected String postOrder(String... params) {
			String result = null;
			try {
				JSONObject jsonObject = new JSONObject();

				JSONObject order = new JSONObject();
				order.put("usertype", "0");
				order.put("user_id", userEntity.getSeller_id());
				// Address fields fall back to empty text or 0 when no address is set.
				order.put("accept_name", addressEntity != null ? addressEntity.accept_name : "");
				order.put("pay_type", "1");
				order.put("postcode", "");
				order.put("province", addressEntity != null ? addressEntity.province : 0);
				order.put("city", addressEntity != null ? addressEntity.city : 0);
				order.put("area", addressEntity != null ? addressEntity.area : 0);
				order.put("address", addressEntity != null ? addressEntity.address : "");
				order.put("mobile", addressEntity != null ? addressEntity.mobile : "");
				order.put("postscript", "");
				// The amounts are those of the last onCount: payable_amount is the gross and
				// real_amount the net to pay.
				order.put("payable_amount", payable_amount);
				order.put("real_amount", real_amount);
				order.put("payable_freight", total_postage);
				order.put("real_freight", "0");
				order.put("order_amount", total_price);
				order.put("zseller_id", userEntity.getSeller_id());
				order.put("zorder_profits", "");
				order.put("zgoods_cost_amount", "");
				order.put("invoice", "0");
				order.put("invoice_title", "");
				order.put("invoice_type", "");
				order.put("invoice_content", "");
				order.put("distribution", "1");
				order.put("takeself", "0");
				order.put("vendor_id", "");
				if (isTax) {
					order.put("card_no", addressEntity != null ? addressEntity.card_no : "");
				}
				order.put("integral_type", integral_type);
				order.put("share_id", 0);
				// A group buy sends type 6, groupon goods bought alone send type 7, and an
				// experience order sends 16 with its reason. Any other order carries no
				// order_type.
				if (isGrouponGoods && isGrouponBuy) {
					order.put("order_type", 6);
				} else if (isGrouponGoods && !isGrouponBuy) {
					order.put("order_type", 7);
				} else if (expEntity!=null){
					order.put("order_type", 16);
					order.put("apply_cause", expEntity.applyReason);
				}
				order.put("channel_type", 1);
				order.put("groupon_id", groupon_id > 0 ? String.valueOf(groupon_id) : "");
				// A null mobile, possible from the broadcast path, drops recharge_mobile from the
				// order, because JSONObject.put removes the key for null.
				order.put("recharge_mobile", params[0]);
				jsonObject.put("order", order);

				JSONArray goods = new JSONArray();
				for (int i = 0; i < payList.size(); i++) {
					List<ProductCartInfoEntity> good_list = payList.get(i).ProductCartInfo;
					for (int j = 0; j < good_list.size(); j++) {
						ProductCartInfoEntity item = good_list.get(j);
						JSONObject good = new JSONObject();
						good.put("product_id", item.products_id);
						good.put("goods_id", item.goods_id);
						// The unit price follows integral_type: zmoney_integral for 2, zmoney for
						// 3, cost_price otherwise. real_price repeats it.
						double goods_price = item.cost_price;
						if (integral_type == 2) {
							goods_price = item.zmoney_integral;
						} else if (integral_type == 3) {
							goods_price = item.zmoney;
						}
						good.put("goods_price", goods_price);
						good.put("real_price", goods_price);
						good.put("goods_nums", item.number);

						if (item.isGift()) {
							good.put("gifts_id", item.gifts_id);
						}
						if (item.isQG()) {
							good.put("seckill", 1);
						}
						if (expEntity!=null){
							good.put("deposit", item.deposit);
						}

						goods.put(good);
					}
				}
				jsonObject.put("goods", goods);

				JSONObject pay = new JSONObject();
				// Payment parts are included only when used: a non-zero balance or virtual amount,
				// a coupon id that is neither blank nor "0", and any gold tickets with their
				// trimmed amounts.
				if (balance != 0) {
					pay.put("new_balance", CommonUtils.formatPrice(balance));
				}
				if (!TextUtils.isEmpty(coupon_id) && !TextUtils.isEmpty(coupon_id.trim())
						&& !coupon_id.trim().equals("0")) {
					pay.put("coupon_id", coupon_id);
				}
				if (virtual != 0) {
					pay.put("virtual_amount", CommonUtils.formatPrice(virtual));
				}
				if (goldList != null && goldList.size() > 0) {
					JSONArray golds = new JSONArray();
					for (int i = 0; i < goldList.size(); i++) {
						JSONObject item = new JSONObject();
						item.put("gid", goldList.get(i).gid);
						item.put("amount", goldList.get(i).amount);
						golds.put(item);
					}
					pay.put("golden_ticket", golds);
				}
				jsonObject.put("pay", pay);

				JSONArray invoice_array = new JSONArray();
				// One invoice entry per vendor goes out in payList order, including vendors whose
				// rows never showed the invoice section.
				for (int i = 0; i < invoice_list.size(); i++) {
					InvoiceEntity item = invoice_list.get(i);
					JSONObject invoice = new JSONObject();
					invoice.put("vendor_id", item.vendor_id);
					invoice.put("invoice_title", item.invoice_title);
					invoice.put("zinvoice_type", item.zinvoice_type);
					invoice.put("note", item.note);
					invoice_array.put(invoice);
				}
				jsonObject.put("invoice_list", invoice_array);
				//添加附加
				if (expEntity!=null && expEntity.addServices!=null){
					JSONArray jsonArray = new JSONArray();
					for (int i=0;i<expEntity.addServices.size();i++){
						GoodsDetailEntity.AddService service = expEntity.addServices.get(i);
						JSONObject item = new JSONObject();
						item.put("service_id", service.Id);
						item.put("service_name", service.name);
						item.put("service_price", service.price);
						jsonArray.put(item);
					}
					jsonObject.put("add_service", jsonArray);
				}
				// A SOAP failure returns null, which the response handler reports as a request
				// error.
				result = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.insertOrderInfoMethod,
						ApiConstants.orderServiceUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostResult(String data) {
			try {
				handleOrderResponse(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * On success, passes the order number, payment id, address and pay_price to PayActivity.
		 * When the order came from the cart, it also tells the cart which lines to remove. It then
		 * refreshes seller info through SellerBasicInfoService and closes this screen.
		 */
		private void handleOrderResponse(String s) {
			hideProgressDialog();
			SubmitV2Response data = GsonUtils.fromJson3(s, SubmitV2Response.class);
			if (data == null || TextUtils.isEmpty(data.Code) || !data.Code.equals("0000")) {
				if (data != null && !TextUtils.isEmpty(data.Message)) {
					showToast(data.Message);
				} else {
					showToast(R.string.requesterror);
				}
			} else {
				Intent intent = new Intent();
				intent.putExtra("totalPrice", CommonUtils.formatPrice(pay_price));
				intent.putExtra("orderNo", data.Data.orderNo);
				intent.putExtra("pay_orderId", data.Data.pay_orderId);
				intent.putExtra("AddressEntity", addressEntity);
				intent.putExtra("distinguish", "com.selberix.b2bapp.ACTION_ORDEROTHERRETURN");
				intent.putExtra("pay_amount", pay_price);
				if (istrolley) {
					// isMain selects which of the two removal actions is broadcast.
					sendBroadcast(new Intent(isMain ? "com.selberix.b2bapp.ISDEL_ORDER_SUBMIT_FINISH_MAIN"
							: "com.selberix.b2bapp.ACTION_ISDEL_ORDER_SUBMIT_FINISH").putExtra("list",
									(Serializable) payList));
				}
				// PayActivity gets 6 for a group buy, 7 for groupon goods bought alone, and 0
				// otherwise.
				intent.putExtra("ordertype", isGrouponGoods && isGrouponBuy ? 6 : isGrouponGoods && !isGrouponBuy ? 7 : 0);
				intent.putExtra("groupon_id", groupon_id);
				intent.putExtra("stageInfo", stageInfo);
				intent.setClass(SubmitActivity.this, PayActivity.class);
				startActivity(intent);
				startService(new Intent(SubmitActivity.this, SellerBasicInfoService.class));
				finish();
			}
		}
	}


	/**
	 * Carrier lookup for the card-recharge phone. A "0000" reply shows the carrier and sets
	 * is_phone, the only code that enables card-recharge submit. Other codes show Message. A
	 * missing key raises JSONException, which is printed.
	 */
	private void getUpdateTaskService(String mobile) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("UyouRechargeAction", "get_mobilephone_service");
			jsonObject.put("seller_id", userEntity.getSeller_id());
			jsonObject.put("mobilephone", mobile);
			AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.uyouRechargeMainMethod,
					ApiConstants.uyouRechargeServiceUrl, new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int resultCode, String response, Throwable error) {
							try {
								handleResponse(response);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						private void handleResponse(String s) {
							hideProgressDialog();
							if (s != null) {
								try {
									JSONObject Object = new JSONObject(s);
									String Code = Object.getString("Code");
									String Message = Object.getString("Message");
									if (Code.equals("0000")) {
										JSONObject childObj=new JSONObject(Object.getString("Data"));
										phone_style.setText(childObj.getString("carrier"));
										is_phone=true;
									} else {
										showToast(Message);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								showToast(R.string.dataerr);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the recharge service for card details of the order's non-gift lines. On success it
	 * replaces virtual_amount_max, stores card_id and max_gold, and extends the gold label with
	 * the maximum gold amount.
	 */
	private void getUpdateTaskCardPwd() {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("ActionName", "get_recharge_cardinfo");
			jsonObject.put("seller_id", userEntity.getSeller_id());

			for (int i = 0; i < payList.size(); i++) {
				List<ProductCartInfoEntity> goods_list = payList.get(i).ProductCartInfo;
				for (int j = 0; j < goods_list.size(); j++) {
					ProductCartInfoEntity item = goods_list.get(j);
					if (item.isGift()) {
						continue;
					}
					jsonObject.put("product_id", item.products_id);
					jsonObject.put("card_num", item.number);
				}
			}
			AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.actionMainMethod,
					ApiConstants.ofPayRechargeServiceUrl, new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int resultCode, String response, Throwable error) {
							try {
								handleResponse(response);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						private void handleResponse(String s) {
							hideProgressDialog();
							if (s != null) {
								try {
									JSONObject Object = new JSONObject(s);
									String Code = Object.getString("Code");
									String Message = Object.getString("Message");
									if (Code.equals("0000")) {
										JSONObject childObj = new JSONObject(Object.getString("Data"));
										// After this reply, the virtual cap for vendor "23" comes
										// from the server rather than from the cart sum.
										virtual_amount_max = DoubleParser.parseDoubleSafe(childObj.getString("max_virtual_amount"));
										submit_v2_middle_gold_useful.setText(String.format(
												getString(R.string.submit_v2_middle_gold_useful), String.valueOf(use_gold))
												+ "," + getString(R.string.submit_middle_gold) + childObj.getString("max_goldstamp_amount") + getString(R.string.bountytask_part_yuan));
										canUseGold = use_gold > 0;
										// A non-numeric cardid throws NumberFormatException.
										// handleResponse does not catch it, but the try in
										// onResponse does.
										card_id = Integer.parseInt(childObj.getString("cardid"));
										max_gold = DoubleParser.parseDoubleSafe(childObj.getString("max_goldstamp_amount"));
									} else {
										showToast(Message);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								showToast(R.string.dataerr);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Card-recharge submit needs a phone that passed the carrier lookup. A group buy still goes
	 * through SubmitOrderTask with the phone as recharge mobile; other orders go through submitCP.
	 */
	private void SubmitCardPwd(String phone) {
		if (is_phone) {
			if (isGrouponBuy) {
				showProgressDialog(R.string.loading);
				new SubmitOrderTask().execute(phone);
			} else {
				showProgressDialog(R.string.loading);
				submitCP(phone);
			}
		} else {
			showToast(R.string.cp_jm_toast);
		}
	}

	/**
	 * Posts a card-recharge order with the product total, the current pay_price and the phone.
	 * Unlike SubmitOrderTask, balance and virtual are always present, sent as 0 when unused. The
	 * coupon is an object that stays empty without a coupon id.
	 */
	private void submitCP(String phone) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ActionName", "set_cardrecharge_order");
			jsonObject.put("seller_id", userEntity.getSeller_id());
			jsonObject.put("total_amount", total_price);
			jsonObject.put("pay_amount", pay_price);
			jsonObject.put("phone", phone);
			for (int i = 0; i < payList.size(); i++) {
				List<ProductCartInfoEntity> goods_list = payList.get(i).ProductCartInfo;
				for (int j = 0; j < goods_list.size(); j++) {
					ProductCartInfoEntity item = goods_list.get(j);
					if (item.isGift()) {
						continue;
					}
					jsonObject.put("product_id", item.products_id);
					jsonObject.put("card_num", item.number);
				}
			}
			JSONObject pay = new JSONObject();
			if (balance != 0) {
				pay.put("balance_amount", CommonUtils.formatPrice(balance));
			} else {
				pay.put("balance_amount", 0);
			}
			JSONObject coupon = new JSONObject();
			if (!TextUtils.isEmpty(coupon_id)) {
				coupon.put("coupon_id", coupon_id);
			}
			pay.put("coupon", coupon);
			if (virtual != 0) {
				pay.put("virtual_amount", CommonUtils.formatPrice(virtual));
			} else {
				pay.put("virtual_amount", 0);
			}
			JSONObject goldstamp = new JSONObject();
			JSONArray golds = new JSONArray();
			if (goldList != null && goldList.size() > 0) {
				for (int i = 0; i < goldList.size(); i++) {
					goldstamp = new JSONObject();
					goldstamp.put("stamp_id", goldList.get(i).gid);
					goldstamp.put("stamp_amount", goldList.get(i).amount);
					golds.put(goldstamp);
				}
			}
			pay.put("goldstamp", golds);
			jsonObject.put("pay", pay);

			AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.actionMainMethod,
					ApiConstants.ofPayRechargeServiceUrl, new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int resultCode, String response, Throwable error) {
							try {
								handleResponse(response);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						private void handleResponse(String s) {
							hideProgressDialog();
							SubmitV2Response data = GsonUtils.fromJson3(s, SubmitV2Response.class);
							if (data == null || TextUtils.isEmpty(data.Code)
									|| !data.Code.equals("0000")) {
								if (data != null && !TextUtils.isEmpty(data.Message)) {
									showToast(data.Message);
								} else {
									showToast(R.string.requesterror);
								}
							} else {
								// Success opens PayActivity with ordertype 13 and the returned
								// order ids, then refreshes seller info and finishes.
								Intent intent = new Intent();
								intent.putExtra("orderNo", data.Data.orderNo);
								intent.putExtra("pay_orderId", data.Data.pay_orderId);
								intent.putExtra("distinguish", "com.selberix.b2bapp.ACTION_ORDEROTHERRETURN");
								intent.putExtra("pay_amount", pay_price);
								intent.putExtra("ordertype", 13);
								intent.putExtra("groupon_id", groupon_id);
								intent.putExtra("stageInfo", stageInfo);
								intent.setClass(SubmitActivity.this, PayActivity.class);
								startActivity(intent);
								startService(new Intent(SubmitActivity.this, SellerBasicInfoService.class));
								finish();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the stage-submit broadcast by submitting the order with its recharge_mobile extra.
	 * It is registered in onCreate with the app broadcast permission.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_STAGE_SUBMIT")) {
				String recharge_mobile = intent.getStringExtra("recharge_mobile");

				showProgressDialog(R.string.loading);
				new SubmitOrderTask().execute(recharge_mobile);
			}
		}
	};

	/**
	 * The receiver registered in onCreate is removed here, before the activity is torn down.
	 */
	@Override
	public void onDestroy() {
		this.unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onFocusChange(View view, boolean b) {
	}
}
