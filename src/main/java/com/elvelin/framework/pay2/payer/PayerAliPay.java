/*
 * Pays an order through the Alipay app. pay checks that the app is installed, fetches the signed
 * order parameters from the server, joins them into an order string and runs the SDK call in a
 * background AsyncTask. The status code that comes back is then turned into a success, fail or
 * cancel broadcast, or into a toast. The activity is held only through weak references, so a
 * result that arrives after the activity is gone is dropped.
 */
package com.elvelin.framework.pay2.payer;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.pay.entity.AlipayPayData;
import com.elvelin.framework.pay.entity.PayResult;
import com.elvelin.framework.pay2.Pay2NetWork;
import com.elvelin.framework.pay2.PayInitData;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.PackageInfoUtil;
import com.elvelin.framework.util.ToastUtil;
import com.alipay.sdk.app.PayTask;
import com.selberix.b2bapp.R;

import java.lang.ref.WeakReference;

/**
 * Description: 支付宝付款
 */
public class PayerAliPay extends Payer {
    @NonNull
    PayInitData payInitData;

    public PayerAliPay(@NonNull PayInitData payInitData) {
        this.payInitData = payInitData;
    }

    @Override
    public void pay(Activity context) {
        // The weak reference is taken before the network call so the callback does not keep the
        // activity alive while the request runs.
        WeakReference<Activity> activityRef = new WeakReference<>(context);
        // If the Alipay app is missing, the user sees a toast and no request is made.
        if (!PackageInfoUtil.isPackageInstalled("com.eg.android.AlipayGphone")) {
            ToastUtil.showToastRes(R.string.pay_v2_alipay_tip);
            return;
        }
        // Requests pay info with the first argument 9, the same value PayerWX passes, along with
        // the order type, order number and pay order id from the init data.
        Pay2NetWork.fetchPayInfo(9, payInitData.ordertype, payInitData.orderNo, payInitData.payOrderId, new Pay2NetWork.PayInfoListener() {
            @Override
            public void onGotPayInfo(StringResponse result) {
                Activity activity = activityRef.get();
                AlipayPayData data = GsonUtils.fromJson3(result.Data, AlipayPayData.class);
                // If the response does not parse or the activity has been collected, the callback
                // ends quietly with no broadcast and no toast.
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
                    // Joins the fields as key=value pairs separated by &, in this fixed order with
                    // sign and sign_type last. Each value is inserted exactly as received.
                    String paySign = "_input_charset=" + _input_charset + "&body=" + body
                            + "&notify_url=" + notify_url + "&out_trade_no=" + out_trade_no + "&partner=" + partner
                            + "&payment_type=" + payment_type + "&seller_id=" + seller_id + "&service=" + service
                            + "&subject=" + subject + "&total_fee=" + total_fee + "&sign=" + sign
                            + "&sign_type=" + sign_type;
                    // The activity taken from the weak reference is used only to create the task,
                    // and the task keeps its own weak reference.
                    new AlipayPayTask(activity, PayerAliPay.this).execute(paySign);
                }
            }
        });
    }

    /**
     * Being static, the task holds no hidden reference to the enclosing payer. It keeps the payer
     * explicitly so it can report the result.
     */
    private static class AlipayPayTask extends AsyncTask<String, Void, String> {
        WeakReference<Activity> activityRef;
        PayerAliPay payer;

        public AlipayPayTask(Activity activity, PayerAliPay payer) {
            activityRef = new WeakReference<>(activity);
            this.payer = payer;
        }

        @Override
        protected String doInBackground(String... params) {
            // If the activity is gone before the work starts, this returns null, and
            // dispatchResult then stops too because the activity is still gone.
            Activity activity = activityRef.get();
            if (activity == null) {
                return null;
            }
            String result = null;
            try {
                PayTask aliPay = new PayTask(activity);
                // The blocking SDK call runs here, off the main thread. Any exception leaves
                // result null, which later shows the failure toast.
                result = aliPay.pay(params[0], true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        /**
         * Any exception thrown while dispatching is caught and printed, so it does not propagate
         * out of onPostExecute on the main thread.
         */
        protected void handleResult(String result) {
            try {
                dispatchResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void dispatchResult(String result) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // A null or empty result, such as when the SDK call threw, shows a failure toast and
            // sends no broadcast.
            if (TextUtils.isEmpty(result)) {
                ToastUtil.showToast("支付宝支付失败");
                return;
            }
            PayResult resultObj = new PayResult(result);
            String resultStatus = resultObj.getResultStatus();
            // 9000 broadcasts success, 4000 broadcasts failure and 6001 broadcasts cancel. 6002,
            // 8000 and any other code only show a toast. For example, a status of 8000 shows the
            // confirming toast and sends nothing.
            if (TextUtils.equals(resultStatus, "9000")) {
                // paySuccess only broadcasts. It does not call onPaySuccess, so this payer's
                // success flag and its chain stay unchanged.
                payer.paySuccess(activity);
            } else if (TextUtils.equals(resultStatus, "4000")) {
                payer.payFail(activity);
            } else if (TextUtils.equals(resultStatus, "6001")) {
                payer.payCancel(activity);
            } else if (TextUtils.equals(resultStatus, "6002")) {
                ToastUtil.showToast("连接支付宝出错");
            } else if (TextUtils.equals(resultStatus, "8000")) {
                ToastUtil.showToast("支付结果确认中");
            } else {
                ToastUtil.showToast("支付宝支付未知异常");
            }
        }
    }

}
