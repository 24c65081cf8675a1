/*
 * Shows a balance detail screen with labels for several amounts and a pie chart built from four of
 * them. initView fills the views from the JSON string passed as the "json" extra, and
 * WalletRefreshTask fetches a fresh reply and fills the same views again. A refresh starts when
 * AppEventHub.cartUpdateEvent delivers true, or when a result for request code 1 comes back. The
 * chart is driven through static YuEView methods: first the total, then four id/value/colour
 * triples for the revenue, subsidy, giving and red amounts, scaled so that a nonzero total gives
 * values summing to 100. Rows open the income, subsidy, transfer, red-bag and guide screens.
 */
package com.elvelin.framework.myself.wallet.activity;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.AppEventHub;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.income.activity.MyIncomeWealthFragment;
import com.elvelin.framework.income.activity.MyIncomeYingShouFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.guide.activity.MySelfGuideActivity;
import com.elvelin.framework.myself.wallet.util.DemoView;
import com.elvelin.framework.myself.wallet.util.YuEView;
import com.elvelin.framework.red_bag.RedBagActivity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.api.ApiConstants;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包-余额图表
 */
public class MySelfWalletYuEActivity extends SuperActivity implements View.OnClickListener {
    /**
     * Replaced by the session user in initView; the refresh task reads its seller id and the guide
     * screen receives it as an extra.
     */
    UserEntity userEntity = new UserEntity();
    private DemoView[] mCharts = null;
    private int mSelected = 0;

    private LinearLayout llyt_yshou;
    private TextView yshoy_txt;

    private LinearLayout llyt_butie;
    private TextView butie_txt;

    private LinearLayout llyt_zs;
    private TextView zs_txt;

    private LinearLayout llyt_redwallet;
    private TextView redwallet_txt;

    private Button Wallet_quickmoney;

