/*
 * Claims a coupon by posting its content id along with a seller id read from preferences. On a
 * success code it broadcasts a refresh for the given catalog. Otherwise it toasts the server's
 * message or a generic error, which requires the context to be a SuperActivity.
 */
package com.elvelin.framework.http.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ProgressDialogUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.google.gson.JsonObject;
import com.selberix.b2bapp.R;

public class CouponClaimTask {
	private Context context;
	private UserEntity user;

	public CouponClaimTask(Context context) {
		this.context = context;
		this.user = UserSessionHelper.getUser();
	}

	public void claimCoupon(String contentId, final int position, final String catalogId) {

		JsonObject jo = new JsonObject();
		jo.addProperty("CouponsAction", "set_couponcenter_coupon");
		// The seller id comes from the stored preference, not from the session user, and is an
		// empty string when none is saved.
		jo.addProperty("seller_id", AppPreferences.getInstance().getPreferences().getString("euserId", ""));
		jo.addProperty("content_id", contentId);

		AsyncHttpUtils.postXml(jo.toString(), ApiConstants.couponsMainMethod, ApiConstants.couponsServiceUrl,
				new AsyncHttpUtils.OnResponseListener() {

					@Override
					public void onResponse(int statusCode, String response, Throwable e) {
						try {
							handleResponse(response);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}

					private void handleResponse(String response) {

						// Dismisses a progress dialog on every reply, even though this task never
						// shows one itself.
						ProgressDialogUtils.dismissProgress();
						BaseResponse data = GsonUtils.fromJson3(response, BaseResponse.class);
						// Success means Code equals "0000" exactly; it is checked directly rather
						// than through isSuccess.
						if (data != null && !TextUtils.isEmpty(data.Code) && data.Code.equals("0000")) {
							// Receivers get the caller's catalogId in the catalog_id extra, passed
							// through unchanged, so it is null if null was given.
							context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_COUPONCENTER_REFRESH").putExtra("catalog_id", catalogId));
						} else {
							// When the reply could not be parsed or carries no message, the
							// generic request error string is shown instead.
							if (data != null && !TextUtils.isEmpty(data.Message)) {
								((SuperActivity) context).showToast(data.Message);
							} else {
								((SuperActivity) context).showToast(R.string.requesterror);
							}
						}
					}
				});
	}
}
