/*
 * Shows the seller's subsidy amounts in an activity with a custom action bar. The action bar has a
 * back button and a detail link that opens MyIncomeWealthListActivity. Two amounts come from the
 * session user, and two more come from an overview request run by OverviewTask. A second request,
 * sent through AsyncHttpUtils, returns the subsidy types, and showSubsidies adds one inflated row
 * per type to linera_newbt. initView starts both requests and shows the progress dialog;
 * showSubsidies hides it.
 */
package com.elvelin.framework.income.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.income.response.NewBuTieResponse;
import com.elvelin.framework.myself.activity.entiy.MyWealthEntry;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.MyGuideEntityResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

/**
 * 拥金
 */
public class MyIncomeWealthFragment extends SuperActivity implements View.OnClickListener {
    /**
     * Available and settled are filled from the session user in initView; not-settled and used are
     * filled from the overview response.
     */
    private TextView Available_BT;
    private TextView Notsettled_BT;
    private TextView Settled_BT;
    private TextView Used_BT;
    UserEntity userEntity = new UserEntity();
    private MyWealthEntry myWealthEntry;
    /**
     * Receives one inflated name and amount row per subsidy type; rows are only added here, never
     * removed.
     */
    private LinearLayout linera_newbt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weath);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        // The custom view fills the whole action bar and is centred.
        android.support.v7.app.ActionBar.LayoutParams params = new
                android.support.v7.app.ActionBar.LayoutParams(
                android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT,
                android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        View actionbarView = getLayoutInflater().inflate(
                R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(actionbarView, params);
        // Passing only DISPLAY_SHOW_CUSTOM turns off the other display options, so only the
        // inflated view shows.
        getSupportActionBar().setDisplayOptions(
                android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView) findViewById(R.id.actionbar_title)).setText("补贴");
        // The back button and the detail link both go to onClick, which switches on the view id.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.option_text))
                .setText(R.string.myself_mingxi);
        findViewById(R.id.option_text).setOnClickListener(this);
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(R.color.materials_deep_orange_A40)));
        ((TextView) findViewById(R.id.actionbar_title)).setTextColor(getResources().getColor(R.color.white));
        ((ImageView) findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ic_menu_back_red);
        ((TextView) findViewById(R.id.option_text)).setTextColor(getResources().getColor(R.color.white));
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        userEntity = UserSessionHelper.getUser();
        Available_BT = (TextView) findViewById(R.id.Available_BT);
        Notsettled_BT = (TextView) findViewById(R.id.Notsettled_BT);
        Settled_BT = (TextView) findViewById(R.id.Settled_BT);
        Used_BT = (TextView) findViewById(R.id.Used_BT);
        Available_BT.setText("¥"
                + AppUtils.formatDecimal(userEntity.getUsableCommission(), 2));
        Settled_BT.setText("¥"
                + AppUtils.formatDecimal(userEntity.getLast_commission(), 2));
        linera_newbt = (LinearLayout) findViewById(R.id.linera_newbt);
        // Both requests run at the same time and may finish in either order; they update different
        // views.
        new OverviewTask().execute();
        getUpdateTaskBT();
        // Shown after both requests have started; only showSubsidies hides it.
        showProgressDialog(R.string.loading);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_text:
                Intent mIntent = new Intent(MyIncomeWealthFragment.this, MyIncomeWealthListActivity.class);
                startActivity(mIntent);
                break;
            default:
                break;


        }
    }

    public class OverviewTask extends AsyncTask<String, Void, String> {
        /**
         * Holds the response; it stays null when there is no network or the request throws, and
         * that null is still passed to showOverview.
         */
        private String result = null;

        @Override
        protected String doInBackground(String... params) {
            return fetchOverview(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String fetchOverview(String... params) {
            try {
                if (AppUtils.isNetworkConnected()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sellerAction", "seller_get_overview");
                    jsonObject.put("seller_id", userEntity.getSeller_id());
                    result = SoapClient.requestSoap(jsonObject.toString(),
                            ApiConstants.sellerMainMethod,
                            ApiConstants.loginServiceUrl);

                } else {
                    ToastUtil.showToastRes(R.string.networkerr);
                }
            } catch (Exception e) {
                // The exception is printed and the null result goes on to showOverview, which
                // shows the data error.
                e.printStackTrace();
            }
            return result;
        }

        protected void handleResult(String result) {
            try {
                showOverview(result);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 数据处理
     *
     * @param result
     */
    private void showOverview(String result) {
        // A failed parse or a missing Data block shows a data error toast and leaves both overview
        // fields unchanged.
        MyGuideEntityResponse response = GsonUtils.fromJson3(result,
                MyGuideEntityResponse.class);

        if (response == null || response.Data == null) {
            showToast(R.string.dataerr);
            return;
        }

        // Only the code "0000" fills the frozen and used amounts; other codes change nothing on
        // screen.
        if (response.Code.equals("0000")) {
            Notsettled_BT.setText("¥"
                    + AppUtils.formatDecimal(response.Data.frozen_commission, 2));
            Used_BT.setText("¥"
                    + AppUtils.formatDecimal(response.Data.used_commission, 2));

        }
    }

    /**
     * 获取补贴列表
     */
    private void getUpdateTaskBT() {
        try {
            JSONObject jsonParentObject = new JSONObject();
            jsonParentObject.put("sellerAction", "get_subsidies_type");
            jsonParentObject.put("seller_id", userEntity.getSeller_id());
            // Posted to the alternate method and URL. Only the response text from the listener is
            // used; its status and error arguments are ignored.
            AsyncHttpUtils.postXml(jsonParentObject.toString(),
                    ApiConstants.sellerMainAltMethod,
                    ApiConstants.loginServiceAltUrl,
                    new AsyncHttpUtils.OnResponseListener() {

                        @Override
                        public void onResponse(int arg0, String response,
                                               Throwable arg2) {
                            try {
                                // Any exception while building the rows is printed and dropped,
                                // and rows already added stay.
                                showSubsidies(response);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 展示补贴
     *
     * @param response
     */
    private void showSubsidies(String response) {

        // Hidden before the response is checked, so the dialog also closes on an empty or failed
        // reply.
        hideProgressDialog();
        NewBuTieResponse response1 = GsonUtils.fromJson3(response,
                NewBuTieResponse.class);
        if (response1 == null || TextUtils.isEmpty(response1.Code)) {
            return;

        }

        if (response1.Code.equals("0000")) {

            // Each entry in Data becomes one inflated row with its name and amount.
            for (int i = 0; i < response1.Data.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.activity_wealth_bute_lb, null);

                TextView item_bt_title = (TextView) view.findViewById(R.id.bt_title);
                TextView item_bt_value = (TextView) view.findViewById(R.id.bt_value);
                item_bt_title.setText(response1.Data.get(i).name);
                item_bt_value.setText(response1.Data.get(i).amount);

                linera_newbt.addView(view);
            }

        } else {
            // A non-success code adds no rows and shows no message.
            if (response1 == null || TextUtils.isEmpty(response1.Message)) {
                return;
            }

        }

    }
}
