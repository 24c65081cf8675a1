/*
 * Reports a shared gift to the activity SOAP service off the main thread. The gift id comes from
 * the "sub_findid" preference, which DiscoveryAdapter's share button writes just before opening
 * the share sheet, and the origin from "sub_findshare". The request is sent only when that origin
 * is TabActivity or SubWebViewActivity; otherwise, or on a JSON error, the result is null and
 * reaches onResponse unchanged.
 */
package com.elvelin.framework.bounty.adapter;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.web.SubWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftShareTask extends AsyncTask<String, Object, String> {

	private String response = null;

	@Override
	protected String doInBackground(String... params) {
		return requestGiftShare(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onResponse(result);
	}

	protected String requestGiftShare(String... params) {
		String sellerId = AppPreferences.getInstance().getPreferences().getString("euserId", null);
		String findId = AppPreferences.getInstance().getPreferences().getString("sub_findid", null);
		String activityname = AppPreferences.getInstance().getPreferences().getString("sub_findshare", null);
		// isEmpty runs first, so a missing preference (null) never reaches equals.
		if (!TextUtils.isEmpty(activityname) && (activityname.equals(TabActivity.class.getName()) || activityname.equals(SubWebViewActivity.class.getName()))) {
			try {
				JSONObject postData = new JSONObject();
				postData.put("ActivityAction", "seller_gift_share");
				postData.put("seller_id", sellerId);
				postData.put("gift_id", findId);
				response = SoapClient.requestSoap(postData.toString(), ApiConstants.activityMainMethod, ApiConstants.activityServiceUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return response;
	}

	protected void onResponse(String response) {
		handleResponse(response);
	}

	private void handleResponse(String response) {
	}
}
