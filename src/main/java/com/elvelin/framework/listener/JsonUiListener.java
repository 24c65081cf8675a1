/*
 * Base callback for QQ SDK results. Subclasses receive only a non-empty JSON object through
 * onJsonComplete. Other replies and errors end in a failure toast, and a cancel does nothing.
 */
package com.elvelin.framework.listener;

import android.content.Context;

import com.elvelin.framework.util.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ 授权回调：返回的 JSON 非空时交给 onJsonComplete，否则提示失败。
 */
public abstract class JsonUiListener implements IUiListener {

    protected final Context context;

    public JsonUiListener(Context context) {
        this.context = context;
    }

    @Override
    public void onComplete(Object response) {
        // instanceof is false for null, so a null reply also reaches the failure toast. An object
        // with no keys counts as a failure too.
        if (response instanceof JSONObject && ((JSONObject) response).length() > 0) {
            onJsonComplete((JSONObject) response);
        } else {
            ToastUtil.showToast("登录失败");
        }
    }

    protected abstract void onJsonComplete(JSONObject values);

    @Override
    public void onError(UiError e) {
        // Appends the SDK's error detail to the failure message.
        ToastUtil.showToast("登录失败：" + e.errorDetail);
    }

    @Override
    public void onCancel() {
    }
}
