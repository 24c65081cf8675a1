/*
 * Pays an item on a web page. After fetching pay info from the server, it opens
 * WebViewStagePayActivity with the order's id, number, type and amount plus the parsed URL data.
 * It then closes the pay screen.
 */
package com.elvelin.framework.pay.payer;

import android.content.Intent;

import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.pay.entity.CombinePaymentInfo;
import com.elvelin.framework.pickshopping.ui.v2.entity.SubmitEntity;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.web.WebViewStagePayActivity;

class WebPayer extends Payer2 {

    public WebPayer(PayerChain chain, CombinePaymentInfo.PaymentItem paymentItem, PayActivity payActivity) {
        super(chain, paymentItem, payActivity);
    }

    @Override
    public void pay2() {
        requestPayInfo(new CommonTask.PayInfoCallback() {
            @Override
            public void onGotPayInfo(StringResponse result) {
                // pay2 does no screen check of its own; requestPayInfo checks before sending, and
                // this check covers a screen closed while the request was pending.
                PayActivity activity = getActivity();
                if (activity == null) {
                    return;
                }

                if (paymentInfo != null && paymentInfo.orderInfo != null) {
                    SubmitEntity.WebpayUrlEntity payData = GsonUtils.fromJson3(result.Data, SubmitEntity.WebpayUrlEntity.class);
                    Intent intent = new Intent(activity, WebViewStagePayActivity.class);
                    intent.putExtra("pay_orderId", paymentInfo.orderInfo.orderId);
                    intent.putExtra("orderNo", paymentInfo.orderInfo.orderNo);
                    intent.putExtra("ordertype", paymentInfo.orderInfo.orderType);
                    intent.putExtra("pay_amount", paymentInfo.amount);
                    // urlEntity is added only when Data parsed; the order extras are sent either
                    // way.
                    if (payData != null) {
                        intent.putExtra("urlEntity", payData);
                    }
                    activity.startActivity(intent);
                    // Finishing hands the flow to the web screen; no Payer2 hook is called, so the
                    // chain does not advance here.
                    activity.finish();
                }
            }
        });
    }
}
