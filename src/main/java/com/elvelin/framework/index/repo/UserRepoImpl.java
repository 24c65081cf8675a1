/*
 * Gives the app's user data calls one shared entry point, mostly as remote requests whose answers
 * arrive as LiveData. Each remote method follows the same path. It builds a request bean from its
 * arguments and turns it into JSON, through the bean's own getJson or through GsonUtils. It looks
 * up the endpoint in InterfaceRegistry by a fixed key, wraps both in an ApiRequest, and hands that
 * to LiveRequester.requestApi with the class the reply is parsed into. The quick-sale notice
 * setter and getter skip the network and read or write LocalCacheDataSource synchronously. One
 * instance is created lazily and kept in a static field.
 */
package com.elvelin.framework.index.repo;

import android.arch.lifecycle.LiveData;
import android.content.Context;

import com.elvelin.framework.activity.popup.entity.response.PopupResponse;
import com.elvelin.framework.activity.response.WalletResponse;
import com.elvelin.framework.couponcenter.response.CouponCenterDetailResponse;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.GuessLikeResponse;
import com.elvelin.framework.http.response.IntegerResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.index.global.ApiRequest;
import com.elvelin.framework.index.global.InterfaceRegistry;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.my.req.WalletReq;
import com.elvelin.framework.myself.guide.response.AttentionResponse;
import com.elvelin.framework.myself.response.MyCouponEntityResponse;
import com.elvelin.framework.myself.response.MyRedEntityResponse;
import com.elvelin.framework.myself.response.YNHCouponsResponse;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.response.AddressListResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.TrolleyV2Response;
import com.elvelin.framework.repository.bean.request.AccountYNHDataReq;
import com.elvelin.framework.repository.bean.request.AddToCartReq;
import com.elvelin.framework.repository.bean.request.DeleteCartRequest;
import com.elvelin.framework.repository.bean.request.FetchCouponReq;
import com.elvelin.framework.repository.bean.request.GetCartReq;
import com.elvelin.framework.repository.bean.request.GetCouponsReq;
import com.elvelin.framework.repository.bean.request.GetGuessLikeRequest;
import com.elvelin.framework.repository.bean.request.GetRedBagsInfoReq;
import com.elvelin.framework.repository.bean.request.GetRedBagsReq;
import com.elvelin.framework.repository.bean.request.GetUserAddressesReq;
import com.elvelin.framework.repository.bean.request.GetWeixinPublicReq;
import com.elvelin.framework.repository.bean.request.GetYNHCouponsReq;
import com.elvelin.framework.repository.bean.request.LogShopSellerReq;
import com.elvelin.framework.repository.bean.request.OpenRedBagReq;
import com.elvelin.framework.repository.bean.request.RemoveAddressReq;
import com.elvelin.framework.repository.bean.request.SaveAddressReq;
import com.elvelin.framework.repository.bean.request.UpdateCartsNumRequest;
import com.elvelin.framework.repository.bean.request.WindowListReq;
import com.elvelin.framework.repository.bean.response.AccountYNHRes;
import com.elvelin.framework.repository.bean.response.RedBagsInfoRes;
import com.elvelin.framework.repository.source.LocalCacheDataSource;
import com.elvelin.framework.trolley.content.bean.CartNum;
import com.elvelin.framework.util.GsonUtils;
import com.selberix.b2bapp.MaisidiApplication;

import java.util.List;

public class UserRepoImpl implements IUserRepo {


    /**
     * Set on the first getInstance call and returned by every later one, so the arguments of later
     * calls have no effect.
     */
    private static UserRepoImpl instance;
    private Context context;
    /**
     * Service that runs every remote call; the class keeps no per-call state, and each method
     * returns whatever LiveData requestApi produces.
     */
    private LiveRequester requestService;

    /**
     * Local store behind the quick-sale notice methods, built in the constructor from the
     * application context.
     */
    public final LocalCacheDataSource localSource;


    /**
     * Private so that instances only come from getInstance; localSource is ready before the object
     * is returned.
     */
    private UserRepoImpl(Context context, LiveRequester requestService) {
        this.context = context;
        this.requestService = requestService;
        localSource = new LocalCacheDataSource(context);
    }

