/*
 * Fetches the seller's basic profile for the stored euserId, saves it as the current user and
 * broadcasts the result within the app package. The broadcast carries the user, which is null
 * unless the code is 0000, and a message. The message is taken from the response or, failing that,
 * is a fixed error string. When no euserId is stored, neither the request nor the broadcast
 * happens.
 */
package com.elvelin.framework.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.elvelin.framework.base.SuperService;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.util.GsonUtils;
import com.selberix.b2bapp.R;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取商家基本信息
 */
public class SellerBasicInfoService extends SuperService {

	private static String tag = SellerBasicInfoService.class.getSimpleName();

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		sellerBasicInfoTask();
		// The service stops itself right after the request is queued. The response still arrives
		// later through the listener.
		stopSelf();
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void sellerBasicInfoTask() {
		try {
			// The listener sends its broadcast after the request is queued, possibly after
			// stopSelf, so the application context is captured here.
			final Context context = getApplicationContext();
			String seller_id = AppPreferences.getInstance().getPreferences().getString("euserId", null);
			if (!TextUtils.isEmpty(seller_id)) {
				JSONObject params = new JSONObject();
				params.put("sellerAction", "seller_basic_info");
				params.put("seller_id", seller_id);
				AsyncHttpUtils.postXml(params.toString(), ApiConstants.sellerMainMethod, ApiConstants.loginServiceUrl,
						new AsyncHttpUtils.OnResponseListener() {

							@Override
							public void onResponse(int statusCode, String json, Throwable error) {
								UserEntity user = null;
								SellerBasicInfoResponse response = null;
								if (!TextUtils.isEmpty(json)) {
									response = GsonUtils.fromJson3(json, SellerBasicInfoResponse.class);
									// Only code 0000 counts as success. Any other code, or an
									// unparsable body, leaves user null, but the broadcast is
									// still sent.
									if (null != response && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
										user = response.Data;
										UserSessionHelper.saveUser(user);
									}
								}
								// setPackage limits delivery to receivers in this app.
								context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_SELLER_BASIC_INFO").setPackage(context.getPackageName()).putExtra("entity", user).putExtra("Message",
										null != response && !TextUtils.isEmpty(response.Message) ? response.Message : getString(R.string.myself_info_err)));
							}
						});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 商家基本信息响应
	 */
	public static class SellerBasicInfoResponse extends BaseResponse implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * Profile payload of the response. Code and Message come from BaseResponse.
		 */
		public UserEntity Data;

	}

}
