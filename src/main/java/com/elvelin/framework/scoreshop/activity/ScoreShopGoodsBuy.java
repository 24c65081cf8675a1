/*
 * Runs the purchase screen for one points-shop item. onCreate calls getData, which starts
 * SpecRequestTask and shows a loading dialog, then builds the views and listeners; the task's
 * result comes back on the main thread into getDataTask. getDataTask parses the goods, variants,
 * user points and price table, then adds one radio row per spec attribute through addsku. The
 * chosen values live in selects and skuNameEntityList2, and each choice fills the three payment
 * options (points only, points plus cash, cash only), which showTotal_price multiplies by
 * goodsNum. The buy button matches the chosen values to a variant and passes one cart entry to
 * OrderConfirmActivity.
 */
package com.elvelin.framework.scoreshop.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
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
import com.elvelin.framework.scoreshop.entry.ScoreShopGoodsEntry;
import com.elvelin.framework.shopping_new.order_comfirm.ui.OrderConfirmActivity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.Logger;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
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
 * 积分商城购买页面
 */
public class ScoreShopGoodsBuy extends SuperActivity implements View.OnClickListener {
	/**
	 * Postage, vendor and free-postage values are copied from the matched variant in
	 * setSalesService and copied into the PostageInfoEntity when the buy button is pressed.
	 */
	private String postage_desc;
	private double postage_amount;
	/**
	 * Cash total set by showTotal_price: 0.0 for points-only, unit cash times quantity for the
	 * other two options.
	 */
	private double total_price;
	private double free_amount;
	private String vendor_name;
	private String vendor_logo;
	private String img;
	/**
	 * goodid, img and name are read from the "good" object in getDataTask and copied into the cart
	 * entry; if that parse fails they stay null.
	 */
	private String goodid;
	private String name;
	private String tag = getClass().getSimpleName();
	/**
	 * Variants parsed from the "products" array; each spec_array holds the toString of its value
	 * list, which the buy button compares against the current selection.
	 */
	ArrayList<ProductsSkuDetailEntity> Productslist;
	ProductsSkuDetailEntity submitProductsSkuDetailEntity;
	/**
	 * Price table from show.price, keyed by the 1-based chosen index of each attribute joined with
	 * no separator, e.g. "21"; each value is a ";"-separated string of prices.
	 */
	private JSONObject priceObject;
	// views
	TextView goodsName;
	TextView goodsStore;
	TextView unit_priceTv;
	TextView total_priceTv;
	TextView zis_special_priceTv;
	EditText numEdt;
	Button addButton;
	Button reduceBtn;
	LinearLayout sellpolicy_ll;
	TextView sellPolicy;
	TextView my_score_tv; // 我的积分数量
	TextView hint_tv; //提示
	SimpleDraweeView goodsImg;
	RelativeLayout titleRl;
	ScoreShopGoodsEntry shopGoodsEntry;
	Button buyBtn;
	ImageButton clearBtn;
	UserEntity userEntity;
	String unit_price;
	// 商品数目
	int goodsNum = 1;
	/**
	 * Payment-option group; its three buttons get their labels and tags in the addsku choice
	 * listener, and any change recomputes the total.
	 */
	RadioGroup lottery_price;
	RadioButton lottery_price1,lottery_price2,lottery_price3;
	LinearLayout addskull;
	/**
	 * One entry per attribute row, holding the chosen radio id as a string; all start at "1" to
	 * match the default first choice.
	 */
	private String[] selects; // 每个属性的已选择的值
	@SuppressLint("UseSparseArrays")
	Map<Integer, SkuNameEntity> skuNameEntityList2 = new HashMap<Integer, SkuNameEntity>();

