/*
 * Shows the user's shopping cart as one block per inner array of the server's cart data, lets the
 * user change or delete items, and saves quantities when the user leaves. onCreate registers a
 * broadcast receiver and starts LoadCartTask; its result goes to getRequestData, which builds
 * GoodsTrolleyEntity lists and inflates each block into addlinearLayout through addGoodsView.
 * Adapter callbacks reach onCountChange, which recomputes totals, and delete, which confirms and
 * runs DeleteCartTask. Its result first passes through selectCartItem, which sets the shared
 * fields Viewindex and goodsTrolleyEntity that getUndercarriageTask then reads. The back button
 * gathers every item into changeNumList for UpdateCartTask, and a successful reply broadcasts the
 * remaining count and finishes the screen.
 */
package com.elvelin.framework.pickshopping.ui;

import android.annotation.SuppressLint;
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.util.LoadingDialogUtil;
import com.elvelin.framework.pickshopping.adapter.GoodsTrolleyAdapter;
import com.elvelin.framework.pickshopping.adapter.GoodsTrolleyAdapter.onCountChangeListener;
import com.elvelin.framework.pickshopping.adapter.GoodsTrolleyAdapter.onGoodsTrolleyOperationListener;
import com.elvelin.framework.pickshopping.entity.GoodsTrolleyEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.pickshopping.util.DateUtil;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.ListViewMeasurer;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.widget.FixedListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 * 
 */
