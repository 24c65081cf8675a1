/*
 * Wraps a shared LiveRequester in a process-wide singleton that turns each call into a JSON
 * request and hands back the reply as LiveData of a typed response. Each method builds a request
 * bean and serializes it with GsonUtils.toJson2. It then either posts the JSON to a fixed path
 * under the current server base URL or wraps it in an ApiRequest for a service looked up by name
 * in InterfaceRegistry. No state is kept beyond the context and requester captured on first
 * creation.
 */
package com.selberix.b2bapp;

import android.arch.lifecycle.LiveData;
import android.content.Context;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.good.detail_v3.ShopSellersResponse;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.index.global.ApiRequest;
import com.elvelin.framework.index.global.InterfaceRegistry;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.index.global.ReqResInfo;
import com.elvelin.framework.model.req.UserInfoReq;
import com.elvelin.framework.repository.bean.request.GetInfoByKeyReq;
import com.elvelin.framework.repository.bean.request.GetShopSellersReq;
import com.elvelin.framework.repository.bean.request.UploadServerExceptionsRequest;
import com.elvelin.framework.repository.bean.response.ConvertedLocationResponse;
import com.elvelin.framework.repository.bean.response.LocationConvertReq;
import com.elvelin.framework.util.GsonUtils;

public class ApiRepository {

    private static ApiRepository instance;
    private LiveRequester requester;
    private Context context;

    private ApiRepository(Context context, LiveRequester requester) {
        this.context = context;
        this.requester = requester;
    }

    /**
     * The first call fixes the context and requester; every later call returns that same instance
     * and ignores its arguments. The null check is not synchronized.
     */
    public static ApiRepository getInstance(Context context, LiveRequester requester) {
        if (instance == null) {
            instance = new ApiRepository(context, requester);
        }
        return instance;
    }

    public LiveData<ConvertedLocationResponse> convertLocation(double x, double y, String sourceCode) {
        // A null code or the code "10" is sent as an empty string; any other value passes through
        // unchanged, so "20" stays "20".
        if (sourceCode == null || "10".equals(sourceCode)) {
            sourceCode = "";
        }
        // Unlike the other methods, this one posts to a URL built from the server base on each
        // call rather than to a registry service.
        return requester.requestUrlWithBody(ApiConstants.getServerUrl() + "/salesservice/getsalestype.ashx",
                GsonUtils.toJson2(new LocationConvertReq(x, y, sourceCode)), ConvertedLocationResponse.class);
    }

    public LiveData<ShopSellersResponse> getShopSellers(String shopId, String name) {
        return requester.requestApi(new ApiRequest(InterfaceRegistry.getService("门店店员"),
                GsonUtils.toJson2(new GetShopSellersReq(shopId, name))), ShopSellersResponse.class);
    }

    public LiveData<String> getInfoByKey(String key) {
        // The second request field is always "expressUrl", so only the key varies between calls.
        return requester.requestApi(new ApiRequest(InterfaceRegistry.getService("根据key获取信息"),
                GsonUtils.toJson2(new GetInfoByKeyReq(key, "expressUrl"))), String.class);
    }

    public LiveData<StringResponse> getEncryptedUserInfo(String userId) {
        return requester.requestApi(new ApiRequest(InterfaceRegistry.getService("获取加密用户信息"),
                GsonUtils.toJson2(new UserInfoReq(userId))), StringResponse.class);
    }

    public LiveData<BaseResponse> uploadServerException(String errorDetails, ReqResInfo reqResInfo) {
        return requester.requestApi(new ApiRequest(InterfaceRegistry.getService("上传服务异常"),
                GsonUtils.toJson2(new UploadServerExceptionsRequest(errorDetails, reqResInfo))), BaseResponse.class);
    }
}