	private int maxLen = 3;// 设置最大输入长度
	int currentSize = 0;
	String url;
	int goodsStoreNum; // 商品库存
	/**
	 * The user's point balance from the response; showTotal_price compares the needed points
	 * against it.
	 */
	long integral_num;	// 当前积分数量
	/**
	 * Chosen payment option: 1 points only, 2 points plus cash, 3 cash only; 0 until
	 * showTotal_price has run with a checked option, and the buy handler refuses 0.
	 */
	int integral_type = 0 ; // 积分类型
	// 积分
	public int zintegral_money;//积分换购现金
	public int zintegral ;//积分换购积分
	public double zmoney;//赠现
	public double zmoney_integral;
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scoreshop_goodsbuy);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		this.getSupportActionBar().show();
		// Replaces the toolbar content with a custom full-width view that holds the back button
		// and title.
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = this.getLayoutInflater().inflate(R.layout.actionbar_view,
				null);
		this.getSupportActionBar().setCustomView(view, layoutParams);
		this.getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);

		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title))
				.setText(R.string.pickshopping_goods_buy);

		// getData runs before initView, but the task's onPostExecute is posted to the main thread
		// and so only runs after onCreate returns, by which time the views exist.
		getData();
		initView();
		addListener();
	}

	/**
	 * 加载页面数据
	 */
		private void getData() {
			// Expects the intent extras to carry the goods entry, the user and a product url;
			// getExtras() returning null would throw here.
			Intent intent = getIntent();
			shopGoodsEntry = (ScoreShopGoodsEntry) intent.getExtras()
					.getSerializable("ScoreShopGoodsEntry");
			userEntity = (UserEntity) intent.getExtras().getSerializable("UserEntity");
			url = intent.getExtras().getString("producturl");
			new SpecRequestTask().execute();
			LoadingDialogUtil.show(this, "正在加载，请稍候...");
		}

	private void initView() {
		goodsImg = (SimpleDraweeView) findViewById(R.id.goos_buy_activity_goods_image);
		titleRl = (RelativeLayout) findViewById(R.id.goos_buy_activity_introduce_rl);
		lottery_price = (RadioGroup) findViewById(R.id.lottery_price);
		lottery_price1 = (RadioButton) findViewById(R.id.lottery_price1);
		lottery_price2 = (RadioButton) findViewById(R.id.lottery_price2);
		lottery_price3 = (RadioButton) findViewById(R.id.lottery_price3);
		goodsName = (TextView) findViewById(R.id.goos_buy_activity_goods_title);
		goodsStore = (TextView) findViewById(R.id.goos_buy_activity_goods_resonNum);
		zis_special_priceTv = (TextView) findViewById(R.id.pickshopping_item_special_price);
		unit_priceTv = (TextView) findViewById(R.id.goos_buy_activity_unit_price);
		total_priceTv = (TextView) findViewById(R.id.goos_buy_activity_total_price2);
		buyBtn = (Button) findViewById(R.id.goos_buy_activity_sureBtn);
		// Buy, plus and minus stay disabled until the response arrives and getDataTask enables
		// them.
		buyBtn.setEnabled(false);
		addskull = (LinearLayout) findViewById(R.id.goos_buy_activity_addsku_ll);
		addButton = (Button) findViewById(R.id.goos_buy_activity_shopnum_addbtn);
		reduceBtn = (Button) findViewById(R.id.goos_buy_activity_shopnum_reducebtn);
		addButton.setEnabled(false);
		reduceBtn.setEnabled(false);
		// Switching the payment option reprices the current quantity.
		lottery_price.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTotal_price(goodsNum);
			}
		});
		numEdt = (EditText) findViewById(R.id.goos_buy_activity_shopnum_EdtNum);
		numEdt.setText(String.valueOf(goodsNum));
		numEdt.setSelection(String.valueOf(goodsNum).length());
		// Recolours only the last character of the total label, and skips this when the label is
		// empty.
		String s = ((TextView) findViewById(R.id.goos_buy_activity_total_priceTv)).getText().toString();
		if (!TextUtils.isEmpty(s)) {
			SpannableString sp = new SpannableString(s);
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_red)), s.length()-1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			((TextView) findViewById(R.id.goos_buy_activity_total_priceTv)).setText(sp);
		}
		// Name, store and image come from the entry passed in, so they show before the network
		// data arrives.
		goodsName.setText(shopGoodsEntry.good_name);
		goodsStore.setText(shopGoodsEntry.good_store);
		ImageLoader2.loadImage(goodsImg, shopGoodsEntry.img_url, 60, 60, true);
		sellpolicy_ll = (LinearLayout) findViewById(R.id.goos_buy_activity_sell_policy_ll);
		sellPolicy = (TextView) findViewById(R.id.goos_buy_activity_sell_policy);
		my_score_tv = (TextView) findViewById(R.id.goos_buy_activity_myscore);
		this.hint_tv = (TextView) this.findViewById(R.id.goos_buy_activity_sell_hint_policy);
	}

	/**
	 * Shown whenever a quantity or buy action happens before every spec row has a choice.
	 */
	public void showDialog() {
		new AlertDialog.Builder(this).setMessage("请先选择类型").setPositiveButton("确定", null).show();
	}

	/**
	 * 添加事件监听
	 */
	private void addListener() {

		titleRl.setOnClickListener(this);
		// Edit改变监听事件
		numEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Cuts the text to maxLen characters; with maxLen 3, typing "1234" with the cursor
				// at 4 sets "123" and clamps the cursor to 3. The setText call runs this watcher
				// again, but at length 3 nothing more is cut.
				Editable editable = numEdt.getText();
				currentSize = editable.length();

				if (currentSize > maxLen)// 如果输入的字数超过了限制的大小,则截取字符串
				{
					int selEndIndex = Selection.getSelectionEnd(editable);// 设置Text编辑框光标位置
					String str = editable.toString();

					str = str.substring(0, maxLen);

					numEdt.setText(str);
					editable = numEdt.getText();

					// 新字符串的长度
					int newLen = editable.length();
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					// 设置新光标所在的位置
					Selection.setSelection(editable, selEndIndex);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 设置为可点击
				reduceBtn.setEnabled(true);
				addButton.setEnabled(true);
				buyBtn.setEnabled(true);
				// Until all rows are chosen, the field is put back to goodsNum so the quantity
				// cannot change; the reset re-enters this method.
				if (skuNameEntityList2.size() != addskull.getChildCount()) {
					showDialog();
					if (TextUtils.isEmpty(s.toString())
							|| Integer.parseInt(s.toString()) != goodsNum) {
						numEdt.setText(String.valueOf(goodsNum));
						numEdt.setSelection(String.valueOf(goodsNum).length());

					}
					return;
				}
				// An empty field sets the quantity to 0 and shows "0.00" without calling
				// showTotal_price; the buy handler rejects an empty field on its own.
				if (TextUtils.isEmpty(numEdt.getText().toString())) {
					goodsNum = 0;
					total_priceTv.setText("0.00");
					return;
				} else {
					goodsNum = Integer.parseInt(numEdt.getText().toString());
				}

				// 商品超出最大
				if (goodsNum > 999) {
					goodsNum = 999;
					numEdt.setText(String.valueOf(goodsNum));
					numEdt.setSelection(String.valueOf(goodsNum).length());

					ToastUtil.showToast("您选择的数目过大,请重新输入");
					return;
				}
				// An empty unit-price label counts as bad data and stops the total from updating.
				String s1 = unit_priceTv.getText().toString();
					if (TextUtils.isEmpty(s1) || "".equals(s1)) {
							ToastUtil.showToast("数据错误");
							return;
						}
					if (s1.indexOf("\u00a5") == 0) {
							s1.substring(1);
							}
					// Reprices with the newly parsed quantity and the checked payment option.
					showTotal_price(goodsNum);
			}
		});

		// 点击 +
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (skuNameEntityList2.size() != addskull.getChildCount()) {
					showDialog();
					return;
				}
				// An empty field counts as 1 rather than incrementing from 0.
				if (TextUtils.isEmpty(numEdt.getText().toString())) {
					goodsNum = 1;
				} else {
					goodsNum = Integer.parseInt(numEdt.getText().toString());
					goodsNum++;
				}
				// 超出则默认999
				if (goodsNum > 999) {
					goodsNum = 999;
					ToastUtil.showToast("您选择的数目过大,请重新输入");
					return;
				}
				// Setting the text fires the watcher, which updates goodsNum and the total; plus
				// and minus never call showTotal_price themselves.
				numEdt.setText(String.valueOf(goodsNum));
			}
		});
		// 点击—
		reduceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
				// 超出则默认1
				if (goodsNum <= 0) {
					goodsNum = 1;
				}
				numEdt.setText(String.valueOf(goodsNum));
			}
		});

		/**
		 * 购买
		 */
		buyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh empty entity is made on each press, so if no variant matches below, its
				// empty store count parses as 0 and the button shows the sold-out text.
				submitProductsSkuDetailEntity = new ProductsSkuDetailEntity();
					if (skuNameEntityList2.size() == addskull.getChildCount()) {
						ArrayList<SkuNameEntity> Specificationslist = new ArrayList<SkuNameEntity>();
						StringBuffer stringBuffers = new StringBuffer();
						// Walks the map by index 0..size-1, so the values are in row order, which
						// is the order the variant spec values must have for the string match
						// below.
						for (int i = 0; i < skuNameEntityList2.size(); i++) {
							Specificationslist.add(skuNameEntityList2.get(i));
							stringBuffers.append(skuNameEntityList2.get(i).getSkuName());
							if (i != skuNameEntityList2.size() - 1) {
								stringBuffers.append(",");
							}
						}
						if (null != Productslist) {
							// Both sides are ArrayList.toString over SkuNameEntity lists, so a
							// match needs the same values in the same order; if several variants
							// match, the last one wins.
							for (int i = 0; i < Productslist.size(); i++) {
								String s = Productslist.get(i).getSpec_array();
								if (Specificationslist.toString().equals(s)) {
										submitProductsSkuDetailEntity = Productslist.get(i);
								}
							}
						}
						String numString = numEdt.getText().toString();
						if (TextUtils.isEmpty(numString)) {
							ToastUtil.showToast("请输入您需要购买的数目");
							return;
						}
						// The field holds at most three digits because of the watcher, so the
						// value fits in an int.
						int num = Integer.parseInt(numString);
						if (num==0){
							ToastUtil.showToast("数目不能为零，请重新输入");
							return;
						}
					
						String price = String.valueOf(total_price);
						if (null == price || "".equals(price)) {
							ToastUtil.showToast("请输入您需要购买的数目或类型");
							return;
						}
						// integral_type is still 0 only if no payment option was checked when the
						// total was last computed.
						if (integral_type==0){
							ToastUtil.showToast("请选择您要购买的类型");
							return;
						}
						// An empty or blank store count counts as 0 stock.
						int Productslistsize_int = 0;
							if (!TextUtils.isEmpty(submitProductsSkuDetailEntity.getStore_nums()) &&
									!TextUtils.isEmpty(submitProductsSkuDetailEntity.getStore_nums().trim())) {
								Productslistsize_int = Integer.parseInt(submitProductsSkuDetailEntity
										.getStore_nums());

							}
							// Disables buy and shows the sold-out or low-stock text; a later
							// choice change or showTotal_price call enables it again and resets
							// the label.
							if (Productslistsize_int <= 0) {
								buyBtn.setEnabled(false);
								buyBtn.setTextColor(getResources().getColor(
										R.color.order_item_textSize));
								buyBtn.setText("商品已售罄");
								return;
							}
							if (goodsNum > Productslistsize_int) {
								buyBtn.setEnabled(false);
								buyBtn.setTextColor(getResources().getColor(
										R.color.order_item_textSize));
								buyBtn.setText("商品库存不足" + Productslistsize_int);
								return;
							} 

						// Builds a single-vendor, single-item list: one TrolleyV2Entity with its
						// postage info and one ProductCartInfoEntity.
						Intent intent = new Intent(ScoreShopGoodsBuy.this,OrderConfirmActivity.class);
						List<TrolleyV2Entity> list = new ArrayList<TrolleyV2Entity>();
						TrolleyV2Entity trolleyV2Entity = new TrolleyV2Entity();
						PostageInfoEntity postageInfoEntity = new PostageInfoEntity();
						postageInfoEntity.vendor_id = submitProductsSkuDetailEntity.getVendor_id();
						postageInfoEntity.free_postage =  free_amount;
						postageInfoEntity.postage_desc = postage_desc;
						postageInfoEntity.vendor_name = vendor_name;
						postageInfoEntity.vendor_logo = vendor_logo;
						postageInfoEntity.vendor_postage = postage_amount;
						trolleyV2Entity.PostageInfo = postageInfoEntity;
						List<ProductCartInfoEntity> ProductCartInfoList = new ArrayList<ProductCartInfoEntity>();
						ProductCartInfoEntity productCartInfo = new ProductCartInfoEntity();
						// The variant id and the user's seller id must be numeric strings;
						// parseLong throws otherwise, and nothing in this handler catches it.
						productCartInfo.Id = Long.parseLong(submitProductsSkuDetailEntity.getProductid());// 需要转换
						productCartInfo.userid = Long.parseLong(userEntity.getSeller_id());// 需要转换
						productCartInfo.usertype = 0;
						productCartInfo.goods_id = goodid;
						productCartInfo.products_id = Long.parseLong(submitProductsSkuDetailEntity.getProductid());// 需要转换
						// The order quantity comes from the field text read above, not from
						// goodsNum.
						productCartInfo.number = num;
						productCartInfo.vendor_id = userEntity.getSeller_id();
						productCartInfo.updatetime = "";
						productCartInfo.products_no = submitProductsSkuDetailEntity.getProducts_no();
						productCartInfo.zpostage_type = 1;
						productCartInfo.virtual_amount = submitProductsSkuDetailEntity.getVirtual_amount();
						productCartInfo.is_virtual = 0;
						productCartInfo.market_price = DoubleParser.parseDoubleSafe(submitProductsSkuDetailEntity.getMarket_price());
						productCartInfo.sell_price = DoubleParser.parseDoubleSafe(submitProductsSkuDetailEntity.getSell_price());
						productCartInfo.store_nums = Integer.parseInt(submitProductsSkuDetailEntity.getStore_nums());
						productCartInfo.cost_price = DoubleParser.parseDoubleSafe(submitProductsSkuDetailEntity.getCost_price());
						productCartInfo.spec_array = submitProductsSkuDetailEntity.getSpec_array();
						productCartInfo.zis_special_price = 0;
						productCartInfo.zbegin_date = null;
						productCartInfo.zend_date = null;
						// A missing limit count becomes 0.
						productCartInfo.xgnum = TextUtils.isEmpty(submitProductsSkuDetailEntity.getXgnum())? 0:
								Integer.parseInt(submitProductsSkuDetailEntity.getXgnum());
						productCartInfo.is_xg = 0;
						productCartInfo.xg_begindate = null;
						productCartInfo.xg_enddate = null;
						productCartInfo.name =name;
						productCartInfo.img =img;
						productCartInfo.logo = vendor_logo;
						productCartInfo.nick_name = vendor_name;
						productCartInfo.product_postage = postage_amount;
						productCartInfo.zmoney = zmoney;
						productCartInfo.zmoney_integral = zmoney_integral;
						productCartInfo.zintegral = zintegral;
						productCartInfo.zintegral_money = zintegral_money;
						ProductCartInfoList.add(productCartInfo);
						trolleyV2Entity.ProductCartInfo = ProductCartInfoList;
						list.add(trolleyV2Entity);
						// The ArrayList is sent as a Serializable extra, so its entities must be
						// serializable for the intent to carry them.
						intent.putExtra("list",(Serializable) list);
						intent.putExtra("istrolley", false);
						intent.putExtra("isglobal", false);
						// Tells the confirm screen which payment option was chosen.
						intent.putExtra("integral_type", integral_type);
						startActivity(intent);
					} else {
						showDialog();
					}

			}
		});
	}
	

	/**
	 * 填充价格
	 * @param i
	 */
	private void showTotal_price(int i) {
		// 设置为可点击
				reduceBtn.setEnabled(true);
				// Enables the controls and resets the buy label first; the branches below disable
				// buy and plus again when points fall short, while minus stays enabled so the
				// quantity can be lowered.
				addButton.setEnabled(true);
				buyBtn.setEnabled(true);
				buyBtn.setTextColor(getResources().getColor(R.color.white));
				buyBtn.setText(getResources().getString(R.string.pickshopping_sure));
				StringBuffer sbuffer = new StringBuffer();
				// Points only: the tag holds the points per item, e.g. tag "300" with quantity 2
				// gives "积分：600", and buy is blocked if integral_num is below 600.
				if (lottery_price.getCheckedRadioButtonId() == R.id.lottery_price1) {
					total_price = 0.0;
					long  score_num = (long) DoubleParser.parseDoubleSafe((String) lottery_price1.getTag());
					long product_num = i;
					// 总积分
					sbuffer.append("积分：");
					sbuffer.append((long) DoubleParser.parseDoubleSafe((String) lottery_price1.getTag())
							* product_num);
					integral_type = 1;
					if ( integral_num<(score_num * product_num) ) {
						buyBtn.setEnabled(false);
						addButton.setEnabled(false);
						buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
						buyBtn.setText("积分不足");

					} 
				} else if (lottery_price.getCheckedRadioButtonId() == R.id.lottery_price2){
					// Points plus cash: the tag is "cash,points", e.g. "20,100" with quantity 2
					// gives ¥40.00 and 200 points, and 200 is checked against the balance.
					String price_integral = (String) lottery_price2.getTag();
					String[] arr = price_integral.split(",");
					total_price =  DoubleParser.parseDoubleSafe(arr[0]) * i;
					// 总金额和积分
					sbuffer.append("人民币：");
					sbuffer.append("\u00a5");
					sbuffer.append(CommonUtils.formatPrice(total_price));
					sbuffer.append("\r\n");
					sbuffer.append("积分：");
					sbuffer.append((long) DoubleParser.parseDoubleSafe(arr[1]) * i);
					integral_type = 2;
					// 积分不足
					long product_num = (long) (DoubleParser.parseDoubleSafe(arr[1]) * i);
					if (integral_num< product_num) {
						buyBtn.setEnabled(false);
						addButton.setEnabled(false);
						buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
						buyBtn.setText("积分不足");
					}
				} else if (lottery_price.getCheckedRadioButtonId() == R.id.lottery_price3){
					// Cash only: the tag is the unit price, so "50" with quantity 2 gives 100.00
					// with no points check.
					total_price = DoubleParser.parseDoubleSafe((String) lottery_price3.getTag()) * i;
					// 总金额
					sbuffer.append("人民币：");
					sbuffer.append(CommonUtils.formatPrice(total_price));
					sbuffer.append("元");
					integral_type = 3;
				}
				// If no option is checked the text is empty and integral_type keeps its previous
				// value.
				total_priceTv.setText(sbuffer.toString());
	}

	/**
	 * 处理规格选择
	 * 
	 * @param activity
	 * @param SkuNameEntitylist
	 * @param SkuType  属性名称
	 */
	private void addsku(final Activity activity, final ArrayList<SkuNameEntity> SkuNameEntitylist,
			String SkuType,final int index,final JSONObject priceObject) {
		try {
			// Inflates one attribute row; rows are added in index order, so addskull's child at i
			// belongs to selects[i] and skuNameEntityList2 key i.
			View view = View.inflate(activity,R.layout.new_goodsbuy_item, null);
			TextView standard = (TextView) view.findViewById(R.id.new_goodsbuy_item_standard);
			final FlowRadioGroup flowRadioGroup = (FlowRadioGroup) view.findViewById(R.id.new_goodsbuy_item_flowRadioGroup);

			// The attribute name is kept on the group so setSalesService can read it back.
			flowRadioGroup.setTag(SkuType);
			for (int i = 0; i < SkuNameEntitylist.size(); i++) {
				SkuNameEntity skuNameEntity = SkuNameEntitylist.get(i);
				RadioButton rb = (RadioButton) getLayoutInflater().inflate(R.layout.new_goodsbuy_item_item, null);
				// Ids start at 1 so that checkedId - 1 indexes the value list and the ids match
				// the 1-based digits in the price keys.
				rb.setId(i + 1);
				rb.setText(skuNameEntity.getSkuName());
				flowRadioGroup.addView(rb);
			}
			flowRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Runs before this row's value is stored, and it reads the checked buttons
					// straight from the views, so it sees the new choice.
					setSalesService();
					// 设置为可点击
					buyBtn.setEnabled(true);
					addButton.setEnabled(true);
					reduceBtn.setEnabled(true);
					buyBtn.setTextColor(getResources().getColor(R.color.white));
					buyBtn.setText(getResources().getString(R.string.pickshopping_sure));
					// Rebuilds the price key from every row's current choice, e.g. choosing the
					// second value in row 0 while row 1 holds "1" gives "21".
					selects[index] = String.valueOf(checkedId);
					StringBuffer sbuffer = new StringBuffer();
					for (int i=0;i< selects.length;i++) {
						sbuffer.append(selects[i]);
					}
					// 将选择结果存放
					SkuNameEntity skuNameEntity = SkuNameEntitylist.get(checkedId - 1);
					// 存放选择的规格
					skuNameEntityList2.put(index, skuNameEntity);
					if (priceObject.has(sbuffer.toString())) {
						try {
							unit_priceTv.setText(priceObject.get(sbuffer.toString()).toString());
							String s = unit_priceTv.getText().toString();
							String s1 = new String(s);
							// The price value is split into four fields: [0] cash-only price, [1]
							// cash part of the mixed price, [2] points-only price, [3] points part
							// of the mixed price. E.g. "50;20;300;100" gives ¥50 direct, 100
							// points + 20 yuan, and 300 points.
							String[] arr = s1.split(";");
							// The index checks pick fields 0 to 3 in turn, so each label and tag
							// is set from its fields at least once.
							for(int i=0;i< s1.length();i++) {
								if (i==2) {
									lottery_price1.setText("积分直兑："+ (long) DoubleParser.parseDoubleSafe(arr[2])+"积分");
									lottery_price1.setTag(arr[2]);
								}
								if (i==1||i==3) {
									lottery_price2.setText("换购："+ (long) DoubleParser.parseDoubleSafe(arr[3])+"积分+"+ arr[1]+"元");
									lottery_price2.setTag(arr[1]+","+arr[3]);
								}
								if (i==0) {
									lottery_price3.setText("直购价：\u00a5"+ arr[0]);
									lottery_price3.setTag(arr[0]);
								}
							}
							// Reprices right away with the new tags and the current quantity.
							showTotal_price(goodsNum);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// A combination missing from the table blocks buying until another choice
						// finds a key.
						buyBtn.setEnabled(false);
						buyBtn.setTextColor(getResources().getColor(
								R.color.order_item_textSize));
						buyBtn.setText("暂无该产品规格");
					}
					/**
					 * 提示语视实际情况而定
					 */
					String s = skuNameEntity.getSkuName();
					if(s.contains("平台自营")){
						hint_tv.setText(R.string.score_goods_buy_sellpolicy_self_support_hint);
					}
					if(s.contains("第三方")){
						hint_tv.setText(R.string.score_goods_buy_sellpolicy_self_support_hint);
					}
				}
			});
			standard.setText(SkuType + "：");
			addskull.addView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * @Description: 服务政策
	 */
	 private void setSalesService(){
		 // Collects the attribute name and chosen value text of each checked row; getChildAt(id -
		 // 1) relies on the ids being assigned from 1.
		 List<String> specs = new ArrayList<String> ();
		 List<String> specs_vals = new ArrayList<String> ();
		// 服务政策
		 for (int i = 0; i < addskull.getChildCount(); i++) {
			 FlowRadioGroup group = (FlowRadioGroup) addskull.getChildAt(i).findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
			 if(group.getCheckedRadioButtonId()>0){
				 specs.add(group.getTag().toString()); //spec 
				 specs_vals.add(((RadioButton)group.getChildAt(group.getCheckedRadioButtonId()-1)).getText().toString());
			 }
		 }
		 // Does nothing until every row has a choice, so the defaults applied row by row only
		 // match a variant once the last row is checked.
		 if(specs.size()<addskull.getChildCount()) return;
		 // A variant matches unless some position has the same attribute name but a different
		 // value; the first match fills the service text and the copied fields, and the scan stops
		 // at a variant with no spec list. With no match the fields keep their previous values.
		 for (int i = 0; i < Productslist.size(); i++) {
			 ProductsSkuDetailEntity entity = Productslist.get(i);
			if(entity.spec_list==null||entity.spec_list.size()==0) break;
			 boolean result = true;
			 for (int j = 0; j < entity.spec_list.size(); j++) {
				 if(specs.get(j).equals(entity.spec_list.get(j).name)&&!specs_vals.get(j).equals(entity.spec_list.get(j).value)) {
					 result = false;
				 	 break;
				 }
			 }
			 if(result){
				 sellpolicy_ll.setVisibility(View.VISIBLE);
				 sellPolicy.setText(entity.sales_service);
				 postage_amount = entity.postage_amount;
				 free_amount = entity.free_amount;
				 postage_desc =  entity.postage_desc;
				 vendor_name =  entity.vendor_name;
				 vendor_logo =  entity.vendor_logo;
				 zmoney = entity.zmoney;//赠现
				 zmoney_integral= entity.zmoney_integral;
				 // 积分
				 zintegral = entity.zintegral;//积分换购积分
				 zintegral_money = entity.zintegral_money;//积分换购现金
				 return;
			 }
		 } 
	}


	/**
	 * 过滤规格,已选规格
	 * @param groupIndex
	 * @param price
	 */
	private void validateExists(int groupIndex, JSONObject price) {
		// For each button in each row except groupIndex, this works out the choices that would
		// hold if that button were picked, then enables it only if some price key agrees at every
		// position that has a choice. A position with no choice (-1) is skipped; e.g. [2, -1] is
		// valid against key "21". Each position is compared to one character of the key.
		int[] groups = new int[addskull.getChildCount()];
		for (int i = 0; i < addskull.getChildCount(); i++) {
				if (i == groupIndex) {
					continue;
				}
				FlowRadioGroup group = (FlowRadioGroup) addskull.getChildAt(i)
						.findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
				for (int j = 0; j < group.getChildCount(); j++) {
					RadioButton rb = (RadioButton) group.getChildAt(j);
					int[] selects = getCheckedRadioButtonIds(
							i, rb.getId(), groups);
					Iterator<String> keysr = price.keys();
					boolean valid = false;
					while (keysr.hasNext()) {
						String key = keysr.next();
						valid = true;
						for (int k = 0; k < selects.length; k++) {
							if (selects[k]!=-1
									&&!String.valueOf(selects[k]).equals(
											key.substring(k, k + 1))) {
								valid = false;
								break;
							}
						}
						if (valid) {
							break;
						}
					}
					Logger.info(tag, GsonUtils.toJson2(selects)+"/"+valid);
					rb.setEnabled(valid);
				}
		}
	}

	/**
	 * Fills the given array in place and returns it: the index slot gets checkId and every other
	 * slot gets that row's checked id, or -1 when nothing is checked. Callers reuse one array, so
	 * each call overwrites it.
	 */
	private int[] getCheckedRadioButtonIds(int index, int checkId,int[] groups) {
		groups[index] = checkId;
		for (int i = 0; i < addskull.getChildCount(); i++) {
				if (i == index) {
					continue;
				}
				FlowRadioGroup group = (FlowRadioGroup) addskull.getChildAt(i)
						.findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
				groups[i] = group.getCheckedRadioButtonId();
		}
		return groups;
	}

	/**
	 * 解析数据
	 * @param data
	 */
	private void getDataTask(String data) {
		// A null result, from no network or a failed request, only closes the loading dialog.
		if (data != null) {
				try {
					LoadingDialogUtil.dismiss();
					buyBtn.setEnabled(true);
					addButton.setEnabled(true);
					reduceBtn.setEnabled(true);
					JSONObject rootJO = new JSONObject(data);
					// A missing "Message" throws here and is caught by the outer catch; any
					// message other than "成功" is shown as a toast and parsing stops.
					String msg = rootJO.getString("Message");
					if (rootJO.has("Message")
							&& rootJO.getString("Message").equals("成功")) {

					} else if (rootJO.has("Message")
							&& rootJO.getString("Message").equals("数据错误")) {
						showToast(msg);
						return;
					} else {
						showToast(msg);
						return;
					}
					JSONObject item = rootJO.getJSONObject("Data");
					GoodsEntity brand = null;
					JSONObject good = item.getJSONObject("good");
					// If the goods fields fail to parse, parsing goes on with goodid, img and name
					// left as they were.
					try {
						brand = new GoodsEntity();
						goodid = good.getString("goodid");
						brand.setGoods_id(good.getString("goodid"));
						brand.setGoods_no(good.getString("goods_no"));
						img = good.getString("img");
						brand.setImgUrl(good.getString("img"));
						name = good.getString("name");
						brand.setName(good.getString("name"));
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					String s = null;
					// "show" is a JSON string rather than an object, so it is parsed here for the
					// price table and again below into ShowEntity. If it is missing, priceObject
					// stays null and the later key lookup throws into the outer catch.
					try {
						s = item.getString("show");
						JSONObject show = new JSONObject(s);
						priceObject = show.getJSONObject("price");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					JSONArray pArr = item.getJSONArray("products");
					// Shows a min~max range when variants exist, otherwise just the minimum.
					if (null != pArr && pArr.length() != 0) {
						unit_priceTv.setText(item.getInt("min_cost_price")+"~"+item.getInt("max_cost_price"));
					} else {
						unit_priceTv.setText(String.valueOf(item.getInt("min_cost_price")));
					}
					Productslist = new ArrayList<ProductsSkuDetailEntity>();
					// A variant missing any required field is dropped by the inner catch, and the
					// rest still load.
					for (int i = 0; i < pArr.length(); i++) {
						JSONObject good1 = new JSONObject(pArr.get(i).toString());
						try {
							ProductsSkuDetailEntity products = new ProductsSkuDetailEntity();
							products.setCost_price(good1.getString("cost_price"));
							products.setMarket_price(good1.getString("market_price"));
							products.setProductid(good1.getString("id"));
							products.setProducts_no(good1.getString("products_no"));
							products.setSell_price(good1.getString("sell_price"));
							products.setVendor_id(good1.getString("vendor_id"));
							products.setStore_nums(good1.getString("store_nums"));
							if(good1.has("xgnum")){
							products.setXgnum(good1.getString("xgnum"));}
							// 服务政策
							products.sales_service = good1.getString("sales_service");
							products.postage_amount = good1.getDouble("postage_amount");
							products.free_amount =  good1.getDouble("free_amount");
							products.postage_desc =  good1.getString("postage_desc");
							products.vendor_name =  good1.getString("vendor_name");
							products.vendor_logo =  good1.getString("vendor_logo");
							products.zmoney = good1.getDouble("zmoney");//赠现
							products.zmoney_integral= good1.getDouble("zmoney_integral");
							// 积分
							products.zintegral = good1.getInt("zintegral");//积分换购积分
							products.zintegral_money = good1.getInt("zintegral_money");//积分换购现金
							// spec_array is read twice: Gson gives the name/value list that
							// setSalesService matches against, and the JSONArray gives the value
							// list whose toString the buy button compares.
							String specObj = good1.getString("spec_array");
							products.spec_list =  GsonUtils.fromJson2(specObj, new TypeToken<List<SkuTypeEntity>>(){}.getType());
							JSONArray speArr = new JSONArray(specObj);
							ArrayList<SkuNameEntity> Specificationslist = new ArrayList<SkuNameEntity>();
							for (int j = 0; j < speArr.length(); j++) {
								JSONObject spe = new JSONObject(speArr.get(j).toString());
								try {
									SkuNameEntity sku = new SkuNameEntity();
									sku.setSkuName(spe.getString("value"));
									Specificationslist.add(sku);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
							products.setSpec_array(Specificationslist.toString());
							products.setStore_nums(good1.getString("store_nums"));
							Productslist.add(products); 
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					// 获取用户的积分
					integral_num = item.getLong("integral_num");
					my_score_tv.setText(integral_num+"");
					// 展示属性列表
					ShowEntity show = GsonUtils.fromJson3(s, ShowEntity.class);
					// Every entry is pre-filled with "1", so the first default check below already
					// looks up the full default key, e.g. "11".
					selects = new String[show.spec.size()];
					for (int i = 0; i < show.spec.size(); i++) {
						selects[i] = "1";
						ShowEntity.SpecEntity showentity = show.spec.get(i);
						String SkuType = showentity.name;
						ArrayList<SkuNameEntity> Skulist = new ArrayList<SkuNameEntity>();
						for (int j = 0; j < showentity.value.size(); j++) {
							try {
								SkuNameEntity sku2 = new SkuNameEntity();
								sku2.setSkuName(showentity.value.get(j));
								Skulist.add(sku2);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
						// Each attribute gets one row, added in spec order, with its index and the
						// shared price table.
						addsku(this, Skulist, SkuType,i,priceObject);
					}
					// 默认選中
					StringBuffer sbuffer =  new StringBuffer();
					// Checking the first button in each row fires that row's choice listener,
					// which stores the choice, sets the payment tags and calls setSalesService.
					for (int i = 0; i < show.spec.size(); i++) {
						FlowRadioGroup group = (FlowRadioGroup)addskull.getChildAt(i).findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
						group.check(group.getChildAt(0).getId());
						sbuffer.append("1");
					}
					// Checks that the all-first default exists in the price table and sets the buy
					// button to match.
					if (priceObject.has(sbuffer.toString())) {
						// 设置为可点击
						buyBtn.setEnabled(true);
						buyBtn.setTextColor(getResources().getColor(R.color.white));
						buyBtn.setText(getResources().getString(R.string.pickshopping_sure));
					} else {
						buyBtn.setEnabled(false);
						buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
						buyBtn.setText("暂无该产品规格");
					}
					// Defaults to points-only; the payment group's listener then computes the
					// first total.
					lottery_price1.setChecked(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
		} else {
			LoadingDialogUtil.dismiss();
		}
	}

	/**
	 * 获取规格属性
	 */
	public class SpecRequestTask extends
					AsyncTask<Integer, Void, String> {
				@Override
				protected String doInBackground(Integer... params) {
					// Returns null when there is no network or the request throws, and getDataTask
					// only closes the loading dialog for a null result.
					String retval = null;
					try {
						boolean wifi = AppUtils.isWifiConnected();
						boolean networkConnected = AppUtils.isNetworkConnected();
						if (wifi || networkConnected) {
							// Asks the goods web service for the item's spec data, sending the
							// goods id and the user's seller id.
							JSONObject data = new JSONObject();
							data.put("goodAction", "get_integralgoods_spec");
							data.put("goodid", shopGoodsEntry.good_id);
							data.put("seller_id", userEntity.getSeller_id());
							retval = SoapClient.requestSoap(data.toString(),ApiConstants.getMainShowGoodsMethod,
									ApiConstants.goodsWebServiceUrl);
						} else {
							showToast("亲，没网络哦");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					return retval;
				}

				@Override
				protected void onPostExecute(String result) {
					// onPostExecute runs on the main thread, so getDataTask can update views
					// directly.
					deliverResult(result);
				}

				protected void deliverResult(String result) {
					getDataTask(result);
				}
			}

	@Override
	public void onClick(View v) {
		// Only the back button has a case; the title area also calls here but does nothing.
		switch (v.getId()) {
		case R.id.actionbar_back:
			this.finish();
			break;
		}

	}

}
