// Stand-in for the old Weibo SDK API (not served). There is no Weibo client here: authorize never signs in by
// itself, it reports cancel. Only a result handed to authorizeCallBack (e.g. a test delivering an activity
// result whose extras hold uid / access_token / expires_in) answers the pending listener.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    private final Activity activity;
    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null
                && data.getExtras().containsKey("access_token")) {
            listener.onComplete(data.getExtras());
        } else {
            listener.onCancel();
        }
    }
}
