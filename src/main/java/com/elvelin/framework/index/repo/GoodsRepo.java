/*
 * Builds goods-related API calls and hands them to a shared LiveRequester, returning each result
 * as LiveData. Every API method follows one path: put the arguments into a request bean, serialize
 * it to JSON with either the bean's own getJson or GsonUtils.toJson2, pair it with the service
 * InterfaceRegistry returns for a fixed key, and pass it to requestApi with the response class to
 * parse into. Two methods instead read bundled asset files through the same client. A single
 * static instance is handed out by getInstance.
 */
package com.elvelin.framework.index.repo;

import android.arch.lifecycle.LiveData;
import android.content.Context;

import com.elvelin.framework.exp_mode.SubmitOrderCodeRes;
import com.elvelin.framework.good.list.GoodsListReq;
import com.elvelin.framework.good.pre_sale.GoodsPreSaleConditionRes;
import com.elvelin.framework.good.pre_sale.MyPreSaleRes;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.index.global.ApiRequest;
import com.elvelin.framework.index.global.InterfaceRegistry;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.pickshopping.ui.v2.response.FilterResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.GoodsInfoResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.ShareGoodsResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.SpecInfoResponse;
import com.elvelin.framework.repository.bean.request.CheckGiftReq;
import com.elvelin.framework.repository.bean.request.GetGoodProductsv7Req;
import com.elvelin.framework.repository.bean.request.GetGoodsDetailV7Req;
import com.elvelin.framework.repository.bean.request.GetGoodsShareInfoReq;
import com.elvelin.framework.repository.bean.request.GetQuickSaleReq;
import com.elvelin.framework.repository.bean.request.GoodsPreSaleConditionReq;
import com.elvelin.framework.repository.bean.request.MyPreSaleReq;
import com.elvelin.framework.repository.bean.request.PreSaleReq;
import com.elvelin.framework.repository.bean.request.ProductListFilterRequest;
import com.elvelin.framework.repository.bean.request.SetFlavorStateReq;
import com.elvelin.framework.repository.bean.request.SubmitOrderCodeReq;
import com.elvelin.framework.repository.bean.response.GoodsResponse;
import com.elvelin.framework.repository.bean.response.QuickSaleRes;
import com.elvelin.framework.util.GsonUtils;

public class GoodsRepo {
    /**
     * Created lazily by getInstance and then reused for every later call.
     */
    private static GoodsRepo instance;
    /**
     * Every request of this repo, API call or asset read, goes through this one client.
     */
    private LiveRequester client;

    private GoodsRepo(LiveRequester client) {
        this.client = client;
    }

    /**
     * Only the first call's client is kept; later calls return the same repo whatever client they
     * pass.
     */
    public static GoodsRepo getInstance(LiveRequester client) {
        if (null == instance) {
            instance = new GoodsRepo(client);
        }
        return instance;
    }

    /**
     * Reads the bundled product_detail.html asset through the client; the context is what gives
     * access to the app's assets.
     */
    public LiveData<String> getProductDetailHtml(Context context) {
        return client.readAssetFile(context, "product_detail.html");
    }

    /**
     * Same asset route as getProductDetailHtml, for area.json.
     */
    public LiveData<String> getAreaJson(Context context) {
        return client.readAssetFile(context, "area.json");
    }

    /**
     * The V7 bean serializes itself with getJson; the response is parsed into GoodsInfoResponse.
     */
    public LiveData<GoodsInfoResponse> getGoodsDetail(String goodsId, String storeId, String userId, String couponCode) {
        GetGoodsDetailV7Req reqData = new GetGoodsDetailV7Req(goodsId, storeId, userId, couponCode);
        ApiRequest request = new ApiRequest(InterfaceRegistry.getService("获取商品信息"), reqData.getJson());
        return client.requestApi(request, GoodsInfoResponse.class);
    }

    /**
     * Takes the same goods, store and user ids as getGoodsDetail but no coupon code, and goes to a
     * separate registry key.
     */
    public LiveData<SpecInfoResponse> getSpecInfo(String goodsId, String storeId, String userId) {
        GetGoodProductsv7Req reqData = new GetGoodProductsv7Req(goodsId, storeId, userId);
        ApiRequest request = new ApiRequest(InterfaceRegistry.getService("获取规格信息"), reqData.getJson());
        return client.requestApi(request, SpecInfoResponse.class);
    }

