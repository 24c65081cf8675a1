/*
 * Lets a user type a password twice and then either hands the phone number and password on to the
 * next registration screen or registers a third-party account. Fields filled in onCreate (Phone,
 * isResgin, the three user entities, up_seller_id, timeZone) and mpassword, set in nextPwd, are
 * read later by the AsyncTask inner classes on a background thread. On the third-party path,
 * nextPwd encrypts the password and starts one register task. Its result handler stores the
 * account in AppConfig and starts UploadSellerInfoTask, whose completion calls ToUser to choose
 * the next screen.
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvelin.framework.ActivityStackManager;
import com.elvelin.framework.activity.TabTransitionActivity;
import com.elvelin.framework.api.ApiConfig;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.entry.QQUserEntity;
import com.elvelin.framework.entry.SinaUserEntity;
import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.login.LoginRecordManager;
import com.elvelin.framework.login2.ui.LoginRegisterBindPhoneIndexActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppConfig;
import com.elvelin.framework.util.CheckUtil;
import com.elvelin.framework.util.HttpUtil;
import com.elvelin.framework.util.ChannelUtils;
import com.elvelin.framework.util.PackageInfoUtil;
import com.selberix.b2bapp.CityLocation;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, text changes and focus changes, and dispatches by
 * view id; initEvent does the registration.
 */
