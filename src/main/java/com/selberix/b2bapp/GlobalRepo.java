/*
 * Process-wide repository that turns app requests into LiveData through a GlobalRequester. Most
 * methods build a typed request body, look up an endpoint in ApiTable by a Chinese label and
 * return the requester's LiveData unchanged. getSalesType and geocodeAddress call URLs directly
 * instead. geocodeAddress answers repeat lookups from an in-memory map filled by a permanent
 * observer. getShopsInSameCity wraps its reply in a MediatorLiveData that moves one chosen shop to
 * the front of the list.
 */
package com.selberix.b2bapp;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.good.detail_v3.ShopSellersResponse;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.index.global.ApiRequest;
import com.elvelin.framework.index.global.ApiTable;
import com.elvelin.framework.index.global.GlobalRequester;
import com.elvelin.framework.index.global.ReqResInfo;
import com.elvelin.framework.model.req.UserInfoReq;
import com.elvelin.framework.pickshopping.ui.v2.response.ShopsInSameCityResponse;
import com.elvelin.framework.repository.bean.request.GetCitysStoresCountReq;
import com.elvelin.framework.repository.bean.request.GetInfoByKeyReq;
import com.elvelin.framework.repository.bean.request.GetShopSellersReq;
import com.elvelin.framework.repository.bean.request.GetShopsInSameCityReq;
import com.elvelin.framework.repository.bean.request.UploadServerExceptionsRequest;
import com.elvelin.framework.repository.bean.response.CitysStoresCountRes;
import com.elvelin.framework.repository.bean.response.ConvertedLocationResponse;
import com.elvelin.framework.repository.bean.response.LocationConvertReq;
import com.elvelin.framework.util.JsonUtil;
import com.elvelin.framework.util.StringUtil;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Iterator;

public class GlobalRepo {

    private static GlobalRepo instance;

    /**
     * Only the first call's arguments are kept; later calls return the existing instance and
     * ignore the Context and requester they pass.
     */
    public static GlobalRepo getInstance(Context appContext, GlobalRequester requester) {
        if (instance == null) {
            instance = new GlobalRepo(appContext, requester);
        }
        return instance;
    }

    private Context appContext;
    private GlobalRequester requester;
    private GlobalRepo(Context appContext, GlobalRequester requester) {
        this.appContext = appContext;
        this.requester = requester;
    }

    /**
     * Created lazily by the first geocode reply; the keys are the raw address strings, not the
     * URL-encoded ones, and the values are whatever the requester emitted, null included.
     */
    private SimpleArrayMap<String, AddressParseRes> addressCache;

    public LiveData<ConvertedLocationResponse> getSalesType(double latitude, double longitude, String salesType) {
        // A null value or "10" is sent as an empty string; any other value is sent as given.
        if (salesType == null || "10".equals(salesType)) {
            salesType = "";
        }
        return requester.postJson(
                ApiConfig.getBaseUrl() + "/salesservice/getsalestype.ashx",
                JsonUtil.toJson(new LocationConvertReq(latitude, longitude, salesType)),
                ConvertedLocationResponse.class);
    }

