/*
 * Lets a seller set a selling price for each spec of one distributed product and add the product
 * to their shop. onCreate reads the product, user and URL from the intent. initView then starts
 * two background requests. The spec response fills `list` and inserts one editable row per spec
 * into the category layout at the same index, so child i of that layout always pairs with
 * `list.get(i)`. The seller response fills `myShopEntity`, which sets the defaults of the profit
 * dialog. putaway checks every row's price against that spec's suggested range, collects the
 * prices, and AddGoodsTask sends them; a success reply broadcasts to other screens and closes this
 * one.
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
import android.view.Window;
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
import com.elvelin.framework.myshop.entity.MyShopEntity;
import com.elvelin.framework.myshop.util.LoadingDialogUtil;
import com.elvelin.framework.pickshopping.entity.ProductDetailEntity;
import com.elvelin.framework.pickshopping.entity.ProductPriceEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back arrow, the profit button, the add-to-shop button and the
 * introduction row; onClick tells them apart by view id.
 */
public class PutawayMoreActivity extends SuperActivity implements
		View.OnClickListener {

	/**
	 * Product handed in by the previous screen; its goods id, image path, title and seller count
	 * are read here, and it is sent back out in the success broadcast.
	 */
	GlobalEnty merchandiseEntity;
	/**
	 * Its seller id is sent with all three server requests.
	 */
	UserEntity userEntity;
	/**
	 * Only passed on to the product detail screen; this screen never reads it itself.
	 */
	String url;

	SimpleDraweeView imageView;
	TextView product_nameTv;
	TextView sellingPersonTv;
	LinearLayout addproduct_category_ll;
	Button setProfitBtn;// 设置默认利润
	Button addmyShopBtn;
	RelativeLayout introduce_rl;// 商品介绍

	/**
	 * Holds the last text read by any row's price watcher; all rows share it, so it reflects
	 * whichever row changed most recently.
	 */
	String str;
	/**
	 * Parsed value of `str`, shared across rows in the same way.
	 */
	Double sellPrice;
	/**
	 * Stays null until LoadSellerTask returns a success reply; showDialog checks for null before
	 * reading it.
	 */
	MyShopEntity myShopEntity;// 设置利润
	/**
	 * Reassigned for each spec as addData parses it, so afterwards it holds only the last spec.
	 */
	ProductDetailEntity pickshoppingDetailEntity;// 分销商品规格详情
	/**
	 * Cleared and rebuilt on each putaway call; AddGoodsTask serializes it.
	 */
	ArrayList<ProductPriceEntity> productsList;// 加入我的货源
	/**
	 * Spec entries in row order, created in addData; before the spec reply arrives it is null,
	 * which is why both action buttons start disabled.
	 */
	ArrayList<ProductDetailEntity> list;

	@SuppressLint("InflateParams")
	AlertDialog aBuilder;
	/**
	 * Prefill for the percentage input; showDialog sets it from the seller default when that
	 * default is a percentage.
	 */
	String percentageStr = null;// 利润百分比
	/**
	 * Prefill for the fixed-amount input; showDialog sets it to the seller value, or to an empty
	 * string when there is no usable default.
	 */
	String moneyStr = null;// 利润 金额

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pickshopping_putaway_more);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();

		// The custom action bar view fills the whole bar, and DISPLAY_SHOW_CUSTOM hides the
		// standard title so that only this view shows.
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.FILL_PARENT,
				ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
		View mActionBarView = getLayoutInflater().inflate(
				R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(mActionBarView, layout);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);

		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title))
				.setText(R.string.pickshopping_addshop);

		// getData must run first, because initView reads merchandiseEntity right away and the
		// tasks it starts read userEntity.
		getData();
		initView();
		addListener();

	}

	private void getData() {

		Intent intent = getIntent();
		merchandiseEntity = (GlobalEnty) intent
				.getSerializableExtra("MerchandiseEntity");// 获取上一页面传递过来的
		userEntity = (UserEntity) intent.getSerializableExtra("UserEntity");// 获取上一页面传递过来的
		url = intent.getExtras().getString("producturl");

	}

	private void initView() {

		imageView = (SimpleDraweeView) findViewById(R.id.pickshopping_putaway_image);
		product_nameTv = (TextView) findViewById(R.id.pickshopping_putaway_product_name);
		sellingPersonTv = (TextView) findViewById(R.id.pickshopping_putaway_sellingPerson);
		addproduct_category_ll = (LinearLayout) findViewById(R.id.pickshopping_putaway_product_category_ll);
		setProfitBtn = (Button) findViewById(R.id.pickshopping_putaway_setProfitBtn);
		addmyShopBtn = (Button) findViewById(R.id.pickshopping_putaway_addmyShopBtn);
		introduce_rl = (RelativeLayout) findViewById(R.id.pickshopping_putaway_introduce_rl);
		// Both buttons stay disabled until addData has parsed a spec reply, so neither the profit
		// dialog nor putaway can index into `list` before it exists.
		setProfitBtn.setEnabled(false);
		addmyShopBtn.setEnabled(false);

		productsList = new ArrayList<ProductPriceEntity>();

		// Loads the product image at 60 by 60.
		ImageLoader2.loadImage(imageView, merchandiseEntity.getPath(), 60, 60,
				true);
		product_nameTv.setText(merchandiseEntity.getShopTitle());
		sellingPersonTv.setText(merchandiseEntity.getSell_person() + "人正在分销");

		// The two requests run on their own with no set order of completion; the profit dialog
		// still opens, with the money tab, if the seller reply has not arrived.
		new PutawayMoreActivity.LoadSpecsTask().execute();// 请求获取产品规格
		new PutawayMoreActivity.LoadSellerTask().execute();// 请求卖家信息

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.actionbar_back:
			this.finish();
			break;
		case R.id.pickshopping_putaway_setProfitBtn:// 设置默认利润
			showDialog();
			break;
		case R.id.pickshopping_putaway_addmyShopBtn:// 上架商品
			putaway();
			break;
		case R.id.pickshopping_putaway_introduce_rl:// 商品介绍

			// Opens the product introduction and forwards the same three extras this screen
			// received.
			Intent intent = new Intent(getApplicationContext(),
					PickShoppingPutawayDetailActivity.class);
			intent.putExtra("UserEntity", userEntity);
			intent.putExtra("MerchandiseEntity", merchandiseEntity);
			intent.putExtra("producturl", url);
			startActivity(intent);

			break;
		default:
			break;
		}

	}

	/**
	 * Validates the rows in order and stops at the first bad one. That row gets a dialog offering
	 * a replacement price, and nothing is sent until the user taps add again.
	 */
	private void putaway() {
		// 每次提交重新收集规格价格
		productsList.clear();
		for (int i = 0; i < addproduct_category_ll.getChildCount(); i++) {
			try {
				View childView = addproduct_category_ll.getChildAt(i);
				TextView varietyContent = (TextView) childView
						.findViewById(R.id.pickshopping_putaway_more_varietyContent);
				EditText sellingPrice = (EditText) childView
						.findViewById(R.id.pickshopping_putaway_more_setSellingPrice);
				ProductPriceEntity productPriceEntity = new ProductPriceEntity();

				String varietyContentStr = varietyContent.getText().toString();
				String sellingPriceStr = sellingPrice.getText().toString();

				// An empty price offers the spec's market price. For example, a market price of
				// "25" offers formatPrice(25.0).
				if (sellingPriceStr.isEmpty() || "".equals(sellingPriceStr)
						|| "null".equals(sellingPriceStr)) {

					showDialog(sellingPrice, CommonUtils
							.formatPrice(DoubleParser.parseDoubleSafe(list
									.get(i).getMarketPrice())));
					return;
				}
				// 设置的价格小于最小建议零售价和大于最大建议零售价,提示
				double suggestions_price_min = DoubleParser
						.parseDoubleSafe(list.get(i).getZtagPriceMin());
				double suggestions_price_max = DoubleParser
						.parseDoubleSafe(list.get(i).getZtagPriceMax());
				double setPrice = DoubleParser.parseDoubleSafe(sellingPriceStr);
				if (setPrice < suggestions_price_min) {
					showDialog(sellingPrice, CommonUtils.formatPrice(suggestions_price_min));
					return;
				}
				if (setPrice > suggestions_price_max) {
					showDialog(sellingPrice, CommonUtils.formatPrice(suggestions_price_max));
					return;
				}

				// The spec text shown in the row is matched against every entry in `list` to find
				// the product id and number; if two specs share the same text, the last match
				// wins.
				productPriceEntity.setPrice(sellingPriceStr);
				for (int j = 0; j < list.size(); j++) {
					ProductDetailEntity productDetailEntity = list.get(j);
					if (productDetailEntity.getSpec().equals(varietyContentStr)) {
						productPriceEntity.setProductsId(productDetailEntity
								.getProductsId());
						productPriceEntity.setProductsNo(productDetailEntity
								.getProductsNo());
					}

				}
				productsList.add(productPriceEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The add button and the loading dialog are restored or hidden only in
		// handleAddGoodsResult, which prevents a second submit while this one is in flight.
		new PutawayMoreActivity.AddGoodsTask().execute();
		addmyShopBtn.setEnabled(false);
		LoadingDialogUtil.show(this, "正在加载，请稍候...");

	}

	private void addListener() {

		setProfitBtn.setOnClickListener(this);
		addmyShopBtn.setOnClickListener(this);
		introduce_rl.setOnClickListener(this);
	}

	/**
	 * Shows a full-screen guide overlay that draws a square highlight over the add button. The
	 * highlight and the break button each record the guide step through DbManager.
	 */
	private void showPopupGuide() {
		View content = getLayoutInflater().inflate(R.layout.popup_guide, null);

		final PopupWindow popupWindow = new PopupWindow(content,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		View anchor = findViewById(R.id.pickshopping_putaway_addmyShopBtn);

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int width = anchor.getWidth();
		int height = anchor.getHeight();
		int offset = 0;
		// On 5.1 and above, the top of the visible display frame is subtracted from the anchor's
		// on-screen y, so the highlight sits over the button inside the popup's own coordinates.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) { // 5.1
			Rect rect = new Rect();
			Window window = getWindow();
			View decorView = window.getDecorView();
			decorView.getWindowVisibleDisplayFrame(rect);
			offset = rect.top;
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Converts 50 dp to pixels; at density 2 the tip gets a 100 px top margin.
		params1.setMargins(0, (int) (50 * dm.density), 0, 0);
		content.findViewById(R.id.tip).setLayoutParams(params1);

		// The highlight is a square whose side is the button's shorter edge, centred horizontally
		// on it. For a 300 by 100 button the side is 100 and the left margin is x + 100.
		int size = Math.min(width, height);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				size, size);
		params2.setMargins(location[0] + (width - size) / 2, location[1]
				- offset, 0, 0);
		content.findViewById(R.id.press).setLayoutParams(params2);

		((TextView) content.findViewById(R.id.guide_text)).setText(R.string.guide_1_3_text);

		// Asks for confirmation before leaving the guide; only the positive button dismisses the
		// overlay and records the step with -1.
		content.findViewById(R.id.btn_break).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(PutawayMoreActivity.this)
								.setCancelable(false).setMessage(R.string.guide_dialog_msg)
								.setPositiveButton(R.string.guide_btn1, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										popupWindow.dismiss();
										DbManager.getInstance().updateGuideByStep(2, 1, -1);
									}
								}).setNegativeButton(R.string.cancel, null).show();
					}
				});

		// Tapping the highlight records the step with 2 and then submits exactly as the real
		// button would.
		content.findViewById(R.id.press).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						DbManager.getInstance().updateGuideByStep(2, 1, 2);
						putaway();
					}
				});

		popupWindow.showAtLocation((View) findViewById(R.id.parent),
				Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
	}

	// 查看商品规格请求数据
	public class LoadSpecsTask extends AsyncTask<String, Object, Object> {

		@Override
		protected Object doInBackground(String... params) {
			return requestSpecs(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleSpecsResult((String) result);
		}

		/**
		 * Sends goodAction getgood_specs with the goods id and the seller id. It returns the raw
		 * SOAP reply, or null when both connectivity checks fail or the request throws.
		 */
		protected String requestSpecs(String... params) {

			String result = null;
			try {

				boolean isNetAvailable1 = AppUtils.isWifiConnected();
				boolean isNetAvailable2 = AppUtils.isNetworkConnected();

				// The request goes ahead if either the Wi-Fi check or the general network check
				// reports a connection.
				if (!isNetAvailable1 && !isNetAvailable2) {

					showToast("亲，没网络哦");

				} else {
					JSONObject object = new JSONObject();
					object.put("goodAction", "getgood_specs");
					object.put("good_id", merchandiseEntity.getGoods_id());
					object.put("seller_id", userEntity.getSeller_id());

					result = SoapClient.requestSoap(object.toString(),
							ApiConstants.getMainShowGoodsMethod,
							ApiConstants.goodsWebServiceUrl);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void handleSpecsResult(String result) {
			addData(result);
		}
	}

	private void addData(String result) {
		try {

			// `list` is replaced before parsing, so any failure below leaves an empty list rather
			// than an older one.
			list = new ArrayList<ProductDetailEntity>();
			JSONObject obj = new JSONObject(result);
			// The buttons are enabled as soon as the reply parses as JSON, whatever its Message.
			// If the constructor throws, the catch leaves them disabled.
			setProfitBtn.setEnabled(true);
			addmyShopBtn.setEnabled(true);
			// The success marker in Message is the same one that submitResult and getData(String)
			// test for.
			if (obj.has("Message") && obj.getString("Message").equals("成功")) {
				// The guide overlay appears only while the new-task flow is unfinished and the
				// stored state for this step is still 0.
				if (!NewTaskGuide.isNewTaskFinished() && DbManager.getInstance().findGuideState(2, 1) == 0) {
					showPopupGuide();
				}

				String data = obj.getString("Data");
				// A success reply without usable Data shows a toast and adds no rows, which leaves
				// `list` empty.
				if (TextUtils.isEmpty(data) || "".equals(data)
						|| "null".equals(data)) {
					showToast("后台数据错误,请退出重新加载...");
					return;
				}
				JSONArray goodsSpecsListArray = new JSONArray(data);
				// Each array element becomes one entry in `list` and one row inserted at the same
				// index. getString throws on a missing key, which ends the loop in the catch and
				// keeps the rows already added.
				for (int i = 0; i < goodsSpecsListArray.length(); i++) {

					JSONObject goodsSpecsObject = goodsSpecsListArray
							.getJSONObject(i);

					pickshoppingDetailEntity = new ProductDetailEntity();

					pickshoppingDetailEntity.setProductsId(goodsSpecsObject
							.getString("product_id"));
					pickshoppingDetailEntity.setProductsNo(goodsSpecsObject
							.getString("product_no"));
					pickshoppingDetailEntity.setSpec(goodsSpecsObject
							.getString("spec"));
					pickshoppingDetailEntity.setSellPrice(goodsSpecsObject
							.getString("sell_price"));
					pickshoppingDetailEntity.setCostPrice(goodsSpecsObject
							.getString("cost_price"));
					pickshoppingDetailEntity.setGoodStore(goodsSpecsObject
							.getString("good_store"));
					pickshoppingDetailEntity.setMarketPrice(goodsSpecsObject
							.getString("market_price"));
					pickshoppingDetailEntity
							.setZtagPriceMin(goodsSpecsObject
									.getString("ztag_price_min"));
					pickshoppingDetailEntity
							.setZtagPriceMax(goodsSpecsObject
									.getString("ztag_price_max"));

					list.add(pickshoppingDetailEntity);
					addView(pickshoppingDetailEntity, i);
				}
			} else if (obj.has("Message")
					&& obj.getString("Message").equals("数据错误")) {

				showToast(obj.getString("Message"));

			} else {
				showToast(obj.getString("Message"));
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Inflates one spec row, fills in its spec, cost, suggested range, stock, starting price and
	 * expected profit, inserts it at position i, and then attaches its price watcher.
	 */
	private void addView(ProductDetailEntity pickshoppingDetailEntity, int i) {

		try {
			View view = View.inflate(getApplicationContext(),
					R.layout.pickshopping_putaway_item, null);

			TextView varietyContent = (TextView) view
					.findViewById(R.id.pickshopping_putaway_more_varietyContent);
			EditText setSellingPrice = (EditText) view
					.findViewById(R.id.pickshopping_putaway_more_setSellingPrice);
			TextView costPrice = (TextView) view
					.findViewById(R.id.pickshopping_putaway_more_cost_price);
			TextView suggestionsPrice = (TextView) view
					.findViewById(R.id.pickshopping_putaway_more_suggestions_price);
			TextView StoreNum = (TextView) view
					.findViewById(R.id.pickshopping_putaway_more_StoreNum);
			TextView profitTv = (TextView) view
					.findViewById(R.id.pickshopping_putaway_more_profit);

			double cost_price = DoubleParser.parseDoubleSafe(pickshoppingDetailEntity
					.getCostPrice());// 成本价
			// The starting selling price is the market price, not the sell_price field.
			double sell_price = DoubleParser.parseDoubleSafe(pickshoppingDetailEntity
					.getMarketPrice());// 设置价格
			double suggestions_price_max = DoubleParser
					.parseDoubleSafe(pickshoppingDetailEntity.getZtagPriceMax());// 最大建议零售价
			double suggestions_price_min = DoubleParser
					.parseDoubleSafe(pickshoppingDetailEntity.getZtagPriceMin());// 最小建议零售价

			varietyContent.setText(pickshoppingDetailEntity.getSpec());

			costPrice.setText("¥" + pickshoppingDetailEntity.getCostPrice());
			// Shows the range as the two raw strings joined by a dash, for example "¥10-20".
			suggestionsPrice.setText("¥" + pickshoppingDetailEntity.getZtagPriceMin()
					+ "-" + pickshoppingDetailEntity.getZtagPriceMax());
			setSellingPrice.setText(pickshoppingDetailEntity.getMarketPrice());
			StoreNum.setText(pickshoppingDetailEntity.getGoodStore());
			// 预期利润
			profitTv.setText(CommonUtils
					.formatPrice(DoubleParser
							.parseDoubleSafe(pickshoppingDetailEntity
									.getMarketPrice())
							- DoubleParser
									.parseDoubleSafe(pickshoppingDetailEntity
											.getCostPrice())));

			// The row must be in the layout before addViewListener runs, because that method finds
			// the row again through getChildAt(i).
			addproduct_category_ll.addView(view, i);
			// add监听事件
			addViewListener(i, cost_price, suggestions_price_min,
					suggestions_price_max, sell_price);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	@SuppressLint("ShowToast")
	private void addViewListener(final int i, final double cost_price,
			final double suggestions_price_min,
			final double suggestions_price_max, final double sell_price) {

		// Only cost_price is used by the watcher below; the other bounds are passed in but not
		// read here.
		View childView = addproduct_category_ll.getChildAt(i);

		final EditText setSellingPrice = (EditText) childView
				.findViewById(R.id.pickshopping_putaway_more_setSellingPrice);
		final TextView profitTv = (TextView) childView
				.findViewById(R.id.pickshopping_putaway_more_profit);

		// 添加编辑动作
		setSellingPrice.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Runs after every change, including setText calls from the profit dialog and the
				// replacement dialog, so the profit shown always follows the field.
				str = setSellingPrice.getText().toString();
				// An empty field shows a toast and leaves the last profit on screen.
				if (TextUtils.isEmpty(str) || "".equals(str)) {
					ToastUtil.showToast("售价不能为零");
				} else {
					sellPrice = DoubleParser.parseDoubleSafe(str);
					// Example: a cost of 18.5 and a typed 30 show formatPrice(11.5); a typed value
					// below the cost shows a negative profit.
					double profit = sellPrice - cost_price;
					profitTv.setText(CommonUtils.formatPrice(profit));
				}
			}
		});
	}

	// 修改产品价格弹出框
	@SuppressLint("ResourceAsColor")
	public void showDialog() {

		// Builds the profit dialog. Two tabs, percentage and fixed amount, swap the sub-view
		// inside opinionLl, and the tab whose text is red is the active one.
		View view = LayoutInflater.from(PutawayMoreActivity.this).inflate(
				R.layout.pickshopping_dialog_modify_price, null);
		final TextView percentageTv = (TextView) view
				.findViewById(R.id.pickshopping_dialog_modify_price_percentageTv);
		final TextView moneyTv = (TextView) view
				.findViewById(R.id.pickshopping_dialog_modify_price_moneyTv);
		final LinearLayout opinionLl = (LinearLayout) view
				.findViewById(R.id.pickshopping_dialog_modify_price_opinion_addll);

		// Both values stay null when the seller reply has not arrived yet, which falls through to
		// the money tab with an empty input.
		String type = myShopEntity != null ? myShopEntity.getProfit_type() : null;
		String value = myShopEntity != null ? myShopEntity.getProfit_value() : null;
		if (!TextUtils.isEmpty(type)) {
			// Profit type "2" opens the percentage tab prefilled with the seller value; type "1"
			// opens the money tab prefilled with it. Any other type opens the money tab empty.
			if (type.equals("2")) {
				percentageStr = value;
				percentageTv.setTextColor(getResources().getColor(
						R.color.orange_red));
				percentageTv
						.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);

				moneyTv.setTextColor(getResources().getColor(
						R.color.order_item_textSize));
				moneyTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);

				opinionLl.removeAllViews();
				opinionLl.addView(addpercentageView(percentageStr));
			} else if (type.equals("1")) {
				moneyStr = value;
				moneyTv.setTextColor(getResources().getColor(
						R.color.orange_red));
				moneyTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);

				percentageTv.setTextColor(getResources().getColor(
						R.color.order_item_textSize));
				percentageTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);

				opinionLl.removeAllViews();
				opinionLl.addView(addMoneyView(moneyStr));
			} else {
				moneyStr = "";
				moneyTv.setTextColor(getResources().getColor(
						R.color.orange_red));
				moneyTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);

				percentageTv.setTextColor(getResources().getColor(
						R.color.order_item_textSize));
				percentageTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);

				opinionLl.removeAllViews();
				opinionLl.addView(addMoneyView(moneyStr));
			}
		} else {
			moneyStr = "";
			moneyTv.setTextColor(getResources().getColor(R.color.orange_red));
			moneyTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);

			percentageTv.setTextColor(getResources().getColor(
					R.color.order_item_textSize));
			percentageTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);

			opinionLl.removeAllViews();
			opinionLl.addView(addMoneyView(moneyStr));
		}

		// Switching tabs rebuilds the sub-view from scratch, prefilled with the current field
		// value, so text typed in the other tab is discarded.
		percentageTv.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				percentageTv.setTextColor(getResources().getColor(
						R.color.orange_red));
				percentageTv
						.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);

				moneyTv.setTextColor(getResources().getColor(
						R.color.order_item_textSize));
				moneyTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);

				opinionLl.removeAllViews();
				opinionLl.addView(addpercentageView(percentageStr));

			}
		});
		moneyTv.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				moneyTv.setTextColor(getResources() .getColor(
								R.color.orange_red));
				moneyTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);

				percentageTv.setTextColor(getResources().getColor(
								R.color.order_item_textSize));
				percentageTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);

				opinionLl.removeAllViews();
				opinionLl.addView(addMoneyView(moneyStr));

			}
		});

		// The dialog is stored before it is shown, because the sub-view buttons dismiss it through
		// aBuilder. Outside touches are blocked so that only those buttons close it.
		aBuilder = new AlertDialog.Builder(this).create();
		aBuilder.setView(view);
		aBuilder.setCanceledOnTouchOutside(false);
		aBuilder.show();

	}

	/**
	 * Inflates the percentage sub-view. Confirming computes every row's price as cost × (1 +
	 * percentage/100), clamps it to that row's suggested range, and rewrites the row's price and
	 * profit.
	 */
	private View addpercentageView(String str) {

		View contentView = LayoutInflater.from(PutawayMoreActivity.this)
				.inflate(R.layout.pickshopping_dialog_modify_price_percentage,
						null);
		final EditText percentageEt = (EditText) contentView
				.findViewById(R.id.pickshopping_dialog_modify_price_opinion_percentageEv);
		final Button sureBtn = (Button) contentView
				.findViewById(R.id.pickshopping_dialog_modify_price_opinion_percentage_sureBtn);
		// 取消 确认按钮
		final Button cancelBtn = (Button) contentView
				.findViewById(R.id.pickshopping_dialog_modify_price_opinion_percentage_cancelBtn);

		// A null prefill goes straight into setText, so the field starts empty.
		percentageEt.setText(str);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String percentageStr = percentageEt.getText().toString();
				if (TextUtils.isEmpty(percentageStr)
						|| "".equals(percentageStr)
						|| "null".equals(percentageStr)) {
					ToastUtil.showToast("利润百分比不能为空");
				} else {

					double percentage = DoubleParser
							.parseDoubleSafe(percentageStr);
					// Example: entering 30 gives 0.3, so a cost of 50 gives 65. If the maximum is
					// 60, the price becomes 60 and the profit becomes 10.
					double percentages = percentage / 100;
					// Walks the rows by index and reads `list.get(i)` for each, which depends on
					// rows and `list` keeping the same order.
					for (int i = 0; i < addproduct_category_ll.getChildCount(); i++) {
						View childView = addproduct_category_ll.getChildAt(i);
						final EditText setSellingPrices = (EditText) childView
								.findViewById(R.id.pickshopping_putaway_more_setSellingPrice);
						final TextView profitTv = (TextView) childView
								.findViewById(R.id.pickshopping_putaway_more_profit);

						double suggestions_price_min = DoubleParser
								.parseDoubleSafe(list.get(i).getZtagPriceMin());
						double suggestions_price_max = DoubleParser
								.parseDoubleSafe(list.get(i).getZtagPriceMax());

						double cost_price = DoubleParser
								.parseDoubleSafe(list.get(i).getCostPrice());
						double proposedPrices = cost_price * (1 + percentages);

						if (proposedPrices < suggestions_price_min) {
							// This raw bound is written first and then replaced below by the
							// formatted value; the toast repeats for each row that was clamped.
							setSellingPrices.setText(list.get(i).getZtagPriceMin());
							proposedPrices = suggestions_price_min;
							showToast("价格只能在建议零售价区间内");
						} else if (proposedPrices > suggestions_price_max) {
							setSellingPrices.setText(list.get(i).getZtagPriceMax());
							proposedPrices = suggestions_price_max;
							showToast("价格只能在建议零售价区间内");
						}
						double profitNum = proposedPrices - cost_price;
						profitTv.setText(CommonUtils.formatPrice(profitNum));
						// The setText calls fire each row's watcher, which recomputes the same
						// profit from the new text.
						setSellingPrices.setText(CommonUtils
								.formatPrice(proposedPrices));
					}
					aBuilder.dismiss();
					aBuilder.setCanceledOnTouchOutside(true); // 可以取消
				}
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aBuilder.dismiss();
				aBuilder.setCanceledOnTouchOutside(true); // 可以取消
			}
		});
		return contentView;

	}

	/**
	 * Warns that the price is out of range. OK writes the suggested price into the given field,
	 * whose watcher then updates that row's profit.
	 */
	public void showDialog(EditText priceEt, final String suggestions_price) {

		final EditText priceEts = priceEt;
		DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				priceEts.setText(suggestions_price);

			}
		};

		new AlertDialog.Builder(this)
				.setMessage("亲，价格只能在建议零售价区间内哦")
				.setPositiveButton("确定", ocl).show();

	}

	/**
	 * Inflates the fixed-amount sub-view. Confirming sets every row's price to cost plus the
	 * entered amount, clamped to the row's suggested range, and updates its profit.
	 */
	private View addMoneyView(String str) {
		View contentsView = LayoutInflater.from(PutawayMoreActivity.this)
				.inflate(R.layout.pickshopping_dialog_modify_price_money, null);

		final EditText moneyEt = (EditText) contentsView
				.findViewById(R.id.pickshopping_dialog_modify_price_opinion_moneyEv);
		final Button sureBtn = (Button) contentsView
				.findViewById(R.id.pickshopping_dialog_modify_price_opinion_money_sureBtn);
		final Button cancelBtn = (Button) contentsView
				.findViewById(R.id.pickshopping_dialog_modify_price_opinion_money_cancelBtn);
		moneyEt.setText(str);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String moneyStr = moneyEt.getText().toString();
				if (TextUtils.isEmpty(moneyStr) || "".equals(moneyStr)
						|| "null".equals(moneyStr)) {
					ToastUtil.showToast("利润不能为空");
				} else {

					double money = DoubleParser.parseDoubleSafe(moneyStr);
					for (int j = 0; j < addproduct_category_ll.getChildCount(); j++) {
						View childViews = addproduct_category_ll.getChildAt(j);
						EditText sellingPrices = (EditText) childViews
								.findViewById(R.id.pickshopping_putaway_more_setSellingPrice);
						final TextView profitTv = (TextView) childViews
								.findViewById(R.id.pickshopping_putaway_more_profit);

						double suggestions_price_min = DoubleParser
								.parseDoubleSafe(list.get(j).getZtagPriceMin());
						double suggestions_price_max = DoubleParser
								.parseDoubleSafe(list.get(j).getZtagPriceMax());

						double cost_price = DoubleParser
								.parseDoubleSafe(list.get(j).getCostPrice());
						// Example: an amount of 15 with a cost of 50 gives 65. If the minimum is
						// 70, the price becomes 70 and the profit becomes 20.
						double proposedPrices = money + cost_price;

						if (proposedPrices < suggestions_price_min) {
							sellingPrices.setText(list.get(j).getZtagPriceMin());
							proposedPrices = suggestions_price_min;
							showToast("价格只能在建议零售价区间内");
						} else if (proposedPrices > suggestions_price_max) {
							sellingPrices.setText(list.get(j).getZtagPriceMax());
							proposedPrices = suggestions_price_max;
							showToast("价格只能在建议零售价区间内");
						}
						double profitNum = proposedPrices - cost_price;
						profitTv.setText(CommonUtils.formatPrice(profitNum));
						sellingPrices.setText(CommonUtils
								.formatPrice(proposedPrices));
					}
					aBuilder.dismiss();
					aBuilder.setCanceledOnTouchOutside(true); // 可以取消

				}
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aBuilder.dismiss();
				aBuilder.setCanceledOnTouchOutside(true); // 可以取消

			}
		});
		return contentsView;
	}

	// 上架商品请求数据
	class AddGoodsTask extends AsyncTask<String, Object, Object> {

		@Override
		protected Object doInBackground(String... params) {
			return requestAddGoods(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleAddGoodsResult((String) result);
		}

		/**
		 * Turns productsList into a products array and sends goodAction addgood_seller with the
		 * goods id, the seller id and com_id 0. It returns the raw reply, or null when offline or
		 * on error.
		 */
		protected String requestAddGoods(String... params) {

			String result = null;
			try {

				boolean isNetAvailable1 = AppUtils.isWifiConnected();
				boolean isNetAvailable2 = AppUtils.isNetworkConnected();

				if (!isNetAvailable1 && !isNetAvailable2) {

					showToast("亲，没网络哦");

				} else {
					// 添加选择的规格列表
					JSONArray jsonArray = new JSONArray();
					for (int i = 0; i < productsList.size(); i++) {
						ProductPriceEntity productPriceEntity = productsList
								.get(i);
						String productsId = productPriceEntity.getProductsId();
						String productsNo = productPriceEntity.getProductsNo();
						String price = productPriceEntity.getPrice();

						// TextUtils.isEmpty also covers null, so a missing price, id or number is
						// sent as an empty string instead of being left out.
						if (TextUtils.isEmpty(price) || "".equals(price)) {
							price = "";
						}
						if (TextUtils.isEmpty(productsId)
								|| "".equals(productsId)) {
							productsId = "";
						}
						if (TextUtils.isEmpty(productsNo)
								|| "".equals(productsNo)) {
							productsNo = "";
						}

						JSONObject productsObj = new JSONObject();
						productsObj.put("products_id", productsId);
						productsObj.put("products_no", productsNo);
						productsObj.put("price", price);
						jsonArray.put(productsObj);
					}

					JSONObject object = new JSONObject();
					object.put("goodAction", "addgood_seller");
					object.put("goods_id", merchandiseEntity.getGoods_id());
					// The seller id here comes from userEntity, as in the spec and seller requests.
					object.put("seller_id", userEntity.getSeller_id());
					object.put("com_id", 0);
					object.put("products", jsonArray);

					// Uses the same SOAP method and URL as the spec request; only goodAction
					// differs.
					result = SoapClient.requestSoap(object.toString(),
							ApiConstants.getMainShowGoodsMethod,
							ApiConstants.goodsWebServiceUrl);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void handleAddGoodsResult(String result) {

			// Hides the loading dialog and re-enables the add button whatever came back, including
			// a null result, so the user can try again.
			LoadingDialogUtil.dismiss();
			addmyShopBtn.setEnabled(true);
			submitResult(result);

		}
	}

	// 提交返回数据判断
	private void submitResult(String result) {

		try {
			// A null result, from being offline or from a failed request, returns silently; any
			// toast came from the background step.
			if (result == null) {
				return;
			}

			JSONObject obj = new JSONObject(result);
			// getString throws when Message is missing, so such a reply ends in the catch with no
			// feedback.
			String msg = obj.getString("Message");

			if (obj.has("Message") && obj.getString("Message").equals("成功")) {

				// Data is forwarded as goods_bid in the add-goods broadcast.
				String Data = obj.getString("Data");
				// Records the guide step with 1 and then sends three broadcasts: switch to tab 0,
				// announce the added goods, and start the next guide. Only after that does the
				// screen close.
				DbManager.getInstance().updateGuideByStep(2, 1, 1);
				sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_TAB_CURRENTITEM").putExtra("item", 0));
				sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_SHOPPING_ADDGOODS")
						.putExtra("entity", merchandiseEntity)
						.putExtra("goods_bid", Data));
				sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_GUIDE_START2"));
				finish();
				showToast("上架成功");
			} else if (obj.has("Message")
					&& obj.getString("Message").equals("数据错误")) {
				showToast(msg);
			} else {
				showToast(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取我的分销商设置 请求数据
	public class LoadSellerTask extends AsyncTask<String, Object, Object> {

		@Override
		protected Object doInBackground(String... params) {
			return requestSellerInfo(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleSellerResult((String) result);
		}

		/**
		 * Sends goodAction get_seller with the seller id to a different method and URL from the
		 * goods requests. It returns the raw reply, or null when offline or on error.
		 */
		protected String requestSellerInfo(String... params) {

			String result = null;
			try {

				boolean isNetAvailable1 = AppUtils.isWifiConnected();
				boolean isNetAvailable2 = AppUtils.isNetworkConnected();

				if (!isNetAvailable1 && !isNetAvailable2) {

					showToast("亲，没网络哦");

				} else {

					JSONObject object = new JSONObject();
					object.put("goodAction", "get_seller");
					object.put("seller_id", userEntity.getSeller_id());

					result = SoapClient.requestSoap(object.toString(),
							ApiConstants.getMainShowGoodsAltMethod,
							ApiConstants.goodsWebServiceAlt2Url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void handleSellerResult(String data) {

			LoadingDialogUtil.dismiss();
			// Enables the option_text view, then parses the seller settings;
			// LoadingDialogUtil.dismiss runs even though this screen did not show a dialog for
			// this request.
			findViewById(R.id.option_text).setEnabled(true);
			getData(data);

		}
	}

	/**
	 * An overload of getData() that parses the seller reply. It is unrelated to the intent reading
	 * done by the no-argument version.
	 */
	private void getData(String result) {

		try {
			if (result == null) {
				return;
			}

			JSONObject obj = new JSONObject(result);
			if (obj.has("Message") && obj.getString("Message").equals("成功")) {

				String data = obj.getString("Data");
				JSONArray sellerArray = new JSONArray(data);
				// Only the first seller record is read; an empty array throws and is caught, which
				// leaves myShopEntity null.
				JSONObject sellerObject = sellerArray.getJSONObject(0);
				myShopEntity = new MyShopEntity();

				// The four profit fields are read only when is_default is present. Without it,
				// myShopEntity is still created, just without these fields set.
				if (sellerObject.has("is_default")) {
					myShopEntity.setIs_default(sellerObject
							.getString("is_default"));
					myShopEntity.setProfit_type(sellerObject
							.getString("profit_type"));
					myShopEntity.setProfit_value(sellerObject
							.getString("profit_value"));
					myShopEntity
							.setPricing_strategy(sellerObject
									.getString("pricing_strategy"));
				}

			} else if (obj.has("Message")
					&& obj.getString("Message").equals("数据错误")) {

				showToast(obj.getString("Message"));

			} else {
				showToast(obj.getString("Message"));
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	// 解决软键盘关闭问题
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// On touch-down, hides the keyboard when the focused view is an EditText and the touch
		// lands outside it, then dispatches as usual so the touch still reaches its target.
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
		// Every other action goes to the window first and falls back to onTouchEvent when the
		// window does not consume it.
		if (getWindow().superDispatchTouchEvent(ev)) {

			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only when an EditText has focus and the touch point lies outside its bounds in
	 * window coordinates. The comparisons are strict, so a touch exactly on an edge counts as
	 * outside.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {

		if (v != null && (v instanceof EditText)) {

			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {

				return false;
			} else {

				return true;
			}
		}
		return false;
	}

}