    /**
     * First caller wins: a later call with a different LiveRequester still gets the instance bound
     * to the first one. A null context on that first call fails at getApplicationContext.
     */
    public static UserRepoImpl getInstance(Context context, LiveRequester requestService) {
        if (instance == null) {
            // The application context is stored instead of the caller's, so the long-lived
            // singleton does not hold an activity alive.
            instance = new UserRepoImpl(context.getApplicationContext(), requestService);
        }
        return instance;
    }


    @Override
    public LiveData<TrolleyV2Response> getShopCart(String userId) {
        // Cart query; the JSON body comes from GetCartReq.getJson rather than GsonUtils.
        return requestService.requestApi(new ApiRequest(InterfaceRegistry.getService("查询用户购物车"), new GetCartReq(userId).getJson()), TrolleyV2Response.class);
    }

    @Override
    public LiveData<BaseResponse> addProductToShopCart(String userId, String cast, long num, String shoper, int proId) {
        // The fifth AddToCartReq argument is always passed as an empty string; callers cannot set
        // it through this method.
        return requestService.requestApi(new ApiRequest(InterfaceRegistry.getService("添加商品到购物车"), new AddToCartReq(userId, cast, num, shoper, "", proId).getJson()), BaseResponse.class);
    }

    @Override
    public LiveData<StringResponse> updateShopCartProductsNum(String userId, List<CartNum> data) {
        // The whole UpdateCartsNumRequest, including the CartNum list, is serialised by GsonUtils,
        // so each list entry becomes an element of one JSON array in the body.
        return requestService.requestApi(new ApiRequest(InterfaceRegistry.getService("更新购物车商品数量"), GsonUtils.toJson(new UpdateCartsNumRequest(userId, data))), StringResponse.class);
    }

    @Override
    public LiveData<StringResponse> removeShopCartProducts(String userId, List<Long> data) {
        // Removes the cart entries whose ids are in data, sent as a JSON array of longs with the
        // user id.
        return requestService.requestApi(new ApiRequest(InterfaceRegistry.getService("移除购物车商品"), GsonUtils.toJson(new DeleteCartRequest(userId, data))), StringResponse.class);
    }

    @Override
    public LiveData<AddressListResponse> getAddresses(String userId) {
        return requestService.requestApi(new ApiRequest(InterfaceRegistry.getService("用户地址"), GsonUtils.toJson(new GetUserAddressesReq(userId))), AddressListResponse.class);
    }

    @Override
    public LiveData<GuessLikeResponse> getGuessLike(String userId, int page, int size) {
        // page and size go unchanged into the request, so paging rules are those of the service.
        return requestService.requestApi(new ApiRequest(InterfaceRegistry.getService("猜你喜欢"), GsonUtils.toJson(new GetGuessLikeRequest(userId, page, size))), GuessLikeResponse.class);
    }

    @Override
    public LiveData<CouponCenterDetailResponse> getCoupons(String userId, List<Long> shopIds, String proids) {
        // Shop ids go as a list while product ids go as one string, exactly as the caller formed
        // it.
        return requestService.requestApi(new ApiRequest(InterfaceRegistry.getService("优惠券"), new GetCouponsReq(userId, shopIds, proids).getJson()), CouponCenterDetailResponse.class);
    }

    @Override
    public LiveData<YNHCouponsResponse> getYNHCoupons(String userId, String type) {
        return requestService.requestApi(new ApiRequest(InterfaceRegistry.getService("由你花优惠券"), new GetYNHCouponsReq(userId, type).getJson()), YNHCouponsResponse.class);
    }

    @Override
    public LiveData<BaseResponse> fetchCoupon(String userId, String couponId) {
        return requestService.requestApi(new ApiRequest(InterfaceRegistry.getService("获取优惠券"), GsonUtils.toJson(new FetchCouponReq(userId, couponId))), BaseResponse.class);
    }

    /**
     * Synchronous and local: no request is made, and the int result comes straight from
     * LocalCacheDataSource.
     */
    @Override
    public int setNoticeStateOfQuickSale(String userId, String shopId, boolean enabled) {

        return localSource.setNoticeStateOfQuickSale(userId, shopId, enabled);
    }

    @Override
    public Boolean getNoticeStateOfQuickSale(String userId, String shopId) {
        // Boxed Boolean passed through from the local store, so callers should compare it rather
        // than unbox it blindly.
        return localSource.getNoticeStateOfQuickSale(userId, shopId);
    }

