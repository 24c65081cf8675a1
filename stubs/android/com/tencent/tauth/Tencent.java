// Stand-in for the QQ open SDK (not served). There is no QQ client here: login and share never succeed by
// themselves, they report an error to their listener. A QQ reply reaches a listener only when a result Intent
// is handed to handleResultData / onActivityResultData (e.g. a test delivering an activity result): its
// Constants.KEY_RESPONSE extra holds the JSON reply.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    static final int ERROR_NO_CLIENT = -6;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public String getAppId() {
        return token.getAppId();
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        reportNoClient(listener);
        return 0;
    }

    public void logout(Context context) {
        token.clear();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        reportNoClient(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        reportNoClient(listener);
    }

    private static void reportNoClient(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NO_CLIENT, "QQ client not available", "QQ client not available"));
        }
    }

    /** Hands a QQ screen's result to the listener: cancelled, a JSON reply, or an error. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        String response = data == null ? null : data.getStringExtra(Constants.KEY_RESPONSE);
        if (response == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", response));
        }
        return true;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        if (resultCode != Constants.ACTIVITY_OK) {
            listener.onCancel();
            return true;
        }
        return handleResultData(data, listener);
    }
}
