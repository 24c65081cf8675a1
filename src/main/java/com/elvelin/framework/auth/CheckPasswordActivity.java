/*
 * Checks the six-digit trade password against the black-card service before the card application
 * goes on. onCreate sets up a digit-only masked field with PayPwdTouchListener and
 * PayPwdTextWatcher, and reads the session user once. onClick handles back, forgot-password and
 * submit. Submit passes only an entry of exactly six characters to checkPayPwd, which sends the
 * seller id with the RSA-encrypted password. On success it opens UploadCardV2Activity and closes
 * this screen; on failure it clears the field and shows the server's message.
 */
package com.elvelin.framework.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.auth.keyboard.PayPwdTextWatcher;
import com.elvelin.framework.auth.keyboard.PayPwdTouchListener;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.RsaEncryptor;
import com.elvelin.framework.util.UserSessionHelper;
import com.google.gson.JsonObject;
import com.selberix.b2bapp.R;

/**
 * 黑钻卡申请 - 校验交易密码: opened when the trade password is already set. The six-digit
 * password is checked by the black-card service (CheckPayPwd); once it is right the application
 * goes on with the ID card upload. "忘记密码" opens the forgot flow.
 */
public class CheckPasswordActivity extends SuperActivity implements View.OnClickListener {

    private EditText pwd;
    /**
     * Read once in onCreate; its seller id goes into every check request.
     */
    private UserEntity userEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_check_pwd);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.auth_check_pwd_title);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.pwd_forget).setOnClickListener(this);
        findViewById(R.id.pwd_submit).setOnClickListener(this);
        pwd = (EditText) findViewById(R.id.pwd);
        // The number class with the password variation keeps the entry digits-only and masked.
        pwd.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pwd.setOnTouchListener(new PayPwdTouchListener(this, pwd));
        pwd.addTextChangedListener(new PayPwdTextWatcher(pwd));
        userEntity = UserSessionHelper.getUser();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.pwd_forget:
                // The forgot flow opens on top, and this screen stays underneath.
                startActivity(new Intent(this, ForgetPwdActivity.class));
                break;
            case R.id.pwd_submit:
                String password = pwd.getText().toString();
                // Anything but exactly six characters, empty included, stops here with a hint and
                // no request is sent.
                if (TextUtils.isEmpty(password) || password.length() != 6) {
                    showToast(R.string.auth_check_pwd_hint);
                    return;
                }
                checkPayPwd(password);
                break;
        }
    }

    private void checkPayPwd(String password) {
        showProgressDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("orderAction", "CheckPayPwd");
        jsonObject.addProperty("seller_id", userEntity.getSeller_id());
        // The plain password never goes into the body; only the RsaEncryptor output under the
        // embedded public key is sent.
        jsonObject.addProperty("password", RsaEncryptor.encryptRsa(password, "MIGfMA0GCSmTRQb5GWSMVFYIW8BRRPTIdSYClKR7filiaOc2bnlWAMOMLJMhYBQ01jvqt6L/LBB+TIvH3/er7bVRls9MB4VkOdusWPtILEy9qB5RQl7kY7VnizysMyXdTHtWc5L8HZuj+votEPj2K73Sj9fF8AsbsMihF2nQ7ypnjt+6EQb82KI0gksHz6i0+aP+UnVLN4FFa1/dAOTGPIXC"));
        // The body is the JSON object as text, posted with the OrderInterface action name to the
        // black-card service URL.
        AsyncHttpUtils.postXml(jsonObject.toString(), "OrderInterface", ApiConstants.ynhBlackCardServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                // Closed first, whatever the outcome; statusCode and error are not read, and only
                // the content is parsed.
                hideProgressDialog();
                BaseResponse response = GsonUtils.fromJson3(content, BaseResponse.class);
                if (response != null && response.isSuccess()) {
                    startActivity(new Intent(CheckPasswordActivity.this, UploadCardV2Activity.class));
                    // Finished, so going back from the upload screen skips the password step.
                    finish();
                } else {
                    // Cleared so a wrong password must be typed again in full; a null parse result
                    // or an empty message falls back to the generic request-error text.
                    pwd.setText("");
                    if (response != null && !TextUtils.isEmpty(response.Message)) showToast(response.Message);
                    else showToast(R.string.requesterror);
                }
            }
        });
    }
}
