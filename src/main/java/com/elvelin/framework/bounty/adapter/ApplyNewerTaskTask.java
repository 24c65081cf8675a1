/*
 * Applies for a newer task on the activity SOAP service in the background, building the request
 * from the seller id, task id and origin activity name kept in shared preferences. The call goes
 * out only when the stored origin equals BountyFriendPlanActivity's class name; in every other
 * case the task yields null. The result travels from doInBackground through onPostExecute to the
 * protected onResponse on the UI thread, which subclasses can override.
 */
package com.elvelin.framework.bounty.adapter;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.bounty.activity.BountyFriendPlanActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.SoapClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyNewerTaskTask extends AsyncTask<String, Object, String> {

	/**
	 * Holds the service reply; stays null when the origin check fails or building the JSON throws.
	 */
	private String response = null;

	@Override
	protected String doInBackground(String... params) {
		return requestNewerTask(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onResponse(result);
	}

	protected String requestNewerTask(String... params) {
		String sellerId = AppPreferences.getInstance().getPreferences().getString("euserId", null);
		String taskId = AppPreferences.getInstance().getPreferences().getString("bounty_id", null);
		String activityname = AppPreferences.getInstance().getPreferences().getString("bounty_activityname", null);
		if (!TextUtils.isEmpty(activityname) && activityname.equals(BountyFriendPlanActivity.class.getName())) {
			try {
				JSONObject postData = new JSONObject();
				postData.put("ActivityAction", "apply_seller_newertask");
				postData.put("seller_id", sellerId);
				postData.put("n_task_id", taskId);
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
