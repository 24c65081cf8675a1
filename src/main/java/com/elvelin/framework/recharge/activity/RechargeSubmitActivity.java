/*
 * Lets the user settle a phone recharge order. It shows the amount passed in by Intent extras,
 * lets the user stack four deductions on the price (a coupon, gold tickets, account balance and a
 * virtual amount), and submits the order. The deductions live in shared fields that onCount
 * subtracts from realamount to get pay_price, which is floored at zero and shown as the sum to
 * pay. getCount sends two requests: getUpdateTaskCoupon returns the balance and virtual caps, and
 * getMaxCoupon preselects a coupon, while the coupon and gold-ticket pickers report back through
 * onActivityResult under request codes 601 and 801. A registered broadcast receiver can either
 * reprice the order for a new phone and amount, which clears every deduction and reruns getCount,
 * or close the screen; a successful submit shows a FlowPopupWindow or opens PayActivity.
 */
package com.elvelin.framework.recharge.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.goldticket.activity.PickGoldTicketActivity;
import com.elvelin.framework.goldticket.activity.entity.GoldTicketParamEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.ui.SubmitOrderCouponActivity;
import com.elvelin.framework.pickshopping.ui.v2.entity.CouponEntity;
import com.elvelin.framework.pickshopping.ui.v2.response.CouponResponse;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.widget.UISwitchButton;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles the back button, the coupon row, the gold row and the submit button by
 * switching on the clicked view's id.
 */
public class RechargeSubmitActivity extends SuperActivity implements View.OnClickListener {

    private String phone;
    private String phoneStyle;
    /**
     * Recharge amount from the "amount" extra; it is displayed and sent as total_amount but never
     * enters the deduction arithmetic.
     */
    private double amount;
    /**
     * Base price the deductions come off; onCount subtracts coupon, balance, virtual and gold from
     * it, and a refresh replaces it with the server's real_amount.
     */
    private double realamount;
    private UserEntity userEntity = new UserEntity();

    private TextView recharge_phone;
    private TextView recharge_submit_amount;
    private TextView recharge_realamount;
    private TextView recharge_coupon_useNum;
    private TextView recharge_yfamount;
    private TextView recharge_banlance_amount;
    private TextView recharge_private_amount;
    private TextView recharge_gold_useNum;
    private TextView recharge_private_max;
    private TextView recharge_gold_max;

    /**
     * Product being recharged; it goes into product_list, and the coupon picker needs it to parse
     * as a long.
     */
    private String product_Id;

    /**
     * Coupon counts from the account response, passed on to the coupon picker.
     */
    private int coupons_count;
    private int coupons_no_count;
    /**
     * Usable balance from the account response; it is 0 until that response arrives, so the
     * balance cap cannot be above 0 before then.
     */
    private double new_balance;
    /**
     * Virtual amount the account holds, from the same response; it is a third bound on virtual,
     * beside virtual_amount_max and the remaining price.
     */
    private double virtual_amount;
    /**
     * Per-order virtual limit from the Intent or a refresh; when it is not above 0 the virtual
     * switch is disabled.
     */
    private double virtual_amount_max;

    private TextView recharge_use_coupon;
    private TextView submit_gold;
    private TextView submit_virtual;
    private TextView submit_balance;

    private TextView recharge_sumit;

    /**
     * Deduction amounts chosen so far, all in the same unit as realamount; onCount reads these
     * four with realamount.
     */
    private double coupon;
    private double gold;
    private double balance;
    private double virtual;
    /**
     * Amount left to pay, assigned only in onCount and sent formatted as pay_amount on submit.
     */
    private double pay_price;
    /**
     * Cap on the total gold-ticket deduction; onActivityResult trims the picked tickets so their
     * sum does not exceed it.
     */
    private double goldDouble;
    /**
     * Id of the chosen coupon, 0 when none; it is sent with coupon_amount only while coupon is
     * non-zero.
     */
    private double coupon_id;

    private TextView charge_coupon_use;
    private TextView submit_middle_gold_use;
    private TextView submit_order_activity_gold_use;

    private EditText submit_middle_balance_use;
    private EditText submit_middle_private_use;

    private LinearLayout submit_middle_gold_use_layout;
    private LinearLayout submit_middle_private_use_layout;
    private LinearLayout submit_middle_balance_use_layout;

    private UISwitchButton recharge_banlance_switchbut;
    private UISwitchButton submit_private_switchbut;

