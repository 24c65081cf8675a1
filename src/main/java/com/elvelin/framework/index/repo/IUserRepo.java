/*
 * Declares the user-side operations of the app: guess-like paging, wallet, addresses, coupons, red
 * bags, shop cart, seller logging and popup windows. Nearly every method returns LiveData of a
 * response type, so results arrive asynchronously and callers observe them. The two quick-sale
 * notice methods are the exception and return their values directly. Implementations decide how
 * each call reaches its service.
 */
package com.elvelin.framework.index.repo;

import android.arch.lifecycle.LiveData;

import com.elvelin.framework.activity.popup.entity.response.PopupResponse;
import com.elvelin.framework.activity.response.WalletResponse;
import com.elvelin.framework.couponcenter.response.CouponCenterDetailResponse;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.GuessLikeResponse;
import com.elvelin.framework.http.response.IntegerResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.guide.response.AttentionResponse;
import com.elvelin.framework.myself.response.MyCouponEntityResponse;
import com.elvelin.framework.myself.response.MyRedEntityResponse;
import com.elvelin.framework.myself.response.YNHCouponsResponse;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.response.AddressListResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.TrolleyV2Response;
import com.elvelin.framework.repository.bean.response.AccountYNHRes;
import com.elvelin.framework.repository.bean.response.RedBagsInfoRes;
import com.elvelin.framework.trolley.content.bean.CartNum;

import java.util.List;

public interface  IUserRepo {
    /**
     * page and pageSize are passed through as given; the interface sets no range for them.
     */
    LiveData<GuessLikeResponse> getGuessLike(String userId, int page, int pageSize);

    LiveData<WalletResponse> getWallet(String userId);

    LiveData<IntegerResponse> saveAddress(String userId, AddressEntity entity);

    LiveData<AddressListResponse> getAddresses(String userId);

    LiveData<BaseResponse> removeAddress(String userId, long addressId);

    LiveData<MyCouponEntityResponse> getMyCoupons(String userId, String type);

    LiveData<YNHCouponsResponse> getYNHCoupons(String userId, String type);

    /**
     * Takes the coupon center id, a list of long ids and the user id, in that order.
     */
    LiveData<CouponCenterDetailResponse> getCoupons(String couponCenterId, List<Long> reqData, String userId);

    LiveData<BaseResponse> fetchCoupon(String couponCenterId, String userId);

    LiveData<AttentionResponse> getWeixinPublic(String userId);

    LiveData<BaseResponse> logShopSeller(String userId, String shopId, String channel);

    /**
     * Returns a boxed Boolean directly instead of LiveData, so the caller gets the value
     * synchronously and the type allows null.
     */
    Boolean getNoticeStateOfQuickSale(String userId, String activityId);

    /**
     * Also synchronous, returning a plain int rather than LiveData.
     */
    int setNoticeStateOfQuickSale(String userId, String activityId, boolean state);

    /**
     * quantity is a String while productId is a long, so callers format the count as text.
     */
    LiveData<BaseResponse> addProductToShopCart(String userId, String goodsId, long productId, String quantity, int paramType);

    LiveData<TrolleyV2Response> getShopCart(String userId);

    LiveData<StringResponse> updateShopCartProductsNum(String userId, List<CartNum> cartNums);

    LiveData<StringResponse> removeShopCartProducts(String userId, List<Long> ids);

    LiveData<AccountYNHRes> getAccountYNHData(String userId);

    LiveData<RedBagsInfoRes> getRedBagsInfo(String userId);

    LiveData<MyRedEntityResponse> getRedBags(String userId, int cateId, String classStr);

    LiveData<BaseResponse> openRedBag(String userId, String goodsId);

    /**
     * Takes nine positional parameters, several of them strings, so argument order must match
     * exactly.
     */
    LiveData<PopupResponse> getWindowList(String userId, int isoneday, String orderNo, String cate, String goodsId, String channel, String activityCode, String channelFrom, int type);
}
