/*
 * Drives phone-number registration and offers QQ or WeChat sign-in as alternatives. For
 * registration, the number is checked with CheckPhoneTask, a verification code is requested
 * through getCode, and RegisterTask submits the form; on success it chains BountyTask, then
 * SellerInfoLogTask, then ToUser. For QQ, the SDK login result goes through getUnionid,
 * initOpenidAndToken and QqAuthListener into QqLoginTask. For WeChat, a "WCode" intent extra is
 * exchanged for a token and user info, which feed WeixinLoginTask. These steps pass data through
 * activity fields such as strPhone, QQOpenId, wXinUserEntity and taskid rather than through
 * parameters, so each step depends on the earlier one having filled them.
 */
package com.elvelin.framework.welcome;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.ActivityStackManager;
import com.elvelin.framework.activity.TabTransitionActivity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.entry.QQUserEntity;
import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.listener.QqLoginListener;
import com.elvelin.framework.login.LoginRecordManager;
import com.elvelin.framework.login2.ui.LoginRegisterBindPhoneIndexActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.oauth.QQAccessTokenResponse;
import com.elvelin.framework.oauth.UnioidResponse;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.login2.ui.ModifyPasswordActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.AsyncHttpUtils.OnResponseListener;
import com.elvelin.framework.util.ChannelUtils;
import com.elvelin.framework.util.DialogUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.Logger;
import com.elvelin.framework.util.PackageInfoUtil;
import com.elvelin.framework.util.ProgressDialogUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.StringUtil2;
import com.elvelin.framework.util.UrlEncoder;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.welcome.wxqq.activity.SQIsNotActivity;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.b2bapp.CityLocation;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks, focus changes and text changes for its own views, so one onClick, onFocusChange
 * and afterTextChanged dispatch on view id or on which field has focus.
 */
