/*
 * Binds a WeChat profile to the signed-in seller. bindWeixin posts the profile fields along with
 * the session user's seller id. On a successful reply it calls the listener; otherwise it toasts
 * the server's message or a generic error. The context must be a SuperActivity, because the
 * progress dialog and the toasts are cast to it, and the user is read once when the task is built.
 */
package com.elvelin.framework.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.google.gson.JsonObject;
import com.selberix.b2bapp.R;

public class WechatAuthTask {
    private Context context;
    private UserEntity user;
    private OnWechatAuthListener listener;
    public interface OnWechatAuthListener {
        public void onAuthSuccess();
    }

    public WechatAuthTask(Context context, OnWechatAuthListener listener) {
        this.context = context;
        this.user = UserSessionHelper.getUser();
        this.listener = listener;
    }

    public void bindWeixin(WeiXinUserEntity weixin) {

        ((SuperActivity) context).showProgressDialog(R.string.loading);
        JsonObject jo = new JsonObject();
        jo.addProperty("sellerAction", "set_seller_weixin");
        // Needs a session user to have existed at construction time, because its seller_id is read
        // here.
        jo.addProperty("user_id", user.seller_id);
        jo.addProperty("sex", weixin.getSex());
        jo.addProperty("nickname", weixin.getNickname());
        jo.addProperty("wx_unionid", weixin.getUnionid());
        jo.addProperty("wx_openid", weixin.getOpenid());
        jo.addProperty("province", weixin.getProvince());
        jo.addProperty("headimgurl", weixin.getHeadimgurl());
        jo.addProperty("city", weixin.getCity());
        // weixin is always sent as an empty string and wx_auth as "1", whatever the profile holds.
        jo.addProperty("weixin", "");
        jo.addProperty("wx_auth", "1");

        AsyncHttpUtils.postXml(jo.toString(), ApiConstants.sellerMainAltMethod, ApiConstants.loginServiceUrl, new AsyncHttpUtils.OnResponseListener() {

            @Override
            public void onResponse(int statusCode, String response, Throwable e) {
                // Any exception while handling the reply is printed and swallowed, so in that case
                // neither the listener nor a toast runs.
                try {
                    handleResponse(response);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            // Hides the progress dialog first, so it closes whatever the outcome.
            private void handleResponse(String response) {

                ((SuperActivity) context).hideProgressDialog();
                BaseResponse data = GsonUtils.fromJson3(response, BaseResponse.class);
                // Success needs a non-empty Code and isSuccess to be true. Otherwise the server's
                // message, or the generic request error when there is none, is shown.
                if (data != null && !TextUtils.isEmpty(data.Code) && data.isSuccess()) {
                    if (listener != null) {
                        listener.onAuthSuccess();
                    }
                } else {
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
