/*
 * Binds a phone number to a WeChat or QQ sign-in, with the branch picked by the isResgin intent
 * extra ("1" is WeChat, other values QQ). Requesting a code posts to GET_BIND_CODE. The reply sets
 * is_band_phone to "1" (code sent and a password is needed) or "2" (no password), and starts the
 * 60-second countdown through the handler. The bind button then posts phone, code and either the
 * MD5 password or an empty string to BIND_MOBILE. On success a dialog's confirm button checks the
 * daily login-record limit, saves the session and routes onward. Text and focus listeners keep the
 * clear buttons and the bind button in step with the fields.
 */
package com.elvelin.framework.welcome.wxqq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.ActivityStackManager;
import com.elvelin.framework.activity.TabTransitionActivity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.entry.QQUserEntity;
import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.login.LoginRecordManager;
import com.elvelin.framework.login2.ui.LoginRegisterBindPhoneIndexActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.ChannelUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.welcome.UserAgreementActivity;
import com.google.gson.JsonObject;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号
 */
public class BandPhoneActivity extends SuperActivity implements TextWatcher,
		OnClickListener, OnFocusChangeListener {
	private EditText register_phone, register_code, register_password;
	private Button register_get_code,ispwdbut;
	private Button btn_bandphone, clearphone, clearcode, clearpwd;
	private String strPhone = null;
	private ImageView Image_logo;
	private LinearLayout linear_pwd;
	private String up_seller_id;
	private String mpassword;
	/**
	 * True while the password field is masked; each press of ispwdbut flips it and swaps the
	 * field's transformation and icon.
	 */
	private boolean isPwd = true;
	private String taskid = null;
	private String strCode;
	/**
	 * Replaced by a fresh timer on every code request, before the request is sent, so the
	 * handler's message 0 always starts the timer of the latest request.
	 */
	private CodeCountDownTimer time;
	/**
	 * Intent extra choosing the platform: "1" is WeChat; "2" is QQ for code requests; any value
	 * other than "1" takes the QQ branch elsewhere.
	 */
	private String isResgin = null;
	/**
	 * Binding mode from the last code reply: "0" is no reply yet, so the bind button sends
	 * nothing; "1" means a password is also required; "2" means it is not.
	 */
	private String is_band_phone="0";
	private WeiXinUserEntity wXinUserEntity = new WeiXinUserEntity();
	private QQUserEntity qqUserEntity = new QQUserEntity();
	UserEntity userEntity = new UserEntity();

	// 倒计时
	class CodeCountDownTimer extends CountDownTimer {
		/**
		 * Built with 60000 ms and a 1000 ms interval, so it ticks about once a second for a
		 * minute.
		 */
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the button's colour and text and makes it clickable again, so a new code
			// can be requested.
			register_get_code.setTextColor(getResources().getColor(
					R.color.bountytask_reward_task));
			register_get_code.setText(R.string.code_restart);
			register_get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {

			register_get_code.setClickable(false);
			register_get_code.setTextColor(getResources().getColor(
					R.color.orange_red));
			// Shows whole seconds left by integer division, e.g. 59400 ms gives 59, appended after
			// the task_detail_left string.
			register_get_code
					.setText(getString(R.string.task_detail_left) + millisUntilFinished
							/ 1000 + "秒");
		}
	}

	/**
	 * The Handler is created along with the activity, so message 0 runs time.start() on that
	 * thread's looper rather than inside the network callback.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				// Relies on reginGetTwoCode having assigned time before the request that posts
				// this message.
				time.start();
				break;

			default:
				break;
			}

		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_band_phone);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		this.setSupportActionBar(toolbar);

		getSupportActionBar().show();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		// Custom action-bar view supplying the centred title and the back button handled in
		// onClick.
		View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(v, lp);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		TextView title = (TextView) findViewById(R.id.actionbar_title);
		title.setText(R.string.new_band_phone);
		findViewById(R.id.actionbar_back).setOnClickListener(this);

		// Views must be looked up before the listeners in initEvent and TextChanged are attached
		// to them.
		initView();

		initEvent();

		TextChanged();
	}

	/**
	 * 事件监听
	 */
	private void initEvent() {
		register_phone.setOnFocusChangeListener(this);
		register_code.setOnFocusChangeListener(this);
		clearphone.setOnClickListener(this);
		btn_bandphone.setOnClickListener(this);
		register_get_code.setOnClickListener(this);
		clearcode.setOnClickListener(this);
		clearpwd.setOnClickListener(this);
		ispwdbut.setOnClickListener(this);
	}

	/**
	 * 显示控制
	 */
	private void initView() {
		// isResgin must be present, since it is compared with equals below and in the click
		// handlers.
		isResgin = getIntent().getStringExtra("isResgin");
		wXinUserEntity = (WeiXinUserEntity) getIntent().getSerializableExtra(
				"WeiXinUserEntity");
		qqUserEntity = (QQUserEntity) getIntent()
				.getSerializableExtra("QQUserEntity");
		userEntity = UserSessionHelper.getUser();
		register_phone = (EditText) findViewById(R.id.register_phone);
		register_code = (EditText) findViewById(R.id.register_code);
		clearphone = (Button) findViewById(R.id.clearphone);
		register_get_code = (Button) findViewById(R.id.register_get_code);
		btn_bandphone = (Button) findViewById(R.id.btn_bandphone);
		clearcode = (Button) findViewById(R.id.register_clearcode);
		Image_logo = (ImageView) findViewById(R.id.Image_logo);
		linear_pwd=(LinearLayout) findViewById(R.id.linear_pwd);
		clearpwd = (Button) findViewById(R.id.clearpwd);
		ispwdbut = (Button) findViewById(R.id.ispwdbut);
		register_password = (EditText) findViewById(R.id.register_password);
		timeZone = TimeZone.getDefault().getDisplayName(false,
				TimeZone.SHORT);

		// "1" shows the WeChat artwork; any other value shows the QQ artwork.
		if (isResgin.equals("1")) {
			Image_logo.setImageResource(R.drawable.wx_band);
		} else {
			Image_logo.setImageResource(R.drawable.qq_band);
		}
	}

	/**
	 * 给输入框添加监听文本变化
	 */
	private void TextChanged() {
		register_phone.addTextChangedListener(this);
		register_code.addTextChangedListener(this);
		register_password.addTextChangedListener(this);
	}

	private String timeZone;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.btn_bandphone:
			// 绑定/不绑定
			try {
				// Shows the loading dialog first; it is hidden by the response callback, or right
				// away below when no request will be sent.
				showProgressDialog(R.string.loading);
				strPhone = register_phone.getText().toString();
				strCode = register_code.getText().toString();
				// The password is hashed here even in mode "2", where it is then replaced by an
				// empty string.
				mpassword = AppUtils.md5Hex(register_password.getText().toString());
				// With no code reply yet there is nothing to send, so the dialog is closed and
				// neither request runs.
				if (is_band_phone.equals("0")) {
					hideProgressDialog();
				}
				if(isResgin.equals("1")){//微信
					if (is_band_phone.equals("1")) {
						WXLogin(strPhone,mpassword,strCode);
					}else if (is_band_phone.equals("2")) {
						// Mode "2" needs no password, so an empty string is sent in its place.
						WXLogin(strPhone,"",strCode);
					}
				}else{//qq
					if (is_band_phone.equals("1")) {
						QQLoginPhone(strPhone,mpassword,strCode);
					}else if (is_band_phone.equals("2")) {
						QQLoginPhone(strPhone,"",strCode);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.clearphone:
			// 点击清空输入框内容
			register_phone.setText("");
			clearphone.setVisibility(View.GONE);
			break;
		case R.id.clearpwd:
			// 点击清空输入框内容
			register_password.setText("");
			clearpwd.setVisibility(View.GONE);
			break;
		case R.id.ispwdbut:
			//切换密码显示
			if (isPwd) {
				isPwd = false;
				// 设置为文本显示
				register_password
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				ispwdbut.setBackgroundResource(R.drawable.pw_show_true);
			} else if (!isPwd) {
				isPwd = true;
				// 设置为密文显示
				register_password
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				ispwdbut.setBackgroundResource(R.drawable.pw_show_false);
			}
			break;
		case R.id.register_get_code:
			// 获取短信验证码
			strPhone = register_phone.getText().toString();
			if (!TextUtils.isEmpty(register_phone.getText().toString())) {
				reginGetTwoCode(strPhone);
			} else {
				showToast(R.string.phoneerr);
			}
			break;
		case R.id.register_clearcode:
			// 点击清空使用码内容
			register_code.setText("");
			clearcode.setVisibility(View.GONE);
			break;
		case R.id.linear_service:
			startActivity(new Intent(getApplicationContext(),
					UserAgreementActivity.class));
			break;
		case R.id.linear_lxkf:
			CommonUtils.dialPhone(getApplicationContext(), "0000-00000000");
			break;
		default:
			break;
		}
	}
	/**
	 * 第二次获取短信验证码
	 */
	private void reginGetTwoCode(String telphone) {
		boolean isNetConnect = AppUtils.isNetworkConnected();
		boolean isTelphoneValid = AppUtils.isNotEmpty(telphone);
		// The timer is created even when the checks below fail, but it only starts after a
		// successful reply.
		time = new CodeCountDownTimer(60 * 1000, 1000);
		if (isNetConnect == true) {
			if (isTelphoneValid == true) {
				showProgressDialog(R.string.loading);
				// The server type is "0" for WeChat and "1" for QQ; an isResgin that is neither
				// shows the loading dialog but sends no request.
				if (isResgin.equals("1")) {//微信
					getCode(telphone, "0");
				} else if (isResgin.equals("2")) {//qq
					getCode(telphone, "1");
				}
			} else {
				showToast(R.string.phoneerr);
			}
		} else {
			showToast(R.string.networkerr);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// For the focused field, text shows its clear button and emptiness disables the bind
		// button; enabling happens only once every required field is filled.
		if (register_phone.hasFocus()) {
			if (!TextUtils.isEmpty(register_phone.getText().toString())) {
				clearphone.setVisibility(View.VISIBLE);
			} else {
				btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_gray);
				btn_bandphone.setEnabled(false);
			}
		}

		if (register_code.hasFocus()) {
			if (!TextUtils.isEmpty(register_code.getText().toString())) {
				clearcode.setVisibility(View.VISIBLE);
			} else {
				btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_gray);
				btn_bandphone.setEnabled(false);
			}
		}
		// In mode "1" the password is a third required field; e.g. phone and code filled with an
		// empty password never re-enable the button.
		if (is_band_phone.equals("1")) {
			if (register_password.hasFocus()) {
				if (!TextUtils.isEmpty(register_password.getText().toString())) {
					clearpwd.setVisibility(View.VISIBLE);
				} else {
					btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_gray);
					btn_bandphone.setEnabled(false);
				}
			}
			if (!TextUtils.isEmpty(register_phone.getText().toString())
					&& !TextUtils.isEmpty(register_code.getText().toString())
					&& !TextUtils.isEmpty(register_password.getText().toString())) {
				btn_bandphone.setEnabled(true);
				btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_orange);
			}
		}else{
			if (!TextUtils.isEmpty(register_phone.getText().toString())
					&& !TextUtils.isEmpty(register_code.getText().toString())) {
				btn_bandphone.setEnabled(true);
				btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_orange);
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// When a field with text gains focus, its clear button shows and the other two hide, so at
		// most one clear button is visible at a time.
		switch (v.getId()) {
		case R.id.register_phone:
			if (hasFocus
					&& !TextUtils.isEmpty(register_phone.getText().toString())) {
				clearphone.setVisibility(View.VISIBLE);
				clearcode.setVisibility(View.GONE);
				clearpwd.setVisibility(View.GONE);
			} else {
				clearphone.setVisibility(View.GONE);
			}
			break;
		case R.id.register_code:
			if (hasFocus
					&& !TextUtils.isEmpty(register_code.getText().toString())) {
				clearcode.setVisibility(View.VISIBLE);
				clearphone.setVisibility(View.GONE);
				clearpwd.setVisibility(View.GONE);
			} else {
				clearcode.setVisibility(View.GONE);
			}
			break;
		case R.id.register_password:
			if (hasFocus
					&& !TextUtils.isEmpty(register_password.getText().toString())) {
				clearpwd.setVisibility(View.VISIBLE);
				clearphone.setVisibility(View.GONE);
				clearcode.setVisibility(View.GONE);
			} else {
				clearpwd.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	// 获取验证码
	public void getCode(String phone, String type) {
		// The request body also sends the stored "euserName" preference as union_id.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mobile", phone);
			jsonObject.put("type", type);
			jsonObject.put("union_id", AppPreferences.getInstance().getPreferences()
					.getString("euserName", ""));
			AsyncHttpUtils.request(jsonObject.toString(),
					ApiConstants.GET_BIND_CODE, ApiConstants.SERVER_URL, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int statusCode, String str,
									   Throwable error) {
					try {
						dellRegistData(str);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Hides the progress dialog first, so it closes on every reply, including null and
				// unparseable ones.
				private void dellRegistData(String result) {
					hideProgressDialog();
					try {
						JSONObject jsonObject;
						if (result != null) {
							jsonObject = new JSONObject(result);
							String returnCode = jsonObject.getString("Code");
							String returnMessage = jsonObject.getString("Message");
	                        /**
	                         * 0000：返回成功，并已发送验证码 0001：返回错误 0002：返回
	                         * 成功，未发送验证码，直接登录
	                         * */
							if (returnCode.equals("0001")) {
								showToast(returnMessage);
							} else if (returnCode.equals("0000")) {
								// Starts the countdown through the handler, and also switches the
								// form to the mode that decides whether the password row shows.
								handler.sendEmptyMessage(0);
								is_band_phone = "1";
								linear_pwd.setVisibility(View.VISIBLE);
							} else if (returnCode.equals("0002")) {
								handler.sendEmptyMessage(0);
								is_band_phone = "2";
								linear_pwd.setVisibility(View.GONE);
							}else {
								showToast(returnMessage);
							}

						} else {
							showToast(R.string.dataerr);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 微信绑定手机号
	 */
	private void WXLogin(String mobile,String password,String strCode) {
		// WeChat bind request: union_id and open_id come from the WeChat profile passed in the
		// intent, and type is "0".
		JsonObject json = new JsonObject();
		json.addProperty("mobile", mobile);
		json.addProperty("password", password);
		json.addProperty("check_code", strCode);
		json.addProperty("union_id", wXinUserEntity.getUnionid());
		json.addProperty("open_id", wXinUserEntity.getOpenid());
		json.addProperty("nickname", wXinUserEntity.getNickname());
		json.addProperty("headimgurl", wXinUserEntity.getHeadimgurl());
		json.addProperty("type", "0");
		json.addProperty("download_source", ChannelUtils.getChannel());

		AsyncHttpUtils.request(json.toString(), ApiConstants.BIND_MOBILE,
				ApiConstants.SERVER_URL, new AsyncHttpUtils.OnResponseListener() {

					@Override
					public void onResponse(int statusCode, String str,
							Throwable error) {
						try {
							dellData(str);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Runs on each reply; the progress dialog shown at the bind click is closed
					// here before parsing.
					private void dellData(String result) {
						hideProgressDialog();
						try {
							JSONObject jsonObject;
							if (result != null) {
								jsonObject = new JSONObject(result);
								String returnCode = jsonObject.getString("Code");
								String returnMessage = jsonObject
										.getString("Message");
								// On "0000" the Data field holds a JSON string, which is parsed
								// again for id, seller_type and is_pass; any other code shows the
								// server message.
								if (returnCode.equals("0000")) {
									jsonObject = new JSONObject(jsonObject.getString("Data"));
									String userId = jsonObject.getString("id");
									String seller_type = jsonObject.getString("seller_type");
									String is_pass = jsonObject.getString("is_pass");
									showReleaseDialog(userId,seller_type,is_pass);
								} else {
									showToast(returnMessage);
								}

							} else {
								// A null body shows a fixed failure toast instead of the server
								// message.
								showToast("授权登录失败");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * QQ绑定手机号
	 */
	private void QQLoginPhone(String mobile,String password,String checkCode) {
		// QQ bind request: open_id and profile come from the QQ entity, type is "1", and union_id
		// is read from the stored "euserName" preference.
		JsonObject json = new JsonObject();
		json.addProperty("mobile", mobile);
		json.addProperty("password", password);
		json.addProperty("open_id", qqUserEntity.getOpenid());
		json.addProperty("nickname", qqUserEntity.getNickname());
		json.addProperty("headimgurl", qqUserEntity.getHeadimgurl());
		json.addProperty("check_code", checkCode);
		json.addProperty("type", "1");
		json.addProperty("union_id", AppPreferences.getInstance()
				.getPreferences().getString("euserName", ""));
		json.addProperty("download_source", ChannelUtils.getChannel());
		AsyncHttpUtils.request(json.toString(), ApiConstants.BIND_MOBILE,
				ApiConstants.SERVER_URL, new AsyncHttpUtils.OnResponseListener() {

					@Override
					public void onResponse(int statusCode, String str,
							Throwable error) {
						try {

							dellRegistData(str);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Same flow as the WeChat reply, except a null body only closes the dialog and
					// shows no toast.
					private void dellRegistData(String result) {
						hideProgressDialog();
						if (result != null) {
							try {

								JSONObject jsonObject = new JSONObject(result);
								String returnCode = jsonObject
										.getString("Code");
								String returnMessage = jsonObject.getString("Message");
								if (returnCode.equals("0000")) {
									jsonObject = new JSONObject(jsonObject.getString("Data"));
									String userId = jsonObject.getString("id");
									String seller_type = jsonObject.getString("seller_type");
									String is_pass = jsonObject.getString("is_pass");
									showReleaseDialog(userId,seller_type,is_pass);
								} else {
									showToast(returnMessage);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

	}

	/**
	 * 页面跳转 首页
	 */
	private void ToUser() {
		
		// If the bind index screen is on the stack, broadcasts ACTION_REGISTER and finishes
		// everything above it, returning there; otherwise opens the tab screen and finishes this
		// one.
		if(ActivityStackManager.getInstance().hasActivity(LoginRegisterBindPhoneIndexActivity.class)){
			sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_REGISTER"));
			ActivityStackManager.getInstance().finishActivitiesAboveClass(LoginRegisterBindPhoneIndexActivity.class);
			return;
		}

		Intent intent = new Intent(getApplicationContext(), TabTransitionActivity.class);
		startActivity(intent);
		this.finish();
	}

	/**
	 * 显示登陆成功dialog
	 */
	private void showReleaseDialog(final String userId,final String seller_type,final String is_pass) {
		// The dialog is shown before its window content is replaced, so the custom layout takes
		// effect on the created window.
		final AlertDialog aldialog = new AlertDialog.Builder(this).create();
		aldialog.show();
		Window window = aldialog.getWindow();
		window.setContentView(R.layout.activity_user_modifypwd_dialog);
		window.findViewById(R.id.text_dialog).setVisibility(View.INVISIBLE);
		if (isResgin.equals("1")) {
			((TextView)window.findViewById(R.id.text_dialog2)).setText(getString(R.string.weixin_band_success));
		} else {
			((TextView)window.findViewById(R.id.text_dialog2)).setText(getString(R.string.qq_band_success));
		}
		window.findViewById(R.id.dialog_confirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Blocks sign-in when today's record count is exactly 5 and this account has no
				// record today; e.g. counts 5 and 0 give the toast and leave the dialog open.
				if(LoginRecordManager.getInstance().countToday() == 5 && LoginRecordManager.getInstance().countTodayByAccount(userId)==0){
					showToast(String.format(getString(R.string.accountfail), "0000-00000000"));
					return;
				}
				// Records the login before saving the session, so it counts toward later checks of
				// the daily limit.
				LoginRecordManager.getInstance().addRecord(userId);
				if (isResgin.equals("1")) {
					// WeChat saves unionid and openid with account type "2"; QQ saves openid in
					// three slots with type "3".
					AppUtils.saveUserInfo("", wXinUserEntity.getUnionid(),
							"2", wXinUserEntity.getOpenid(),  userId,
							seller_type,"",is_pass);
				} else {
					AppUtils.saveUserInfo("", qqUserEntity.getOpenid(), "3",
							qqUserEntity.getOpenid(), userId,
							seller_type,qqUserEntity.getOpenid(),is_pass);
				}

				// Stores the user id both in preferences and in the application's global data
				// before routing onward.
				AppPreferences.getInstance().putString("euserId", userId);
				MaisidiApplication.getGlobalData().setUserId(userId);
				ToUser();
				aldialog.dismiss();
				finish();
			}
		});
	}
}
