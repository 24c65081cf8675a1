/*
 * Lets the user redeem a coupon code and shows the coupon remarks fetched from the coupons
 * service. onCreate registers a broadcast receiver on the application context, reads the session
 * user, and requests the remark text into txt. Confirming a non-empty code runs CouponRedeemTask.
 * On a "0000" reply, the task stores the server Message in msg and starts SellerBasicInfoService;
 * any other reply shows the failure dialog. The success dialog appears only after an
 * ACTION_SELLER_BASIC_INFO broadcast carrying an entity reaches the receiver, and it shows the msg
 * that the task stored.
 */
package com.elvelin.framework.mycoupon.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.service.SellerBasicInfoService;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDuanHuanActivity extends SuperActivity implements View.OnClickListener {

    UserEntity userEntity;
    private EditText edit_duihuan;
    private TextView txt;
    /**
     * Handles the seller info broadcast. When the broadcast has no entity, it toasts the
     * broadcast's own Message. When it has one, it keeps the entity and opens the success dialog
     * with the redeem message held in the msg field.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            if (i == null)
                return;

            String action = i.getAction();
            if (action.equals("com.selberix.b2bapp.ACTION_SELLER_BASIC_INFO")) {
                try {
                    hideProgressDialog();

                    UserEntity entity = null;

                    if (i.hasExtra("entity"))
                        entity = (UserEntity) i.getSerializableExtra("entity");

                    if (entity == null) {
                        String msg = i.getStringExtra("Message");
                        showToast(msg);
                    } else {
                        userEntity = entity;
                        // This msg is the field set by parseResponse, not the local declared in
                        // the other branch.
                        showExitGameAlert("1", msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Written by CouponRedeemTask.parseResponse and read by the receiver, so it links the redeem
     * reply to the later broadcast.
     */
    private String msg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_duihuanquan);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        final View customView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        customView.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(customView, layout);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.dd_coupon);
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.option_text)).setText("确定");
        findViewById(R.id.option_text).setOnClickListener(this);
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        edit_duihuan = (EditText) findViewById(R.id.edit_duihuan);
        txt = (TextView) findViewById(R.id.txt);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.b2bapp.ACTION_SELLER_BASIC_INFO");
        // The receiver is registered on the application context, which is why onDestroy
        // unregisters it from that same context.
        this.getApplicationContext().registerReceiver(this.receiver, filter);
        userEntity = UserSessionHelper.getUser();

        showProgressDialog(R.string.loading);
        getCouponsRemark();

    }


    private void getCouponsRemark() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("CouponsAction", "GetCouponsRemark");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.couponsMainMethod, ApiConstants.couponsServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String s, Throwable throwable) {
                            hideProgressDialog();
                            StringResponse response = GsonUtils.fromJson3(s, StringResponse.class);
                            // Only the code "0000" counts as success and puts Data into txt.
                            // Otherwise the server Message is toasted, or a generic error if there
                            // is none.
                            if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                                txt.setText(response.Data);
                            } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                                showToast(response.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_text:
                // The code is submitted only when AppUtils2.checkLogin returns true; an empty code
                // gives a prompt toast and no request.
                if (AppUtils2.checkLogin(this)) {
                    String code = edit_duihuan.getText().toString();
                    if (!TextUtils.isEmpty(code)) {
                        showProgressDialog(R.string.loading);
                        new CouponRedeemTask().execute(code);
                    } else {
                        showToast(R.string.print_coupon);
                    }
                }
                break;
        }
    }

    /**
     * msg2 "1" selects the success icon and makes OK finish the activity. Any other value selects
     * the other icon, and OK only closes the dialog.
     */
    private void showExitGameAlert(String msg2,String msg) {
        final AlertDialog dialog = new AlertDialog.Builder(MyDuanHuanActivity.this).create();
        // Copied to a final local so the click listener below can read it.
        final String code=msg2;
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.activity_duihuan_toast);
        ImageView ig = (ImageView) window.findViewById(R.id.duihuan_image);
        if(msg2.equals("1")){
            ig.setBackgroundResource(R.drawable.ico_queding);
        }else {
            ig.setBackgroundResource(R.drawable.ico_wuxiao);
        }
        TextView tx = (TextView) window.findViewById(R.id.duihuan_txt);
        tx.setText(msg);
        // 为确认按钮添加事件,兑换成功时关闭当前页面
        LinearLayout ok = (LinearLayout) window.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(code.equals("1")){
                    finish();
                }
                dialog.cancel();
            }
        });
    }

    /**
     * Starts SellerBasicInfoService. The receiver registered in onCreate handles any
     * ACTION_SELLER_BASIC_INFO broadcast that follows.
     */
    private void initData() {
        Intent intent = new Intent(this.getApplicationContext(), SellerBasicInfoService.class);
        startService(intent);
    }

    @Override
    public void onDestroy() {
        // Unregistering throws if the receiver is not registered; that exception is caught and
        // logged here so super.onDestroy still runs.
        try {
            this.getApplicationContext().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public class CouponRedeemTask extends AsyncTask<String, Void, String> {
        private String result = null;

        @Override
        protected String doInBackground(String... params) {
            return requestRedeem(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String requestRedeem(String... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("CouponsAction", "setcouponsuser");
                // seller_id comes from the stored "euserId" preference, not from userEntity, and
                // is null if that preference is absent.
                String userid = AppPreferences.getInstance().getPreferences().getString("euserId", null);
                jsonObject.put("seller_id", userid);
                jsonObject.put("coupons_code", params[0]);
                // Only JSONException is caught, so result stays null if building the JSON fails
                // before the request is sent.
                result = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.couponsMainMethod, ApiConstants.couponsServiceUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void handleResult(String result) {
            parseResponse(result);
        }

        private void parseResponse(String response) {
            // The dialog is hidden first, so it closes on every path, including a parse error.
            hideProgressDialog();
            final String code;
            try {
                // A null reply shows the data error toast and no dialog.
                if (response != null) {
                    JSONObject resultObj = new JSONObject(response);
                    // getString throws JSONException when Code or Message is missing. That is
                    // caught and logged below, so neither a dialog nor a toast appears.
                    code = resultObj.getString("Code");
                    msg = resultObj.getString("Message");
                    if (code.equals("0000")) {
                        // Success does not open a dialog here; the dialog waits for the broadcast
                        // that follows this service start.
                        initData();
                    }else {
                        showExitGameAlert("2",msg);
                    }
                } else {
                    showToast(R.string.data_error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
