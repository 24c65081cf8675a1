/*
 * Pays one item through the WeChat SDK. pay2 uses the application's api to check that WeChat is
 * installed and otherwise only shows a hint. When it is installed, pay2 fetches prepay data from
 * the server and sends it as a PayReq. Nothing here calls a Payer2 hook, so this class never
 * advances the chain itself.
 */
package com.elvelin.framework.pay.payer;

import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.pay.entity.CombinePaymentInfo;
import com.elvelin.framework.pay.entity.PrepayData;
import com.elvelin.framework.util.GsonUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

public class WeChatPayer extends Payer2 {

    public WeChatPayer(PayerChain chain, CombinePaymentInfo.PaymentItem paymentItem, PayActivity payActivity) {
        super(chain, paymentItem, payActivity);
    }

    @Override
    public void pay2() {
        PayActivity activity = getActivity();
        if(activity == null) {
            return;
        }

        if (!MaisidiApplication.getInstance().api.isWXAppInstalled()) {
            activity.showToast(R.string.pay_v2_wechat_tip);
        }
            else {
            requestPayInfo(new CommonTask.PayInfoCallback() {
                @Override
                public void onGotPayInfo(StringResponse result) {
                    // A null parse result or a screen closed during the request drops the payment
                    // silently.
                    PrepayData data = GsonUtils.fromJson3(result.Data, PrepayData.class);

                    PayActivity activity = getActivity();
                    if (data != null && activity != null) {
                        sendWeChatRequest(data, activity);
                    }
                }
            });
        }
    }

    private void sendWeChatRequest(PrepayData prepayData, PayActivity activity) {
        // A new IWXAPI is created for each request instead of reusing the application's instance
        // checked above.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");

        // Every field, sign included, is copied unchanged from the server's prepay data.
        PayReq req = new PayReq();
        req.appId = prepayData.appid;
        req.partnerId = prepayData.partnerid;
        req.prepayId = prepayData.prepayid;
        req.nonceStr = prepayData.noncestr;
        req.timeStamp = prepayData.timestamp;
        req.packageValue = prepayData.mpackage;
        req.sign = prepayData.sign;
        api.sendReq(req);
    }
}
