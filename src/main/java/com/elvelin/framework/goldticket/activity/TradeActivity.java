/*
 * Shows a gold stamp passed in the intent and runs one of two trade flows against the coupon
 * service, chosen by the integer extra "type". With type 1 it loads an existing order through
 * OrderDetailQueryTask and fills the read-only fields. It also stores the order id as the tag of
 * the confirm and cancel buttons, so confirm can hand real_amount to CashierV5Activity and cancel
 * can run CancelOrderTask. Any other type loads the charge rules into data with PayInfoQueryTask,
 * then two watchers recompute the fee as the amount is typed and look up the counterpart by
 * mobile, keeping the found seller id as a tag that setGoldStampPay reads before
 * SetGoldStampPayTask submits. Every task builds a JSON request with a GoldStampAction and the
 * session user's seller_id, sends it through SoapClient on a background thread, treats only a
 * trimmed Code of "0000" as success and otherwise toasts Message.
 */
package com.elvelin.framework.goldticket.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.goldticket.activity.entity.GoldStampEntity;
import com.elvelin.framework.goldticket.activity.entity.PayInfoEntity;
import com.elvelin.framework.goldticket.activity.response.OrderDetailResponse;
import com.elvelin.framework.goldticket.activity.response.PayInfoResponse;
import com.elvelin.framework.goldticket.activity.response.SimpleSellerResponse;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.order_new.cashier_v5.CashierV5Activity;
import com.elvelin.framework.order_new.cashier_v5.PayParam;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks for the back arrow, help link, cancel and confirm buttons through
 * onClick.
 */
