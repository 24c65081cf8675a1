// Stand-in for the QQ open SDK (not served): fetches the signed-in QQ user's profile. There is no QQ profile
// service here: without a valid session it reports an error, and with one it answers only with the profile a test
// has handed to answerWith (else an error).
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {

    private static JSONObject answer;

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** For tests: the profile JSON the next getUserInfo calls answer with (null: none). */
    public static void answerWith(JSONObject profile) {
        answer = profile;
    }

    public void getUserInfo(IUiListener listener) {
        if (listener == null) {
            return;
        }
        if (token == null || !token.isSessionValid()) {
            listener.onError(new UiError(-1, "not signed in", null));
            return;
        }
        if (answer == null) {
            listener.onError(new UiError(-1, "QQ profile service not available", null));
            return;
        }
        listener.onComplete(answer);
    }
}
