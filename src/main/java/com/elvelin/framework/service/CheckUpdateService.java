/*
 * On every start, if the network is connected, posts a JSON request to the update endpoint
 * carrying the app version code, the stored seller id and the device manufacturer, brand and
 * model. When the reply arrives it broadcasts the parsed UpdateResponse under the "response" extra
 * and then stops the service. With no network nothing is sent, no broadcast goes out and stopSelf
 * is not called. An empty reply body is broadcast as a null response.
 */
package com.elvelin.framework.service;

import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperService;
import com.elvelin.framework.http.response.UpdateResponse;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.PackageInfoUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP Update Checker Service
 */
public class CheckUpdateService extends SuperService{
	private static String tag = CheckUpdateService.class.getSimpleName();
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		checkUpdateTask();
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	private void checkUpdateTask() {
		try {
			if(AppUtils.isNetworkConnected()){
				JSONObject obj = new JSONObject();
				obj.put("addressAction", "get_version");
				obj.put("key", PackageInfoUtil.getVersionCode());
				// A seller id that was never stored is sent as 0.
				obj.put("user_id", AppPreferences.getInstance().getPreferences().getInt(
						"seller_id", 0));
				obj.put("manufacturer", Build.MANUFACTURER);
				obj.put("brand", Build.BRAND);
				obj.put("model", Build.MODEL);
				AsyncHttpUtils.postXml(obj.toString(), ApiConstants.mainAddressAltMethod,
						ApiConstants.addressServiceAltUrl, new AsyncHttpUtils.OnResponseListener() {
							@Override
							public void onResponse(int statusCode, String responseString, Throwable error) {
								// Only the body decides parsing; statusCode and error are not
								// examined, so a failed request with an empty body still
								// broadcasts, with null.
								UpdateResponse response = (!TextUtils.isEmpty(responseString)) ?
										GsonUtils.fromJson3(responseString, UpdateResponse.class) : null;
								sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_APP_UPDATE").putExtra(
										"response", response));
								// Stopping inside the callback keeps the service alive until the
								// reply has been handled.
								stopSelf();
							}
					
						});
			}
		} catch (JSONException e) {
			// A JSON error skips the request, and with it both the broadcast and stopSelf.
			e.printStackTrace();
		}
	}
}
