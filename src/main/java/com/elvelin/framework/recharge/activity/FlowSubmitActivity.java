/*
 * Lets the user confirm a mobile data top-up order, take money off it in several ways, and submit
 * it. The order details arrive as intent extras. On start, two requests run: one fetches the
 * account's available balance, virtual amount and coupon counts, and the other fetches the single
 * best coupon, which is then preselected. A coupon and gold tickets (both chosen in other
 * screens), account balance and virtual amount are each taken off the price, and onCount
 * recomputes the payable amount after every change. A broadcast can load a new phone and package,
 * which refetches the price and clears every deduction, or it can close the screen.
 */
package com.elvelin.framework.recharge.activity;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
 * feature:流量提交订单
 */
public class FlowSubmitActivity extends SuperActivity implements View.OnClickListener {
    /**
     * Parsed from the "amount" extra or the broadcast, sent as flow_package, and shown with zero
     * decimals followed by package_unit.
     */
    private double amount_flow;// 流量面值
    /**
     * Base price that every deduction is subtracted from; it comes from the "real_amount" extra
     * and is replaced by the server "price" on refresh.
     */
    private double realamount;// 充值金额
    /**
     * Zero means no coupon is applied, and getUpdateTaskSubmit then sends an empty coupon object.
     */
    private double coupon;//本次使用优惠券
    /**
     * Held as a double whether it comes from the best-coupon response string or from
     * CouponEntity.Id returned by the picker.
     */
    private double coupon_id;//优惠券ID
    /**
     * Account balance the user applied, taken from the balance field; onCount may lower it when
     * other deductions leave less to pay.
     */
    private double balance;
    /**
     * Virtual amount the user applied, taken from the private field; onCount may lower it the same
     * way.
     */
    private double virtual;
    /**
     * Available account balance reported by get_order_account; the balance field can never exceed
     * it.
     */
    private double new_balance;
    /**
     * Available virtual amount reported by get_order_account; it is one of the three caps on the
     * private field.
     */
    private double virtual_amount;
    /**
     * Total of the chosen gold tickets after they are trimmed to goldDouble.
     */
    private double gold;
    /**
     * Forwarded, with coupons_no_count, to the coupon picker as extras.
     */
    private int coupons_count;
    private int coupons_no_count;
    /**
     * Per-order cap on the virtual deduction, from the extra or from pinmoney_offset on refresh;
     * the private switch is disabled unless it is positive.
     */
    private double virtual_amount_max;

    /**
     * Per-order cap on the gold ticket total, from the extra or from ticket_offset on refresh.
     */
    private double goldDouble;
    private UISwitchButton recharge_banlance_switchbut, submit_private_switchbut;
    private TextView recharge_yfamount, recharge_submit_amount, recharge_phone, recharge_realamount, recharge_sumit,
            recharge_use_coupon, recharge_coupon_useNum, recharge_banlance_amount, charge_coupon_use, submit_middle_gold_use, recharge_private_amount,
            recharge_private_max, submit_balance, submit_gold, recharge_gold_max, submit_virtual, recharge_gold_useNum, submit_order_activity_gold_use;
    private LinearLayout submit_middle_balance_use_layout, submit_middle_private_use_layout, submit_middle_gold_use_layout;
    private EditText submit_middle_balance_use, submit_middle_private_use;
    /**
     * A package_unit of "M" is sent as flow_unit 1 and any other value as 2.
     */
    private String phone, phoneStyle, package_unit;
    private UserEntity userEntity = new UserEntity();
    private String product_Id;
    /**
     * One-element list holding product_Id, sent with both lookup requests; it is rebuilt on every
     * getCount so a refresh uses the new product.
     */
    private JSONArray array;
    /**
     * Tickets chosen in the gold ticket picker; they are sent back to the picker as "list" and
     * submitted as goldstamp entries, and are null until the first pick and again after a refresh.
     */
    private List<GoldTicketParamEntity> goldList;
    /**
     * Written only by onCount, clamped at zero, and read by submit and the pay screen intent.
     */
    private double pay_price;//剩余支付价格