    private YuEView yecircle;
    private TextView nomonery;
    private TextView usemonery;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charts);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().show();

        ActionBar.LayoutParams p = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        this.getSupportActionBar().setCustomView(view, p);
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.balance);
        // 控件初始化
        try {
            // Every findViewById in initView runs before the extra is parsed, so even when
            // malformed JSON reaches this catch, initEvent below still finds its views bound.
            initView();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 事件
        initEvent();

        // 收到 true 时重新加载钱包数据
        AppEventHub.cartUpdateEvent.getLiveData(this).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object login) {
                // The value is cast to Boolean, so the event must carry Boolean values.
                onLoginStateChanged((Boolean) login);
            }

            public void onLoginStateChanged(@Nullable Boolean login) {
                // The null check comes first because comparing a null Boolean with true would
                // unbox it and throw NullPointerException; null and false are ignored.
                if (login != null && login == true) {
                    showProgressDialog(R.string.loading);
                    new WalletRefreshTask().execute(new String[0]);
                }
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the same activity that was given to getLiveData in onCreate.
        AppEventHub.cartUpdateEvent.release(this);
    }


    /**
     * Must follow initView, which assigns these fields; the back button's listener is set
     * separately in onCreate.
     */
    private void initEvent() {
        Wallet_quickmoney.setOnClickListener(this);
        llyt_yshou.setOnClickListener(this);
        llyt_butie.setOnClickListener(this);
        llyt_zs.setOnClickListener(this);
        llyt_redwallet.setOnClickListener(this);

    }

    private void initView() throws JSONException {
        userEntity = UserSessionHelper.getUser();
        // 能动的图片
        yecircle = (YuEView) findViewById(R.id.yecircle);
        // 到账余额
        nomonery = (TextView) findViewById(R.id.nomonery);
        // 可用余额
        usemonery = (TextView) findViewById(R.id.usemonery);

        // 应收汇总金额
        yshoy_txt = (TextView) findViewById(R.id.yshoy_txt);

        // 补贴汇总金额
        butie_txt = (TextView) findViewById(R.id.butie_txt);

        // 转账赠送
        zs_txt = (TextView) findViewById(R.id.zs_txt);

        // 红包钱包
        redwallet_txt = (TextView) findViewById(R.id.redwallet_txt);

        //快速赚钱
        Wallet_quickmoney = (Button) findViewById(R.id.Wallet_quickmoney);

        // 应收汇总
        llyt_yshou = (LinearLayout) findViewById(R.id.llyt_yshou);
        // 补贴汇总
        llyt_butie = (LinearLayout) findViewById(R.id.llyt_butie);
        // 转账赠送
        llyt_zs = (LinearLayout) findViewById(R.id.llyt_zs);
        // 红包钱包
        llyt_redwallet = (LinearLayout) findViewById(R.id.llyt_redwallet);

        // The extra comes from MySelfWalletActivity's BalanceTask. When it is absent or empty,
        // every label keeps its layout text and the chart receives no data.
        String jobobj = getIntent().getStringExtra("json");
        if (!TextUtils.isEmpty(jobobj)) {
            JSONObject json = new JSONObject(jobobj);

            // Each amount falls back to "0" when its key is missing, whereas WalletRefreshTask
            // uses getString directly, which throws for a missing key.
            nomonery.setText("¥" + AppUtils.formatDecimal((json.has("no_ettlement") ? json.getString("no_ettlement") : "0"),2));

            yshoy_txt.setText("可使用¥" + AppUtils.formatDecimal((json.has("revenue_amount") ? json.getString("revenue_amount") : "0"),2));

            butie_txt.setText("可使用¥" + AppUtils.formatDecimal((json.has("subsidies_amount") ? json.getString("subsidies_amount") : "0"),2));

            zs_txt.setText("可使用¥" + AppUtils.formatDecimal((json.has("giving_amount") ? json.getString("giving_amount") : "0"),2));

            usemonery.setText("¥" + AppUtils.formatDecimal((json.has("used_balance") ? json.getString("used_balance") : "0"),2));

            redwallet_txt.setText("可用余额¥" + AppUtils.formatDecimal((json.has("red_amount") ? json.getString("red_amount") : "0"),2));

            //饼状图数据处理
            Double a = Double.valueOf(json.has("revenue_amount") ? json.getString("revenue_amount") : "0");
            Double b = Double.valueOf(json.has("subsidies_amount") ? json.getString("subsidies_amount") : "0");
            Double c = Double.valueOf(json.has("giving_amount") ? json.getString("giving_amount") : "0");
            Double d = Double.valueOf(json.has("red_amount") ? json.getString("red_amount") : "0");
            Double all = (a + b + c + d);

            // Scale factor that turns each amount into a percentage of the total. For example,
            // amounts 30, 10, 0 and 60 give all = 100 and average = 1, so the slices are 30, 10, 0
            // and 60. A zero total gives four zero slices instead of a division by zero.
            Double average = all == 0 ? 0.0 : 100.0 / (a + b + c + d);

            // Here the total is passed through formatDecimal, while the refresh path passes
            // String.valueOf(all) unchanged.
            YuEView.chartRender(AppUtils.formatDecimal(String.valueOf(all), 2));
            YuEView.chartDataSet("0", a * average, Color.rgb(255, 152, 19), "1", b * average, Color.rgb(37, 145, 245), "2", c * average, Color.rgb(9, 221, 154), "3", d * average, Color.rgb(255, 23, 50));

        }
    }

    /**
     * Requests get_my_wallet with type "1", the same call BalanceTask makes in
     * MySelfWalletActivity, so its payload has the same keys as the "json" extra.
     */
    public class WalletRefreshTask extends AsyncTask {
        private String result = null;

        @Override
        protected String doInBackground(Object... params) {
            return fetchWalletSummary((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            dispatchResult((String) result);
        }

        protected String fetchWalletSummary(String... params) {
            try {
                if (AppUtils.isNetworkConnected()) {
                    JSONObject req = new JSONObject();
                    req.put("sellerAction", "get_my_wallet");
                    req.put("seller_id", userEntity.getSeller_id());
                    req.put("type", "1");
                    result = SoapClient.requestSoap(req.toString(), ApiConstants.sellerMainMethod, ApiConstants.loginServiceUrl);
                } else {
                    ToastUtil.showToastRes(R.string.networkerr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null when offline or when the request throws, which showBalanceCharts reports as a
            // data error.
            return result;
        }

        protected void dispatchResult(String result) {
            showBalanceCharts(result);
        }

        /**
         * A code other than "0000" is ignored without a toast. A missing key stops the updates at
         * that label, leaving earlier labels new and later ones unchanged.
         */
        private void showBalanceCharts(String result) {
            hideProgressDialog();
            if (result == null) {
                showToast(R.string.dataerr);
                return;
            }
            JSONObject json = null;
            try {
                json = new JSONObject(result);
                String code = json.getString("Code");
                if (code.equals("0000")) {
                    JSONObject jo = new JSONObject(json.getString("Data"));
                    // 到账余额
                    nomonery.setText("¥" + AppUtils.formatDecimal(jo.getString("no_ettlement"),2));
                    // 应收汇总
                    yshoy_txt.setText("可使用¥" + AppUtils.formatDecimal(jo.getString("revenue_amount"),2));

                    // 补贴汇总
                    butie_txt.setText("可使用¥" + AppUtils.formatDecimal(jo.getString("subsidies_amount"),2));

                    // 转账赠送
                    zs_txt.setText("可使用¥" + AppUtils.formatDecimal(jo.getString("giving_amount"),2));

                    // 可用余额
                    usemonery.setText("¥" + AppUtils.formatDecimal(jo.getString("used_balance"),2));


                    // 红包钱包
                    redwallet_txt.setText("可用余额¥" + AppUtils.formatDecimal(jo.getString("red_amount"),2));

                    //饼状图数据处理
                    Double a = Double.valueOf(jo.getString("revenue_amount"));
                    Double b = Double.valueOf(jo.getString("subsidies_amount"));
                    Double c = Double.valueOf(jo.getString("giving_amount"));
                    Double d = Double.valueOf(jo.getString("red_amount"));

                    Double all = (a + b + c + d);
                    // Converts each amount to degrees of a circle, then rescales those to
                    // percentages below. For example, amounts 30, 10, 0 and 60 give 108, 36, 0 and
                    // 216 degrees; two = 360, so average is about 0.2778 and the slices are again
                    // 30, 10, 0 and 60.
                    Double a1 = all == 0 ? 0.0 : (a / all) * 360;
                    Double b1 = all == 0 ? 0.0 : (b / all) * 360;
                    Double c1 = all == 0 ? 0.0 : (c / all) * 360;
                    Double d1 = all == 0 ? 0.0 : (d / all) * 360;
                    Double one = 100.0;
                    Double two = a1 + b1 + c1 + d1;

                    // two is zero only when every slice is zero, and then all four chart values
                    // are 0.
                    Double average = two == 0 ? 0.0 : one / two;

                    YuEView.chartRender(String.valueOf(all));
                    YuEView.chartDataSet("0", average * a1, Color.rgb(0, 176, 240), "1", average * b1, Color.rgb(0, 112, 192), "2", average * c1, Color.rgb(146, 208, 80), "3", average * d1, Color.rgb(209, 54, 0));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            case R.id.actionbar_back:
                finish();
                break;

            case R.id.llyt_yshou:
                startActivity(new Intent(getApplicationContext(), MyIncomeYingShouFragment.class));
                break;
            case R.id.llyt_butie:
                startActivity(new Intent(getApplicationContext(), MyIncomeWealthFragment.class));
                break;
            case R.id.llyt_zs:   // 转账赠送
                startActivity(new Intent(getApplicationContext(), GiveAccountActivity.class));
                break;
            case R.id.llyt_redwallet:
                // The context here is the activity itself, while the other rows start their
                // screens from the application context.
                startActivity(new Intent(this, RedBagActivity.class));
                break;
            case R.id.Wallet_quickmoney:

                intent = new Intent(getApplicationContext(), MySelfGuideActivity.class);
                // The guide screen is the only target in this activity that receives the current
                // user.
                intent.putExtra("UserEntity", userEntity);
                startActivity(intent);
                break;

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked; resultCode and data are ignored, so any return with
        // code 1, including a cancel, reloads the balance.
        if (requestCode == 1) {
            showProgressDialog(R.string.loading);
            new WalletRefreshTask().execute(new String[0]);
        }
    }
}
