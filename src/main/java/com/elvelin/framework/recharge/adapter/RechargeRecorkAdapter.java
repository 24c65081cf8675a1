/*
 * Binds recharge order records into a RecyclerView and wires each row's actions to the order's
 * state. onBindViewHolder fills text and images from the entity and picks which buttons show from
 * entity.state. Paying opens PayActivity with the order's ids and amount, and repeat only sends a
 * close broadcast. Cancel and delete each confirm in a dialog, then post a JSON order action to
 * the order service; on success both send ACTION_RECHARGE_RECORD, leaving any refresh to whoever
 * receives it.
 */
package com.elvelin.framework.recharge.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.recharge.activity.RechargeOrderDetailActivity;
import com.elvelin.framework.recharge.entity.RechargeRecordEntity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.ProgressDialogUtils;
import com.elvelin.framework.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeRecorkAdapter extends RecyclerView.Adapter<RechargeRecorkAdapter.ItemViewHolder> {

	/**
	 * Used for strings, dialogs, starting activities and broadcasts; the delete path casts it to
	 * SuperActivity, so it must be one.
	 */
	private Context context;
	/**
	 * Supplies seller_id for the cancel and delete requests and is passed whole to PayActivity.
	 */
	private UserEntity userEntity;
	/**
	 * Starts empty and backs getItemCount and binding; callers add records through getList.
	 */
	private List<RechargeRecordEntity> list;
	public List<RechargeRecordEntity> getList() {
		return list;
	}
	public RechargeRecorkAdapter(Context context,UserEntity userEntity){
		this.context = context;
		this.userEntity = userEntity;
		this.list = new ArrayList<>();
	}
	@Override
	public int getItemCount() {
		return list.size();
	}


	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {
		final  RechargeRecordEntity entity = list.get(position);
		// The vendor logo loads at 25 by 25 and the goods image at 66 by 66; entity.vendor and
		// entity.good must be non-null or binding throws NullPointerException.
		ImageLoader2.displayResized(holder.recharge_record_img,entity.vendor.logo,25, 25,true);
		ImageLoader2.displayResized(holder.recharge_img,entity.good.img,66,66,true);
		holder.recharge_record_paystyle.setText(entity.state_desc);
		holder.recharge_record_style.setText(entity.vendor.name);
		holder.recharge_name.setText(entity.good.name);
		holder.recharge_phone.setText(context.getString(R.string.order_recharge_phone)+entity.good.mobile);
		holder.recharge_amount.setText("¥"+entity.good.real_price);
		// String.format puts the goods count into the localized order_shoppingnum template.
		holder.recharge_allnum.setText(String.format(context.getString(R.string.order_shoppingnum),String.valueOf(entity.good.goods_nums)));
		// Payable amount and freight are turned into strings and formatted to 2 decimal places,
		// while real_price above is shown as is after the yuan sign.
		holder.recharge_realpay.setText(AppUtils.formatDecimal(""+entity.payable_amount, 2));
		holder.recharge_freight.setText(String.format(context.getString(R.string.order_yunfei),AppUtils.formatDecimal(""+entity.payable_freight, 2)));
		// State 1 shows pay and cancel, and states 2, 3 and 5 show only the repeat button. Other
		// states hide both buttons.
		if(entity.state==1) {
			holder.recharge_pay.setVisibility(View.VISIBLE);
			holder.recharge_cancel.setVisibility(View.VISIBLE);
			holder.recharge_cancel.setText(context.getString(R.string.goldticket_trade_cancel_order));
			holder.recharge_pay.setText(context.getString(R.string.recharge_order_gopay));
			// Packs the amount, order ids, user and an empty AddressEntity into extras for
			// PayActivity; totalPrice and orderId go as strings while pay_amount keeps the field's
			// own type.
			holder.recharge_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AddressEntity aEntity = new AddressEntity();
					Intent intents = new Intent();
					intents.putExtra("totalPrice", entity.payable_amount+"");
					intents.putExtra("orderId", entity.orderid+"");
					intents.putExtra("orderNo", entity.order_no);
					intents.putExtra("pay_orderId",entity.zpay_orderid);
					intents.putExtra("UserEntity", userEntity);
					intents.putExtra("AddressEntity", aEntity);
					intents.putExtra("totalScore", 0);
					intents.putExtra("distinguish", "com.selberix.b2bapp.ACTION_ORDEROTHERRETURN");
					intents.putExtra("ordertype", 2);
					intents.putExtra("pay_amount",entity.payable_amount);
					intents.setClass(context, PayActivity.class);
					context.startActivity(intents);
				}
			});
		}else if(entity.state==2 || entity.state==3||entity.state==5) {
			// Repeat starts no order here; it only broadcasts ACTION_CLOSE_RECHARGERECORD for a
			// receiver elsewhere to act on.
			holder.recharge_pay.setVisibility(View.VISIBLE);
			holder.recharge_cancel.setVisibility(View.GONE);
			holder.recharge_cancel.setText(context.getString(R.string.goldticket_trade_cancel_order));
			holder.recharge_pay.setText(context.getString(R.string.order_repeat));
			holder.recharge_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_CLOSE_RECHARGERECORD"));
				}
			});
		}else {
			// Both buttons are hidden, so any listener left on this recycled holder from an
			// earlier bind cannot be reached.
			holder.recharge_pay.setVisibility(View.GONE);
			holder.recharge_cancel.setVisibility(View.GONE);
		}
		// Attached for every state, but reachable only when state 1 made the cancel button
		// visible.
		holder.recharge_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Shows a progress dialog that parseResponse closes when the reply
						// arrives; cancel keys on zpay_orderid, not on order_no.
						ProgressDialogUtils.showProgressDialog(context, context.getString(R.string.loading));
						String pay_orderid = entity.zpay_orderid;
						getUpdateTask(pay_orderid);
					}
				};
				new AlertDialog.Builder(context)
						.setTitle(context.getString(R.string.order_cancel_toast))
						.setPositiveButton(context.getString(R.string.confirm), onClickListener)
						.setNegativeButton(context.getString(R.string.cancel), null)
						.show();
			}
		});
		holder.linear_recharge_parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Stores order_or_hf as "2" in preferences before opening the detail screen keyed
				// by order_no.
				AppPreferences.getInstance().putString("order_or_hf", "2");
				context.startActivity(new Intent(context,RechargeOrderDetailActivity.class).putExtra("order_no", entity.order_no));
			}
		});
		// Delete shows only for states 3 and 5, so a state 2 row gets repeat but no delete.
		holder.img_delete.setVisibility((entity.state == 3 || entity.state == 5) ? View.VISIBLE : View.GONE);
		holder.img_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				deleteDialog(entity.order_no);
			}
		});
	}
	/**
	 * The dialog is not cancelable, so only its two buttons close it; confirm dismisses it and
	 * then sends the delete request.
	 */
	private void deleteDialog(final String order_no){
		new AlertDialog.Builder(context).setCancelable(false).setMessage(R.string.delete_dialog).setPositiveButton(R.string.delete_confrim, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						getDeleteOrder(order_no);
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 删除订单
	 */
	private void getDeleteOrder(String order_no) {
		((SuperActivity) context).showProgressDialog(R.string.loading);
		// The body is a JSON object with orderAction del_order, the user's seller_id and the order
		// number, posted as a string to the shared order action method and URL.
		JsonObject jo = new JsonObject();
		jo.addProperty("orderAction", "del_order");
		jo.addProperty("seller_id", userEntity.getSeller_id());
		jo.addProperty("order_no", order_no);

		AsyncHttpUtils.postXml(jo.toString(),
				ApiConstants.orderActionMainMethod,
				ApiConstants.orderServiceAltUrl,new AsyncHttpUtils.OnResponseListener() {
					@Override
					public void onResponse(int httpStatueCode, String response, Throwable error) {
						((SuperActivity) context).hideProgressDialog();

						// Success needs a parsed response, a non-empty Code and isSuccess(); then
						// the server's Data text is toasted and ACTION_RECHARGE_RECORD broadcast.
						StringResponse mStringResponse = GsonUtils
								.fromJson3(response, StringResponse.class);
						if (null != mStringResponse && !TextUtils.isEmpty(mStringResponse.Code)
								&& mStringResponse.isSuccess()) {
							((SuperActivity) context).showToast(mStringResponse.Data);
							context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_RECHARGE_RECORD"));
						} else {
							// On failure the server Message is shown if present, otherwise the
							// generic requesterror string.
							if (null != mStringResponse && !TextUtils.isEmpty(mStringResponse.Message)) {
								((SuperActivity) context).showToast(mStringResponse.Message);
							} else {
								((SuperActivity) context).showToast(R.string.requesterror);
							}
						}
					}
				});
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with no parent, so layout params are set by hand below to fill the width and
		// wrap the height.
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.recharge_recork_item, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return new ItemViewHolder(view);
	}

	/**
	 * Holds the row's child views, looked up once by id when the holder is made, so binding only
	 * sets their content.
	 */
	public class ItemViewHolder extends RecyclerView.ViewHolder{
		LinearLayout linear_recharge_parent;
		SimpleDraweeView recharge_record_img;
		SimpleDraweeView recharge_img;
		TextView recharge_record_style;
		TextView recharge_record_paystyle;
		ImageView img_delete;
		TextView recharge_name;
		TextView recharge_phone;
		TextView recharge_amount;
		TextView recharge_allnum;
		TextView recharge_realpay;
		TextView recharge_freight;
		TextView recharge_cancel;
		TextView recharge_pay;

		public ItemViewHolder(View v) {
			super(v);
			linear_recharge_parent= (LinearLayout)v.findViewById(R.id.linear_recharge_parent);
			recharge_record_img= (SimpleDraweeView)v.findViewById(R.id.recharge_record_img);
			recharge_img= (SimpleDraweeView)v.findViewById(R.id.recharge_img);
			recharge_record_style=(TextView)v.findViewById(R.id.recharge_record_style);
			recharge_record_paystyle=(TextView)v.findViewById(R.id.recharge_record_paystyle);
			img_delete=(ImageView)v.findViewById(R.id.img_delete);
			recharge_name=(TextView)v.findViewById(R.id.recharge_name);
			recharge_phone=(TextView)v.findViewById(R.id.recharge_phone);
			recharge_amount=(TextView)v.findViewById(R.id.recharge_amount);
			recharge_allnum=(TextView)v.findViewById(R.id.recharge_allnum);
			recharge_realpay=(TextView)v.findViewById(R.id.recharge_realpay);
			recharge_freight=(TextView)v.findViewById(R.id.recharge_freight);
			recharge_cancel=(TextView)v.findViewById(R.id.recharge_cancel);
			recharge_pay=(TextView)v.findViewById(R.id.recharge_pay);
			// The holder is also stored as the row view's tag.
			v.setTag(this);
		}
	}
	/**
	 * 取消订单
	 */
	private void getUpdateTask(String pay_orderid) {
		// Any exception while building the JSON body is caught and printed here, and then no
		// request is sent.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("orderAction", "cancelorder_info");
			jsonObject.put("pay_orderid", pay_orderid);
			jsonObject.put("seller_id", userEntity.getSeller_id());
			AsyncHttpUtils.postXml(jsonObject.toString(),
					ApiConstants.orderActionMainMethod,
					ApiConstants.orderServiceAltUrl,new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int httpStatueCode, String response, Throwable error) {
							try {
								// Parse errors, such as a body without Code or Message, are caught
								// and printed here.
								parseResponse(response);
							}catch (Exception e){
								e.printStackTrace();
							}

						}
						private void parseResponse(String response) throws JSONException {
							// Dismissed before any parsing that can throw, so the dialog closes on
							// every reply.
							ProgressDialogUtils.dismissProgress();
							if (response != null) {
								JSONObject serverData = new JSONObject(response);
								String code = serverData.getString("Code");
								String Message = serverData.getString("Message");
								// Code "0000" triggers the ACTION_RECHARGE_RECORD broadcast; any
								// other code toasts the server's Message.
								if (code.equals("0000")) {
									context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_RECHARGE_RECORD"));
								} else {
									ToastUtil.showToast(Message);
								}
							} else {
								// A null body shows the dataerr string instead.
								ToastUtil.showToast(context.getString(R.string.dataerr));
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
