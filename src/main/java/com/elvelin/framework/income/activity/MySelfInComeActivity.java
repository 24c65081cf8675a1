/*
 * Shows a seller's income summary and sends taps on to related income screens. onCreate builds a
 * custom action bar and binds the views. It registers this activity as the click listener for the
 * tappable views, then starts IncomeLoadTask. That task sends a get_my_income request over SOAP
 * off the main thread and fills the amount views from the JSON reply back on the main thread. The
 * UserEntity taken from the launching intent supplies the seller id for the request and is passed
 * on to each screen opened from here.
 */
package com.elvelin.framework.income.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.guide.activity.MySelfGuideActivity;
import com.elvelin.framework.myself.guide.entry.MySelfGuideEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MySelfInComeActivity extends SuperActivity implements OnClickListener {


    /**
     * Arrow pair that expands and collapses linear_allincome; onClick keeps exactly one of the two
     * visible.
     */
    private ImageView income_down, income_up;
    private LinearLayout mLlyt_guideaccount, linear_allincome;
    private LinearLayout mLlyt_cashrecord;
    private TextView mFrozen_amount;// 未结算应收
    private TextView mClearing_commission;//结算附加
    private TextView mFrozen_commission;//未结算附加
    private TextView myingshou;//可提现应收
    private TextView mwealth;//可提现附加
    private TextView mjiesuan_yingshou;//已结算应收
    private TextView income_txt;//可提现
    private TextView allincome_txt;//累积收益
    private TextView allincome;

    MySelfGuideEntity mySelfGuideEntity;

    private TextView dt_income_tixian;

    /**
     * Replaced in initView by the intent extra; getSerializableExtra gives null if the launcher
     * sent none.
     */
    UserEntity userEntity = new UserEntity();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_myself_shouru);
        setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
        getSupportActionBar().show();
        final android.support.v7.app.ActionBar.LayoutParams lp = new android.support.v7.app.ActionBar.LayoutParams(
                android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT,
                android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        // Inflated with a null parent because setCustomView supplies its own layout params.
        View mActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);

        getSupportActionBar().setCustomView(mActionBarView, lp);
        getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);

        TextView tv_title = (TextView) findViewById(R.id.actionbar_title);
        tv_title.setText("我的收入");
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_text).setBackgroundResource(R.drawable.fragment_pickshopping_title_classify);
        findViewById(R.id.option_text).setOnClickListener(this);
        // initView must run before initEvent, since initEvent calls setOnClickListener on fields
        // that initView assigns.
        initView();
        initEvent();

        // The task's onPostExecute runs on the main thread only after onCreate returns, so the
        // dialog shown on the next line is up before showIncome hides it.
        new IncomeLoadTask().execute();
        showProgressDialog(R.string.loading);
    }

    private void initEvent() {
        mLlyt_guideaccount.setOnClickListener(this);
        mLlyt_cashrecord.setOnClickListener(this);
        income_down.setOnClickListener(this);
        income_up.setOnClickListener(this);
        dt_income_tixian.setOnClickListener(this);
    }

    private void initView() {
        // If the extra is missing, userEntity becomes null, and the task's getSeller_id call
        // throws inside its try block, which ends in the data-error toast.
        userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
        income_down = (ImageView) findViewById(R.id.income_down);
        income_up = (ImageView) findViewById(R.id.income_up);
        mLlyt_guideaccount = (LinearLayout) findViewById(R.id.llyt_yingshou);
        linear_allincome = (LinearLayout) findViewById(R.id.linear_allincome);
        mLlyt_cashrecord = (LinearLayout) findViewById(R.id.llyt_cashrecord);
        income_txt = (TextView) findViewById(R.id.income_txt);
        mFrozen_amount = (TextView) findViewById(R.id.nojiesuan_yingshou);
        mClearing_commission = (TextView) findViewById(R.id.jiesuan_butie);
        mFrozen_commission = (TextView) findViewById(R.id.nojiesuan_butie);

        myingshou = (TextView) findViewById(R.id.yingshou);
        mwealth = (TextView) findViewById(R.id.wealth);

        mjiesuan_yingshou = (TextView) findViewById(R.id.jiesuan_yingshou);
        allincome_txt = (TextView) findViewById(R.id.allincome_txt);
        dt_income_tixian = (TextView) findViewById(R.id.dt_income_tixian);
        allincome = (TextView) findViewById(R.id.allincome);
    }

    @Override
    public void onClick(View v) {
        // Three of the cases open MyInComeFragmentActivity with the "intent" extra chosen by the
        // source view: option_text sends "0", llyt_yingshou sends "1" and llyt_cashrecord sends
        // "2".
        switch (v.getId()) {
            case R.id.llyt_cashrecord:
                Intent intent = new Intent(getApplicationContext(), MyInComeFragmentActivity.class);
                intent.putExtra("UserEntity", userEntity);
                intent.putExtra("intent", "2");
                startActivity(intent);
                break;
            // Expands the cumulative-income detail by showing linear_allincome and swapping the
            // arrow.
            case R.id.income_down:
                income_down.setVisibility(View.GONE);
                income_up.setVisibility(View.VISIBLE);
                linear_allincome.setVisibility(View.VISIBLE);
                break;
            // Collapses the detail again, reversing the income_down case.
            case R.id.income_up:
                income_down.setVisibility(View.VISIBLE);
                income_up.setVisibility(View.GONE);
                linear_allincome.setVisibility(View.GONE);
                break;
            case R.id.llyt_yingshou:
                Intent intent1 = new Intent(getApplicationContext(), MyInComeFragmentActivity.class);
                intent1.putExtra("UserEntity", userEntity);
                intent1.putExtra("intent", "1");
                startActivity(intent1);
                break;
            case R.id.option_text:
                Intent intent2 = new Intent(getApplicationContext(), MyInComeFragmentActivity.class);
                intent2.putExtra("UserEntity", userEntity);
                intent2.putExtra("intent", "0");
                startActivity(intent2);
                break;
            case R.id.actionbar_back:
                finish();
                break;
            // Opens MySelfGuideActivity with the same user, without the "intent" extra.
            case R.id.dt_income_tixian:
                Intent intent3 = new Intent(getApplicationContext(), MySelfGuideActivity.class);
                intent3.putExtra("UserEntity", userEntity);
                startActivity(intent3);
                break;
            default:
                break;
        }
    }

    /**
     * Loads the seller's income summary and shows it.
     */
    public class IncomeLoadTask extends AsyncTask<String, String, String> {

        /**
         * Stays null unless requestSoap returns. The null reaches showIncome both when the device
         * is offline and when any exception is caught.
         */
        private String response = null;

        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread; the returned string is handed to onPostExecute.
            return fetchIncome(params);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, where updating the views is allowed.
            applyResult(result);
        }

        protected String fetchIncome(String... parms) {

            try {
                // With no connection no request is made, so the method returns null.
                if (AppUtils.isNetworkConnected()) {
                    JSONObject mJsonObject = new JSONObject();
                    mJsonObject.put("sellerAction", "get_my_income");
                    mJsonObject.put("seller_id", userEntity.getSeller_id());
                    // Only the action name and seller id are sent; the raw reply string is
                    // returned without parsing.
                    response = SoapClient.requestSoap(mJsonObject.toString(), ApiConstants.sellerMainMethod, ApiConstants.loginServiceUrl);
                } else {
                    ToastUtil.showToastRes(R.string.networkerr);
                }

            } catch (Exception e) {
                // Catching Exception covers both JSON building and the network call, so any
                // failure leaves response null.
                e.printStackTrace();
            }
            return response;
        }

        protected void applyResult(final String result) {
            showIncome(result);
        }

        private void showIncome(String result) {
            // Called first so the dialog is dismissed on every path, including the null and
            // failed-parse cases.
            hideProgressDialog();
            if (result == null) {
                showToast(R.string.dataerr);
                return;
            }
            try {
                JSONObject mJsonObject = new JSONObject(result);

                // Any code other than "0000" leaves every view with its layout text and shows no
                // message.
                if (mJsonObject.getString("Code").equals("0000")) {
                    // "Data" is read as text and parsed a second time to get the figures object.
                    JSONObject salesdaily = new JSONObject(mJsonObject.getString("Data"));

                    // Each figure is formatted to two decimals with a "¥" prefix, e.g. "12.5"
                    // shows as "¥12.50".
                    mFrozen_amount.setText("¥" + AppUtils.formatDecimal(salesdaily.getString("frozenIncome"), 2));
                    mClearing_commission.setText("¥" + AppUtils.formatDecimal(salesdaily.getString("usedCommission"), 2));
                    mFrozen_commission.setText("¥" + AppUtils.formatDecimal(salesdaily.getString("frozenCommission"), 2));

                    myingshou.setText("¥" + AppUtils.formatDecimal(salesdaily.getString("usableIncome"), 2));
                    mwealth.setText("¥" + AppUtils.formatDecimal(salesdaily.getString("usableCommission"), 2));

                    mjiesuan_yingshou.setText("¥" + AppUtils.formatDecimal(salesdaily.getString("usedIncome"), 2));

                    // The sum keeps its fraction. For example, 12.5 + 3.75 = 16.25, and only a
                    // zero sum shows "暂无收益".
                    double clearingAmount = DoubleParser.parseDoubleSafe(salesdaily.getString("usableIncome")) + DoubleParser.parseDoubleSafe(salesdaily.getString("usableCommission"));
                    if (clearingAmount == 0) {
                        income_txt.setText("暂无收益");
                    } else {
                        income_txt.setText("¥" + AppUtils.formatDecimal(String.valueOf(clearingAmount), 2));
                    }

                    // Summed the same way as above. A zero total shows "0.00" without the currency
                    // sign.
                    double sumAmount = DoubleParser.parseDoubleSafe(salesdaily.getString("cumulativeCommission")) + DoubleParser.parseDoubleSafe(salesdaily.getString("cumulativeIncome"));
                    if (sumAmount == 0) {
                        allincome_txt.setText("0.00");
                    } else {
                        allincome_txt.setText("¥" + AppUtils.formatDecimal(String.valueOf(sumAmount), 2));
                    }

                    // Settled income plus settled commission, summed the same way, with no
                    // special text for zero.
                    double clearingAmount0 = DoubleParser.parseDoubleSafe(salesdaily.getString("usedIncome")) + DoubleParser.parseDoubleSafe(salesdaily.getString("usedCommission"));
                    allincome.setText("¥" + AppUtils.formatDecimal(String.valueOf(clearingAmount0), 2));

                }

            } catch (JSONException e) {
                // A missing key stops the updates at that field, so views set before it keep their
                // new text and later ones keep their old text.
                e.printStackTrace();
            }

        }

    }

}
