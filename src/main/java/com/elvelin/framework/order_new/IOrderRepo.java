/*
 * Declares the order-related server calls the app makes: pricing and coupon lookups, order
 * submission, list and detail queries, order state changes, postage, phone location, card-password
 * configuration and payment data. Each method returns a LiveData that delivers the parsed
 * response, so callers observe the result instead of waiting for it.
 */
package com.elvelin.framework.order_new;

import android.arch.lifecycle.LiveData;

import com.elvelin.framework.cardpwd.response.CardPwdResponse;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.mycoupon.req.GetOrderCouponsReq;
import com.elvelin.framework.myself.response.MyOrderCouponResponse;
import com.elvelin.framework.myshop.response.OrderManagerDetailResponse;
import com.elvelin.framework.order_new.cashier_v5.OrderPaymentResponse;
import com.elvelin.framework.order_new.order_confirm_v5.OrderConfirmV5ViewModel;
import com.elvelin.framework.pay.response.PayChannelResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.CouponResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.OrderAccountResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.SubmitV2Response;
import com.elvelin.framework.pickshopping.ui.v2.response.VendorFreightResponse;
import com.elvelin.framework.repository.bean.request.MakeOrderV5Req;
import com.elvelin.framework.repository.bean.response.CardPswOrderConfigRes;
import com.elvelin.framework.repository.bean.response.PhoneLocationRes;
import com.elvelin.framework.shopping_new.order_comfirm.entity.FreightVendorAreaEntity;
import com.elvelin.framework.shopping_new.order_comfirm.entity.FreightVendorGoodsEntity;

import java.util.List;

public interface IOrderRepo {
    /**
     * Both discount lookups take the same three inputs. The implementation adds the current seller
     * id itself, so callers do not pass it.
     */
    LiveData<OrderAccountResponse> orderDiscount(double serviceMembershipFee, List<Long> supplierIds, List<OrderConfirmV5ViewModel.OrderConfirmInfo.VendorAmount> vendorAmounts);

    LiveData<SubmitV2Response> submitOrder(MakeOrderV5Req req);

    /**
     * OrderRepoImpl binds these positions as orderType, userId, key, pageIndex and pageSize.
     * Arguments match by position, so this interface's key carries the user id and keyword carries
     * the search key.
     */
    LiveData<OrderManagerDetailResponse> getOrdersList(String orderType, String key, String keyword, int page, int pageSize);

    /**
     * OrderRepoImpl binds these seven positions as orderType, vendorId, customer_id, orderId,
     * sign, pageIndex and pageSize. Callers must therefore pass values in that sense, whatever the
     * names here say.
     */
    LiveData<OrderManagerDetailResponse> getOrderDetail(String vendorId, String buyerId, String order_id, String itemCode, boolean showOrderDetail, int orderType, int id);

    LiveData<CardPwdResponse> getCardPwd(String orderId, String orderNo);

    LiveData<BaseResponse> cancle(String orderNo, String customerId);

    LiveData<BaseResponse> lock(String orderNo, String customerId);

    LiveData<BaseResponse> confirmReception(String customerId, String orderId);

    LiveData<BaseResponse> remove(String customerId, String orderId);

    LiveData<VendorFreightResponse> getPostage(String shopId, List<FreightVendorGoodsEntity> vendors, FreightVendorAreaEntity freightVendorArea);

    LiveData<CouponResponse> getOrderMaxDiscountData(double serviceMembershipFee, List<Long> supplierIds, List<OrderConfirmV5ViewModel.OrderConfirmInfo.VendorAmount> vendorAmounts);

    LiveData<PhoneLocationRes> getPhoneLocation(String phoneNum, String request_from);

    LiveData<CardPswOrderConfigRes> getCardPswOrderConfig(String shopId, Long ourUserId, int goodsId);

    LiveData<PayChannelResponse> getPayChannels(String init_id, int orderType, String order_id, double price, boolean hasDeductedPrice, String chargeNumber);

    /**
     * OrderRepoImpl reads the second and third parameters as orderType and orderNo.
     */
    LiveData<OrderPaymentResponse> getOrderPayment(String init_id, int count, String customer_id);

    LiveData<MyOrderCouponResponse> getOrderCoupons(GetOrderCouponsReq req);
}
