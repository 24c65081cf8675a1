/*
 * Shows the payment channels the server offers for one order and carries the chosen one through to
 * a result screen. onCreate reads orderId, ordertype and an optional reward task from the intent,
 * registers a receiver for three pay-result actions, and then calls getPaychannelInfo, which adds
 * one tappable image per channel. A tap calls getPayInfo, which picks the endpoint by ordertype
 * and passes the reply to the WeChat SDK, the Alipay PayTask or a web pay page. The Alipay path
 * broadcasts its own outcome, and the receiver moves to a follow-up depending on ordertype before
 * closing this screen.
 */
package com.elvelin.framework.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConfig;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bountytask.activity.newtask.NewTaskResultActivity;
import com.elvelin.framework.bountytask.activity.newtask.entity.RewardTaskEntity;
import com.elvelin.framework.common.ActionConstants;
import com.elvelin.framework.goldticket.activity.OrderDetailActivity;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pay.entity.AlipayPayData;
import com.elvelin.framework.pay.entity.BankPayData;
import com.elvelin.framework.pay.entity.PayResult;
import com.elvelin.framework.pay.entity.PrepayData;
import com.elvelin.framework.pay.response.PayChannelResponse;
import com.elvelin.framework.pickshopping.ui.AlipayTransfersActivity;
import com.elvelin.framework.util.AppConfig;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtil;
import com.elvelin.framework.util.UserManager;
import com.elvelin.framework.vip.VipPayResultActivity;
import com.elvelin.framework.web.WebViewPayActivity;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

