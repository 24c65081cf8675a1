/*
 * Sends a one-way "add_homepage_log" record to the seller service for the signed-in user. The
 * constructor captures the session user, and addHomepageLog builds a JSON body from the given ids
 * and type, the stored "ip" preference and AppUtils.getEmptyValue. It then posts the body
 * asynchronously to the login service URL and ignores the reply.
 */
package com.elvelin.framework.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.UserSessionHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class HomepageLogger {
    private Context context;
    private UserEntity user;

    public HomepageLogger(Context context) {
        this.context = context;
        // Read once here, so every later addHomepageLog call sends this user's seller_id rather
        // than re-reading the session.
        user = UserSessionHelper.getUser();
    }

    public void addHomepageLog(String fId, String tId, String gId, String type) {
        // Returns silently when not logged in, so no request is built or sent.
        if (!AppUtils2.isLoggedIn()) return;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sellerAction", "add_homepage_log");
            jsonObject.put("seller_id", user.seller_id);
            jsonObject.put("f_id", fId);
            jsonObject.put("t_id", tId);
            jsonObject.put("g_id", gId);
            jsonObject.put("type", type);
            // Missing or empty stored ip is sent as an empty string rather than omitted.
            jsonObject.put("ip",TextUtils.isEmpty(AppPreferences.getInstance().getPreferences().getString("ip",""))?"":AppPreferences.getInstance().getPreferences().getString("ip","") );
            jsonObject.put("imei",TextUtils.isEmpty(AppUtils.getEmptyValue())?"":AppUtils.getEmptyValue());
            // The callback does nothing, so the caller never learns whether the post succeeded.
            AsyncHttpUtils.postJson(jsonObject.toString(), ApiConstants.sellerMainAltMethod, ApiConstants.loginServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statuCode, String response, Throwable ex) {

                }
            });
        } catch (JSONException e) {
            // A JSON build error is only printed; nothing is sent.
            e.printStackTrace();
        }
    }
}
