/*
 * Marks a share as done on the play-earn SOAP service, using the alternate method name and the id
 * from ShareH5Activity.ShareId(). The request runs only when "bounty_activityname" equals
 * ShareH5Activity and some network is up. The result is an empty string when the origin does not
 * match, null when offline or when JSON building fails, otherwise the reply; handleResponse on the
 * UI thread toasts its Data text only for a fully successful reply.
 */
package com.elvelin.framework.bounty.adapter;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elvelin.framework.activity.ShareH5Activity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareStateTask extends AsyncTask<String, Object, String> {

	private String response = null;

	@Override
	protected String doInBackground(String... params) {
		return requestShareState(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onResponse(result);
	}

	protected String requestShareState(String... params) {
		String sellerId = AppPreferences.getInstance().getPreferences().getString("euserId", null);
		String typeid = AppPreferences.getInstance().getPreferences().getString("bounty_typeid", null);
		String activityname = AppPreferences.getInstance().getPreferences().getString("bounty_activityname", null);
		if (!TextUtils.isEmpty(activityname) && activityname.equals(ShareH5Activity.class.getName())) {
			// Either Wi-Fi or general connectivity is enough to send.
			boolean isWifi = AppUtils.isWifiConnected();
			boolean isMobile = AppUtils.isNetworkConnected();
			if (isWifi || isMobile) {
				JSONObject postData = new JSONObject();
				try {
					postData.put("PlayEarnAction", "change_share_state");
					postData.put("seller_id", sellerId);
					postData.put("share_id", ShareH5Activity.ShareId());
					response = SoapClient.requestSoap(postData.toString(), ApiConstants.activityMainAltMethod, ApiConstants.playEarnServiceUrl);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else {
			// An empty string, unlike null, passes the null check in handleResponse and then makes
			// new JSONObject throw, which is caught and only printed.
			return "";
		}
		return response;
	}

	protected void onResponse(String response) {
		handleResponse(response);
	}

	private void handleResponse(String response) {
		if (response == null) {
			return;
		}
		try {
			JSONObject resultObject = new JSONObject(response);
			String resultCode = resultObject.getString("Code");
			String resultMessage = resultObject.getString("Message");
			// Both the "0000" code and one exact Message text are required; any other reply shows
			// nothing.
			if (resultCode.equals("0000") && resultMessage.equals("成功")) {
				ToastUtil.showToast(resultObject.getString("Data"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
