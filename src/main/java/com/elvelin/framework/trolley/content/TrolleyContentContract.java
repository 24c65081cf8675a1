/*
 * Declares the cart content screen's view and presenter contracts. Every presenter method takes
 * the user id as its first argument. All but getTrolleyState return void, so any result must reach
 * the screen another way, such as the View callbacks declared here.
 */
package com.elvelin.framework.trolley.content;

import android.support.v4.util.ArrayMap;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.repository.bean.response.GetTrolleyCouponsResponse;
import com.elvelin.framework.trolley.content.bean.CartNum;
import com.elvelin.framework.trolley.content.bean.TrolleyState;

import java.util.List;
import java.util.Map;

public class TrolleyContentContract {
    /**
     * Request codes are distinct ints from 1 to 8; a new code needs an unused value so it cannot
     * be confused with another request.
     */
    interface View extends BaseView<Presenter> {
        // 请求赠品列表
        int REQUEST_CODE_GET_GIFTS_LIST = 1;
        // 删除购物车商品
        int REQUEST_CODE_DELETE_CART = 2;
        // 获取购物车商品列表
        int REQUEST_CODE_GET_CARTS = 3;
        // 更新购物车数量
        int REQUEST_CODE_UPATE_CARTS_NUM = 4;
        // 去结算
        int REQUEST_CODE_TO_SUBMIT = 5;
        // 获取优惠券列表
        int REQUEST_CODE_GET_COUPONS = 6;
        // 更新购物车赠品
        int REQUEST_CODE_UPDATE_TROLLEY_GIFTS = 7;
        // 更新活动赠品
        int REQUEST_CODE_UPDATE_ACT_GIFTS = 8;

        // 获取赠品列表成功
        void onGotGiftsList(ArrayMap<String, Map<Double, List<GoodsEntity>>> gifts, String venderId, double orderAmount, boolean needShow);
        // 获取购物车商品列表成功
        void onGotCarts(List<TrolleyV2Entity> carts, int skipType, boolean closable);
        // 删除购物车商品成功
        void deleteCartsSuccuess();
        // 更新购物车数量成功
        void onUpdateNumSuccess(List<CartNum> cartNums, String venderId);
        // 获取优惠券列表成功
        void onGotCoupons(List<GetTrolleyCouponsResponse.VenderCoupons> coupons);
        // 获取活动赠品成功
        void onGotActivityGifts(List<GoodsEntity> activityGifts);
    }

    /**
     * getTrolleyState is the only method that returns a value; it and saveTrolleyState both take
     * the user id they work on.
     */
    interface Presenter extends BasePresenter {
        // 请求赠品列表
        void getVenderGifts(String userId, List<String> goodIds, String venderId, double amount, boolean needShow);
        // 删除购物车商品
        void deleteCart(String userId,long cartId);
        // 删除购物车商品
        void deleteCarts(String userId,List<Long> cartIds, boolean edit);
        // 获取购物车商品列表
        void getCarts(String userId, String goodIds, boolean refresh, String displayGiftVendorIds);
        // 保存购物车操作状态
        void saveTrolleyState(String userId,List<TrolleyState> states);
        // 读取购物车操作状态
        List<TrolleyState> getTrolleyState(String userId);
        // 更新购物车数量
        void updateCartsNum(String userId,List<CartNum> cartNums);
        // 获取优惠券列表
        void getCoupons(String userId,List<TrolleyV2Entity> carts);

        /**
         * Takes only the user id, unlike getVenderGifts, which also needs goods ids, a vendor and
         * an amount.
         */
        void getActivityGifts(String userId);
    }
}