    /**
     * Replaces the stock action bar with a custom view, binds views and reads extras, wires
     * clicks, and registers for the two flow broadcasts with the app broadcast permission, so only
     * senders holding that permission reach the receiver; onDestroy unregisters it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_flowsubmit);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        //初始化自定义actionbar,完全自定义
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(v, lp);
        // DISPLAY_SHOW_CUSTOM on its own hides the default title and home views, leaving only the
        // inflated layout.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.flow_title);


        findViewById(R.id.option_text).setOnClickListener(this);
        initView();
        initEvent();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.b2bapp.ACTION_RECHARGE_FLOW_SUBMIT");
        filter.addAction("com.selberix.b2bapp.ACTION_RECHARGE_FLOW_FINISH");
        registerReceiver(receiver, filter, BroadcastActions.appBroadcastPermission, null);
    }

    /**
     * Only plain clicks are wired here; the two switches and their text fields are wired in
     * getCount because those listeners must be reinstalled after a refresh.
     */
    private void initEvent() {
        charge_coupon_use.setOnClickListener(this);
        submit_order_activity_gold_use.setOnClickListener(this);
        recharge_sumit.setOnClickListener(this);
    }

    /**
     * Reads every order extra first, because the labels below format those values, and calls
     * getCount last, because it uses views bound here.
     */
    private void initView() {
        userEntity = UserSessionHelper.getUser();
        phone = getIntent().getStringExtra("phone");
        phoneStyle = getIntent().getStringExtra("style");
        amount_flow = DoubleParser.parseDoubleSafe(getIntent().getStringExtra("amount"));
        realamount = DoubleParser.parseDoubleSafe(getIntent().getStringExtra("real_amount"));
        product_Id = getIntent().getStringExtra("product_Id");
        virtual_amount_max = DoubleParser.parseDoubleSafe(getIntent().getStringExtra("max_virtual_amount"));
        goldDouble = DoubleParser.parseDoubleSafe(getIntent().getStringExtra("goldDouble"));
        package_unit = getIntent().getStringExtra("package_unit");
        recharge_phone = (TextView) findViewById(R.id.recharge_submit_phone);
        recharge_phone.setText(phone + " " + phoneStyle);
        recharge_submit_amount = (TextView) findViewById(R.id.recharge_submit_amount);
        // Zero decimals with the unit appended, so an amount of 500 and a unit of M shows as 500M.
        recharge_submit_amount.setText(AppUtils.formatDecimal("" + amount_flow, 0) + package_unit);
        recharge_yfamount = (TextView) findViewById(R.id.recharge_yfamount);
        recharge_yfamount.setText("¥" + AppUtils.formatDecimal(realamount + "", 2));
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
        // The gold amount row starts hidden; gold totals are shown through submit_gold and
        // submit_order_activity_gold_use instead.
        submit_middle_gold_use_layout.setVisibility(View.GONE);
        submit_middle_gold_use = (TextView) findViewById(R.id.submit_v2_middle_gold_use);
        recharge_gold_max = (TextView) findViewById(R.id.recharge_gold_max);//金券额度
        recharge_gold_max.setText(goldDouble + getString(R.string.bountytask_part_yuan));
        //虚拟红包
        recharge_private_max = (TextView) findViewById(R.id.recharge_private_max);//虚拟可抵额度
        recharge_private_max.setText(virtual_amount_max + getString(R.string.bountytask_part_yuan));
        submit_virtual = (TextView) findViewById(R.id.submit_virtual);
        submit_middle_private_use_layout = (LinearLayout) findViewById(R.id.submit_v2_middle_private_use_layout);
        submit_middle_private_use = (EditText) findViewById(R.id.submit_v2_middle_private_use);
        submit_private_switchbut = (UISwitchButton) findViewById(R.id.submit_private_switchbut);
        //账户余额
        submit_balance = (TextView) findViewById(R.id.submit_balance);
        submit_middle_balance_use = (EditText) findViewById(R.id.submit_v2_middle_balance_use);
        submit_middle_balance_use_layout = (LinearLayout) findViewById(R.id.submit_v2_middle_balance_use_layout);
        recharge_banlance_switchbut = (UISwitchButton) findViewById(R.id.recharge_banlance_switchbut);

        // Installs the deduction listeners and starts the lookup requests now that all views
        // exist.
        getCount();
    }