public class GoldTicketPayActivity extends SuperActivity implements View.OnClickListener {
	private LinearLayout pay_channels,notice_layout;
	/**
	 * Selects both the request built in getPayInfo and the follow-up in the receiver; the branches
	 * handle 5, 8, 9 and 10, and the value is 0 when the extra is absent.
	 */
	private int ordertype;
	/**
	 * Sent to the server under a key that depends on ordertype (goldwinOrderId, goldstampOrderId
	 * or pay_id) and forwarded to every result screen.
	 */
	private String orderId;
	private UserEntity userEntity;
	private IWXAPI api;
	private TextView noticeTv;
	/**
	 * Stays null unless the starting intent carried it; it is only passed on to
	 * NewTaskResultActivity for ordertype 10.
	 */
	private RewardTaskEntity rewardTaskEntity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_order_activity);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		// With DISPLAY_SHOW_CUSTOM as the only display option, the stock title and home items are
		// hidden and only the inflated actionbar_view shows.
		LayoutParams params =new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,Gravity.CENTER);
		View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		mCustomView.setBackgroundResource(R.drawable.dot_line_bottom);
		getSupportActionBar().setCustomView(mCustomView,params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		TextView actionbar_title = (TextView) findViewById(R.id.actionbar_title);
		actionbar_title.setText(R.string.pay);
		notice_layout=(LinearLayout) findViewById(R.id.notice_layout);
		pay_channels=(LinearLayout) findViewById(R.id.pay_channels);
		noticeTv=(TextView) findViewById(R.id.notice);
		// Registered before any payment can start so that no result broadcast arrives unheard;
		// onDestroy unregisters it.
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(ActionConstants.ACTION_PAY_SUCCESS);
		intentFilter.addAction(ActionConstants.ACTION_PAY_FAIL);
		intentFilter.addAction(ActionConstants.ACTION_PAY_CANCEL);
		registerReceiver(receiver, intentFilter);
		api = WXAPIFactory.createWXAPI(GoldTicketPayActivity.this, "YOUR_WECHAT_APP_ID");
		userEntity=UserManager.getUser();
		orderId=getIntent().getStringExtra("orderId");
		ordertype=getIntent().getIntExtra("ordertype", 0);
		rewardTaskEntity=getIntent().hasExtra("rewardTaskEntity")?(RewardTaskEntity) getIntent().getSerializableExtra("rewardTaskEntity") : null;
		// The dialog stays up until the channel-list reply arrives, because responseCallBack hides
		// it before doing anything else.
		showProgressDialog(R.string.loading);
		getPaychannelInfo();
	}
	/**
	 * Posts get_paychannel_info with the seller id from preferences (0 if unset) and the
	 * ordertype, then builds the channel buttons from the reply; exceptions while building or
	 * sending are only printed.
	 */
	private void getPaychannelInfo(){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("AliTransferAction", "get_paychannel_info");
			jsonObject.put("seller_id", AppConfig.getInstance().getPreferences().getInt("seller_id", 0));
			jsonObject.put("ordertype", ordertype);
			AsyncHttpUtils.sendRequest(jsonObject.toString(), ApiConfig.ALI_TRANSFER_SERVICE, ApiConfig.ALI_TRANSFER_URL, new AsyncHttpUtils.OnResponseListener() {
				
				@Override
				public void onResponse(int arg0, String arg1, Throwable arg2) {
					// Catches parsing and view-building errors so they do not propagate out of the
					// HTTP callback.
					try {
						responseCallBack(arg1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				private void responseCallBack(String arg1){
					// Hidden before parsing, so the dialog closes for success, error and
					// unparseable replies alike.
					hideProgressDialog();
					PayChannelResponse response=JsonUtil.fromJson(arg1, PayChannelResponse.class);
					// Only Code "0000" counts as success; any other code shows the server Message
					// when one is present.
					if(response!=null&&!TextUtils.isEmpty(response.Code)&&response.Code.equals("0000")){
						// A success without Data, or without PayChannels, adds no buttons and
						// shows no message.
						if(response.Data==null)
							return;
						if(!TextUtils.isEmpty(response.Data.notice)){
							notice_layout.setVisibility(View.VISIBLE);
							noticeTv.setText(response.Data.notice);
						}
						if(response.Data.PayChannels==null)
							return;
						// Channels are added in server order and null entries are skipped; a
						// payment_id outside 9, 7, 16, 17 and 20 still gets a clickable image, but
						// with no background.
						for(int i=0;i<response.Data.PayChannels.size();i++){
							final PayChannelResponse.PayChannelEntity channel=response.Data.PayChannels.get(i);
							if(channel==null)
								continue;
							ImageView imageView = new ImageView(GoldTicketPayActivity.this);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							imageView.setLayoutParams(params);
							// An isRecommend of 1 picks the first drawable of each pair and any
							// other value picks the alternate one; for example, payment_id 7 with
							// isRecommend 0 shows pay_alipay1.
							if(String.valueOf(channel.payment_id).equals("9")){
								imageView.setBackgroundResource(channel.isRecommend==1?R.drawable.pay_weixin:R.drawable.pay_weixin1);
							}else if(String.valueOf(channel.payment_id).equals("7")){
								imageView.setBackgroundResource(channel.isRecommend==1?R.drawable.pay_alipay:R.drawable.pay_alipay1);
							}else if(String.valueOf(channel.payment_id).equals("16")){
								imageView.setBackgroundResource(channel.isRecommend==1?R.drawable.pay_yhk:R.drawable.pay_yhk1);
							}else if(String.valueOf(channel.payment_id).equals("17")){
								imageView.setBackgroundResource(channel.isRecommend==1?R.drawable.pay_oohua:R.drawable.pay_oohua1);
							}else if(String.valueOf(channel.payment_id).equals("20")){
								imageView.setBackgroundResource(channel.isRecommend==1?R.drawable.pay_zhifubaozhuanzhang:R.drawable.pay_zhifubaozhuanzhang1);
							}
							imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// The tap opens a new progress dialog, which the getPayInfo
									// callback hides when its reply arrives.
									showProgressDialog(R.string.loading);
									if(!String.valueOf(channel.payment_id).equals(20)){
										getPayInfo(String.valueOf(channel.payment_id));
									}
								}
							});
							pay_channels.addView(imageView);
						}
					}else{
						if(response!=null&&!TextUtils.isEmpty(response.Message)){
							showToast(response.Message);
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Requests payment parameters for the chosen payment_id from the service that owns this kind
	 * of order, then starts the matching payment path.
	 */
	private void getPayInfo(final String payment_id){
		try {
			JSONObject jsonObject = new JSONObject();
			String url = null;
			String op = null;
			// For example, ordertype 8 sends GoldStampAction get_goldsporder_payinfo with
			// goldstampOrderId to the fixed service name and GOLD_STAMP_URL.
			if(ordertype==9){
				jsonObject.put("ActivityAction", "Get_GoldSpPay_InfoByJson");
				jsonObject.put("goldwinOrderId", orderId);
				url = ApiConfig.GOLD_WIN_PAY_SERVICE;
				op = ApiConfig.GOLD_WIN_PAY_URL;
			}else if(ordertype==8){
				jsonObject.put("GoldStampAction", "get_goldsporder_payinfo");
				jsonObject.put("goldstampOrderId", orderId);
				url = "GoldStempMain";
				op = ApiConfig.GOLD_STAMP_URL;
			}else if(ordertype==10){
				jsonObject.put("RewardTaskAction", "get_reward_task_pay_json");
				jsonObject.put("pay_id", orderId);
				url = ApiConfig.REWARD_TASK_SERVICE;
				op = ApiConfig.REWARD_TASK_URL;
			}else if(ordertype==5){
				jsonObject.put("sellerAction", "get_pay_info_json");
				jsonObject.put("pay_id", orderId);
				url = ApiConfig.SELLER_SERVICE;
				op = ApiConfig.SELLER_URL;
			}
			// Added for every ordertype; this seller id comes from the logged-in user, not from
			// the preference that getPaychannelInfo reads.
			jsonObject.put("payment_id", payment_id);
			jsonObject.put("seller_id", userEntity.getSeller_id());
			AsyncHttpUtils.sendRequest(jsonObject.toString(),url , op, new AsyncHttpUtils.OnResponseListener() {
				
				@Override
				public void onResponse(int arg0, String arg1, Throwable arg2) {
					try {
						responseCallBack(arg1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				private void responseCallBack(String arg1){
					hideProgressDialog();
					// Data is itself a JSON string, which is parsed again into a type chosen by
					// payment_id.
					StringResponse response=JsonUtil.fromJson(arg1, StringResponse.class);
					if(response!=null&&!TextUtils.isEmpty(response.Code)&&response.Code.equals("0000")){
						// For payment_id "9" the prepay fields are copied into a PayReq and sent
						// through the WeChat API; no result is read here, and the screen only
						// moves on when a pay-result broadcast arrives. A success reply for any
						// payment_id without a branch does nothing.
						if(!TextUtils.isEmpty(payment_id)&&payment_id.equals("9")){
							PrepayData data=JsonUtil.fromJson(response.Data, PrepayData.class);
							if(data!=null){
								PayReq req = new PayReq();  
								req.appId = data.appid;  
								req.partnerId = data.partnerid;
								req.prepayId = data.prepayid;
								req.nonceStr = data.noncestr;
								req.timeStamp = data.timestamp;
								req.packageValue = data.mpackage;
								req.sign = data.sign;
								api.sendReq(req);
							}else{
								if(!TextUtils.isEmpty(response.Message)){
									showToast(response.Message);
								}
							}
						}else if(!TextUtils.isEmpty(payment_id)&&payment_id.equals("7")){
							AlipayPayData data=JsonUtil.fromJson(response.Data, AlipayPayData.class);
							if(data!=null){
								StringBuffer payData=new StringBuffer();
								payData.append("_input_charset").append("=").append(data._input_charset)
								.append("&").append("body").append("=").append(data.body)
								.append("&").append("notify_url").append("=").append(data.notify_url)
								.append("&").append("out_trade_no").append("=").append(data.out_trade_no)
								.append("&").append("partner").append("=").append(data.partner)
								.append("&").append("payment_type").append("=").append(data.payment_type)
								.append("&").append("seller_id").append("=").append(data.seller_id)
								.append("&").append("service").append("=").append(data.service)
								.append("&").append("subject").append("=").append(data.subject)
								.append("&").append("total_fee").append("=").append(data.total_fee)
								.append("&").append("sign").append("=").append(data.sign)
								.append("&").append("sign_type").append("=").append(data.sign_type);
								// PayTask.pay blocks until the user finishes, so it must run on
								// AlipayPayTask's background thread.
								new AlipayPayTask().execute(payData.toString());
							}else{
								if(!TextUtils.isEmpty(response.Message)){
									showToast(response.Message);
								}
							}
						}else if(!TextUtils.isEmpty(payment_id)&&(payment_id.equals("16")||payment_id.equals("17"))){
							BankPayData data=JsonUtil.fromJson(response.Data, BankPayData.class);
							if(data!=null&&!TextUtils.isEmpty(data.yeepayurl)&&!TextUtils.isEmpty(data.yeesuccessurl)&&!TextUtils.isEmpty(data.yeewebbackurl)){
								startActivity(new Intent(GoldTicketPayActivity.this,WebViewPayActivity.class).
										putExtra("url", data.yeepayurl).putExtra("successUrl", data.yeesuccessurl).putExtra("callbackUrl", data.yeewebbackurl).
										putExtra("mucfcName", data.mucfcName).putExtra("mucfcUrl", data.mucfcUrl));
							}else{
								if(!TextUtils.isEmpty(response.Message)){
									showToast(response.Message);
								}
							}
						}
					}else{
						if(response!=null&&!TextUtils.isEmpty(response.Message)){
							showToast(response.Message);
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Runs the Alipay payment off the UI thread, then turns the result string into either a toast
	 * or a pay-result broadcast on the UI thread.
	 */
	private class AlipayPayTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... payData) {
			return payInBackground(payData);
		}
		protected void onPostExecute(String result) {
			onPayResult(result);
		};
		/**
		 * If the SDK throws, data stays null, and onPayResult reports that as a failed payment.
		 */
		protected String payInBackground(String... payData){
			String data = null;
			try {
				PayTask payTask = new PayTask(GoldTicketPayActivity.this);
				data = payTask.pay(payData[0], true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}
		/**
		 * resultStatus 9000, 4000 and 6001 become the success, fail and cancel broadcasts that the
		 * receiver acts on; 6002, 8000 and any other status only show a toast, so the screen stays
		 * open.
		 */
		protected void onPayResult(String result){
			try {
				if(TextUtils.isEmpty(result)){
					showToast("支付宝支付失败");
					return;
				}
				PayResult payResult = new PayResult(result);
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					sendBroadcast(new Intent(ActionConstants.ACTION_PAY_SUCCESS));
				} else if (TextUtils.equals(resultStatus, "4000")) {
					sendBroadcast(new Intent(ActionConstants.ACTION_PAY_FAIL));
				} else if (TextUtils.equals(resultStatus, "6001")) {
					sendBroadcast(new Intent(ActionConstants.ACTION_PAY_CANCEL));
				}else if (TextUtils.equals(resultStatus, "6002")) {
					showToast("连接支付宝出错");
				}else if (TextUtils.equals(resultStatus, "8000")) {
					showToast("支付结果确认中");
				}else{
					showToast("支付宝支付未知异常");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Acts on the three pay-result actions according to ordertype and then finishes; the intent
	 * filter admits no other actions.
	 */
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if(arg1==null)
				return;
			if(arg1.getAction().equals(ActionConstants.ACTION_PAY_SUCCESS)||
					arg1.getAction().equals(ActionConstants.ACTION_PAY_FAIL)||
					arg1.getAction().equals(ActionConstants.ACTION_PAY_CANCEL)){
				// For ordertype 9 the outcome is reported by broadcasting a URL for a webview to
				// reload, limited by setPackage to this app.
				if(ordertype==9){
					int paystats = 0;//1表示支付成功，0表示取消支付,-1表示付款失败
					if(arg1.getAction().equals(ActionConstants.ACTION_PAY_SUCCESS)){
						paystats = 1;
					}else if(arg1.getAction().equals(ActionConstants.ACTION_PAY_FAIL)){
						paystats = -1;
					}
					String euserName = AppConfig.getInstance().getPreferences().getString("euserName", "");
					String epwd = AppConfig.getInstance().getPreferences().getString("epwd", "");
					String usetype = AppConfig.getInstance().getPreferences().getString("usertype", "0");
					String payid=orderId;
					// Values are concatenated without encoding; for example, seller 12, a fail
					// result and order A1 give
					// ...?seller_id=12&username=...&paystats=-1&payid=A1#!/payReturn.
					String url = ApiConfig.getBaseUrl()+"/b_baby/indiana/app.html?seller_id="+userEntity.getSeller_id()+"&username="+euserName+"&pwd="+epwd+"&usetype="+usetype+"&paystats="+paystats+"&payid="+payid+"#!/payReturn";
					sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_WEBVIEW_RELOAD").setPackage(getPackageName()).putExtra("url", url));
				}else if(ordertype==8){
					// Both refresh actions, with suffix 1 and suffix 2, are sent for every
					// outcome, and then the order detail opens.
					sendBroadcast(new Intent(ActionConstants.ACTION_GOLD_ORDER_REFRESH+"1"));
					sendBroadcast(new Intent(ActionConstants.ACTION_GOLD_ORDER_REFRESH+"2"));
					startActivity(new Intent(GoldTicketPayActivity.this, OrderDetailActivity.class)
							.putExtra("orderId",orderId));
				}else if(ordertype==10){
					// The commit screen is told to finish on every outcome, the task list
					// refreshes only on success, and the result screen receives the raw action
					// string as payState.
					sendBroadcast(new Intent("com.selberix.b2bapp.FINISH_NEWTASK_COMMIT"));
					if(arg1.getAction().equals(ActionConstants.ACTION_PAY_SUCCESS))
						sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_NEWTASK_LIST_REFRESH"));
					startActivity(new Intent(GoldTicketPayActivity.this, NewTaskResultActivity.class)
							.putExtra("orderId",orderId).putExtra("payState",arg1.getAction())
							.putExtra("rewardTaskEntity",rewardTaskEntity));
				}else if(ordertype==5){
					// Only success sends the VIP broadcast; the result screen always receives the
					// action and the ordertype.
					if(arg1.getAction().equals(ActionConstants.ACTION_PAY_SUCCESS)){
						sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_VIP_PAY_SUCCESS"));
					}
					startActivity(new Intent(GoldTicketPayActivity.this, VipPayResultActivity.class)
							.putExtra("orderId",orderId).putExtra("ordertype", ordertype).putExtra("payState",arg1.getAction()));
				}
				// Runs for any of the three actions, even for an ordertype with no branch, so the
				// pay screen closes once a result has been handled.
				finish();
			}
		}
	};
	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; without this call the activity would leak its
		// receiver.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		// Only the custom action bar's back button is routed here.
		switch (v.getId()) {
		case R.id.actionbar_back:
			this.finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Posts get_alitransfer_info for this order and seller; Code "0000" opens
	 * AlipayTransfersActivity and closes this screen, and any other code shows the Message.
	 */
	private void getAlitransferInfo(){
		try {
			JSONObject jsonObject2 = new JSONObject();
			jsonObject2.put("AliTransferAction", "get_alitransfer_info");
			jsonObject2.put("orderNo", orderId);
			jsonObject2.put("seller_id", userEntity.getSeller_id());
			AsyncHttpUtils.sendRequest(jsonObject2.toString(), ApiConfig.ALI_TRANSFER_SERVICE, ApiConfig.ALI_TRANSFER_URL, new AsyncHttpUtils.OnResponseListener() {

				@Override
				public void onResponse(int arg0, String arg1, Throwable arg2) {
					try {
						responseCallBack(arg1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				private void responseCallBack(String arg1){
					hideProgressDialog();
					// An empty reply is reported as a transfer failure before any parsing.
					if(TextUtils.isEmpty(arg1)){
						showToast("支付宝转账失败");
						return;
					}
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(arg1);
						// getString throws if Code or Message is missing; the catch below only
						// prints the error, so no toast appears.
						String  code = jsonObject.getString("Code");
						String  message = jsonObject.getString("Message");
						if(code.equals("0000")){
							Intent intent = new Intent(getApplicationContext(), AlipayTransfersActivity.class);
							startActivity(intent);
							finish();
						}else{
							showToast(message);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}		
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
