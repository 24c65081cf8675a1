/*
 * Lets a seller change the selling price of one goods item. The goods and user come from the
 * launching intent and are shown first; a background task then fetches the item's specs from the
 * SOAP goods service, and the last spec row becomes the entity that drives the price controls. The
 * seek bar's progress is the profit above cost, so price = cost + progress. The seek bar, the plus
 * and minus buttons and the handler all write current_sales_price. Save either returns to the shop
 * list when the price is unchanged, or posts the new price in a second task, broadcasts a change
 * and returns to the list.
 */
package com.elvelin.framework.myshop.shopping.manage.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewGoodsEdtOneActivity extends SuperActivity implements View.OnClickListener {

	/**
	 * Goods item from the intent; its path, title and goods_id feed the header and both service
	 * requests.
	 */
	GlobalEnty merchandiseEntity;
	SimpleDraweeView imageView;
	TextView product_nameTv, sellingPersonTv, specification_characteristic_contentTv, suggestions_priceTv,
			salesPriceTv, profitTv;
	/**
	 * Raw "state" extra, or null when absent; only "0" and "2" make the intro row open a detail
	 * screen.
	 */
	String state;
	String str;
	Button finishBtn, reduce_btn, add_btn;
	SeekBar seekBar;
	RelativeLayout titleRl;
	LinearLayout variety_Rl;
	UserEntity userEntity;
	String filePath;
	/**
	 * Integer part of the spec's cost price, set in setData; it is the base that seek bar progress
	 * is added to.
	 */
	int cost_price = 0;
	/**
	 * Integer part of the server's current sell price; Save compares against it to skip an update
	 * request when nothing changed.
	 */
	int sellPrice = 0;
	/**
	 * Stays null until specs load, and Save does nothing while it is null.
	 */
	ProductDetailEntity pickshoppingDetailEntity;
	/**
	 * Price now on screen. Zero means setData found no ztag max, so the bar never got a range, and
	 * Save shows the range hint instead of submitting.
	 */
	int current_sales_price = 0;

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_pickshopping_putaway_one);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, layoutParams);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		TextView titleTextView = (TextView) findViewById(R.id.actionbar_title);
		titleTextView.setText(R.string.goods_edt);

		// initView must run before addListener and getData, because both use the views it finds.
		initView();
		addListener();
		getData(getIntent());
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent reloads everything and starts a fresh spec request.
		getData(intent);
	}

	private void getData(Intent intent) {
		// The intent must carry MerchandiseEntity and UserEntity, because both are dereferenced
		// here or in the request tasks.
		merchandiseEntity = (GlobalEnty) intent.getSerializableExtra("MerchandiseEntity");
		userEntity = (UserEntity) intent.getSerializableExtra("UserEntity");
		if (intent.hasExtra("state"))
			state = intent.getStringExtra("state");
		else state = null;
		ImageLoader2.loadImage(imageView, merchandiseEntity.getPath(), 60, 60, true);
		product_nameTv.setText(merchandiseEntity.getShopTitle());
		String sellPerson = merchandiseEntity.getSell_person();
		// A null or empty distributor count is shown as "0" before the label.
		if (TextUtils.isEmpty(sellPerson) || "".equals(sellPerson)) {
			sellPerson = "0";
		}
		sellingPersonTv.setText(sellPerson + "人正在分销");
		// The spec result is what enables Save and sets the price range.
		new SpecsLoadTask().execute();
	}

	private void initView() {
		imageView = (SimpleDraweeView) findViewById(R.id.new_pickshopping_putaway_one_image);
		product_nameTv = (TextView) findViewById(R.id.new_pickshopping_putaway_one_title);
		sellingPersonTv = (TextView) findViewById(R.id.new_pickshopping_putaway_one_resonNum);
		specification_characteristic_contentTv = (TextView) findViewById(R.id.new_pickshopping_putaway_one_varietyContent);
		suggestions_priceTv = (TextView) findViewById(R.id.new_pickshopping_putaway_one_suggestions_price);
		salesPriceTv = (TextView) findViewById(R.id.new_pickshopping_putaway_one_sales_price);
		profitTv = (TextView) findViewById(R.id.new_pickshopping_putaway_one_profit);
		seekBar = (SeekBar) findViewById(R.id.new_pickshopping_putaway_one_set_sales_price_seekBar);
		finishBtn = (Button) findViewById(R.id.new_pickshopping_putaway_one_addmyshopBtn);
		finishBtn.setText("保存");
		// Save stays disabled until addData parses a service response.
		finishBtn.setEnabled(false);
		variety_Rl = (LinearLayout) findViewById(R.id.new_pickshopping_putaway_one_variety_rl);
		titleRl = (RelativeLayout) findViewById(R.id.new_pickshopping_putaway_one_introduce_rl);
		reduce_btn = (Button) findViewById(R.id.new_pickshopping_putaway_one_set_sales_price_reducebtn);
		add_btn = (Button) findViewById(R.id.new_pickshopping_putaway_one_set_sales_price_addbtn);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.new_pickshopping_putaway_one_addmyshopBtn:
			if (pickshoppingDetailEntity == null || merchandiseEntity == null)
				return;
			// This happens when setData found no ztag max. The price falls back to the server sell
			// price and the hint is shown, so the next click takes the else path. For example,
			// with sell 120 the price becomes 120, equal to sellPrice, and a second click just
			// opens the list.
			if (current_sales_price == 0) {
				current_sales_price = (int) DoubleParser
						.parseDoubleSafe(pickshoppingDetailEntity.getSellPrice());
				showDialogHint(salesPriceTv, profitTv, seekBar, current_sales_price, cost_price);
			} else {
				// An unchanged price opens the list without a request, and this screen is not
				// finished on this path.
				if (current_sales_price == sellPrice) {
					intent.putExtra("UserEntity", userEntity);
					intent.setClass(getApplicationContext(), ShoppingManageActivity.class);
					startActivity(intent);
				} else {
					new PriceUpdateTask().execute(current_sales_price);
					// Save is disabled and the loading dialog shown until handleUpdateResult
					// re-enables and dismisses them.
					finishBtn.setEnabled(false);
					LoadingDialogUtil.show(NewGoodsEdtOneActivity.this, "正在加载，请稍候...");
				}
			}
			break;
		case R.id.new_pickshopping_putaway_one_introduce_rl:
			if (TextUtils.isEmpty(state)) {
				break;
			}
			// State "0" opens GoodsDetailActivity and "2" opens SoldoutGoodsDetailActivity; any
			// other state leaves the click without effect. This screen finishes after opening one.
			if (state.equals("0")) {
				intent.setClass(this, GoodsDetailActivity.class);
			} else if (state.equals("2")) {
				intent.setClass(this, SoldoutGoodsDetailActivity.class);
			} else {
				break;
			}
			intent.putExtra("UserEntity", userEntity);
			intent.putExtra("MerchandiseEntity", merchandiseEntity);
			intent.putExtra("state", state);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * When OK is tapped, the price and profit = price - cost are written to the views and the bar
	 * is set to the profit. For example, price 120 and cost 80 show ¥120 and ¥40 and set progress
	 * 40, which may fire onProgressChanged with the same price.
	 */
	public void showDialogHint(final TextView salesTextView, final TextView profitTextView, final SeekBar priceSeekBar,
			final int price, final int cost) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this).setMessage("亲，价格只能在建议零售价区间内哦");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int profit = price - cost;
				salesTextView.setText("¥" + CommonUtils.formatPrice(price));
				profitTextView.setText("¥" + CommonUtils.formatPrice(profit));
				priceSeekBar.setProgress(profit);
			}
		}).show();
	}

	private void addListener() {
		finishBtn.setOnClickListener(this);
		titleRl.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// Fires for drags and for programmatic setProgress. Price is cost plus progress, so
			// cost 80 and progress 25 give 105. The values are passed through the handler, which
			// stores them and updates the labels.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Message message = new Message();
				Bundle data = new Bundle();

				int profit = seekBar.getProgress();
				int price = cost_price + profit;
				data.putInt("key", price);
				data.putInt("profit", profit);
				message.setData(data);
				message.what = 0;
				handler.sendMessage(message);
			}
		});
		reduce_btn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stepping down always leaves room to step up again.
				add_btn.setEnabled(true);

				int reduceProgress = seekBar.getProgress() - 1;
				// Progress is clamped at 0, meaning price equals cost, and minus is disabled
				// there.
				if (reduceProgress <= 0) {
					reduceProgress = 0;
					reduce_btn.setEnabled(false);
				}
				seekBar.setProgress(reduceProgress);
				int temp = cost_price + reduceProgress;
				// The price is set here directly as well as through the progress listener.
				current_sales_price = temp;
				salesPriceTv.setText("¥" + CommonUtils.formatPrice(current_sales_price));
				profitTv.setText("¥" + CommonUtils.formatPrice(reduceProgress));
			}
		});

		add_btn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reduce_btn.setEnabled(true);
				int addProgress = seekBar.getProgress() + 1;
				// Progress is clamped at the bar's max, and plus is disabled there.
				if (addProgress >= seekBar.getMax()) {
					addProgress = seekBar.getMax();
					add_btn.setEnabled(false);
				}
				seekBar.setProgress(addProgress);
				int temp = cost_price + addProgress;
				current_sales_price = temp;
				salesPriceTv.setText("¥" + CommonUtils.formatPrice(current_sales_price));
				profitTv.setText("¥" + CommonUtils.formatPrice(addProgress));
			}
		});
	}

	/**
	 * Runs on the thread that created the activity. "key" carries the price and "profit" the
	 * profit, each defaulting to 0.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			current_sales_price = msg.getData().getInt("key", 0);
			salesPriceTv.setText("¥" + CommonUtils.formatPrice(current_sales_price));
			profitTv.setText("¥" + CommonUtils.formatPrice(msg.getData().getInt("profit", 0)));
		};
	};

	// 加载商品规格
	public class SpecsLoadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return requestSpecs(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleSpecsResult(result);
		}

		/**
		 * Runs off the UI thread and returns null when there is no network or any step throws.
		 */
		protected String requestSpecs(String... params) {
			String res = null;
			try {
				JSONObject jObject = new JSONObject();
				boolean wifiConnected = AppUtils.isWifiConnected();
				boolean networkConnected = AppUtils.isNetworkConnected();
				if (wifiConnected || networkConnected) {

					jObject.put("goodAction", "getgood_specs");
					jObject.put("good_id", merchandiseEntity.getGoods_id());
					jObject.put("seller_id", userEntity.getSeller_id());

					// The same SOAP method and URL serve both requests; goodAction selects the
					// operation.
					res = SoapClient.requestSoap(jObject.toString(), ApiConstants.getMainShowGoodsMethod,
							ApiConstants.goodsWebServiceUrl);
				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		protected void handleSpecsResult(String result) {
			// Called from onPostExecute on the UI thread.
			addData(result);
		}

	}

	private void addData(String result) {
		try {
			// A result that cannot be parsed throws here, before Save is enabled, and is only
			// printed.
			JSONObject object = new JSONObject(result);
			// Save is enabled as soon as the response parses, whatever its Message says.
			finishBtn.setEnabled(true);

			// "成功" marks success, and Data then holds a JSON array string. An empty or "null" Data
			// aborts with a toast.
			if (object.has("Message") && object.getString("Message").equals("成功")) {
				String Data = object.getString("Data");
				if (TextUtils.isEmpty(Data) || "".equals(Data) || "null".equals(Data)) {
					showToast("后台数据错误,请退出重新加载...");
					return;
				}
				JSONArray array = new JSONArray(Data);
				// Each pass replaces the entity, so only the last spec row is kept.
				for (int i = 0; i < array.length(); i++) {
					JSONObject tempJO = array.getJSONObject(i);
					pickshoppingDetailEntity = new ProductDetailEntity();
					pickshoppingDetailEntity.setProductsId(tempJO.getString("product_id"));
					pickshoppingDetailEntity.setProductsNo(tempJO.getString("product_no"));
					pickshoppingDetailEntity.setSpec(tempJO.getString("spec"));
					pickshoppingDetailEntity.setSellPrice(tempJO.getString("sell_price"));
					pickshoppingDetailEntity.setCostPrice(tempJO.getString("cost_price"));
					pickshoppingDetailEntity.setGoodStore(tempJO.getString("good_store"));
					pickshoppingDetailEntity.setMarketPrice(tempJO.getString("market_price"));
					pickshoppingDetailEntity.setZtagPriceMin(tempJO.getString("ztag_price_min"));
					pickshoppingDetailEntity.setZtagPriceMax(tempJO.getString("ztag_price_max"));
				}

				setData();

			} else if (object.has("Message") && object.getString("Message").equals("数据错误")) {
				// Both failure branches toast the server's Message.
				showToast(object.getString("Message"));
			} else {
				showToast(object.getString("Message"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setData() {
		// The cast truncates the parsed double toward zero, so 99.9 becomes 99.
		sellPrice = (int) DoubleParser.parseDoubleSafe(pickshoppingDetailEntity.getSellPrice());
		cost_price = (int) DoubleParser.parseDoubleSafe(pickshoppingDetailEntity.getCostPrice());
		// The suggested range shows the raw min and max strings without formatting.
		suggestions_priceTv.setText("¥" + pickshoppingDetailEntity.getZtagPriceMin() + "-"
				+ pickshoppingDetailEntity.getZtagPriceMax());
		salesPriceTv.setText("¥" + CommonUtils.formatPrice(sellPrice));
		profitTv.setText("¥" + CommonUtils.formatPrice(sellPrice - cost_price));
		String spce = pickshoppingDetailEntity.getSpec();
		// The spec row is shown only when a spec string exists.
		if (!TextUtils.isEmpty(spce) && !"".equals(spce)) {
			variety_Rl.setVisibility(View.VISIBLE);
			specification_characteristic_contentTv.setText(spce);
		} else
			variety_Rl.setVisibility(View.GONE);

		// This resets the price, and it is set again only when a ztag max exists.
		current_sales_price = 0;
		String ztagPriceMax = pickshoppingDetailEntity.getZtagPriceMax();
		if (!TextUtils.isEmpty(ztagPriceMax)) {
			// The bar spans cost to ztag max, and its lower end is cost, not ztag min. For
			// example, max 150, cost 80 and sell 120 give max 70 and progress 40, with price 120.
			seekBar.setMax((int) DoubleParser.parseDoubleSafe(ztagPriceMax) - cost_price);
			seekBar.setProgress(sellPrice - cost_price);
			current_sales_price = sellPrice;
		}
	}

	// 修改售价
	class PriceUpdateTask extends AsyncTask<Integer, Void, String> {

		@Override
		protected String doInBackground(Integer... params) {
			return requestPriceUpdate(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleUpdateResult(result);
		}

		/**
		 * Sends one product entry, the loaded spec, with the chosen integer price, an empty state
		 * and com_id 0. Returns null when offline or when any step throws.
		 */
		protected String requestPriceUpdate(Integer... params) {
			String res = null;
			try {
				JSONObject jObject = new JSONObject();
				boolean wifiConnected = AppUtils.isWifiConnected();
				boolean networkConnected = AppUtils.isNetworkConnected();
				if (wifiConnected || networkConnected) {

					jObject.put("goodAction", "setgood_pricestate");
					jObject.put("goods_id", merchandiseEntity.getGoods_id());
					jObject.put("state", "");
					jObject.put("com_id", 0);
					jObject.put("seller_id", userEntity.getSeller_id());

					int price = params[0];

					JSONArray array = new JSONArray();
					JSONObject tempObject = new JSONObject();
					tempObject.put("price", price);
					tempObject.put("products_id", pickshoppingDetailEntity.getProductsId());
					tempObject.put("products_no", pickshoppingDetailEntity.getProductsNo());
					array.put(tempObject);

					jObject.put("products", array);

					res = SoapClient.requestSoap(jObject.toString(), ApiConstants.getMainShowGoodsMethod,
							ApiConstants.goodsWebServiceUrl);
				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		protected void handleUpdateResult(String result) {
			// The dialog is dismissed and Save re-enabled before the result is parsed, so a failed
			// update still unlocks the screen.
			LoadingDialogUtil.dismiss();
			finishBtn.setEnabled(true);
			submitResult(result);
		}
	}

	private void submitResult(String result) {
		try {
			JSONObject object = new JSONObject(result);
			// A response without Message throws here and is only printed, and the screen stays
			// open.
			String msg = object.getString("Message");

			if (object.has("Message") && object.getString("Message").equals("成功")) {
				Intent intent = new Intent();
				intent.putExtra("UserEntity", userEntity);
				intent.setClass(getApplicationContext(), ShoppingManageActivity.class);
				// On success a modification broadcast goes out before the list opens and this
				// screen finishes.
				sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_SHOPPING_MODIFICATION"));
				startActivity(intent);
				finish();
				showToast("修改成功");
			} else if (object.has("Message") && object.getString("Message").equals("数据错误")) {
				showToast(msg);
				return;
			} else {
				showToast(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