    /**
     * Single-item JSON array holding product_Id, rebuilt on each getCount run and sent as
     * product_list by both the account and coupon requests.
     */
    private JSONArray array;
    /**
     * Gold tickets now applied, handed back to the picker as its starting selection; null until
     * the first pick and again after a refresh.
     */
    private List<GoldTicketParamEntity> goldList;

    private boolean coupon_check = false;
    /**
     * Guards the two TextWatchers. getCount runs again after every refresh, and
     * addTextChangedListener adds a listener rather than replacing one, so without this flag each
     * refresh would stack another pair.
     */
    private boolean watchers_added = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recharge_submit);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();

        // Shows only the custom action bar view, filling the bar and centred.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(view, lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.recharge_title);
        findViewById(R.id.option_text).setOnClickListener(this);

        // initView must run before initEvent, because initEvent uses the views looked up there;
        // initView also sends the first server requests through getCount.
        initView();
        initEvent();
        // Listens for two app actions: one reprices the order for a new phone and amount, the
        // other closes this screen. Passing the permission limits delivery to senders that hold
        // it, and onDestroy unregisters the receiver.
        IntentFilter f = new IntentFilter();
        f.addAction("com.selberix.b2bapp.ACTION_RECHARGE_FLOW_SUBMIT");
        f.addAction("com.selberix.b2bapp.ACTION_RECHARGE_FLOW_FINISH");
        registerReceiver(receiver, f, BroadcastActions.appBroadcastPermission, null);
    }

    private void initEvent() {
        charge_coupon_use.setOnClickListener(this);
        submit_order_activity_gold_use.setOnClickListener(this);
        recharge_sumit.setOnClickListener(this);
    }


    private void initView() {
        // The session user supplies seller_id for every request and is passed on to the coupon
        // picker and to PayActivity.
        userEntity = UserSessionHelper.getUser();
        phone = getIntent().getStringExtra("phone");
        phoneStyle = getIntent().getStringExtra("style");
        // Every amount arrives as a string extra and is parsed with DoubleParser.parseDoubleSafe.
        amount = DoubleParser.parseDoubleSafe(getIntent().getStringExtra("amount"));
        realamount = DoubleParser.parseDoubleSafe(getIntent().getStringExtra("real_amount"));
        product_Id = getIntent().getStringExtra("product_Id");
        virtual_amount_max = DoubleParser.parseDoubleSafe(getIntent().getStringExtra("max_virtual_amount"));
        goldDouble = DoubleParser.parseDoubleSafe(getIntent().getStringExtra("goldDouble"));

        recharge_phone = (TextView) findViewById(R.id.recharge_submit_phone);
        // Both values are joined with plain string concatenation, so a missing extra shows up as
        // the text null.
        recharge_phone.setText(phone + " " + phoneStyle);

        recharge_submit_amount = (TextView) findViewById(R.id.recharge_submit_amount);
        recharge_submit_amount.setText(amount + getString(R.string.bountytask_part_yuan));

        recharge_yfamount = (TextView) findViewById(R.id.recharge_yfamount);
        recharge_yfamount.setText("¥" + amount);

        recharge_realamount = (TextView) findViewById(R.id.recharge_realamount);
        recharge_coupon_useNum = (TextView) findViewById(R.id.recharge_coupon_useNum);
        recharge_banlance_amount = (TextView) findViewById(R.id.recharge_banlance_amount);
        recharge_private_amount = (TextView) findViewById(R.id.recharge_private_amount);
        recharge_gold_useNum = (TextView) findViewById(R.id.recharge_gold_useNum);

        charge_coupon_use = (TextView) findViewById(R.id.charge_coupon_use);
        recharge_use_coupon = (TextView) findViewById(R.id.recharge_use_coupon);
        submit_gold = (TextView) findViewById(R.id.submit_gold);
        submit_order_activity_gold_use = (TextView) findViewById(R.id.submit_order_activity_gold_use);

        recharge_sumit = (TextView) findViewById(R.id.recharge_sumit);

        submit_middle_gold_use_layout = (LinearLayout) findViewById(R.id.submit_v2_middle_gold_use_layout);
        // The gold input row stays hidden; gold changes only through the ticket picker result or a
        // refresh.
        submit_middle_gold_use_layout.setVisibility(View.GONE);
        submit_middle_gold_use = (TextView) findViewById(R.id.submit_v2_middle_gold_use);
        recharge_gold_max = (TextView) findViewById(R.id.recharge_gold_max);
        // The gold and virtual limits use Java's default double text plus the currency suffix, not
        // formatPrice.
        recharge_gold_max.setText(goldDouble + getString(R.string.bountytask_part_yuan));

        recharge_private_max = (TextView) findViewById(R.id.recharge_private_max);
        recharge_private_max.setText(virtual_amount_max + getString(R.string.bountytask_part_yuan));

        submit_virtual = (TextView) findViewById(R.id.submit_virtual);
        submit_middle_private_use_layout = (LinearLayout) findViewById(R.id.submit_v2_middle_private_use_layout);
        submit_middle_private_use = (EditText) findViewById(R.id.submit_v2_middle_private_use);
        submit_private_switchbut = (UISwitchButton) findViewById(R.id.submit_private_switchbut);

        submit_balance = (TextView) findViewById(R.id.submit_balance);
        submit_middle_balance_use = (EditText) findViewById(R.id.submit_v2_middle_balance_use);
        submit_middle_balance_use_layout = (LinearLayout) findViewById(R.id.submit_v2_middle_balance_use_layout);
        recharge_banlance_switchbut = (UISwitchButton) findViewById(R.id.recharge_banlance_switchbut);

        getCount();
    }


    /**
     * Sets up both deduction switches and their inputs, then asks the server for the account
     * figures and the best coupon, and recomputes the total. It runs from initView and again after
     * each refresh. The switch listeners are replaced on every run, while the watchers are added
     * only once.
     */
    private void getCount() {
        // On a rerun the previous listeners are still attached, so unchecking a switch that was on
        // fires its listener and zeroes that input before the new listener replaces it.
        submit_private_switchbut.setChecked(false);
        recharge_banlance_switchbut.setChecked(false);
        recharge_banlance_switchbut.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                submit_middle_balance_use_layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (!isChecked) {
                    coupon_check = false;
                    // resetBalance writes "0" into the input, and the watcher turns that into
                    // balance 0 before the total is recomputed.
                    resetBalance();
                } else {
                    coupon_check = true;
                    // Fills the input with the most the balance can cover: what is left of
                    // realamount after coupon, virtual and gold, but no more than new_balance. For
                    // example, 50 - 10 - 5 - 0 = 35 against a new_balance of 20 gives 20. Setting
                    // the text fires the watcher, which stores the value in balance.
                    double max = Math.min(realamount - coupon - 0 - virtual - gold, new_balance);
                    submit_middle_balance_use.setText(String.valueOf(max));
                }
            }
        });
        // A typed balance is accepted only while it stays within the same cap the switch uses;
        // otherwise the text from before the edit is put back.
        if (!watchers_added) submit_middle_balance_use.addTextChangedListener(new TextWatcher() {

            private String previousText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Remembers the text from before each edit, with 0 for an empty field, so an entry
                // over the limit can be undone.
                previousText = TextUtils.isEmpty(s) ? "0" : s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String tmp = s.toString().trim();
                // Empty input counts as 0, so clearing the field removes the balance deduction.
                double tb = TextUtils.isEmpty(tmp) ? 0d : DoubleParser.parseDoubleSafe(s.toString().trim());
                if (tb > Math.min(realamount - coupon - 0 - virtual - gold, new_balance)) {

                    // Setting the old text runs this watcher again on the restored value.
                    submit_middle_balance_use.setText(previousText);
                } else {
                    // An accepted value goes straight into balance and its label, and onCount then
                    // recomputes pay_price.
                    balance = tb;
                    submit_balance.setText("-¥" + CommonUtils.formatPrice(balance));
                    onCount();
                }
            }
        });


        submit_private_switchbut.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                submit_middle_private_use_layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (!isChecked) {
                    resetPrivate();
                } else {
                    // The virtual input gets the smallest of three limits: realamount minus
                    // coupon, balance and gold; virtual_amount_max; and virtual_amount. For
                    // example, 50 - 10 - 20 - 0 = 20, a limit of 15 and 30 held gives 15.
                    double max = Math.min(realamount - coupon - balance - 0 - gold, virtual_amount_max);
                    max = Math.min(max, virtual_amount);
                    submit_middle_private_use.setText(String.valueOf(max));
                }
            }
        });
        if (!watchers_added) submit_middle_private_use.addTextChangedListener(new TextWatcher() {

            private String previousText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = TextUtils.isEmpty(s) ? "0" : s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String tmp = s.toString().trim();
                double tb = TextUtils.isEmpty(tmp) ? 0d : DoubleParser.parseDoubleSafe(s.toString().trim());
                // Same three-way cap as the switch uses; an entry above it is replaced by the text
                // from before the edit.
                if (tb > Math.min(Math.min(realamount - coupon - balance - 0 - gold, virtual_amount_max), virtual_amount)) {

                    submit_middle_private_use.setText(previousText);
                } else {
                    virtual = tb;
                    submit_virtual.setText("-¥" + CommonUtils.formatPrice(virtual));
                    onCount();
                }
            }
        });
        // Set once both watchers exist, so later getCount runs skip adding them.
        watchers_added = true;

        // The virtual switch can be used only when the order allows some virtual amount.
        if (virtual_amount_max > 0) {
            submit_private_switchbut.setEnabled(true);
        } else {
            submit_private_switchbut.setEnabled(false);
        }
        // The requests are built from product_Id and realamount as they stand now, so after a
        // refresh they carry the new values.
        array = new JSONArray();
        array.put(product_Id);
        getUpdateTaskCoupon("" + realamount, array);
        getMaxCoupon(array);
        // The responses come back through the listeners given to postXml; this call gives a first
        // total from the values already known.
        onCount();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.charge_coupon_use:
                // The picker gets the single product as a list of longs, so product_Id must be a
                // decimal integer string; Long.parseLong throws otherwise.
                List<Long> product_list = new ArrayList<>();
                product_list.add(Long.parseLong(product_Id));
                // Request code 601 sends the picked coupon back to onActivityResult.
                startActivityForResult(new Intent(this, SubmitOrderCouponActivity.class)
                        .putExtra("UserEntity", userEntity)
                        .putExtra("totalPrice", realamount + "")
                        .putExtra("coupon_id", product_Id)
                        .putExtra("product_list", (java.io.Serializable) product_list)
                        .putExtra("coupons_count", coupons_count)
                        .putExtra("coupons_no_count", coupons_no_count), 601);
                break;
            case R.id.submit_order_activity_gold_use:
                // The current goldList, which may be null, is the picker's starting selection;
                // request code 801 sends the result back.
                startActivityForResult(new Intent(this, PickGoldTicketActivity.class).putExtra("list", (Serializable) goldList), 801);
                break;
            case R.id.recharge_sumit:
                // The dialog is hidden in the submit response handler.
                showProgressDialog(R.string.loading);
                getUpdateTaskSubmit();
                break;

        }
    }


    /**
     * Fetches the seller's account figures for this order: coupon counts, usable balance, virtual
     * amount and gold ticket count. On code 0000 it stores the numbers the switches use as caps
     * and fills the availability labels; any other code shows the server Message.
     */
    private void getUpdateTaskCoupon(String totalPrice, JSONArray product_list) {

        try {

            JSONObject localJSONObject = new JSONObject();
            localJSONObject.put("orderAction", "get_order_account");
            localJSONObject.put("seller_id", userEntity.getSeller_id());
            localJSONObject.put("product_list", product_list);
            localJSONObject.put("amount", realamount);

            AsyncHttpUtils.postXml(localJSONObject.toString(),
                    ApiConstants.orderActionMainMethod,
                    ApiConstants.orderServiceUrl, new AsyncHttpUtils.OnResponseListener() {

                        @Override
                        public void onResponse(int code, String content,
                                               Throwable error) {
                            try {
                                handleCouponResponse(content);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        private void handleCouponResponse(String response) {
                            hideProgressDialog();

                            if (response != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // A reply without Code or Message throws JSONException here,
                                    // which is only printed.
                                    String code = jsonObject.getString("Code");
                                    String Message = jsonObject.getString("Message");

                                    if (code.equals("0000")) {

                                        // Data is read as text and then parsed again into its own
                                        // object.
                                        JSONObject jsonData = new JSONObject(jsonObject.getString("Data"));
                                        // Integer.valueOf throws NumberFormatException on a count
                                        // that is not an integer. The catch in onResponse only
                                        // prints it, and this field, the later fields and all the
                                        // labels stay unchanged.
                                        coupons_count = Integer.valueOf(jsonData.getString("coupons_count"));
                                        coupons_no_count = Integer.valueOf(jsonData.getString("coupons_no_count"));
                                        new_balance = DoubleParser.parseDoubleSafe(jsonData.getString("new_balance"));
                                        virtual_amount = DoubleParser.parseDoubleSafe(jsonData.getString("virtual_amount"));

                                        recharge_coupon_useNum.setText(String.format(getString(R.string.submit_v2_middle_coupon_useful), jsonData.getString("coupons_count")));
                                        recharge_banlance_amount.setText(String.format(getString(R.string.submit_v2_middle_balance_useful), jsonData.getString("new_balance")));
                                        recharge_private_amount.setText(String.format(getString(R.string.submit_v2_middle_private_useful), jsonData.getString("virtual_amount")));
                                        // The gold label joins the server's ticket count with the
                                        // local goldDouble cap.
                                        recharge_gold_useNum.setText(String.format(getString(R.string.submit_v2_middle_gold_useful), jsonData.getString("gold_count")) + getString(R.string.submit_middle_gold) + goldDouble + getString(R.string.bountytask_part_yuan));

                                    } else {
                                        showToast(Message);
                                    }


                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                showToast(R.string.dataerr);
                            }
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Writing "0" makes the watcher set balance to 0; the label is also reset here directly before
     * the total is recomputed.
     */
    private void resetBalance() {
        submit_middle_balance_use.setText("0");
        submit_balance.setText("-¥0.00");
        onCount();
    }

    private void resetPrivate() {
        submit_middle_private_use.setText("0");
        submit_virtual.setText("-¥0.00");
        onCount();
    }

    /**
     * Resets only the gold labels and recomputes; the callers zero gold and reset goldList
     * themselves first.
     */
    private void resetGold() {

        submit_order_activity_gold_use.setText(R.string.order_submit_coupon_use);
        submit_gold.setText("-¥0.00");
        onCount();
    }

    /**
     * Clears the coupon choice and its labels without recomputing, so callers follow it with
     * onCount or with a call that runs it.
     */
    private void resetCoupon() {

        coupon_id = 0;
        coupon = 0;
        charge_coupon_use.setText(R.string.order_submit_coupon_use);
        recharge_use_coupon.setText("-¥0.00");
    }

    /**
     * Recomputes pay_price from the four deductions, first shrinking virtual and then balance so
     * that, with coupon and gold, they fit inside realamount. Because virtual is capped first,
     * balance is the one that gives way when both no longer fit. For example, with realamount 50,
     * coupon 10, gold 0, virtual 5, balance 40 and new_balance 100, virtual stays 5, balance drops
     * to min(35, 100) = 35, and pay_price is 0.
     */
    private void onCount() {

        double maxVirtual = Math.max(realamount - coupon - gold, 0);
        if (virtual > maxVirtual) {
            virtual = maxVirtual;
            // Only the label is updated here; the virtual input keeps its text.
            submit_virtual.setText("-¥" + CommonUtils.formatPrice(virtual));
        }
        double maxBalance = Math.min(realamount - coupon - virtual - gold, new_balance);
        // A zero balance is never changed here, and a negative cap makes balance 0.
        if (balance > 0 && balance > maxBalance) {
            balance = Math.max(maxBalance, 0);
            submit_balance.setText("-¥" + CommonUtils.formatPrice(balance));
            // The input is rewritten only for a cap that is not negative. The new text passes
            // through the watcher, which calls onCount again with balance already within the cap.
            if (maxBalance >= 0) {
                submit_middle_balance_use.setText(String.valueOf(balance));
            }
        }
        // Example: realamount 30, coupon 5, balance 10, virtual 2 and gold 3, with new_balance at
        // least 10, leave 10 to pay.
        pay_price = realamount - coupon - balance - virtual - gold;
        //实际付款不小于零
        pay_price = pay_price < 0 ? 0 : pay_price;

        recharge_realamount.setText("¥" + CommonUtils.formatPrice(pay_price));
    }

    /**
     * SUBMIT takes the phone, carrier and amount from the broadcast and reprices the order on the
     * server; FINISH closes this screen.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_RECHARGE_FLOW_SUBMIT")) {
                phone = intent.getStringExtra("phone");
                phoneStyle = intent.getStringExtra("style");
                amount = DoubleParser.parseDoubleSafe(intent.getStringExtra("amount"));
                // The dialog is hidden in the refresh response handler.
                showProgressDialog(R.string.loading);
                getRefreshInfo();
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_RECHARGE_FLOW_FINISH")) {
                RechargeSubmitActivity.this.finish();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picker that returns without RESULT_OK changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 601:
                // A returned coupon that is not checked counts as no coupon and clears the current
                // choice.
                CouponEntity couponEntity = (CouponEntity) data.getSerializableExtra("CouponEntity");
                couponEntity = couponEntity.checked ? couponEntity : null;
                if (couponEntity == null) {
                    resetCoupon();
                    onCount();
                } else {
                    coupon_id = couponEntity.Id;
                    coupon = couponEntity.amount;

                    // Coupon type 5 gets its own label, built from the amount with two decimals;
                    // other types use the standard used-coupon label.
                    if (couponEntity.coupon_type == 5) {
                        charge_coupon_use.setText(AppUtils.formatDecimal(coupon+"", 2) +getString(R.string.data_share_share_submit_recharge));
                    } else {
                        charge_coupon_use.setText(String.format(getString(R.string.submit_v2_middle_coupon_used), CommonUtils.formatPrice(coupon)));
                    }

                    recharge_use_coupon.setText("-¥" + CommonUtils.formatPrice(coupon));
                    onCount();
                }
                break;
            case 801:
                // The picker's list replaces the current selection entirely, and gold is zeroed
                // first so that an empty result leaves no gold deduction.
                goldList = goldList == null ? new ArrayList<GoldTicketParamEntity>() : goldList;
                goldList.clear();
                gold = 0;
                List<GoldTicketParamEntity> list = data.hasExtra("list") ? (List<GoldTicketParamEntity>) data.getSerializableExtra("list") : null;
                if (list == null || list.size() == 0) {
                    resetGold();
                } else {
                    goldList.addAll(list);
                    double sum = 0;
                    for (int i = 0; i < goldList.size(); i++) {
                        sum += DoubleParser.parseDoubleSafe(goldList.get(i).amount);
                    }
                    // If the tickets add up to more than goldDouble, the excess comes off from the
                    // last ticket backwards. A ticket no larger than the excess still left is
                    // dropped, and the first larger one is cut down. For example, a cap of 10 with
                    // tickets 6, 5 and 1 gives an excess of 2: the 1 is removed, the 5 becomes 4,
                    // and gold ends at 10.
                    double remain = goldDouble - sum;
                    if (remain < 0) {
                        double offset = -remain;
                        for (int i = goldList.size() - 1; i >= 0; i--) {
                            double tmp = DoubleParser.parseDoubleSafe(goldList.get(i).amount);
                            if (offset < tmp) {
                                goldList.get(i).amount = CommonUtils.formatPrice(tmp - offset);
                                break;
                            } else {
                                goldList.remove(i);
                                offset -= tmp;
                            }
                        }
                        // Adding the negative remain brings sum down to goldDouble.
                        sum += remain;
                    }

                    gold = sum;
                    //设置页面显示

                    submit_order_activity_gold_use.setText(String.format(getString(R.string.submit_middle_gold_used), CommonUtils.formatPrice(gold)));
                    submit_gold.setText("-¥" + CommonUtils.formatPrice(gold));
                }
                // Recomputes in both branches; for an empty pick resetGold has already done so
                // once.
                onCount();
                break;

        }
    }

    /**
     * Sends the order with every deduction in a pay object. On code 0000 it either shows a
     * FlowPopupWindow with the server's contents when the orderId is empty, or opens PayActivity
     * for the order and closes this screen.
     */
    private void getUpdateTaskSubmit() {
        try {
            JSONObject localJSONObject = new JSONObject();

            localJSONObject.put("UyouRechargeAction", "set_uyourecharge_order");
            // seller_id goes out as a number here, while the other requests send the value from
            // getSeller_id as it is.
            localJSONObject.put("seller_id", DoubleParser.parseDoubleSafe(userEntity.getSeller_id()));
            localJSONObject.put("mobilephone", phone);
            localJSONObject.put("total_amount", amount);
            localJSONObject.put("real_amount", realamount);

            localJSONObject.put("pay_amount", CommonUtils.formatPrice(pay_price));

            JSONArray stamp = new JSONArray();
            JSONObject pay = new JSONObject();

            // Each applied ticket becomes one goldstamp entry with its id as a number and its
            // amount, which may have been trimmed; with no tickets goldstamp is an empty array.
            if (goldList != null && goldList.size() != 0) {
                for (int i = 0; i < goldList.size(); i++) {
                    JSONObject stamp_ = new JSONObject();
                    stamp_.put("stamp_id", DoubleParser.parseDoubleSafe(goldList.get(i).gid));
                    stamp_.put("stamp_amount", goldList.get(i).amount);
                    stamp.put(stamp_);
                }

            }
            pay.put("goldstamp", stamp);

            JSONObject coupon_ = new JSONObject();
            // With no coupon an empty coupon object is still sent, so pay always carries the
            // coupon key.
            if (coupon != 0) {
                coupon_.put("coupon_id", coupon_id);
                coupon_.put("coupon_amount", coupon);
                pay.put("coupon", coupon_);
            } else {
                pay.put("coupon", coupon_);
            }

            // red_amount is always sent as 0.
            pay.put("red_amount", 0);
            pay.put("balance_amount", CommonUtils.formatPrice(balance));
            pay.put("virtual_amount", CommonUtils.formatPrice(virtual));
            localJSONObject.put("pay", pay);

            AsyncHttpUtils.postXml(localJSONObject.toString(), ApiConstants.uyouRechargeMainMethod, ApiConstants.uyouRechargeServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int i, String s, Throwable throwable) {
                            try {
                                handleSubmitResponse(s);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        private void handleSubmitResponse(String response) {
                            hideProgressDialog();

                            if (response != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String code = jsonObject.getString("Code");
                                    String Message = jsonObject.getString("Message");

                                    if (code.equals("0000")) {
                                        // Stores "2" under order_or_hf before branching, so it is
                                        // saved on both the popup path and the payment path.
                                        AppPreferences.getInstance().putString("order_or_hf", "2");
                                        JSONObject jsonData = new JSONObject(jsonObject.getString("Data"));

                                        // With an empty orderId no payment screen opens; the popup
                                        // gets the server's contents along with the phone, carrier
                                        // and amount.
                                        if (TextUtils.isEmpty(jsonData.getString("orderId"))) {
                                            FlowPopupWindow popup = new FlowPopupWindow(RechargeSubmitActivity.this, jsonData.getString("contents"), phone, phoneStyle, amount + "", "", 1);
                                            popup.showAtLocation((View) findViewById(R.id.linear_recharge_submit), Gravity.CENTER, 0, 0);
                                        } else {

                                            // PayActivity receives an empty AddressEntity and a
                                            // zero score along with the order ids, the user and
                                            // pay_price. finish then removes this screen, so going
                                            // back from payment does not return here.
                                            AddressEntity addressEntity = new AddressEntity();
                                            Intent localIntent = new Intent();
                                            localIntent.putExtra("pay_amount", pay_price);
                                            localIntent.putExtra("orderId", jsonData.getString("orderId"));
                                            localIntent.putExtra("orderNo", jsonData.getString("orderNo"));
                                            localIntent.putExtra("pay_orderId", jsonData.getString("pay_orderId"));
                                            localIntent.putExtra("UserEntity", userEntity);
                                            localIntent.putExtra("AddressEntity", addressEntity);
                                            localIntent.putExtra("totalScore", 0);
                                            localIntent.putExtra("distinguish", "com.selberix.b2bapp.ACTION_ORDEROTHERRETURN");
                                            localIntent.putExtra("ordertype", 2);
                                            localIntent.putExtra("pay_amount", pay_price);
                                            localIntent.setClass(getApplicationContext(), PayActivity.class);
                                            startActivity(localIntent);
                                            finish();
                                        }
                                    } else {
                                        showToast(Message);
                                    }


                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                showToast(R.string.dataerr);
                            }
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Asks the server to reprice the order for the phone, carrier and amount taken from the
     * broadcast. On code 0000 it takes the new real amount, product id and limits, clears every
     * deduction and reruns getCount, which resets the switches and fetches the account figures and
     * best coupon again. On any other code the old order stays and the Message is shown.
     */
    private void getRefreshInfo() {
        try {
            JSONObject localJSONObject = new JSONObject();
            localJSONObject.put("UyouRechargeAction", "refresh_uyoucharger_order");
            localJSONObject.put("seller_id", userEntity.getSeller_id());
            localJSONObject.put("mobile", phone);
            localJSONObject.put("total_amount", amount);
            localJSONObject.put("carrier", phoneStyle);

            AsyncHttpUtils.postXml(localJSONObject.toString(),
                    ApiConstants.uyouRechargeMainMethod,
                    ApiConstants.uyouRechargeServiceUrl, new AsyncHttpUtils.OnResponseListener() {

                        @Override
                        public void onResponse(int code, String content,
                                               Throwable error) {
                            try {
                                onRefreshResponse(content);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        private void onRefreshResponse(String response) {
                            hideProgressDialog();

                            if (response == null) {
                                showToast(R.string.dataerr);
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String code = jsonObject.getString("Code");
                                    String Message = jsonObject.getString("Message");

                                    if (code.equals("0000")) {
                                        JSONObject jsonData = new JSONObject(jsonObject.getString("Data"));

                                        recharge_yfamount.setText("¥" + AppUtils.formatDecimal(jsonData.getString("real_amount"), 2));
                                        realamount = DoubleParser.parseDoubleSafe(jsonData.getString("real_amount"));
                                        recharge_submit_amount.setText(AppUtils.formatDecimal(jsonData.getString("total_amount"), 2) + getString(R.string.bountytask_part_yuan));
                                        product_Id = jsonData.getString("productId");
                                        virtual_amount_max = DoubleParser.parseDoubleSafe(jsonData.getString("max_virtual_amount"));
                                        goldDouble = DoubleParser.parseDoubleSafe(jsonData.getString("max_goldstamp_amount"));
                                        recharge_gold_max.setText(goldDouble + getString(R.string.bountytask_part_yuan));
                                        recharge_private_max.setText(virtual_amount_max + getString(R.string.bountytask_part_yuan));
                                        // Order matters: all deductions are zeroed before
                                        // resetGold runs onCount and before getCount rebuilds the
                                        // caps, so no old coupon, gold, balance or virtual is
                                        // taken off the new price.
                                        resetCoupon();
                                        gold = 0;
                                        goldList = null;
                                        balance = 0;
                                        virtual = 0;
                                        resetGold();
                                        getCount();

                                    } else {
                                        showToast(Message);
                                    }

                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks the activity service for the usable coupons with max_limit 1. On code 0000 it
     * preselects the returned maxCoupon as the coupon deduction and recomputes; a failed reply
     * shows the server Message, or a generic request error when there is none.
     */
    private void getMaxCoupon(JSONArray product_list) {

        try {
            JSONObject localJSONObject = new JSONObject();
            localJSONObject.put("ActivityAction", "get_order_coupons");
            localJSONObject.put("user_id", userEntity.getSeller_id());
            localJSONObject.put("user_type", "0");
            localJSONObject.put("amount", realamount);
            localJSONObject.put("usable", 0);
            localJSONObject.put("product_list", product_list);
            localJSONObject.put("vendor_list", new JSONArray());
            localJSONObject.put("max_limit", 1);

            AsyncHttpUtils.postXml(localJSONObject.toString(), ApiConstants.activityMainAltMethod, ApiConstants.activityServiceAltUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int i, String s, Throwable throwable) {
                            try {
                                handleMaxCouponResponse(s);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        private void handleMaxCouponResponse(String response) {

                            // A null parse result is treated the same way as a failure code.
                            CouponResponse couponResponse = GsonUtils.fromJson3(response, CouponResponse.class);

                            if (couponResponse != null && !TextUtils.isEmpty(couponResponse.Code) && couponResponse.Code.equals("0000")) {
                                // A success without maxCoupon leaves any earlier coupon choice as
                                // it is.
                                if (couponResponse.Data.maxCoupon != null) {
                                    coupon_id = DoubleParser.parseDoubleSafe(couponResponse.Data.maxCoupon.Id);
                                    coupon = DoubleParser.parseDoubleSafe(couponResponse.Data.maxCoupon.amount);

                                    charge_coupon_use.setText(String.format(getString(R.string.submit_v2_middle_coupon_used), CommonUtils.formatPrice(coupon)));
                                    recharge_use_coupon.setText("-¥" + CommonUtils.formatPrice(coupon));
                                    recharge_coupon_useNum.setText(getString(R.string.couponcenter_max));
                                    onCount();
                                }
                            } else {
                                if (couponResponse != null && !TextUtils.isEmpty(couponResponse.Message)) {
                                    showToast(couponResponse.Message);
                                } else {
                                    showToast(R.string.requesterror);
                                }
                            }
                        }

                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        try {
            // Wrapped so an error while unregistering is only printed and super.onDestroy still
            // runs.
            unregisterReceiver(receiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }
}
