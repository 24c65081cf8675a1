/*
 * Shows the seller's orders as a paged list with pull-to-refresh and a load-more footer.
 * loadListData starts a LoadOrdersTask in one of three modes: 0 for the first load, 1 for pull
 * refresh and 2 for the next page. The task posts a SOAP request in the background, and getData
 * turns the JSON reply into OrderManagerOrderEntity objects, each with a status label worked out
 * from its status fields. Modes 0 and 1 replace the adapter's list and mode 2 appends to it.
 * Tapping an order opens a recharge detail or an order detail screen, depending on its type.
 */
package com.elvelin.framework.myshop.order.management.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.OrderAdapter;
import com.elvelin.framework.myshop.entity.OrderManagerOrderEntity;
import com.elvelin.framework.pickshopping.entity.GoodsArrayEntity;
import com.elvelin.framework.pickshopping.entity.GoodsEntity;
import com.elvelin.framework.pickshopping.entity.VendorEntity;
import com.elvelin.framework.recharge.activity.RechargeOrderDetailActivity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderActivity extends SuperActivity implements  View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener{

    private View footerView;
    private String type;
    private ListView mListView;
    private OrderAdapter adapter;
    private int lastVisibleItem;
    private LoadOrdersTask task;
    /**
     * Replaced by the session user in initView; its seller id goes into every request and every
     * parsed entity.
     */
    private UserEntity userEntity = new  UserEntity();
    /**
     * Used both as the page length sent to the server and as the divisor for working out which
     * page comes next.
     */
    private int pageSize = 10;
    private PtrFrameLayout mPtrFrame;


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_activity);
		setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View customNav = LayoutInflater.from(this).inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(customNav, params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		type = getIntent().getStringExtra("type");
		// The type extra picks the title for "1", "2" or "0"; any other value keeps whatever title
		// the layout holds. The same type is passed on to the adapter.
		if (type.equals("1")) {
			((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myshop_order);
		} else if (type.equals("2")) {
			((TextView) findViewById(R.id.actionbar_title)).setText(R.string.order_cancelorder);
		} else if (type.equals("0")) {
			((TextView) findViewById(R.id.actionbar_title)).setText(R.string.order_sw);
		}
		initView();
	}

	private void initView() {

		userEntity = UserSessionHelper.getUser();

		mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadListData(1);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {

				// Refresh may start only when the library's default check says the content can be
				// pulled down.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		footerView = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 处理更多列表
				loadListData(2);
			}
		});
		mListView.setFooterDividersEnabled(false);
		// The footer is added as not selectable, so it takes no item clicks and list positions map
		// straight onto the adapter's list.
		mListView.addFooterView(footerView, null, false);
		// This runs before the adapter is created, which works because the task's result is
		// delivered later on the main thread, after initView has set the adapter; mode 0 itself
		// never touches the adapter.
		loadListData(0);

		adapter = new OrderAdapter(this,userEntity, type);
		mListView.setAdapter(adapter);

	}

	/**
	 * Hides both progress bars and the footer text; resetListView shows the footer text again once
	 * data has arrived.
	 */
	private void resetView() {

		findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_text).setVisibility(View.INVISIBLE);

	}

	private void loadListData(int mode) {

		// A running request is cancelled so only the newest result reaches getData. Unless the new
		// request is itself a pull refresh, the refresh indicator is ended here, because the
		// cancelled task will not end it.
		if (task != null) {
			if (mode != 1) {
				mPtrFrame.refreshComplete();
			}
			task.cancel(true);
		}

		resetView();
		int dataFrom = 1;
		if (mode == 0) {
			findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		}

		// The next page number comes from how many orders are loaded. With 10 orders, 10 % 10 is
		// 0, so dataFrom = 10/10 + 1 = 2; with 15 orders, 15/10 + 2 = 3; with none it stays 1.
		if (mode == 2) {
			findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			int size = adapter.getList().size();
			if (size % pageSize > 0) {
				dataFrom = size / pageSize + 2;
			} else {
				dataFrom = size / pageSize + 1;
			}
		}

		task = new LoadOrdersTask();
		// The mode and page are passed to the task, which keeps the mode so getData knows whether
		// to replace or append.
		task.execute(new Integer[]{mode, dataFrom});

	}

	@SuppressLint("InflateParams")
	private void getData (int mode, String result) {
		resetView();

		mPtrFrame.refreshComplete();

		ArrayList<OrderManagerOrderEntity> lists = new ArrayList<OrderManagerOrderEntity>();
		try {

			JSONObject jsonObject = new JSONObject(result);
			// Orders are parsed only when Message equals the success text; any other message is
			// shown as a toast and the page counts as empty. If the Message key is missing, the
			// throw is caught below with the same result.
			if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {

				String dataJson = jsonObject.getString("Data");

				JSONArray jsonArray = new JSONArray(dataJson);

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject json = jsonArray.getJSONObject(i);

					OrderManagerOrderEntity entity = new OrderManagerOrderEntity();
					// The seller id comes from the session user, not from the reply.
					entity.setSeller_id(userEntity.getSeller_id());
					entity.setOrder_no(json.getString("order_no"));
					entity.setBuyer(json.getString("true_name"));
					entity.setBuyertel(json.getString("buyertel"));
					entity.setConsignee(json.getString("accept_name"));
					entity.setConsigneePhone(json.getString("receivetel"));
					// order_amount is read twice: as a string for the displayed total and as a
					// double.
					entity.setTotalPrice(json.getString("order_amount"));
					entity.setZusertype(json.getString("zusertype"));

					entity.setType(json.getInt("type"));

					entity.setOrder_amount(json.getDouble("order_amount"));
					entity.setPayable_freight(json.getDouble("payable_freight"));
					entity.setZorder_profits(json.getDouble("zorder_profits"));

					JSONArray jsonGoods = json.getJSONArray("goods");

					ArrayList<GoodsEntity> goodLists = new ArrayList<GoodsEntity>();

					for (int j = 0; j < jsonGoods.length(); j++) {

						JSONObject goodObject = jsonGoods.getJSONObject(j);

						GoodsEntity goodsEntity = new GoodsEntity();
						goodsEntity.setGoods_id(goodObject.getString("goods_id"));
						goodsEntity.setName(goodObject.getString("name"));
						goodsEntity.setPrice(goodObject.getString("real_price"));
						goodsEntity.setGoods_nums(goodObject
								.getString("goods_nums"));
						goodsEntity.setImgUrl(goodObject.getString("img"));

						// goods_array arrives as a string that holds JSON, so it is parsed a
						// second time.
						JSONObject goods_arr = new JSONObject(goodObject.getString("goods_array"));

						GoodsArrayEntity goodsArrayEntity = new GoodsArrayEntity();

						goodsArrayEntity.setName(goods_arr.getString("name"));
						goodsArrayEntity.setGoodsno(goods_arr
								.getString("goodsno"));
						goodsArrayEntity.setValue(goods_arr.getString("value"));

						goodsEntity.setGoodsArrayEntities(goodsArrayEntity);
						goodLists.add(goodsEntity);

					}

					entity.setGoodsEntities(goodLists);
					entity.setOrderTime(getDate(json.getString("create_time")));
					entity.setUser_id(json.getString("user_id"));

					entity.setZpay_orderid(json.getString("zpay_orderid"));
					entity.setProvince(json.getString("province"));
					entity.setCity(json.getString("city"));
					entity.setArea(json.getString("area"));
					entity.setAddress(json.getString("address"));

					JSONArray vendorArray = json.getJSONArray("vendor");

					ArrayList<VendorEntity> vendoeEntities = new ArrayList<VendorEntity>();

					for (int j = 0; j < vendorArray.length(); j++) {

						JSONObject vendorObject = vendorArray.getJSONObject(j);

						VendorEntity vendorEntity = new VendorEntity();
						vendorEntity.setName(vendorObject.getString("name"));
						vendorEntity.setLogo(vendorObject.getString("logo"));

						vendoeEntities.add(vendorEntity);
					}

					entity.setVendorEntities(vendoeEntities);

					String is_handle = (json.getString("is_handle"));

					// An empty value or the literal text "null" is stored as an empty string.
					if (TextUtils.isEmpty(is_handle)||"null".equals(is_handle)) {
						is_handle = "";
					}

					entity.setIs_handle(is_handle);

					String state = json.getString("status");
					String pay_status = json.getString("pay_status");
					String distribution_status = json
							.getString("distribution_status");

					entity.setPay_status(pay_status);
					entity.setDistribution_status(distribution_status);

					entity.setState(state);

					// The status label comes from pay_status, distribution_status and status
					// together. For example pay 1, distribution 0 and status 2 gives the accepted
					// label when is_handle is "1" and the awaiting-shipment label otherwise. A
					// combination matched by no branch leaves the label unset, and a value that is
					// not a number throws.
					if (Integer.parseInt(pay_status) == 0
							&& Integer.parseInt(distribution_status) == 0
							&& Integer.parseInt(state) == 1) {
						entity.setCurrentState("待付款");

					} else if (Integer.parseInt(pay_status) == 1
							&& Integer.parseInt(distribution_status) == 0
							&& Integer.parseInt(state) == 2) {

						if (!TextUtils.isEmpty(is_handle)
								&& is_handle.equals("1")) {
							entity.setCurrentState("受理中");
						} else {
							entity.setCurrentState("待发货");
						}
					} else if (Integer.parseInt(pay_status) == 1
							&& Integer.parseInt(distribution_status) == 1
							&& Integer.parseInt(state) == 2) {
						entity.setCurrentState("已发货");
					} else if (Integer.parseInt(pay_status) == 1
							&& Integer.parseInt(distribution_status) == 1
							&& Integer.parseInt(state) == 5) {
						entity.setCurrentState("已完成");
					} else if (Integer.parseInt(state) == 3
							|| Integer.parseInt(state) == 4) {
						entity.setCurrentState("已取消");
					} else if (Integer.parseInt(state) == 6) {
						entity.setCurrentState("已退款");
					} else if (Integer.parseInt(state) == 8) {
						entity.setCurrentState("转账待确认");
					}
					lists.add(entity);

				}

			} else if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")) {

				showToast(jsonObject.getString("Message"));
			} else {
				showToast(jsonObject.getString("Message"));
			}

		} catch (Exception e) {
			// On any parse error, orders already added to lists are kept and the rest of the reply
			// is dropped.
			e.printStackTrace();
		}

		// Modes 0 and 1 replace the list; mode 2 appends the new page to it.
		if (mode == 0 || mode == 1) {// 全新刷新
			adapter.getList().clear();
		}
		// An empty page switches the footer to the no-more text.
		if (lists == null || lists.size() == 0) {
			((TextView)findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}
		adapter.getList().addAll(lists);
		adapter.notifyDataSetChanged();
		resetListView();
	}

	private void resetListView() {
		// With no orders the empty view is shown and the footer text is hidden; otherwise the
		// reverse.
		if (adapter.getList().size() == 0) {
			findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
			findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			findViewById(R.id.emptyview).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 将括号内的毫秒时间戳转换为日期时间字符串
	 */
	@SuppressLint("SimpleDateFormat")
	private String getDate(String result) {

		// The value must hold digits between its first "(" and ")", or the parse throws and aborts
		// getData's parsing. The millisecond value is formatted in the device's default time zone.
		int startIndex = result.indexOf("(");
		int endIndex = result.indexOf(")");

		String param = result.substring(startIndex + 1, endIndex);

		long parms = Long.valueOf(param);
		Date dateOld = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		dateOld.setTime(parms);
		return sdf.format(dateOld);
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		if (id == R.id.actionbar_back) {
			finish();
		}
	}

    /**
     * Runs the request off the main thread and hands the reply to getData on the main thread. The
     * mode it stores is set before the request and read again when the result arrives.
     */
    public class LoadOrdersTask extends AsyncTask<Object, Object, Object>{

        private int mode;

        @Override
        protected Object doInBackground(Object... paramVarArgs) {
            return requestOrders((Integer[]) paramVarArgs);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        protected void handleResult(final String result){
            try {
                getData(mode, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected String requestOrders(Integer... paramVarArgs){
            this.mode = paramVarArgs[0];
            int dataFrom = paramVarArgs[1];
            String result = null;

            try {
                boolean wifi = AppUtils.isWifiConnected();
                boolean net = AppUtils.isNetworkConnected();
                // With no connection a toast is shown and the result stays null. getData then
                // fails to parse it and treats it as an empty page.
                if (!wifi && !net) {
                    showToast("亲，没网络哦");
                } else {
                    JSONObject params = new JSONObject();
                    params.put("seller_id", userEntity.getSeller_id());
                    // The state filter and order number are always sent as these fixed values,
                    // whatever the screen's type.
                    params.put("state", "0");
                    params.put("order_no", "");
                    params.put("dataFrom", dataFrom);
                    params.put("dataLength", pageSize);

                    result = SoapClient.requestSoap(params.toString(),ApiConstants.getOrderInfoMethod,ApiConstants.orderServiceAltUrl);
                }
            } catch (Exception local) {
                local.printStackTrace();
            }
            return result;
        }

    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The list holds the orders plus the footer, so lastVisibleItem reaches size + 1 only when
		// the footer is on screen. Example: 10 orders give 11 rows; first visible 5 plus 6 visible
		// is 11, so the next page loads when scrolling stops.
		if (scrollState == SCROLL_STATE_IDLE && (lastVisibleItem == adapter.getList().size()+1)) {
			loadListData(2);
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		OrderManagerOrderEntity o = adapter.getList().get(position);
		String orderNo = o.getOrder_no();
		String current_state = o.getCurrentState();
		Intent intent = new Intent();
		// Type 2 orders open the recharge detail screen with the whole entity attached; all others
		// open the order detail screen with the order number and status label.
		if(o.getType() == 2){
			intent.putExtra("order_no", orderNo);
			intent.putExtra("RechargeRecordEntity", o);
			intent.setClass(OrderActivity.this,
					RechargeOrderDetailActivity.class);
			startActivity(intent);

		}else{
			intent.putExtra("order_no", orderNo);
			intent.putExtra("order_state", current_state);
			intent.setClass(OrderActivity.this,
					OrderManagerDetailActivity.class);
			startActivity(intent);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
