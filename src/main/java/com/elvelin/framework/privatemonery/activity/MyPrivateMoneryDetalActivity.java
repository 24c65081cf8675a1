/*
 * Shows a summary of the seller's virtual-balance account and links to related screens. onCreate
 * styles the toolbar and reads the UserEntity from the intent. initView then binds the views and
 * starts PrivateMoneryDetailTask behind a progress dialog. The task posts a JSON action to the
 * SOAP service off the main thread and, back on the main thread, fills the amount labels and
 * stores three web URLs. Tapping a row opens either PrivateMoneyActivity with the user or
 * WebViewActivity with one of those URLs, so the web rows depend on the task having finished.
 */
package com.elvelin.framework.privatemonery.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.privatemonery.response.PrivateMoneryDetailUrlEntityResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

public class MyPrivateMoneryDetalActivity extends SuperActivity implements View.OnClickListener {

    private TextView mWTitle;
    private TextView mBuTie;
    private TextView Available_BT;
    private TextView mWNewTitle;
    private TextView mWCon;
    private TextView mWNewCon;
    private TextView Notsettled_BT;
    private TextView Settled_BT;
    private TextView Used_BT;
    private LinearLayout lly_privatemonery;
    private PrivateMoneryDetailTask task;
    /**
     * This default instance is replaced in onCreate by the intent extra "UserEntity"; the task
     * reads its seller id.
     */
    UserEntity userEntity = new UserEntity();
    private String BTobj;
    private LinearLayout llyt_ttsy;
    private LinearLayout llyt_privatemonery_rank;
    /**
     * The three URL fields stay null until renderDetail fills them from the response; a tap before
     * then passes a null url to WebViewActivity.
     */
    private String ttsy_url;
    private String pMonery_rank_url;
    private LinearLayout llyt_privatemonery_what;
    private String what_pMonery;
    private int pageSize = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dt_privatemonery_detal);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(customView, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText("私房钱");
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.option_text)).setText("明细");
        findViewById(R.id.option_text).setOnClickListener(this);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.materials_deep_orange_A40)));
        ((TextView) findViewById(R.id.actionbar_title)).setTextColor(getResources().getColor(R.color.white));
        ((TextView) findViewById(R.id.option_text)).setTextColor(getResources().getColor(R.color.white));
        ((ImageView) findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ic_menu_back_red);

        Intent intent = getIntent();
        // Read before initView, because initView starts the task that uses this user's seller id.
        userEntity = (UserEntity) intent.getSerializableExtra("UserEntity");
        initView();
        initEvent();
    }

    private void initEvent() {
        lly_privatemonery.setOnClickListener(this);
        llyt_ttsy.setOnClickListener(this);
        llyt_privatemonery_rank.setOnClickListener(this);
        llyt_privatemonery_what.setOnClickListener(this);

    }

    private void initView() {

        mBuTie = (TextView) findViewById(R.id.BuTie);
        Available_BT = (TextView) findViewById(R.id.Available_BT);
        Notsettled_BT = (TextView) findViewById(R.id.Notsettled_BT);
        Settled_BT = (TextView) findViewById(R.id.Settled_BT);
        Used_BT = (TextView) findViewById(R.id.Used_BT);
        lly_privatemonery = (LinearLayout) findViewById(R.id.lly_privatemonery);
        llyt_ttsy = (LinearLayout) findViewById(R.id.llyt_ttsy);
        llyt_privatemonery_rank = (LinearLayout) findViewById(R.id.llyt_privatemonery_rank);
        llyt_privatemonery_what = (LinearLayout) findViewById(R.id.llyt_privatemonery_what);

        // The dialog is hidden at the start of renderDetail. The task is started with no
        // parameters.
        showProgressDialog(R.string.loading);
        new PrivateMoneryDetailTask().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_text:
                // The option text opens the detail list screen without passing the user along.
                Intent intent = new Intent(getApplicationContext(), MyPrivateMoneryDetalListActivity.class);
                startActivity(intent);
                break;
            case R.id.lly_privatemonery:
                Intent intent1 = new Intent();
                // Forwards the same user entity this screen received, so PrivateMoneyActivity
                // works on the same seller.
                intent1.putExtra("UserEntity", userEntity);
                intent1.setClass(getApplicationContext(), PrivateMoneyActivity.class);
                startActivity(intent1);
                break;

            case R.id.llyt_ttsy:
                Intent intent2 = new Intent(getApplicationContext(), WebViewActivity.class);
                intent2.putExtra("url", ttsy_url);
                startActivity(intent2);
                break;

            case R.id.llyt_privatemonery_rank:
                Intent intent3 = new Intent(getApplicationContext(), WebViewActivity.class);
                intent3.putExtra("url", pMonery_rank_url);
                startActivity(intent3);
                break;

            case R.id.llyt_privatemonery_what:
                Intent intent4 = new Intent(getApplicationContext(), WebViewActivity.class);
                intent4.putExtra("url", what_pMonery);
                startActivity(intent4);
                break;
            default:
                break;
        }
    }

    /**
     * Declared as an inner class so it can reach the activity's views, userEntity and URL fields
     * directly.
     */
    public class PrivateMoneryDetailTask extends AsyncTask<Integer, Void, String> {

        @Override
        protected String doInBackground(Integer... params) {
            // Runs on a background thread; its return value is delivered to onPostExecute on the
            // main thread.
            return this.fetchDetailUrl(params);
        }

        @Override
        protected void onPostExecute(String result) {
            this.handleResult(result);
        }

        protected String fetchDetailUrl(Integer... integers) {
            String result = null;
            try {
                // With no network the method returns null, which renderDetail turns into the
                // dataerr toast after hiding the dialog.
                if (AppUtils.isNetworkAvailable()) {
                    JSONObject object = new JSONObject();
                    // The request body is action get_virtual_water for this seller, with user_type
                    // "0" and offset_id "1". It is sent as a JSON string through SoapClient to the
                    // virtual service method and URL from ApiConstants.
                    object.put("VirtualAction", "get_virtual_water");
                    object.put("user_id", userEntity.getSeller_id());
                    object.put("user_type", "0");
                    object.put("offset_id", "1");
                    result = SoapClient.requestSoap(object.toString(), ApiConstants.virtualMainMethod, ApiConstants.virtualServiceUrl);
                } else {
                    showToast(R.string.data_error);
                }
            } catch (Exception e) {
                // Any failure while building or sending the request leaves result null.
                e.printStackTrace();
            }
            return result;
        }

        protected void handleResult(String result) {
            try {
                // Exceptions from parsing or binding are caught here, so a malformed reply only
                // logs a stack trace and leaves the labels as they were.
                this.renderDetail(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void renderDetail(String result) {
            // Hidden before the null check so the dialog closes on every path, including the error
            // toast.
            MyPrivateMoneryDetalActivity.this.hideProgressDialog();
            if (result == null) {
                showToast(R.string.dataerr);
                return;
            }

            PrivateMoneryDetailUrlEntityResponse entity = GsonUtils.fromJson3(result, PrivateMoneryDetailUrlEntityResponse.class);

            // The expected subsidy is usable plus frozen. For example, usable "12.5" and frozen
            // "7.25" give 19.75, which the mBuTie line formats to 2 places through formatDecimal.
            Double notsettledBt = DoubleParser.parseDoubleSafe(entity.Data.usableVirtual) + DoubleParser.parseDoubleSafe(entity.Data.frozenVirtual);
            // Each figure is the raw response string, formatted to 2 places by formatDecimal and
            // prefixed with a yuan sign.
            Available_BT.setText("¥" + AppUtils.formatDecimal(entity.Data.usableVirtual, 2));//可用BT
            Notsettled_BT.setText("¥" + AppUtils.formatDecimal(entity.Data.frozenVirtual, 2));//待结算BT
            Settled_BT.setText("¥" + AppUtils.formatDecimal(entity.Data.cumulativeVirtual, 2));//已结算BT
            Used_BT.setText("¥" + AppUtils.formatDecimal(entity.Data.usedVirtual, 2));//已使用BT
            mBuTie.setText("¥" + AppUtils.formatDecimal("" + notsettledBt, 2));//预计补贴

            // URLs are taken by position: index 1 feeds the llyt_ttsy row, index 0 the rank row
            // and index 2 the llyt_privatemonery_what row, so the reply must hold at least three
            // entries.
            ttsy_url = entity.Data.urlist.get(1).vUrl;
            pMonery_rank_url = entity.Data.urlist.get(0).vUrl;//私房钱排行的url
            what_pMonery = entity.Data.urlist.get(2).vUrl;//私房钱是什么的url


        }



    }
}
