/*
 * Builds pay-related server requests and returns the requester's LiveData for each. Every public
 * method wraps its arguments in one of the nested request classes and turns that into JSON with
 * GsonUtils.toJson2. It pairs the JSON with the service registered under a fixed Chinese name and
 * passes the ApiRequest to the shared LiveRequester. The single instance sits in a static field,
 * so all callers share the requester given on the first getInstance call. The nested request
 * classes are public-field holders whose field names become the JSON keys, and several fix their
 * action string in a field initialiser.
 */
package com.elvelin.framework.pay.offline;

import android.arch.lifecycle.LiveData;

import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.index.global.ApiRequest;
import com.elvelin.framework.index.global.InterfaceRegistry;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.repository.bean.response.GetMiniProgramInfoRes;
import com.elvelin.framework.repository.bean.response.OrangePayStateRes;
import com.elvelin.framework.util.GsonUtils;
import com.selberix.b2bapp.MaisidiApplication;

import java.io.Serializable;

/**
 * Pay-related server calls: the parameters a channel needs to start paying, the offline (scan to
 * pay) order, and 桔子分期 trial and state. Like OrderRepoImpl, each call looks up its service
 * by name and parses the reply into the stated type.
 */
public class PayRepository {
    /**
     * Set by the first getInstance call and never cleared afterwards.
     */
    private static PayRepository instance;
    private LiveRequester requester;

    /**
     * Only the requester from the first call is kept.
     */
    public static PayRepository getInstance(LiveRequester requester) {
        if (instance == null) {
            instance = new PayRepository(requester);
        }
        return instance;
    }

    private PayRepository(LiveRequester requester) {
        this.requester = requester;
    }

    /**
     * Data holds the channel's pay parameters as JSON text (PrepayData for WeChat, the order
     * string for Alipay).
     */
    public LiveData<StringResponse> getRemotePayInfo(String sellerId, int paymentId, String payOrderId) {
        // The service name must match its registry entry exactly; the body is the JSON of
        // RemotePayInfoReq, which always adds app_type "1".
        ApiRequest request = new ApiRequest(InterfaceRegistry.getService("获取支付相关信息"),
                GsonUtils.toJson2(new RemotePayInfoReq(sellerId, paymentId, payOrderId)));
        return requester.requestApi(request, StringResponse.class);
    }

    /**
     * The gold ticket (order type 8) variant, asked by order number.
     */
    public LiveData<StringResponse> getGoldTicketPayInfo(String sellerId, int paymentId, String orderNo) {
        // Same flow as getRemotePayInfo, but the order number is sent as goldstampOrderId and the
        // action travels under the key GoldStampAction.
        ApiRequest request = new ApiRequest(InterfaceRegistry.getService("获取金票支付相关信息"),
                GsonUtils.toJson2(new GoldTicketPayInfoReq(sellerId, paymentId, orderNo)));
        return requester.requestApi(request, StringResponse.class);
    }

    /**
     * Reuses OrderReq with the action get_miniprogram_payinfo and parses the reply into
     * GetMiniProgramInfoRes rather than plain text.
     */
    public LiveData<GetMiniProgramInfoRes> getMiniProgramPayInfo(String sellerId, String orderNo) {
        ApiRequest request = new ApiRequest(InterfaceRegistry.getService("获取小程序支付相关信息"),
                GsonUtils.toJson2(new OrderReq("get_miniprogram_payinfo", sellerId, orderNo)));
        return requester.requestApi(request, GetMiniProgramInfoRes.class);
    }

    /**
     * The order behind a scanned payment code, for the signed-in user.
     */
    public LiveData<PaymentInfoRes> getOfflinePaymentInfo(PayParam payParam) {
        // The value sent as seller_id is the signed-in user id read from the app's global data
        // when the call is made; only pay_type and order_no come from payParam.
        ApiRequest request = new ApiRequest(InterfaceRegistry.getService("获取线下付款相关信息"),
                GsonUtils.toJson2(new OfflinePaymentInfoReq(MaisidiApplication.getGlobalData().getUserId().getValue(), payParam)));
        return requester.requestApi(request, PaymentInfoRes.class);
    }

    /**
     * 桔子分期 trial: the stages the amount can be split into.
     */
    public LiveData<OrangePreCalResponse> preCalculate(String sellerId, String amount) {
        // The amount is passed through as text, with no parsing or rounding here.
        ApiRequest request = new ApiRequest(InterfaceRegistry.getService("桔子分期试算"),
                GsonUtils.toJson2(new PreCalculateReq(sellerId, amount)));
        return requester.requestApi(request, OrangePreCalResponse.class);
    }

    public LiveData<OrangePayStateRes> getOrangePayState(String sellerId, String orderNo) {
        // Checks the state of a 桔子分期 order through the shared OrderReq body, with
        // get_orange_pay_state as its action.
        ApiRequest request = new ApiRequest(InterfaceRegistry.getService("获取桔子支付状态"),
                GsonUtils.toJson2(new OrderReq("get_orange_pay_state", sellerId, orderNo)));
        return requester.requestApi(request, OrangePayStateRes.class);
    }

    /**
     * Request body for the pay-info service; app_type is the same fixed "1" for every request.
     */
    public static class RemotePayInfoReq implements Serializable {
        public String seller_id;
        public int payment_id;
        public String pay_orderid;
        public String app_type = "1";

        public RemotePayInfoReq(String seller_id, int payment_id, String pay_orderid) {
            this.seller_id = seller_id;
            this.payment_id = payment_id;
            this.pay_orderid = pay_orderid;
        }
    }

    /**
     * The action is fixed in the field initialiser, so the constructor takes only the seller,
     * payment id and order number.
     */
    public static class GoldTicketPayInfoReq implements Serializable {
        public String GoldStampAction = "get_goldsporder_payinfo";
        public String seller_id;
        public int payment_id;
        public String goldstampOrderId;

        public GoldTicketPayInfoReq(String seller_id, int payment_id, String goldstampOrderId) {
            this.seller_id = seller_id;
            this.payment_id = payment_id;
            this.goldstampOrderId = goldstampOrderId;
        }
    }

    /**
     * Shared body for the calls keyed by seller and order number; the caller supplies the action
     * string.
     */
    public static class OrderReq implements Serializable {
        public String orderAction;
        public String seller_id;
        public String order_no;

        public OrderReq(String orderAction, String seller_id, String order_no) {
            this.orderAction = orderAction;
            this.seller_id = seller_id;
            this.order_no = order_no;
        }
    }

    /**
     * Copies pay_type and order_no out of payParam, so payParam must not be null.
     */
    public static class OfflinePaymentInfoReq implements Serializable {
        public String orderAction = "get_offline_payinfo";
        public String seller_id;
        public int pay_type;
        public String order_no;

        public OfflinePaymentInfoReq(String seller_id, PayParam payParam) {
            this.seller_id = seller_id;
            this.pay_type = payParam.pay_type;
            this.order_no = payParam.order_no;
        }
    }

    public static class PreCalculateReq implements Serializable {
        public String orderAction = "orange_stage_precalculate";
        public String seller_id;
        public String amount;

        public PreCalculateReq(String seller_id, String amount) {
            this.seller_id = seller_id;
            this.amount = amount;
        }
    }
}
