/*
 * Two-step liveness verification against the backend. getBizToken requests a biz_token for a
 * seller, name and ID number. verifyFace later submits that token with the captured liveness data.
 * Each method builds a JSON request whose sellerAction selects the operation, posts it through
 * AsyncHttpUtils and hands the parsed reply to a listener. A reply succeeds only when it parses
 * and its Code is "0000". Otherwise the server's Message, or a generic request-error string, is
 * toasted and the failure callback fires.
 */
package com.elvelin.framework.faceid;

import android.content.Context;
import android.text.TextUtils;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.auth.response.BizTokenResponse;
import com.elvelin.framework.auth.response.VerifyScoresResponse;
import com.elvelin.framework.auth.response.entity.VerifyScoresEntity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

public class FaceIDUtil {

    public static String language = "zh";                       // 语言

    public static String baseUrl = "https://api.megvii.com";

    /**
     * 获取活体认证的biz_token
     *
     * @param context
     * @param name          姓名
     * @param idNo          身份证
     * @param listener
     */
    public static void getBizToken(final Context context, String seller_id, String name, String idNo, final OnBizTokenListener listener) {
        // Context must be a SuperActivity here; otherwise the cast throws, the outer catch logs
        // it, no request is sent and no listener is called.
        try {
            ((SuperActivity) context).showProgressDialog();

            //组装请求参数
            JSONObject jsonObject = new JSONObject();
            // sellerAction names the server operation, since both methods post to the same service
            // URL.
            jsonObject.put("sellerAction", "faceidv3_GetBizToken");
            jsonObject.put("seller_id", seller_id);
            jsonObject.put("name", name);
            jsonObject.put("idNo", idNo);
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.userInterfaceName, ApiConstants.blackCardServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String result, Throwable error) {
                    ((SuperActivity) context).hideProgressDialog();

                    // Exceptions raised while handling the reply are only logged, so in that case
                    // neither listener callback may have run.
                    try {
                        handleResponse(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                /**
                 * 处理获取 bizToken 请求结果
                 * @param result
                 */
                private void handleResponse(String result) {
                    // Only the body is parsed; the status code and error arguments are not
                    // consulted, so a failed request ends in the failure branch via a null or
                    // unparsable result.
                    BizTokenResponse response = GsonUtils.fromJson3(result, BizTokenResponse.class);
                    // 成功获取bizToken
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        if (listener != null) {
                            // The token passed on here is the one verifyFace expects as biz_token.
                            listener.onGetBizTokenSuccess(response.Data.biz_token);
                        }

                    } else {
                        // The server's Message is preferred, with the generic request-error string
                        // as the fallback when the reply is missing or carries no message.
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            ((SuperActivity) context).showToast(response.Message);
                        } else {
                            ((SuperActivity) context).showToast(R.string.requesterror);
                        }

                        if (listener != null) {
                            listener.onGetBizTokenFailure();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param context
     * @param seller_id     商城id
     * @param biz_token     Token
     * @param meglive_data  活体检测数据
     * @param listener
     */
    public static void verifyFace(final Context context, String seller_id, String biz_token, String meglive_data, final OnVerifyListener listener) {
        try {
            // Any Context is allowed here: the progress dialog is skipped for non-SuperActivity
            // contexts, and toasts go through ToastUtil rather than the activity.
            if (context instanceof SuperActivity) {
                ((SuperActivity) context).showProgressDialog();
            }
            //组装请求参数
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sellerAction", "faceidv3_Verify");
            jsonObject.put("seller_id", seller_id);
            jsonObject.put("biz_token", biz_token);
            jsonObject.put("meglive_data", meglive_data);
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.userInterfaceName, ApiConstants.blackCardServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String result, Throwable error) {
                    if (context instanceof SuperActivity) {
                        ((SuperActivity) context).hideProgressDialog();
                    }

                    try {
                        handleResponse(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                /**
                 * 处理活体认证请求结果
                 * @param result
                 */
                private void handleResponse(String result) {
                    VerifyScoresResponse response = GsonUtils.fromJson3(result, VerifyScoresResponse.class);
                    // 认证请求成功
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        if (listener != null) {
                            // Passes the whole parsed Data entity, which Gson leaves null if the
                            // reply had no Data field.
                            listener.onVerifySuccess(response.Data);
                        }

                    } else {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            ToastUtil.showToast(response.Message);
                        } else {
                            ToastUtil.showToastRes(R.string.requesterror);
                        }

                        if (listener != null) {
                            listener.onVerifyFailure();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 回调：获取biz_token
     */
    public interface OnBizTokenListener {
        /**
         * Receives the token to pass to verifyFace.
         */
        void onGetBizTokenSuccess(String bizToken);

        /**
         * Called after the failure toast has been shown.
         */
        void onGetBizTokenFailure();
    }

    /**
     * 回调：活体认证结果
     */
    public interface OnVerifyListener {
        /**
         * data comes from a reply whose Code was "0000".
         */
        void onVerifySuccess(VerifyScoresEntity data);

        /**
         * Called after the failure toast, including when the reply could not be parsed.
         */
        void onVerifyFailure();
    }
}