public class PasswordActivity extends SuperActivity implements OnClickListener, TextWatcher,
		OnFocusChangeListener {

	/**
	 * Holds the class name; it is sent as "page" in the device-info upload.
	 */
	private String tag = getClass().getName();// 页面标记
	/**
	 * Read from the intent; null selects the plain phone path in nextPwd, while "1", "2" and "3"
	 * select the WeiXin, QQ and Sina register tasks.
	 */
	private String isResgin = null;
	private Button mResgin_clearpwd1;
	private EditText mResgin_password;
	private Button mResgin_clearpwd2;
	private EditText mResgin_passwordtwo;
	private Button mNext;
	private String Phone;
	UserEntity userEntity;
	
	/**
	 * These initial objects are replaced in initView by the intent extras, so a field whose extra
	 * was not passed ends up null; only the entity matching isResgin is read.
	 */
	WeiXinUserEntity wXinUserEntity = new WeiXinUserEntity();
	QQUserEntity qqUserEntity = new QQUserEntity();
	SinaUserEntity sinaUserEntity = new SinaUserEntity();
	/**
	 * Set only on the third-party path and read by the register tasks as the "password" value.
	 */
	private String mpassword = null;// 转换密码
	private Button mispwd1;
	private Button mispwd2;
	/**
	 * True means the text is masked; both eye buttons read and flip this one flag.
	 */
	private boolean isPwd = true;
	/**
	 * Filled by parseXml from the config resource and sent with both the register request and the
	 * device-info upload; stays null if no id tag is found.
	 */
	private String up_seller_id;
	private String taskid;
	/**
	 * Short standard-time name of the device's default zone, computed once in initView and sent as
	 * time_zone.
	 */
	private String timeZone;// 时区
		@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView must run before initEvent, since initEvent adds listeners to the views initView
		// looks up; parseXml fills up_seller_id before any task can be started by a click.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_resgin_password);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		// The custom view fills the action bar, and DISPLAY_SHOW_CUSTOM makes the bar show it
		// instead of the default title.
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View v = getLayoutInflater().inflate(
				R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(v, params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		// The title and back views live in the inflated custom view, so they can be found only
		// after setCustomView has attached it.
		TextView title=(TextView) this.findViewById(R.id.actionbar_title);
		title.setText("设置密码");
		
		this.findViewById(R.id.actionbar_back).setOnClickListener(this);
		
		mVibrator = (Vibrator)getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE); 
		
		// Forwarded to CreateUserActivity on the plain path, or sent as "mobile" in the register
		// request.
		this.Phone = this.getIntent().getStringExtra("Phone");
		

		initView();// 初始化界面控件
		initEvent();// 初始化事件
		parseXml();// 解析xml	
		}
	
	

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		// Each listener is this activity; onClick, afterTextChanged and onFocusChange tell the
		// views apart by id.
		mNext.setOnClickListener(this);
		mispwd1.setOnClickListener(this);
		mispwd2.setOnClickListener(this);
		mResgin_clearpwd1.setOnClickListener(this);
		mResgin_clearpwd2.setOnClickListener(this);
		mResgin_password.addTextChangedListener(this);
		mResgin_passwordtwo.addTextChangedListener(this);
		mResgin_password.setOnFocusChangeListener(this);
		mResgin_passwordtwo.setOnFocusChangeListener(this);
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		// The entity extras and isResgin are read here rather than in onCreate;
		// getSerializableExtra returns null for an absent key.
		wXinUserEntity = (WeiXinUserEntity) getIntent()
				.getSerializableExtra("WeiXinUserEntity");
		qqUserEntity = (QQUserEntity) getIntent().getSerializableExtra(
				"QQUserEntity");
		sinaUserEntity = (SinaUserEntity) getIntent().getSerializableExtra(
				"SinaUserEntity");
		isResgin = getIntent().getStringExtra("isResgin");

		mNext = ((Button) findViewById(R.id.btn_next));
		mResgin_password = ((EditText) findViewById(R.id.resgin_password));
		mResgin_passwordtwo = ((EditText) findViewById(R.id.resgin_passwordtwo));
		mResgin_clearpwd1 = ((Button) findViewById(R.id.resgin_clearpwd1));
		mResgin_clearpwd2 = ((Button) findViewById(R.id.resgin_clearpwd2));
		mispwd1 = ((Button) findViewById(R.id.ispwd1));
		mispwd2 = ((Button) findViewById(R.id.ispwd2));
		mResgin_password.setText("");
		
		timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
		
		// Any non-null isResgin relabels the button, because that path finishes registration here
		// instead of moving to another screen.
		if (isResgin != null) {
			mNext.setText("完成注册");			
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next: // 判断是否下一步
			nextPwd();
			break;
		case R.id.ispwd1:
			// Since the flag is shared, a press shows or hides according to whichever eye button
			// was pressed last, not this field's own state.
			if (isPwd) {
				isPwd = false;
				// HideReturnsTransformationMethod shows the characters in clear text;
				// PasswordTransformationMethod masks them again.
				mResgin_password
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				mispwd1.setBackgroundResource(R.drawable.pw_show_true);
			} else if (!isPwd) {
				isPwd = true;
				mResgin_password
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				mispwd1.setBackgroundResource(R.drawable.pw_show_false);
			}
			break;
		case R.id.ispwd2:
			if (isPwd) {
				isPwd = false;
				mResgin_passwordtwo
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				mispwd2.setBackgroundResource(R.drawable.pw_show_true);
			} else if (!isPwd) {
				isPwd = true;
				mResgin_passwordtwo
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				mispwd2.setBackgroundResource(R.drawable.pw_show_false);
			}
			break;
		case R.id.resgin_clearpwd1:
			// setText fires afterTextChanged, which for a focused field that is now empty also
			// disables and greys the Next button.
			mResgin_password.setText("");
			mResgin_clearpwd1.setVisibility(View.INVISIBLE);
			break;
		case R.id.resgin_clearpwd2:
			mResgin_passwordtwo.setText("");
			mResgin_clearpwd2.setVisibility(View.INVISIBLE);
			break;
		case R.id.actionbar_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Validates the trimmed inputs in order: first field non-empty and at least 6 characters, then
	 * the second, then equality, so "abc12" with anything gives resgin_passwordone and "abcdef"
	 * with "abcdeg" gives modifynew_pwderr.
	 */
	private void nextPwd() {
		String password = mResgin_password.getText().toString().trim();
		String passwordtwo = mResgin_passwordtwo.getText().toString().trim();
				if (CheckUtil.isNotEmpty(password) && password.length() >= 6) {
					if (CheckUtil.isNotEmpty(passwordtwo) && passwordtwo.length() >= 6) {
						if (!password.equals(passwordtwo)) {
							this.showToast(R.string.modifynew_pwderr);
						} else {
							// 判断点击下一步的时候用户选择的登陆方式
							if (isResgin == null) {
								// The plain path passes the unencrypted trimmed password on and
								// leaves this activity on the stack.
								Intent intent = new Intent(getApplicationContext(),
										CreateUserActivity.class);
								intent.putExtra("Phone", Phone);
								intent.putExtra("PassWord", password);
								startActivity(intent);
							} else {
								// An encryption failure is only printed, leaving mpassword as it
								// was; if it is still null no task starts and no message appears.
								try {
									// 密码先加密
									mpassword = CheckUtil.encryptPassword(password);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (mpassword != null) {
									//显示加载中界面
									showProgressDialog(R.string.loading);
									// 微信注册
									if (isResgin.equals("1")) {
										new WeiXinRegisterTask().execute();
									} else if (isResgin.equals("2")) {
										// QQ注册
										new QqRegisterTask().execute();
									} else if (isResgin.equals("3")) {
										// 微博注册
										new SinaRegisterTask().execute();
									}
								}
								
							}
						}
					} else {
						this.showToast(R.string.resgin_passwordtwos);
					}
				} else {
					this.showToast(R.string.resgin_passwordone);
				}
	}

	/**
	 * Runs after the device-info upload; it reads dt_seller_type (default "0"). "2" stops here
	 * with a message, and otherwise the user goes back to a waiting bind-phone index screen
	 * through a broadcast, or on to the tab screen.
	 */
	private void ToUser() {
		String dt_seller_type = AppConfig.getInstance().getPreferences().getString("dt_seller_type", "0");
		if (dt_seller_type.equals("2")) {
			showToast("该角色不允许登录");				
			hideProgressDialog();
		} else if (ActivityStackManager.getInstance().hasActivity(LoginRegisterBindPhoneIndexActivity.class)) {
			// The broadcast tells the screen that opened this flow that registration succeeded,
			// and then every instance of that screen is finished.
			Intent intent = new Intent("com.selberix.b2bapp.ACTION_REGISTER");
			PasswordActivity.this.sendBroadcast(intent);
			ActivityStackManager.getInstance().finishActivitiesByClass(LoginRegisterBindPhoneIndexActivity.class);
		} else {
			Intent intent = new Intent(getApplicationContext(),
					TabTransitionActivity.class);				
			PasswordActivity.this.startActivity(intent);
			finish();
		}
	}
	// 微信注册
	public class WeiXinRegisterTask extends AsyncTask<String, Void, String> {

		private String response = null;

		@Override
		protected String doInBackground(String... param) {
			try {
				JSONObject map = new JSONObject();
				map.put("sex", wXinUserEntity.getSex());
				map.put("nickname", wXinUserEntity.getNickname());
				map.put("unionid", wXinUserEntity.getUnionid());
				map.put("province", wXinUserEntity.getProvince());
				map.put("openid", wXinUserEntity.getOpenid());
				map.put("headimgurl", wXinUserEntity.getHeadimgurl());
				map.put("city", wXinUserEntity.getCity());
				map.put("mobile", Phone);
				map.put("password", mpassword);
				map.put("up_seller_id", up_seller_id);// 发展人id
				map.put("register_type", ChannelUtils.getChannel());
				// A JSONException while building the body leaves response null, which the handler
				// reports with the dataerr message.
				response = HttpUtil.post(map.toString(),
						ApiConfig.WEIXIN_REGISTER,ApiConfig.SERVER);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			handleRegisterResult(result);
		}

		/**
		 * Expects an object with Code, Message and Data, where Data is itself a JSON string
		 * holding "id"; Code "0000" means success and any other code shows Message.
		 */
		private void handleRegisterResult(String result) {
			hideProgressDialog();
			try {
				if (result != null) {
					JSONObject obj = new JSONObject(result);
					// A missing key makes getString throw; the catch below only prints it, and the
					// dialog is already hidden, so the user sees no message.
					String code = obj.getString("Code");
					String message = obj.getString("Message");
					if (code.equals("0000")) {
						String datastr = obj.getString("Data");
						JSONObject json = new JSONObject(datastr);
						String userid = json.getString("id");
						// With exactly 5 records for today, a user id not among them is refused:
						// countToday 5 and countTodayByAccount 0 gives the accountfail toast,
						// while a count of 4 or an id already recorded today passes.
						if (LoginRecordManager.getInstance().countToday() == 5) {
							if (LoginRecordManager.getInstance().countTodayByAccount(userid) == 0) {
								// 判断是否包含改用户id
								showToast(String.format(
										getString(R.string.accountfail),
										"0755-00000000"));
								return;
							}
						}
						// The record is added only after the limit check passes, so a refused
						// attempt is not counted.
						LoginRecordManager.getInstance().addRecord(userid);
						// 保存微信用户信息
						AppConfig.getInstance().put("usertype", "2");
						// 用户名
						AppConfig.getInstance().put("euserName", wXinUserEntity.getUnionid());
						// For this provider euserName is the unionid and epwd the openid; the QQ
						// and Sina handlers store the openid in both.
						AppConfig.getInstance().put("epwd", wXinUserEntity.getOpenid());
						AppConfig.getInstance().put("euserId", userid);
						// euserId must be saved before the upload task starts, because
						// uploadSellerInfo reads it back from preferences as seller_id.
						MaisidiApplication.getGlobalData().setUserId(userid);
						
						// The dialog shown right after this stays up through the upload; ToUser
						// hides it only in its refusal branch.
						new UploadSellerInfoTask().execute();
						//显示加载中界面
						showProgressDialog(R.string.loading);
					} else {
						showToast(message);
					}
				} else {
					showToast(R.string.dataerr);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	// QQ注册
	public class QqRegisterTask extends AsyncTask<String, Void, String> {

		private String response = null;

		@Override
		protected String doInBackground(String... param) {
			try {
				JSONObject map = new JSONObject();
				map.put("sex", qqUserEntity.getSex());
				map.put("nickname", qqUserEntity.getNickname());
				map.put("province", qqUserEntity.getProvince());
				map.put("openid", qqUserEntity.getOpenid());
				map.put("headimgurl", qqUserEntity.getHeadimgurl());
				map.put("city", qqUserEntity.getCity());
				map.put("mobile", Phone);
				map.put("password", mpassword);
				map.put("up_seller_id", up_seller_id);// 发展人id
				map.put("register_type", ChannelUtils.getChannel());
				response = HttpUtil.post(map.toString(),
						ApiConfig.QQ_REGISTER,ApiConfig.SERVER);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			handleRegisterResult(result);
		}

		/**
		 * Same parsing and daily-limit rule as the WeiXin handler; it stores usertype "3" and the
		 * openid as both euserName and epwd.
		 */
		private void handleRegisterResult(String result) {
			hideProgressDialog();
			try {
				if (result != null) {
					JSONObject obj = new JSONObject(result);
					String code = obj.getString("Code");
					String message = obj.getString("Message");
					if (code.equals("0000")) {
						String datastr = obj.getString("Data");
						JSONObject json = new JSONObject(datastr);
						String userid = json.getString("id");
						if (LoginRecordManager.getInstance().countToday() == 5) {
							if (LoginRecordManager.getInstance().countTodayByAccount(userid) == 0) {
								// 判断是否包含改用户id
								showToast(String.format(
										getString(R.string.accountfail),
										"0755-00000000"));
								return;
							}
						}
						LoginRecordManager.getInstance().addRecord(userid);
						// 保存QQ用户信息
						AppConfig.getInstance().put("usertype", "3");
						// 用户名
						AppConfig.getInstance().put("euserName", qqUserEntity.getOpenid());
						AppConfig.getInstance().put("epwd", qqUserEntity.getOpenid());
						AppConfig.getInstance().put("euserId", userid);
						MaisidiApplication.getGlobalData().setUserId(userid);
						new UploadSellerInfoTask().execute();
						//显示加载中界面
						showProgressDialog(R.string.loading);
					} else {
						showToast(message);
					}
				} else {
					showToast(R.string.dataerr);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	// 微博注册
	public class SinaRegisterTask extends AsyncTask<String, Void, String> {

		private String response = null;

		@Override
		protected String doInBackground(String... param) {
			try {
				JSONObject map = new JSONObject();
				map.put("sex", sinaUserEntity.getSex());
				map.put("nickname", sinaUserEntity.getNickname());
				map.put("province", sinaUserEntity.getProvince());
				map.put("openid", sinaUserEntity.getOpenid());
				map.put("headimgurl", sinaUserEntity.getHeadimgurl());
				map.put("city", sinaUserEntity.getCity());
				map.put("location", sinaUserEntity.getLocation());
				map.put("mobile", Phone);
				map.put("password", mpassword);
				map.put("up_seller_id", up_seller_id);// 发展人id
				map.put("register_type", ChannelUtils.getChannel());
				response = HttpUtil.post(map.toString(),
						ApiConfig.SINA_REGISTER,ApiConfig.SERVER);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			handleRegisterResult(result);
		}

		/**
		 * Same parsing and daily-limit rule as the other handlers, storing usertype "4".
		 */
		private void handleRegisterResult(String result) {
			hideProgressDialog();
			try {
				if (result != null) {
					JSONObject obj = new JSONObject(result);
					String code = obj.getString("Code");
					String message = obj.getString("Message");
					if (code.equals("0000")) {
						String datastr = obj.getString("Data");
						JSONObject json = new JSONObject(datastr);
						String userid = json.getString("id");
						if (LoginRecordManager.getInstance().countToday() == 5) {
							if (LoginRecordManager.getInstance().countTodayByAccount(userid) == 0) {
								// 判断是否包含改用户id
								showToast(String.format(
										getString(R.string.accountfail),
										"0755-00000000"));
								return;
							}
						}
						LoginRecordManager.getInstance().addRecord(userid);
						// 保存微博用户信息
						AppConfig.getInstance().put("usertype", "4");
						// 用户名
						AppConfig.getInstance().put("euserName", sinaUserEntity.getOpenid());
						AppConfig.getInstance().put("epwd", sinaUserEntity.getOpenid());
						AppConfig.getInstance().put("euserId", userid);
						MaisidiApplication.getGlobalData().setUserId(userid);
						new UploadSellerInfoTask().execute();
						showProgressDialog(R.string.loading);
					} else {
						showToast(message);
					}
				} else {
					showToast(R.string.dataerr);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	// 解析xml获取发展人id
		private void parseXml() {
			try {
				XmlResourceParser parser = this.getResources().getXml(
						R.xml.config);
				while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
					if (parser.getEventType() == XmlResourceParser.START_TAG) {
						String name = parser.getName();
						if (name.equals("id")) {
							// nextText leaves the parser on the matching end tag, so the next() at
							// the bottom of the loop still advances past it.
							up_seller_id = parser.nextText();
						} else if (name.equals("taskid")) {
							taskid = parser.nextText();
						}
					}
					parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	/**
	 * Sends a device and session log for the newly registered seller; its params and the server
	 * reply are ignored, and ToUser runs when it completes, whatever the response.
	 */
	public class UploadSellerInfoTask extends AsyncTask<String, Void, String> {
		private String response = null;
		
		@Override
		protected String doInBackground(String... params) {
			return uploadSellerInfo(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}
		
		protected String uploadSellerInfo(String... params) {
			String location = null;
			// With no known location the name stays null and is sent as an empty string.
			CityLocation userLoc = MaisidiApplication.getGlobalData().getLocation().getValue();
			if (userLoc != null) {
				location = userLoc.name;
			}
			String seller_id = AppConfig.getInstance().getPreferences().getString("euserId", null);
			try {
				JSONObject obj = new JSONObject();
				obj.put("sellerAction", "seller_set_infolog");
				obj.put("seller_id", seller_id);
				obj.put("mobile_model", android.os.Build.MODEL);
				// phone_wh defaults to an empty string if it was never stored.
				obj.put("sreen_size", AppConfig.getInstance().getPreferences().getString("phone_wh", ""));
				obj.put("imei", CheckUtil.getImei());// 手机的Imie
				obj.put("apk_version", PackageInfoUtil.getVersionName());
				obj.put("os_version", "");
				obj.put("network_type", CheckUtil.getNetworkType() + "");// 获取手机的网括络类型
				obj.put("service_providers_name", CheckUtil.getServiceProviderName());
				obj.put("location", TextUtils.isEmpty(location) ? "" : location);
				obj.put("key", "");
				obj.put("value", "");
				obj.put("task_type", "1");
				obj.put("task_id", "");
				// Milliseconds since the epoch at the moment the body is built.
				obj.put("logon_time", System.currentTimeMillis());
				obj.put("time_zone", timeZone);// 获取当前时区名称
				obj.put("up_seller_id", up_seller_id);// 发展人id
				obj.put("brand", android.os.Build.BRAND);// 获取手机品牌
				obj.put("mac_address", CheckUtil.getMacAddress());// 获取手机物理地址
				obj.put("android_id", CheckUtil.getAndroidId());// 获取手机唯一标识
				obj.put("simSerialNumber", CheckUtil.getSimSerialNumber());
				obj.put("page", tag);
				response = HttpUtil.post(obj.toString(), ApiConfig.SELLER_INFO_LOG,ApiConfig.SERVER);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}
		
		protected void handleResult(String result) {
			finishLogin(result);
		}

		/**
		 * The result is not examined; navigation goes ahead whether the upload succeeded or not.
		 */
		private void finishLogin(String result) {
			ToUser();
		}
	}
	


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	/**
	 * Recomputes the button and clear-button state after an edit in either field; the watcher is
	 * shared, so both fields are read each time.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		String str1 = mResgin_password.getText().toString();
		String str2 = mResgin_passwordtwo.getText().toString();
		// Only the focused field can disable Next; an empty focused field greys it out, and a
		// non-empty one reveals its clear button.
		if (mResgin_password.hasFocus()) {
			if (TextUtils.isEmpty(mResgin_password.getText().toString())) {
				mNext.setEnabled(false);			
				mNext.setBackgroundResource(R.drawable.btn_round_conner_gray);
			} else{
				mResgin_clearpwd1.setVisibility(1);
			}
		}

		if (mResgin_passwordtwo.hasFocus()) {
			if (TextUtils.isEmpty(mResgin_passwordtwo.getText().toString())) {
				mNext.setEnabled(false);			
				mNext.setBackgroundResource(R.drawable.btn_round_conner_gray);
			} else {
				mResgin_clearpwd2.setVisibility(1);
			}
		}
		// This enable check and the disable branches above never both apply in one call, since a
		// disable needs an empty field and this needs both fields filled.
		if (!str1.equals("") && !str2.equals("")) {
			mNext.setEnabled(true);			
			mNext.setBackgroundResource(R.drawable.btn_round_conner_orange);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.resgin_password:
			if (hasFocus && !TextUtils.isEmpty(mResgin_password.getText().toString())) {
				mResgin_clearpwd1.setVisibility(View.VISIBLE);
				mResgin_clearpwd2.setVisibility(View.INVISIBLE);
			} else {
				mResgin_clearpwd1.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.resgin_passwordtwo:
			if (hasFocus && !TextUtils.isEmpty(mResgin_passwordtwo.getText().toString())) {
				mResgin_clearpwd2.setVisibility(View.VISIBLE);
				mResgin_clearpwd1.setVisibility(View.INVISIBLE);
			} else {
				mResgin_clearpwd2.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
	}
	public Vibrator mVibrator;
}
