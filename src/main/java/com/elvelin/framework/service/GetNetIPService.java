/*
 * When an intent is handled, fetches the device's public IP as plain text from a remote service
 * and stores the trimmed body under the ip preference.
 */
package com.elvelin.framework.service;

import android.content.Intent;
import android.text.TextUtils;

import com.elvelin.framework.base.SuperIntentService;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.Logger;
import com.elvelin.framework.util.AppPreferences;

/**
 * 获取IP
 */
public class GetNetIPService extends SuperIntentService {

	private static String tag = GetNetIPService.class.getSimpleName();
	private String url = "http://checkip.amazonaws.com";

	public GetNetIPService() {
		super(tag);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		getNetIP(url);
	}

	private void getNetIP(String url) {
		AsyncHttpUtils.get2(url, new AsyncHttpUtils.OnResponseListener() {
			@Override
			public void onResponse(int statusCode, String json, Throwable e) {
				try {
					String ip = "";
					// An empty or null body stores an empty string, which overwrites any earlier
					// ip value.
					if (!TextUtils.isEmpty(json)) {
						ip = json.trim();
					}
					AppPreferences.getInstance().putString("ip", ip);
					Logger.info(tag, "ip: " + ip);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		});
	}

}