    private boolean coupon_check = false;
    /**
     * Stops a second TextWatcher from being stacked on each field when getCount runs again after a
     * refresh; the switch listeners need no guard because setOnCheckedChangeListener replaces the
     * earlier one.
     */
    private boolean watchers_added = false;

    /**
     * Resets both switches, installs the balance and virtual listeners, enables the virtual switch
     * by its cap, then sends both lookup requests and recomputes the payable amount. It runs from
     * initView and again after each successful refresh.
     */
    private void getCount() {
        // On a rerun after refresh the old listeners are still attached, so a switch that was on
        // fires its unchecked branch here and resets its field.
        submit_private_switchbut.setChecked(false);
        recharge_banlance_switchbut.setChecked(false);
        recharge_banlance_switchbut
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        submit_middle_balance_use_layout
                                .setVisibility(isChecked ? View.VISIBLE
                                        : View.GONE);
                        if (!isChecked) {
                            coupon_check = false;
                            resetBalance();
                        } else {
                            coupon_check = true;
                            // The remaining amount leaves out balance itself; for example, with a
                            // price of 50, a coupon of 5, no virtual and gold of 10, local is 35,
                            // and with new_balance 20 the field is filled with 20.
                            double local = realamount - coupon - 0 - virtual - gold;// 剩余应付金额
                            double amount = Math.min(local, new_balance);
                            // Writing the text goes through the watcher below, which stores it in
                            // balance and calls onCount.
                            submit_middle_balance_use.setText(amount + "");
                        }
                    }
                });
        if (!watchers_added) submit_middle_balance_use.addTextChangedListener(new TextWatcher() {
            // Text before the edit, kept so an over-limit entry can be put back; an empty field is
            // remembered as "0".
            private String b;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                b = TextUtils.isEmpty(s) ? "0" : s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty or blank field counts as 0, so clearing the field removes the balance
                // deduction.
                double b = TextUtils.isEmpty(s.toString().trim()) ? 0 : DoubleParser.parseDoubleSafe(s.toString().trim());
                double local = realamount - coupon - 0 - virtual - gold;
                double amount = Math.min(local, new_balance);
                // An over-limit entry is replaced by the previous text, and that setText runs
                // afterTextChanged again with the old value. For example, with a limit of 20,
                // typing a 5 after "2" gives 25, and the field goes back to "2".
                if (b > amount) {
                    submit_middle_balance_use.setText(this.b);
                } else {
                    // Only an accepted value reaches balance, so balance never exceeds min(local,
                    // new_balance) at the time it is typed.
                    balance = b;
                    submit_balance.setText("-¥" + CommonUtils.formatPrice(balance));
                    onCount();
                }
            }
        });
        submit_private_switchbut
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        submit_middle_private_use_layout
                                .setVisibility(isChecked ? View.VISIBLE
                                        : View.GONE);
                        if (!isChecked) {
                            resetPrivate();
                        } else {
                            // Same remaining-amount rule as the balance switch, but leaving out
                            // virtual and subtracting the balance already applied.
                            double local = realamount - coupon - balance - 0 - gold;// 剩余应付金额
                            // Takes the smallest of three caps; for example, with local 35,
                            // virtual_amount_max 10 and virtual_amount 8, the field is filled with
                            // 8.
                            double amount = Math.min(Math.min(local, virtual_amount_max), virtual_amount);
                            submit_middle_private_use.setText(amount + "");
                        }
                    }
                });

        if (!watchers_added) submit_middle_private_use.addTextChangedListener(new TextWatcher() {
            private String b;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                b = TextUtils.isEmpty(s) ? "0" : s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                double b = TextUtils.isEmpty(s.toString().trim()) ? 0 : DoubleParser.parseDoubleSafe(s.toString().trim());
                // Uses the same caps as the switch so typed values obey the same limit that the
                // switch would fill in.
                double local = realamount - coupon - balance - 0 - gold;// 剩余应付金额
                double amount = Math.min(Math.min(local, virtual_amount_max), virtual_amount);
                if (b > amount) {
                    submit_middle_private_use.setText(this.b);
                } else {
                    virtual = b;
                    submit_virtual.setText("-¥" + CommonUtils.formatPrice(virtual));
                    onCount();
                }
            }
        });
        // Set only after both registrations so that reruns skip both watchers.
        watchers_added = true;
        // A cap of zero or below disables the switch, so no virtual amount can be applied to this
        // product.
        if (virtual_amount_max > 0) {
            submit_private_switchbut.setEnabled(true);
        } else {
            submit_private_switchbut.setEnabled(false);
        }
        array = new JSONArray();
        array.put(product_Id);
        // Both requests are asynchronous and their responses can arrive in either order; each
        // updates its own fields and labels when handled.
        getUpdateTaskCoupon(realamount + "", array);
        getMaxCoupon(array);
        // Shows an initial payable amount before any response has arrived.
        onCount();
    }

    @Override
    public void onClick(View v) {
        // Clicks not listed here, such as option_text, fall through without action.
        switch (v.getId()) {
            case R.id.actionbar_back://返回
                finish();
                break;
            case R.id.recharge_sumit://提交订单
                // The dialog is hidden in the submit response handler.
                showProgressDialog(R.string.loading);
                getUpdateTaskSubmit();
                break;
            case R.id.charge_coupon_use://优惠券
                List<Long> product_list = new ArrayList<>();
                // The coupon picker receives the product id as a Long list, so product_Id must be
                // numeric here.
                product_list.add(Long.parseLong(product_Id));
                // Request code 601 is matched in onActivityResult to read the chosen CouponEntity.
                startActivityForResult(
                        new Intent(FlowSubmitActivity.this, SubmitOrderCouponActivity.class)
                                .putExtra("UserEntity", userEntity)
                                .putExtra("totalPrice", realamount + "")
                                .putExtra("coupon_id", product_Id)
                                .putExtra("product_list", (Serializable) product_list)
                                .putExtra("coupons_count", coupons_count)
                                .putExtra("coupons_no_count", coupons_no_count),
                        601);
                break;
            case R.id.submit_order_activity_gold_use://抵用券使用
                // Passes the current selection to the gold ticket picker; request code 801 routes
                // the result back.
                startActivityForResult(new Intent(FlowSubmitActivity.this, PickGoldTicketActivity.class)
                        .putExtra("list", (Serializable) goldList), 801);
                break;
        }
    }

    /**
     * 获取可用优惠券数量、账户余额和虚拟额度
     */
    private void getUpdateTaskCoupon(String amount, JSONArray array) {
        // Posts get_order_account with seller, product list and price. On code "0000" it stores
        // the coupon counts, new_balance and virtual_amount and fills the availability labels; on
        // another code it shows Message, and on null content it shows dataerr. Values already
        // applied are not rechecked against the new limits until the next edit.
        try {
            JSONObject object = new JSONObject();
            object.put("orderAction", "get_order_account");
            object.put("seller_id", userEntity.getSeller_id());
            object.put("product_list", array);
            object.put("amount", realamount);
            AsyncHttpUtils.sendRequest(object.toString(), ApiConstants.orderActionMainMethod, ApiConstants.orderServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            try {
                                // Any exception while handling, such as a non-numeric
                                // coupons_count from Integer.valueOf, is caught here and only
                                // printed.
                                handleResponse(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handleResponse(String content) {
                            hideProgressDialog();
                            if (content != null) {
                                try {
                                    JSONObject result = new JSONObject(content);
                                    // getString throws JSONException when a key is missing; that
                                    // is caught below, and no field is updated after the failing
                                    // key.
                                    String Code = result.getString("Code");
                                    String Message = result.getString("Message");
                                    if (Code.equals("0000")) {
                                        // Data holds a JSON string that must be parsed a second
                                        // time.
                                        JSONObject data = new JSONObject(result.getString("Data"));
                                        coupons_count = Integer.valueOf(data.getString("coupons_count"));
                                        coupons_no_count = Integer.valueOf(data.getString("coupons_no_count"));
                                        new_balance = DoubleParser.parseDoubleSafe(data.getString("new_balance"));
                                        virtual_amount = DoubleParser.parseDoubleSafe(data.getString("virtual_amount"));
                                        recharge_coupon_useNum.setText(String.format(getString(R.string.submit_v2_middle_coupon_useful), data.getString("coupons_count")));
                                        recharge_banlance_amount.setText(String.format(getString(R.string.submit_v2_middle_balance_useful), data.getString("new_balance")));
                                        recharge_private_amount.setText(String.format(getString(R.string.submit_v2_middle_private_useful), data.getString("virtual_amount")));
                                        // Joins the server gold_count with the local goldDouble
                                        // cap into one label.
                                        recharge_gold_useNum.setText(String.format(getString(R.string.submit_v2_middle_gold_useful), data.getString("gold_count")) + getString(R.string.submit_middle_gold) + goldDouble + getString(R.string.bountytask_part_yuan));
                                    } else {
                                        showToast(Message);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                showToast(R.string.dataerr);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 重置金额
    private void resetBalance() {
        submit_middle_balance_use.setText("0");
        submit_balance.setText("-¥0.00");
        onCount();
    }

    // 重置金额
    private void resetPrivate() {
        submit_middle_private_use.setText("0");
        submit_virtual.setText("-¥0.00");
        onCount();
    }


    // 重置金券
    private void resetGold() {
        submit_order_activity_gold_use.setText(R.string.order_submit_coupon_use);
        submit_gold.setText("-¥0.00");
        onCount();
    }

    // 重置优惠券
    private void resetCoupon() {
        coupon_id = 0;
        coupon = 0;
        charge_coupon_use.setText(R.string.order_submit_coupon_use);
        recharge_use_coupon.setText("-¥0.00");
    }


    /**
     * Clamps the virtual deduction first and then balance, so when the coupon or gold grows,
     * balance is cut before virtual. For example, with a price of 50, a coupon of 5 and gold of
     * 10, local is 35; virtual 20 stays; balance 20 is cut to 15; pay_price is 0.
     */
    private void onCount() {
        double local = realamount - coupon - gold;// 余额和虚拟抵扣上限
        // Max with 0 keeps virtual from going negative when the coupon and gold alone exceed the
        // price.
        if (virtual > local) {
            virtual = Math.max(local, 0);
            submit_virtual.setText("-¥" + CommonUtils.formatPrice(virtual));
        }
        if (balance > local - virtual) {
            balance = Math.max(local - virtual, 0);
            submit_balance.setText("-¥" + CommonUtils.formatPrice(balance));
        }
        pay_price = realamount - coupon - balance - virtual - gold;
        // Clamps to zero in case coupon and gold together exceed realamount.
        pay_price = pay_price < 0 ? 0 : pay_price;
        recharge_realamount.setText("¥" + CommonUtils.formatPrice(pay_price));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current coupon or gold selection unchanged.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 601) {
                CouponEntity entity = (CouponEntity) data.getSerializableExtra("CouponEntity");
                // An entity returned unchecked is treated as clearing the coupon.
                entity = entity.checked ? entity : null;
                if (entity == null) {
                    resetCoupon();
                    onCount();
                } else {
                    coupon_id = entity.Id;
                    coupon = entity.amount;
                    // Coupon type 4 shows its amount with zero decimals and a different label;
                    // other types show it as a price.
                    if (entity.coupon_type == 4) {
                        charge_coupon_use.setText(AppUtils.formatDecimal(coupon + "", 0) + getString(R.string.data_share_share_submit_flow));
                    } else {
                        charge_coupon_use.setText(String.format(getString(R.string.submit_v2_middle_coupon_used), CommonUtils.formatPrice(coupon)));
                    }
                    recharge_use_coupon.setText("-¥" + CommonUtils.formatPrice(coupon));
                    onCount();
                }
            } else if (requestCode == 801) {

                // Reuses one list and clears it, so a new pick replaces the old one instead of
                // adding to it.
                goldList = goldList == null ? new ArrayList<GoldTicketParamEntity>() : goldList;
                goldList.clear();
                // Zeroed first so the empty-result branch and resetGold leave no old gold total.
                gold = 0;
                List<GoldTicketParamEntity> goldListEntity = data.hasExtra("list") ? (List<GoldTicketParamEntity>) data.getSerializableExtra("list") : null;
                if (goldListEntity == null || goldListEntity.size() == 0) {
                    resetGold();
                } else {
                    goldList.addAll(goldListEntity);
                    double tmpTotal = 0;// 使用金券的金额
                    for (int i = 0; i < goldList.size(); i++) {
                        tmpTotal += DoubleParser.parseDoubleSafe(goldList.get(i).amount);
                    }

                    // Trims the newest tickets when the total exceeds goldDouble. For example,
                    // with a cap of 22 and tickets of 20, 5 and 3, the total is 28 and the excess
                    // is 6; the 3 is removed, leaving 3 of excess, and the 5 is cut to 2, so the
                    // tickets sum to 22.
                    double tmpGap = goldDouble - tmpTotal;// 剩余可抵余额
                    if (tmpGap < 0) {
                        tmpGap = -tmpGap;
                        // Walks from the end, dropping each ticket that is fully covered by the
                        // excess and cutting the first one that is larger than what remains.
                        for (int i = goldList.size() - 1; i >= 0; i--) {
                            double tmpAmount = DoubleParser.parseDoubleSafe(goldList.get(i).amount);
                            if (tmpGap < tmpAmount) {
                                goldList.get(i).amount = CommonUtils.formatPrice(tmpAmount - tmpGap);
                                break;
                            } else {
                                goldList.remove(i);
                                tmpGap -= tmpAmount;
                            }
                        }
                        // This evaluates to goldDouble, the trimmed total; in the example above,
                        // 28 + (22 - 28) = 22.
                        gold = tmpTotal + (goldDouble - tmpTotal);
                    } else {
                        gold = tmpTotal;
                    }
                    submit_order_activity_gold_use.setText(String.format(getString(R.string.submit_middle_gold_used), CommonUtils.formatPrice(gold)));
                    submit_gold.setText("-¥" + CommonUtils.formatPrice(gold));
                }
                onCount();
            }
        }
    }

    /**
     * 获取最大额优惠券
     */
    private void getMaxCoupon(JSONArray array) {
        try {
            JSONObject object = new JSONObject();
            object.put("ActivityAction", "get_order_coupons");
            object.put("user_id", userEntity.getSeller_id());
            object.put("user_type", "0");
            object.put("amount", realamount);
            object.put("usable", 0);
            object.put("product_list", array);
            object.put("vendor_list", new JSONArray());
            object.put("max_limit", 1);

            AsyncHttpUtils.sendRequest(object.toString(), ApiConstants.activityMainAltMethod, ApiConstants.activityServiceAltUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            try {
                                handleResponse(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handleResponse(String content) {
                            CouponResponse response = GsonUtils.fromJsonResponse(content, CouponResponse.class);
                            // A null parsed response, a missing Code or a non-"0000" Code all end
                            // handling here.
                            if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                                if (response != null && !TextUtils.isEmpty(response.Message)) {
                                    showToast(response.Message);
                                } else {
                                    showToast(R.string.requesterror);
                                }
                                return;
                            }
                            if (response.Data.maxCoupon != null) {
                                coupon_id = DoubleParser.parseDoubleSafe(response.Data.maxCoupon.Id);
                                coupon = DoubleParser.parseDoubleSafe(response.Data.maxCoupon.amount);
                                charge_coupon_use.setText(String.format(getString(R.string.submit_v2_middle_coupon_used), CommonUtils.formatPrice(coupon)));
                                recharge_use_coupon.setText("-¥" + CommonUtils.formatPrice(coupon));
                                // This overwrites the coupon count text only if this response is
                                // handled after get_order_account.
                                recharge_coupon_useNum.setText(getString(R.string.couponcenter_max));
                                onCount();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交订单
     */
    private void getUpdateTaskSubmit() {
        try {
            JSONObject object = new JSONObject();
            object.put("ActionName", "set_flowrecharge_order");
            // Sent as a number here, while the other requests send seller_id as returned by
            // getSeller_id.
            object.put("seller_id", DoubleParser.parseDoubleSafe(userEntity.getSeller_id()));
            object.put("flow_package", amount_flow);
            if (package_unit.equals("M")) {
                object.put("flow_unit", 1);
            } else {
                object.put("flow_unit", 2);
            }
            object.put("mobilephone", phone);
            object.put("real_amount", realamount);
            object.put("pay_amount", CommonUtils.formatPrice(pay_price));
            JSONArray goldstamp = new JSONArray();
            JSONObject payObject = new JSONObject();
            // With no tickets chosen, goldstamp goes out as an empty array.
            if (goldList != null && goldList.size() != 0) {
                for (int i = 0; i < goldList.size(); i++) {
                    JSONObject stampObject = new JSONObject();
                    stampObject.put("stamp_id", DoubleParser.parseDoubleSafe(goldList.get(i).gid));
                    stampObject.put("stamp_amount", goldList.get(i).amount);
                    goldstamp.put(stampObject);
                }
            }
            payObject.put("goldstamp", goldstamp);
            JSONObject couponObject = new JSONObject();
            // An empty coupon object is sent when no coupon is applied.
            if (coupon == 0) {
                payObject.put("coupon", couponObject);
            } else {
                couponObject.put("coupon_id", coupon_id);
                couponObject.put("coupon_amount", coupon);
                payObject.put("coupon", couponObject);
            }
            // red_amount is always sent as 0.
            payObject.put("red_amount", 0);
            payObject.put("balance_amount", CommonUtils.formatPrice(balance));
            payObject.put("virtual_amount", CommonUtils.formatPrice(virtual));
            object.put("pay", payObject);

            AsyncHttpUtils.sendRequest(object.toString(), ApiConstants.rechargeMainMethod, ApiConstants.rechargeServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            try {
                                handleResponse(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handleResponse(String content) {
                            hideProgressDialog();
                            if (content != null) {
                                try {
                                    JSONObject result = new JSONObject(content);
                                    String Code = result.getString("Code");
                                    String Message = result.getString("Message");
                                    if (Code.equals("0000")) {
                                        // Stores "2" under order_or_hf only on a successful
                                        // submit.
                                        AppPreferences.getInstance().putString("order_or_hf", "2");
                                        JSONObject data = new JSONObject(result.getString("Data"));
                                        if (TextUtils.isEmpty(data.getString("orderId"))) {
                                            new FlowPopupWindow(FlowSubmitActivity.this,
                                                    data.getString("contents"),
                                                    phone,
                                                    phoneStyle,
                                                    amount_flow + "",
                                                    package_unit,
                                                    2).showAtLocation((View) findViewById(R.id.linear_flow_submit), Gravity.CENTER, 0, 0);

                                        } else {
                                            AddressEntity addressEntity = new AddressEntity();
                                            Intent intent = new Intent();
                                            // The payable amount goes to the pay screen twice, as
                                            // a formatted string in totalPrice and as the raw
                                            // double in pay_amount.
                                            intent.putExtra("totalPrice", CommonUtils.formatPrice(pay_price));
                                            intent.putExtra("orderId", data.getString("orderId"));
                                            intent.putExtra("orderNo", data.getString("orderNo"));
                                            intent.putExtra("pay_orderId", data.getString("pay_orderId"));
                                            intent.putExtra("UserEntity", userEntity);
                                            intent.putExtra("AddressEntity", addressEntity);
                                            intent.putExtra("totalScore", 0);
                                            intent.putExtra("distinguish", "com.selberix.b2bapp.ACTION_ORDEROTHERRETURN");
                                            intent.putExtra("ordertype", 2);
                                            intent.putExtra("pay_amount", pay_price);
                                            intent.setClass(FlowSubmitActivity.this.getApplicationContext(), PayActivity.class);
                                            startActivity(intent);
                                            // Finishing removes this screen from the back stack
                                            // once payment starts.
                                            FlowSubmitActivity.this.finish();
                                        }
                                    } else {
                                        showToast(Message);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                showToast(R.string.dataerr);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Run by the submit broadcast. It sends the new phone, package, unit and carrier and, on
     * success, replaces the price, product and both caps, clears every deduction, and reruns
     * getCount so the lookups use the new product. Failures show Message or dataerr and leave the
     * old price.
     */
    private void getRefreshInfo() {
        try {
            JSONObject object = new JSONObject();
            object.put("ActionName", "refresh_flowrecharge_order");
            object.put("seller_id", userEntity.getSeller_id());
            object.put("mobile", phone);
            object.put("flow_package", amount_flow);
            if (package_unit.equals("M")) {
                object.put("flow_unit", 1);
            } else {
                object.put("flow_unit", 2);
            }
            object.put("carrier", phoneStyle);
            AsyncHttpUtils.sendRequest(object.toString(), ApiConstants.rechargeMainMethod, ApiConstants.rechargeServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            try {
                                handleResponse(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handleResponse(String content) {
                            hideProgressDialog();
                            if (content != null) {
                                try {
                                    JSONObject result = new JSONObject(content);
                                    String Code = result.getString("Code");
                                    String Message = result.getString("Message");
                                    if (Code.equals("0000")) {
                                        JSONObject data = new JSONObject(result.getString("Data"));
                                        recharge_yfamount.setText("¥" + AppUtils.formatDecimal(data.getString("price"), 2));
                                        realamount = DoubleParser.parseDoubleSafe(data.getString("price"));
                                        recharge_submit_amount.setText(AppUtils.formatDecimal(data.getString("package_amount"), 0) + data.getString("package_unit"));
                                        product_Id = data.getString("productId");
                                        virtual_amount_max = DoubleParser.parseDoubleSafe(data.getString("pinmoney_offset"));
                                        goldDouble = DoubleParser.parseDoubleSafe(data.getString("ticket_offset"));
                                        recharge_gold_max.setText(goldDouble + getString(R.string.bountytask_part_yuan));
                                        recharge_private_max.setText(virtual_amount_max + getString(R.string.bountytask_part_yuan));
                                        // All four deductions are zeroed before resetGold and
                                        // getCount recount, so no deduction from the old price is
                                        // subtracted from the new one.
                                        resetCoupon();
                                        gold = 0;
                                        goldList = null;
                                        balance = 0;
                                        virtual = 0;
                                        resetGold();
                                        // Reissues both lookups for the new product_Id; the text
                                        // watchers are not added again.
                                        getCount();
                                    } else {
                                        showToast(Message);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                showToast(R.string.dataerr);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A submit action loads the new order fields, and a finish action closes the screen.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_RECHARGE_FLOW_SUBMIT")) {
                phone = intent.getStringExtra("phone");
                phoneStyle = intent.getStringExtra("style");
                package_unit = intent.getStringExtra("package_unit");
                amount_flow = DoubleParser.parseDoubleSafe(intent.getStringExtra("amount"));
                // When no unit is given, phone, style and amount are still replaced but no refresh
                // runs, so the price stays as it was.
                if (!TextUtils.isEmpty(package_unit)) {
                    showProgressDialog(R.string.loading);
                    getRefreshInfo();
                }
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_RECHARGE_FLOW_FINISH")) {
                finish();
            }
        }
    };

    /**
     * unregisterReceiver throws if the receiver is not registered, so the call is wrapped to let
     * super.onDestroy still run.
     */
    @Override
    public void onDestroy() {
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


}
