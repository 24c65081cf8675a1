/*
 * Payment screen for one order. onCreate reads the order details from the launching intent,
 * registers a receiver for pay success, fail and cancel broadcasts, and starts PayChannelsTask.
 * That task's reply builds one clickable image per channel. A click runs AlipayTransferTask for
 * channel 20, or PaymentRequestTask for any other channel; the server reply to the latter is
 * routed by payment id to a WeChat request, the Alipay SDK or a web page. When one of the three
 * broadcasts arrives, the receiver opens PayResultActivity with the shared order fields and closes
 * this screen.
 */
package com.elvelin.framework.pickshopping.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.util.CommonUtils;
import com.elvelin.framework.util.GsonUtil;
import com.elvelin.framework.util.HttpRequest;
import com.elvelin.framework.util.PrefsManager;
import com.elvelin.framework.util.UserManager;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.ActionConstants;
import com.elvelin.framework.http.response.PayChannelResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pay.PayResultActivity;
import com.elvelin.framework.pay.entity.PayResult;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.web.WebViewPayActivity;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selberix.b2bapp.R;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends SuperActivity implements View.OnClickListener {
	/**
	 * Taken from the pay_orderId extra; sent as pay_orderid in payment requests and passed to
	 * every result screen.
	 */
	private String out_trade_no;
	private String orderNo;
	private String wxprepay_id; // 微信预支付交易会话ID
	/**
	 * Set by CommonUtils.formatFee from pricemoney; stays null if formatting throws, and is
	 * forwarded as it is.
	 */
	private String total_fee;
	private String pricemoney; // 应付金额
	UserEntity userEntity;
	private String notice;
	private String distinguish;
	AddressEntity addressEntity;
	private LinearLayout notice_layout;
	/**
	 * Read from the launching intent with a default of 0, and forwarded unchanged to every next
	 * screen.
	 */
	long totalScore;
	private LinearLayout pay_channels;
	private TextView noticeTv;

	/**
	 * Turns the three pay broadcasts into a single hand-off to the result screen, so every payment
	 * path ends in the same place.
	 */
	private BroadcastReceiver bReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent received) {
			if (received != null) {
				// The order fields are the same for every action; only payState differs, and it is
				// chosen by matching the action against success, then fail, then cancel.
				Intent intent = new Intent(getApplicationContext(),
						PayResultActivity.class);
				intent.putExtra("UserEntity", userEntity);
				intent.putExtra("pay_orderId", out_trade_no);
				intent.putExtra("orderNo", orderNo);
				intent.putExtra("total_fee", total_fee);
				intent.putExtra("AddressEntity", addressEntity);
				intent.putExtra("totalScore", totalScore);
				if (received.getAction().equals(ActionConstants.ACTION_PAY_SUCCESS))
				{
					intent.putExtra("payState", ActionConstants.ACTION_PAY_SUCCESS);
					//发送广播 刷新购物车
					Intent i = new Intent("com.selberix.b2bapp.ACTION_SHOPPING_REFRESH");
					sendBroadcast(i);
				}
				else if (received.getAction().equals(ActionConstants.ACTION_PAY_FAIL))
				{
					intent.putExtra("payState", ActionConstants.ACTION_PAY_FAIL);
					showToast("支付失败");
				}
				else if (received.getAction().equals(ActionConstants.ACTION_PAY_CANCEL))
				{
					intent.putExtra("payState", ActionConstants.ACTION_PAY_CANCEL);
					showToast("支付取消");
				}
					
				startActivity(intent);
				// Whatever the outcome, this screen closes once it has handed off, so going back
				// does not return to the channel list.
				finish();
			}
		}

	};


	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_order_activity);
		
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);    
    	// 将Toolbar显示到界面    
    	setSupportActionBar(toolbar);
    	getSupportActionBar().show();//需要显示
    	
    	ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, layoutParams);
		//功能标识
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView)findViewById(R.id.actionbar_title)).setText("提交订单");

		// Registered before any payment task can run, so a result broadcast cannot arrive unseen;
		// onDestroy removes it.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ActionConstants.ACTION_PAY_SUCCESS);// 成功
		filter.addAction(ActionConstants.ACTION_PAY_FAIL);// 失败
		filter.addAction(ActionConstants.ACTION_PAY_CANCEL);// 取消

		registerReceiver(bReceiver, filter);


		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		initView();

		addListener();
		// Hidden in getData(String) once the channel reply comes back, whether or not the reply
		// parses.
		showProgressDialog(R.string.loading);
		// An empty String[] is passed rather than no arguments, because doInBackground casts its
		// varargs to String[], and a plain Object[] would fail that cast.
		new PayChannelsTask().execute(new String[0]);
	}

	private void initView() {
		userEntity = UserManager.getCurrentUser();
		// The price arrives as text; it is used both for the zero check below and, after
		// formatting, as total_fee.
		pricemoney = getIntent().getStringExtra("totalPrice");
		distinguish = getIntent().getStringExtra("distinguish");
		addressEntity=(AddressEntity)getIntent().getSerializableExtra("AddressEntity");
		try {
			total_fee = CommonUtils.formatFee(pricemoney);
		} catch (Exception e) {
			e.printStackTrace();
		}
		out_trade_no = getIntent().getStringExtra("pay_orderId");
		orderNo = getIntent().getStringExtra("orderNo");
		totalScore = getIntent().getLongExtra("totalScore", 0);
		
		notice_layout = (LinearLayout) findViewById(R.id.notice_layout);
		pay_channels = (LinearLayout) findViewById(R.id.pay_channels);
		
		noticeTv= (TextView)findViewById(R.id.notice);
		// An order whose price parses to zero, such as "0.00", skips payment: the result screen
		// opens at once in the success state.
		if (!TextUtils.isEmpty(pricemoney)&&Double.parseDouble(pricemoney)==0){
			Intent intent = new Intent(getApplicationContext(),
					PayResultActivity.class);
			intent.putExtra("UserEntity", userEntity);
			intent.putExtra("pay_orderId", out_trade_no);
			intent.putExtra("orderNo", orderNo);
			intent.putExtra("total_fee", total_fee);
			intent.putExtra("AddressEntity", addressEntity);
			intent.putExtra("payState", ActionConstants.ACTION_PAY_SUCCESS);
			intent.putExtra("totalScore", totalScore);
			startActivity(intent);
			finish();
			return;
		}
	}
	
	/**
	 * 添加相关监听
	 */
	private void addListener() {
		notice_layout.setOnClickListener(this);
	}

	/**
	 * Hides the dialog first, so it closes even when the reply is null. Only Code "0000" with
	 * non-null Data shows the notice and builds the channel images. Any other reply that has a
	 * Message shows it as a toast, and a null reply shows nothing.
	 */
	private void getData(String result) {
		hideProgressDialog();
		PayChannelResponse obj=GsonUtil.fromJson(result,
				PayChannelResponse.class);
		if (obj != null && !TextUtils.isEmpty(obj.Code) && obj.Code.equals("0000")) {
			if(obj.Data!=null){
			 notice_layout.setVisibility(View.VISIBLE);
			 notice=obj.Data.notice;
			 noticeTv.setText(notice);
			 
			 if(obj.Data.PayChannels!=null){
				 // One full-width image is made for each non-null channel and appended to
				 // pay_channels in the order the server sends them.
				 for (int i=0; i<obj.Data.PayChannels.size();i++){
					 final PayChannelResponse.PayChannelEntity channel= obj.Data.PayChannels.get(i);
					 if (channel!=null){
		    			 ImageView image=new ImageView(this);
		    			 android.widget.LinearLayout.LayoutParams linear=new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.FILL_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		    			 image.setLayoutParams(linear);
		    			 // The id is compared as text through String.valueOf. Each known id picks
		    			 // a drawable, using the first variant when isRecommend is 1. An id
		    			 // outside 9, 7, 16, 17 and 20 still gets a clickable image, but with no
		    			 // background.
		    			 if(String.valueOf(channel.payment_id).equals("9"))
		    			 {
		    				 if (channel.isRecommend==1)
		    				 {
		    					 image.setBackgroundResource(R.drawable.pay_weixin); 
		    				 }else{
		    					 image.setBackgroundResource(R.drawable.pay_weixin1); 
		    				 }
		    			 }else if(String.valueOf(channel.payment_id).equals("7")){
		    				 if (channel.isRecommend==1)
		    				 {
		    					 image.setBackgroundResource(R.drawable.pay_alipay); 
		    				 }else{
		    					 image.setBackgroundResource(R.drawable.pay_alipay1); 
		    				 }
		    			 }else if(String.valueOf(channel.payment_id).equals("16")){
		    				 if (channel.isRecommend==1)
		    				 {
		    					 image.setBackgroundResource(R.drawable.pay_yhk); 
		    				 }else{
		    					 image.setBackgroundResource(R.drawable.pay_yhk1); 
		    				 }
		    			 }else if(String.valueOf(channel.payment_id).equals("17")){
		    				 if (channel.isRecommend==1)
		    				 {
		    					 image.setBackgroundResource(R.drawable.pay_oohua); 
		    				 }else{
		    					 image.setBackgroundResource(R.drawable.pay_oohua1); 
		    				 }
		    			 }else if (String.valueOf(channel.payment_id).equals("20")){
		    				 if (channel.isRecommend==1){
		    					 image.setBackgroundResource(R.drawable.pay_zhifubaozhuanzhang);
		    				 }else {
		    					 image.setBackgroundResource(R.drawable.pay_zhifubaozhuanzhang1);
		    				 }
		    			 }
		    			 // The listener captures this channel, which is why it is final, and shows
		    			 // the loading dialog before starting a task. Channel 20 fetches transfer
		    			 // info; any other id goes to PaymentRequestTask as its only parameter.
		    			 image.setOnClickListener(new View.OnClickListener() {
		    				 public void onClick(View paramView) {
		    					 showProgressDialog(R.string.loading);
		    					 //调用支付交易
		    					 if (String.valueOf(channel.payment_id).equals("20")){
		    						 new AlipayTransferTask().execute(new String[0]);
		    					 }else {
		    						 new PaymentRequestTask().execute(new String[]{String.valueOf(channel.payment_id)});
		    					 }
		    				 }
		    			 });
		    			 pay_channels.addView(image);
					 }
				 }
			 }
			}
		} else if(obj!= null&&!TextUtils.isEmpty(obj.Message)) {
			showToast(obj.Message);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			// The launching intent must supply distinguish, because it is dereferenced here.
			// Coming from order management simply closes the screen; any other origin opens the
			// result screen in the cancel state.
			if(distinguish.equals("com.selberix.b2bapp.ORDERMANAGERRETURN")){
				finish();
			}
			else{
				Intent intent = new Intent(getApplicationContext(), PayResultActivity.class);
				intent.putExtra("UserEntity", userEntity);
				intent.putExtra("pay_orderId", out_trade_no);
				intent.putExtra("orderNo", orderNo);
				intent.putExtra("total_fee", total_fee);
				intent.putExtra("AddressEntity", addressEntity);
				intent.putExtra("payState", ActionConstants.ACTION_PAY_CANCEL);
				// wxprepay_id is set only after a WeChat request has been sent, so it is null for
				// other channels.
				intent.putExtra("wxprepay_id", wxprepay_id);
				intent.putExtra("totalScore", totalScore);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.notice_layout:
			// notice stays null until the channel reply has been parsed, so the dialog cannot open
			// before then.
			if(!TextUtils.isEmpty(notice)){
				new AlertDialog.Builder(this).setTitle("友情提示").setMessage(notice).setPositiveButton(R.string.confirm, null).show();
			}
			break;
		}
	}
	
	/**
	 * 获取支付宝支付数据，以及操作支付结果
	 * @param result
	 */
	private void getAlipayPayData(String result) {
		// Covers both the null that payWithAlipay returns after an exception and an empty reply
		// from the SDK.
		if (TextUtils.isEmpty(result))
		{
			showToast("支付宝支付失败");
			return;
		}
		
		PayResult alipayResult = new PayResult(result);

		String resultStatus = alipayResult.getResultStatus();
		// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
		if (TextUtils.equals(resultStatus, "9000"))
			sendBroadcast(new Intent(ActionConstants.ACTION_PAY_SUCCESS));
		else {
			// 判断resultStatus 为非“9000”则代表可能支付失败
			// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
			if (TextUtils.equals(resultStatus, "4000"))
			{
				// Success, fail and cancel are sent as broadcasts, so the receiver registered in
				// onCreate does the hand-off in one place.
				sendBroadcast(new Intent(ActionConstants.ACTION_PAY_FAIL));
			
			}
			else if (TextUtils.equals(resultStatus, "6001"))
			{
				sendBroadcast(new Intent(ActionConstants.ACTION_PAY_CANCEL));
			}
			else if (TextUtils.equals(resultStatus, "6002"))
			{
				// Unlike 9000, 4000 and 6001, these codes send no broadcast, so the screen stays
				// open and the user can pick a channel again.
				showToast("连接支付宝出错");
			}
			else if (TextUtils.equals(resultStatus, "8000"))
			{
				showToast("支付结果确认中");
			}
			else{
				showToast("支付宝支付未知异常");
			}

		}
	}

	/**
	 * Handles the reply to PaymentRequestTask. payment_id is the id the task was started with, and
	 * it chooses which type the Data string is parsed into.
	 */
	private void getData(String result, String payment_id) {

		// Message 1 pairs with the message 0 that requestPayment sends before its request.
		this.superHandler.sendEmptyMessage(1);

		StringResponse obj = GsonUtil.fromJson(result,
				StringResponse.class);
		if (obj != null && !TextUtils.isEmpty(obj.Code) && obj.Code.equals("0000")) {
			// Data is itself a JSON string, parsed a second time into the type for this channel.
			if (!TextUtils.isEmpty(payment_id) && payment_id.equals(("9")))
			{
				//获取返回数据Date
				PrepayData pay = GsonUtil.fromJson(obj.Data,
						PrepayData.class);
				if (pay != null)
				{
					sendPayReq(pay);
				}
				else if(!TextUtils.isEmpty(obj.Message)) {
					showToast(obj.Message);
				}
			}
			else if (!TextUtils.isEmpty(payment_id) && payment_id.equals(("7")))
			{
				AlipayPayData alipayPayData = GsonUtil.fromJson(obj.Data,AlipayPayData.class);
				if (alipayPayData != null)
				{
					// Builds the order string for the Alipay SDK as key=value pairs joined by &,
					// in the fixed order below. Values are appended raw, so a null field is
					// written as the text null.
					StringBuffer sb = new StringBuffer();
		            sb.append("_input_charset=").append(alipayPayData._input_charset);
		            sb.append("&body=").append(alipayPayData.body);
		            sb.append("&notify_url=").append(alipayPayData.notify_url);
		            sb.append("&out_trade_no=").append(alipayPayData.out_trade_no);
		            sb.append("&partner=").append(alipayPayData.partner);
		            sb.append("&payment_type=").append(alipayPayData.payment_type);
		            sb.append("&seller_id=").append(alipayPayData.seller_id);
		            sb.append("&service=").append(alipayPayData.service);
		            sb.append("&subject=").append(alipayPayData.subject);
		            sb.append("&total_fee=").append(alipayPayData.total_fee);
		            sb.append("&sign=").append(alipayPayData.sign);
		            sb.append("&sign_type=").append(alipayPayData.sign_type);
					
					// PayTask.pay blocks until the user finishes in Alipay, so it runs on
					// AlipayPaymentTask's worker thread.
					new AlipayPaymentTask().execute(new String[]{sb.toString()});
				}
				else if(!TextUtils.isEmpty(obj.Message)) {
					showToast(obj.Message);
				}
			}else if (!TextUtils.isEmpty(payment_id) && (payment_id.equals("16") || payment_id.equals("17"))){
				BankPayData bankpaydata = GsonUtil.fromJson(obj.Data, BankPayData.class);
				if(bankpaydata!=null && !TextUtils.isEmpty(bankpaydata.yeepayurl)
						&& !TextUtils.isEmpty(bankpaydata.yeesuccessurl) && !TextUtils.isEmpty(bankpaydata.yeewebbackurl)){
					Intent intent = new Intent(PayActivity.this,WebViewPayActivity.class);
					intent.putExtra("url",bankpaydata.yeepayurl)
						  .putExtra("successUrl",bankpaydata.yeesuccessurl)
						  .putExtra("callbackUrl",bankpaydata.yeewebbackurl);
					startActivity(intent);
				}else if(!TextUtils.isEmpty(obj.Message)) {
					showToast(obj.Message);
				}
			}
		} else if(obj!= null&&!TextUtils.isEmpty(obj.Message)) {
			showToast(obj.Message);
		}
		
    }

	/**
	 * 开始交易，调用微信支付
	 * @param pay
	 */
	private void sendPayReq(PrepayData pay)
	{
		
		// The prepay id is kept in a field so that the back button and transfer hand-offs can pass
		// it on.
		wxprepay_id = pay.prepayid;
		PayReq request = new PayReq();
		request.appId = pay.appid;
		request.partnerId = pay.partnerid;
		request.prepayId = wxprepay_id;
		request.nonceStr = pay.noncestr;
		request.timeStamp = pay.timestamp;
		request.packageValue = pay.mpackage;
		request.sign = pay.sign;
		api.sendReq(request);
	}
	
	@Override
	public void onDestroy() {
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(bReceiver);
		super.onDestroy();
	}

	/**
	 * 微信预支付订单返回数据
	 */
	class PrepayData implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * The seven fields are copied one to one into the PayReq in sendPayReq.
		 */
		public String appid;
		
		public String partnerid;
		
		public String prepayid;
		
		public String noncestr;
		
		public String timestamp;
		
		public String mpackage;
		
		public String sign;
	}
	
	/**
	 * 支付宝支付订单返回数据
	 */
	class AlipayPayData implements Serializable
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Every field is appended to the order string in getData; the order of keys there is
		 * fixed.
		 */
		public String _input_charset;
		
		public String body;
		
		public String notify_url;
		
		public String out_trade_no;
		
		public String partner;
		
		public String payment_type;
		
		public String seller_id;
		
		public String service;
		
		public String sign;
		
		public String sign_type;
		
		public String subject;
		
		public String total_fee;
	}

	/**
	 * 银行卡支付订单返回数据
	 */
	class BankPayData implements Serializable{
		private static final long serialVersionUID = 1L;

		/**
		 * The three URLs are passed to WebViewPayActivity as url, successUrl and callbackUrl.
		 */
		public String yeepayurl;

		public String yeesuccessurl;

		public String yeewebbackurl;
	}

	/**
	 * 提交支付请求
	 */
	public class PaymentRequestTask extends AsyncTask<Object, String, String> {

		private String taskTag = this.getClass().getSimpleName();
		
		String payment_id = null;

		@Override
		protected String doInBackground(Object... params) {
			
			return this.requestPayment((String[]) params);
		}
	
		@Override
		protected void onPostExecute(String result) {
			
			this.handlePaymentResult(result);
		}
		
		protected String requestPayment(String... params)
		{
			// The id is stored on the task so that onPostExecute can hand it to getData together
			// with the reply.
			this.payment_id = params[0];

			PayActivity.this.superHandler.sendEmptyMessage(0);

			String respJSON = null;

			try {
				boolean isMobileNetwork = CommonUtils.isMobileNetworkAvailable();
				boolean isWifiNetwork = CommonUtils.isWifiAvailable();

				// With neither network available, no request is made and null is returned.
				if (isMobileNetwork || isWifiNetwork) 
				{
					JSONObject payloadJSON = new JSONObject();
					payloadJSON.put("pay_orderid",out_trade_no);
					payloadJSON.put("payment_id",payment_id);
					payloadJSON.put("app_type", "1");
					payloadJSON.put("seller_id",userEntity.getSeller_id());

					HttpRequest request = new HttpRequest();
					// This is a blocking call on the task's worker thread. Any exception leaves
					// respJSON null, which getData treats as having no reply.
					respJSON = request.request(payloadJSON.toString(),
							ActionConstants.PAY_ORDER_ACTION,
							ActionConstants.PAY_ORDER_URL);
				} 
				else
					PayActivity.this.showToast("请打开网络连接");

			} catch (Exception e) {
				e.printStackTrace();
			}

			return respJSON;
		}
		
		protected void handlePaymentResult(String result)
		{
			PayActivity.this.getData(result, payment_id);
		}
	}
	
	/**
	 * 发起支付宝支付
	 *
	 */
	public class AlipayPaymentTask extends AsyncTask<Object, String, String>
	{
		@Override
		protected String doInBackground(Object... params) 
		{		
			return this.payWithAlipay((String[]) params);
		}
	
		@Override
		protected void onPostExecute(String result) 
		{		
			this.handleAlipayResult(result);
		}
		
		protected String payWithAlipay(String... params)
		{
			String result = null;
			try 
			{
	            PayTask alipay = new PayTask(PayActivity.this);
	            result = alipay.pay(params[0], true);		            
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return result;
		}
		
		protected void handleAlipayResult(String result)
		{
			try 
			{
				// Exceptions thrown while handling the result are caught and logged, so a
				// malformed result does not crash onPostExecute.
				PayActivity.this.getAlipayPayData(result);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}

	public class AlipayTransferTask extends AsyncTask<Object,String,String> {

		@Override
		protected String doInBackground(Object[] params) {
			return this.fetchTransferInfo((String[]) params);
		}

		@Override
		protected void onPostExecute(String s) {
			this.handleTransferInfo(s);
		}

		protected String fetchTransferInfo(String... params){
			String result = null;

			try {
				boolean isMobileNetwork = CommonUtils.isMobileNetworkAvailable();
				boolean isWifiNetwork = CommonUtils.isWifiAvailable();
				if (isMobileNetwork || isWifiNetwork){
					JSONObject payloadJSON = new JSONObject();
					// Same endpoint as the channel list; the AliTransferAction value decides which
					// data comes back.
					payloadJSON.put("AliTransferAction","get_alitransfer_info");
					// Uses orderNo, not out_trade_no, unlike PaymentRequestTask.
					payloadJSON.put("orderNo",orderNo);
					payloadJSON.put("seller_id",userEntity.getSeller_id());
					String params1 = payloadJSON.toString();

					HttpRequest request = new HttpRequest();
					result = request.request(params1,ActionConstants.ALI_TRANSFER_ACTION,ActionConstants.ALI_TRANSFER_URL);
				}else {
					showToast("请打开网络连接");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		protected void handleTransferInfo(String result){
			try {
				PayActivity.this.getAlipayTransferData(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void getAlipayTransferData(String result) {
		// Closes the dialog shown by the channel click before looking at the reply.
		hideProgressDialog();
		if(TextUtils.isEmpty(result)){
			showToast("支付宝转账失败");
			return;
		}else{
			try {
				JSONObject data = new JSONObject(result);
				// getString throws if Code or Message is missing; the catch logs it and the screen
				// stays open.
				String    code = data.getString("Code");
				String    message = data.getString("Message");
				if(code.equals("0000")){
					Intent intent = new Intent(getApplicationContext(),AlipayTransfersActivity.class);
					intent.putExtra("out_trade_no",out_trade_no);
					intent.putExtra("OrderNo",orderNo);
					// The whole raw reply is passed on, and AlipayTransfersActivity reads the
					// transfer details from it.
					intent.putExtra("Result",result);
					intent.putExtra("total_fee",total_fee);
					intent.putExtra("wxprepay_id",wxprepay_id);
					intent.putExtra("totalScore", totalScore);
					intent.putExtra("AddressEntity", addressEntity);
					startActivity(intent);
					// Closes this screen after the hand-off, as the receiver does for other
					// channels.
					finish();
				}else{
					showToast(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class PayChannelsTask extends AsyncTask<Object, String, String> {
		private String taskTag = this.getClass().getSimpleName();

		@Override
		protected String doInBackground(Object... params) {
			return this.fetchPayChannels((String[]) params);
		}

		@Override
		protected void onPostExecute(String s) {
			this.handlePayChannels(s);
		}

		protected String fetchPayChannels(String...params){
			String result = null;

			try {
				boolean isMobileNetwork = CommonUtils.isMobileNetworkAvailable();
				boolean isWifiNetwork = CommonUtils.isWifiAvailable();
				// With no network, null is returned without a toast, so getData only hides the
				// dialog.
				if (isMobileNetwork || isWifiNetwork){
					JSONObject payload = new JSONObject();
					payload.put("AliTransferAction","get_paychannel_info");
					// The seller id comes from preferences with a default of 0, while the other
					// tasks read it from userEntity.
					payload.put("seller_id", PrefsManager.getInstance().getPreferences().getInt("seller_id",0));
					String payloadStr = payload.toString();

					HttpRequest request = new HttpRequest();
					result = request.request(payloadStr,ActionConstants.ALI_TRANSFER_ACTION,ActionConstants.ALI_TRANSFER_URL);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		protected void handlePayChannels(String result){
			try {
				// Errors thrown while building the channel list are logged, not passed on to
				// onPostExecute.
				PayActivity.this.getData(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