public class ShoppingtrolleyActivity extends SuperActivity implements OnClickListener, onCountChangeListener,
		onGoodsTrolleyOperationListener {
	/**
	 * indexNum holds the quantity string of the item that the settle-button loop is checking at
	 * that moment.
	 */
	String indexNum, is_xg;
	/**
	 * Set by getCurrentBuyNumTask, and 0 when the reply's Data is empty; addGoodsView reads each
	 * entity's own current buy number, not this field.
	 */
	int currentBuyNum;
	/**
	 * Index of the block in addlinearLayout that the pending delete belongs to; delete() and
	 * selectCartItem() write it, and getUndercarriageTask reads it.
	 */
	int Viewindex;
	/**
	 * Index, within a block's list, of the item the settle loop visited last; the delete dialogs
	 * pass it along with the block index.
	 */
	int delposition;
	LinearLayout addlinearLayout;// 购物车项的容器
	/**
	 * getUndercarriageTask removes this entity from the list of block Viewindex once the server
	 * confirms the delete.
	 */
	GoodsTrolleyEntity goodsTrolleyEntity;// 待删除的商品
	/**
	 * Rebuilt on each back-button press and read by UpdateCartTask on its background thread.
	 */
	ArrayList<GoodsTrolleyEntity> changeNumList;
	/**
	 * Once this holds "istrolleytrue", getUndercarriageTask shows no removal toast, so deletes
	 * caused by a submitted order happen silently.
	 */
	String isOrderSubmitSuccess = "";// 订单提交成功之后广播收到订单提交成功改变此值
	private PtrFrameLayout mPtrFrame;
	int restrictions_num;
	/**
	 * Starts as the intent extra and is replaced on a tourist-login broadcast; every request sends
	 * its seller id.
	 */
	UserEntity userEntity;

	/**
	 * Handles two actions: a tourist login refreshes userEntity, and the order-submitted action
	 * carries the submitted items, each of which is then deleted from the cart.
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
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_ISDEL_ORDER_SUBMIT_FINISH")) {
				ArrayList<GoodsTrolleyEntity> goodsTrolleyEntities = new ArrayList<GoodsTrolleyEntity>();
				// The empty list created above is replaced at once by the serializable extra, so
				// the intent must carry that extra.
				goodsTrolleyEntities = (ArrayList<GoodsTrolleyEntity>) intent.getExtras().getSerializable("goodsTrolleyEntities");
				// An empty list leaves the flag unchanged and sends no request.
				if (goodsTrolleyEntities.size() != 0) {
					isOrderSubmitSuccess = "istrolleytrue";
					for (int i = 0; i < goodsTrolleyEntities.size(); i++) {
						GoodsTrolleyEntity goodsTrolleyEntityTemp = goodsTrolleyEntities.get(i);
						// One request per submitted item, with no loading dialog. Each result is
						// resolved separately through selectCartItem, so the blocks shrink one
						// item at a time.
						new DeleteCartTask().execute(goodsTrolleyEntityTemp.getId());
					}
				}
			}
		}
	};

	/**
	 * onPostExecute runs on the main thread only after onCreate returns, so getData can start the
	 * task before initView assigns addlinearLayout and mPtrFrame.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shopping_trolley_activity);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();

		// The custom view fills the whole action bar. Setting only DISPLAY_SHOW_CUSTOM clears the
		// other display flags, so the default title is not shown alongside it.
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(v,params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		// Back goes through onClick, which saves quantities before leaving instead of finishing
		// straight away.
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		TextView titleTV = (TextView) findViewById(R.id.actionbar_title);
		titleTV.setText(R.string.shopping_trolley);

		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastActions.touristLoginAction);
		filter.addAction("com.selberix.b2bapp.ACTION_ISDEL_ORDER_SUBMIT_FINISH");
		// Registered before loading so an order-submitted broadcast is not missed; onDestroy
		// unregisters it.
		this.registerReceiver(receiver, filter);

		getData();// 加载购物车数据

		initView();

	}

	@Override
	public void onDestroy() {
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, so the call is wrapped.
			unregisterReceiver(receiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * 加载购物车数据
	 */
	private void getData() {
		// The launching intent must carry extras holding a UserEntity; LoadCartTask reads its
		// seller id on the background thread.
		userEntity = (UserEntity) getIntent().getExtras().getSerializable("UserEntity");
		try {
			new LoadCartTask().execute();
			// getRequestData dismisses this dialog on every path, including after it catches an
			// exception.
			LoadingDialogUtil.show(ShoppingtrolleyActivity.this, "正在加载，请稍候...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		addlinearLayout = (LinearLayout) findViewById(R.id.shopping_trolley_activity_addll);
		mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
		// Pulling down clears every block and reloads the whole cart.
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// getRequestData clears again on success; clearing here also empties the screen
				// while the reload runs.
				addlinearLayout.removeAllViews();
				new LoadCartTask().execute();
				LoadingDialogUtil.show(ShoppingtrolleyActivity.this, "正在加载，请稍候...");
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Refresh starts only when the content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());
	}

	/**
	 * On back, if the only child has no list view it is the empty-cart view: a count of 0 is
	 * broadcast and the screen closes without a request. In every other case the items of all
	 * blocks are sent, and the screen closes only when the update reply succeeds. Example: blocks
	 * with 3 and 2 items give changeNumList 5 entries. Blocks hidden after their last item was
	 * deleted have empty lists and add nothing.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionbar_back: {
			changeNumList = new ArrayList<GoodsTrolleyEntity>();
			if (addlinearLayout.getChildCount() == 1) {
				FixedListView lv = (FixedListView) addlinearLayout.getChildAt(0).findViewById(R.id.shopping_trolley_activity_listView);
				if (lv == null) {
					Intent broadcastIntent = new Intent("com.selberix.b2bapp.ACTION_BUYNUM");
					broadcastIntent.putExtra("num", 0);
					sendBroadcast(broadcastIntent);
					finish();
				} else {
					GoodsTrolleyAdapter adapter = (GoodsTrolleyAdapter) lv.getAdapter();
					changeNumList.addAll(adapter.getList());
					new UpdateCartTask().execute();
				}
			} else {
				for (int i = 0; i < addlinearLayout.getChildCount(); i++) {
					FixedListView lv = (FixedListView) addlinearLayout.getChildAt(i).findViewById(R.id.shopping_trolley_activity_listView);
					if (lv != null) {
						GoodsTrolleyAdapter adapter = (GoodsTrolleyAdapter) lv.getAdapter();
						changeNumList.addAll(adapter.getList());
					}
				}
				// With no children at all, the loop adds nothing and an empty car array is sent.
				new UpdateCartTask().execute();
			}
		}
			break;
		default:
			break;
		}
	}

	/** 处理购物车请求返回的数据 */
	private void getRequestData(String result) {
		try {
			// Closing the refresh header first means it closes even when parsing fails.
			mPtrFrame.refreshComplete();
			JSONObject object = new JSONObject(result);
			if (object.has("Message") && object.getString("Message").equals("成功")) {
				String Data = object.getString("Data");
				addlinearLayout.removeAllViews();
				// TextUtils.isEmpty covers null and empty text; "null" is what getString returns
				// for a JSON null.
				if (TextUtils.isEmpty(Data) || "".equals(Data) || "null".equals(Data)) {
					LoadingDialogUtil.dismiss();
					addNoGoodsView(0);
					return;
				} else {
					JSONArray jsonarrMaster = new JSONArray(Data);// 外层

					for (int i = 0; i < jsonarrMaster.length(); i++) {
						ArrayList<GoodsTrolleyEntity> goodsTrolleyEntities = new ArrayList<GoodsTrolleyEntity>();
						JSONArray jsonarrSlaver = jsonarrMaster.getJSONArray(i);

						for (int j = 0; j < jsonarrSlaver.length(); j++) {
							JSONObject goodsObject = jsonarrSlaver.getJSONObject(j);
							GoodsTrolleyEntity entity = new GoodsTrolleyEntity();
							entity.setId(goodsObject.getString("Id"));// 主键
							entity.setUserid(goodsObject.getString("userid"));// 用户ID
							entity.setUsertype(goodsObject.getString("usertype"));// 用户类型
							entity.setGoods_id(goodsObject.getString("goods_id"));// 商品ID
							entity.setProducts_id(goodsObject.getString("products_id"));// 货品ID
							entity.setNumber(goodsObject.getString("number"));// 数量
							entity.setProducts_no(goodsObject.getString("products_no"));// 货品货号
							entity.setMarket_price(goodsObject.getString("market_price"));// 市场价格
							entity.setSell_price(goodsObject.getString("sell_price"));// 销售价格
							entity.setCost_price(goodsObject.getString("cost_price"));// 价格
							entity.setStore_nums(goodsObject.getString("store_nums"));// 库存
							entity.setProducts_name(goodsObject.getString("name"));// 名字
							entity.setImgUrl(goodsObject.getString("img"));// 图片URL
							entity.setVendor_id(goodsObject.getString("vendor_id"));
							entity.setLogo(goodsObject.getString("logo"));
							entity.setNick_name(goodsObject.getString("nick_name"));
							entity.setZis_special_price(goodsObject.getString("zis_special_price"));
							// Begin and end dates are parsed only for special-price types 1 and 2,
							// which are the only types the settle checks compare against the
							// current time.
							if (goodsObject.getString("zis_special_price").equals("1")
									|| goodsObject.getString("zis_special_price").equals("2")) {
								entity.setZbegin_date(DateUtil.formatJsonDate(goodsObject.getString("zbegin_date")));
								entity.setZend_date(DateUtil.formatJsonDate(goodsObject.getString("zend_date")));
							}
							// An absent is_xg becomes "0"; addGoodsView calls equals on this
							// value, so it must not be null.
							if (goodsObject.has("is_xg")) {
								String is_xg = goodsObject.getString("is_xg");
								entity.setIs_xg(is_xg);// 疯抢
								if (is_xg.equals("1")) {
									entity.setXg_begindate(DateUtil.formatJsonDate(goodsObject.getString("xg_begindate")));
									entity.setXg_enddate(DateUtil.formatJsonDate(goodsObject.getString("xg_enddate")));
									entity.setXg_num(goodsObject.getString("xgnum"));

									// With a current buy number of "0", the allowed quantity for a
									// limited item is its full xg number.
									entity.setCurrentBuyNum("0");// 默认为零
								}
							} else {
								entity.setIs_xg("0");
							}
							// spec_array is a JSON array string; its values are joined with ";"
							// and no trailing separator. Example: [{"value":"Red"},{"value":"XL"}]
							// gives "Red;XL".
							String spec_array = goodsObject.getString("spec_array");
							StringBuffer sb = new StringBuffer();
							JSONArray spec_array_json = new JSONArray(spec_array);
							for (int z = 0; z < spec_array_json.length(); z++) {
								JSONObject spec_array_jsonTemp = spec_array_json.getJSONObject(z);
								sb.append(spec_array_jsonTemp.getString("value"));// 规格
								if ((spec_array_json.length() - 1) != z) {
									sb.append(";");// 分号
								}
							}
							entity.setSpec_array(sb.toString());
							goodsTrolleyEntities.add(entity);
						}
						// The views were removed above, so each block is inserted at an index that
						// matches its outer-array position.
						addGoodsView(goodsTrolleyEntities, i);
					}
				}
			} else if (object.has("Message") && object.getString("Message").equals("数据错误")) {
				LoadingDialogUtil.dismiss();
				this.showToast(object.getString("Message"));
				return;
			} else {
				LoadingDialogUtil.dismiss();
				this.showToast(object.getString("Message"));
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LoadingDialogUtil.dismiss();
	}

	// 本自定义ListView添加购物车项目的listLinster 增值价格重新赋值
	@Override
	public void onCountChange(int position) {

		View currentObj = addlinearLayout.getChildAt(position);
		Button settle_accountsBtn = (Button) currentObj.findViewById(R.id.shopping_trolley_activity_settle_accountsBtn);// 结算按钮
		TextView priceTextView = (TextView) currentObj.findViewById(R.id.shopping_trolley_activity_ordertotalMoney);// 计算之后的价格
		settle_accountsBtn.setEnabled(true);

		FixedListView lv = (FixedListView) currentObj.findViewById(R.id.shopping_trolley_activity_listView);
		GoodsTrolleyAdapter adapter = (GoodsTrolleyAdapter) lv.getAdapter();

		double money = 0;// 总商品金额
		int buyNum = 0;// 商品数量

		boolean isChange = false;
		for (int j = 0; j < adapter.getList().size(); j++) {
			GoodsTrolleyEntity goodsTrolleyEntity = adapter.getList().get(j);
			// getNumber must be an integer string, or parseInt throws.
			int number = Integer.parseInt(goodsTrolleyEntity.getNumber());
			buyNum = buyNum + number;
			double itemPrice = DoubleParser.parseDoubleSafe(goodsTrolleyEntity.getCost_price());// 每个商品这个的价格
			int itemNumber = Integer.parseInt(goodsTrolleyEntity.getNumber());// 每个商品这个的数量
			money = money + itemPrice * itemNumber;
			if (number <= 0) {
				isChange = true;
			}
		}
		priceTextView.setText(CommonUtils.formatPrice(money));
		settle_accountsBtn.setText("去结算" + "(" + buyNum + ")");
		if (isChange) {
			settle_accountsBtn.setEnabled(false);
		}
	}

	/** 处理删除请求返回的数据 商品下架 删除购物车 */
	@SuppressLint("NewApi")
	private void getUndercarriageTask(String result) {
		try {
			// Dismisses the dialog that delete() showed before the reply is parsed.
			LoadingDialogUtil.dismiss();
			JSONObject object = new JSONObject(result);
			if (object.has("Message") && object.getString("Message").equals("成功")) {
				String Data = object.getString("Data");
				// The String.isEmpty call is why the method is marked NewApi.
				if ("0".equals(Data) || "null".equals(Data) || "".equals(Data) || Data.isEmpty()) {
					addlinearLayout.removeAllViews();
					addNoGoodsView(0);
					addlinearLayout.invalidate();
				} else {
					View currentObj = addlinearLayout.getChildAt(Viewindex);
					FixedListView lv = (FixedListView) currentObj.findViewById(R.id.shopping_trolley_activity_listView);
					Button settle_accountsBtn = (Button) currentObj.findViewById(R.id.shopping_trolley_activity_settle_accountsBtn);// 结算按钮
					TextView priceTextView = (TextView) currentObj.findViewById(R.id.shopping_trolley_activity_ordertotalMoney);// 计算之后的价格
					
					GoodsTrolleyAdapter adapter = (GoodsTrolleyAdapter) lv.getAdapter();
					// 移除商品
					adapter.getList().remove(goodsTrolleyEntity);
					// 如果商品已经为空
					if (adapter.getList().size() == 0) {
						// The emptied block is hidden rather than removed, so later blocks keep
						// the child indexes their adapters and settle listeners use.
						currentObj.setVisibility(View.GONE); // 隐藏自己
						addlinearLayout.invalidate();
					} else {
						// Totals are rebuilt from the remaining items of this block only.
						double money = 0;// 总商品金额
						int buyNum = 0;// 商品数量
						for (int j = 0; j < adapter.getList().size(); j++) {
							GoodsTrolleyEntity goodsTrolleyEntity = adapter.getList().get(j);
							int number = Integer.parseInt(goodsTrolleyEntity.getNumber());
							buyNum = buyNum + number;
							double itemPrice = DoubleParser.parseDoubleSafe(goodsTrolleyEntity.getCost_price());// 每个商品这个的价格
							int itemNumber = Integer.parseInt(goodsTrolleyEntity.getNumber());// 每个商品这个的数量
							money = money + itemPrice * itemNumber;
						}
						settle_accountsBtn.setText("去结算" + "(" + buyNum + ")");
						priceTextView.setText(CommonUtils.formatPrice(money));
						adapter.notifyDataSetChanged();
						addlinearLayout.invalidate();
						// 刷新商品数量
						Intent broadcastIntent = new Intent("com.selberix.b2bapp.ACTION_BUYNUM");
						// The broadcast count is the quantity total of this block alone.
						broadcastIntent.putExtra("num", buyNum);
						sendBroadcast(broadcastIntent);
						// Deletes started by the order-submitted broadcast stay silent.
						if (!isOrderSubmitSuccess.equals("istrolleytrue")) {
							showToast("移除购物车成功");
						}
					}
				}
			} else if (object.has("Message") && object.getString("Message").equals("数据错误")) {
				// This branch and the next behave the same: they show the server's message.
				this.showToast(object.getString("Message"));
				return;
			} else {
				this.showToast(object.getString("Message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 按购物车主键找到对应的商品及其所在的项 */
	private void selectCartItem(String id) {
		for (int i = 0; i < addlinearLayout.getChildCount(); i++) {
			FixedListView lv = (FixedListView) addlinearLayout.getChildAt(i).findViewById(R.id.shopping_trolley_activity_listView);
			if (lv == null) {
				continue;
			}
			GoodsTrolleyAdapter adapter = (GoodsTrolleyAdapter) lv.getAdapter();
			for (int j = 0; j < adapter.getList().size(); j++) {
				GoodsTrolleyEntity entity = adapter.getList().get(j);
				if (entity.getId().equals(id)) {
					Viewindex = i;
					goodsTrolleyEntity = entity;
					return;
				}
			}
		}
	}

	/** GoodsTrolleyAdapter中 本自定义ListView添加购物车项目的listLinster 点击删除希望之后触发的事件 */
	@Override
	public void delete(int tabPositon, int position) {
		View currentObj = addlinearLayout.getChildAt(tabPositon);
		Viewindex = tabPositon;
		FixedListView lv = (FixedListView) currentObj.findViewById(R.id.shopping_trolley_activity_listView);
		GoodsTrolleyAdapter adapter = (GoodsTrolleyAdapter) lv.getAdapter();
		goodsTrolleyEntity = adapter.getList().get(position);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// goodsTrolleyEntity is read when the button is pressed, so it deletes whatever
				// the field holds at that moment.
				new DeleteCartTask().execute(goodsTrolleyEntity.getId());
				LoadingDialogUtil.show(ShoppingtrolleyActivity.this, "正在删除,请稍候...");
			}
		};
		new AlertDialog.Builder(ShoppingtrolleyActivity.this).setTitle("亲，您确定删除吗").setPositiveButton("确定", listener)
				.setNegativeButton("取消", null).show();
	}

	/** 动态加载 没有商品的View */
	@SuppressLint("InflateParams")
	private void addNoGoodsView(int position) {
		View goodsView = LayoutInflater.from(ShoppingtrolleyActivity.this).inflate(R.layout.new_shopping_trolley_activity_no_goods, null);
		Button shop_activity_no_goods = (Button) goodsView.findViewById(R.id.shopping_trolley_activity_no_goods);
		shop_activity_no_goods.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShoppingtrolleyActivity.this, TabActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("UserEntity", userEntity);
				startActivity(intent);
			}
		});
		addlinearLayout.addView(goodsView, position);
	}

	/**
	 * 动态加载购物车信息项
	 * @param existgoodsTrolleyEntityList
	 * @param position
	 */
	@SuppressLint("InflateParams")
	private void addGoodsView(ArrayList<GoodsTrolleyEntity> existgoodsTrolleyEntityList, int position) {
		boolean shop_trolley_numisOverStore = false;// 商品数量是否超过库存
		final int fposition = position;
		View goodsView = LayoutInflater.from(ShoppingtrolleyActivity.this).inflate(R.layout.shopping_trolley_activity_item, null);
		SimpleDraweeView shop_trolley_activity_item_shopName_image = (SimpleDraweeView) goodsView.findViewById(R.id.shopping_trolley_activity_item_shopName_image);
		TextView shop_trolley_activity_item_shopName_name = (TextView) goodsView.findViewById(R.id.shopping_trolley_activity_item_shopName_name);
		LinearLayout shop_trolley_activity_item_shopName_official_website = (LinearLayout) goodsView.findViewById(R.id.shopping_trolley_activity_item_shopName_official_website);
		final Button shopping_trolley_activity_settle_accountsBtn = (Button) goodsView.findViewById(R.id.shopping_trolley_activity_settle_accountsBtn);// 结算按钮
		final TextView shopping_trolley_activity_ordertotalMoney = (TextView) goodsView.findViewById(
				R.id.shopping_trolley_activity_ordertotalMoney);// TextView控件
		String price_text = ((TextView) goodsView.findViewById(R.id.shopping_trolley_activity_ordertotalMoneyTv)).getText().toString();
		if(!TextUtils.isEmpty(price_text)){
			SpannableString ss = new SpannableString(price_text);
			// Only the last character of the label is colored gray_red.
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_red)), price_text.length()-1, price_text.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			((TextView) goodsView.findViewById(R.id.shopping_trolley_activity_ordertotalMoneyTv)).setText(ss);
		}
		ImageLoader2.loadImage(shop_trolley_activity_item_shopName_image, existgoodsTrolleyEntityList.get(0).getLogo(), 50, 50, true);

		shop_trolley_activity_item_shopName_name.setText(existgoodsTrolleyEntityList.get(0).getNick_name());
		if ("1".equals(existgoodsTrolleyEntityList.get(0).getVendor_id())) {
			shop_trolley_activity_item_shopName_official_website.setVisibility(View.VISIBLE);
		} else {
			shop_trolley_activity_item_shopName_official_website.setVisibility(View.GONE);
		}
		FixedListView shop_trolley_activity_listView = (FixedListView) goodsView.findViewById(R.id.shopping_trolley_activity_listView);
		new ListViewMeasurer().setListViewHeightBasedOnChildren(shop_trolley_activity_listView);

		// fposition is also captured by the delete dialogs below as the block index.
		final GoodsTrolleyAdapter adapter = new GoodsTrolleyAdapter(ShoppingtrolleyActivity.this, fposition);
		adapter.setOnCountChangeListener(ShoppingtrolleyActivity.this);// 数量告诉
		adapter.setGoodsTrolleyOperationListener(ShoppingtrolleyActivity.this);// 删除
		shop_trolley_activity_listView.setAdapter(adapter);
		// Items are added after setAdapter; notifyDataSetChanged below makes the list show them.
		adapter.getList().addAll(existgoodsTrolleyEntityList);
		double money = 0;// 总商品金额
		int buyNum = 0;// 商品数量
		for (int i = 0; i < adapter.getList().size(); i++) {
			GoodsTrolleyEntity goodsTrolleyEntity = adapter.getList().get(i);
			double itemPrice = DoubleParser.parseDoubleSafe(goodsTrolleyEntity.getCost_price());// 每个商品这个的价格
			int itemNumber = Integer.parseInt(goodsTrolleyEntity.getNumber());// 每个商品这个的数量
			money = money + itemPrice * itemNumber;
			buyNum = buyNum + itemNumber;

			// The allowed quantity is the stock for ordinary items, for limited items whose end
			// time has passed, and for limited items with an xg number of 0. Otherwise it is the
			// xg number minus the current buy number. Example: xg number 5, bought "0", quantity 6
			// gives 6 > 5, so the button is disabled.
			int can_buy_num = 0;// 可购买的数量
			if (goodsTrolleyEntity.getIs_xg().equals("0")) {
				// 如果不是秒杀商品 购买数量不能超过自身库存
				can_buy_num = Integer.parseInt(goodsTrolleyEntity.getStore_nums());
			} else {
				String begin_timeTemp = DateUtil.now();
				// Both times are compared as longs from parseDateTime.
				long end_time = DateUtil.parseDateTime(goodsTrolleyEntity.getXg_enddate());// 秒杀结束时间
				long begin_time = DateUtil.parseDateTime(begin_timeTemp);// 当前时间
				if (begin_time > end_time) {// 如果当前时间大于结束时间
					can_buy_num = Integer.parseInt(goodsTrolleyEntity.getStore_nums());
				} else {
					// 秒杀 商品 判断数量
					if (Integer.parseInt(goodsTrolleyEntity.getXg_num()) == 0) {
						can_buy_num = Integer.parseInt(goodsTrolleyEntity.getStore_nums());
					} else {
						can_buy_num = Integer.parseInt(goodsTrolleyEntity.getXg_num()) - (Integer.parseInt(goodsTrolleyEntity.getCurrentBuyNum()));
					}
				}
			}
			if (itemNumber > can_buy_num) {
				shop_trolley_numisOverStore = true;
			}
		}
		shopping_trolley_activity_ordertotalMoney.setText(CommonUtils.formatPrice(money));
		shopping_trolley_activity_settle_accountsBtn.setText("去结算" + "(" + buyNum + ")");
		adapter.notifyDataSetChanged();

		if (shop_trolley_numisOverStore) {
			shopping_trolley_activity_settle_accountsBtn.setEnabled(false);
		}

		// 结算单击事件
		shopping_trolley_activity_settle_accountsBtn.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View arg0) {
				// A test account is sent to login and nothing is submitted.
				if(TestAccountUtil.isTestUser()){
					AppUtils2.jumpToLogin(ShoppingtrolleyActivity.this);
					return;
				}
				// The block is looked up again by index at click time, so current quantities and
				// the displayed total are used, not the values from build time.
				View currentObj = addlinearLayout.getChildAt(position);
				TextView shopping_trolley_activity_ordertotalMoney = (TextView) currentObj.findViewById(R.id.shopping_trolley_activity_ordertotalMoney);// 计算之后的价格
				FixedListView shop_trolley_activity_listView = (FixedListView) currentObj.findViewById(R.id.shopping_trolley_activity_listView);
				GoodsTrolleyAdapter adapter = (GoodsTrolleyAdapter) shop_trolley_activity_listView.getAdapter();
				// The total is the formatted text on screen; it is passed on as is and parsed only
				// for the zero check.
				String totalprice = shopping_trolley_activity_ordertotalMoney.getText().toString(); 

				// Items are checked in order, and the first failure shows a dialog and stops. The
				// checks run as: empty, zero or less, out of stock (offer delete), ended special
				// price, ended promotion, over stock, over 999, then an empty or zero total. The
				// order is submitted only if every item passes.
				for (int i = 0; i < adapter.getList().size(); i++) {
					GoodsTrolleyEntity g = adapter.getList().get(i);
					indexNum = g.getNumber();
					// delposition is set before the checks, so a delete dialog uses the index of
					// the failing item; the field is read when OK is pressed.
					delposition = i;
					if (indexNum.isEmpty() || "".equals(indexNum)) {
						new AlertDialog.Builder(ShoppingtrolleyActivity.this).setMessage("商品数量不能为空").setPositiveButton("确定", null).show();
						return;
					}
					if (Integer.parseInt(indexNum) <= 0) {
						new AlertDialog.Builder(ShoppingtrolleyActivity.this).setMessage("商品数量不能为零或小于零").setPositiveButton("确定", null).show();
						return;
					}
					if (Integer.parseInt(g.getStore_nums()) == 0) {
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Goes through the adapter's listener field to delete(), which
								// asks for confirmation a second time.
								adapter.onGoodsTrolleyOperationListener.delete(fposition,delposition);
							}
						};
						new AlertDialog.Builder(ShoppingtrolleyActivity.this).setMessage(g.getProducts_name() + "该商品暂时没货,————是否删除？？？").setPositiveButton("确定", listener)
								.show();
						return;
					}

					String zobj_type = g.getZis_special_price(); // 判断是否为特价及秒杀
					// Type 1 and type 2 run the same end-date check; only the message differs.
					if (zobj_type.equals("1")) {
						String begin_timeTemp = DateUtil.now();
						long end_time = DateUtil.parseDateTime(g.getZend_date());// 活动结束时间
						long begin_time = DateUtil.parseDateTime(begin_timeTemp);// 当前时间
						if (begin_time > end_time) {// 如果当前时间大于结束时间
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									adapter.onGoodsTrolleyOperationListener.delete(fposition,delposition);
								}
							};
							new AlertDialog.Builder(ShoppingtrolleyActivity.this).setMessage(
									g.getProducts_name() + "该商品特价活动已结束,————是否删除？？？").setPositiveButton("确定", listener).show();
							return;
						}
					}
					if (zobj_type.equals("2")) {// 促销商品 时间已过
						String begin_timeTemp = DateUtil.now();
						long end_time = DateUtil.parseDateTime(g.getZend_date());// 活动结束时间
						long begin_time = DateUtil.parseDateTime(begin_timeTemp);// 当前时间
						if (begin_time > end_time) {// 如果当前时间大于结束时间
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									adapter.onGoodsTrolleyOperationListener.delete(fposition,delposition);
								}
							};
							new AlertDialog.Builder(ShoppingtrolleyActivity.this).setMessage(
									g.getProducts_name() + "该商品促销活动已结束,————是否删除？？？").setPositiveButton("确定", listener).show();
							return;
						}
					}

					if (Integer.parseInt(indexNum) > Integer.parseInt(g.getStore_nums())) {
						new AlertDialog.Builder(ShoppingtrolleyActivity.this).setMessage(g.getProducts_name() + "商品库存不足" + g.getStore_nums() + ",请重新输入")
								.setPositiveButton("确定", null).show();
						return;
					}
					// The 999 cap applies even when the stock is larger.
					if (Integer.parseInt(indexNum) > 999) {
						new AlertDialog.Builder(ShoppingtrolleyActivity.this).setMessage("您输入的数目过大，请重新输入").setPositiveButton("确定", null).show();
						return;
					}

					// The total is the same for every item, so these checks give the same result
					// on each pass.
					if (totalprice.isEmpty() || "".equals(totalprice)) {
						new AlertDialog.Builder(ShoppingtrolleyActivity.this).setMessage("价格错误").setPositiveButton("确定", null).show();
						return;
					}
					double totalpricenum = DoubleParser.parseDoubleSafe(totalprice);
					if (totalpricenum == 0) {
						new AlertDialog.Builder(ShoppingtrolleyActivity.this).setMessage("价格错误").setPositiveButton("确定", null).show();
						return;
					}

				}
				// The isGlobal preference is set to "false" before the order screen opens.
				AppPreferences.getInstance().putString("isGlobal", "false");
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), SubmitOrderActivity.class);
				// Passes this block's list, the displayed total and the first item's vendor_id.
				intent.putExtra("goodsTrolleyEntities", adapter.getList());
				intent.putExtra("UserEntity", userEntity);
				intent.putExtra("totalprice", totalprice);
				intent.putExtra("istrolley", "istrolleytrue");
				intent.putExtra("vendor_id", adapter.getList().get(0).getVendor_id());

				startActivity(intent);
			}
		});
		addlinearLayout.addView(goodsView, position);
	}

	/**
	 * doInBackground sends {"orderAction":"getcart_info","user_id":seller id}; onPostExecute hands
	 * the reply to getRequestData on the main thread. Without a network the result stays null.
	 */
	public class LoadCartTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			return requestCartInfo(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onCartInfoResult(result);
		}

		protected String requestCartInfo(Integer... params) {
			String result = null;
			try {
				boolean netWifiConnectFlag = AppUtils.isWifiConnected();
				boolean netConnectFlag = AppUtils.isNetworkConnected();
				if (netWifiConnectFlag || netConnectFlag) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("orderAction", "getcart_info");// getcart_info
					jsonObject.put("user_id", userEntity.getSeller_id());
					String jsonString = jsonObject.toString();
					result = SoapClient.requestSoap(jsonString, ApiConstants.shoppingCartInfoMethod, ApiConstants.orderServiceAltUrl);// 请求数据
				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onCartInfoResult(String result) {
			getRequestData(result);
		}
	}

	/**
	 * The id is kept in cartId so the result on the main thread can locate the item again. The
	 * request body carries it in a one-element id array.
	 */
	public class DeleteCartTask extends AsyncTask<String, Integer, String> {
		String cartId;

		@Override
		protected String doInBackground(String... params) {
			cartId = params[0];
			return requestDeleteCart(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onDeleteCartResult(result);
		}

		protected String requestDeleteCart(String... params) {
			String result = null;
			try {
				boolean netWifiConnectFlag = AppUtils.isWifiConnected();
				boolean netConnectFlag = AppUtils.isNetworkConnected();
				if (netWifiConnectFlag || netConnectFlag) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("orderAction", "delcart_info");// delcart_info
					jsonObject.put("user_id", userEntity.getSeller_id());
					JSONArray jsondata = new JSONArray();
					jsondata.put(params[0]);
					jsonObject.put("id", jsondata);
					String jsonString = jsonObject.toString();
					result = SoapClient.requestSoap(jsonString, ApiConstants.shoppingCartInfoMethod, ApiConstants.orderServiceAltUrl);// 请求数据
				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onDeleteCartResult(String result) {
			// selectCartItem must run first, because getUndercarriageTask reads the Viewindex and
			// goodsTrolleyEntity it sets.
			selectCartItem(cartId);
			getUndercarriageTask(result);
		}
	}

	/**
	 * Sends every item of changeNumList as {"id","num"} under "car" with orderAction update_cart,
	 * using a different service method from the load and delete requests.
	 */
	public class UpdateCartTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			return requestUpdateCart(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onUpdateCartResult(result);
		}

		protected String requestUpdateCart(String... params) {
			String result = null;
			try {
				boolean netWifiConnectFlag = AppUtils.isWifiConnected();
				boolean netConnectFlag = AppUtils.isNetworkConnected();
				if (netWifiConnectFlag || netConnectFlag) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("orderAction", "update_cart");// update_cart
					jsonObject.put("user_id", userEntity.getSeller_id());
					JSONArray jsondata = new JSONArray();
					for (int i = 0; i < changeNumList.size(); i++) {
						GoodsTrolleyEntity goodsTrolleyEntity = changeNumList.get(i);
						JSONObject itemObject = new JSONObject();
						itemObject.put("id", goodsTrolleyEntity.getId());
						// The quantity is sent as the same string the entity holds.
						itemObject.put("num", goodsTrolleyEntity.getNumber());// 修改数量
						jsondata.put(itemObject);
					}
					jsonObject.put("car", jsondata);
					String jsonString = jsonObject.toString();
					result = SoapClient.requestSoap(jsonString, ApiConstants.orderActionMainMethod, ApiConstants.orderServiceAltUrl);// 请求数据
				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onUpdateCartResult(String result) {
			getChangeNumTaskTask(result);
		}
	}

	/** 处理购物车商品变更请求返回的数据 */
	@SuppressLint("NewApi")
	private void getChangeNumTaskTask(String result) {
		try {
			JSONObject object = new JSONObject(result);
			if (object.has("Message") && object.getString("Message").equals("成功")) {
				String Data = object.getString("Data");
				int count = Integer.parseInt(Data);// 剩余购物车数
				Intent broadcastIntent = new Intent("com.selberix.b2bapp.ACTION_BUYNUM");
				broadcastIntent.putExtra("num", count);
				sendBroadcast(broadcastIntent);
				finish();
			} else if (object.has("Message") && object.getString("Message").equals("数据错误")) {
				this.showToast(object.getString("Message"));
				return;
			} else {
				this.showToast(object.getString("Message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回当前用户下单数量
	 * @param result
	 */
	private void getCurrentBuyNumTask(String result) {
		try {
			JSONObject object = new JSONObject(result);
			if (object.has("Message") && object.getString("Message").equals("成功")) {
				String Data = object.getString("Data");
				if (!TextUtils.isEmpty(Data)) {
					int count = Integer.parseInt(Data);// 单个用户下单数量
					currentBuyNum = count;
				} else {
					currentBuyNum = 0;
				}
			} else if (object.has("Message") && object.getString("Message").equals("数据错误")) {
				ToastUtil.showToast(object.getString("Message"));
				return;
			} else {
				ToastUtil.showToast(object.getString("Message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
