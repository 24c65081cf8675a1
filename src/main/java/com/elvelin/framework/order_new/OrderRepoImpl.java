/*
 * Implements IOrderRepo as a lazily created singleton over a LiveRequester. Every method follows
 * the same path. It builds a request bean from its arguments and serializes it to JSON, either
 * with the bean's getJson or with GsonUtils.toJson2. It then looks up the endpoint with
 * InterfaceRegistry.getService by a service key, wraps both in an ApiRequest, and returns
 * requester.requestApi's LiveData for the given response class. The two discount lookups also read
 * the current seller id from global data.
 */
package com.elvelin.framework.order_new;

import android.arch.lifecycle.LiveData;

import com.elvelin.framework.cardpwd.response.CardPwdResponse;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.index.global.ApiRequest;
import com.elvelin.framework.index.global.InterfaceRegistry;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.mycoupon.req.GetOrderCouponsReq;
import com.elvelin.framework.myself.response.MyOrderCouponResponse;
import com.elvelin.framework.myshop.response.OrderManagerDetailResponse;
import com.elvelin.framework.order_new.cashier_v5.GetOrderPaymentReq;
import com.elvelin.framework.order_new.cashier_v5.GetPayChannelsReq;
import com.elvelin.framework.order_new.cashier_v5.OrderPaymentResponse;
import com.elvelin.framework.order_new.list.CancelOrderReq;
import com.elvelin.framework.order_new.list.CardPwdReq;
import com.elvelin.framework.order_new.list.LockOrderReq;
import com.elvelin.framework.order_new.list.OrderConfirmReceptionReq;
import com.elvelin.framework.order_new.list.OrderListDetailReq;
import com.elvelin.framework.order_new.list.RemoveOrderReq;
import com.elvelin.framework.order_new.order_confirm_v5.OrderConfirmV5ViewModel;
import com.elvelin.framework.pay.response.PayChannelResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.CouponResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.OrderAccountResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.SubmitV2Response;
import com.elvelin.framework.pickshopping.ui.v2.response.VendorFreightResponse;
import com.elvelin.framework.repository.bean.request.GetCardPswConfigReq;
import com.elvelin.framework.repository.bean.request.GetFreightVendorGoodsReq;
import com.elvelin.framework.repository.bean.request.GetOrderDiscountDataReq;
import com.elvelin.framework.repository.bean.request.GetOrderMaxDiscountDataReq;
import com.elvelin.framework.repository.bean.request.GetPhoneLocationReq;
import com.elvelin.framework.repository.bean.request.MakeOrderV5Req;
import com.elvelin.framework.repository.bean.response.CardPswOrderConfigRes;
import com.elvelin.framework.repository.bean.response.PhoneLocationRes;
import com.elvelin.framework.shopping_new.order_comfirm.entity.FreightVendorAreaEntity;
import com.elvelin.framework.shopping_new.order_comfirm.entity.FreightVendorGoodsEntity;
import com.elvelin.framework.util.GsonUtils;
import com.selberix.b2bapp.MaisidiApplication;

import java.util.List;

public class OrderRepoImpl implements IOrderRepo {
    /**
     * Set on the first getInstance call and shared afterwards. The unchecked, unsynchronized null
     * test assumes the first call happens on a single thread.
     */
    private static OrderRepoImpl instance;
    private LiveRequester requester;

    /**
     * Only the requester passed on the first call is kept; later arguments are ignored.
     */
    public static OrderRepoImpl getInstance(LiveRequester requester) {
        if (instance == null) {
            instance = new OrderRepoImpl(requester);
        }
        return instance;
    }

    private OrderRepoImpl(LiveRequester requester) {
        this.requester = requester;
    }

    @Override
    public LiveData<OrderAccountResponse> orderDiscount(double serviceMembershipFee, List<Long> supplierIds, List<OrderConfirmV5ViewModel.OrderConfirmInfo.VendorAmount> vendorAmounts) {
        // The seller id is read from global data's LiveData with getValue at call time, so it is
        // whatever value was last set, or null if none was set yet.
        GetOrderDiscountDataReq req = new GetOrderDiscountDataReq(MaisidiApplication.getGlobalData().getSellerId().getValue(), serviceMembershipFee, supplierIds, vendorAmounts);
        ApiRequest request = new ApiRequest(InterfaceRegistry.getService("订单折扣"), req.getJson());
        return requester.requestApi(request, OrderAccountResponse.class);
    }

    @Override
    public LiveData<SubmitV2Response> submitOrder(MakeOrderV5Req req) {
        // Card-password orders that are not group-buy go to their own submit endpoint. All others
        // use the ordinary one, and both send the same JSON body.
        ApiRequest request = new ApiRequest(
                req.isCardPswAndNotGrouponBuy()?
                        InterfaceRegistry.getService("提交非拼团卡密订单"):
                        InterfaceRegistry.getService("提交订单"),
                req.getJson());
        return requester.requestApi(request, SubmitV2Response.class);
    }

    @Override
    public LiveData<OrderManagerDetailResponse> getOrdersList(String orderType, String userId, String key, int pageIndex, int pageSize) {
        // Built with the list factory. getOrderDetail uses the constructor under the same service
        // key, so both requests reach one endpoint with different body shapes.
        ApiRequest request = new ApiRequest(
                InterfaceRegistry.getService("订单信息"),
                GsonUtils.toJson2(OrderListDetailReq.list(orderType,userId,key,pageIndex,pageSize)));
        return requester.requestApi(request, OrderManagerDetailResponse.class);
    }

