/*
 * Shows the details of one gold stamp order. The order id comes from the launching intent's
 * "orderId" extra. A progress dialog covers the fetch, which OrderDetailTask makes in the
 * background from the SOAP coupons service, using the session user's seller id. On the UI thread
 * the response fills the layout's TextViews. Date fields arrive as strings with a millisecond
 * count between parentheses; that count is cut out, parsed and formatted. A rejected response only
 * shows the server's message as a toast.
 */
package com.elvelin.framework.goldticket.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.goldticket.activity.response.OrderDetailResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends SuperActivity implements View.OnClickListener {

    private UserEntity userEntity;
    private String orderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goldticket_orderdetail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams param = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View customActionBarView = getLayoutInflater()
                .inflate(R.layout.actionbar_view, null);

        getSupportActionBar().setCustomView(customActionBarView, param);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        TextView tv = (TextView) findViewById(R.id.actionbar_title);
        tv.setText(R.string.goldticket_orderdetail);
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        ((TextView) findViewById(R.id.activity_goldticket_amount))
                .setText(R.string.goldticket_totalamount);
        // The total amount field stays hidden on this screen; the amount row shows the label and,
        // after loading, label plus amount.
        findViewById(R.id.activity_goldticket_totalamount).setVisibility(View.INVISIBLE);

        // Read on the UI thread before the task starts; requestOrderDetail uses it on the worker
        // thread for seller_id.
        userEntity = UserSessionHelper.getUser();

        orderId = getIntent().getStringExtra("orderId");

        // showOrderDetail hides the dialog as its first step, so it closes for rejected responses
        // too.
        showProgressDialog(R.string.loading);
        new OrderDetailTask().execute(orderId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;

            default:
                break;
        }
    }

    private class OrderDetailTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            return requestOrderDetail(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        /**
         * params[0] is the orderId passed to execute.
         */
        protected String requestOrderDetail(String... params) {
            String result = null;
            try {
                JSONObject content = new JSONObject();
                content.put("GoldStampAction", "get_goldsporder_info");
                content.put("seller_id", userEntity.getSeller_id());

                content.put("goldstampOrderId", params[0]);

                result = SoapClient.requestSoap(content.toString(), "GoldStempMain",
                        ApiConstants.couponsServiceUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Stays null if building the JSON fails; showOrderDetail still receives it.
            return result;

        }

        /**
         * Any exception from showOrderDetail is printed and ignored. Views filled before the
         * failing step keep their new text, and the rest keep their layout defaults.
         */
        protected void handleResult(String result) {
            super.onPostExecute(result);
            try {
                showOrderDetail(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void showOrderDetail(String result) {
            hideProgressDialog();
            OrderDetailResponse response = GsonUtils.fromJson3(result, OrderDetailResponse.class);
            // Success requires Code to equal "0000" after trimming. On any other result the screen
            // is left unfilled, with a toast only when Message is non-empty.
            if (response == null || TextUtils.isEmpty(response.Code)
                    || !response.Code.trim().equals("0000")) {
                if (response != null && !TextUtils.isEmpty(response.Message)) {
                    showToast(response.Message);
                }
                return;
            }
            ((TextView) findViewById(R.id.activity_goldticket_no)).setText(getString(R.string.goldticket_no)
                    + response.Data.goldstamp.goldSpId);
            ((TextView) findViewById(R.id.activity_goldticket_amount)).setText(getString(R.string.goldticket_totalamount)
                    + response.Data.goldstamp.amount);

            // dates arrive wrapped in parentheses; take the millisecond value between them
            String beginDtString = response.Data.goldstamp.beginDt.substring(
                    response.Data.goldstamp.beginDt.indexOf("(") + 1,
                    response.Data.goldstamp.beginDt.lastIndexOf(")"));
            // Example: "x(86400000)y" gives "86400000". lastIndexOf means the value runs from the
            // first "(" to the last ")".
            String endDtString = response.Data.goldstamp.endDt.substring(
                    response.Data.goldstamp.endDt.indexOf("(") + 1,
                    response.Data.goldstamp.endDt.lastIndexOf(")"));
            // parseLong throws on non-numeric text. That is outside the inner try, so the
            // exception reaches handleResult, and the date and every later field stay unset.
            long beginDate = Long.parseLong(beginDtString);
            long endDate = Long.parseLong(endDtString);
            String beginDtStr = DateUtils.formatDate("yyyy-MM-dd", beginDate);
            String endDtStr = DateUtils.formatDate("yyyy-MM-dd", endDate);

            ((TextView) findViewById(R.id.activity_goldticket_date)).setText(getString(R.string.goldticket_date)
                    + beginDtStr
                    + "～" + endDtStr);

            findViewById(R.id.activity_goldticket_state_icon).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.goldticket_orderdetail_charge_title)).setText(response.Data.order_detl.is_sell == 1 ? R.string.goldticket_trade_charge1
                    : R.string.goldticket_trade_charge0);
            ((TextView) findViewById(R.id.goldticket_orderdetail_real_amount_title)).setText(response.Data.order_detl.is_sell == 1 ? R.string.goldticket_trade_order_amount1
                    : R.string.goldticket_trade_order_amount0);
            ((TextView) findViewById(R.id.goldticket_orderdetail_seller)).setText(getString(R.string.goldticket_orderdetail_seller)
                    + "（" + getString(response.Data.order_detl.is_sell == 1 ? R.string.goldticket_orderdetail_seller1
                            : R.string.goldticket_orderdetail_seller0)
                    + "）");

            ((TextView) findViewById(R.id.goldticket_orderdetail_pay_amount)).setText(String.valueOf(response.Data.order_detl.pay_amount));
            ((TextView) findViewById(R.id.goldticket_orderdetail_charge)).setText(String.valueOf(response.Data.order_detl.charge));
            ((TextView) findViewById(R.id.goldticket_orderdetail_real_amount)).setText(String.valueOf(response.Data.order_detl.real_amount));
            ((TextView) findViewById(R.id.goldticket_orderdetail_seller_mobile)).setText(response.Data.order_detl.mobile);
            ((TextView) findViewById(R.id.goldticket_orderdetail_seller_name)).setText(response.Data.order_detl.trade_nickname + "（" + getString(R.string.goldticket_no)
                    + response.Data.order_detl.tradeId + "）");
            ((TextView) findViewById(R.id.goldticket_orderdetail_goods_name)).setText(response.Data.order_detl.goodname);
            ((TextView) findViewById(R.id.goldticket_orderdetail_state_desc)).setText(response.Data.order_detl.state_desc);
            // States 1, 2 and 3 color the description red, blue and gray. Any other state keeps
            // the layout's color.
            switch (response.Data.order_detl.state) {
                case 1:
                    ((TextView) findViewById(R.id.goldticket_orderdetail_state_desc)).setTextColor(getResources().getColor(
                            R.color.goldticket_state_red));
                    break;
                case 2:
                    ((TextView) findViewById(R.id.goldticket_orderdetail_state_desc)).setTextColor(getResources().getColor(
                            R.color.goldticket_state_blue));
                    break;
                case 3:
                    ((TextView) findViewById(R.id.goldticket_orderdetail_state_desc)).setTextColor(getResources().getColor(
                            R.color.goldticket_state_gray));
                    break;
            }
            // Has its own try, so a malformed createtime leaves only the time blank, while the pay
            // type and trade number below are still filled.
            try {
                String createTimeString = response.Data.order_detl.createtime.substring(
                        response.Data.order_detl.createtime.indexOf("(") + 1,
                        response.Data.order_detl.createtime.lastIndexOf(")"));
                long createTime = Long.parseLong(createTimeString);
                String createTimeStr = DateUtils.formatDate("yyyy-MM-dd HH:mm", createTime);
                ((TextView) findViewById(R.id.goldticket_orderdetail_time)).setText(createTimeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((TextView) findViewById(R.id.goldticket_orderdetail_pay_type_name)).setText(response.Data.order_detl.pay_type_name);
            ((TextView) findViewById(R.id.goldticket_orderdetail_trade_no)).setText(response.Data.order_detl.trade_no);
        }
    }
}
