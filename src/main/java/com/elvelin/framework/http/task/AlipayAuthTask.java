/*
 * Runs an Alipay account authorization in two stages. First, requestAuth asks the server for an
 * auth string and passes it to the SDK's authV2 on a new thread. The SDK result then comes back as
 * a message to handler, which checks the status and result code and either gives the auth code to
 * the listener or shows a failure toast. The context is cast to SuperActivity throughout, so it
 * must be one, and the user is read once when the task is built.
 */
package com.elvelin.framework.http.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pay.alipay.AlipayResult;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.alipay.sdk.app.AuthTask;
import com.google.gson.JsonObject;
import com.selberix.b2bapp.R;

import java.util.Map;

public class AlipayAuthTask {
    private Context context;
    private UserEntity user;
    private OnAlipayAuthListener listener;

    public interface OnAlipayAuthListener {
        public void onAuthSuccess(String authCode);
    }

    /**
     * Binds to the looper of the thread that creates the task. When the task is built on the main
     * thread, results from the auth thread are delivered back there for the toast and the
     * listener.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 2 is the only what value the auth runnable sends; any other message is ignored.
                case 2:
                    AlipayResult pay = new AlipayResult((Map<String, String>) msg.obj, true);
                    // Success needs both the status and the result code to match exactly. Anything
                    // else, including a null status, shows the failure toast.
                    if (TextUtils.equals(pay.getResultStatus(), "9000")
                            && TextUtils.equals(pay.getResultCode(), "200")) {
                        if (listener != null) {
                            listener.onAuthSuccess(pay.getAuthCode());
                        }
                    } else {
                        ((SuperActivity) context).showToast("支付宝授权失败");
                    }
                    break;
            }
        }

    };

    public AlipayAuthTask(Context context, OnAlipayAuthListener listener) {
        this.context = context;
        // Read once here; requestAuth takes its seller id from this user object.
        this.user = UserSessionHelper.getUser();
        this.listener = listener;
    }

    public void requestAuth() {

        ((SuperActivity) context).showProgressDialog(R.string.loading);
        // The request names the server action and the seller id, and postXml sends it as a JSON
        // string.
        JsonObject jo = new JsonObject();
        jo.addProperty("RealnameAction", "get_alipay_account_auth");
        jo.addProperty("seller_id", user.getSeller_id());
        AsyncHttpUtils.postXml(jo.toString(), ApiConstants.getAttestInfoMethod,
                ApiConstants.realnameAttestServiceUrl, new AsyncHttpUtils.OnResponseListener() {

                    @Override
                    public void onResponse(int statusCode, String response, Throwable e) {
                        // Any exception from parsing or from the UI calls is printed and
                        // swallowed. statusCode and e are not checked, so a failed call reaches
                        // handleResponse like any other reply.
                        try {
                            handleResponse(response);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    // Hides the progress dialog before anything else, so it closes on success and
                    // failure alike.
                    private void handleResponse(String response) {

                        ((SuperActivity) context).hideProgressDialog();
                        StringResponse data = GsonUtils.fromJson3(response, StringResponse.class);
                        if (data != null && !TextUtils.isEmpty(data.Code) && data.isSuccess()) {
                            // Every backslash in the returned auth string becomes an ampersand
                            // before it goes to the SDK. For example, a=1\b=2 becomes a=1&b=2.
                            final String authInfo = data.Data.replace("\\", "&");
                            Runnable authRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // 构造AuthTask 对象
                                    AuthTask authTask = new AuthTask((SuperActivity) context);
                                    // 调用授权接口，获取授权结果
                                    Map<String, String> result = authTask.authV2(authInfo,
                                            true);

                                    // The result map is posted to handler instead of being used
                                    // here, because this code runs off the thread that owns the
                                    // UI.
                                    Message msg = new Message();
                                    msg.what = 2;
                                    msg.obj = result;
                                    handler.sendMessage(msg);
                                }
                            };

                            // 必须异步调用
                            Thread authThread = new Thread(authRunnable);
                            // A new thread starts for each successful reply, and its result
                            // returns only through handler.
                            authThread.start();

                        } else {
                            // Falls back to the generic request error string when the reply could
                            // not be parsed or carries no message.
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