    @Override
    public LiveData<IntegerResponse> saveAddress(String userId, AddressEntity address) {
        // The body is built by SaveAddressReq.create from the AddressEntity, and the reply carries
        // an integer result.
        return requestService.requestApi(new ApiRequest(InterfaceRegistry.getService("保存地址"), GsonUtils.toJson(SaveAddressReq.create(userId,address))), IntegerResponse.class);
    }

    @Override
    public LiveData<BaseResponse> removeAddress(String userId, long addressId) {


        // Deletes one address by its numeric id for the given user.
        return requestService.requestApi(new ApiRequest(InterfaceRegistry.getService("删除地址"), GsonUtils.toJson(new RemoveAddressReq(userId, addressId))), BaseResponse.class);
    }

    @Override
    public LiveData<AccountYNHRes> getAccountYNHData(String userId) {


        // Account member data for the user, parsed into AccountYNHRes.
        return requestService.requestApi(new ApiRequest(InterfaceRegistry.getService("获取账户会员数据"), GsonUtils.toJson(new AccountYNHDataReq(userId))), AccountYNHRes.class);
    }

    @Override
    public LiveData<BaseResponse> logShopSeller(String userId, String shopId, String sellerId) {

        // Records the pairing of user, shop and seller; only a plain BaseResponse is returned.
        return requestService.requestApi(new ApiRequest(InterfaceRegistry.getService("记录店员"), GsonUtils.toJson(new LogShopSellerReq(userId, shopId, sellerId))), BaseResponse.class);
    }

    @Override
    public LiveData<PopupResponse> getWindowList(String userId, int proType, String provinceCode, String cityCode, String latlon, String type, String iosType, String postalCode, int pageSize) {

        // All nine arguments go into WindowListReq in the same order they are received, so a
        // caller must keep that order.
        return requestService.requestApi(new ApiRequest(InterfaceRegistry.getService("首页弹框"), GsonUtils.toJson(new WindowListReq(userId, proType, provinceCode, cityCode, latlon, type, iosType, postalCode, pageSize))), PopupResponse.class);
    }

    @Override
    public LiveData<AttentionResponse> getWeixinPublic(String userId) {

        return requestService.requestApi(new ApiRequest(InterfaceRegistry.getService("有没关注公众号等"), GsonUtils.toJson(new GetWeixinPublicReq(userId))), AttentionResponse.class);
    }

    @Override
    public LiveData<WalletResponse> getWallet(String userId) {
        // The second WalletReq field is fixed at "0" for every wallet request.
        return requestService.requestApi(new ApiRequest(InterfaceRegistry.getService("钱包") , GsonUtils.toJson(new WalletReq(
                userId, "0"))), WalletResponse.class);
    }

    @Override
    public LiveData<MyRedEntityResponse> getRedBags(String userId, int pageIndex, String type) {
        // getRedBags, getRedBagsInfo and openRedBag look up the same registry key, so one service
        // receives all three; only the request bean and the reply class differ.
        return requestService.requestApi(new ApiRequest(InterfaceRegistry.getService("红包") , GsonUtils.toJson(new GetRedBagsReq(
                userId, pageIndex, type))), MyRedEntityResponse.class);
    }

    @Override
    public LiveData<RedBagsInfoRes> getRedBagsInfo(String userId) {

        // Summary call for the same red-bag service, with just the user id in the body.
        return requestService.requestApi(new ApiRequest(InterfaceRegistry.getService("红包") , GsonUtils.toJson(new GetRedBagsInfoReq(userId))), RedBagsInfoRes.class);
    }

    @Override
    public LiveData<BaseResponse> openRedBag(String userId, String rid) {
        // Opens the red bag with id rid for the user.
        return requestService.requestApi(new ApiRequest(InterfaceRegistry.getService("红包") , GsonUtils.toJson(new OpenRedBagReq(userId, rid))), BaseResponse.class);

    }

    @Override
    public LiveData<MyCouponEntityResponse> getMyCoupons(String isMyCoup, String status) {
        // Unlike the other methods, no user id is passed in: it is read from the global data's
        // current value at call time, and the GetCouponsReq here is the mycoupon one, named in
        // full because the imported class has the same simple name.
        return requestService.requestApi(new ApiRequest(InterfaceRegistry.getService("我的优惠券") , GsonUtils.toJson(new com.elvelin.framework.mycoupon.req.GetCouponsReq(MaisidiApplication.getGlobalData().getUserId().getValue(), isMyCoup, status))), MyCouponEntityResponse.class);
    }
}
