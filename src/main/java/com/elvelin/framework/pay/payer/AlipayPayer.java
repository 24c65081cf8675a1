/*
 * Pays one item of a combined payment through the Alipay SDK. pay2 checks that the Alipay app
 * package is installed and otherwise only shows a hint. When it is installed, pay2 fetches signed
 * order fields via requestPayInfo, joins them into one order string and hands that to AlipayTask.
 * The task runs the blocking SDK call off the main thread and, back on it, maps the returned
 * status to the Payer2 hooks that drive the shared PayerChain.
 */
package com.elvelin.framework.pay.payer;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.pay.entity.AlipayPayData;
import com.elvelin.framework.pay.entity.CombinePaymentInfo;
import com.elvelin.framework.pay.entity.PayResult;
import com.elvelin.framework.util.PackageInfoUtil;
import com.elvelin.framework.util.GsonUtils;
import com.alipay.sdk.app.PayTask;
import com.selberix.b2bapp.R;

import java.lang.ref.WeakReference;

public class AlipayPayer extends Payer2 {

    public AlipayPayer(PayerChain chain, CombinePaymentInfo.PaymentItem paymentItem, PayActivity payActivity) {
        super(chain, paymentItem, payActivity);
    }

    @Override
    public void pay2() {
        PayActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (!PackageInfoUtil.isPackageInstalled("com.eg.android.AlipayGphone")) {
            activity.showToast(R.string.pay_v2_alipay_tip);
        } else {
            requestPayInfo(new CommonTask.PayInfoCallback() {
                @Override
                public void onGotPayInfo(StringResponse result) {
                    AlipayPayData data = GsonUtils.fromJson3(result.Data, AlipayPayData.class);

                    // The screen is looked up again because it may have closed while the server
                    // request was pending; if it has, or parsing gave null, nothing happens and no
                    // hook is called.
                    PayActivity activity = getActivity();
                    if (data != null && activity != null) {
                        String _input_charset = data._input_charset;
                        String body = data.body;
                        String notify_url = data.notify_url;
                        String out_trade_no = data.out_trade_no;
                        String partner = data.partner;
                        String payment_type = data.payment_type;
                        String seller_id = data.seller_id;
                        String service = data.service;
                        String subject = data.subject;
                        String total_fee = data.total_fee;
                        String sign = data.sign;
                        String sign_type = data.sign_type;

                        // Fields are joined in this fixed order as key=value pairs separated by &,
                        // with sign and sign_type last. Values go in as received, and a null field
                        // becomes the text null. For example, out_trade_no A1 and total_fee 0.01
                        // give ...&out_trade_no=A1&...&total_fee=0.01&sign=...
                        new AlipayTask(activity, AlipayPayer.this).execute("_input_charset=" + _input_charset + "&body=" + body + "&notify_url=" + notify_url + "&out_trade_no=" + out_trade_no + "&partner=" + partner + "&payment_type=" + payment_type + "&seller_id=" + seller_id + "&service=" + service + "&subject=" + subject + "&total_fee=" + total_fee + "&sign=" + sign + "&sign_type=" + sign_type);
                    }
                }
            });
        }
    }

    private static class AlipayTask extends AsyncTask<String, Integer, String> {
        WeakReference<PayActivity> activityRef;
        AlipayPayer payer;

        public AlipayTask(PayActivity activity, AlipayPayer payer) {
            this.activityRef = new WeakReference<>(activity);
            this.payer = payer;
        }

        @Override
        protected String doInBackground(String... params) {
            return pay3(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        /**
         * Runs on the AsyncTask worker thread; PayTask.pay blocks until the Alipay flow returns
         * its result string, and true asks the SDK to show its loading UI. A closed screen or any
         * exception yields null, which dispatchResult turns into a failure toast.
         */
        protected String pay3(String... params) {
            PayActivity activity = activityRef.get();
            if (activity == null) {
                return null;
            }

            try {
                String orderInfo = params[0];
                PayTask payTask = new PayTask(activity);

                String r = payTask.pay(orderInfo, true);
                return r;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the main thread; errors while parsing or dispatching are logged and swallowed,
         * so no hook is called.
         */
        protected void handleResult(String result) {
            try {
                dispatchResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void dispatchResult(String result) {
            PayActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            if (TextUtils.isEmpty(result)) {
                activity.showToast("支付宝支付失败");
            } else {
                PayResult payResult = new PayResult(result);

                String resultStatus = payResult.getResultStatus();

                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Only 9000, 4000 and 6001 reach Payer2 hooks. For 6002, 8000 or any other
                    // status, including a null one, only a toast is shown, so no broadcast is sent
                    // and the chain stays on this item.
                    payer.onPaySuccess();
                } else if (TextUtils.equals(resultStatus, "4000")) {
                    payer.onPayFailed();
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    payer.onPayCancelled();
                } else if (TextUtils.equals(resultStatus, "6002")) {
                    activity.showToast("连接支付宝出错");
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    activity.showToast("支付结果确认中");
                } else {
                    activity.showToast("支付宝支付未知异常");
                }
            }
        }
    }

}
