/*
 * Posts set_total_task_finished with share_true "1" for the origin stored under
 * "bounty_activityname", using the same t_type and share_type table as TaskFinishTask except that
 * QuickMakeMoneyActivity and TaskDetailActivity take the 3227 and 3 branch. TabActivity and
 * MyShopPreViewActivity give 3226 and 1, the two goods detail screens an empty t_type and 2,
 * anything else an empty t_type and 0. When the origin is TaskDetailActivity the
 * ACTION_TASK_SHARE_SUCCESS broadcast is also sent. A missing or empty origin sends nothing and
 * the result is null.
 */
package com.elvelin.framework.bounty.adapter;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.myself.activity.QuickMakeMoneyActivity;
import com.elvelin.framework.myshop.my_preview.MyShopPreViewActivity;
import com.elvelin.framework.pickshopping.ui.PickShoppingPutawayDetailActivity;
import com.elvelin.framework.task.TaskDetailActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.SoapClient;
import com.selberix.b2bapp.MaisidiApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskShareTask extends AsyncTask<String, Object, String> {

	private String response = null;

	@Override
	protected String doInBackground(String... params) {
		return requestTaskShare(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onResponse(result);
	}

	protected String requestTaskShare(String... params) {
		String sellerId = AppPreferences.getInstance().getPreferences().getString("euserId", null);
		String typeid = AppPreferences.getInstance().getPreferences().getString("bounty_typeid", null);
		String activityname = AppPreferences.getInstance().getPreferences().getString("bounty_activityname", null);
		if (!TextUtils.isEmpty(activityname)) {
			try {
				JSONObject postData = new JSONObject();
				postData.put("ActivityAction", "set_total_task_finished");
				postData.put("seller_id", sellerId);
				postData.put("n_task_id", "0");
				if (activityname.equals(TaskDetailActivity.class.getName()) || activityname.equals(QuickMakeMoneyActivity.class.getName())) {
					// The inner check splits the shared branch: both activities send the same
					// fields, and only TaskDetailActivity triggers the broadcast.
					if (activityname.equals(TaskDetailActivity.class.getName())) {
						// The broadcast goes out through the application context before the SOAP
						// call, so receivers get it whatever the request returns, and it can be
						// sent from this worker thread.
						MaisidiApplication.getInstance().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_TASK_SHARE_SUCCESS"));
					}
					postData.put("t_type", "3227");
					postData.put("share_type", "3");
				} else if(activityname.equals(TabActivity.class.getName())) {
					postData.put("t_type", "3226");
					postData.put("share_type", "1");
				} else if(activityname.equals(MyShopPreViewActivity.class.getName())) {
					postData.put("t_type", "3226");
					postData.put("share_type", "1");
				} else if(activityname.equals(PickShoppingPutawayDetailActivity.class.getName()) || activityname.equals(GoodDetailV3Activity.class.getName())){
					postData.put("t_type", "");
					postData.put("share_type", "2");
				}else{
					postData.put("t_type", "");
					postData.put("share_type", "0");
				}
				// Besides the origins in the first branch, this "1" is what separates the request
				// from TaskFinishTask's.
				postData.put("share_true", "1");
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
