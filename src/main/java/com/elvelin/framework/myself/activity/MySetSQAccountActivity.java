/*
 * Shows which third-party accounts (WeiXin and QQ) are linked to the seller and links new ones. On
 * create it reads the seller id and phone from preferences and up_seller_id from an XML resource,
 * then runs AuthStatusTask, whose "wx" and "qq" entries decide how each row looks. The QQ row
 * starts a chain: SDK login, unionid lookup, token setup, profile fetch, then QqRegisterTask.
 * WeiXin profiles come through onWeiXinUserInfo into WxRegisterTask, and a Weibo chain ends in
 * SinaRegisterTask. Each register task reruns AuthStatusTask on code "0000" so the rows refresh.
 */
package com.elvelin.framework.myself.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.WxAuthActivity;
import com.elvelin.framework.entry.QQUserEntity;
import com.elvelin.framework.entry.SinaUserEntity;
import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.listener.QqLoginListener;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.oauth.QQAccessTokenResponse;
import com.elvelin.framework.oauth.UnioidResponse;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.DialogUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.Logger;
import com.elvelin.framework.util.NicknameFilter;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.WeiboTokenStore;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MySetSQAccountActivity extends WxAuthActivity implements View.OnClickListener {

	/**
	 * Starts as an empty instance so the preference default in initView can call getSeller_id;
	 * initView then replaces it with whatever the intent carried under "UserEntity".
	 */
	UserEntity userEntity = new UserEntity();
	QQUserEntity qqUserEntity = new QQUserEntity();
	SinaUserEntity sinaUserEntity = new SinaUserEntity();

	private TextView mWxname, mQQname, mQQSQ, mWXSQ;
	private LinearLayout lineraqq, linerawx;
	private LinearLayout mllyt_wxaccount, mllyt_qqacount;
	private ImageView wximage, qqimage;

	private TextView kfphone;
	private TextView wxsq_date, qqsq_date;

	/**
	 * Phone read from the "euserName" preference and sent as "mobile" in every register request.
	 */
	private String strPhone;
	/**
	 * Text of the last <id> element in R.xml.config, filled by parseXml and sent in every register
	 * request.
	 */
	private String up_seller_id;
	/**
	 * Seller id that AuthStatusTask sends to the server.
	 */
	private String userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sqaccound);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		// The custom action bar view fills the whole bar and is centred.
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(v, layout);
		// DISPLAY_SHOW_CUSTOM alone drops the default title, so only the inflated view shows.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		TextView title = (TextView) findViewById(R.id.actionbar_title);
		title.setText(R.string.sq);
		findViewById(R.id.actionbar_back).setOnClickListener(this);

		// initView must run first: initEvent and the AuthStatusTask result handler use the views
		// it looks up, and the task sends the userId it reads.
		initView();

		initEvent();

		SQAccount();

	}

	private void initEvent() {

		mllyt_wxaccount.setOnClickListener(this);
		mllyt_qqacount.setOnClickListener(this);
	}

	/**
	 * Set in initOpenidAndToken and copied into qqUserEntity by QqUserInfoListener, so it must be
	 * assigned before the profile callback arrives.
	 */
	private String QQOpenId;

	private void initView() {

		SharedPreferences pref = AppPreferences.getInstance().getPreferences();
		// The intent extra has not been read yet, so the fallback is the seller id of the freshly
		// constructed UserEntity.
		userId = pref.getString("userid", userEntity.getSeller_id());
		strPhone = pref.getString("euserName", null);

		// Each entity is replaced by its intent extra; an extra that is absent leaves the field
		// null.
		userEntity = (UserEntity) this.getIntent().getSerializableExtra(
				"UserEntity");
		qqUserEntity = (QQUserEntity) this.getIntent().getSerializableExtra(
				"QQUserEntity");
		sinaUserEntity = (SinaUserEntity) this.getIntent().getSerializableExtra(
				"SinaUserEntity");

		mWxname = (TextView) findViewById(R.id.wxname);
		mQQname = (TextView) findViewById(R.id.qqname);
		mQQSQ = (TextView) findViewById(R.id.qqsq);
		mWXSQ = (TextView) findViewById(R.id.wxsq);
		lineraqq = (LinearLayout) findViewById(R.id.lineraqq);
		linerawx = (LinearLayout) findViewById(R.id.linerawx);
		wximage = (ImageView) findViewById(R.id.wximage);
		qqimage = (ImageView) findViewById(R.id.qqimage);

		mllyt_qqacount = (LinearLayout) findViewById(R.id.llyt_qqacount);
		mllyt_wxaccount = (LinearLayout) findViewById(R.id.llyt_wxaccount);

		wxsq_date = (TextView) findViewById(R.id.wxsq_date);
		qqsq_date = (TextView) findViewById(R.id.qqsq_date);

		kfphone = (TextView) findViewById(R.id.kfphone);

		kfphone.setText(String.format(getString(R.string.new_sq_show4),
				"000-00000000"));

		// Fills up_seller_id before any register task can be started from this screen.
		parseXml();

		// The login result passes through this listener; handleResult logs the elapsed time and
		// hands the login JSON to getUnionid, which continues the QQ chain.
		loginListener = new QqLoginListener(this) {
			@Override
			protected void handleResult(JSONObject jo) {
				Logger.info("SDKQQAgentPref", "AuthorSwitch_SDK:"
						+ SystemClock.elapsedRealtime());
				getUnionid(jo);
			}
		};
	}

	private void getUnionid(final JSONObject jo) {
		// Takes access_token from the login JSON and adds unionid=1 so the reply includes the
		// unionid.
		final String url = "https://graph.qq.com/oauth2.0/me?access_token="
				+ GsonUtils.fromJson3(jo.toString(),
						QQAccessTokenResponse.class).access_token
				+ "&unionid=1";

		AsyncHttpUtils.get2(url, new AsyncHttpUtils.OnResponseListener() {
			@Override
			public void onResponse(int statusCode, String content,
					Throwable error) {
				String json = null;

				// keep only the JSON object contained in the response
				try {
					// Cuts the body down to its outermost braces, e.g. callback( {"unionid":"u1"}
					// ); becomes {"unionid":"u1"}. A null body or one with no "{" throws, json
					// stays null and the exception is swallowed.
					json = content.substring(content.indexOf("{"),
							content.lastIndexOf("}") + 1);
				} catch (Exception e) {
				}

				UnioidResponse response = GsonUtils.fromJson3(json,
						UnioidResponse.class);

				// error 0 is success: the unionid is saved under "unionid_qq" for QqRegisterTask,
				// and the original login JSON is passed on for token setup. If response is null
				// neither branch runs and the chain stops with no message.
				if (response != null && response.error == 0) {
					AppPreferences.getInstance().putString("unionid_qq",
							response.unionid);

					initOpenidAndToken(jo);
				} else if (response != null) {
					showToast(response.error_description);
				}
			}
		});
	}

	/**
	 * Walks the parser events and, for each start tag named "id", keeps its text; a later <id>
	 * overwrites an earlier one. Any exception is printed and leaves up_seller_id at its last
	 * value.
	 */
	private void parseXml() {
		try {
			XmlResourceParser factory = getResources().getXml(R.xml.config);
			String name = null;
			while (factory.getEventType() != XmlResourceParser.END_DOCUMENT) {
				if (factory.getEventType() == XmlResourceParser.START_TAG) {
					name = factory.getName();
					if (name.equals("id")) {
						// nextText leaves the parser on the matching end tag, and the next() below
						// moves past it.
						up_seller_id = factory.nextText();
					}
				}
				factory.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void SQAccount() {
		// With no network nothing is requested and only a toast shows.
		if (AppUtils.isNetworkConnected()) {
			new AuthStatusTask().execute();
			// The dialog is shown after execute, but onPostExecute runs on the main thread only
			// after this method returns, so hideProgressDialog always comes later.
			showProgressDialog(R.string.loading);
		} else {
			showToast(R.string.networkerr);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.actionbar_back:
			finish();
			break;

		// Once parseAuthStatus disables an authorized row, taps on it no longer reach these cases.
		case R.id.llyt_wxaccount:
			// weixin is inherited from WxAuthActivity and is passed this class.
			weixin(MySetSQAccountActivity.class);
			break;

		case R.id.llyt_qqacount:
			QQLogin();
			break;

		default:
			break;
		}

	}

	/**
	 * Requests the seller's link status on a background thread and updates both account rows on
	 * the main thread.
	 */
	public class AuthStatusTask extends AsyncTask<String, Integer, String> {
		/**
		 * Stays null if the request JSON cannot be built, which parseAuthStatus reports as a data
		 * error.
		 */
		private String result = null;

		@Override
		protected String doInBackground(String... params) {
			return requestAuthStatus(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}

		protected String requestAuthStatus(String... params) {
			try {

				JSONObject json = new JSONObject();
				// Request body, e.g. {"sellerAction":"seller_get_auth","seller_id":"42"}.
				json.put("sellerAction", "seller_get_auth");
				json.put("seller_id", userId);
				result = SoapClient.requestSoap(json.toString(),
						ApiConstants.sellerMainMethod,
						ApiConstants.loginServiceUrl);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		protected void handleResult(String result) {
			parseAuthStatus(result);
		}

		private void parseAuthStatus(String result) {
			// Hidden first so the dialog closes on every outcome, including a null result and JSON
			// errors.
			hideProgressDialog();
			try {
				if (result != null) {
					JSONObject JSON = new JSONObject(result);
					String Code = JSON.getString("Code");
					String Message = JSON.getString("Message");
					// Only "0000" touches the views; any other code leaves the rows as they were.
					if (Code.equals("0000")) {
						JSONObject jsonData = new JSONObject(
								JSON.getString("Data"));

						// getString followed by re-parsing accepts "Data", "wx" and "qq" whether
						// they arrive as objects or as JSON text.
						JSONObject wxJson = new JSONObject(
								jsonData.getString("wx"));
						// auth "1" means linked: shows the nickname and the authorized label,
						// hides the arrow image, disables the row and shows the date block. Any
						// other value hides the date block.
						if (wxJson.getString("auth").equals("1")) {

							String nick_name = wxJson.getString("nick_name");
							mWxname.setText(nick_name);
							mWXSQ.setText(R.string.yesshouquan);
							wximage.setVisibility(View.GONE);
							mllyt_wxaccount.setEnabled(false);
							linerawx.setVisibility(View.VISIBLE);

							// Authorization label followed by auth_date as formatted by
							// AppUtils.formatTimestampDateTime.
							wxsq_date.setText(getString(R.string.new_sqdate)
									+ AppUtils.formatTimestampDateTime(wxJson
											.getString("auth_date")));

						} else {
							linerawx.setVisibility(View.GONE);
						}

						JSONObject qqJson = new JSONObject(
								jsonData.getString("qq"));
						// Same rules as the wx entry, applied to the QQ row.
						if (qqJson.getString("auth").equals("1")) {

							String nick_name = qqJson.getString("nick_name");
							mQQname.setText(nick_name);
							mQQSQ.setText(R.string.yesshouquan);
							qqimage.setVisibility(View.GONE);
							mllyt_qqacount.setEnabled(false);
							lineraqq.setVisibility(View.VISIBLE);

							qqsq_date.setText(getString(R.string.new_sqdate)
									+ AppUtils.formatTimestampDateTime(qqJson
											.getString("auth_date")));

						} else {
							lineraqq.setVisibility(View.GONE);
						}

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
	 * Hook from the base class that hands over the WeiXin profile; registration runs as a
	 * background task.
	 */
	@Override
	protected void onWeiXinUserInfo(WeiXinUserEntity weiXinUserEntity) {
		new WxRegisterTask(weiXinUserEntity).execute();
	}
	/**
	 * Posts the WeiXin profile together with the phone, up_seller_id and seller id, and refreshes
	 * the rows on success.
	 */
	public class WxRegisterTask extends AsyncTask<String, Integer, String> {
		private String result = null;

		WeiXinUserEntity wxUserEntity;

		public WxRegisterTask(WeiXinUserEntity wxUserEntity) {
			super();
			this.wxUserEntity = wxUserEntity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground, so the dialog is visible for the
			// whole request.
			showProgressDialog(R.string.loading);
		}

		@Override
		protected String doInBackground(String... params) {
			return postWxRegister(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}

		protected String postWxRegister(String... params) {

			try {
				JSONObject json = new JSONObject();
				json.put("sellerAction", "seller_wxauth_reg");
				json.put("sex", wxUserEntity.getSex());
				json.put("nickname", wxUserEntity.getNickname());
				json.put("unionid", wxUserEntity.getUnionid());
				json.put("province", wxUserEntity.getProvince());
				json.put("openid", wxUserEntity.getOpenid());
				json.put("headimgurl", wxUserEntity.getHeadimgurl());
				json.put("city", wxUserEntity.getCity());
				json.put("mobile", strPhone);
				// password is always sent as an empty string.
				json.put("password", "");
				json.put("up_seller_id", up_seller_id);
				json.put("seller_id", userEntity.getSeller_id());
				result = SoapClient.requestSoap(json.toString(),
						ApiConstants.sellerMainMethod,
						ApiConstants.loginServiceUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void handleResult(String result) {
			parseResponse(result);
		}

		private void parseResponse(String result) {
			hideProgressDialog();
			if (result != null) {
				JSONObject JSON;
				try {
					JSON = new JSONObject(result);
					String Code = JSON.getString("Code");
					String Message = JSON.getString("Message");
					// "0000" reruns AuthStatusTask so the WeiXin row shows as linked; any other
					// code gives the fixed weinxinresgin toast; a null result shows nothing.
					if (Code.equals("0000")) {

						new AuthStatusTask().execute();

					} else {
						showToast(R.string.weinxinresgin);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Built in initView and used both by mTencent.login and by onActivityResult, so initView must
	 * have run before any QQ login.
	 */
	private IUiListener loginListener;

	private void QQLogin() {
		{
			// A new Tencent instance and UserInfo are created on every tap and stored on the
			// application object, where initOpenidAndToken and onClickUserInfo read them.
			MaisidiApplication.getInstance().mTencent = Tencent.createInstance(
					"YOUR_QQ_APP_ID", this);
			MaisidiApplication.getInstance().mInfo = new UserInfo(this,
					MaisidiApplication.getInstance().mTencent.getQQToken());
			onClickLogin();
		}
	}

	private void onClickLogin() {
		// Asks for scope "all"; the result reaches loginListener through
		// Tencent.onActivityResultData in onActivityResult.
		MaisidiApplication.getInstance().mTencent.login(this, "all",
				loginListener);
		Logger.info("SDKQQAgentPref", "FirstLaunch_SDK:"
				+ SystemClock.elapsedRealtime());
	}

	/**
	 * Turns the QQ profile callback into a QQ registration. SDK callbacks are posted to a Handler,
	 * so the work runs on the looper of the thread that built this listener.
	 */
	public class QqUserInfoListener implements IUiListener {

		private Context context;
		private String scope;
		private boolean finished;

		public QqUserInfoListener(Context context, String scope) {
			this.context = context;
			this.scope = scope;
		}

		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Builds a new qqUserEntity from the profile; any missing key throws, is printed,
				// and skips registration.
				case 0:
					JSONObject response = (JSONObject) msg.obj;
					qqUserEntity = new QQUserEntity();
					try {
						qqUserEntity.setCity(response.getString("city"));

						String headimgurl = response
								.getString("figureurl_qq_2");
						headimgurl = headimgurl.replace("\\/", "/");
						qqUserEntity.setHeadimgurl(headimgurl);
						qqUserEntity.setNickname(NicknameFilter.filter((response
								.getString("nickname"))));

						qqUserEntity.setProvince(response.getString("province"));
						qqUserEntity.setSex(response.getString("gender"));
						// openid comes from the field set during token setup, not from this
						// response.
						qqUserEntity.setOpenid(QQOpenId);
						// The dialog is shown after the task starts; QqRegisterTask hides it in
						// parseResponse.
						new QqRegisterTask().execute();
						showProgressDialog(R.string.loading);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					UiError e = (UiError) msg.obj;
					// Shows the SDK error message and detail in one dialog.
					DialogUtils.showErrorDialog(context, "errorMsg:"
							+ e.errorMessage + "errorDetail:" + e.errorDetail,
							"onError");
					DialogUtils.dismissDialog();
					break;
				// what 2, sent by onCancel, falls here, so a cancel changes nothing.
				default:
					break;
				}
			}

		};

		public void onComplete(Object response) {
			if (finished) {
				return;
			}
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = response;
			handler.sendMessage(msg);
		}

		public void onError(UiError e) {
			if (finished) {
				return;
			}
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = e;
			handler.sendMessage(msg);
		}

		public void onCancel() {
			if (finished) {
				return;
			}
			Message msg = handler.obtainMessage();
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Posts the QQ profile and phone, and refreshes the rows on success.
	 */
	public class QqRegisterTask extends AsyncTask<String, Integer, String> {
		private String result = null;

		@Override
		protected String doInBackground(String... params) {
			return postQqRegister(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}

		protected String postQqRegister(String... params) {

			try {
				JSONObject json = new JSONObject();
				json.put("sellerAction", "seller_qqauth_reg");
				json.put("sex", qqUserEntity.getSex());
				json.put("nickname", qqUserEntity.getNickname());
				json.put("province", qqUserEntity.getProvince());
				json.put("openid", qqUserEntity.getOpenid());
				json.put("headimgurl", qqUserEntity.getHeadimgurl());
				json.put("city", qqUserEntity.getCity());
				json.put("mobile", strPhone);
				json.put("password", "");
				json.put("up_seller_id", up_seller_id);
				json.put("seller_id", userEntity.getSeller_id());
				SharedPreferences pref = AppPreferences.getInstance()
						.getPreferences();
				// Unionid saved by getUnionid; an empty string is sent if none was saved.
				String unid = pref.getString("unionid_qq", "");
				json.put("unionid", unid);
				result = SoapClient.requestSoap(json.toString(),
						ApiConstants.sellerMainMethod,
						ApiConstants.loginServiceUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void handleResult(String result) {
			parseResponse(result);
		}

		private void parseResponse(String result) {
			hideProgressDialog();
			try {
				if (result != null) {
					JSONObject JSON = new JSONObject(result);
					String Code = JSON.getString("Code");
					String Message = JSON.getString("Message");
					if (Code.equals("0000")) {

						new AuthStatusTask().execute();
					} else {
						showToast(Message);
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
	 * Reads access_token, expires_in and openid from the login JSON; only when all three are
	 * non-empty are they set on mTencent and the profile requested. A missing key throws and is
	 * swallowed, ending the chain silently.
	 */
	public void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject
					.getString("expires_in");
			QQOpenId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(QQOpenId)) {
				MaisidiApplication.getInstance().mTencent.setAccessToken(token, expires);
				MaisidiApplication.getInstance().mTencent.setOpenId(QQOpenId);
				onClickUserInfo();
			}
		} catch (Exception e) {
		}
	}

	private void onClickUserInfo() {

		// The profile is requested only when MaisidiApplication.ready returns true.
		if (MaisidiApplication.ready(this)) {
			MaisidiApplication.getInstance().mInfo.getUserInfo(new QqUserInfoListener(
					MySetSQAccountActivity.this, "get_simple_userinfo"));
		}
	}

	/**
	 * 新浪
	 */
	private void SinaLogin() {
		// Builds the Weibo auth config with its redirect URL and scopes, then reuses a stored
		// token while it is still valid and asks for authorization otherwise.
		MaisidiApplication.getInstance().mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// Kept on the application object so onActivityResult can pass Weibo results back to it.
		MaisidiApplication.getInstance().mSsoHandler = new SsoHandler(this, MaisidiApplication.getInstance().mAuthInfo);
		MaisidiApplication.getInstance().mAccessToken = WeiboTokenStore.loadToken(this);
		if (MaisidiApplication.getInstance().mAccessToken.isSessionValid()) {
			updateTokenView(true);
		} else {
			MaisidiApplication.getInstance().mSsoHandler.authorize(new SinaAuthListener());
		}
	}

	/**
	 * A valid token from authorization goes to updateTokenView and is then saved; a Weibo
	 * exception moves straight on to fetching the user info.
	 */
	class SinaAuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {

			/***
			 *Parse authentication information returned after successful weibo oauth2.0
			 */
			MaisidiApplication.getInstance().mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (MaisidiApplication.getInstance().mAccessToken.isSessionValid()) {

				updateTokenView(false);
				WeiboTokenStore.saveToken(getApplicationContext(), MaisidiApplication.getInstance().mAccessToken);
			} else {

				// An invalid token only produces a toast with the text "code".
				values.getString("code");
				showToast("code");
			}
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {

			SinaUserInfo();

		}
	}

	/**
	 * Formats the token's expiry time and the current time to the second; equal strings start a
	 * new authorization, and any other pair goes on to fetch the user info.
	 */
	private void updateTokenView(boolean hasExisted) {
		String date = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
				.format(new java.util.Date(MaisidiApplication.getInstance().mAccessToken.getExpiresTime()));
		String date2 = new java.text.SimpleDateFormat("yyyy/MM/dd hh:mm:ss")
				.format(new java.util.Date());

		if (date.equals(date2)) {
			MaisidiApplication.getInstance().mSsoHandler.authorize(new SinaAuthListener());
		} else {
			SinaUserInfo();
		}
	}

	private void SinaUserInfo() {
		// Builds the users/show URL from the current token and its uid.
		final String url = "https://api.weibo.com/2/users/show.json?access_token="
				+ MaisidiApplication.getInstance().mAccessToken.getToken()
				+ "&uid="
				+ MaisidiApplication.getInstance().mAccessToken.getUid();
		GetSinaUserInfo(url);
	}

	/**
	 * Sina user information
	 */
	private void GetSinaUserInfo(String url) {
		// Maps the Weibo profile into a new sinaUserEntity and starts SinaRegisterTask; a null
		// body or any missing key throws before the task starts, and the exception is printed.
		AsyncHttpUtils.get2(url, new AsyncHttpUtils.OnResponseListener() {
			@Override
			public void onResponse(int statusCode, String content,
					Throwable error) {
				try {
					JSONObject json = new JSONObject(content);

					sinaUserEntity = new SinaUserEntity();
					sinaUserEntity.setCity(json.getString("city"));

					String profile_image_url = json
							.getString("profile_image_url");
					sinaUserEntity.setHeadimgurl(profile_image_url);
					String name = json.getString("screen_name");
					sinaUserEntity.setNickname(name);

					sinaUserEntity.setOpenid(json.getString("idstr"));
					sinaUserEntity.setProvince(json.getString("province"));
					sinaUserEntity.setSex(json.getString("gender"));
					sinaUserEntity.setLocation(json.getString("location"));

					new SinaRegisterTask().execute();
					showProgressDialog(R.string.loading);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Posts the Weibo profile with location, phone and up_seller_id; unlike the QQ and WeiXin
	 * tasks it sends no seller_id or unionid.
	 */
	public class SinaRegisterTask extends AsyncTask<String, Integer, String> {
		private String result = null;

		@Override
		protected String doInBackground(String... params) {
			return postSinaRegister(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}

		protected String postSinaRegister(String... params) {

			try {
				JSONObject json = new JSONObject();
				json.put("sellerAction", "seller_sinaauth_reg");
				json.put("sex", sinaUserEntity.getSex());
				json.put("nickname", sinaUserEntity.getNickname());
				json.put("province", sinaUserEntity.getProvince());
				json.put("openid", sinaUserEntity.getOpenid());
				json.put("headimgurl", sinaUserEntity.getHeadimgurl());
				json.put("city", sinaUserEntity.getCity());
				json.put("location", sinaUserEntity.getLocation());
				json.put("mobile", strPhone);
				json.put("password", "");
				json.put("up_seller_id", up_seller_id);
				result = SoapClient.requestSoap(json.toString(),
						ApiConstants.sellerMainMethod,
						ApiConstants.loginServiceUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void handleResult(String result) {
			parseResponse(result);
		}

		private void parseResponse(String result) {
			hideProgressDialog();
			try {
				if (result != null) {
					JSONObject JSON = new JSONObject(result);
					String Code = JSON.getString("Code");
					String Message = JSON.getString("Message");
					if (Code.equals("0000")) {
						// "0000" refreshes the rows; otherwise the server's Message is shown; a
						// null result shows dataerr.
						new AuthStatusTask().execute();
					} else {
						showToast(Message);
					}
				} else {
					showToast(R.string.dataerr);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super runs first so WxAuthActivity sees every result.
		super.onActivityResult(requestCode, resultCode, data);
		// A QQ login result is parsed by the SDK and sent to loginListener; any other request code
		// goes to the Weibo handler, if one was ever created.
		if (requestCode == Constants.REQUEST_LOGIN) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					loginListener);
		} else if (MaisidiApplication.getInstance().mSsoHandler != null) {
			MaisidiApplication.getInstance().mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