    /**
     * Sends goods id, address id and quantity; the result reuses GoodsResponse, the same type
     * getGoodsList returns.
     */
    public LiveData<GoodsResponse> getGiftInfo(String goodsId, long addrId, int buyNum) {
        CheckGiftReq reqData = new CheckGiftReq(goodsId, addrId, buyNum);
        ApiRequest request = new ApiRequest(InterfaceRegistry.getService("赠品信息"), reqData.getJson());
        return client.requestApi(request, GoodsResponse.class);
    }


    /**
     * The four ids are all strings and go into the bean in this order, so a swapped argument still
     * compiles.
     */
    public LiveData<ShareGoodsResponse> getShareInfo(String goodId, String userId, String shopId, String storeId) {
        GetGoodsShareInfoReq reqData = new GetGoodsShareInfoReq(goodId, userId, shopId, storeId);
        ApiRequest request = new ApiRequest(InterfaceRegistry.getService("商品分享信息"), reqData.getJson());
        return client.requestApi(request, ShareGoodsResponse.class);
    }

    /**
     * goodsId is a long here while most methods in this class take it as a String, so callers
     * convert first; only a BaseResponse comes back.
     */
    public LiveData<BaseResponse> setFavoriteState(String userId, long goodsId, boolean favorite) {
        SetFlavorStateReq reqData = new SetFlavorStateReq(userId, goodsId, favorite);
        ApiRequest request = new ApiRequest(InterfaceRegistry.getService("更改商品收藏状态"), reqData.getJson());
        return client.requestApi(request, BaseResponse.class);
    }


    /**
     * From here on beans are serialized with GsonUtils.toJson2 instead of their own getJson,
     * except in getSubmitOrderCode.
     */
    public LiveData<QuickSaleRes> getQuickSale(String activityCode) {
        GetQuickSaleReq req = new GetQuickSaleReq(activityCode);
        ApiRequest request = new ApiRequest(InterfaceRegistry.getService("秒杀落地页"), GsonUtils.toJson2(req));
        return client.requestApi(request, QuickSaleRes.class);
    }

    /**
     * The caller supplies the finished request bean, so every field must be set before this call.
     */
    public LiveData<SubmitOrderCodeRes> getSubmitOrderCode(SubmitOrderCodeReq req) {
        ApiRequest request = new ApiRequest(InterfaceRegistry.getService("演示获取二维码"), req.getJson());
        return client.requestApi(request, SubmitOrderCodeRes.class);
    }

    /**
     * All six arguments go into the PreSaleReq in the given order, and the call yields only a
     * BaseResponse.
     */
    public LiveData<BaseResponse> presell(String userId, String quickSaleActivityId, long goodsId, boolean open, String value, String channel) {
        PreSaleReq req = new PreSaleReq(userId, quickSaleActivityId, goodsId, open, value, channel);
        ApiRequest request = new ApiRequest(InterfaceRegistry.getService("预约"), GsonUtils.toJson2(req));
        return client.requestApi(request, BaseResponse.class);
    }

    /**
     * Looks up the calling user's entries by user id alone.
     */
    public LiveData<MyPreSaleRes> getMyPresell(String userId) {
        MyPreSaleReq req = new MyPreSaleReq(userId);
        ApiRequest request = new ApiRequest(InterfaceRegistry.getService("我的预约"), GsonUtils.toJson2(req));
        return client.requestApi(request, MyPreSaleRes.class);
    }

    /**
     * Sends goods id and user id, in that order, to the pre-sale condition service.
     */
    public LiveData<GoodsPreSaleConditionRes> getPresaleCondition(String goodsId, String userId) {
        GoodsPreSaleConditionReq req = new GoodsPreSaleConditionReq(goodsId, userId);
        ApiRequest request = new ApiRequest(InterfaceRegistry.getService("商品预约购买情况"), GsonUtils.toJson2(req));
        return client.requestApi(request, GoodsPreSaleConditionRes.class);
    }

    /**
     * The filter request is built from the goods id alone.
     */
    public LiveData<FilterResponse> getFilterList(String goodsId) {
        ProductListFilterRequest req = new ProductListFilterRequest(goodsId);
        ApiRequest request = new ApiRequest(InterfaceRegistry.getService("商品列表筛选"), GsonUtils.toJson2(req));
        return client.requestApi(request, FilterResponse.class);
    }

    /**
     * Like getSubmitOrderCode, the caller passes the finished GoodsListReq, and the result is the
     * same GoodsResponse type as getGiftInfo.
     */
    public LiveData<GoodsResponse> getGoodsList(GoodsListReq req) {
        ApiRequest request = new ApiRequest(InterfaceRegistry.getService("商品列表"), GsonUtils.toJson2(req));
        return client.requestApi(request, GoodsResponse.class);
    }
}
