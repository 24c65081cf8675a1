/*
 * Payment step in a PayerChain that requests payment info. When the reply carries a pay page URL
 * plus success and callback URLs, it opens WebViewPayActivity with them and the two mucfc extras.
 * Otherwise it only shows the server message, if there is one.
 */
package com.elvelin.framework.pay;

import android.content.Intent;
import android.text.TextUtils;

import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.pay.entity.BankPayData;
import com.elvelin.framework.pay.entity.CombinePaymentInfo;
import com.elvelin.framework.pay.payer.Payer2;
import com.elvelin.framework.pay.payer.PayerChain;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.web.WebViewPayActivity;

/**
 * 易宝支付(16, 17): 取到支付页面地址后打开网页支付
 */
public class YeepayPayer extends Payer2 {

    public YeepayPayer(PayerChain chain, CombinePaymentInfo.PaymentItem paymentItem, PayActivity activity) {
        super(chain, paymentItem, activity);
    }

    @Override
    public void pay2() {
        requestPayInfo(new CommonTask.PayInfoCallback() {
            @Override
            public void onGotPayInfo(StringResponse result) {
                // The activity may be gone by the time the reply arrives; the result is then
                // dropped.
                PayActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                BankPayData data = GsonUtils.fromJson3(result.Data, BankPayData.class);
                // All three URLs must be non-empty; the mucfc extras are optional and passed as
                // they are, possibly null.
                if (data != null && !TextUtils.isEmpty(data.yeepayurl) && !TextUtils.isEmpty(data.yeesuccessurl) && !TextUtils.isEmpty(data.yeewebbackurl)) {
                    activity.startActivity(new Intent(activity, WebViewPayActivity.class)
                            .putExtra("url", data.yeepayurl).putExtra("successUrl", data.yeesuccessurl).putExtra("callbackUrl", data.yeewebbackurl)
                            .putExtra("mucfcName", data.mucfcName).putExtra("mucfcUrl", data.mucfcUrl));
                } else if (!TextUtils.isEmpty(result.Message)) {
                    activity.showToast(result.Message);
                }
            }
        });
    }
}
