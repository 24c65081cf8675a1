/*
 * Shows a list of orders as rows and lets the user act on each order from its row. getView reuses
 * row views through a ViewHolder and passes matching orders to setData. setData fills product,
 * vendor and price fields from the first goods and vendor entries, then chooses button texts,
 * colors and click handlers from the order's state string. The cancel and confirm-receipt buttons
 * first show a confirmation dialog, then run CancelOrderTask or FinishOrderTask, which post a JSON
 * request through SoapClient off the main thread. The reply goes to getCancelOrderTask or
 * getFinishOrderTask, which update the order's state in the list, broadcast the changed entity and
 * redraw the list.
 */
package com.elvelin.framework.myshop.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.OrderManagerOrderEntity;
import com.elvelin.framework.myshop.util.LoadingDialogUtil;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.entity.GoodsEntity;
import com.elvelin.framework.pickshopping.entity.VendorEntity;
import com.elvelin.framework.service.SellerBasicInfoService;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class OrderAdapter extends BaseAdapter {
	/**
	 * Backing data, filled by callers through getList; getCount, getItem and getView all read it
	 * by position.
	 */
	ArrayList<OrderManagerOrderEntity> list;
	Context context;
	UserEntity userEntity;
	/**
	 * Filters which orders getView binds: "1" binds only orders whose zusertype equals "1", and
	 * "2" binds only orders in state "已取消".
	 */
	String type;
	/**
	 * index and view are overwritten by every getView call, so they hold only the position and row
	 * bound most recently.
	 */
	int index;
	View view;
	/**
	 * Starts with an empty list, so the adapter shows no rows until entries are added through
	 * getList.
	 */
	public OrderAdapter(Context context, UserEntity userEntity, String type) {
		this.context = context;
		this.userEntity = userEntity;
		this.type = type;
		list = new ArrayList<OrderManagerOrderEntity>();
	}

	public ArrayList<OrderManagerOrderEntity> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint({ "ResourceAsColor", "InflateParams", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		try {
			// A recycled row already carries its ViewHolder as its tag, so the findViewById
			// lookups run only when a new row is inflated.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.order_manager_order_item_new, null);
				holder.orderLayout = (LinearLayout) convertView.findViewById(R.id.linear_order_c);
				holder.image = (SimpleDraweeView) convertView.findViewById(R.id.order_manager_order_item_image);
				holder.vendorLogo=(SimpleDraweeView) convertView.findViewById(R.id.order_vendor_logo);
				holder.shopName = (TextView) convertView.findViewById(R.id.order_manager_order_item_shopName);
				holder.sellingPrice = (TextView) convertView.findViewById(R.id.order_manager_order_item_sellingPrice);
				holder.shopNum = (TextView) convertView.findViewById(R.id.order_manager_order_item_shopNum);
				holder.vendorName=(TextView) convertView.findViewById(R.id.order_vendor_txt);
				holder.payStyle = (TextView) convertView.findViewById(R.id.order_vendor_paystyle);
				holder.realPay = (TextView) convertView.findViewById(R.id.order_realpay);
				holder.shoppingNum = (TextView) convertView.findViewById(R.id.order_shoppingnum);
				holder.freight = (TextView) convertView.findViewById(R.id.order_freight);
				holder.orderValue=(TextView) convertView.findViewById(R.id.order_value);
				holder.shopLayout = (LinearLayout) convertView.findViewById(R.id.linear_shop_c);
				holder.receivable = (TextView) convertView.findViewById(R.id.order_yingshou);
				holder.shopCount = (TextView) convertView.findViewById(R.id.order_shop_c);
				holder.stateButton = (TextView) convertView.findViewById(R.id.order_manager_order_item_consignee_orderState_order_statebtn);
				holder.payButton = (TextView) convertView.findViewById(R.id.order_manager_order_item_consignee_orderState_order_payMoneybtn);
				// Storing the holder as the tag is what lets the recycled branch above get it
				// back.
				convertView.setTag(holder);
			}
			view = convertView;
			final OrderManagerOrderEntity entity = list.get(position);
			index = position;
			ArrayList<GoodsEntity> goodsEntities = entity.getGoodsEntities();
			ArrayList<VendorEntity> vendorEntities=entity.getVendorEntities();
			// When an order does not match the filter, setData is skipped and the row keeps
			// whatever the fresh layout or a previously bound order left in it.
			if (type.equals("1")) {
				if (entity.getZusertype().equals("1")) {
					setData(holder, goodsEntities,vendorEntities, entity, position);
				}
			}
			if (type.equals("2")) {
				if (entity.getCurrentState().equals("已取消")) {
					setData(holder, goodsEntities,vendorEntities, entity, position);
				}
			}
		} catch (Exception e) {
			// Any failure while binding is printed here and the row is still returned, for example
			// an empty goods or vendor list reaching index 0 in setData.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Runs on the main thread from CancelOrderTask.onPostExecute, with the raw reply and the list
	 * position captured when cancel was confirmed. Only a Message of "成功" changes anything: the
	 * entry becomes "已取消", it is broadcast with the close action, the list redraws and
	 * SellerBasicInfoService starts. A reply of "数据错误", or any other reply, only shows a toast.
	 */
	private void getCancelOrderTask(String result, int position) {
		try {
			// Dismissed before parsing, so the loading dialog closes even when the reply cannot be
			// parsed and the catch below takes over.
			LoadingDialogUtil.dismiss();
			JSONObject resultObj = new JSONObject(result);
			if (resultObj.has("Message") && resultObj.getString("Message").equals("成功")) {
				ToastUtil.showToast("订单取消成功");
				list.get(position).setCurrentState("已取消");
				context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_ORDER_CLOSE").putExtra("entity", list.get(position)));
				// Redrawing binds the row again through setData, which now takes the "已取消" branch.
				// The service start that follows casts the context to SuperActivity, so any other
				// context type throws there and is caught below.
				this.notifyDataSetChanged();
				((SuperActivity) context).startService(new Intent(context, SellerBasicInfoService.class));
				LoadingDialogUtil.dismiss();
			} else if (resultObj.has("Message") && resultObj.getString("Message").equals("数据错误")) {
				ToastUtil.showToast("数据错误");
			} else {
				ToastUtil.showToast("没有数据");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as getCancelOrderTask, for confirming receipt: on "成功" the entry becomes "已完成" and
	 * is broadcast with the finish action, and no service is started.
	 */
	private void getFinishOrderTask(String result, int position) {
		try {
			LoadingDialogUtil.dismiss();
			JSONObject resultObj = new JSONObject(result);
			if (resultObj.has("Message") && resultObj.getString("Message").equals("成功")) {
				ToastUtil.showToast("修改成功");
				list.get(position).setCurrentState("已完成");
				context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_ORDER_FINISH").putExtra("entity", list.get(position)));
				this.notifyDataSetChanged();
				LoadingDialogUtil.dismiss();
			} else if (resultObj.has("Message") && resultObj.getString("Message").equals("数据错误")) {
				ToastUtil.showToast("数据错误");
			} else {
				ToastUtil.showToast("没有数据");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills one row from an order, showing only the first goods entry and the first vendor entry,
	 * so both lists must be non-empty. The holder's views are reused between orders. Any text,
	 * color, visibility or listener that a state branch below does not set keeps the value from
	 * the order last bound to that view.
	 */
	private void setData(ViewHolder holder, ArrayList<GoodsEntity> goodsEntities,ArrayList<VendorEntity> vendorEntities, final OrderManagerOrderEntity entity, final int position) {
		ImageLoader2.loadImage(holder.image, goodsEntities.get(0).getImgUrl(), 60, 60, true);
		ImageLoader2.loadImage(holder.vendorLogo, vendorEntities.get(0).getLogo(), 20, 20, true);
		holder.shopName.setText(goodsEntities.get(0).getName());
		holder.sellingPrice.setText("¥" + goodsEntities.get(0).getPrice());
		holder.shopNum.setText("X " + goodsEntities.get(0).getGoods_nums());
		holder.vendorName.setText(vendorEntities.get(0).getName());
		holder.realPay.setText("¥" + AppUtils.formatDecimal("" + entity.getOrder_amount(), 2));
		// The resource template is filled with the first goods entry's quantity.
		holder.shoppingNum.setText(String.format(context.getString(R.string.order_shoppingnum), goodsEntities.get(0).getGoods_nums()));
 		holder.freight.setText(String.format(context.getString(R.string.order_yunfei), String.valueOf(entity.getPayable_freight())));
		 holder.orderValue.setText(goodsEntities.get(0).getGoodsArrayEntities().getValue());
		String buyer = entity.getBuyer();
		if (buyer.isEmpty() || "".equals(buyer) || "null".equals(buyer)) {
			buyer = "";
		}
		String province = entity.getProvince();
		String city = entity.getCity();
		if (TextUtils.isEmpty(city) || "".equals(city) || "null".equals(city)) {
			city = "";
		}
		String area = entity.getArea();
		String address = entity.getAddress();
		String address_s = province + city + area + address;
		// For "待付款" the cancel action is always offered on stateButton, and payButton always gets
		// the go-pay text and the PayActivity handler.
		if (!TextUtils.isEmpty(entity.getCurrentState())
				&& entity.getCurrentState().equals("待付款")) {
			  holder.payStyle.setText(context.getText(R.string.order_payno));
			holder.stateButton.setText("取消订单");
			// The test is contains, not equals. Any zusertype containing "1" hides the pay button;
			// any value without "1" shows both buttons. In a type "1" list, getView binds only
			// orders whose zusertype equals "1", so there this first arm is always taken.
			if (entity.getZusertype().contains("1")) {
				holder.stateButton.setClickable(true);
				holder.payButton.setClickable(false);
				holder.payButton.setVisibility(View.GONE);
				holder.stateButton.setVisibility(View.VISIBLE);
				holder.payButton.setTextColor(context.getResources().getColor(R.color.red));
				holder.payButton.setBackgroundResource(R.drawable.select_box_red);
				holder.stateButton.setTextColor(context.getResources().getColor(R.color.order_manager_canal));
				holder.stateButton.setBackgroundResource(R.drawable.select_box_gray);
			} else {
				holder.stateButton.setClickable(true);
				holder.payButton.setClickable(true);
				holder.payButton.setVisibility(View.VISIBLE);
				holder.stateButton.setVisibility(View.VISIBLE);
				holder.payButton.setTextColor(context.getResources().getColor(R.color.order_label));
				holder.payButton.setBackgroundResource(R.drawable.select_box_red);
				holder.stateButton.setTextColor(context.getResources().getColor(R.color.orange_red));
				holder.stateButton.setBackgroundResource(R.drawable.select_box_gray);
			}
			holder.payButton.setText(context.getText(R.string.recharge_order_gopay));
			holder.payButton.setBackgroundResource(R.drawable.select_box_red);
			// Opens PayActivity with the order's total, order number and pay order id, the user,
			// and an AddressEntity rebuilt from the order's address and consignee fields; orderId
			// is sent empty.
			holder.payButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AddressEntity addressEntity = new AddressEntity();
					addressEntity.address = entity.getAddress();
					addressEntity.province_name = entity.getProvince();
					addressEntity.city_name = entity.getCity();
					addressEntity.area_name = entity.getArea();
					  addressEntity.accept_name = entity.getConsignee(); 
					  addressEntity.mobile = entity.getConsigneePhone();
					Intent intent = new Intent(context, PayActivity.class);
					intent.putExtra("totalPrice", entity.getTotalPrice());
					intent.putExtra("orderId", "");
					intent.putExtra("orderNo", entity.getOrder_no());
					intent.putExtra("pay_orderId", entity.getZpay_orderid());
					intent.putExtra("UserEntity", userEntity);
					intent.putExtra("AddressEntity", addressEntity);
					intent.putExtra("distinguish", "com.selberix.b2bapp.ACTION_ORDERMANAGERRETURN");
                    // Only an order whose type is 2 is sent as ordertype 2; every other type is
                    // sent as 0.
                    int ordertype = 0;
                    if (entity.getType() == 2) {
                        ordertype = 2;
                    }
                    intent.putExtra("ordertype", ordertype);
                	// pay_amount carries the same total as totalPrice, parsed to a double through
                	// DoubleParser.
                	intent.putExtra("pay_amount", DoubleParser.parseDoubleSafe(entity.getTotalPrice()));
					context.startActivity(intent);
				}
			});
			holder.stateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Uses the final position passed into setData, not the shared index
							// field, so the reply updates the row that was tapped.
							new CancelOrderTask().execute(entity.getZpay_orderid(), position);
						}
					};
					// The negative button has no listener, so it only closes the dialog and sends
					// no request.
					new AlertDialog.Builder(context).setTitle("亲，您确定取消该订单吗").setPositiveButton("确定", onClickListener).setNegativeButton("取消", null).show();
				}
			});
		} else if (!TextUtils.isEmpty(entity.getCurrentState())
				&& entity.getCurrentState().equals("待发货")) { 
			// For "待发货" only stateButton is shown, and its click handler is cleared so that a
			// handler set for an earlier order bound to this view cannot fire.
			holder.payButton.setVisibility(View.GONE);
			holder.stateButton.setVisibility(View.VISIBLE);
			holder.payStyle.setText(context.getText(R.string.order_yifahuo));
			  holder.stateButton.setText(context.getString(R.string.order_check_wuliu)); 
			  holder.payButton.setText(context.getString(R.string.order_shouhuo));
			holder.payButton.setTextColor(context.getResources().getColor(R.color.order_label));
			holder.payButton.setBackgroundResource(R.drawable.select_box_red);
			holder.stateButton.setTextColor(context.getResources().getColor(R.color.order_manager_canal));
			holder.stateButton.setBackgroundResource(R.drawable.select_box_gray);
			holder.stateButton.setClickable(true);
			holder.payButton.setClickable(false);

			holder.stateButton.setOnClickListener(null);
		} else if (!TextUtils.isEmpty(entity.getCurrentState()) && entity.getCurrentState().equals("受理中")) {
			// For "受理中" stateButton becomes a gray, non-clickable label and payButton is hidden;
			// "转账待确认" further down uses the same layout.
			holder.payButton.setVisibility(View.GONE);
			holder.stateButton.setVisibility(View.VISIBLE);
			holder.stateButton.setTextColor(context.getResources().getColor(R.color.dkgray));
			holder.stateButton.setBackgroundResource(R.color.order_item_bottom_background);
			holder.stateButton.setText("受理中");
			holder.stateButton.setClickable(false);
			holder.payButton.setClickable(false);
		} else if (!TextUtils.isEmpty(entity.getCurrentState()) && entity.getCurrentState().equals("已发货")) {
			holder.payButton.setVisibility(View.VISIBLE);
			holder.stateButton.setVisibility(View.VISIBLE);
			holder.payStyle.setText(context.getText(R.string.order_yifahuo));
			  holder.stateButton.setText(context.getString(R.string.order_check_wuliu));
			  holder.payButton.setText(context.getString(R.string.order_shouhuo));
			holder.payButton.setTextColor(context.getResources().getColor(R.color.order_label));
			holder.payButton.setBackgroundResource(R.drawable.select_box_red);
			holder.stateButton.setTextColor(context.getResources().getColor(R.color.order_manager_canal));
			holder.stateButton.setBackgroundResource(R.drawable.select_box_gray);
			holder.stateButton.setClickable(true);
			holder.payButton.setClickable(true);
			// This listener replaces the one set in the "待付款" branch. The confirm-receipt action
			// is wired to payButton, and stateButton's earlier listener is cleared.
			holder.stateButton.setOnClickListener(null);
			holder.payButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Posts the order's pay order id; getFinishOrderTask then handles the
							// reply for this position.
							new FinishOrderTask().execute(entity.getZpay_orderid(), position);
						}
					};
					new AlertDialog.Builder(context).setTitle("亲，您已经收到该商品了吗").setPositiveButton("确定", onClickListener).setNegativeButton("取消", null).show();
				}
			});
		} else if (!TextUtils.isEmpty(entity.getCurrentState()) && entity.getCurrentState().equals("已完成")) {
			// Completed, cancelled and refunded orders each show only payButton with the repeat
			// text, and its handler is cleared, so tapping it does nothing.
			holder.payButton.setOnClickListener(null);
			holder.payStyle.setText(context.getText(R.string.order_manager_finishGoods));
			holder.payButton.setVisibility(View.VISIBLE);
			holder.stateButton.setVisibility(View.GONE);
			holder.stateButton.setClickable(false);
			holder.payButton.setClickable(true);
			  holder.stateButton.setText(context.getString(R.string.order_check_wuliu));
			  holder.payButton.setText(context.getString(R.string.order_repeat));
			  
			  holder.payButton.setTextColor(context.getResources().getColor(R.color.order_label));
			  holder.payButton.setBackgroundResource(R.drawable.select_box_red);
			  holder.stateButton.setTextColor(context.getResources().getColor(R.color.order_manager_canal));
			  holder.stateButton.setBackgroundResource(R.drawable.select_box_gray);		   
		} else if (!TextUtils.isEmpty(entity.getCurrentState()) && entity.getCurrentState().equals("已取消")) {
			holder.payButton.setOnClickListener(null);
			holder.payButton.setVisibility(View.VISIBLE);
			holder.stateButton.setVisibility(View.GONE);
			holder.stateButton.setClickable(false);
			holder.payButton.setClickable(true);
			  holder.payButton.setText(context.getString(R.string.order_repeat)); 
			  holder.payButton.setTextColor(context.getResources().getColor(R.color.order_label));
			  holder.payButton.setBackgroundResource(R.drawable.select_box_red);
		} else if (!TextUtils.isEmpty(entity.getCurrentState()) && entity.getCurrentState().equals("已退款")) {
			holder.payButton.setOnClickListener(null);
			holder.payButton.setVisibility(View.VISIBLE);
			holder.stateButton.setVisibility(View.GONE);
			holder.stateButton.setClickable(false);
			holder.payButton.setClickable(true);
			holder.stateButton.setText(context.getString(R.string.order_check_wuliu));
			 holder.payButton.setText(context.getString(R.string.order_repeat));
			  holder.payButton.setTextColor(context.getResources().getColor(R.color.order_label));
			  holder.payButton.setBackgroundResource(R.drawable.select_box_red);
			  holder.stateButton.setTextColor(context.getResources().getColor(R.color.order_manager_canal));
			  holder.stateButton.setBackgroundResource(R.drawable.select_box_gray);
		} else if (!TextUtils.isEmpty(entity.getCurrentState()) && entity.getCurrentState().equals("转账待确认")) {
			// Same gray, non-clickable layout as "受理中", labelled with the state itself.
			holder.payButton.setVisibility(View.GONE);
			holder.stateButton.setVisibility(View.VISIBLE);
			holder.stateButton.setTextColor(context.getResources().getColor(R.color.dkgray));
			holder.stateButton.setBackgroundResource(R.color.order_item_bottom_background);
			holder.stateButton.setText("转账待确认");
			holder.stateButton.setClickable(false);
			holder.payButton.setClickable(false);
		}
		// "0" is checked first, so a zusertype containing both "0" and "1" still hides the shop
		// section. Otherwise the section shows the order number and the profit formatted to two
		// decimals.
		if(entity.getZusertype().contains("0")){
			holder.shopLayout.setVisibility(View.GONE);
		}else{
			holder.shopLayout.setVisibility(View.VISIBLE);
			holder.shopCount.setText(context.getString(R.string.myshop_order)+"|"+context.getString(R.string.recharge_ordernum)+ entity.getOrder_no());
			holder.receivable.setText(AppUtils.formatDecimal("" + entity.getZorder_profits(), 2));
		}
		
	}

	/**
	 * Holds each row's child views so a recycled row can be bound again without lookups.
	 */
	class ViewHolder {
		LinearLayout orderLayout;
		SimpleDraweeView image,vendorLogo;
		TextView shopName, sellingPrice, shopNum,payStyle,realPay,shoppingNum,freight,vendorName,orderValue;
		TextView stateButton, payButton;
		LinearLayout shopLayout;
		TextView receivable,shopCount;

	}

	/**
	 * execute must receive the pay order id as a String in params[0] and the list position as an
	 * Integer in params[1], which postCancelRequest casts.
	 */
	class CancelOrderTask extends AsyncTask<Object, Void, String> {
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask runs those two calls in that
		 * order, so the handler sees the position that was passed to execute.
		 */
		private int position;

		@Override
		protected String doInBackground(Object... params) {
			return postCancelRequest(params);
		}

		@Override
		protected void onPostExecute(String result) {
				// Runs on the main thread. result is null when there was no network or the request
				// threw.
				handleCancelResponse(result);
		}

		protected String postCancelRequest(Object... params) {
			String suffixUrl = ApiConstants.orderActionMainMethod;
			position = (Integer) params[1];
			try {
				boolean isWifiConnected = AppUtils.isWifiConnected();
				boolean isConnected = AppUtils.isNetworkConnected();
				// When neither network check passes, no request is sent and null reaches
				// onPostExecute.
				if (!isWifiConnected && !isConnected) {
					ToastUtil.showToast("亲，没网络哦");
				} else {
					String pay_orderid = (String) params[0];
					JSONObject json = new JSONObject();
					json.put("orderAction", "cancelorder_info");
					json.put("pay_orderid", pay_orderid);
					json.put("seller_id", userEntity.getSeller_id());
					// The JSON text is the request body, sent with the order-action method suffix
					// to the alternate order service URL.
					String result = SoapClient.requestSoap(json.toString(), suffixUrl, ApiConstants.orderServiceAltUrl);
					return result;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}

		protected void handleCancelResponse(String result) {
			getCancelOrderTask(result, position);
		}
	}

	/**
	 * Same flow as CancelOrderTask, except it posts to the complete-order method and its body has
	 * no orderAction field.
	 */
	class FinishOrderTask extends AsyncTask<Object, Void, String> {
		private int position;
		private final String className = this.getClass().getSimpleName();

		@Override
		protected String doInBackground(Object... params) {
			return postFinishRequest(params);
		}

		@Override
		protected void onPostExecute(String result) {
				handleFinishResponse(result);
		}

		protected String postFinishRequest(Object... params) {
			String suffixUrl = ApiConstants.completeOrderInfoMethod;
			position = (Integer) params[1];
			try {
				boolean isWifiConnected = AppUtils.isWifiConnected();
				boolean isConnected = AppUtils.isNetworkConnected();
				if (!isWifiConnected && !isConnected) {
					ToastUtil.showToast("亲，没网络哦");
				} else {
					String pay_orderid = (String) params[0];
					JSONObject json = new JSONObject();
					json.put("pay_orderid", pay_orderid);
					json.put("seller_id", userEntity.getSeller_id());
					String result = SoapClient.requestSoap(json.toString(), suffixUrl, ApiConstants.orderServiceAltUrl);
					return result;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}

		protected void handleFinishResponse(String result) {
			getFinishOrderTask(result, position);
		}
	}
}
