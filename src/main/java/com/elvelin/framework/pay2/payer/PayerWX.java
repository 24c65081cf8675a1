/*
 * Pays an order through WeChat. After checking that the WeChat app is installed, it fetches prepay
 * data from the server and sends a pay request built from that data through the WeChat open SDK.
 * This class only sends the request and reports no outcome itself.
 */
package com.elvelin.framework.pay2.payer;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.pay.entity.PrepayData;
import com.elvelin.framework.pay2.Pay2NetWork;
import com.elvelin.framework.pay2.PayInitData;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.lang.ref.WeakReference;

/**
 * Description: 微信支付
 */
public class PayerWX extends Payer {
    @NonNull
    PayInitData payInitData;

    public PayerWX(@NonNull PayInitData payInitData) {
        this.payInitData = payInitData;
    }

    @Override
    public void pay(Activity context) {
        // Only a weak reference to the application context is kept, so the callback holds neither
        // the activity nor a strong context.
        WeakReference<Context> contextRef = new WeakReference<>(context.getApplicationContext());
        // The check goes through the app-wide API instance. If WeChat is missing, the user sees a
        // toast and no request is made.
        if (!MaisidiApplication.getInstance().api.isWXAppInstalled()) {
            ToastUtil.showToastRes(R.string.pay_v2_wechat_tip);
            return;
        }
        Pay2NetWork.fetchPayInfo(9, payInitData.ordertype, payInitData.orderNo, payInitData.payOrderId, new Pay2NetWork.PayInfoListener() {
            @Override
            public void onGotPayInfo(StringResponse result) {
                Context context = contextRef.get();
                PrepayData data = GsonUtils.fromJson3(result.Data, PrepayData.class);
                // If the response does not parse or the context has been collected, the callback
                // ends with no request and no message.
                if (data != null && context != null) {
                    sendPayReq(data, context);
                }
            }
        });
    }

    private void sendPayReq(PrepayData data, Context context) {
        // A new API object is created for each request with a fixed app id string. The request's
        // own appId comes from the server data.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER");
        PayReq req = new PayReq();
        // Each request field is copied from the matching prepay field, and packageValue takes
        // mpackage.
        req.appId = data.appid;
        req.partnerId = data.partnerid;
        req.prepayId = data.prepayid;
        req.nonceStr = data.noncestr;
        req.timeStamp = data.timestamp;
        req.packageValue = data.mpackage;
        req.sign = data.sign;
        iwxapi.sendReq(req);
    }
}
