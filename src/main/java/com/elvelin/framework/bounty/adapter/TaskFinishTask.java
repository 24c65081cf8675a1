/*
 * Posts set_total_task_finished to the activity SOAP service with share_true "0", choosing t_type
 * and share_type from the origin stored under "bounty_activityname". ToMakeMoneyActivity maps to
 * 3227 and 3; TabActivity and MyShopPreViewActivity to 3226 and 1;
 * PickShoppingPutawayDetailActivity and GoodDetailV3Activity to an empty t_type and 2; any other
 * name to an empty t_type and 0. A missing or empty origin sends nothing and yields null.
 * TaskShareTask posts the same action with share_true "1".
 */
package com.elvelin.framework.bounty.adapter;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.myself.activity.ToMakeMoneyActivity;
import com.elvelin.framework.myshop.my_preview.MyShopPreViewActivity;
import com.elvelin.framework.pickshopping.ui.PickShoppingPutawayDetailActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.SoapClient;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskFinishTask extends AsyncTask<String, Object, String> {

	private String response = null;

	@Override
	protected String doInBackground(String... params) {
		return requestTaskFinished(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onResponse(result);
	}

	protected String requestTaskFinished(String... params) {
		String sellerId = AppPreferences.getInstance().getPreferences().getString("euserId", null);
		String typeid = AppPreferences.getInstance().getPreferences().getString("bounty_typeid", null);
		String activityname = AppPreferences.getInstance().getPreferences().getString("bounty_activityname", null);
		// Any non-empty origin is accepted here, unlike the exact-match checks in the other tasks,
		// so unknown activities still report through the last branch.
		if (!TextUtils.isEmpty(activityname)) {
			try {
				JSONObject postData = new JSONObject();
				postData.put("ActivityAction", "set_total_task_finished");
				postData.put("seller_id", sellerId);
				// The task id is always sent as "0" from this class.
				postData.put("n_task_id", "0");
				if (activityname.equals(ToMakeMoneyActivity.class.getName())) {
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
				// Set after the branches so every path carries it.
				postData.put("share_true", "0");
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
