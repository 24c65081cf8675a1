/*
 * Requests the distributor record for the stored seller id through a SOAP call and saves its text
 * field under vendor_text. Handling an intent only launches an AsyncTask. The request runs in
 * doInBackground, and the parsing and saving run in onPostExecute.
 */
package com.elvelin.framework.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.elvelin.framework.base.SuperIntentService;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.http.response.VendorResponse;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取分销商信息
 */
public class GetVendorService extends SuperIntentService {

	private static String tag = GetVendorService.class.getSimpleName();

	public GetVendorService() {
		super(tag);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// execute returns at once, so onHandleIntent finishes while the request continues on the
		// AsyncTask's background thread.
		new VendorFetchTask().execute();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 请求分销商信息并保存分销商文案
	 */
	public class VendorFetchTask extends AsyncTask<String, Integer, String> {

		private String tag = getClass().getSimpleName();

		@Override
		protected String doInBackground(String... params) {
			return requestVendor(params);
		}

		@Override
		protected void onPostExecute(String result) {
			applyVendorResponse(result);
		}

		protected String requestVendor(String... params) {
			String result = null;
			try {
				// With no network connection no request is made and null is returned.
				if (AppUtils.isNetworkConnected()) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("goodAction", "get_vendor");
					// seller_id is 0 when none is stored.
					jsonObject.put("seller_id", AppPreferences.getInstance().getPreferences().getInt("seller_id", 0));
					result = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceAlt2Url);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void applyVendorResponse(String result) {
			VendorResponse response = GsonUtils.fromJson3(result, VendorResponse.class);
			// If parsing yields null or a response without Data, vendor_text keeps its earlier
			// value.
			if (null != response && null != response.Data) {
				AppPreferences.getInstance().putString("vendor_text", response.Data.text);
			}
		}

	}

}
