/*
 * Drives the payment-password step. The view sets the password; submitPsw encrypts it with RSA
 * into the shared PaymentParam and sends the payment through requestPay, and handlePayResponse
 * turns the reply into an event. The static requestPay picks a service by stageType.
 * ValidateWhetherOwnPhoneNoVM also calls it to retry with a phone code, which works because the
 * encrypted password stays on the PaymentParam. The loading flag blocks repeat submits while a
 * request is in flight, and togglePswVisible flips a separate boolean exposed to the view.
 */
package com.elvelin.framework.pay.offline;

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
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.RsaEncryptor;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 由你花支付密码输入。事件：2 提示(字符串资源id或文字)，4 支付成功，10 需验证是否本人手机号(data 为提示文字)
 */
public class PayPswInputVM extends BaseViewModel {
    /**
     * 服务端返回此码表示需要验证是否本人手机号
     */
    public static final String CODE_VALIDATE_PHONE = "1001";

    MutableLiveData<PaymentParam> paymentParam = new MutableLiveData<>();
    MutableLiveData<String> psw = new MutableLiveData<>();
    MutableLiveData<Boolean> loading = new MutableLiveData<>();
    /**
     * 黑钻(stageType 3)的"已阅读并同意《购买协议》"勾选状态
     */
    MutableLiveData<Boolean> pswVisible = new MutableLiveData<>();

    public PayPswInputVM(@NonNull Application application) {
        super(application);
        loading.setValue(false);
        // Both flags start false, so the null checks in submitPsw and togglePswVisible see real
        // values.
        pswVisible.setValue(false);
    }

    public PaymentParam getPaymentParam() {
        return paymentParam.getValue();
    }

    public void setPaymentParam(PaymentParam param) {
        paymentParam.setValue(param);
    }

    public MutableLiveData<String> getPsw() {
        return psw;
    }

    public void setPsw(String value) {
        psw.setValue(value);
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<Boolean> getPswVisible() {
        return pswVisible;
    }

    public void togglePswVisible() {
        Boolean checked = pswVisible.getValue();
        // A null value counts as false, so the first toggle sets true.
        pswVisible.setValue(checked == null || !checked);
    }

    /**
     * 提交支付密码(6位)付款，verifyCode 为手机验证码，可为空
     */
    public void submitPsw(String verifyCode) {
        final PaymentParam param = getPaymentParam();
        String password = psw.getValue();
        Boolean isLoading = loading.getValue();
        // Needs at least 6 characters; a longer password passes and is encrypted whole.
        if (param == null || password == null || password.length() < 6 || (isLoading != null && isLoading)) {
            return;
        }
        // Stored on the shared param, so a retry after phone validation reuses the encrypted value
        // without asking again.
        param.psw = RsaEncryptor.encryptRsa(password, PUBLIC_KEY);
        loading.setValue(true);
        requestPay(param, verifyCode).observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse response) {
                // Cleared before the reply is handled, whatever the outcome.
                loading.setValue(false);
                handlePayResponse(response);
            }
        });
    }

    private void handlePayResponse(@Nullable BaseResponse response) {
        if (response == null) {
            sendEvent(ViewState.success(R.string.requesterror));
        } else if (response.isSuccess()) {
            sendEvent(new ViewState(4));
        } else if (CODE_VALIDATE_PHONE.equals(response.Code)) {
            sendEvent(new ViewState(10, response.Message));
        } else {
            sendEvent(ViewState.success(response.Message));
        }
    }

    static final String PUBLIC_KEY = "MIGfMA0GCSlKDFa2FAHGGHDGY6QMXWZFfJLYaPL2bsxvnGs4xtmCHWOSNJQnPAO67gxrc8W/HHB+SBrZ6/fq9lSVcj9PJ0VgNdtnJAeTTKs7pI8TFe3dO4WvddboIrEaBOeDi8E9VYvq+fnuNEb4J44Uc1oQ5HsmzDvdL4yN4akajc+3CCx87ZK4tidRd1p4+bL+HvLMI2QUs5/uRGEVFCMU";

    /**
     * 按分期类型选服务：1 安逸花(马上金融)，3 黑钻(黑卡)，其余为桔子分期线下付款
     */
    public static LiveData<BaseResponse> requestPay(PaymentParam param, String verifyCode) {
        // stageType 1 and 3 have their own services; every other value, including 2 and 0, uses
        // the offline service.
        String service = param.stageType == 1 ? "马上金融支付" : param.stageType == 3 ? "黑卡支付" : "桔子分期支付（线下）";
        ApiRequest request = new ApiRequest(InterfaceRegistry.getService(service),
                GsonUtils.toJson2(new PayReq(UserSessionHelper.getUser().getSeller_id(), param, verifyCode)));
        return LiveRequester.getInstance().requestApi(request, BaseResponse.class);
    }

    public static class PayReq implements Serializable {
        public String orderAction = "ynh_offline_pay";
        public String seller_id;
        public int stage_type;
        public String order_no;
        public String amount;
        public String term;
        public String pay_psw;
        public String verify_code;
        public boolean is_offline;

        public PayReq(String seller_id, PaymentParam param, String verifyCode) {
            this.seller_id = seller_id;
            this.stage_type = param.stageType;
            this.order_no = param.orderNO;
            // toPlainString avoids exponent notation, e.g. 1E+3 is sent as 1000.
            this.amount = param.amount == null ? null : param.amount.toPlainString();
            // With no stage item, the term is sent as null.
            this.term = param.stageItem == null ? null : param.stageItem.term;
            this.pay_psw = param.psw;
            this.verify_code = verifyCode;
            this.is_offline = param.offline;
        }
    }

    /**
     * 一次由你花付款的参数。stageType: 1 安逸花，2 桔子分期，3 黑钻
     */
    public static class PaymentParam implements Serializable {
        public int stageType;
        public String orderNO;
        public BigDecimal amount;
        public StageItem stageItem;
        public boolean offline;
        /**
         * Set true by ValidateWhetherOwnPhoneNoVM before its retry; PayReq does not send it.
         */
        public boolean phoneValidated;
        /**
         * 已加密的支付密码，验证手机号后再次付款时使用
         */
        public String psw;

        public PaymentParam(int stageType, String orderNO, String amount, StageItem stageItem, boolean offline, boolean phoneValidated) {
            this.stageType = stageType;
            this.orderNO = orderNO;
            this.amount = NumberFormatUtils.parseBigDecimal(amount);
            this.stageItem = stageItem;
            this.offline = offline;
            this.phoneValidated = phoneValidated;
        }
    }
}
