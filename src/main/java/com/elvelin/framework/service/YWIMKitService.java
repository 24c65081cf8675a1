/*
 * Logs the app's seller into the IM kit in the background. onCreate reads seller_id from
 * preferences and initialises the kit with that id before any login runs; a missing value defaults
 * to 0, which gives the user id "0". Each intent delivered to onHandleIntent then starts a login
 * with the stored id and password. Only a successful login writes the id and password into the IM
 * preferences.
 */
package com.elvelin.framework.service;

import android.app.IntentService;
import android.content.Intent;

import com.elvelin.framework.util.PreferencesHelper;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.utility.IMPrefsTools;
import com.taobao.openimui.sample.LoginSampleHelper;

public class YWIMKitService extends IntentService {

	private static String tag = YWIMKitService.class.getSimpleName();
	private static final String USER_ID="userId";
	private static final String PASSWORD="password";
	
	private String userId = "";
	private String password = "YOUR_IM_PASSWORD";
	
	private LoginSampleHelper loginHelper;
	public YWIMKitService() {
		super(tag);
	}
	public void onCreate() {
		super.onCreate();
		loginHelper = LoginSampleHelper.getInstance();
		userId = String.valueOf(PreferencesHelper.getInstance().getPreferences().getInt("seller_id", 0));
		LoginSampleHelper.getInstance().initIMKit(userId, "YOUR_IM_APP_KEY");
	}
	/**
	 * Runs on the IntentService worker thread, once for each delivered intent.
	 */
	@Override
	protected void onHandleIntent(Intent arg0) {
		// 自动登录
		login();

	}

	/**
	 * 登录方法
	 */
	private void login() {
		loginHelper.login_Sample(userId, password, "YOUR_IM_APP_KEY", new IWxCallback() {
			@Override
			public void onError(int errorCode, String description) {
				System.out.println("onError()>>" + errorCode + "/" + description);
			}

			@Override
			public void onProgress(int progress) {
				System.out.println("onProgress()>>" + progress);
			}

			@Override
			public void onSuccess(Object... arg0) {
				WxLog.i(tag,"login success!");
				System.out.println("onSuccess()");
				saveIdPasswordToLocal(userId, password);
			}

		});
	}
	
	/**
	 * Stores both values through IMPrefsTools under the keys "userId" and "password", with this
	 * service as the Context.
	 */
	private void saveIdPasswordToLocal(String userId,String password){
		IMPrefsTools.setStringPrefs(this, USER_ID, userId);
		IMPrefsTools.setStringPrefs(this, PASSWORD, password);
	}


}