public class TradeActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Session user read once in onCreate; every request sends its seller id, so it must be set
     * before any task runs.
     */
    private UserEntity userEntity;
    /**
     * Mode from the intent extra "type", 0 when absent; only 1 selects the existing-order flow,
     * every other value the new-trade flow.
     */
    private int type;
    /**
     * Real amount of the loaded order, set only by OrderDetailQueryTask and passed to the cashier
     * on confirm in type 1; stays 0.0 until that response succeeds.
     */
    private double real_amount;
    /**
     * Gold stamp from the intent; its goldSpId also identifies the stamp in the order-detail and
     * pay requests.
     */
    private GoldStampEntity entity;
    /**
     * Charge rules (charge_rate, min_charge, handle_charge) from PayInfoQueryTask, null until that
     * call succeeds and read by the amount watcher.
     */
    private PayInfoEntity data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goldticket_trade);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();

        // Both dimensions fill the bar and the view is centred, and with DISPLAY_SHOW_CUSTOM as
        // the only display option the default title is hidden so just the inflated actionbar_view
        // shows.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(view, lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.goldticket_trade);
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        ((TextView) findViewById(R.id.activity_goldticket_amount)).setText(R.string.goldticket_totalamount);
        // The separate total amount view is hidden; the total is appended to the
        // activity_goldticket_amount label instead once the entity is known.
        findViewById(R.id.activity_goldticket_totalamount).setVisibility(View.INVISIBLE);

        findViewById(R.id.goldticket_trade_help).setOnClickListener(this);

        userEntity = UserSessionHelper.getUser();

        entity = (GoldStampEntity) getIntent().getSerializableExtra("entity");
        type = getIntent().getIntExtra("type", 0);

        // Without an entity only the header and help setup above happen: no labels are filled, no
        // watcher is attached and no task runs.
        if (entity != null) {
            ((TextView) findViewById(R.id.activity_goldticket_no)).setText(getString(R.string.goldticket_no) + entity.goldSpId);
            ((TextView) findViewById(R.id.activity_goldticket_amount)).setText(getString(R.string.goldticket_totalamount) + entity.totalamount);

            // the timestamp sits between the parentheses of the date string
            long beginDt = Long.parseLong(entity.beginDt.substring(entity.beginDt.indexOf("(") + 1, entity.beginDt.lastIndexOf(")")));
            // Same extraction as beginDt: the text after the first "(" and before the last ")" is
            // parsed as a long, e.g. "x(1500)" gives 1500, which DateUtils.formatDate then renders
            // as yyyy-MM-dd.
            long endDt = Long.parseLong(entity.endDt.substring(entity.endDt.indexOf("(") + 1, entity.endDt.lastIndexOf(")")));
            String begin = DateUtils.formatDate("yyyy-MM-dd", beginDt);
            String end = DateUtils.formatDate("yyyy-MM-dd", endDt);
            ((TextView) findViewById(R.id.activity_goldticket_date)).setText(getString(R.string.goldticket_date) + begin + "～" + end);

            findViewById(R.id.activity_goldticket_state_icon).setVisibility(View.VISIBLE);

            if (type == 1) {
                ((TextView) findViewById(R.id.actionbar_title)).setText(getString(R.string.goldticket_trade) + "（" + getString(R.string.goldticket_orderdetail_seller1) + "）");
                ((TextView) findViewById(R.id.goldticket_trade_other_role)).setText(getString(R.string.goldticket_orderdetail_seller) + "（" + getString(R.string.goldticket_orderdetail_seller0) + "）");
                // Amount and mobile are disabled here because they are filled from the loaded
                // order rather than typed.
                findViewById(R.id.goldticket_trade_pay_amount).setEnabled(false);
                findViewById(R.id.goldticket_trade_buyer_mobile).setEnabled(false);
                ((TextView) findViewById(R.id.goldticket_trade_charge_title)).setText(R.string.goldticket_trade_charge0);
                ((TextView) findViewById(R.id.goldticket_trade_order_amount_title)).setText(R.string.goldticket_trade_order_amount0);
                ((Button) findViewById(R.id.goldticket_trade_confirm)).setText(R.string.goldticket_trade_confirm_pay);
                findViewById(R.id.goldticket_trade_cancel).setVisibility(View.VISIBLE);
                // The dialog is hidden at the start of showOrderDetail, which runs for both
                // success and failure responses.
                showProgressDialog(R.string.loading);
                // goldSpId goes in as the Integer parameter and is sent as goldStampId.
                new OrderDetailQueryTask().execute(entity.goldSpId);
            } else {
                ((TextView) findViewById(R.id.goldticket_trade_pay_amount)).setHint(R.string.goldticket_trade_pay_amount_hint);
                ((TextView) findViewById(R.id.goldticket_trade_buyer_mobile)).setHint(R.string.goldticket_trade_buyer_mobile_hint);
                ((TextView) findViewById(R.id.actionbar_title)).setText(getString(R.string.goldticket_trade) + "（" + getString(R.string.goldticket_orderdetail_seller0) + "）");
                ((TextView) findViewById(R.id.goldticket_trade_other_role)).setText(getString(R.string.goldticket_orderdetail_seller) + "（" + getString(R.string.goldticket_orderdetail_seller1) + "）");
                // The counterpart row stays hidden until a mobile lookup succeeds.
                findViewById(R.id.goldticket_trade_other).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.goldticket_trade_charge_title)).setText(R.string.goldticket_trade_charge1);
                ((TextView) findViewById(R.id.goldticket_trade_order_amount_title)).setText(R.string.goldticket_trade_order_amount1);
                ((Button) findViewById(R.id.goldticket_trade_confirm)).setText(R.string.goldticket_trade_confirm_trade);
                findViewById(R.id.goldticket_trade_cancel).setVisibility(View.GONE);

                ((EditText) findViewById(R.id.goldticket_trade_pay_amount)).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    // Recomputes the display on every edit: pay_amount2 shows the formatted
                    // amount, charge the fee and order_amount the amount minus the fee;
                    // setGoldStampPay later reads these views back as text.
                    @Override
                    public void afterTextChanged(Editable editable) {
                        try {
                            // Blank or whitespace-only input resets both amounts to 0.00 and shows
                            // the percentage rate again instead of a fee.
                            if (TextUtils.isEmpty(editable.toString()) || TextUtils.isEmpty(editable.toString().trim())) {
                                ((TextView) findViewById(R.id.goldticket_trade_pay_amount2)).setText("0.00");
                                ((TextView) findViewById(R.id.goldticket_trade_charge)).setText(data.charge_rate + "%");
                                ((TextView) findViewById(R.id.goldticket_trade_order_amount)).setText("0.00");
                            } else {
                                double amt = DoubleParser.parseDoubleSafe(editable.toString().trim());
                                ((TextView) findViewById(R.id.goldticket_trade_pay_amount2)).setText(CommonUtils.formatPrice(amt));
                                // charge is a percentage of the amount, but not below the minimum charge
                                double tmp = data.charge_rate * amt / 100;
                                double tmp2 = 0;
                                // Worked case: rate 0.6, min_charge 10, amount 1000 gives 6.0,
                                // which is raised to 10, so the order amount shows 990 as
                                // formatted by formatPrice. Negative amounts leave the fee at 0.
                                if (amt > 0) {
                                    if (tmp < data.min_charge) {
                                        tmp = data.min_charge;
                                    }
                                    tmp2 = tmp;
                                } else if (amt == 0) {
                                    // An amount of exactly 0 carries a fee only when handle_charge
                                    // is 1, and then it is the minimum charge, so the order amount
                                    // becomes its negative; otherwise the fee is 0.
                                    if (data.handle_charge == 1) {
                                        tmp = data.min_charge;
                                        tmp2 = tmp;
                                    }
                                }
                                // The fee is passed through formatPrice and parsed back so the
                                // value shown and the value subtracted below are the formatted
                                // one, not the raw product.
                                tmp = DoubleParser.parseDoubleSafe(CommonUtils.formatPrice(tmp2));
                                ((TextView) findViewById(R.id.goldticket_trade_charge)).setText(String.valueOf(tmp));
                                ((TextView) findViewById(R.id.goldticket_trade_order_amount)).setText(CommonUtils.formatPrice(amt - tmp));
                            }
                        } catch (Exception e) {
                            // Any exception, including reading data before PayInfoQueryTask has
                            // set it, is only printed; views already updated in this pass keep
                            // their new text.
                            e.printStackTrace();
                        }
                    }
                });

                ((EditText) findViewById(R.id.goldticket_trade_buyer_mobile)).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // The trimmed text must be non-empty and pass AppUtils.isNotEmpty before a
                        // lookup is made; otherwise the counterpart row and the buyer tag are
                        // cleared so an earlier buyer cannot be submitted with this mobile.
                        if (TextUtils.isEmpty(editable.toString()) || TextUtils.isEmpty(editable.toString().trim()) || !AppUtils.isNotEmpty(editable.toString().trim())) {
                            findViewById(R.id.goldticket_trade_other).setVisibility(View.GONE);
                            findViewById(R.id.goldticket_trade_other_name).setTag(null);
                        } else {
                            // One lookup runs per edit. The tag on goldticket_trade_other_name is
                            // cleared first and only set again when a lookup returns code "0000".
                            findViewById(R.id.goldticket_trade_other).setVisibility(View.GONE);
                            findViewById(R.id.goldticket_trade_other_name).setTag(null);
                            new SimpleSellerQueryTask().execute(editable.toString().trim());
                        }
                    }
                });
                // Input is usable right away, but the fee cannot be computed until this call fills
                // data; handlePayInfo also enables the fields and buttons.
                showProgressDialog(R.string.loading);
                new PayInfoQueryTask().execute();
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.goldticket_trade_help:
                startActivity(new Intent(TradeActivity.this, WebViewActivity.class)
                        .putExtra("url", "https://shop.example/zt/about/jp.html"));
                break;
            case R.id.goldticket_trade_cancel:
                showProgressDialog(R.string.loading);
                // The tag holds the order id stored as a Long by showOrderDetail.
                new CancelOrderTask().execute((long) v.getTag());
                break;
            case R.id.goldticket_trade_confirm:
                if (type == 1) {
                    // Type 1 pays the loaded order: the confirm tag (order id) becomes a string
                    // and real_amount comes from the order detail; this screen closes right after
                    // handing off to CashierV5Activity.pay.
                    CashierV5Activity.pay(this, new PayParam(8, null,
                            String.valueOf(v.getTag()), null, real_amount, false));
                    finish();
                } else {
                    // Other types validate the typed fields first; the request is only sent if
                    // setGoldStampPay finds a buyer.
                    setGoldStampPay();
                }
                break;
        }
    }

    /**
     * Loads the charge rules for the current seller; the request carries only the action and
     * seller_id, so execute() takes no parameters.
     */
    private class PayInfoQueryTask extends AsyncTask<String, Object, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = null;

            try {
                JSONObject json = new JSONObject();
                json.put("GoldStampAction", "get_goldstamp_payinfo");
                json.put("seller_id", userEntity.getSeller_id());

                String jsonStr = json.toString();
                // result stays null when building the JSON throws, and it is then passed to
                // onPostExecute as is.
                result = SoapClient.requestSoap(jsonStr, "GoldStempMain", ApiConstants.couponsServiceUrl);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Any exception while handling the response is only printed and never shown to the
            // user.
            try {
                handlePayInfo(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void handlePayInfo(String result) {
            hideProgressDialog();
            PayInfoResponse response = GsonUtils.fromJson3(result, PayInfoResponse.class);
            // Success is a non-empty Code equal to "0000" after trimming; on success data is
            // replaced and the inputs and both buttons are enabled.
            if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.trim().equals("0000")) {
                data = response.Data;
                findViewById(R.id.goldticket_trade_pay_amount).setEnabled(true);
                findViewById(R.id.goldticket_trade_buyer_mobile).setEnabled(true);
                findViewById(R.id.goldticket_trade_confirm).setEnabled(true);
                findViewById(R.id.goldticket_trade_cancel).setEnabled(true);
                ((TextView) findViewById(R.id.goldticket_trade_charge)).setText(data.charge_rate + "%");
            } else {
                // Failures toast the server Message when there is one; with no parsable response
                // nothing is shown besides the closed dialog.
                if (response != null && !TextUtils.isEmpty(response.Message)) {
                    showToast(response.Message);
                }
            }
        }
    }

    /**
     * Looks up the counterpart seller by the mobile number given as params[0]; it shows no
     * progress dialog, so editing stays possible while it runs.
     */
    private class SimpleSellerQueryTask extends AsyncTask<String, Object, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = null;

            try {
                JSONObject json = new JSONObject();
                json.put("GoldStampAction", "get_simple_seller");
                json.put("seller_id", userEntity.getSeller_id());
                json.put("get_mobile", params[0]);

                String jsonStr = json.toString();
                result = SoapClient.requestSoap(jsonStr, "GoldStempMain", ApiConstants.couponsServiceUrl);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                showSimpleSeller(result);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private void showSimpleSeller(String result) {
            SimpleSellerResponse response = GsonUtils.fromJson3(result, SimpleSellerResponse.class);
            if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.trim().equals("0000")) {
                findViewById(R.id.goldticket_trade_other).setVisibility(View.VISIBLE);
                // The seller id is kept as an Integer tag on the name view; setGoldStampPay casts
                // it back to int, so it must stay an Integer for that cast.
                findViewById(R.id.goldticket_trade_other_name).setTag(Integer.valueOf(response.Data.get_sellerId));
                ((TextView) findViewById(R.id.goldticket_trade_other_name)).setText(response.Data.nick_name + "（" + getString(R.string.goldticket_no) + response.Data.get_sellerId + "）");
            } else {
                // On failure the row and the tag stay as the watcher cleared them, so the submit
                // is refused until a later lookup succeeds.
                if (response != null && !TextUtils.isEmpty(response.Message)) {
                    showToast(response.Message);
                }
            }
        }
    }

    /**
     * Fetches the buyer info of the order tied to the gold stamp id passed as params[0].
     */
    private class OrderDetailQueryTask extends AsyncTask<Integer, Object, String> {
        @Override
        protected String doInBackground(Integer... params) {
            String result = null;

            try {
                JSONObject json = new JSONObject();
                json.put("GoldStampAction", "get_goldsporder_buyerinfo");
                json.put("seller_id", userEntity.getSeller_id());
                json.put("goldStampId", params[0]);

                String jsonStr = json.toString();
                result = SoapClient.requestSoap(jsonStr, "GoldStempMain", ApiConstants.couponsServiceUrl);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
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
            if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.trim().equals("0000")) {
                // On success every field is filled from order_detl, and the order id is stored as
                // a Long tag on both confirm and cancel, which onClick reads back.
                findViewById(R.id.goldticket_trade_confirm).setEnabled(true);
                findViewById(R.id.goldticket_trade_cancel).setEnabled(true);
                ((EditText) findViewById(R.id.goldticket_trade_pay_amount)).setText(String.valueOf(response.Data.order_detl.pay_amount));
                ((EditText) findViewById(R.id.goldticket_trade_buyer_mobile)).setText(String.valueOf(response.Data.order_detl.mobile));
                findViewById(R.id.goldticket_trade_other).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.goldticket_trade_other_name)).setText(response.Data.order_detl.trade_nickname + "（" + getString(R.string.goldticket_no) + response.Data.order_detl.tradeId + "）");
                ((TextView) findViewById(R.id.goldticket_trade_pay_amount2)).setText(String.valueOf(response.Data.order_detl.pay_amount));
                ((TextView) findViewById(R.id.goldticket_trade_charge)).setText(String.valueOf(response.Data.order_detl.charge));
                // real_amount is kept in the field as well as shown, because the cashier call
                // needs the number rather than the view text.
                real_amount = response.Data.order_detl.real_amount;
                ((TextView) findViewById(R.id.goldticket_trade_order_amount)).setText(String.valueOf(response.Data.order_detl.real_amount));
                findViewById(R.id.goldticket_trade_confirm).setTag(Long.valueOf(response.Data.order_detl.orderId));
                findViewById(R.id.goldticket_trade_cancel).setTag(Long.valueOf(response.Data.order_detl.orderId));
            } else {
                if (response != null && !TextUtils.isEmpty(response.Message)) {
                    showToast(response.Message);
                }
            }
        }

    }

    /**
     * Reads the submit values from the views, not from a model: order_amount, charge and
     * pay_amount2 as filled by the amount watcher, plus the trimmed mobile.
     */
    private void setGoldStampPay() {
        String payAmount = ((TextView) findViewById(R.id.goldticket_trade_order_amount)).getText().toString();
        String charge = ((TextView) findViewById(R.id.goldticket_trade_charge)).getText().toString();
        String realAmount = ((TextView) findViewById(R.id.goldticket_trade_pay_amount2)).getText().toString();
        String mobile = ((TextView) findViewById(R.id.goldticket_trade_buyer_mobile)).getText().toString().trim();

        // Only empty text is rejected; order_amount is a text view that the watcher fills, so no
        // numeric check happens here.
        if (TextUtils.isEmpty(payAmount)) {
            showToast(R.string.goldticket_trade_pay_amount_hint);
            return;
        }

        // The mobile must pass the same checks the watcher uses before starting a lookup.
        if (TextUtils.isEmpty(mobile) || !AppUtils.isNotEmpty(mobile)) {
            showToast(R.string.goldticket_trade_buyer_mobile_hint);
            return;
        }

        // buyerId stays 0 when no lookup has succeeded for the current mobile, because the watcher
        // clears the tag on each edit; 0 stops the submit with the nophonetry toast.
        int buyerId = 0;
        if (findViewById(R.id.goldticket_trade_other_name).getTag() != null) {
            buyerId = (int) findViewById(R.id.goldticket_trade_other_name).getTag();
        }
        if (buyerId == 0) {
            showToast(R.string.nophonetry);
            return;
        }

        showProgressDialog(R.string.loading);
        // Argument order matters: SetGoldStampPayTask reads buyerId, order amount, charge, pay
        // amount and mobile by index 0 to 4.
        new SetGoldStampPayTask().execute(buyerId, payAmount, charge, realAmount, mobile);
    }

    /**
     * Submits the new trade for the gold stamp and, on success, asks both gold ticket lists to
     * refresh before closing.
     */
    private class SetGoldStampPayTask extends AsyncTask<Object, Object, String> {
        @Override
        protected String doInBackground(Object... params) {
            String result = null;

            try {
                JSONObject json = new JSONObject();
                json.put("GoldStampAction", "set_goldstamp_pay");
                json.put("seller_id", userEntity.getSeller_id());
                // goldStampId comes from the intent entity, not from the params.
                json.put("goldStampId", entity.goldSpId);
                json.put("buyerId", params[0]);
                // The text from order_amount goes out as orderamount and the text from pay_amount2
                // as payamount, both as strings.
                json.put("orderamount", params[1]);
                json.put("charge", params[2]);
                json.put("payamount", params[3]);
                json.put("buyer_mobile", params[4]);

                String jsonStr = json.toString();
                result = SoapClient.requestSoap(jsonStr, "GoldStempMain", ApiConstants.couponsServiceUrl);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                handleSetPayResponse(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void handleSetPayResponse(String result) {
            hideProgressDialog();
            BaseResponse response = GsonUtils.fromJson3(result, BaseResponse.class);
            if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.trim().equals("0000")) {
                // Both refresh broadcasts go out, with the action suffixes "0" and "1", before
                // this screen closes.
                sendBroadcast(new Intent(BroadcastActions.goldTicketRefreshAction + "0"));
                sendBroadcast(new Intent(BroadcastActions.goldTicketRefreshAction + "1"));
                finish();
            } else {
                if (response != null && !TextUtils.isEmpty(response.Message)) {
                    showToast(response.Message);
                }
            }

        }


    }

    /**
     * Cancels the loaded order by its id and, on success, moves on to that order's detail screen.
     */
    private class CancelOrderTask extends AsyncTask<Long, Object, String> {
        /**
         * Copied from params in doInBackground so onPostExecute, which only receives the result,
         * can still open the order detail.
         */
        private long orderId;

        @Override
        protected String doInBackground(Long... params) {
            String result = null;
            orderId = params[0];

            try {
                JSONObject json = new JSONObject();
                json.put("GoldStampAction", "cancle_goldsporder");
                json.put("seller_id", userEntity.getSeller_id());
                json.put("goldstampOrderId", params[0]);

                String jsonStr = json.toString();
                result = SoapClient.requestSoap(jsonStr, "GoldStempMain", ApiConstants.couponsServiceUrl);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                handleCancelResponse(orderId, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void handleCancelResponse(long orderId, String result) {
            hideProgressDialog();
            BaseResponse response = GsonUtils.fromJson3(result, BaseResponse.class);
            if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.trim().equals("0000")) {
                // On success only the refresh with suffix "1" is sent, then OrderDetailActivity
                // opens with the id as a string extra and this screen closes.
                sendBroadcast(new Intent(BroadcastActions.goldTicketRefreshAction + "1"));
                startActivity(new Intent(TradeActivity.this, OrderDetailActivity.class).putExtra("orderId", String.valueOf(orderId)));
                finish();
            } else {
                if (response != null && !TextUtils.isEmpty(response.Message)) {
                    showToast(response.Message);
                }
            }
        }
    }
}
