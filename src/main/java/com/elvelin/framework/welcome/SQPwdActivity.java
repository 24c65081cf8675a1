/*
 * Sets a password for the phone number passed in the intent, checks it locally, hashes it with MD5
 * and sends it with the phone to the login service. When the service answers with Code "0000" and
 * the "isResgin" extra is "1", "2" or "3", it then registers the social account held in the
 * matching serialized entity extra, reusing the phone, the hash and the up_seller_id read from the
 * config XML. A successful registration saves the user info, SellerInfoLogTask uploads device
 * details, and its completion calls ToUser to leave the screen. Each network call runs in an
 * AsyncTask that reads the activity's fields and parses its reply on the UI thread.
 */
package com.elvelin.framework.welcome;

import android.app.Service;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvelin.framework.ActivityStackManager;
import com.elvelin.framework.activity.TabTransitionActivity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.entry.QQUserEntity;
import com.elvelin.framework.entry.SinaUserEntity;
import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.login2.ui.LoginRegisterBindPhoneIndexActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ChannelUtils;
import com.elvelin.framework.util.PackageInfoUtil;
import com.elvelin.framework.util.SoapClient;
import com.selberix.b2bapp.CityLocation;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class SQPwdActivity extends SuperActivity implements TextWatcher, View.OnClickListener {
	
	/**
	 * Runtime class name, sent as "page" in the info log; the local variable of the same name in
	 * parseXml shadows it.
	 */
	private String tag = getClass().getName();
	public Vibrator mVibrator;
	private EditText mloginpwd;
	private Button Clearpwd, mphonepwd;
	private Button mBtnnext_pwd;
	private String strPhone,mpassword;
	/**
	 * up_seller_id and taskid are filled by parseXml from R.xml.config; timeZone is set in
	 * initView.
	 */
	private String up_seller_id,timeZone, taskid;
	/**
	 * True while the password field is masked; flipped by each click on mphonepwd.
	 */
	private boolean isPwd = true;
	/**
	 * These defaults are replaced in initView by the intent extras, so any entity whose extra is
	 * absent becomes null; only the one chosen by isResgin is read.
	 */
	WeiXinUserEntity wXinUserEntity = new WeiXinUserEntity();
	QQUserEntity qqUserEntity = new QQUserEntity();
	SinaUserEntity sinaUserEntity = new SinaUserEntity();
	/**
	 * Null means a plain password submission; "1", "2" and "3" each pick one registration task
	 * after the password call succeeds.
	 */
	private String isResgin;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_loginpwd);
		setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
		getSupportActionBar().show();
		android.support.v7.app.ActionBar.LayoutParams lp=new android.support.v7.app.ActionBar.LayoutParams(
				android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT,android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT,Gravity.CENTER);
		View view=this.getLayoutInflater().inflate(R.layout.actionbar_view,null);
		this.getSupportActionBar().setCustomView(view,lp);
		this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		TextView title=(TextView)findViewById(R.id.actionbar_title);
		title.setText("绑定手机号");
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		mVibrator = (Vibrator) getApplicationContext().getSystemService(
				Service.VIBRATOR_SERVICE);
		
		// initView must run before initEvent, which attaches listeners to the views that initView
		// looks up.
		initView();
		initEvent(); 
		// Fills up_seller_id, which both the registration and info-log payloads send.
		parseXml();
	}

	/**
	 * 加载控件的事件
	 */
	private void initEvent() {
		mphonepwd.setOnClickListener(this);
		mBtnnext_pwd.setOnClickListener(this);
		Clearpwd.setOnClickListener(this);
		// Registers this activity as the field's TextWatcher, so afterTextChanged drives the state
		// of the submit and clear buttons.
		mloginpwd.addTextChangedListener(this);
	}

	/**
	 * 加载控件
	 */
	private void initView() {
		wXinUserEntity = (com.elvelin.framework.entry.WeiXinUserEntity)getIntent().getSerializableExtra("WeiXinUserEntity");
		qqUserEntity = (QQUserEntity)getIntent().getSerializableExtra("QQUserEntity");
		sinaUserEntity = (SinaUserEntity)getIntent().getSerializableExtra("SinaUserEntity");
		isResgin=getIntent().getStringExtra("isResgin");
		strPhone=getIntent().getStringExtra("phone");
		mloginpwd = (EditText) findViewById(R.id.loginpwd);
		Clearpwd = (Button) findViewById(R.id.modifyclearpwd);
		mBtnnext_pwd = (Button)findViewById(R.id.modify_btnnext_pwd);
		mphonepwd = (Button) findViewById(R.id.mphonepwd);
		// The first argument false asks for the standard-time name even while daylight saving is
		// in effect.
		timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
		// Any non-null value relabels the button, including values that start no registration
		// task.
		if(isResgin!=null){
			mBtnnext_pwd.setText("绑定手机号");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionbar_back:
			this.finish();
			break;
		case R.id.modify_btnnext_pwd:
			next();
			break;
		case R.id.modifyclearpwd:
			mloginpwd.setText("");
			break;
		case R.id.mphonepwd:
			// HideReturnsTransformationMethod shows the text in plain form and
			// PasswordTransformationMethod masks it; the background drawable mirrors the new
			// state. The else-if condition is always true when reached.
			if (isPwd) {
				isPwd = false;
				mloginpwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				mphonepwd.setBackgroundResource(R.drawable.pw_show_true);
			} else if (!isPwd) {
				isPwd = true;
				mloginpwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				mphonepwd.setBackgroundResource(R.drawable.pw_show_false);
			}
			break;
		}
	}

	/**
	 * 修改密码的提交
	 */
	private void next() {
		try{
			String srt_newpwd = mloginpwd.getText().toString().trim();
			// The text is trimmed before both checks, so "abc12" (length 5) is rejected, and so is
			// any password that fails AppUtils.hasNoSpace.
			if (!AppUtils.hasNoSpace(srt_newpwd) || srt_newpwd.length() < 6) {
				showToast(R.string.modifynew_pwdtoast);
				return;
			}
			// Only the MD5 hex digest is kept in a field and sent; the plain text stays local to
			// this method.
			mpassword = AppUtils.md5Hex(srt_newpwd);
			if(AppUtils.isNetworkConnected()){
				// The dialog shown next is hidden in parsePasswordResponse once the reply arrives.
				new PasswordRegisterTask().execute();
				showProgressDialog(R.string.loading);
			}else{
				showToast(R.string.networkerr);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}  
	
	public class PasswordRegisterTask extends AsyncTask<String, Void, Object>{

		/**
		 * Stays null if building the JSON throws, so onPostExecute then receives null.
		 */
		private String result = null;
		@Override
		protected Object doInBackground(String... params) {
			return this.sendPasswordRegister(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			this.handlePasswordResult((String) result);
		}
		protected String sendPasswordRegister(String... params){
			try {
				JSONObject jsonParam=new JSONObject();
				jsonParam.put("mobile", strPhone);
				jsonParam.put("password", mpassword);
				jsonParam.put("gukey", AppUtils.getEmptyValue());
				// Posts the phone and hashed password to sellerLoginVHeaderMethod on
				// loginServiceUrl.
				this.result=SoapClient.requestSoap(jsonParam.toString(), ApiConstants.sellerLoginVHeaderMethod, ApiConstants.loginServiceUrl);
			}catch(JSONException ex){
				ex.printStackTrace();
			}
			return this.result;
		}
		
		protected void handlePasswordResult(String result){
			parsePasswordResponse(result);
		}
		
		private void parsePasswordResponse(String result){
			// The dialog is hidden before any check, so a null or empty reply ends quietly with no
			// toast.
			hideProgressDialog();
			if(TextUtils.isEmpty(result))return;
			try {
				JSONObject obju=new JSONObject(result);
				String code=obju.getString("Code");
				// With Code "0000" and isResgin null, nothing follows beyond hiding the dialog.
				if(code.equals("0000")){
					if(isResgin!=null){
						
						//isResgin 用户第一次登陆时候要申请手机号
						showProgressDialog(R.string.loading);
						if(isResgin.equals("1")){
							//微信
							 new WeiXinRegisterTask().execute();
						}else if(isResgin.equals("2")){
							//QQ
							 new QqRegisterTask().execute();
						}else if(isResgin.equals("3")){
							//新浪微博
							 new SinaRegisterTask().execute();
						}
						
					}
				}else{
					// Any other code shows the server's Message text.
					showToast(obju.getString("Message"));
				}
			}catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		
	}
	//微信注册
	public class WeiXinRegisterTask extends AsyncTask<String, Void, Object>{

				/**
				 * Sends the WeiXinUserEntity profile (including unionid) with the phone, hash,
				 * up_seller_id and channel to sellerWXRegMethod; holds null if the JSON cannot be
				 * built.
				 */
				private String result = null;
				@Override
				protected Object doInBackground(String... params) {
					return this.sendWeiXinRegister(params);
				}

				@Override
				protected void onPostExecute(Object result) {
					this.handleWeiXinResult((String) result);
				}
				protected String sendWeiXinRegister(String... params){
					try {
						JSONObject jsonParam=new JSONObject();
						jsonParam.put("sex", wXinUserEntity.getSex());
						jsonParam.put("nickname", wXinUserEntity.getNickname());
						jsonParam.put("unionid", wXinUserEntity.getUnionid());
						jsonParam.put("province", wXinUserEntity.getProvince());
						jsonParam.put("openid", wXinUserEntity.getOpenid());
						jsonParam.put("headimgurl", wXinUserEntity.getHeadimgurl());
						jsonParam.put("city", wXinUserEntity.getCity());
						jsonParam.put("mobile", strPhone);
						jsonParam.put("password", mpassword);
						jsonParam.put("up_seller_id", up_seller_id);
					    // The channel reported by ChannelUtils is sent as the registration type.
					    jsonParam.put("register_type", ChannelUtils.getChannel());
						this.result=SoapClient.requestSoap(jsonParam.toString(), ApiConstants.sellerWXRegMethod, ApiConstants.loginServiceUrl);
					}catch(JSONException ex){
						ex.printStackTrace();
					}
					return this.result;
				}
				
				protected void handleWeiXinResult(String result){
				       parseWeiXinResponse(result);
				}
				
				private void parseWeiXinResponse(String result){
					try {
						if(result != null){
							JSONObject obju=new JSONObject(result);
							String code=obju.getString("Code");
							String message=obju.getString("Message");
							if(code.equals("0000")){
								// Data arrives as a string holding JSON, so it is parsed a second
								// time.
								JSONObject data=new JSONObject(obju.getString("Data"));
								String userID = data.getString("id");
								// The unionid and openid identify the account, with type "2"; the
								// progress dialog stays open because the chain continues into
								// SellerInfoLogTask and then ToUser.
								AppUtils.saveUserInfo("", wXinUserEntity.getUnionid(),"2",wXinUserEntity.getOpenid(), userID,
										data.getString("seller_type"), "",data.getString("is_pass"));
								
								/* 上传采集信息 */
								new SellerInfoLogTask().execute();
							}else{
								// Any other code ends the chain: the dialog is hidden and the
								// server message shown.
								hideProgressDialog();
								showToast(message);
							}
						}else{
							// A null reply, such as one left by a JSON failure while sending,
							// shows the generic data error toast.
							hideProgressDialog();
							showToast(R.string.dataerr);
						}
					}catch (JSONException ex) {
						ex.printStackTrace();
					}
				}
				
			}
	//QQ注册
	public class QqRegisterTask extends AsyncTask<String, Void, Object>{

				/**
				 * Same flow as WeiXinRegisterTask, but it sends no unionid and calls
				 * sellerQQRegMethod.
				 */
				private String result = null;
				@Override
				protected Object doInBackground(String... params) {
					return this.sendQqRegister(params);
				}

				@Override
				protected void onPostExecute(Object result) {
					this.handleQqResult((String) result);
				}
				protected String sendQqRegister(String... params){
					try {
						JSONObject jsonParam=new JSONObject();
						jsonParam.put("sex", qqUserEntity.getSex());
						jsonParam.put("nickname", qqUserEntity.getNickname());
						jsonParam.put("province", qqUserEntity.getProvince());
						jsonParam.put("openid", qqUserEntity.getOpenid());
						jsonParam.put("headimgurl", qqUserEntity.getHeadimgurl());
						jsonParam.put("city", qqUserEntity.getCity());
						jsonParam.put("mobile", strPhone);
						jsonParam.put("password", mpassword);
						jsonParam.put("up_seller_id", up_seller_id);
						jsonParam.put("register_type", ChannelUtils.getChannel());
						this.result=SoapClient.requestSoap(jsonParam.toString(), ApiConstants.sellerQQRegMethod, ApiConstants.loginServiceUrl);
					}catch(JSONException ex){
						ex.printStackTrace();
					}
					return this.result;
				}
				
				protected void handleQqResult(String result){
				     parseQqResponse(result);
				}
				
				private void parseQqResponse(String result){
					try {
						if(result != null){
							JSONObject obju=new JSONObject(result);
							String code=obju.getString("Code");
							String message=obju.getString("Message");
							if(code.equals("0000")){
								JSONObject data=new JSONObject(obju.getString("Data"));
								String userID = data.getString("id");
								// The QQ openid fills both identity arguments, with type "3".
								AppUtils.saveUserInfo("", qqUserEntity.getOpenid(),"3",qqUserEntity.getOpenid(), userID,
										data.getString("seller_type"), "",data.getString("is_pass"));
								/* 上传采集信息 */
								new SellerInfoLogTask().execute();
								
							}else{
								hideProgressDialog();
								showToast(message);
							}
						}else{
							hideProgressDialog();
							showToast(R.string.dataerr);
						}
					}catch (JSONException ex) {
						ex.printStackTrace();
					}
				}
				
			}
	
	//新浪微博注册
	public class SinaRegisterTask extends AsyncTask<String, Void, Object>{

				/**
				 * Same flow as the other registration tasks, adding the entity's "location" field,
				 * and calls sellerSinaRegMethod.
				 */
				private String result = null;
				@Override
				protected Object doInBackground(String... params) {
					return this.sendSinaRegister(params);
				}

				@Override
				protected void onPostExecute(Object result) {
					this.handleSinaResult((String) result);
				}
				protected String sendSinaRegister(String... params){
					try {
						JSONObject jsonParam=new JSONObject();
						jsonParam.put("sex", sinaUserEntity.getSex());
						jsonParam.put("nickname", sinaUserEntity.getNickname());
						jsonParam.put("province", sinaUserEntity.getProvince());
						jsonParam.put("openid", sinaUserEntity.getOpenid());
						jsonParam.put("headimgurl", sinaUserEntity.getHeadimgurl());
						jsonParam.put("city", sinaUserEntity.getCity());
						jsonParam.put("location", sinaUserEntity.getLocation());
						jsonParam.put("mobile", strPhone);
						jsonParam.put("password", mpassword);
						jsonParam.put("up_seller_id", up_seller_id);
						jsonParam.put("register_type", ChannelUtils.getChannel());
						this.result=SoapClient.requestSoap(jsonParam.toString(), ApiConstants.sellerSinaRegMethod, ApiConstants.loginServiceUrl);
					}catch(JSONException ex){
						ex.printStackTrace();
					}
					return this.result;
				}
				
				protected void handleSinaResult(String result){
				     parseSinaResponse(result);
				}
				
				private void parseSinaResponse(String result){
					try {
						if(result != null){
							JSONObject obju=new JSONObject(result);
							String code=obju.getString("Code");
							String message=obju.getString("Message");
							if(code.equals("0000")){
								JSONObject datau=new JSONObject(obju.getString("Data"));
								String user_id = datau.getString("id");
								
								// The Sina openid fills both identity arguments, with type "4".
								AppUtils.saveUserInfo("", sinaUserEntity.getOpenid(),"4",sinaUserEntity.getOpenid(), user_id,
										datau.getString("seller_type"), "",datau.getString("is_pass"));
								
								/* 上传采集信息 */
								new SellerInfoLogTask().execute();
							}else{
								hideProgressDialog();
								showToast(message);
							}
						}else{
							hideProgressDialog();
							showToast(R.string.dataerr);
						}
					}catch (JSONException ex) {
						ex.printStackTrace();
					}
				}
				
			}

	// 跳转到主界面
	private void ToUser() {
		// A seller type of "2" blocks entry: the user stays on this screen with a toast. A missing
		// value defaults to "0" and passes.
		String dtSellerType = AppPreferences.getInstance().getPreferences().getString("dt_seller_type", "0");
		if (dtSellerType.equals("2")) {
			showToast("该角色不允许登录");
			hideProgressDialog();
		} else {
			// If the bind-phone index screen is still on the stack, a register broadcast is sent
			// and the activities above it are finished; otherwise the tab screen opens and this
			// activity closes.
			if(ActivityStackManager.getInstance().hasActivity(LoginRegisterBindPhoneIndexActivity.class)){
				sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_REGISTER"));
				ActivityStackManager.getInstance().finishActivitiesAboveClass(LoginRegisterBindPhoneIndexActivity.class);
			}else{
				startActivity(new Intent(getApplicationContext(),TabTransitionActivity.class));
				finish();
			}
		}
	}

	/**
	 * 独立上传采集信息
	 */
	public class SellerInfoLogTask extends AsyncTask<String, Void, Object> {

		/**
		 * Holds null when building the JSON throws; the result is not read afterwards.
		 */
		private String result = null;

		@Override
		protected Object doInBackground(String... params) {
			return this.sendSellerLog(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			this.handleLogResult((String) result);
		}

		protected String sendSellerLog(String... params) {
			// The location can be null before any fix, in which case an empty string is sent as
			// the address.
			CityLocation location = MaisidiApplication.getGlobalData().getLocation().getValue();
			String address = (location != null) ? location.name : null;
			// Reads the stored user id. Android's JSONObject.put removes the key for a null value,
			// so seller_id and up_seller_id are left out when unset.
			String userId = AppPreferences.getInstance().getPreferences().getString("euserId", null);
			try {
				JSONObject json = new JSONObject();
				json.put("sellerAction", "seller_set_infolog");
				json.put("seller_id", userId);// 供应商登陆ID
				json.put("mobile_model", android.os.Build.MODEL);// 当前客户端型号
				json.put("sreen_size",AppPreferences.getInstance().getPreferences().getString("phone_wh", ""));// 当前客户端的手机分辨率
				json.put("imei", AppUtils.getEmptyValue());// 当前客户端设备号IMEI
				json.put("apk_version", PackageInfoUtil.getVersionCode());// 当前安装的版本
				json.put("os_version", "");// 当前客户端操作系统版本
				json.put("network_type",String.valueOf(AppUtils.getNetworkType()));// 客户端所使用网络类型
				json.put("service_providers_name", AppUtils.getSimOperatorName());//服务供应商名称
				json.put("location", TextUtils.isEmpty(address) ? "" : address);// 位置地址，可为空
				json.put("key", "");
				json.put("value", "");
				json.put("task_type", "1");
				json.put("task_id", "");
				// Wall-clock time in milliseconds since the Unix epoch.
				json.put("logon_time", System.currentTimeMillis());
				json.put("time_zone", timeZone);
				json.put("up_seller_id", up_seller_id);
				json.put("brand", android.os.Build.BRAND);// 手机品牌
				json.put("mac_address", AppUtils.getEmptyPlaceholder());//手机mac地址
				json.put("android_id", AppUtils.getAndroidId());//手机id
				json.put("simSerialNumber", AppUtils.getSimSerialNumber2());  //sim卡序列号
				json.put("page", tag);
				result = SoapClient.requestSoap(json.toString(),ApiConstants.sellerMainMethod, ApiConstants.loginServiceUrl);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return this.result;
		}

		protected void handleLogResult(String result) {
			// The reply is ignored: ToUser runs whether the upload succeeded, failed or returned
			// null.
			this.finishLogin(result);
		}

		private void finishLogin(String result) {
			 ToUser();
		}
	}
	
	@Override
	public void afterTextChanged(Editable input) {
		// Checks the untrimmed text, so a field of only spaces enables the button here but is
		// still rejected after trimming in next().
		if (TextUtils.isEmpty(mloginpwd.getText().toString())) {
			mBtnnext_pwd.setEnabled(false);
			Clearpwd.setVisibility(View.GONE);
			mBtnnext_pwd.setBackgroundResource(R.drawable.btn_round_conner_gray);
		}else{
			mBtnnext_pwd.setEnabled(true);
			// 1 lies outside the visibility mask, so the button ends up visible
			Clearpwd.setVisibility(1);
			mBtnnext_pwd.setBackgroundResource(R.drawable.btn_round_conner_orange);
		}
	}
	
	/**
	 * Required by TextWatcher; all handling happens in afterTextChanged.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	/**
	 * Required by TextWatcher; no work is needed while text changes.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	/**
	 * Walks the config XML from start to end. A START_TAG named "id" or "taskid" has its text read
	 * with nextText, and a later duplicate tag overwrites an earlier one. Any exception is only
	 * logged, leaving the fields null.
	 */
	private void parseXml() {
		try {
			XmlResourceParser parser = getResources().getXml(R.xml.config);
			while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlResourceParser.START_TAG) {
					String tag = parser.getName();
					if (tag.equals("id"))
						up_seller_id = parser.nextText();
					else if (tag.equals("taskid"))
						taskid = parser.nextText();
				}
				// After nextText the parser sits on the END_TAG, so this call moves on to the
				// following event.
				parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
