/*
 * Lets the signed-in seller replace their mobile number through three server requests. Each runs
 * as a background task that posts JSON through SoapClient and reads a Code/Message reply, with
 * "0000" meaning success. The get-code button stores the trimmed number in getNewMob, checks it
 * with CheckMobileTask, and on success sends a code with SendCodeTask, which starts a 60-second
 * countdown that locks that button. Submit is enabled while both fields have text and sends the
 * old number, getNewMob and the typed code. On success, a dialog's confirm button clears the local
 * sign-in, stops three notification services and restarts the app.
 */
package com.elvelin.framework.myself.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvelin.framework.ActivityStackManager;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.service.AlarmNotificationService;
import com.elvelin.framework.service.FlickNotificationService;
import com.elvelin.framework.service.NotificationService;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.util.WeiboTokenStore;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：手机更换
 */
public class ModifyPhoneActivity extends SuperActivity implements TextWatcher, View.OnClickListener,View.OnFocusChangeListener{
        private EditText mNew_phone;
        private EditText mnewpcode;
        private Button mModify_btnnext_mobile;
        private Button mClearphone;
        private Button modify_clearcode,getmobcode;
        /**
         * Created in onCreate with a 60000 ms total and 1000 ms ticks, and started only through
         * handler after a send-code reply.
         */
        private CodeCountdownTimer time;
        private String oldPhone = null;
        /**
         * Set only when the get-code button is tapped. The check, send-code and submit requests
         * all read it, so the number submitted is the one captured at that tap, not the field's
         * later text.
         */
        private String getNewMob = null;
        /**
         * Replaced in initView by the stored session user, whose mobile is sent as the old number
         * on submit.
         */
        UserEntity userEntity = new UserEntity();

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_modify_phone);
                Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
                this.setSupportActionBar(tb);
                this.getSupportActionBar().show();
                // MATCH_PARENT in both directions with centre gravity makes the custom view span
                // the whole action bar.
                android.support.v7.app.ActionBar.LayoutParams layoutParams = new android.support.v7.app.ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
                this.getSupportActionBar().setCustomView(view, layoutParams);
                // setDisplayOptions replaces all options, so only the custom actionbar_view is
                // shown, without the default title or home views.
                this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                TextView actionbar_title = (TextView) this.findViewById(R.id.actionbar_title);
                actionbar_title.setText(R.string.modify_phone);
                this.findViewById(R.id.actionbar_back).setOnClickListener(this);
                // initView must run before initEvent, because initEvent registers listeners on the
                // views initView finds.
                initView();
                initEvent();
                time = new CodeCountdownTimer(60000, 1000);
        }

        /**
         * 事件监听
         */
        private void initEvent(){
                mModify_btnnext_mobile.setOnClickListener(this);
                mNew_phone.addTextChangedListener(this);
                mnewpcode.addTextChangedListener(this);
                mClearphone.setOnClickListener(this);
                modify_clearcode.setOnClickListener(this);
                mNew_phone.setOnFocusChangeListener(this);
                mnewpcode.setOnFocusChangeListener(this);
                getmobcode.setOnClickListener(this);
        }

        /**
         * 初始化View
         */
        private void initView(){
                userEntity = UserSessionHelper.getUser();
                mNew_phone = (EditText) findViewById(R.id.mnewphone);
                mModify_btnnext_mobile = (Button) findViewById(R.id.modify_btnnext_mobile);
                mClearphone = (Button) findViewById(R.id.modify_clearphone);
                getmobcode = (Button) findViewById(R.id.getmobcode);
                mnewpcode = (EditText) findViewById(R.id.mnewpcode);
                modify_clearcode = (Button) findViewById(R.id.modify_clearcode);
        }

        @Override
        public void onClick(View v) {
                switch (v.getId()){
                        case R.id.actionbar_back:
                                finish();
                                break;
                        case R.id.modify_clearphone:
                                // Clearing the text also fires afterTextChanged, which greys out
                                // submit if this field has focus.
                                mNew_phone.setText("");
                                mClearphone.setVisibility(View.GONE);
                                break;
                        case R.id.modify_btnnext_mobile:
                                // The progress dialog is closed in
                                // SubmitPhoneChangeTask.handleResponse, and every tap starts a new
                                // task.
                                showProgressDialog(R.string.loading);
                                SubmitPhoneChangeTask submitPhoneChangeTask = new SubmitPhoneChangeTask();
                                // An empty String[] is passed so that the raw AsyncTask's params
                                // array is a String[] that doInBackground can cast.
                                submitPhoneChangeTask.execute(new String[0]);
                                break;
                        case R.id.modify_clearcode:
                                mnewpcode.setText("");
                                modify_clearcode.setVisibility(View.GONE);
                                break;
                        case R.id.getmobcode:
                                GetNewMobile();
                                break;
                }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Fires for edits in either field, since both fields register this watcher. The focus
         * checks choose which clear button to show or whether to disable submit. The final check
         * enables submit only when both fields hold text.
         */
        @Override
        public void afterTextChanged(Editable s) {
                //改变后
                if (mNew_phone.hasFocus()){
                        if (!TextUtils.isEmpty(mNew_phone.getText().toString())){
                                mClearphone.setVisibility(View.VISIBLE);
                        }else {
                                // Emptying the focused field disables submit at once; the other
                                // field's clear button is left as it is.
                                mModify_btnnext_mobile.setEnabled(false);
                                mModify_btnnext_mobile.setBackgroundResource(R.drawable.btn_round_conner_gray);
                        }
                }
                if (mnewpcode.hasFocus()){
                        if (!TextUtils.isEmpty(mnewpcode.getText().toString())){
                                modify_clearcode.setVisibility(View.VISIBLE);
                        }else {
                                mModify_btnnext_mobile.setEnabled(false);
                                mModify_btnnext_mobile.setBackgroundResource(R.drawable.btn_round_conner_gray);
                        }
                }
                // Example: phone 12345 with an empty code stays disabled, and typing a first code
                // digit makes both non-empty and turns the button orange and enabled.
                if (!TextUtils.isEmpty(mNew_phone.getText().toString()) && !TextUtils.isEmpty(mnewpcode.getText().toString())){
                        mModify_btnnext_mobile.setEnabled(true);
                        mModify_btnnext_mobile.setBackgroundResource(R.drawable.btn_round_conner_orange);
                }
        }

        /**
         * Raw AsyncTask whose result is the submit reply string: null when building the JSON
         * throws, otherwise whatever SoapClient.requestSoap returned.
         */
        public class SubmitPhoneChangeTask extends AsyncTask {
                private String response = null;

                @Override
                protected Object doInBackground(Object[] params) {
                        // The cast holds because every execute call here passes a String[]; an
                        // array of another type would throw ClassCastException.
                        return requestInBackground((String[]) params);
                }

                @Override
                protected void onPostExecute(Object result) {
                        onResult((String) result);
                }

                protected String requestInBackground(String... params) {
                        Intent i = getIntent();
                        String loginPwd = i.getStringExtra("loginPwd");
                        try {
                                JSONObject json = new JSONObject();
                                // The old number comes from the user read in initView and the new
                                // one from getNewMob, while the code is read from the field at
                                // request time.
                                json.put("mobile",userEntity.getMobile());
                                json.put("new_mobile",getNewMob);
                                json.put("checkcode",mnewpcode.getText().toString());
                                response = SoapClient.requestSoap(json.toString(),
                                        ApiConstants.setSellerPwdByCodeMethod,
                                        ApiConstants.loginServiceUrl);
                        } catch (JSONException e) {
                                e.printStackTrace();
                        }
                        return response;
                }

                protected void onResult(String result) {

                        handleResponse(result);
                }

                private void handleResponse(String result) {
                        // Hidden before anything else so the progress dialog closes for every
                        // outcome, including a null or unparsable reply.
                        hideProgressDialog();

                        try {
                                if (result == null) {
                                        showToast(R.string.data_error);
                                } else {
                                        JSONObject json = new JSONObject(result);
                                        // getString throws JSONException when Code or Message is
                                        // missing; that lands in the catch, and nothing is shown
                                        // to the user.
                                        String code = json.getString("Code");
                                        String sMessage = json.getString("Message");
                                        if (code.equals("0000")) {//成功
                                                // Success leads to the sign-out dialog, and the
                                                // screen stays open until its confirm button is
                                                // pressed.
                                                showReleaseDialog();
                                        } else {//失败
                                                showToast(sMessage);
                                        }
                                }
                        } catch (JSONException e) {
                                e.printStackTrace();
                        }
                }
        }

        //发送验证码
        public class SendCodeTask extends AsyncTask {
                private String response = null;

                @Override
                protected Object doInBackground(Object[] params) {
                        return requestInBackground((String[]) params);
                }

                @Override
                protected void onPostExecute(Object result) {
                        onResult((String) result);
                }

                protected String requestInBackground(String... params) {
                        try {
                                JSONObject json = new JSONObject();
                                // sellerAction picks the change-mobile code operation on the
                                // shared sellerMainMethod endpoint; seller_id is read from the
                                // euserId preference and is null when that key is absent.
                                json.put("sellerAction", "getcode_seller_change_mobile");
                                json.put("mobile", getNewMob);
                                json.put("seller_id", AppPreferences.getInstance().getPreferences().getString("euserId", null));
                                response = SoapClient.requestSoap(json.toString(),
                                        ApiConstants.sellerMainMethod,
                                        ApiConstants.loginServiceUrl);
                        } catch (JSONException e) {
                                e.printStackTrace();
                        }
                        return response;
                }

                protected void onResult(String result) {
                        handleResponse(result);
                }

                private void handleResponse(String result) {
                        hideProgressDialog();
                        // The message is sent before the reply is checked, so the 60-second lock
                        // starts after every reply, including a null or failed one.
                        handler.sendEmptyMessage(0);
                        try {
                                if (result != null) {
                                        JSONObject json = new JSONObject(result);
                                        String code = json.getString("Code");
                                        String sMessage = json.getString("Message");
                                        // getString throws when Data is absent, so such a reply
                                        // goes to the catch and skips the failure toast below.
                                        String sData = json.getString("Data");

                                        // Success shows nothing, and the running countdown is the
                                        // only sign that the code was sent.
                                        if (!code.equals("0000")) {//失败
                                                showToast(sMessage);
                                        }
                                } else {

                                        showToast(R.string.data_error);
                                }
                        } catch (JSONException e) {

                                e.printStackTrace();
                        }

                }

        }

        /**
         * Created while the activity is constructed on the UI thread, so time.start runs there;
         * what values other than 0 are ignored.
         */
        private Handler handler = new Handler() {
                public void handleMessage(android.os.Message msg) {
                        switch (msg.what) {
                                case 0:
                                        //验证码开始倒计时
                                        time.start();
                                        break;
                        }
                }
        };

        //倒计时
        class CodeCountdownTimer extends CountDownTimer{
                public CodeCountdownTimer(long millisInFuture, long countDownInterval) {
                        super(millisInFuture, countDownInterval);
                }

                @Override
                public void onFinish() {
                        // After the full 60 seconds the button is clickable again and shows the
                        // restart text.
                        getmobcode.setTextColor(getResources().getColor(R.color.black_custom4));
                        getmobcode.setText(R.string.code_restart);
                        getmobcode.setClickable(true);
                }

                /**
                 * Each tick disables the button again, so it stays locked for the whole countdown.
                 */
                @Override
                public void onTick(long millisUntilFinished) {
                        //每隔1000毫秒调用
                        getmobcode.setClickable(false);
                        getmobcode.setTextColor(getResources().getColor(R.color.orange_red));
                        // Whole seconds left, truncated: 45300 ms / 1000 = 45, so the label reads
                        // the task_detail_left text followed by 45秒.
                        getmobcode.setText(getString(R.string.task_detail_left)+millisUntilFinished / 1000+"秒");
                }
        }
        /**
         * 获取输入的新手机
         */
        private void GetNewMobile(){
                // Stored before the checks below, so even a rejected number becomes the value a
                // later submit sends.
                getNewMob = mNew_phone.getText().toString().trim();
                boolean network = AppUtils.isNetworkConnected();
                boolean mobNell = AppUtils.isNotEmpty(getNewMob);
                // No network shows networkerr, and a connected but empty number shows phoneerr;
                // only when both checks pass does the check request start.
                if (network){
                        if (mobNell){
                           // The dialog is shown after execute, but the task's result is delivered
                           // on this same UI thread only after this method returns, so the order
                           // still holds.
                           new CheckMobileTask().execute(new String[0]);
                           showProgressDialog(R.string.loading);
                        }else {
                                showToast(R.string.phoneerr);
                        }
                }else {
                        showToast(R.string.networkerr);
                }
        }
        //判断该手机是否可以注册
        public class CheckMobileTask extends AsyncTask {
                private String response = null;

                @Override
                protected Object doInBackground(Object[] params) {
                        return requestInBackground((String[]) params);
                }

                @Override
                protected void onPostExecute(Object result) {
                        onResult((String) result);
                }

                protected String requestInBackground(String... params) {
                        try {
                                JSONObject json = new JSONObject();
                                // Only the new number is sent; a "0000" reply means it may be
                                // used.
                                json.put("mobile", getNewMob);
                                response = SoapClient.requestSoap(json.toString(),
                                        ApiConstants.checkMobileMethod,
                                        ApiConstants.loginServiceUrl);
                        } catch (JSONException e) {
                                e.printStackTrace();
                        }
                        return response;
                }

                protected void onResult(String result) {
                        handleResponse(result);
                }

                private void handleResponse(String result) {
                        hideProgressDialog();
                        try {
                                if (result != null) {
                                        JSONObject json = new JSONObject(result);
                                        String code = json.getString("Code");
                                        String sMessage = json.getString("Message");
                                        // A "0000" reply chains straight into NewGetCode; any
                                        // other code shows the fixed yesphonetry string and
                                        // ignores the server's Message.
                                        if (code.equals("0000")) {//成功
                                                // The progress dialog hidden above is shown again by
                                                // NewGetCode for the send-code request.
                                                NewGetCode();
                                        } else {//失败
                                                showToast(R.string.yesphonetry);
                                        }
                                } else {
                                        showToast(R.string.dataerr);
                                }
                        } catch (JSONException e) {
                                e.printStackTrace();
                        }
                }
        }
        //发送验证码
        private void NewGetCode(){
                // Network is checked again before the second request, because it can drop while
                // the check request runs.
                boolean network = AppUtils.isNetworkConnected();
                if (network){
                        SendCodeTask sendCodeTask = new SendCodeTask();
                        sendCodeTask.execute(new String[0]);
                        showProgressDialog(R.string.loading);
                }else {
                        showToast(R.string.networkerr);
                }
        }
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
                // A field's clear button shows only while that field is focused and non-empty.
                // Focusing a non-empty field hides the other field's clear button, and losing
                // focus hides the field's own.
                switch (v.getId()){
                        case R.id.mnewphone:
                                if (hasFocus && !TextUtils.isEmpty(mNew_phone.getText().toString())){
                                        mClearphone.setVisibility(View.VISIBLE);
                                        modify_clearcode.setVisibility(View.GONE);
                                }else {
                                        mClearphone.setVisibility(View.GONE);
                                }
                                break;
                        case R.id.mnewpcode:
                                if (hasFocus && !TextUtils.isEmpty(mnewpcode.getText().toString())){
                                        modify_clearcode.setVisibility(View.VISIBLE);
                                        mClearphone.setVisibility(View.GONE);
                                }else {
                                        modify_clearcode.setVisibility(View.GONE);
                                }
                                break;
                }
        }
        /**
         * 修改成功弹出提示框
         */
        private void showReleaseDialog(){
                // The dialog is shown first and its window content set afterwards, so the custom
                // layout replaces the content the dialog installs when it is first shown.
                final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this).create();
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(R.layout.activity_user_modifypwd_dialog);
                // INVISIBLE rather than GONE, so the hidden title still keeps its space in the
                // dialog layout.
                window.findViewById(R.id.text_dialog).setVisibility(View.INVISIBLE);
                TextView dialog_message = (TextView) window.findViewById(R.id.text_dialog2);
                dialog_message.setText(getString(R.string.modify_phone_dialog));
                window.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                                // logout is called on the application's mTencent object only when
                                // MaisidiApplication.ready returns true.
                                if (MaisidiApplication.ready(getApplicationContext())) {
                                        MaisidiApplication.getInstance().mTencent.logout(getApplicationContext());
                                }
                                WeiboTokenStore.clearToken(getApplicationContext());

                                stopService(new Intent(ModifyPhoneActivity.this,NotificationService.class));
                                stopService(new Intent(ModifyPhoneActivity.this, AlarmNotificationService.class));
                                stopService(new Intent(ModifyPhoneActivity.this, FlickNotificationService.class));
                                // Stored identity is blanked rather than removed: the string keys
                                // become empty, seller_id becomes 0, and the global user id is set
                                // to empty.
                                AppPreferences.getInstance().putString("userid","");
                                AppPreferences.getInstance().putString("euserName","");
                                AppPreferences.getInstance().putString("euserId","");
                                AppPreferences.getInstance().putString("openid", "");
                                AppPreferences.getInstance().putString("epwd","");
                                AppPreferences.getInstance().putInt("seller_id",0);
                                MaisidiApplication.getGlobalData().setUserId("");
                                // restartApp runs before this dialog is dismissed and this
                                // activity is finished, so those two close last.
                                ActivityStackManager.getInstance().restartApp(ModifyPhoneActivity.this);
                                dialog.dismiss();
                                finish();
                        }
                });
        }
}
