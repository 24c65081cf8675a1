/*
 * Builds requests for a seller's card index, quota, authorization status and trade-password
 * checks, and hands each result back as LiveData for the caller to observe. The two instance
 * methods send their requests through the LiveRequester held by a lazily created singleton. The
 * three static methods each put a sellerAction and seller_id into a JSON object and post it with
 * AsyncHttpUtils.postXml to the seller-action endpoint, and their listener fills a fresh
 * MutableLiveData. The LiveData is returned at once and its value comes later, or never if
 * building the JSON or parsing the reply throws.
 */
package com.elvelin.framework.black_diamond;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elvelin.framework.black_diamond.response.AuthStatusRes;
import com.elvelin.framework.black_diamond.response.BlackDiamondQuotaRes;
import com.elvelin.framework.black_diamond.response.BlackDiamondRes;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.http.response.ResultResponse;
import com.elvelin.framework.index.global.ApiRequest;
import com.elvelin.framework.index.global.InterfaceRegistry;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.index.global.ReqKey;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.RsaEncryptor;
import com.elvelin.framework.util.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 黑钻仓储类
 */

public class BlackDiamondRepository {

    private LiveRequester client;
    private static BlackDiamondRepository instance;

    private BlackDiamondRepository(LiveRequester client) {
        this.client = client;
    }

    /**
     * Only the first call uses its argument: later calls return the existing instance and ignore
     * the client they pass.
     */
    public static BlackDiamondRepository getInstance(LiveRequester client) {
        if (null == instance) {
            instance = new BlackDiamondRepository(client);
        }
        return instance;
    }

    //查询黑钻信息
    public LiveData<BlackDiamondRes> queryIndex(String sellerId) {
        // Looks up the endpoint key by its registered name, then serializes a request object
        // carrying only the seller id as the body.
        ReqKey service = InterfaceRegistry.getService("黑卡索引页");
        ApiRequest request = new ApiRequest(service, GsonUtils.toJson2(new BlackDiamondReq(sellerId)));
        return client.requestApi(request, BlackDiamondRes.class);
    }

    //黑钻额度信息
    public LiveData<BlackDiamondQuotaRes> queryQuota(String sellerId) {
        ReqKey service = InterfaceRegistry.getService("黑卡额度");
        ApiRequest request = new ApiRequest(service, GsonUtils.toJson2(new BlackDiamondQuotaReq(sellerId)));
        return client.requestApi(request, BlackDiamondQuotaRes.class);
    }

    //获取授信状态
    public static LiveData<AuthStatusRes> queryAuthStatus(String sellerId) {
        // Final so the anonymous listener below can fill it once the asynchronous reply arrives.
        final MutableLiveData<AuthStatusRes> liveData = new MutableLiveData<>();
        try {
            JSONObject jsonObject1 = new JSONObject();
            // The sellerAction value picks the server operation, and seller_id names the seller it
            // applies to.
            jsonObject1.put("sellerAction", "get_Basicauth_result");
            jsonObject1.put("seller_id", sellerId);

            AsyncHttpUtils.postXml(jsonObject1.toString(), ApiConstants.SELLER_ACTION_NAME, ApiConstants.SELLER_ACTION_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int responseCode, String result, Throwable throwable) {
                    try {
                        // Only the body string is parsed; responseCode and throwable are not read
                        // here. If parsing yields null, null is posted, and
                        // BlackDiamondDialogHelper shows that as a request error.
                        AuthStatusRes authStatusRes = parseAuthStatus(result);
                        liveData.setValue(authStatusRes);
                    } catch (Exception e) {
                        // When parsing or posting throws, the exception is printed and no value is
                        // set, so observers receive nothing.
                        e.printStackTrace();
                    }
                }

                private AuthStatusRes parseAuthStatus(String response) {
                    return GsonUtils.fromJson3(response, AuthStatusRes.class);
                }
            });
        } catch (JSONException e){
            e.printStackTrace();
        }
        // Returned before the reply arrives; observers get the value later through the listener.
        return liveData;
    }

    /**
     * Same request shape as queryAuthStatus with a different action; BlackDiamondDialogHelper
     * reads Data.result as Y or N to tell whether a trade password is set.
     */
    public static LiveData<ResultResponse> verifyTradePassword(String sellerId) {
        final MutableLiveData<ResultResponse> liveData = new MutableLiveData<>();
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("sellerAction", "TradePasswordVerification");
            jsonObject1.put("seller_id", sellerId);

            AsyncHttpUtils.postXml(jsonObject1.toString(), ApiConstants.SELLER_ACTION_NAME, ApiConstants.SELLER_ACTION_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int responseCode, String result, Throwable throwable) {
                    try {
                        ResultResponse authStatusRes = parseResult(result);
                        liveData.setValue(authStatusRes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private ResultResponse parseResult(String response) {
                    return GsonUtils.fromJson3(response, ResultResponse.class);
                }
            });
        } catch (JSONException e){
            e.printStackTrace();
        }
        return liveData;
    }

    /**
     * 验证交易密码
     * @param password 交易密码，提交前用RSA公钥加密
     */
    public static LiveData<ResultResponse> checkPassword(String sellerId, String password) {
        final MutableLiveData<ResultResponse> liveData = new MutableLiveData<>();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sellerAction", "CheckPasswordSetup");
            jsonObject.put("seller_id", sellerId);
            // The password is encrypted with the embedded public key through RsaEncryptor before
            // it goes into the payload, so it is never sent in plain text.
            jsonObject.put("password",  RsaEncryptor.encryptRsa(password, "MIGfMA0GCSmTRQb5GWSMVFYIW8BRRPTIdSYClKR7filiaOc2bnlWAMOMLJMhYBQ01jvqt6L/LBB+TIvH3/er7bVRls9MB4VkOdusWPtILEy9qB5RQl7kY7VnizysMyXdTHtWc5L8HZuj+votEPj2K73Sj9fF8AsbsMihF2nQ7ypnjt+6EQb82KI0gksHz6i0+aP+UnVLN4FFa1/dAOTGPIXC"));

            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.SELLER_ACTION_NAME, ApiConstants.SELLER_ACTION_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int responseCode, String result, Throwable throwable) {
                    try {
                        ResultResponse authStatusRes = parseResult(result);
                        liveData.setValue(authStatusRes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private ResultResponse parseResult(String response) {
                    return GsonUtils.fromJson3(response, ResultResponse.class);
                }
            });
        } catch (JSONException e){
            e.printStackTrace();
        }
        return liveData;
    }
}