    @Override
    public LiveData<OrderManagerDetailResponse> getOrderDetail(String orderType,String vendorId, String customer_id, String orderId, boolean sign, int pageIndex, int pageSize) {
        ApiRequest request = new ApiRequest(
                InterfaceRegistry.getService("订单信息"),
                GsonUtils.toJson2(new OrderListDetailReq(orderType,vendorId,orderId,sign,pageIndex,pageSize,customer_id)));
        return requester.requestApi(request, OrderManagerDetailResponse.class);
    }

    @Override
    public LiveData<CardPwdResponse> getCardPwd(String orderId, String orderNo) {
        // The card-password request carries both the order id and the order number.
        ApiRequest request = new ApiRequest(
                InterfaceRegistry.getService("卡密"),
                GsonUtils.toJson2(new CardPwdReq(orderId,orderNo)));
        return requester.requestApi(request, CardPwdResponse.class);
    }

    @Override
    public LiveData<BaseResponse> cancle(String orderNo, String customerId) {
        // The body holds the order number, then the customer id, the same argument order that lock
        // uses.
        ApiRequest request = new ApiRequest(
                InterfaceRegistry.getService("取消订单"),
                GsonUtils.toJson2(new CancelOrderReq(orderNo,customerId)));

        return requester.requestApi(request, BaseResponse.class);
    }

    @Override
    public LiveData<BaseResponse> confirmReception(String customerId, String orderId) {
        // confirmReception and remove pass the customer id first and the order id second, the
        // reverse of cancle and lock.
        ApiRequest request = new ApiRequest(
                InterfaceRegistry.getService("确认收货"),
                GsonUtils.toJson2(new OrderConfirmReceptionReq(customerId,orderId)));
        return requester.requestApi(request, BaseResponse.class);
    }

    @Override
    public LiveData<BaseResponse> remove(String customerId, String orderId) {
        ApiRequest request = new ApiRequest(
                InterfaceRegistry.getService("删除订单"),
                GsonUtils.toJson2(new RemoveOrderReq(customerId,orderId)));
        return requester.requestApi(request, BaseResponse.class);
    }

    @Override
    public LiveData<VendorFreightResponse> getPostage(String shopId, List<FreightVendorGoodsEntity> vendors, FreightVendorAreaEntity freightVendorArea) {
        // The postage request carries the shop, the per-vendor goods and the delivery area, and
        // the bean serializes itself.
        ApiRequest request = new ApiRequest(
                InterfaceRegistry.getService("获取邮费"),
                new GetFreightVendorGoodsReq(shopId,vendors,freightVendorArea).getJson());
        return requester.requestApi(request, VendorFreightResponse.class);
    }

    @Override
    public LiveData<CouponResponse> getOrderMaxDiscountData(double serviceMembershipFee, List<Long> supplierIds, List<OrderConfirmV5ViewModel.OrderConfirmInfo.VendorAmount> vendorAmounts) {
        // Takes the same inputs as orderDiscount, including the seller id read at call time, but
        // calls a different endpoint and parses a CouponResponse.
        ApiRequest request = new ApiRequest(
                InterfaceRegistry.getService("订单最大优惠券"),
                new GetOrderMaxDiscountDataReq(MaisidiApplication.getGlobalData().getSellerId().getValue(), serviceMembershipFee, supplierIds, vendorAmounts).getJson());
        return requester.requestApi(request, CouponResponse.class);
    }

    @Override
    public LiveData<PhoneLocationRes> getPhoneLocation(String phoneNum, String request_from) {
        ApiRequest request = new ApiRequest(
                InterfaceRegistry.getService("手机归属地"),
                new GetPhoneLocationReq(phoneNum,request_from).getJson());
        return requester.requestApi(request,PhoneLocationRes.class);
    }

    @Override
    public LiveData<CardPswOrderConfigRes> getCardPswOrderConfig(String shopId, Long ourUserId, int goodsId) {
        ApiRequest request = new ApiRequest(
                InterfaceRegistry.getService("卡密订单配置"),
                new GetCardPswConfigReq(shopId,ourUserId,goodsId).getJson());
        return requester.requestApi(request,CardPswOrderConfigRes.class);
    }

    @Override
    public LiveData<PayChannelResponse> getPayChannels(String init_id, int orderType, String order_id, double price, boolean hasDeductedPrice, String chargeNumber) {
        // The six interface arguments pass straight into the bean in the same order.
        ApiRequest request = new ApiRequest(
                InterfaceRegistry.getService("收钱台渠道"),
                GsonUtils.toJson2(new GetPayChannelsReq(init_id,orderType,order_id,price,hasDeductedPrice,chargeNumber)));
        return requester.requestApi(request,PayChannelResponse.class);
    }

    @Override
    public LiveData<OrderPaymentResponse> getOrderPayment(String init_id, int orderType, String orderNo) {
        ApiRequest request = new ApiRequest(
                InterfaceRegistry.getService("支付信息"),
                GsonUtils.toJson2(new GetOrderPaymentReq(init_id,orderType,orderNo)));
        return requester.requestApi(request,OrderPaymentResponse.class);
    }

    @Override
    public LiveData<BaseResponse> lock(String orderNo, String customerId) {
        ApiRequest request = new ApiRequest(
                InterfaceRegistry.getService("锁定订单"),
                GsonUtils.toJson2(new LockOrderReq(orderNo,customerId)));
        return requester.requestApi(request,BaseResponse.class);
    }

    @Override
    public LiveData<MyOrderCouponResponse> getOrderCoupons(GetOrderCouponsReq req) {
        // The caller's request bean is serialized as is, with no fields added here.
        ApiRequest request = new ApiRequest(
                InterfaceRegistry.getService("订单优惠券"),
                GsonUtils.toJson2(req));
        return requester.requestApi(request,MyOrderCouponResponse.class);
    }

}
