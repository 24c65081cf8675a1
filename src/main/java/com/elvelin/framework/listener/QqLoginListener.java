/*
 * Handles QQ login results through Tencent's IUiListener. A null or empty response shows a
 * login-failure alert, and an error or cancellation shows a message and closes the DialogUtils
 * dialog. A non-empty JSON response goes to handleResult, which is empty here, so subclasses
 * supply the real handling.
 */
package com.elvelin.framework.listener;

import android.app.Activity;

import com.elvelin.framework.util.DialogUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QqLoginListener implements IUiListener {

    private Activity activity;

    public QqLoginListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object object) {
        if (object == null) {
            DialogUtils.showAlert(activity, "返回为空", "登录失败");
            return;
        }
        // The response is cast to JSONObject, so a response of any other type throws
        // ClassCastException.
        JSONObject jsonResponse = (JSONObject) object;
        if (jsonResponse != null && jsonResponse.length() == 0) {
            DialogUtils.showAlert(activity, "返回为空", "登录失败");
            return;
        }
        handleResult(jsonResponse);
    }

    @Override
    public void onError(UiError e) {
        DialogUtils.showMessage(activity, "onError: " + e.errorDetail);
        DialogUtils.dismiss();
    }

    @Override
    public void onCancel() {
        DialogUtils.showMessage(activity, "onCancel");
        DialogUtils.dismiss();
    }

    protected void handleResult(JSONObject response) {
    }
}
