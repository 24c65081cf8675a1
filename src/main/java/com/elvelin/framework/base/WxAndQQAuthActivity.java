/*
 * Runs a QQ sign-in and turns its result into a QQUserEntity for subclasses. qq() creates the SDK
 * client and user-info helper on the application singleton, then starts login with loginListener.
 * The login result comes back through onActivityResult to that listener and then to getUnionid.
 * getUnionid asks the graph endpoint for the union id, stores it, and puts the token and open id
 * on the shared client. getUserInfo then fetches the profile and hands the built entity to
 * onQQUserInfo on the main thread. qq() must run first, because every later step reads mTencent
 * and mInfo from the application.
 */
package com.elvelin.framework.base;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.elvelin.framework.entry.QQUserEntity;
import com.elvelin.framework.listener.JsonUiListener;
import com.elvelin.framework.oauth.QQAccessTokenResponse;
import com.elvelin.framework.oauth.UnioidResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.AppConfig;
import com.elvelin.framework.util.JsonUtil;
import com.elvelin.framework.util.LogUtil;
import com.elvelin.framework.util.StringUtil2;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.b2bapp.MainThread;
import com.selberix.b2bapp.MaisidiApplication;

import org.json.JSONObject;

public abstract class WxAndQQAuthActivity extends  WxAuthActivity{
	/**
	 * The login call and onActivityResult both use this one listener, so the login result always
	 * ends up here; JSON results go on to getUnionid, and a cancel is ignored.
	 */
	private IUiListener loginListener = new JsonUiListener(this) {
		@Override
		protected void onJsonComplete(JSONObject values) {
			// Uses the same log tag as the launch entry in qq(), so the two elapsed-time values
			// bracket the login round trip.
			LogUtil.log("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());		
			getUnionid(values);
		}
		@Override
		public void onCancel() {
		}
	};
	public void qq(Class c){
		// Both objects live on the application singleton because getUnionid and getUserInfo read
		// them later from callbacks, not from this method.
		MaisidiApplication.getInstance().mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		MaisidiApplication.getInstance().mInfo=new UserInfo(this , MaisidiApplication.getInstance().mTencent.getQQToken());
		// Passes "all" as the scope argument.
		MaisidiApplication.getInstance().mTencent.login(this, "all", loginListener);
		LogUtil.log("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
	}
	
	private void getUnionid(final JSONObject values) {
		try {
			// getString throws if a key is absent; the catch below then logs it and the whole
			// sign-in stops with no callback to the subclass.
			final String accessToken = values.getString("access_token");
			final String expiresIn = values.getString("expires_in");
			final String openId = values.getString("openid");
			// The same values are parsed a second time only to read access_token for the request
			// URL.
			QQAccessTokenResponse rsp = JsonUtil.fromJson(values.toString(), QQAccessTokenResponse.class);
			// The unionid=1 query parameter asks the endpoint to include the union id; the reply
			// is handled later in the listener.
			AsyncHttpUtils.get("https://graph.qq.com/oauth2.0/me?access_token=" + rsp.access_token +"&unionid=1", new AsyncHttpUtils.OnResponseListener() {
	            @Override
	            public void onResponse(int statusCode, String response, Throwable error) {
	            	// the response wraps the JSON object, so cut out the part between the braces
	            	String jsonString = null;
	            	try {
	            		// Keeps the text from the first "{" through the last "}", so `callback(
	            		// {"openid":"x"} );` becomes `{"openid":"x"}`; with no braces, substring
	            		// throws and jsonString stays null.
	            		jsonString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1); 
	            	} catch (Exception e) {
	            	}
	            	final UnioidResponse unioidrsp = JsonUtil.fromJson(jsonString, UnioidResponse.class);	    				
	            	// An error value of 0 means success; a non-zero error shows error_description,
	            	// and a null parse result shows nothing at all.
	            	if (unioidrsp != null && unioidrsp.error == 0) {
	            		// The union id is saved under "euserName" before the token check, so it
	            		// stays stored even when the flow stops on the next line.
	            		AppConfig.getInstance().put("euserName", unioidrsp.unionid);
	            		final String unionid = unioidrsp.unionid;			
	            		// If any part of the token is empty, the flow ends here without a profile
	            		// fetch.
	            		if(TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(expiresIn) || TextUtils.isEmpty(openId))
	            			return;
	            		// The token and open id go onto the shared client before the profile
	            		// request made through mInfo.
	            		MaisidiApplication.getInstance().mTencent.setAccessToken(accessToken, expiresIn);
	            		MaisidiApplication.getInstance().mTencent.setOpenId(openId);
	            		getUserInfo(openId, unionid);
	            	} else {
	            		if (unioidrsp != null)
	            			showToast(unioidrsp.error_description);
	            	}
	            }
	        });	
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
		
	
	private void getUserInfo(final String openId, final String unionId) { 
		// If the application is not ready, nothing reaches onQQUserInfo.
		if (!MaisidiApplication.ready(this)) {
			return;
		}
		MaisidiApplication.getInstance().mInfo.getUserInfo(new IUiListener() {
			@Override
			public void onError(UiError e) {
			}
			@Override
			public void onComplete(final Object response) {
				// A missing profile field throws inside the try below, so onQQUserInfo is never
				// called for that response.
				final JSONObject values = (JSONObject)response;
				final QQUserEntity entity = new QQUserEntity();
				try {
					entity.setCity(values.getString("city"));
					entity.setHeadimgurl(values.getString("figureurl_qq_2").replace("\\/", "/"));
					entity.setNickname(StringUtil2.decode(values.getString("nickname")));
					entity.setProvince(values.getString("province"));
					entity.setSex(values.getString("gender"));
					entity.setOpenid(openId);
					entity.setUnionId(unionId);
					// Posting to MainThread means subclasses get the entity on the main thread,
					// whatever thread the SDK callback ran on.
					MainThread.post(new Runnable() {
						@Override
						public void run() {
							WxAndQQAuthActivity.this.onQQUserInfo(entity);
						}
					});
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onCancel() {
			}
		});
		
	}
	/**
	 * Called once per successful sign-in, on the main thread, with city, avatar, decoded nickname,
	 * province, gender, open id and union id filled in.
	 */
	protected abstract void onQQUserInfo(QQUserEntity entity);
	@Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);		
		// Only request code 11101 is passed to the SDK, and it goes with loginListener, so the
		// login result reaches the handler that qq() set up.
		if (requestCode == 11101) {
			Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
		}

	}
}
