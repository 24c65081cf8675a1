/*
 * Runs a single-item purchase screen. It loads a goods item's SKU data from a SOAP service, builds
 * one radio row per specification, and lets the user pick a combination and a quantity before one
 * cart line is handed to OrderConfirmActivity. onCreate reads the intent extras and starts
 * GoodsSellerInfoTask. Its result reaches getDataTask on the main thread, which fills Productslist
 * and priceObject, calls addsku for each specification, and then checks the first option of every
 * row. Each selection change rebuilds the price key from selects and derives the matching product,
 * the quantity ceiling restrictions_num and the buy button state; it may also start QuotaNumTask
 * to learn how many units the user has already bought. Quantity edits go through buyNum, and the
 * buy button reaches DialogBuy, either directly or through a popup, which checks stock, limits and
 * sale dates again before opening the order screen.
 */
package com.elvelin.framework.pickshopping.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

public class NewGoodsBuy extends SuperActivity implements View.OnClickListener {

	/**
	 * Log tag, used by the Logger call in validateExists.
	 */
	private String tag = this.getClass().getSimpleName();
	Button addButton, reduceBtn, buyBtn;
	ImageButton clearBtn;
	SimpleDraweeView goodsImg;
	TextView goodsName, goodsStore, zis_special_priceTv, unit_priceTv, total_priceTv, restrictions_numtv;
	EditText numEdt;
	/**
	 * Goods passed in under the MerchandiseEntity extra. It supplies the title, store text, image
	 * path and goods id, plus the is_virtual, is_xg, is_gold, special-price and date fields that
	 * the checks below read.
	 */
	GlobalEnty merchandiseEntity;
	String unit_price;
	LinearLayout virtual_ll, sellpolicy_ll, addskull;
	TextView virtual_flag, virtual_gold;
	private String img;
	private String name;
	private String goodid;
	private JSONObject priceObject;
	/**
	 * Quantity last accepted by buyNum or the plus/minus buttons. It starts at 1 and becomes 0
	 * when the field is cleared. Price totals multiply by it and limit checks compare it, while
	 * DialogBuy submits the field's own text as the number.
	 */
	int goodsNum = 1;
	int goodsStoreNum;
	PopupWindow popupWindow;
	RelativeLayout titleRl;
	TextView virtual_amount;
	LinearLayout virtual_amount_layout;
	/**
	 * Chosen option per specification row, keyed by the row index given to addsku. Its size equals
	 * addskull's child count only once every row has a selection, so it serves as the all-selected
	 * test for the buttons, buyNum and DialogBuy. Entries are replaced by put and never removed.
	 */
	@SuppressLint("UseSparseArrays")
	Map<Integer, SkuNameEntity> skuNameEntityList2 = new HashMap<Integer, SkuNameEntity>();
	UserEntity userEntity;
	String url;
	String is_xg;
	/**
	 * Upper bound for the quantity. When no purchase limit applies it is the matched product's
	 * stock. Otherwise it is the raw limit, until the quota response replaces it with the limit
	 * minus units already bought. It holds the int default 0 until a product is matched.
	 */
	int restrictions_num;
	/**
	 * One entry per SKU from the products array. Each entry's spec_array is rewritten as the
	 * toString of its option-value list, so it can be compared with the same rendering of the
	 * current selection.
	 */
	ArrayList<ProductsSkuDetailEntity> Productslist;
	TextView sellPolicy;
	/**
	 * Product matched by DialogBuy at submit time; DialogBuy replaces it with a blank entity on
	 * every call before matching.
	 */
	ProductsSkuDetailEntity submitProductsSkuDetailEntity;
	/**
	 * Product matched by the latest complete selection in a row listener, or the first product
	 * when getDataTask finds none. buyNum reads its limit, and the quota response subtracts from
	 * its limit.
	 */
	ProductsSkuDetailEntity currentProductsSkuDetailEntity;
	/**
	 * Chosen radio id per row as text, all "1" at first. Joined in row order they form the key
	 * into priceObject; for example, rows choosing the first and third options give "13".
	 */
	private String[] selects;
	/**
	 * Postage and vendor values are copied here by setSalesService from the matched product, then
	 * copied into the order's PostageInfo and cart line by DialogBuy.
	 */
	private String postage_desc;
	private double free_amount;
	private double postage_amount;
	private String vendor_name;
	private String vendor_logo;
	TextView goos_buy_activity_hintTv;
	LinearLayout goos_buy_activit_gold;

	/**
	 * Character cap enforced by onTextChanged, so the quantity field holds at most three digits.
	 */
	private int maxLen = 3;
	int currentSize = 0;
	/**
	 * Numeric value of the field just before each edit, recorded by beforeTextChanged. buyNum
	 * restores it when a typed quantity exceeds restrictions_num.
	 */
	int beforeNum = 1;

