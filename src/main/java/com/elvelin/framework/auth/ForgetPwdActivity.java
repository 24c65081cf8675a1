/*
 * First step of a password reset. It loads the session seller's phone number and shows it masked,
 * requests an SMS code to that number, and forwards the entered code to ForgetPwdSubmitActivity.
 * getUserPhone runs from onCreate and stores the full number as the tag of tip, which
 * getForetPwdCode later reads. A successful phone reply is also what enables smsCode_get here. A
 * TextWatcher enables next once the code field holds non-blank text. A one-minute CountDownTimer
 * swaps the get-code button for a countdown label. Part of the custom text is coloured and
 * underlined and opens a web page when tapped.
 */
package com.elvelin.framework.auth;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.google.gson.JsonObject;
import com.selberix.b2bapp.R;

/**
 * 忘记登录密码
 */

public class ForgetPwdActivity extends SuperActivity implements View.OnClickListener{
    /**
     * Shows the masked number; its tag carries the full number that getForetPwdCode sends.
     */
    private TextView tip;
    /**
     * The countdown timer keeps this button and smsCode_countDown in opposite states: while one is
     * visible, the other is invisible.
     */
    private TextView smsCode_get;
    private TextView smsCode_countDown;
    private EditText smsCode;

    private TextView next;

    private TextView custom;

    /**
     * Session user; its seller_id goes into both requests.
     */
    private UserEntity userEntity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auth_forget_pwd);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show(); //toolbar覆盖actionbar
        ActionBar.LayoutParams l = new ActionBar.LayoutParams( ActionBar.LayoutParams.MATCH_PARENT,  ActionBar.LayoutParams.MATCH_PARENT,Gravity.CENTER);
        View customActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        customActionBarView.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(customActionBarView, l);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.actionbar_title)).setText(R.string.auth_forget_pwd_title);

        tip = (TextView) findViewById(R.id.tip);
        smsCode_get = (TextView) findViewById(R.id.smsCode_get);
        smsCode_countDown = (TextView) findViewById(R.id.smsCode_countDown);

        smsCode = (EditText) findViewById(R.id.smsCode);

        next = (TextView) findViewById(R.id.next);

        custom = (TextView) findViewById(R.id.custom);
        // Finds the first occurrence of the four-character contact phrase in custom's text, then
        // colours and underlines it. If it starts at index 10, both spans cover 10 up to, but not
        // including, 14.
        SpannableString spannableString = new SpannableString(custom.getText());
        int start = spannableString.toString().indexOf("联系客服");
        spannableString.setSpan(new ForegroundColorSpan(Color.rgb(0, 145, 255)), start, start + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置字体前景色
        spannableString.setSpan(new UnderlineSpan(), start, start + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        custom.setText(spannableString);
        custom.setOnClickListener(this);

        userEntity = UserSessionHelper.getUser();

        // Only afterTextChanged acts. next is enabled while the trimmed code is non-empty, so
        // spaces alone keep it disabled.
        smsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                next.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });

        // Called last, after every view and userEntity are assigned, because its reply handler
        // writes to tip and smsCode_get.
        getUserPhone();
    }

    /**
     * Asks for the seller's phone number. A successful reply reveals the masked tip and enables
     * the code button; any other reply shows a toast.
     */
    private void getUserPhone() {
        showProgressDialog();
        JsonObject jsonParam = new JsonObject();
        jsonParam.addProperty("sellerAction", "GetUserPhone");
        jsonParam.addProperty("seller_id", userEntity.seller_id);

        AsyncHttpUtils.postXml(jsonParam.toString(), ApiConstants.ynhInterfaceName, ApiConstants.sellerServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String result, Throwable error) {
                try {
                    handlePhoneResponse(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void handlePhoneResponse(String result) {
                hideProgressDialog();

                StringResponse response = GsonUtils.fromJson3(result, StringResponse.class);
                if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                    // Keeps the first 3 and last 4 characters. "12345678901" (length 11) becomes
                    // "123" + "****" + "8901". Data must be at least four characters long;
                    // otherwise substring throws, onResponse prints it, and the tip stays hidden.
                    int length = response.Data.length();
                    String phone = response.Data.substring(0, 3) + "****" + response.Data.substring(length - 4, length);

                    tip.setVisibility(View.VISIBLE);
                    // The unmasked number is kept here for the later code request.
                    tip.setTag(response.Data);
                    tip.setText(String.format(getString(R.string.auth_forget_pwd_tip), phone));

                    // Only a successful reply enables the code button.
                    smsCode_get.setEnabled(true);
                } else {
                    if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                onBackPressed();
                break;
            case R.id.smsCode_get:
                AppUtils.hideKeyboard(this);
                // 6 * 10 * 1000 = 60000 ms in total, ticking every 1000 ms. The timer starts
                // before the request and runs whatever the request's outcome.
                new CountDownTimer(6 * 10 * 1000, 1 * 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Seconds are floored and then 1 is added. With 59500 ms left, 59 + 1
                        // shows 60, and the last tick shows at least 1 rather than 0.
                        int totalSMSCodeCountDownTime = (int) (millisUntilFinished / 1000);

                        smsCode_countDown.setVisibility(View.VISIBLE);
                        // INVISIBLE, not GONE, so both views keep their layout space while they
                        // swap.
                        smsCode_get.setVisibility(View.INVISIBLE);
                        smsCode_countDown.setText(String.format(getString(R.string.auth_bind_card_smscode_countDown), String.valueOf(totalSMSCodeCountDownTime + 1)));
                    }

                    @Override
                    public void onFinish() {
                        smsCode_countDown.setVisibility(View.INVISIBLE);
                        smsCode_get.setVisibility(View.VISIBLE);
                    }
                }.start();

                // Sent after the timer starts, so the button stays locked for the full minute even
                // if this request fails.
                getForetPwdCode();
                break;
            case R.id.next:
                AppUtils.hideKeyboard(this);
                String check_code = smsCode.getText().toString().trim();
                if (TextUtils.isEmpty(check_code)) {
                    showToast(R.string.auth_bind_card_smscode_hint);
                    return;
                }
                // The code is not verified here; it is only passed on as "check_code". This
                // activity is not finished, so it stays on the back stack.
                startActivity(new Intent(getApplicationContext(), ForgetPwdSubmitActivity.class)
                        .putExtra("check_code", check_code));
                break;
            case R.id.custom:
                // Opens a fixed page in WebViewActivity through the "url" extra.
                startActivity(new Intent(getApplicationContext(), WebViewActivity.class)
                        .putExtra("url", "https://mall.example/contact/index.html"));
                break;
        }
    }

    /**
     * Requests an SMS code for the full number in tip's tag, together with the seller_id.
     */
    private void getForetPwdCode() {
        showProgressDialog();
        JsonObject jsonParam = new JsonObject();
        jsonParam.addProperty("sellerAction", "GetForetPwdCode");
        jsonParam.addProperty("seller_id", userEntity.seller_id);
        // The tag is set only by a successful phone reply, which is also what enables the button
        // that leads here.
        jsonParam.addProperty("mobile", (String) tip.getTag());

        AsyncHttpUtils.postXml(jsonParam.toString(), ApiConstants.ynhInterfaceName, ApiConstants.sellerServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String result, Throwable error) {
                try {
                    handleCodeResponse(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void handleCodeResponse(String result) {
                hideProgressDialog();

                BaseResponse response = GsonUtils.fromJson3(result, BaseResponse.class);
                // On success nothing further is shown; the running countdown is the only feedback.
                if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                } else {
                    // Shows the server message when present, otherwise the generic requesterror
                    // text.
                    if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                }
            }
        });
    }
}