public class ResginActivity extends SuperActivity implements TextWatcher,
		OnClickListener, OnFocusChangeListener {

	private Button register_get_code, btn_register, clearphone, clearpwd,
			ispwdbut;
	/**
	 * strPhone is written by getOnePhone (trimmed) and by the register click (untrimmed), then
	 * read by CheckPhoneTask and RegisterTask. QQOpenId is written by initOpenidAndToken and read
	 * by QqLoginTask and QqAuthListener.
	 */
	private String timeZone, up_seller_id, strPhone = null, mpassword,
			QQOpenId;
	/**
	 * True while the password field is masked; the ispwdbut click flips it together with the
	 * transformation method and the icon.
	 */
	private boolean isPwd = true;
	private EditText register_phone, register_password, register_code;
	private IUiListener loginListener;
	private LinearLayout wel_qq, wel_weixin, linear_service, linear_lxkf;
	private TextView text_downline;
	/**
	 * Created in reginGetTwoCode and started only from the handler below, once the code request
	 * has answered.
	 */
	private CodeCountDownTimer time;
	private Button clearcode;
	/**
	 * Filled by parseXml from the config resource and sent by BountyTask; it stays null if the
	 * resource has no taskid tag.
	 */
	private String taskid = null;
	UserEntity userEntity = new UserEntity();
	/**
	 * Set by GetUserAccess_token and read later by WeixinLoginTask, so that task must not run
	 * before the user-info reply is parsed.
	 */
	private WeiXinUserEntity wXinUserEntity;
	private QQUserEntity qqUserEntity = new QQUserEntity();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initEvent and TextChanged because those attach listeners to the
		// views that initView looks up.
		setContentView(R.layout.activity_mobile_phone_register);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();

		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View mTitleView = getLayoutInflater().inflate(R.layout.actionbar_view,
				null);
		getSupportActionBar().setCustomView(mTitleView, lp);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		TextView title = ((TextView) findViewById(R.id.actionbar_title));
		// The title joins the app name string with the register string and puts no separator
		// between them.
		title.setText(getString(com.umeng.umzid.R.string.app_name)
				+ getString(R.string.resgin));
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		initView();
		initEvent();
		TextChanged();
		parseXml();
	}

	/**
	 * Created with the activity on the main thread, so time.start() runs there even though the
	 * code reply that triggers it arrives in a callback; only what == 0 is acted on.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				time.start();
			}
		}
	};

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		// Setting a click listener replaces any earlier one, so registering wel_weixin and wel_qq
		// twice still leaves a single listener on each.
		register_phone.setOnFocusChangeListener(this);
		register_password.setOnFocusChangeListener(this);
		register_code.setOnFocusChangeListener(this);
		clearphone.setOnClickListener(this);
		clearpwd.setOnClickListener(this);
		ispwdbut.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		wel_weixin.setOnClickListener(this);
		wel_qq.setOnClickListener(this);
		register_get_code.setOnClickListener(this);
		linear_service.setOnClickListener(this);
		clearcode.setOnClickListener(this);
		linear_lxkf.setOnClickListener(this);
		wel_weixin.setOnClickListener(this);
		wel_qq.setOnClickListener(this);

	}

	/**
	 * 初始化参数
	 */
	private void initView() {
		// Overwrites the UserEntity created at field initialisation with the session user.
		userEntity = UserSessionHelper.getUser();
		register_phone = (EditText) findViewById(R.id.register_phone);
		register_code = (EditText) findViewById(R.id.register_code);
		clearphone = (Button) findViewById(R.id.clearphone);
		register_get_code = (Button) findViewById(R.id.register_get_code);
		register_password = (EditText) findViewById(R.id.register_password);
		clearpwd = (Button) findViewById(R.id.clearpwd);
		ispwdbut = (Button) findViewById(R.id.ispwdbut);
		btn_register = (Button) findViewById(R.id.btn_register);
		wel_weixin = (LinearLayout) findViewById(R.id.wel_weixin);
		wel_qq = (LinearLayout) findViewById(R.id.wel_qq);
		clearcode = (Button) findViewById(R.id.register_clearcode);
		linear_service = (LinearLayout) findViewById(R.id.linear_service);
		// Short standard-time zone name, computed once here and sent later as time_zone by
		// SellerInfoLogTask.
		timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
		linear_lxkf = (LinearLayout) findViewById(R.id.linear_lxkf);
		text_downline = (TextView) findViewById(R.id.text_downline);
		// Setting the paint flags replaces all of them with just the underline flag.
		text_downline.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		wel_weixin = (LinearLayout) findViewById(R.id.wel_weixin);
		wel_qq = (LinearLayout) findViewById(R.id.wel_qq);
		// Covers a WeChat auth code that arrives in the launching intent; onNewIntent handles one
		// that arrives when the activity already exists.
		BindWXMoney(getIntent());
		// The QQ SDK login result lands here and is handed to getUnionid, which starts the chain
		// toward QqLoginTask.
		loginListener = new QqLoginListener(this) {

			@Override
			protected void handleResult(JSONObject jsonResult) {
				Logger.info("SDKQQAgentPref",
						"AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
				getUnionid(jsonResult);
			}
		};

	}

	private void getUnionid(final JSONObject qqjsonResult) {
		// The access token is taken from the login JSON by mapping it to QQAccessTokenResponse;
		// unionid=1 asks the endpoint to include the unionid in its reply.
		String URL = "https://graph.qq.com/oauth2.0/me?access_token="
				+ GsonUtils.fromJson3(qqjsonResult.toString(),
						QQAccessTokenResponse.class).access_token
				+ "&unionid=1";
		AsyncHttpUtils.get2(URL, new OnResponseListener() {
			@Override
			public void onResponse(int statusCode, String content,
					Throwable error) {
				String jsonText = null;
				try {
					// Keeps only the text from the first '{' to the last '}', so wrapper text
					// around the JSON object is dropped. If no brace is found, substring throws,
					// the exception is swallowed and jsonText stays null.
					jsonText = content.substring(content.indexOf("{"), content
							.lastIndexOf("}") + 1);
				} catch (Exception ex) {

				}
				UnioidResponse resposne = GsonUtils.fromJson3(jsonText,
						UnioidResponse.class);
				// Only error == 0 stores the unionid under "euserName" and continues; a parsed
				// error shows its description, and an unparsed reply does nothing at all.
				if (resposne != null && resposne.error == 0) {
					AppPreferences.getInstance().putString("euserName",
							resposne.unionid);
					initOpenidAndToken(qqjsonResult);
				} else {
					if (resposne != null) {
						showToast(resposne.error_description);
					}
				}

			}
		});

	}

	/**
	 * textView的改变事件
	 */
	private void TextChanged() {
		// All three fields share this activity as watcher, so afterTextChanged cannot tell which
		// field changed and uses focus instead.
		register_phone.addTextChangedListener(this);
		register_password.addTextChangedListener(this);
		register_code.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:// 回退
			finish();
			break;
		case R.id.register_clearcode:
			register_code.setText("");
			clearcode.setVisibility(View.GONE);
			break;
		case R.id.clearphone:
			register_phone.setText("");
			clearphone.setVisibility(View.GONE);
			break;
		case R.id.clearpwd:
			register_password.setText("");
			clearpwd.setVisibility(View.GONE);
			break;
		case R.id.ispwdbut:
			// Swaps between showing and masking the password; the else-if test always holds when
			// reached, so this is a plain toggle.
			if (isPwd) {
				isPwd = false;
				register_password
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				ispwdbut.setBackgroundResource(R.drawable.pw_show_true);
			} else if (!isPwd) {
				isPwd = true;
				register_password
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				ispwdbut.setBackgroundResource(R.drawable.pw_show_false);
			}
			break;
		case R.id.btn_register:
			try {
				showProgressDialog(R.string.loading);
				// Only the value returned by AppUtils.md5Hex, not the typed text, is kept;
				// RegisterTask sends it and it is saved after success.
				mpassword = AppUtils.md5Hex(register_password.getText()
						.toString());
				strPhone = register_phone.getText().toString();
				// The code is passed as a one-element String[] so that doInBackground's cast to
				// String[] succeeds and params[0] is the code.
				new RegisterTask().execute(new String[] { register_code
						.getText().toString().trim() });
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.wel_weixin:
			// WeChat auth goes through the SDK API object held by the application; the reply is
			// expected to come back later as a "WCode" extra through onNewIntent.
			if (MaisidiApplication.getInstance().api.isWXAppInstalled()) {
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = this.getClass().getName();
				MaisidiApplication.getInstance().api.sendReq(req);
			} else {
				showToast(R.string.noweixin);
			}
			break;
		case R.id.wel_qq:
			QQLogin();
			break;
		case R.id.register_get_code:
			// Only emptiness is checked here; getOnePhone trims the number and checks it again
			// together with connectivity.
			if (!TextUtils.isEmpty(register_phone.getText().toString())) {
				getOnePhone();
			} else {
				showToast(R.string.phoneerr);
			}
			break;
		case R.id.linear_service:
			startActivity(new Intent(getApplicationContext(),
					UserAgreementActivity.class));
			break;
		case R.id.linear_lxkf:
			CommonUtils.dialPhone(getApplicationContext(), "000-00000000");
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void reginGetTwoCode(String phone) {
		boolean isConnectedOrNo = AppUtils.isNetworkConnected();
		boolean ispoone = AppUtils.isNotEmpty(phone);
		// A new 60 s timer with 1 s ticks is built on every request, even when the checks below
		// fail; the handler starts whichever instance is current when the code reply arrives.
		time = new CodeCountDownTimer(60000, 1000);
		if (isConnectedOrNo) {
			if (ispoone) {
				showProgressDialog(R.string.loading);
				getCode(phone);
			} else {
				showToast(R.string.phoneerr);
			}
		} else {
			showToast(R.string.networkerr);
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// For the focused field, its clear button is shown only if the field has text, and the
		// other two clear buttons are hidden; losing focus always hides that field's button.
		switch (v.getId()) {
		case R.id.register_code:
			if (hasFocus) {
				if (!TextUtils.isEmpty(register_code.getText().toString())) {
					clearcode.setVisibility(View.VISIBLE);
					clearphone.setVisibility(View.GONE);
					clearpwd.setVisibility(View.GONE);
				} else {
					clearcode.setVisibility(View.GONE);
				}
			} else {
				clearcode.setVisibility(View.GONE);
			}
			break;
		case R.id.register_password:
			if (hasFocus) {
				if (!TextUtils.isEmpty(register_password.getText().toString())) {
					clearpwd.setVisibility(View.VISIBLE);
					clearphone.setVisibility(View.GONE);
					clearcode.setVisibility(View.GONE);
				} else {
					clearpwd.setVisibility(View.GONE);
				}
			} else {
				clearpwd.setVisibility(View.GONE);
			}
			break;
		case R.id.register_phone:
			if (hasFocus) {
				if (!TextUtils.isEmpty(register_phone.getText().toString())) {
					clearphone.setVisibility(View.VISIBLE);
					clearpwd.setVisibility(View.GONE);
					clearcode.setVisibility(View.GONE);
				} else {
					clearphone.setVisibility(View.GONE);
				}
			} else {
				clearphone.setVisibility(View.GONE);
			}
			break;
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

		// An empty focused field disables the register button at once; a non-empty one only
		// reveals its clear button.
		if (register_phone.hasFocus()) {
			if (!TextUtils.isEmpty(register_phone.getText().toString())) {
				clearphone.setVisibility(View.VISIBLE);
			} else {
				btn_register.setBackgroundResource(R.drawable.btn_round_conner_gray);
				btn_register.setEnabled(false);
			}
		}
		if (register_password.hasFocus()) {
			if (!TextUtils.isEmpty(register_password.getText().toString())) {
				clearpwd.setVisibility(View.VISIBLE);
			} else {
				btn_register.setBackgroundResource(R.drawable.btn_round_conner_gray);
				btn_register.setEnabled(false);
			}
		}
		if (register_code.hasFocus()) {
			if (!TextUtils.isEmpty(register_code.getText().toString())) {
				clearcode.setVisibility(View.VISIBLE);
			} else {
				btn_register.setBackgroundResource(R.drawable.btn_round_conner_gray);
				btn_register.setEnabled(false);
			}
		}
		// Registration is enabled only when all three fields have text. Example: phone and
		// password filled, code empty gives disabled; typing one code digit enables it.
		if (!TextUtils.isEmpty(register_phone.getText().toString())
				&& !TextUtils.isEmpty(register_password.getText().toString())
				&& !TextUtils.isEmpty(register_code.getText().toString())) {
			btn_register.setEnabled(true);
			btn_register
					.setBackgroundResource(R.drawable.btn_round_conner_blue);
		}

	}

	/**
	 * 解析xml配置文件，读取id和taskid
	 */
	private void parseXml() {
		// Walks the config XML events; the "id" tag fills up_seller_id and the "taskid" tag fills
		// taskid, and a later tag with the same name overwrites the earlier value. Any parse error
		// is swallowed, leaving the fields as they were.
		try {
			XmlResourceParser parser = getResources().getXml(R.xml.config);
			while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
				if (parser.getEventType() != XmlResourceParser.START_TAG) {
					parser.next();
					continue;
				}
				String tag = parser.getName();
				if (tag.equals("id")) {
					// nextText advances to the end tag, so the following next() moves past that
					// element.
					up_seller_id = parser.nextText();
				} else if (tag.equals("taskid")) {
					taskid = parser.nextText();
				}
				parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求Code
	 */
	public void getCode(String phone) {
		try {
			// region_type "0" is sent here and in every other phone request in this class.
			final JSONObject obj = new JSONObject();
			obj.put("mobile", phone);
			obj.put("region_type", "0");
			final OnResponseListener cde = new OnResponseListener() {
				@Override
				public void onResponse(int statusCode, String content,
						Throwable error) {
					try {
						handleCodeResult(content);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				private void handleCodeResult(String content) {

					// Runs for every reply: the progress dialog is closed and the resend countdown
					// starts whether or not the code was sent.
					hideProgressDialog();
					handler.sendEmptyMessage(0);
					try {
						if (content != null) {
							JSONObject object = new JSONObject(content);
							String code = object.getString("Code");
							// The Data value is read and ignored, but getString throws
							// JSONException when the key is missing, and then no toast is shown.
							object.getString("Data");
							String message = object.getString("Message");
							// All three branches show the server Message; only a null reply uses
							// the local data-error string.
							if (code.equals("0001")
									&& message.equals("手机号已注册")) {
								showToast(message);
							} else if (code.equals("0000")) {
								showToast(message);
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
			};
			// Unlike the tasks below, this request goes through AsyncHttpUtils.postXml with a
			// callback instead of SoapClient inside an AsyncTask.
			AsyncHttpUtils.postXml(obj.toString(),
					ApiConstants.sellerAddCodeMethod,
					ApiConstants.loginServiceUrl, cde);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 验证手机号
	 */
	private void getOnePhone() {
		// The trimmed number stored here is what CheckPhoneTask sends.
		strPhone = register_phone.getText().toString().trim();
		boolean isConnectedOrNo = AppUtils.isNetworkConnected();
		boolean ispoone = AppUtils.isNotEmpty(strPhone);
		if (isConnectedOrNo) {
			if (ispoone) {
				// Showing the dialog after execute is still in order, because onPostExecute, which
				// hides it, runs later on the main thread.
				new CheckPhoneTask().execute(new String[0]);
				showProgressDialog(R.string.loading);
			} else {
				showToast(R.string.phoneerr);
			}
		} else {
			showToast(R.string.networkerr);
		}
	}

	/**
	 * 弹出对话框
	 */
	private void showReleaseDialog() {
		// Offered when the number is already registered: go to login, reset the password, or
		// cancel. Only Cancel dismisses the dialog.
		final AppCompatDialog dialog = new AppCompatDialog(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_mobile_register_dialog, null);
		view.findViewById(R.id.go_Login).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						AppUtils2.jumpToLogin(ResginActivity.this);
					}
				});
		view.findViewById(R.id.back_Pwd).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(ResginActivity.this,
								ModifyPasswordActivity.class));
					}
				});
		view.findViewById(R.id.Cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * 成功之后跳转到主界面
	 */
	private void ToUser() {
		// If the bind-phone index activity is on the stack, it is notified by broadcast and the
		// activities above it are finished; otherwise the main tab screen is opened and this
		// activity finishes.
		if (ActivityStackManager.getInstance().hasActivity(
				LoginRegisterBindPhoneIndexActivity.class)) {
			sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_REGISTER"));
			ActivityStackManager.getInstance().finishActivitiesAboveClass(
					LoginRegisterBindPhoneIndexActivity.class);
		} else {
			startActivity(new Intent(getApplicationContext(),
					TabTransitionActivity.class));
			finish();
		}

	}

	/**
	 * QQ登录 获取openid
	 */
	public void initOpenidAndToken(JSONObject jsonObject) {
		try {
			// All three keys must be present, or getString throws and the swallowed exception
			// stops the QQ flow without any message.
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			QQOpenId = jsonObject.getString("openid");
			// The token and openid are installed on the shared Tencent instance before the
			// user-info call, which relies on them.
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(QQOpenId)) {
				MaisidiApplication.getInstance().mTencent.setAccessToken(token,
						expires);
				MaisidiApplication.getInstance().mTencent.setOpenId(QQOpenId);
				onClickUserInfo();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 获取昵称头像
	 */
	private void onClickUserInfo() {
		// Nothing is requested unless MaisidiApplication.ready approves; the listener's tag is
		// stored but not otherwise used in this class.
		if (MaisidiApplication.ready(ResginActivity.this)) {
			MaisidiApplication.getInstance().mInfo
					.getUserInfo(new QqAuthListener(ResginActivity.this,
							"get_simple_userinfo"));
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		BindWXMoney(intent);
	}

	private void BindWXMoney(Intent intent) {
		// No "WCode" extra, or an empty one, means this intent is not a WeChat auth reply.
		String mcode = intent.getStringExtra("WCode");
		if (TextUtils.isEmpty(mcode)) {
			return;
		}
		// The first step exchanges the one-time code for an access token and openid.
		String URL = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="
				+ mcode + "&grant_type=authorization_code";
		CheckRefresh_token(URL);
	}

	/**
	 * 用code换取access_token，再请求用户信息
	 */
	private void CheckRefresh_token(String StrUrl) {
		AsyncHttpUtils.get2(StrUrl, new OnResponseListener() {
			@Override
			public void onResponse(int statusCode, String content,
					Throwable error) {
				try {
					// Reads access_token and openid and builds the userinfo URL from them; an
					// error reply lacks those keys, throws here and is only logged.
					JSONObject object = new JSONObject(content);
					String accessauth = object.getString("access_token");
					String openid = object.getString("openid");
					String Token = "https://api.weixin.qq.com/sns/userinfo?access_token="
							+ accessauth + "&openid=" + openid;
					GetUserAccess_token(Token);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * userinfo
	 */
	private void GetUserAccess_token(String StrUrl) {
		AsyncHttpUtils.get2(StrUrl, new OnResponseListener() {
			@Override
			public void onResponse(int statusCode, String content,
					Throwable error) {
				try {
					JSONObject object = new JSONObject(content);
					wXinUserEntity = new WeiXinUserEntity();
					wXinUserEntity.setCity(object.getString("city"));
					// Escaped slashes in the avatar URL are turned back into plain '/'.
					String imgurlJSONObject = object.getString("headimgurl")
							.replace("\\/", "/");
					wXinUserEntity.setHeadimgurl(imgurlJSONObject);
					// The nickname is turned back into bytes as ISO-8859-1 and decoded again as
					// UTF-8, which reinterprets text whose UTF-8 bytes were read one byte per
					// character.
					String nicknameJSONObject = new String(object.getString(
							"nickname").getBytes("ISO-8859-1"), "utf-8");
					wXinUserEntity.setNickname(UrlEncoder.encodeUrl(
							nicknameJSONObject, "utf-8"));
					wXinUserEntity.setOpenid(object.getString("openid"));
					wXinUserEntity.setProvince(object.getString("province"));
					wXinUserEntity.setSex(object.getInt("sex"));
					wXinUserEntity.setUnionid(object.getString("unionid"));
					// The entity is complete at this point, so WeixinLoginTask can read it from
					// its background thread.
					new WeixinLoginTask().execute(new String[0]);
					showProgressDialog(R.string.loading);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * QQ登录
	 */
	private void QQLogin() {
		// Each QQ click replaces the application's Tencent and UserInfo objects; UserInfo is built
		// from the new instance's token.
		MaisidiApplication.getInstance().mTencent = Tencent.createInstance(
				"YOUR_QQ_APP_ID", ResginActivity.this);
		MaisidiApplication.getInstance().mInfo = new UserInfo(
				ResginActivity.this, MaisidiApplication.getInstance().mTencent
						.getQQToken());
		onClickLogin();
	}

	private void onClickLogin() {
		// Login starts only when there is no valid session; with a valid session this click does
		// nothing more.
		if (!MaisidiApplication.getInstance().mTencent.isSessionValid()) {
			MaisidiApplication.getInstance().mTencent.login(ResginActivity.this, "all",
					loginListener);
			Logger.info("SDKQQAgentPref",
					"FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
		}
	}

	/**
	 * QQ登录
	 */
	public class QqLoginTask extends AsyncTask {
		/**
		 * Holds the SOAP reply; it stays null when building the request fails, which
		 * handleResponse reports as a QQ login failure.
		 */
		private String response = null;

		@Override
		protected Object doInBackground(Object... arg0) {
			// The raw AsyncTask passes the array given to execute straight through, so this cast
			// relies on callers passing a String[].
			return postRequest((String[]) arg0);
		}

		@Override
		protected void onPostExecute(Object result) {
			onResult((String) result);
		}

		protected String postRequest(String... params) {
			try {
				JSONObject obj = new JSONObject();
				// Only the openid collected earlier is sent; the qqUserEntity profile is forwarded
				// to the next screen only when the account is unbound.
				obj.put("openid", QQOpenId);
				obj.put("gukey", AppUtils.getEmptyValue());
				obj.put("download_source", ChannelUtils.getChannel());
				response = SoapClient.requestSoap(obj.toString(),
						ApiConstants.sellerQQLoginVHeaderMethod,
						ApiConstants.loginServiceUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		protected void onResult(String result) {
			handleResponse(result);
		}

		private void handleResponse(String result) {
			hideProgressDialog();
			try {
				if (result != null) {
					JSONObject object = new JSONObject(result);
					String Code = object.getString("Code");
					String Message = object.getString("Message");
					if (Code.equals("0000")) {
						JSONObject DataJSONObject = new JSONObject(
								object.getString("Data"));
						String userid = DataJSONObject.getString("id");
						// The login is refused only when exactly five records already exist today
						// and none is for this account. Example: five other accounts today plus a
						// new id gives the refusal toast, while an id already logged today goes
						// through.
						if (LoginRecordManager.getInstance().countToday() == 5
								&& LoginRecordManager.getInstance()
										.countTodayByAccount(userid) == 0) {
							showToast(String.format(
									getString(R.string.accountfail),
									"000-00000000"));
							return;
						}
						LoginRecordManager.getInstance().addRecord(userid);
						// The third argument is "3" for QQ here, "2" in the WeChat task and "0"
						// after phone registration; the openid fills several of the other slots.
						AppUtils.saveUserInfo("", QQOpenId, "3", QQOpenId,
								userid, DataJSONObject.getString("seller_type"),
								QQOpenId, DataJSONObject.getString("is_pass"));
						ToUser();
					} else if (Message.equals("该账户未绑定")) {
						if (MaisidiApplication
								.ready(getApplicationContext())) {
							MaisidiApplication.getInstance().mTencent
									.logout(getApplicationContext());
						}
						Intent regesintent = new Intent(ResginActivity.this,
								SQIsNotActivity.class);
						regesintent.putExtra("isResgin", "2");
						regesintent.putExtra("QQUserEntity", qqUserEntity);
						startActivity(regesintent);
					} else {
						showToast(Message);
					}
				} else {
					showToast("QQ登录失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 微信登录
	 */
	public class WeixinLoginTask extends AsyncTask {
		private String response = null;

		@Override
		protected Object doInBackground(Object... arg0) {
			return postRequest((String[]) arg0);
		}

		@Override
		protected void onPostExecute(Object result) {
			onResult((String) result);
		}

		protected String postRequest(String... params) {
			try {
				JSONObject obj = new JSONObject();
				// Both ids come from wXinUserEntity, which GetUserAccess_token filled before
				// starting this task.
				obj.put("unionid", wXinUserEntity.getUnionid());
				obj.put("openid", wXinUserEntity.getOpenid());
				obj.put("gukey", AppUtils.getEmptyValue());
				obj.put("download_source", ChannelUtils.getChannel());
				obj.put("appid", "YOUR_WX_APP_ID");
				response = SoapClient.requestSoap(obj.toString(),
						ApiConstants.sellerWXLoginVHeaderMethod,
						ApiConstants.loginServiceUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		protected void onResult(String result) {
			handleResponse(result);
		}

		private void handleResponse(String result) {
			hideProgressDialog();
			try {
				if (result != null) {
					JSONObject object = new JSONObject(result);
					String Code = object.getString("Code");
					String Message = object.getString("Message");
					if (Code.equals("0000")) {
						JSONObject DataJSONObject = new JSONObject(
								object.getString("Data"));
						String userid = DataJSONObject.getString("id");
						// Uses the same daily check as the QQ task: exactly five records today,
						// none for this account.
						if (LoginRecordManager.getInstance().countToday() == 5
								&& LoginRecordManager.getInstance()
										.countTodayByAccount(userid) == 0) {
							showToast(String.format(
									getString(R.string.accountfail),
									"000-00000000"));
							return;
						}
						LoginRecordManager.getInstance().addRecord(userid);
						AppUtils.saveUserInfo("", wXinUserEntity.getUnionid(),
								"2", wXinUserEntity.getOpenid(), userid,
								DataJSONObject.getString("seller_type"), "",
								DataJSONObject.getString("is_pass"));
						ToUser();
					} else if (Message.equals("该账户未绑定")) {
						Intent regesintent = new Intent(ResginActivity.this,
								SQIsNotActivity.class);
						regesintent.putExtra("isResgin", "1");
						regesintent.putExtra("WeiXinUserEntity",
								wXinUserEntity);
						startActivity(regesintent);
					} else {
						showToast(Message);
					}
				} else {
					showToast("授权登录失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Submits the registration built from the fields filled on the register click: the hashed
	 * password, strPhone and the code in params[0].
	 */
	public class RegisterTask extends AsyncTask {
		private String response = null;

		@Override
		protected Object doInBackground(Object... arg0) {
			return postRequest((String[]) arg0);
		}

		@Override
		protected void onPostExecute(Object result) {
			onResult((String) result);
		}

		protected String postRequest(String... params) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("seller_name", "");
				obj.put("password", mpassword);
				obj.put("mobile", strPhone);
				obj.put("reg_ip", AppUtils.getLocalIpAddress());
				// up_seller_id is read from the "up_sell_id" preference, not from the value
				// parseXml read.
				obj.put("up_seller_id",
						AppPreferences.getInstance().getPreferences()
								.getString("up_sell_id", ""));
				obj.put("register_type", ChannelUtils.getChannel());
				obj.put("region_type", "0");
				obj.put("checkcode", params[0]);
				obj.put("download_source", ChannelUtils.getChannel());
				response = SoapClient.requestSoap(obj.toString(),
						ApiConstants.sellerRegisterMethod,
						ApiConstants.loginServiceUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		protected void onResult(String result) {
			handleResponse(result);
		}

		private void handleResponse(String result) {
			hideProgressDialog();
			try {
				if (result == null) {
					showToast("创建用户失败");
				} else {
					JSONObject jsonObject = new JSONObject(result);
					String Code = jsonObject.getString("Code");
					String message = jsonObject.getString("Message");
					// On success the user is recorded and saved without the daily account check
					// used by the social logins, and the chain continues with BountyTask.
					if (Code.equals("0000")) {
						JSONObject object = new JSONObject(
								jsonObject.getString("Data"));
						String userid = object.getString("id");
						LoginRecordManager.getInstance().addRecord(
								object.getString("id"));
						AppUtils.saveUserInfo(userid, strPhone, "0", mpassword,
								userid, object.getString("seller_type"), "",
								object.getString("is_pass"));
						new BountyTask().execute(new String[0]);
					} else {
						// The failure path closes the progress dialog a second time through
						// ProgressDialogUtils, after hideProgressDialog above.
						showToast(message);
						ProgressDialogUtils.dismissProgress();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 提交赏金任务
	 */
	public class BountyTask extends AsyncTask {
		private String response = null;

		@Override
		protected Object doInBackground(Object... arg0) {
			return postRequest((String[]) arg0);
		}

		@Override
		protected void onPostExecute(Object result) {
			onResult((String) result);
		}

		protected String postRequest(String... params) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("bountyAction", "user_do_bounty");
				// The userid sent is the "up_sell_id" preference, and taskid comes from the config
				// resource.
				obj.put("userid", AppPreferences.getInstance()
						.getPreferences().getString("up_sell_id", ""));
				obj.put("taskid", taskid);
				response = SoapClient.requestSoap(obj.toString(),
						ApiConstants.bountyMainInfoMethod,
						ApiConstants.bountyServiceUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		protected void onResult(String result) {
			handleResponse(result);
		}

		private void handleResponse(String result) {
			try {
				if (result == null) {
					showToast(R.string.data_error);
				} else {
					// Any reply that parses as JSON with Code and Message keys moves on to
					// SellerInfoLogTask, whatever the Code value is; a null reply stops the chain
					// with a data-error toast.
					JSONObject object = new JSONObject(result);
					object.getString("Code");
					object.getString("Message");
					new SellerInfoLogTask().execute(new String[0]);
					showProgressDialog(R.string.loading);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reports device and session details after registration; its reply is ignored, and it always
	 * ends in ToUser.
	 */
	public class SellerInfoLogTask extends AsyncTask {
		private String response = null;

		@Override
		protected Object doInBackground(Object... arg0) {
			return postRequest((String[]) arg0);
		}

		@Override
		protected void onPostExecute(Object result) {
			onResult((String) result);
		}

		protected String postRequest(String... params) {
			// location stays "" when no city location has been stored yet.
			CityLocation cty = MaisidiApplication.getGlobalData().getLocation().getValue();
			String locations = null;
			if (cty != null) {
				locations = cty.district;
			}
			try {
				JSONObject obj = new JSONObject();
				obj.put("sellerAction", "seller_set_infolog");
				// seller_id is read from the "userid" preference as it stands when this task runs
				// after registration.
				obj.put("seller_id", AppPreferences.getInstance().getPreferences().getString("userid", ""));
				obj.put("mobile_model", Build.MODEL);
				obj.put("sreen_size", AppPreferences.getInstance().getPreferences().getString("phone_wh", ""));
				obj.put("imei", AppUtils.getEmptyValue());
				obj.put("apk_version", PackageInfoUtil.getVersionCode());
				obj.put("os_version", "");
				obj.put("network_type", String.valueOf(AppUtils.getNetworkType()));
				obj.put("service_providers_name", AppUtils.getSimOperatorName());
				obj.put("location", TextUtils.isEmpty(locations) ? "" : locations);
				obj.put("key", "");
				obj.put("value", "");
				obj.put("task_type", "1");
				obj.put("task_id", "");
				obj.put("logon_time", System.currentTimeMillis());
				obj.put("time_zone", timeZone);
				obj.put("up_seller_id", AppPreferences.getInstance().getPreferences().getString("up_sell_id", ""));
				obj.put("brand", Build.BRAND);
				obj.put("mac_address", AppUtils.getEmptyPlaceholder());
				obj.put("android_id", AppUtils.getAndroidId());
				obj.put("simSerialNumber",
						AppUtils.getSimSerialNumber2());
				obj.put("page", tag);
				response = SoapClient.requestSoap(obj.toString(), ApiConstants.sellerMainMethod,
						ApiConstants.loginServiceUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		protected void onResult(String result) {
			handleResponse(result);
		}

		private void handleResponse(String result) {
			// ToUser runs whatever the result, including null, so navigation never waits on this
			// report.
			ToUser();
		}
	}

	/**
	 * 验证账号是否存在
	 */
	public class CheckPhoneTask extends AsyncTask {
		private String response = null;

		@Override
		protected Object doInBackground(Object... arg0) {
			return postRequest((String[]) arg0);
		}

		@Override
		protected void onPostExecute(Object result) {
			onResult((String) result);
		}

		/**
		 * Sends the trimmed strPhone with checkexist "0" to ask whether the number is already in
		 * use.
		 */
		protected String postRequest(String... params) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("mobile", strPhone);
				obj.put("checkexist", "0");
				obj.put("region_type", "0");
				response = SoapClient.requestSoap(obj.toString(),
						ApiConstants.isMobileExistMethod,
						ApiConstants.loginServiceUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		protected void onResult(String result) {
			handleResponse(result);
		}

		private void handleResponse(String result) {
			hideProgressDialog();
			try {
				if (result != null) {
					JSONObject object = new JSONObject(result);
					String Code = object.getString("Code");
					String message = object.getString("Message");
					// An existing number is recognised by Code "0001" together with the exact
					// Message text, and opens the login or reset dialog; any other 0001 message is
					// only shown as a toast.
					if (Code.equals("0001") && message.equals("手机号已存在")) {
						showReleaseDialog();
					} else if (Code.equals("0000")) {
						// Reads the field text again rather than strPhone, so the code request
						// uses the untrimmed text.
						reginGetTwoCode(register_phone.getText().toString());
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

	/**
	 * Locks the get-code button while counting down and restores it with the restart text when
	 * finished.
	 */
	class CodeCountDownTimer extends CountDownTimer {
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			register_get_code.setTextColor(getResources().getColor(
					R.color.black_custom4));
			register_get_code.setText(R.string.code_restart);
			register_get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			register_get_code.setClickable(false);
			register_get_code
					.setTextColor(getResources().getColor(R.color.orange_red));
			// Remaining time is shown in whole seconds by integer division. Example: 42 350 ms
			// left shows 42.
			register_get_code.setText(getString(R.string.task_detail_left) + millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Turns QQ SDK callbacks into handler messages: what 0 for complete, 1 for error, 2 for
	 * cancel. Each callback returns early once finished is true.
	 */
	public class QqAuthListener implements IUiListener {
		private Context context;
		private String tag;
		private boolean finished;

		public QqAuthListener(Context context, String tag) {
			this.context = context;
			this.tag = tag;
		}

		@Override
		public void onComplete(Object response) {
			if (finished)
				return;
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = response;
			handler.sendMessage(msg);
		}

		@Override
		public void onError(UiError e) {
			if (finished)
				return;
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = e;
			handler.sendMessage(msg);
		}

		@Override
		public void onCancel() {
			if (finished)
				return;
			Message msg = handler.obtainMessage();
			msg.what = 2;
			handler.sendMessage(msg);
		}

		/**
		 * Created with each listener, on the thread that constructs it, and processes the messages
		 * posted by the callbacks above.
		 */
		private Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// The completed response is cast to JSONObject, so a different response type
					// would throw before the try block.
					JSONObject jsonResult = (JSONObject) msg.obj;
					qqUserEntity = new QQUserEntity();
					try {
						qqUserEntity.setCity(jsonResult.getString("city"));
						String imgurlJSONObject = jsonResult.getString(
								"figureurl_qq_2").replace("\\/", "/");
						qqUserEntity.setHeadimgurl(imgurlJSONObject);
						String nicknameJSONObject = StringUtil2
								.decode(jsonResult.getString("nickname"));
						qqUserEntity.setNickname(nicknameJSONObject);
						qqUserEntity.setProvince(jsonResult
								.getString("province"));
						qqUserEntity.setSex(jsonResult.getString("gender"));
						// The openid is taken from the field set in initOpenidAndToken, not from
						// the user-info response.
						qqUserEntity.setOpenid(QQOpenId);
						new QqLoginTask().execute(new String[0]);
						showProgressDialog(R.string.loading);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				case 1:
					UiError e = (UiError) msg.obj;
					// The error dialog is shown and DialogUtils.dismissDialog is called right
					// after it.
					DialogUtils.showError(context, "errorMsg:" + e.errorMessage
							+ "errorDetail:" + e.errorDetail, "onError");
					DialogUtils.dismissDialog();
					break;
				case 2:
					break;
				}
			}
		};
	}

}