	// 已购买的数量
	int currentBuyNum;

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goos_buy_activity);
		// The keyboard stays hidden on entry, and the window resizes rather than pans when the
		// keyboard appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		this.getSupportActionBar().show();
		// The custom action bar view fills the bar; its back button and title are wired just
		// below.
		android.support.v7.app.ActionBar.LayoutParams params = new android.support.v7.app.ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		this.getSupportActionBar().setCustomView(view, params);
		this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.pickshopping_goods_buy);

		// Listens for the tourist-login and close-page broadcasts. The receiver is unregistered in
		// onDestroy, so the two calls stay paired.
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastActions.touristLoginAction);
		filter.addAction("com.selberix.b2bapp.ACTION_GET_CLOSEPAGE");
		registerReceiver(receiver, filter);

		// getData starts the network task before initView has found the views. This works because
		// onPostExecute runs on the main thread, which cannot happen until onCreate returns, so
		// every view exists by the time getDataTask touches it.
		getData();
		initView();
		addListener();
	}

	private void getData() {
		Intent intent = this.getIntent();
		// Requires the intent to carry both MerchandiseEntity and UserEntity extras. is_xg is read
		// once here, and all later limit checks call equals on it.
		merchandiseEntity = (GlobalEnty) intent.getExtras().getSerializable("MerchandiseEntity");
		userEntity = (UserEntity) intent.getExtras().getSerializable("UserEntity");
		url = intent.getExtras().getString("producturl");
		is_xg = merchandiseEntity.getIs_xg();
		// The loading dialog shown next is dismissed as the first step of getDataTask.
		new GoodsSellerInfoTask().execute();
		LoadingDialogUtil.show(NewGoodsBuy.this, "正在加载，请稍候...");
	}

	private void initView() {
		goodsImg = (SimpleDraweeView) findViewById(R.id.goos_buy_activity_goods_image);
		titleRl = (RelativeLayout) findViewById(R.id.goos_buy_activity_introduce_rl);
		goodsName = (TextView) findViewById(R.id.goos_buy_activity_goods_title);
		goodsStore = (TextView) findViewById(R.id.goos_buy_activity_goods_resonNum);
		zis_special_priceTv = (TextView) findViewById(R.id.pickshopping_item_special_price);
		unit_priceTv = (TextView) findViewById(R.id.goos_buy_activity_unit_price);
		total_priceTv = (TextView) findViewById(R.id.goos_buy_activity_total_price);
		buyBtn = (Button) findViewById(R.id.goos_buy_activity_sureBtn);

		// Buy, plus and minus stay disabled until getDataTask has the SKU data.
		buyBtn.setEnabled(false);
		addskull = (LinearLayout) findViewById(R.id.goos_buy_activity_addsku_ll);
		addButton = (Button) findViewById(R.id.goos_buy_activity_shopnum_addbtn);
		reduceBtn = (Button) findViewById(R.id.goos_buy_activity_shopnum_reducebtn);
		addButton.setEnabled(false);
		reduceBtn.setEnabled(false);
		numEdt = (EditText) findViewById(R.id.goos_buy_activity_shopnum_EdtNum);
		numEdt.setText(String.valueOf(goodsNum));
		numEdt.setSelection(String.valueOf(goodsNum).length());
		// Recolors only the final character of the total-price label with gray_red, keeping the
		// rest of the label's text and color.
		CharSequence text = ((TextView) findViewById(R.id.goos_buy_activity_total_priceTv)).getText();
		if (!TextUtils.isEmpty(text)) {
			SpannableString spannableString = new SpannableString(text.toString());
			spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_red)),
					text.toString().length() - 1, text.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			((TextView) findViewById(R.id.goos_buy_activity_total_priceTv)).setText(spannableString);
		}

		goodsName.setText(merchandiseEntity.getShopTitle());
		goodsStore.setText(merchandiseEntity.getStore());
		goos_buy_activity_hintTv = (TextView) findViewById(R.id.goos_buy_activity_hint);
		goos_buy_activity_hintTv.setVisibility(View.GONE);
		String zis_special_price = merchandiseEntity.getZis_special_price();
		// "1" shows the special-price tag and "2" the promotion tag. Any other value hides the
		// tag; a null value cannot reach this point, because equals is called on it.
		if (zis_special_price.equals("1")) {
			zis_special_priceTv.setVisibility(View.VISIBLE);
			zis_special_priceTv.setText("特价");
		} else if (zis_special_price.equals("2")) {
			zis_special_priceTv.setVisibility(View.VISIBLE);
			zis_special_priceTv.setText("促销");
		} else {
			zis_special_priceTv.setVisibility(View.GONE);
		}
		ImageLoader2.loadImage(goodsImg, merchandiseEntity.getPath(), 60, 60, true);
		virtual_flag = (TextView) findViewById(R.id.goos_buy_activity_virtual_flag);
		virtual_amount_layout = (LinearLayout) findViewById(R.id.goos_buy_activity_virtual_amount_layout);
		virtual_amount = (TextView) findViewById(R.id.goos_buy_activity_virtual_amount);
		virtual_ll = (LinearLayout) findViewById(R.id.goos_buy_activity_virtual_good_ll);
		sellpolicy_ll = (LinearLayout) findViewById(R.id.goos_buy_activity_sell_policy_ll);
		sellPolicy = (TextView) findViewById(R.id.goos_buy_activity_sell_policy);
		restrictions_numtv = (TextView) findViewById(R.id.goos_buy_activity_restrictions_numtv);
		// With is_virtual "2", the virtual rows are shown together with the balance stored under
		// the all_virtual_amount preference, formatted to two decimals. A missing preference reads
		// as "0".
		if (!TextUtils.isEmpty(merchandiseEntity.getIs_virtual()) && merchandiseEntity.getIs_virtual().equals("2")) {
			virtual_flag.setVisibility(View.VISIBLE);
			virtual_amount_layout.setVisibility(View.VISIBLE);
			virtual_ll.setVisibility(View.VISIBLE);
			String all_virtual_amount = AppPreferences.getInstance().getPreferences().getString("all_virtual_amount",
					"0");
			virtual_amount.setText(AppUtils.formatDecimal(DoubleParser.parseDoubleSafe((all_virtual_amount)) + "", 2));
		}
		if (!TextUtils.isEmpty(merchandiseEntity.getIs_virtual()) && merchandiseEntity.getIs_virtual().equals("1")) {
			virtual_flag.setVisibility(View.VISIBLE);
		}

		goos_buy_activit_gold = (LinearLayout) findViewById(R.id.goos_buy_activity_virtual_gold_layout);
		virtual_gold = (TextView) findViewById(R.id.goos_buy_activity_virtual_gold);

	}

	public void showDialog() {
		new AlertDialog.Builder(this).setMessage("请先选择类型").setPositiveButton("确定", null).show();
	}

	private void addListener() {
		this.titleRl.setOnClickListener(this);
		// Per edit, beforeTextChanged records the old number, onTextChanged enforces the length
		// cap, and afterTextChanged validates through buyNum. setText calls inside these callbacks
		// re-enter the watcher.
		numEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Editable editable = numEdt.getText();
				currentSize = editable.length();
				// Typing "1234" becomes "123", and the cursor end is clamped to the new length of
				// 3.
				if (currentSize > maxLen) {
					int selectEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					String newStr = str.substring(0, maxLen);
					numEdt.setText(newStr);
					editable = numEdt.getText();
					int newLen = editable.length();
					if (selectEndIndex > newLen) {
						selectEndIndex = editable.length();
					}
					Selection.setSelection(editable, selectEndIndex);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (TextUtils.isEmpty(s)) {
					return;
				} else {
					// Assumes the field holds only digits; an empty field leaves beforeNum
					// unchanged.
					beforeNum = Integer.parseInt(s.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable edt) {

				String text = edt.toString();
				// Every change reaches buyNum, including the text set programmatically by the plus
				// and minus buttons.
				buyNum(text);
			}
		});

		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing changes until every row has a selection. An empty field becomes 1
				// instead of being incremented, and buyNum, triggered through the watcher, checks
				// the result against restrictions_num.
				if (skuNameEntityList2.size() != addskull.getChildCount()) {
					showDialog();
					return;
				}
				if (TextUtils.isEmpty(numEdt.getText().toString())) {
					goodsNum = 1;
				} else {
					goodsNum = Integer.parseInt(numEdt.getText().toString());
					goodsNum++;
				}
				numEdt.setText(String.valueOf(goodsNum));
			}
		});
		reduceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The plus button is re-enabled even when the later check returns early.
				addButton.setEnabled(true);
				if (skuNameEntityList2.size() != addskull.getChildCount()) {
					showDialog();
					return;
				}
				if (TextUtils.isEmpty(numEdt.getText().toString())) {
					goodsNum = 1;
				} else {
					goodsNum = Integer.parseInt(numEdt.getText().toString());
					goodsNum--;
				}
				// Decrementing from 1 gives 0, which is lifted back to 1, so the field never shows
				// less than 1.
				if (goodsNum <= 0) {
					goodsNum = 1;
				}
				numEdt.setText(String.valueOf(goodsNum));

			}
		});
		buyBtn.setOnClickListener(this);
	}

	/**
	 * Checks the current selection and quantity, then opens OrderConfirmActivity with a single
	 * cart line. Each failed check either shows a toast or disables the buy button with a reason,
	 * then returns without navigating. When not every row is chosen, it shows the choose-type
	 * dialog instead.
	 */
	private void DialogBuy() {
		submitProductsSkuDetailEntity = new ProductsSkuDetailEntity();
		if (skuNameEntityList2.size() == addskull.getChildCount()) {
			ArrayList<SkuNameEntity> list = new ArrayList<SkuNameEntity>();
			StringBuffer sb = new StringBuffer();
			// Builds the selection in row order, using keys 0 to n-1 as assigned by addsku. Its
			// toString has the same form as the spec_array stored for each product.
			for (int i = 0; i < skuNameEntityList2.size(); i++) {
				list.add(skuNameEntityList2.get(i));
				sb.append(skuNameEntityList2.get(i).getSkuName());
				if (i != skuNameEntityList2.size() - 1) {
					sb.append(",");
				}
			}

			if (Productslist != null) {
				// The loop does not break, so the last product with an equal spec string wins.
				// With no match, the blank entity created above stays in place.
				for (int i = 0; i < Productslist.size(); i++) {
					String spec_array = Productslist.get(i).getSpec_array();
					if (list.toString().equals(spec_array)) {
						submitProductsSkuDetailEntity = Productslist.get(i);
					}
				}
			}

			int num;
			String numEdStr = numEdt.getText().toString();
			if (TextUtils.isEmpty(numEdStr)) {
				ToastUtil.showToast("请输入您需要购买的数目");
				return;
			}
			// The field allows at most three digits, so parseInt stays within range.
			num = Integer.parseInt(numEdStr);

			if (num == 0) {
				ToastUtil.showToast("数目不能为零，请重新输入");
				return;
			}

			// The total shown is used here only to reject an empty or negative value; the total is
			// not sent on.
			String salePriceStr = total_priceTv.getText().toString();
			if (salePriceStr == null || "".equals(salePriceStr)) {
				ToastUtil.showToast("请输入您需要购买的数目或类型");
				return;
			}
			double parseDouble = DoubleParser.parseDoubleSafe(salePriceStr);
			if (parseDouble < 0) {
				ToastUtil.showToast("价格错误");
				return;
			}

			// A non-positive stock disables the button with a sold-out label instead of
			// proceeding.
			int storeNums = Integer.parseInt(submitProductsSkuDetailEntity.getStore_nums());
			if (storeNums <= 0) {
				buyBtn.setEnabled(false);
				buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
				buyBtn.setText("商品已售罄");
				return;
			}
			// goodsNum, not num, is compared. For example, with restrictions_num 3 and goodsNum 4,
			// the button is disabled. The label shows the per-person limit or "limit reached" when
			// is_xg is "1" with a non-zero xgnum; otherwise it shows a stock-shortage message.
			if (goodsNum > restrictions_num) {
				if (is_xg.equals("1") && !submitProductsSkuDetailEntity.getXgnum().equals("0")) {
					buyBtn.setEnabled(false);
					buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
					if (currentBuyNum == 0) {
						buyBtn.setText("商品限购" + submitProductsSkuDetailEntity.getXgnum() + "台");
					} else {
						buyBtn.setText("限购数量已满");
					}
				} else {
					buyBtn.setEnabled(false);
					buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
					buyBtn.setText("商品库存不足" + storeNums + "台");
				}

				return;
			}

			// Special price ("1") and promotion ("2") sales can only be bought between zbegin_date
			// and zend_date. The special-price branch also disables the plus and minus buttons,
			// while the promotion branch disables only the buy button.
			String zis_special_price = merchandiseEntity.getZis_special_price();
			if (zis_special_price.equals("1")) {// 1是特价
				String currentDate = DateUtil.now();
				long currentTime = DateUtil.parseDateTime(currentDate);
				String zbegin_date = merchandiseEntity.getZbegin_date();
				long zbeginTime = DateUtil.parseDateTime(zbegin_date);
				if (currentTime < zbeginTime) {
					buyBtn.setEnabled(false);
					addButton.setEnabled(false);
					reduceBtn.setEnabled(false);
					buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
					buyBtn.setText("特价活动即将开始");
					goos_buy_activity_hintTv.setVisibility(View.VISIBLE);
					goos_buy_activity_hintTv.setText("本商品将于" + zbegin_date + "开始售卖");
					return;
				} else if (currentTime > DateUtil.parseDateTime(merchandiseEntity.getZend_date())) {
					buyBtn.setEnabled(false);
					addButton.setEnabled(false);
					reduceBtn.setEnabled(false);
					buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
					buyBtn.setText("特价活动已结束");
					return;
				}

			}

			if (zis_special_price.equals("2")) {// 2是促销
				String currentDate = DateUtil.now();
				long currentTime = DateUtil.parseDateTime(currentDate);
				String zbegin_date = merchandiseEntity.getZbegin_date();
				long zbeginTime = DateUtil.parseDateTime(zbegin_date);
				if (currentTime < zbeginTime) {
					buyBtn.setEnabled(false);
					buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
					buyBtn.setText("促销活动即将开始");
					goos_buy_activity_hintTv.setVisibility(View.VISIBLE);
					goos_buy_activity_hintTv.setText("本商品将于" + zbegin_date + "开始售卖");
					return;
				} else if (currentTime > DateUtil.parseDateTime(merchandiseEntity.getZend_date())) {
					buyBtn.setEnabled(false);
					buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
					buyBtn.setText("促销活动已结束");
					return;
				}

			}

			// The isGlobal preference is set to "false" before the order screen opens.
			AppPreferences.getInstance().putString("isGlobal", "false");

			Intent intent = new Intent(this, OrderConfirmActivity.class);
			// Only one TrolleyV2Entity with one ProductCartInfoEntity is built. Its PostageInfo
			// takes the postage and vendor values from setSalesService and the vendor id from the
			// matched product.
			List<TrolleyV2Entity> list1 = new ArrayList<TrolleyV2Entity>();
			TrolleyV2Entity entity = new TrolleyV2Entity();
			PostageInfoEntity Postage = new PostageInfoEntity();
			Postage.vendor_id = submitProductsSkuDetailEntity.getVendor_id();
			Postage.free_postage = free_amount;
			Postage.postage_desc = postage_desc;
			Postage.vendor_name = vendor_name;
			Postage.vendor_logo = vendor_logo;
			Postage.vendor_postage = postage_amount;
			entity.PostageInfo = Postage;
			List<ProductCartInfoEntity> list2 = new ArrayList<>();

			// 产品
			ProductCartInfoEntity productCartInfoEntity = new ProductCartInfoEntity();
			// The product id fills both Id and products_id, and the seller id from userEntity
			// fills both userid and vendor_id. The ids are parsed as long, so they must be
			// numeric.
			productCartInfoEntity.Id = Long.parseLong(submitProductsSkuDetailEntity.getProductid());
			productCartInfoEntity.userid = Long.parseLong(userEntity.getSeller_id());
			productCartInfoEntity.usertype = 0;
			productCartInfoEntity.goods_id = goodid;
			productCartInfoEntity.products_id = Long.parseLong(submitProductsSkuDetailEntity.getProductid());
			productCartInfoEntity.number = num;
			productCartInfoEntity.vendor_id = userEntity.getSeller_id();
			productCartInfoEntity.updatetime = "";
			productCartInfoEntity.products_no = submitProductsSkuDetailEntity.getProducts_no();
			productCartInfoEntity.zpostage_type = 1;
			productCartInfoEntity.virtual_amount = submitProductsSkuDetailEntity.getVirtual_amount();
			// Empty is_virtual, zis_special_price, xgnum and is_xg strings are sent as 0 instead
			// of being parsed.
			productCartInfoEntity.is_virtual = TextUtils.isEmpty(merchandiseEntity.is_virtual) ? 0
					: Integer.parseInt(merchandiseEntity.is_virtual);
			productCartInfoEntity.market_price = DoubleParser
					.parseDoubleSafe(submitProductsSkuDetailEntity.getMarket_price());
			productCartInfoEntity.sell_price = DoubleParser
					.parseDoubleSafe(submitProductsSkuDetailEntity.getSell_price());
			productCartInfoEntity.store_nums = Integer.parseInt(submitProductsSkuDetailEntity.getStore_nums());
			productCartInfoEntity.cost_price = DoubleParser
					.parseDoubleSafe(submitProductsSkuDetailEntity.getCost_price());
			productCartInfoEntity.spec_array = submitProductsSkuDetailEntity.getSpec_array();
			productCartInfoEntity.zis_special_price = TextUtils.isEmpty(merchandiseEntity.zis_special_price) ? 0
					: Integer.parseInt(merchandiseEntity.zis_special_price);
			productCartInfoEntity.zbegin_date = merchandiseEntity.zbegin_date;
			productCartInfoEntity.zend_date = merchandiseEntity.zend_date;
			productCartInfoEntity.xgnum = TextUtils.isEmpty(submitProductsSkuDetailEntity.getXgnum()) ? 0
					: Integer.parseInt(submitProductsSkuDetailEntity.getXgnum());
			productCartInfoEntity.is_xg = TextUtils.isEmpty(merchandiseEntity.is_xg) ? 0
					: Integer.parseInt(merchandiseEntity.is_xg);
			productCartInfoEntity.xg_begindate = merchandiseEntity.xg_begindate;
			productCartInfoEntity.xg_enddate = merchandiseEntity.xg_enddate;
			productCartInfoEntity.name = name;
			productCartInfoEntity.img = img;
			productCartInfoEntity.logo = vendor_logo;
			productCartInfoEntity.nick_name = vendor_name;
			productCartInfoEntity.product_postage = postage_amount;
			list2.add(productCartInfoEntity);
			entity.ProductCartInfo = list2;
			list1.add(entity);
			// The cast selects the Serializable overload of putExtra. istrolley and isglobal are
			// both passed as false.
			intent.putExtra("list", (Serializable) list1);
			intent.putExtra("istrolley", false);
			intent.putExtra("isglobal", false);
			startActivity(intent);
		} else {
			showDialog();
		}
	}

	/**
	 * Adds one specification row to addskull, with one radio button per option, and wires its
	 * change listener. The listener rebuilds the price key from selects, shows the unit and total
	 * price, and records the choice in skuNameEntityList2. Once every row is chosen, it matches
	 * the product and runs the stock, limit and sale-date checks that decide the buy button state.
	 * The index parameter is the row's position and must match the row's place in addskull.
	 */
	private void addsku(Activity context, ArrayList<SkuNameEntity> skuNameEntitylist, String skuNum, int index,
			JSONObject priceObject) {
		try {
			final int i = index;
			final JSONObject Priobj = priceObject;
			final ArrayList<SkuNameEntity> SkuNameEntitylist = skuNameEntitylist;
			View view = View.inflate(context, R.layout.new_goodsbuy_item, null);
			TextView skuNameTv = (TextView) view.findViewById(R.id.new_goodsbuy_item_standard);
			final FlowRadioGroup flowRadioGroup = (FlowRadioGroup) view
					.findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
			// The group's tag is the specification name; setSalesService reads it back to compare
			// against each product's spec_list names.
			flowRadioGroup.setTag(skuNum);
			for (int t = 0; t < skuNameEntitylist.size(); t++) {
				SkuNameEntity skuNameEntity = skuNameEntitylist.get(t);
				RadioButton rb = (RadioButton) getLayoutInflater().inflate(R.layout.new_goodsbuy_item_item, null);
				// Ids are 1-based positions, so the third option gets id 3. The price-key digits,
				// SkuNameEntitylist.get(choice - 1) and setSalesService's getChildAt(id - 1) all
				// rely on this.
				rb.setId(t + 1);
				rb.setText(skuNameEntity.getSkuName());
				flowRadioGroup.addView(rb);
			}
			flowRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int choice) {
					// setSalesService reads the radio groups directly, so it already sees this
					// choice even though skuNameEntityList2 is updated further down.
					setSalesService();
					buyBtn.setEnabled(true);
					addButton.setEnabled(true);
					reduceBtn.setEnabled(true);
					buyBtn.setTextColor(getResources().getColor(R.color.white));
					buyBtn.setText(getResources().getString(R.string.pickshopping_sure));
					// Rows not yet touched still contribute "1". For example, choosing option 2 in
					// row 0 of three rows gives "211".
					selects[i] = String.valueOf(choice);
					StringBuffer sb = new StringBuffer();
					for (int j = 0; j < selects.length; j++) {
						sb.append(selects[j]);
					}
					SkuNameEntity skuNameEntity = SkuNameEntitylist.get(choice - 1);
					skuNameEntityList2.put(i, skuNameEntity);
					// When the key exists, its value is the unit price, and the total is that
					// price times goodsNum. For example, key "12" mapped to 25.5 with goodsNum 2
					// shows 51 after CommonUtils.formatPrice.
					if (Priobj.has(sb.toString())) {
						try {
							unit_priceTv.setText(Priobj.get(sb.toString()).toString());
							String num = CommonUtils
									.formatPrice(DoubleParser.parseDoubleSafe(unit_priceTv.getText().toString()) * goodsNum);
							total_priceTv.setText(num);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Product matching runs only when every row is chosen. During
						// getDataTask's default checks, that happens only at the last row's check.
						if (skuNameEntityList2.size() == addskull.getChildCount()) {
							ArrayList<SkuNameEntity> list = new ArrayList<SkuNameEntity>();
							StringBuffer sb1 = new StringBuffer();
							for (int j = 0; j < skuNameEntityList2.size(); j++) {
								list.add(skuNameEntityList2.get(j));
								sb1.append(skuNameEntityList2.get(j).getSkuName());
								if (j != skuNameEntityList2.size() - 1) {
									sb1.append(",");
								}
							}

							if (Productslist != null) {
								for (int t = 0; t < Productslist.size(); t++) {
									String spec_array = Productslist.get(t).getSpec_array();
									// The match compares the ArrayList toString renderings of the
									// option values, so order and text must agree exactly.
									if (list.toString().equals(spec_array)) {
										currentProductsSkuDetailEntity = Productslist.get(t);
										int storeNums = Integer
												.parseInt(currentProductsSkuDetailEntity.getStore_nums());
										if (storeNums <= 0) {
											buyBtn.setEnabled(false);
											addButton.setEnabled(false);
											reduceBtn.setEnabled(false);
											buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
											buyBtn.setText("商品已售罄");
											return;
										}
										// 不限购时以库存作为可购数量上限
										if (is_xg.equals("0")) {
											restrictions_numtv.setVisibility(View.GONE);
											restrictions_num = Integer
													.parseInt(currentProductsSkuDetailEntity.getStore_nums());
										} else {
											// While the limit period is running, a non-zero xgnum
											// becomes the bound, and QuotaNumTask later lowers it
											// by the units already bought. Once xg_enddate has
											// passed, or when xgnum is 0, the bound is the stock.
											String currentDate = DateUtil.now();
											long endDateTime = DateUtil
													.parseDateTime(merchandiseEntity.getXg_enddate());
											long currentDateTime = DateUtil.parseDateTime(currentDate);
											if (currentDateTime > endDateTime) {
												restrictions_numtv.setVisibility(View.GONE);
												restrictions_num = Integer
														.parseInt(currentProductsSkuDetailEntity.getStore_nums());
											} else {
												restrictions_num = Integer
														.parseInt(currentProductsSkuDetailEntity.getXgnum());
												if (restrictions_num == 0) {
													restrictions_numtv.setVisibility(View.GONE);
													restrictions_num = Integer
															.parseInt(currentProductsSkuDetailEntity.getStore_nums());
												} else {
													new QuotaNumTask()
															.execute(currentProductsSkuDetailEntity.getProductid());
												}
											}
										}

										// The same sale-window checks as in DialogBuy, applied as
										// soon as the selection is complete, so the button state
										// shows the window before the user taps it.
										String zis_special_price = merchandiseEntity.getZis_special_price();
										if (zis_special_price.equals("1")) {// 1是特价
											String currentDate = DateUtil.now();
											long currentTime = DateUtil.parseDateTime(currentDate);
											String zbegin_date = merchandiseEntity.getZbegin_date();
											long zbeginTime = DateUtil.parseDateTime(zbegin_date);
											if (currentTime < zbeginTime) {
												buyBtn.setEnabled(false);
												buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
												buyBtn.setText("特价活动即将开始");
												goos_buy_activity_hintTv.setVisibility(View.VISIBLE);
												goos_buy_activity_hintTv.setText("本商品将于" + zbegin_date + "开始售卖");
												return;
											} else if (currentTime > DateUtil
													.parseDateTime(merchandiseEntity.getZend_date())) {
												buyBtn.setEnabled(false);
												buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
												buyBtn.setText("特价活动已结束");
												return;
											}

										}

										if (zis_special_price.equals("2")) {// 2是促销
											String currentDate = DateUtil.now();
											long currentTime = DateUtil.parseDateTime(currentDate);
											String zbegin_date = merchandiseEntity.getZbegin_date();
											long zbeginTime = DateUtil.parseDateTime(zbegin_date);
											if (currentTime < zbeginTime) {
												buyBtn.setEnabled(false);
												buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
												buyBtn.setText("促销活动即将开始");
												goos_buy_activity_hintTv.setVisibility(View.VISIBLE);
												goos_buy_activity_hintTv.setText("本商品将于" + zbegin_date + "开始售卖");
												return;
											} else if (currentTime > DateUtil
													.parseDateTime(merchandiseEntity.getZend_date())) {
												buyBtn.setEnabled(false);
												buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
												buyBtn.setText("促销活动已结束");
												return;
											}

										}
									}
								}
							}

						}

					} else {
						// A combination missing from the price table disables buy, plus and minus
						// together.
						buyBtn.setEnabled(false);
						addButton.setEnabled(false);
						reduceBtn.setEnabled(false);
						buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
						buyBtn.setText("暂无该产品规格");
					}
					// With is_virtual "2", a unit price times goodsNum above the user's
					// all_virtual_amount disables the buy button. This runs after the branches
					// above, so it can override an enabled state.
					if (!TextUtils.isEmpty(merchandiseEntity.getIs_virtual())
							&& merchandiseEntity.getIs_virtual().equals("2")) {// 私房钱
						if (DoubleParser
								.parseDoubleSafe(unit_priceTv.getText().toString()) * goodsNum > userEntity
										.getAll_virtual_amount()) {
							buyBtn.setEnabled(false);
							buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
							buyBtn.setText("私房钱不足");
						}
					}

				}
			});

			// The row is added after its listener is set, so later rows and the all-selected test
			// count it.
			skuNameTv.setText(skuNum + "：");
			addskull.addView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fills the sales-service text, postage and vendor fields, and the gold-return row from the
	 * first product whose spec_list agrees with the current choices. It reads the radio groups
	 * directly. It leaves everything untouched until every row has a checked option.
	 */
	private void setSalesService() {
		List<String> tagList = new ArrayList<String>();
		List<String> valueList = new ArrayList<String>();
		for (int i = 0; i < addskull.getChildCount(); i++) {
			View skuView = addskull.getChildAt(i);
			FlowRadioGroup radioGroup = (FlowRadioGroup) skuView.findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
			// A checked id above 0 marks a chosen row; getCheckedRadioButtonId returns -1 for a
			// row with nothing checked.
			if (radioGroup.getCheckedRadioButtonId() > 0) {
				tagList.add(radioGroup.getTag().toString());
				RadioButton rb = (RadioButton) radioGroup.getChildAt(radioGroup.getCheckedRadioButtonId() - 1);
				valueList.add(rb.getText().toString());
			}
		}
		if (tagList.size() < addskull.getChildCount()) {
			return;
		}
		for (int i = 0; i < Productslist.size(); i++) {
			ProductsSkuDetailEntity productsSkuDetailEntity = Productslist.get(i);
			// The first product without a spec_list ends the whole search, not just that product.
			if (productsSkuDetailEntity.spec_list == null || productsSkuDetailEntity.spec_list.size() == 0) {
				break;
			}
			boolean result = true;
			// Compares by position. A position whose name differs from the row tag is skipped
			// rather than failing. For example, with tags [A, B] and values [x, y], a product with
			// A=x and B=z fails at the second position.
			for (int j = 0; j < productsSkuDetailEntity.spec_list.size(); j++) {
				if (tagList.get(j).equals(productsSkuDetailEntity.spec_list.get(j).name)) {
					if (!valueList.get(j).equals(productsSkuDetailEntity.spec_list.get(j).value)) {
						result = false;
						break;
					}
				}
			}
			if (result) {
				sellpolicy_ll.setVisibility(View.VISIBLE);
				sellPolicy.setText(productsSkuDetailEntity.sales_service);
				this.postage_amount = productsSkuDetailEntity.postage_amount;
				this.free_amount = productsSkuDetailEntity.free_amount;
				this.postage_desc = productsSkuDetailEntity.postage_desc;
				this.vendor_name = productsSkuDetailEntity.vendor_name;
				this.vendor_logo = productsSkuDetailEntity.vendor_logo;
				// is_gold must parse as an integer. With 1, the row shows the gold_price text in
				// the form "返N元", unless gold_price is "0", which hides the row and ends the
				// search.
				if (Integer.parseInt(this.merchandiseEntity.getIs_gold()) == 1) {
					goos_buy_activit_gold.setVisibility(View.VISIBLE);
					if (productsSkuDetailEntity.getGold_price().equals("0")) {
						goos_buy_activit_gold.setVisibility(View.GONE);
						break;
					}
					virtual_gold.setText("返" + productsSkuDetailEntity.getGold_price() + "元");
				} else {
					goos_buy_activit_gold.setVisibility(View.GONE);
				}
				// The first product that passes wins; later products are not examined.
				break;
			}
		}
	}

	// 根据价格表中存在的规格组合，禁用无法组成有效规格的选项
	private void validateExists(int nowIndex, JSONObject Priobj) {
		// Holds one radio id per row, with -1 for rows not chosen; the array is reused for every
		// candidate option.
		int[] ins = new int[addskull.getChildCount()];
		boolean isqualified;
		for (int i = 0; i < addskull.getChildCount(); i++) {
			if (i == nowIndex) {
				continue;
			}
			View childView = addskull.getChildAt(i);
			FlowRadioGroup flowRadioGroup = (FlowRadioGroup) childView.findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
			for (int j = 0; j < flowRadioGroup.getChildCount(); j++) {
				RadioButton childAt = (RadioButton) flowRadioGroup.getChildAt(j);
				// Fills ins with the current checks of all rows, substituting this candidate
				// option in row i.
				ins = getCheckedRadioButtonIds(i, childAt.getId(), ins);
				isqualified = false;
				Iterator<String> keys = Priobj.keys();
				// An option stays enabled when any price key agrees with every chosen row. Rows
				// holding -1 match any digit, so [2, -1, 1] qualifies against the key "231".
				while (keys.hasNext()) {
					String key = keys.next();
					isqualified = true;

					for (int k = 0; k < ins.length; k++) {
						if (ins[k] != -1) {
							// Each row is compared against a single character of the key, so an
							// option id of 10 or more never matches.
							if (String.valueOf(ins[k]).equals(key.substring(k, k + 1))) {
								continue;
							} else {
								isqualified = false;
								break;
							}
						} else {
							continue;
						}
						
					}
					
					if (isqualified) {
						break;
					}
				}
				Logger.info(tag, GsonUtils.toJson2(ins) + "/" + isqualified);

				// Options of the row at nowIndex are not touched; only the other rows are enabled
				// or disabled.
				childAt.setEnabled(isqualified);
			}
		}
	}

	/**
	 * Returns resultInts with slot currentIndex set to currentId and every other slot set to that
	 * row's checked id, or -1 if none is checked. Every slot is overwritten, so reusing the same
	 * array across calls leaves nothing stale.
	 */
	private int[] getCheckedRadioButtonIds(int currentIndex, int currentId, int[] resultInts) {
		resultInts[currentIndex] = currentId;
		for (int i = 0; i < addskull.getChildCount(); i++) {
			if (i == currentIndex)
				continue;
			FlowRadioGroup flowRadioGroup2 = (FlowRadioGroup) addskull.getChildAt(i)
					.findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
			resultInts[i] = flowRadioGroup2.getCheckedRadioButtonId();
		}
		return resultInts;
	}

	/*
	 * 商品sku详情
	 */
	private void getDataTask(String str) {
		try {
			// Loading is dismissed and the buttons are enabled before parsing, so a parse failure
			// leaves them enabled.
			LoadingDialogUtil.dismiss();
			buyBtn.setEnabled(true);
			addButton.setEnabled(true);
			reduceBtn.setEnabled(true);
			JSONObject jsonObject = new JSONObject(str);
			// Only a Message of "成功" is treated as success; every other message, including "数据错误",
			// is shown as a toast.
			if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
				jsonObject = jsonObject.getJSONObject("Data");
				JSONObject goodJson = jsonObject.getJSONObject("good");
				// The goods fields are in their own try, so a missing field here still lets the
				// SKU data load. goodid, img and name feed the cart line in DialogBuy.
				try {
					GoodsEntity goodsEntity = new GoodsEntity();
					this.goodid = goodJson.getString("goodid");
					goodsEntity.setGoods_id(goodJson.getString("goodid"));
					goodsEntity.setGoods_no(goodJson.getString("goods_no"));
					this.img = goodJson.getString("img");
					goodsEntity.setImgUrl(goodJson.getString("img"));
					this.name = goodJson.getString("name");
					goodsEntity.setName(goodJson.getString("name"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				String showStr = null;
				// The "price" object in the show string maps a selection key, such as "12", to a
				// unit price.
				try {
					showStr = jsonObject.getString("show");
					priceObject = new JSONObject(showStr).getJSONObject("price");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// An empty products array shows the single min_cost_price; otherwise the label
				// shows a "min~max" range until a selection replaces it.
				JSONArray productsArray = jsonObject.getJSONArray("products");
				if (productsArray == null || productsArray.length() == 0) {
					unit_priceTv.setText(jsonObject.getInt("min_cost_price") + "");
				} else {
					unit_priceTv.setText(jsonObject.getInt("min_cost_price") + "~" + jsonObject.getInt("max_cost_price"));
				}
				Productslist = new ArrayList<ProductsSkuDetailEntity>();

				for (int i = 0; i < productsArray.length(); i++) {
					// Each product has its own try, so a product missing any required field is
					// left out of Productslist. xgnum alone is optional.
					JSONObject productsObj = new JSONObject(productsArray.get(i).toString());
					try {
						ProductsSkuDetailEntity pdEntity = new ProductsSkuDetailEntity();
						pdEntity.setCost_price(productsObj.getString("cost_price"));
						pdEntity.setMarket_price(productsObj.getString("market_price"));
						pdEntity.setProductid(productsObj.getString("id"));
						pdEntity.setProducts_no(productsObj.getString("products_no"));
						pdEntity.setSell_price(productsObj.getString("sell_price"));
						pdEntity.setVendor_id(productsObj.getString("vendor_id"));
						pdEntity.setStore_nums(productsObj.getString("store_nums"));
						pdEntity.setGold_price(productsObj.getString("gold_price"));
						if (productsObj.has("xgnum")) {
							pdEntity.setXgnum(productsObj.getString("xgnum"));
						}
						pdEntity.setVirtual_amount(productsObj.getDouble("virtual_amount"));

						pdEntity.sales_service = productsObj.getString("sales_service");
						pdEntity.postage_amount = productsObj.getDouble("postage_amount");
						pdEntity.free_amount = productsObj.getDouble("free_amount");
						pdEntity.postage_desc = productsObj.getString("postage_desc");
						pdEntity.vendor_name = productsObj.getString("vendor_name");
						pdEntity.vendor_logo = productsObj.getString("vendor_logo");

						// spec_array 为规格 name/value 对象数组
						String spec_array = productsObj.getString("spec_array");
						// spec_list keeps the name/value pairs for setSalesService, while
						// spec_array is reduced to the option values for string matching.
						pdEntity.spec_list = GsonUtils.fromJson2(spec_array, new TypeToken<List<SkuTypeEntity>>() {
						}.getType());
						JSONArray specArray = new JSONArray(spec_array);
						ArrayList<SkuNameEntity> skuArrayList = new ArrayList<SkuNameEntity>();
						for (int j = 0; j < specArray.length(); j++) {
							JSONObject specObj = new JSONObject(specArray.get(j).toString());
							try {
								SkuNameEntity skuNameEntity = new SkuNameEntity();
								skuNameEntity.setSkuName(specObj.getString("value"));
								skuArrayList.add(skuNameEntity);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// The stored rendering is the ArrayList toString of the values, the same
						// form the listeners and DialogBuy build from the current selection.
						pdEntity.setSpec_array(skuArrayList.toString());
						pdEntity.setStore_nums(productsObj.getString("store_nums"));
						Productslist.add(pdEntity);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				// The rows come from the same show string as the price table, so the row order
				// matches the key's digit order.
				ShowEntity showEntity = GsonUtils.fromJson3(showStr, ShowEntity.class);

				// selects is sized and filled with "1" before addsku runs, so the listeners always
				// join a full-length key.
				selects = new String[showEntity.spec.size()];
				for (int i = 0; i < showEntity.spec.size(); i++) {
					selects[i] = "1";
					ShowEntity.SpecEntity specEntity = showEntity.spec.get(i);
					String skuName = specEntity.name;
					ArrayList<SkuNameEntity> skuArrayList = new ArrayList<SkuNameEntity>();
					for (int j = 0; j < specEntity.value.size(); j++) {
						try {
							SkuNameEntity skuNameEntity = new SkuNameEntity();
							skuNameEntity.setSkuName(specEntity.value.get(j));
							skuArrayList.add(skuNameEntity);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					addsku(this, skuArrayList, skuName, i, priceObject);
				}

				// 规格默认选中
				// 获取选中的查看对应的价格

				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < showEntity.spec.size(); i++) {
					FlowRadioGroup flowRadioGroup = (FlowRadioGroup) addskull.getChildAt(i)
							.findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
					// check fires that row's listener. Rows before it are already checked, so only
					// the last row's check sees a complete selection and matches a product.
					flowRadioGroup.check(flowRadioGroup.getChildAt(0).getId());
					sb.append("1");
				}
				// The default key is one "1" per row; for example, three rows give "111".
				if (priceObject.has(sb.toString())) {
					buyBtn.setEnabled(true);
					buyBtn.setTextColor(getResources().getColor(R.color.white));
					buyBtn.setText(getResources().getString(R.string.pickshopping_sure));
					// The change listeners have already matched the product of the default
					// all-first selection; the first product entry is used only when none matched.
					if (currentProductsSkuDetailEntity == null) {
						currentProductsSkuDetailEntity = Productslist.get(0);
					}
					// The same sold-out and sale-window checks as in the listener are applied to
					// the default product.
					int storeNums = Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums());
					if (storeNums <= 0) {
						buyBtn.setEnabled(false);
						addButton.setEnabled(false);
						reduceBtn.setEnabled(false);
						buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
						buyBtn.setText("商品已售罄");
						return;
					}
					String zis_special_price = merchandiseEntity.getZis_special_price();
					if (zis_special_price.equals("1")) {// 1是特价
						String currentDate = DateUtil.now();
						long currentTime = DateUtil.parseDateTime(currentDate);
						String zbegin_date = merchandiseEntity.getZbegin_date();
						long zbeginTime = DateUtil.parseDateTime(zbegin_date);
						if (currentTime < zbeginTime) {
							buyBtn.setEnabled(false);
							buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
							buyBtn.setText("特价活动即将开始");
							goos_buy_activity_hintTv.setVisibility(View.VISIBLE);
							goos_buy_activity_hintTv.setText("本商品将于" + zbegin_date + "开始售卖");
							return;
						} else if (currentTime > DateUtil.parseDateTime(merchandiseEntity.getZend_date())) {
							buyBtn.setEnabled(false);
							buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
							buyBtn.setText("特价活动已结束");
							return;
						}

					}

					if (zis_special_price.equals("2")) {// 2是促销
						String currentDate = DateUtil.now();
						long currentTime = DateUtil.parseDateTime(currentDate);
						String zbegin_date = merchandiseEntity.getZbegin_date();
						long zbeginTime = DateUtil.parseDateTime(zbegin_date);
						if (currentTime < zbeginTime) {
							buyBtn.setEnabled(false);
							buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
							buyBtn.setText("促销活动即将开始");
							goos_buy_activity_hintTv.setVisibility(View.VISIBLE);
							goos_buy_activity_hintTv.setText("本商品将于" + zbegin_date + "开始售卖");
							return;
						} else if (currentTime > DateUtil.parseDateTime(merchandiseEntity.getZend_date())) {
							buyBtn.setEnabled(false);
							buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
							buyBtn.setText("促销活动已结束");
							return;
						}

					}

					// Same bound rules as in the listener: the stock without a limit, after
					// xg_enddate, or when xgnum is 0; otherwise the limit, refined by
					// QuotaNumTask.
					if (is_xg.equals("0")) {
						restrictions_numtv.setVisibility(View.GONE);
						restrictions_num = Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums());
					} else {
						String currentDate = DateUtil.now();
						long endDateTime = DateUtil.parseDateTime(merchandiseEntity.getXg_enddate());
						long currentDateTime = DateUtil.parseDateTime(currentDate);
						if (currentDateTime > endDateTime) {
							restrictions_numtv.setVisibility(View.GONE);
							restrictions_num = Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums());
						} else {
							restrictions_num = Integer.parseInt(currentProductsSkuDetailEntity.getXgnum());
							if (restrictions_num == 0) {
								restrictions_numtv.setVisibility(View.GONE);
								restrictions_num = Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums());
							} else {
								new QuotaNumTask().execute(currentProductsSkuDetailEntity.getProductid());
							}
						}
					}
				} else {
					buyBtn.setEnabled(false);
					buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
					buyBtn.setText("暂无该产品规格");
				}
				// The balance check uses the unit price text, which is still the range label when
				// no listener has set a price.
				if (!TextUtils.isEmpty(merchandiseEntity.getIs_virtual())
						&& merchandiseEntity.getIs_virtual().equals("2")) {// 私房钱
					if (DoubleParser
							.parseDoubleSafe(unit_priceTv.getText().toString()) * goodsNum > userEntity
									.getAll_virtual_amount()) {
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
			e.printStackTrace();
		}

	}

	/**
	 * Fetches the goods and SKU data with the get_goodseller_info action on a background thread
	 * and passes the raw response to getDataTask on the main thread.
	 */
	public class GoodsSellerInfoTask extends AsyncTask<Integer, Void, String> {

		@Override
		protected String doInBackground(Integer... params) {
			String result = null;
			try {
				boolean isWifi = AppUtils.isWifiConnected();
				boolean hasNetWork = AppUtils.isNetworkConnected();
				// Without a connection, no request is sent and the result stays null.
				if (isWifi || hasNetWork) {
					JSONObject order = new JSONObject();
					order.put("goodAction", "get_goodseller_info");
					order.put("goodid", merchandiseEntity.getGoods_id());
					order.put("seller_id", userEntity.getSeller_id());
					String request = order.toString();
					result = SoapClient.requestSoap(request, ApiConstants.getMainShowGoodsMethod,
							ApiConstants.goodsWebServiceUrl);
				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread, so getDataTask can update views.
			getDataTask(result);
		}

	}

	/**
	 * Handles the back button, the header row that opens the detail screen, and the buy button.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionbar_back:
			this.finish();
			break;
		case R.id.goos_buy_activity_introduce_rl:
			// The detail screen receives the same three extras this screen was started with.
			Intent intent = new Intent(this, PickShoppingPutawayDetailActivity.class);
			intent.putExtra("UserEntity", userEntity);
			intent.putExtra("MerchandiseEntity", merchandiseEntity);
			intent.putExtra("producturl", url);
			startActivity(intent);
			break;
		case R.id.goos_buy_activity_sureBtn:
			// A test user is sent to login instead of buying.
			if (TestAccountUtil.isTestUser()) {
				AppUtils2.jumpToLogin(this);
			} else {
				// With is_virtual "2", the popup is shown first, and its confirm button calls
				// DialogBuy.
				if (!TextUtils.isEmpty(merchandiseEntity.getIs_virtual())
						&& merchandiseEntity.getIs_virtual().equals("2")) {// 私房钱
					popuWindowDialog();
				} else {
					DialogBuy();
				}
			}
			break;
		}
	}

	/*
	 * 限购数量
	 */
	private void getCurrentBuyNumTask(String str) {
		try {
			JSONObject jsonObject = new JSONObject(str);
			if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
				// Data holds how many units this user has already bought of the product; empty
				// counts as 0.
				String num = jsonObject.getString("Data");
				if (!TextUtils.isEmpty(num)) {
					currentBuyNum = Integer.parseInt(num);
				} else {
					currentBuyNum = 0;
				}
				// The remaining allowance is the limit minus units bought. For example, xgnum 5
				// with 2 bought leaves 3; with 5 bought it reaches 0 and disables buy, plus and
				// minus.
				restrictions_num = Integer.parseInt(currentProductsSkuDetailEntity.getXgnum()) - currentBuyNum;
				restrictions_numtv.setVisibility(View.VISIBLE);
				// The label shows the full per-person limit, not the remaining allowance.
				restrictions_numtv.setText("(每人限购" + Integer.parseInt(currentProductsSkuDetailEntity.getXgnum()) + "台)");
				if (restrictions_num == 0) {
					buyBtn.setEnabled(false);
					addButton.setEnabled(false);
					reduceBtn.setEnabled(false);
					buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
					buyBtn.setText("您已购" + currentBuyNum + "台");
				}
			} else if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")) {
				showToast(jsonObject.getString("Message"));
			} else {
				showToast(jsonObject.getString("Message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches, with the get_quota_num action, how many units of the given product id the user has
	 * already bought; the response goes to getCurrentBuyNumTask.
	 */
	public class QuotaNumTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				boolean isWifi = AppUtils.isWifiConnected();
				boolean hasNetWork = AppUtils.isNetworkConnected();
				if (isWifi || hasNetWork) {
					JSONObject order = new JSONObject();
					order.put("goodAction", "get_quota_num");
					order.put("goods_id", merchandiseEntity.getGoods_id());
					// params[0] is the product id from the matched SKU; user_type is always sent
					// as "0".
					order.put("products_id", params[0]);
					order.put("user_id", userEntity.getSeller_id());
					order.put("user_type", "0");
					String request = order.toString();
					result = SoapClient.requestSoap(request, ApiConstants.getMainShowGoodsMethod,
							ApiConstants.goodsWebServiceUrl);
				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The extra catch covers failures that getCurrentBuyNumTask does not catch itself,
				// since it only handles JSONException.
				getCurrentBuyNumTask(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Validates the typed quantity, updates goodsNum and the total, and decides the buy button
	 * state. It is called by the text watcher after every edit.
	 */
	private void buyNum(String num) {
		if (skuNameEntityList2.size() != addskull.getChildCount()) {
			showDialog();
			// Without a full selection, the field is put back to goodsNum. That setText re-enters
			// the watcher, which reaches this branch again, but then the text already matches.
			if (TextUtils.isEmpty(num) || Integer.parseInt(num) != goodsNum) {
				numEdt.setText(String.valueOf(goodsNum));
				numEdt.setSelection(String.valueOf(goodsNum).length());
			}
			return;
		}
		buyBtn.setEnabled(true);
		buyBtn.setTextColor(getResources().getColor(R.color.white));
		buyBtn.setText(getResources().getString(R.string.pickshopping_sure));
		// Clearing the field sets goodsNum to 0 and the total to 0.00, while the buy button stays
		// enabled.
		if (TextUtils.isEmpty(numEdt.getText().toString())) {
			goodsNum = 0;
			total_priceTv.setText("0.00");
		} else {
			goodsNum = Integer.parseInt(numEdt.getText().toString());
			// Over the bound, a toast names the limit or range, the field reverts to beforeNum,
			// and the field and plus button are locked for 2000 ms by a Handler on the main
			// thread.
			if (goodsNum > restrictions_num) {
				if (!TextUtils.isEmpty(is_xg) && is_xg.equals("1")
						&& !TextUtils.isEmpty(currentProductsSkuDetailEntity.getXgnum())
						&& !currentProductsSkuDetailEntity.getXgnum().equals("0")) {
					if (currentBuyNum == 0) {
						ToastUtil.showToast("数量超出限购范围");
					} else {
						ToastUtil.showToast("您已购买" + currentBuyNum + "," + "数量超出限购范围");
					}
				} else {
					ToastUtil.showToast("数量超出范围,请重新输入");
				}
				goodsNum = beforeNum;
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
			} else if (goodsNum > 999) {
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

			String strPrice = unit_priceTv.getText().toString();
			if (TextUtils.isEmpty(strPrice) || "".equals(strPrice)) {
				ToastUtil.showToast("数据错误");
				return;
			}
			// A leading "¥" is removed before parsing.
			if (strPrice.indexOf("¥") == 0) {
				strPrice = strPrice.substring(1);
			}
			double parseDouble = DoubleParser.parseDoubleSafe(strPrice);
			// The total is quantity times unit price. For example, 3 × 12.5 gives 37.5, formatted
			// by CommonUtils.formatPrice.
			String formatPrice = CommonUtils.formatPrice(goodsNum * parseDouble);
			total_priceTv.setText(formatPrice);
			if (!TextUtils.isEmpty(merchandiseEntity.getIs_virtual())
					&& merchandiseEntity.getIs_virtual().equals("2")) {// 私房钱
				// The same balance check as in the row listener, applied to the new quantity.
				if (goodsNum * parseDouble > userEntity.getAll_virtual_amount()) {
					buyBtn.setEnabled(false);
					buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
					buyBtn.setText("私房钱不足");
				}
			}
		}
	}

	private void popuWindowDialog() {
		LinearLayout dialog3Layout = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_yp, null);
		// The popup is full-screen and focusable, so it takes input until it is dismissed.
		popupWindow = new PopupWindow((View) dialog3Layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ImageView hb_cancel = (ImageView) dialog3Layout.findViewById(R.id.yp_cancel);
		ImageView hb_get = (ImageView) dialog3Layout.findViewById(R.id.popup_yp_get);
		hb_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		hb_get.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DialogBuy runs before the toast and dismissal, so a failed check still shows the
				// toast and closes the popup.
				DialogBuy();
				showToast("已领取由票");
				popupWindow.dismiss();
			}
		});
		// The anchor view order_submit is looked up by id when the popup is shown.
		popupWindow.showAtLocation((View) this.findViewById(R.id.order_submit), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
	}

	/**
	 * Reloads the user from the session after a tourist login, and closes the screen on the
	 * close-page broadcast.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			if (intent.getAction().equals(BroadcastActions.touristLoginAction)) {
				userEntity = UserSessionHelper.getUser();
			}
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_GET_CLOSEPAGE")) {
				finish();
			}
		}
	};
}
