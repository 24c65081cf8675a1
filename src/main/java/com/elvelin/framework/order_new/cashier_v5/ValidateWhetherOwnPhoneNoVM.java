/*
 * Holds the state of a phone-ownership check that comes before a payment retry. The caller stores
 * a PaymentData with setPaymentData, which also publishes its message. sendVerifyCode asks the
 * server to send a code for that order and records the send time. Once the code set through
 * setInputCode has at least CODE_LENGTH characters, submitPayment reruns the payment through
 * PayPswInputVM.requestPay with that code. Results reach the view through sendEvent: failures
 * carry error text or a string resource, and ViewState 4 follows a successful payment. The loading
 * flag blocks a second submit while one is in flight.
 */
package com.elvelin.framework.order_new.cashier_v5;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.index.global.ApiRequest;
import com.elvelin.framework.index.global.InterfaceRegistry;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.pay.offline.PayPswInputVM;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import java.io.Serializable;

/**
 * 验证是否本人手机号后付款。事件：2 提示，4 支付成功
 */
public class ValidateWhetherOwnPhoneNoVM extends BaseViewModel {
    /**
     * Minimum code length; submitPayment ignores shorter input, so a 3-character code never starts
     * a request.
     */
    public static final int CODE_LENGTH = 4;

    MutableLiveData<PaymentData> paymentData = new MutableLiveData<>();
    MutableLiveData<String> message = new MutableLiveData<>();
    MutableLiveData<String> inputCode = new MutableLiveData<>();
    /**
     * Set to the current wall-clock millis just before each send request, even if that request
     * then fails, so observers can time a resend countdown from it.
     */
    MutableLiveData<Long> lastSendTime = new MutableLiveData<>();
    MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public ValidateWhetherOwnPhoneNoVM(@NonNull Application application) {
        super(application);
        // Starts false so the in-flight check in submitPayment reads a real value instead of null.
        loading.setValue(false);
    }

    public PaymentData getPaymentData() {
        return paymentData.getValue();
    }

    public void setPaymentData(PaymentData data) {
        paymentData.setValue(data);
        // Keeps the message in step with the data; passing null clears both.
        message.setValue(data == null ? null : data.message);
    }

    public MutableLiveData<String> getMessage() {
        return message;
    }

    public MutableLiveData<String> getInputCode() {
        return inputCode;
    }

    public void setInputCode(String code) {
        inputCode.setValue(code);
    }

    public MutableLiveData<Long> getLastSendTime() {
        return lastSendTime;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    /**
     * 发送验证码到账户绑定的手机
     */
    public void sendVerifyCode() {
        PaymentData data = getPaymentData();
        // Without a parameter set there is no order number to send, so the send time is left
        // unchanged.
        if (data == null || data.paymentParam == null) {
            return;
        }
        lastSendTime.setValue(System.currentTimeMillis());
        ApiRequest request = new ApiRequest(InterfaceRegistry.getService("黑卡校验是否手机号拥有者"),
                GsonUtils.toJson2(new SendCodeReq(UserSessionHelper.getUser().getSeller_id(), data.paymentParam.orderNO)));
        final LiveData<BaseResponse> result = LiveRequester.getInstance().requestApi(request, BaseResponse.class);
        result.observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse response) {
                // The LiveData is observed forever, so the observer removes itself on the first
                // delivery and cannot react twice.
                result.removeObserver(this);
                // A null response reports the generic request-error string; a successful send
                // produces no event at all.
                if (response == null) {
                    sendEvent(ViewState.success(R.string.requesterror));
                } else if (!response.isSuccess()) {
                    sendEvent(ViewState.success(response.Message));
                }
            }
        });
    }

    /**
     * 带验证码再次付款
     */
    public void submitPayment() {
        PaymentData data = getPaymentData();
        String code = inputCode.getValue();
        Boolean isLoading = loading.getValue();
        // Proceeds only with data, a parameter set, a code of at least CODE_LENGTH characters and
        // no payment in flight; a null loading value counts as idle.
        if (data == null || data.paymentParam == null || code == null || code.length() < CODE_LENGTH
                || (isLoading != null && isLoading)) {
            return;
        }
        // Sets the flag on the PaymentParam instance itself, so it stays set on that object for
        // later requests.
        data.paymentParam.phoneValidated = true;
        loading.setValue(true);
        PayPswInputVM.requestPay(data.paymentParam, code).observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse response) {
                // Cleared before dispatch in every branch, so the view can re-enable input
                // whatever the outcome.
                loading.setValue(false);
                if (response == null) {
                    sendEvent(ViewState.success(R.string.requesterror));
                } else if (response.isSuccess()) {
                    sendEvent(new ViewState(4));
                } else {
                    sendEvent(ViewState.success(response.Message));
                }
            }
        });
    }

    /**
     * Request body for sending the code, turned into JSON by GsonUtils with the field names as
     * keys.
     */
    public static class SendCodeReq implements Serializable {
        public String orderAction = "send_phone_owner_code";
        public String seller_id;
        public String order_no;

        public SendCodeReq(String seller_id, String order_no) {
            this.seller_id = seller_id;
            this.order_no = order_no;
        }
    }

    /**
     * Input handed in by the caller: the payment parameters to retry and the text shown to the
     * user.
     */
    public static class PaymentData implements Serializable {
        public PayPswInputVM.PaymentParam paymentParam;
        public String message;

        public PaymentData(PayPswInputVM.PaymentParam paymentParam, String message) {
            this.paymentParam = paymentParam;
            this.message = message;
        }
    }
}
