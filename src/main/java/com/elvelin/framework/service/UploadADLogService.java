/*
 * Sends an AddCoupons SOAP request for the stored seller id as soon as the service is created. It
 * then shows the response's message as a toast and stops the service. The request runs on the
 * AsyncTask's background thread and the response handling in onPostExecute.
 */
package com.elvelin.framework.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.elvelin.framework.base.SuperService;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传广告日志
 *
 */
public class UploadADLogService extends SuperService {

	@Override
	public void onCreate() {
		super.onCreate();
		// Started from onCreate, so further start commands send no new request while the service
		// instance is alive.
		new CouponLogUploadTask().execute();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 上传领取优惠券日志
	 */
	public class CouponLogUploadTask extends AsyncTask<String, Integer, String> {
		private String responseText = null;

		@Override
		protected String doInBackground(String... params) {
			return requestAddCoupons(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResponse(result);
		}

		protected String requestAddCoupons(String... params) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("CouponsAction", "AddCoupons");
				jsonObject.put("seller_id", AppPreferences.getInstance().getPreferences().getInt("seller_id", 0));
				// On a JSONException, responseText stays null and null is passed to onPostExecute.
				responseText = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.couponsMainMethod, ApiConstants.couponsServiceUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return responseText;
		}

		protected void handleResponse(String result) {
			// processResponse ends by stopping the service. An exception thrown before that point
			// skips the stop and is only printed.
			try {
				processResponse(result);
				return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}

		private void processResponse(String result) {
			StringResponse response = GsonUtils.fromJson3(result, StringResponse.class);
			// A missing response or an empty Message shows no toast, but the service is still
			// stopped.
			if (response != null && !TextUtils.isEmpty(response.Message)) {
				ToastUtil.showToast(response.Message);
			}
			UploadADLogService.this.stopSelf();
		}
	}

}
