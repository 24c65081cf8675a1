/*
 * Shows one customer's header (avatar, name, phone, address and totals) above a list of that
 * customer's orders. onCreate reads the customer and the user from the Intent, fills the header
 * and starts LoadOrdersTask. The task asks the order service for one batch of up to 50 orders.
 * Back on the main thread it rebuilds the adapter's list from the reply through parseOrder, then
 * shows the empty view if nothing was added. Both Intent extras are required, because the header
 * and the request read them without null checks.
 */
package com.elvelin.framework.myshop.customer.management.ui;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.CustomerOrderManagerOrderAdapter;
import com.elvelin.framework.myshop.entity.CustomerManagerEntity;
import com.elvelin.framework.myshop.entity.OrderManagerOrderEntity;
import com.elvelin.framework.pickshopping.entity.GoodsEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.SoapClient;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * One customer of the shop, passed as "CustomerManagerEntity": contact details, totals, and the
 * orders this customer placed in the shop.
 */
public class CustomerManagerDetailActivity extends SuperActivity implements View.OnClickListener {

	/**
	 * Read from the "CustomerManagerEntity" extra; it supplies the header fields and the user_id
	 * filter of the order request.
	 */
	private CustomerManagerEntity customer;
	/**
	 * Read from the "UserEntity" extra; its seller_id goes into the request and into every parsed
	 * order, and the adapter is given it too.
	 */
	private UserEntity userEntity;
	private CustomerOrderManagerOrderAdapter adapter;

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_manager_detail);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		// The custom title view fills the action bar, and DISPLAY_SHOW_CUSTOM on its own hides the
		// default title and home items.
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// Looked up after the custom view is set, so the back arrow is found inside that view.
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.customer_manager_detail);

		customer = (CustomerManagerEntity) getIntent().getSerializableExtra("CustomerManagerEntity");
		userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");

		// Inflated without a parent; the list view attaches it as a header.
		View header = getLayoutInflater().inflate(R.layout.customer_manager_detail_header, null);
		// Header values come straight from the customer. A true_name that is empty or the literal
		// text "null" shows as 匿名, and the two money totals get a ¥ sign and two decimals.
		ImageLoader2.loadImage((SimpleDraweeView) header.findViewById(R.id.customer_detail_head), customer.getHead_icoUrl(), 60, 60, true);
		((TextView) header.findViewById(R.id.customer_detail_name)).setText(TextUtils.isEmpty(customer.getTrue_name()) || "null".equals(customer.getTrue_name()) ? "匿名" : customer.getTrue_name());
		((TextView) header.findViewById(R.id.customer_detail_phone)).setText(customer.getTelephone());
		((TextView) header.findViewById(R.id.customer_detail_address)).setText(customer.getContact_addr());
		((TextView) header.findViewById(R.id.customer_detail_amount)).setText("¥" + AppUtils.formatDecimal(customer.getOrder_amount(), 2));
		((TextView) header.findViewById(R.id.customer_detail_profits)).setText("¥" + AppUtils.formatDecimal(customer.getZorder_profits(), 2));
		((TextView) header.findViewById(R.id.customer_detail_count)).setText(customer.getOrder_count());

		ListView listView = (ListView) findViewById(android.R.id.list);
		// Added as a non-selectable header before setAdapter, as older platform versions require.
		// Position 0 of the list view is therefore the header, not the first order.
		listView.addHeaderView(header, null, false);
		adapter = new CustomerOrderManagerOrderAdapter(this, userEntity);
		listView.setAdapter(adapter);

		// The dialog stays up until onPostExecute hides it, whatever the result.
		showProgressDialog(R.string.loading);
		// Runs with no arguments, because doInBackground builds the request from the two fields.
		new LoadOrdersTask().execute();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_back) {
			finish();
		}
	}

	/**
	 * Loads this customer's orders in the shop, the same order query as the shop's order list
	 * narrowed to the customer's user id.
	 */
	public class LoadOrdersTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... args) {
			try {
				JSONObject params = new JSONObject();
				params.put("seller_id", userEntity.getSeller_id());
				params.put("user_id", customer.getUser_id());
				params.put("state", "0");
				params.put("order_no", "");
				params.put("dataFrom", 1);
				// A single request with dataLength 50 is made; no further batches are asked for.
				params.put("dataLength", 50);
				// Returns the raw response text. Any exception, including a null extra, gives null
				// instead.
				return SoapClient.requestSoap(params.toString(), ApiConstants.getOrderInfoMethod, ApiConstants.orderServiceAltUrl);
			} catch (Exception e) {
				e.printStackTrace();
				// A null result reaches onPostExecute, where new JSONObject(null) throws and is
				// caught, which leaves the list empty.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgressDialog();
			// Cleared before parsing, so a failed or unsuccessful reply leaves the list empty and
			// brings up the empty view.
			adapter.getList().clear();
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Only the exact Message 成功 counts as success. Any other Message is shown as a
				// toast. A reply without Message changes nothing except clearing the list.
				if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
					// Data is read as a string and parsed again, so it may arrive either as a JSON
					// array or as text holding one.
					JSONArray orders = new JSONArray(jsonObject.getString("Data"));
					for (int i = 0; i < orders.length(); i++) {
						// A parse error in any order stops the loop; orders added before it stay
						// and are displayed.
						adapter.getList().add(parseOrder(orders.getJSONObject(i)));
					}
				} else if (jsonObject.has("Message")) {
					showToast(jsonObject.getString("Message"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after the try, so the list and the empty view are refreshed even when parsing
			// failed.
			adapter.notifyDataSetChanged();
			findViewById(R.id.emptyview).setVisibility(adapter.getList().size() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Builds one order entity. Every key read with getString or getJSONArray must be present, or
	 * the exception goes to the catch in onPostExecute.
	 */
	private OrderManagerOrderEntity parseOrder(JSONObject json) throws Exception {
		OrderManagerOrderEntity entity = new OrderManagerOrderEntity();
		// The seller id comes from the signed-in user, not from the reply.
		entity.setSeller_id(userEntity.getSeller_id());
		entity.setOrder_no(json.getString("order_no"));
		entity.setBuyer(json.getString("true_name"));
		entity.setConsignee(json.getString("accept_name"));
		entity.setConsigneePhone(json.getString("receivetel"));
		entity.setTotalPrice(json.getString("order_amount"));
		entity.setProvince(json.getString("province"));
		entity.setCity(json.getString("city"));
		entity.setArea(json.getString("area"));
		entity.setAddress(json.getString("address"));
		entity.setUser_id(json.getString("user_id"));
		ArrayList<GoodsEntity> goods = new ArrayList<GoodsEntity>();
		JSONArray jsonGoods = json.getJSONArray("goods");
		for (int j = 0; j < jsonGoods.length(); j++) {
			JSONObject goodObject = jsonGoods.getJSONObject(j);
			GoodsEntity goodsEntity = new GoodsEntity();
			goodsEntity.setGoods_id(goodObject.getString("goods_id"));
			goodsEntity.setName(goodObject.getString("name"));
			goodsEntity.setPrice(goodObject.getString("real_price"));
			goodsEntity.setGoods_nums(goodObject.getString("goods_nums"));
			goodsEntity.setImgUrl(goodObject.getString("img"));
			goods.add(goodsEntity);
		}
		entity.setGoodsEntities(goods);
		// create_time carries a millisecond count inside parentheses, e.g. "/Date(1500000000000)/".
		String createTime = json.getString("create_time");
		// Takes the digits between the first "(" and the first ")"; a value missing either
		// parenthesis makes substring throw.
		long millis = Long.valueOf(createTime.substring(createTime.indexOf("(") + 1, createTime.indexOf(")")));
		// The millisecond count is formatted in the device's default time zone.
		entity.setOrderTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis)));
		// The state text follows the same codes as the shop's order list.
		int payStatus = Integer.parseInt(json.getString("pay_status"));
		int distributionStatus = Integer.parseInt(json.getString("distribution_status"));
		int state = Integer.parseInt(json.getString("status"));
		String isHandle = json.getString("is_handle");
		// The branches are checked in order and the first match wins. For example, pay 1,
		// distribution 0 and status 2 with is_handle "1" gives 受理中. A combination that matches no
		// branch leaves the current state unset.
		if (payStatus == 0 && distributionStatus == 0 && state == 1) {
			entity.setCurrentState("待付款");
		} else if (payStatus == 1 && distributionStatus == 0 && state == 2) {
			entity.setCurrentState("1".equals(isHandle) ? "受理中" : "待发货");
		} else if (payStatus == 1 && distributionStatus == 1 && state == 2) {
			entity.setCurrentState("已发货");
		} else if (payStatus == 1 && distributionStatus == 1 && state == 5) {
			entity.setCurrentState("已完成");
		} else if (state == 3 || state == 4) {
			entity.setCurrentState("已取消");
		} else if (state == 6) {
			entity.setCurrentState("已退款");
		} else if (state == 8) {
			entity.setCurrentState("转账待确认");
		}
		return entity;
	}
}
