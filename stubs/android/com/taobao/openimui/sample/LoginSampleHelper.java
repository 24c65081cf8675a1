// Stand-in for the Alibaba OpenIM sample helper (OpenIM SDK, not served). There is no IM service here: login never
// signs in by itself, it reports an error; the customer-service chats open nothing and say so in a toast.
package com.taobao.openimui.sample;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.mobileim.channel.event.IWxCallback;

public class LoginSampleHelper {

    public static final int ERROR_NO_SERVICE = -1;

    private static final LoginSampleHelper INSTANCE = new LoginSampleHelper();

    private String userId;
    private String appKey;

    private LoginSampleHelper() {
    }

    public static LoginSampleHelper getInstance() {
        return INSTANCE;
    }

    public void initIMKit(String userId, String appKey) {
        this.userId = userId;
        this.appKey = appKey;
    }

    public String getUserId() {
        return userId;
    }

    public void login_Sample(String userId, String password, String appKey, IWxCallback callback) {
        if (callback != null) {
            callback.onError(ERROR_NO_SERVICE, "IM service not available");
        }
    }

    public void chat(Context context) {
        unavailable(context);
    }

    public void chatWithQQ(Context context) {
        unavailable(context);
    }

    public void chatWithWeChatWork(Context context) {
        unavailable(context);
    }

    private static void unavailable(Context context) {
        if (context != null) {
            Toast.makeText(context, "在线客服暂不可用", Toast.LENGTH_SHORT).show();
        }
    }
}