    public LiveData<AddressParseRes> geocodeAddress(String address) {
        // A hit needs a non-null stored value, so a cached null leads to a fresh request; the hit
        // is set with setValue, which must run on the main thread.
        if (addressCache != null && addressCache.get(address) != null) {
            MutableLiveData<AddressParseRes> dataHolder = new MutableLiveData<>();
            dataHolder.setValue(addressCache.get(address));
            return dataHolder;
        }
        // The single-argument URLEncoder.encode encodes the address with the platform default
        // charset.
        LiveData<AddressParseRes> result = requester.fetch(
                "https://apis.map.qq.com/ws/geocoder/v1/?address=" + URLEncoder.encode(address) + "&key=YOUR_QQ_MAP_KEY",
                AddressParseRes.class);
        // observeForever has no lifecycle owner, so this observer stays attached and writes every
        // later emission into the cache, not only the first.
        result.observeForever(new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                cacheResult((AddressParseRes) o);
            }

            public void cacheResult(@Nullable AddressParseRes response) {
                if (addressCache == null) {
                    addressCache = new ArrayMap<>();
                }
                addressCache.put(address, response);
            }
        });
        return result;
    }

    public LiveData<ShopsInSameCityResponse> getShopsInSameCity(String city, double latitude, double longitude, String firstShopCode) {
        // GetShopsInSameCityReq takes longitude before latitude, the reverse of this method's
        // parameters, with five empty strings after city.
        LiveData<ShopsInSameCityResponse> raw = requester.request(new ApiRequest(ApiTable.find("城市门店"),
                new GetShopsInSameCityReq(city, "", "", "", "", "", longitude, latitude).getJson()),
                ShopsInSameCityResponse.class);
        MediatorLiveData<ShopsInSameCityResponse> result = new MediatorLiveData<>();
        // Callers see only this mediator, so each raw value, null included, reaches them after
        // handleResponse has reordered it.
        result.addSource(raw, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleResponse((ShopsInSameCityResponse) o);
            }

            // 把指定门店移到列表最前面
            public void handleResponse(@Nullable ShopsInSameCityResponse response) {
                // Example: shops A, B, C with firstShopCode matching B become B, A, C; if no shop
                // matches, the order stays as it is.
                if (response != null && response.Data != null && response.Data.SotreList != null && response.Data.SotreList.size() > 0) {
                    Iterator<ShopsInSameCityResponse.Shop> shopIterator = response.Data.SotreList.iterator();
                    ShopsInSameCityResponse.Shop firstShop = null;
                    while (shopIterator.hasNext()) {
                        ShopsInSameCityResponse.Shop next = shopIterator.next();
                        if (StringUtil.isSame(next.shop_code, firstShopCode)) {
                            firstShop = next;
                            // Removing through the iterator avoids a
                            // ConcurrentModificationException, and break moves only the first
                            // match, leaving later duplicates in place.
                            shopIterator.remove();
                            break;
                        }
                    }
                    if (firstShop != null) {
                        response.Data.SotreList.add(0, firstShop);
                    }
                }
                // The response is changed in place, so the list held by raw's value is reordered
                // too.
                result.setValue(response);
            }
        });
        return result;
    }

    public LiveData<ShopSellersResponse> getShopSellers(String city, String shopCode) {
        return requester.request(new ApiRequest(ApiTable.find("门店店员"),
                        JsonUtil.toJson(new GetShopSellersReq(city, shopCode))),
                ShopSellersResponse.class);
    }

    public LiveData<CitysStoresCountRes> getCitysStoresCount(String city) {
        return requester.request(new ApiRequest(ApiTable.find("城市门店数量"),
                        JsonUtil.toJson(new GetCitysStoresCountReq(city))),
                CitysStoresCountRes.class);
    }

    public LiveData<String> getInfoByKey(String key) {
        // The second argument is always "expressUrl", and the reply is parsed as a plain String.
        return requester.request(new ApiRequest(ApiTable.find("根据key获取信息"),
                        JsonUtil.toJson(new GetInfoByKeyReq(key, "expressUrl"))),
                String.class);
    }

    public LiveData<StringResponse> getEncryptedUserInfo(String userId) {
        return requester.request(new ApiRequest(ApiTable.find("获取加密用户信息"),
                JsonUtil.toJson(new UserInfoReq(userId))),
                StringResponse.class);
    }

    public LiveData<BaseResponse> uploadServerException(String userId, ReqResInfo reqResInfo) {
        return requester.request(new ApiRequest(ApiTable.find("上传服务异常"),
                        JsonUtil.toJson(new UploadServerExceptionsRequest(userId, reqResInfo))),
                BaseResponse.class);
    }

    /**
     * Holds the geocoder fields read here: status, and lat and lng under result.location; it is
     * Serializable so it can be put in Intents or Bundles.
     */
    public static class AddressParseRes implements Serializable {
        public int status;
        public Result result;

        public static class Result implements Serializable {
            public Location location;
        }

        public static class Location implements Serializable {
            public double lat;
            public double lng;
        }
    }
}
