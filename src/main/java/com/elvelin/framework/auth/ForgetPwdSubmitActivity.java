/*
 * Lets a user coming from the forgotten-password flow set a new numeric trade password and send it
 * with the check code from the launching Intent. onCreate builds the custom action bar, puts both
 * fields in masked numeric mode with the PayPwd touch and text listeners, and reads the session
 * user and the "check_code" extra into fields. onClick checks the two entries and only then calls
 * userVopenTradePasswordForget, which encrypts the password, posts the request through
 * AsyncHttpUtils and reacts to the parsed reply. On success it closes ForgetPwdActivity as well as
 * this screen.
 */
package com.elvelin.framework.auth;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.elvelin.framework.ActivityStackManager;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.auth.keyboard.PayPwdTextWatcher;
import com.elvelin.framework.auth.keyboard.PayPwdTouchListener;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.RsaEncryptor;
import com.elvelin.framework.util.UserSessionHelper;
import com.google.gson.JsonObject;
import com.selberix.b2bapp.R;

public class ForgetPwdSubmitActivity extends SuperActivity implements View.OnClickListener {

	/**
	 * Both fields share the same input type and listeners, and the single checkbox below switches
	 * both together.
	 */
	private EditText pwd_new, pwd_confirm;
	private CheckBox pwd_new_see;

	/**
	 * Taken from UserSessionHelper in onCreate; its seller_id and mobile go into the request body.
	 */
	private UserEntity userEntity;
	/**
	 * Read from the "check_code" Intent extra, which getStringExtra returns as null when absent;
	 * it is sent to the server unchanged.
	 */
	private String check_code;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_forget_pwd_submit);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		// MATCH_PARENT in both directions lets the inflated view, with its back button and title,
		// fill the whole action bar.
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		actionBarView.setBackgroundResource(R.drawable.dot_line_bottom);
		getSupportActionBar().setCustomView(actionBarView, params);
		// Passing only DISPLAY_SHOW_CUSTOM clears the other display flags, so the default title is
		// hidden and only the custom view shows.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.auth_forget_pwd_title);

		pwd_new = (EditText) findViewById(R.id.pwd_new);
		pwd_confirm = (EditText) findViewById(R.id.pwd_confirm);
		pwd_new_see = (CheckBox) findViewById(R.id.pwd_new_see);

		// Number class with the password variation gives a digit keyboard and masked characters.
		pwd_new.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		pwd_confirm.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		pwd_new.setOnTouchListener(new PayPwdTouchListener(this, pwd_new));
		pwd_new.addTextChangedListener(new PayPwdTextWatcher(pwd_new));
		pwd_confirm.setOnTouchListener(new PayPwdTouchListener(this, pwd_confirm));
		pwd_confirm.addTextChangedListener(new PayPwdTextWatcher(pwd_confirm));

		pwd_new_see.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// The NORMAL variation shows the digits in plain text while keeping the number
					// class, so the keyboard stays numeric.
					pwd_new.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_NORMAL);
					pwd_confirm.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_NORMAL);
				} else {
					pwd_new.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
					pwd_confirm.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
				}
				// After the switch the focused field's caret is placed at the end of its trimmed
				// text, e.g. at 6 for "123456".
				if (pwd_new.hasFocus()) {
					pwd_new.setSelection(pwd_new.getText().toString().trim().length());
				}

				if (pwd_confirm.hasFocus()) {
					pwd_confirm.setSelection(pwd_confirm.getText().toString().trim().length());
				}
			}
		});

		userEntity = UserSessionHelper.getUser();
		check_code = getIntent().getStringExtra("check_code");
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back:
				this.onBackPressed();
				break;
			case R.id.confirm:
				AppUtils.hideKeyboard(ForgetPwdSubmitActivity.this);
				// Each check returns early with its own toast, so no request is sent and only the
				// first failing check is reported; "12345" has length 5 and stops here.
				String paypwdnew = pwd_new.getText().toString().trim();
				if (TextUtils.isEmpty(paypwdnew) || paypwdnew.length() < 6) {
					this.showToast(R.string.auth_update_pwd_new_tip);
					return;
				}
				String paypwdconfirm = pwd_confirm.getText().toString().trim();
				if (TextUtils.isEmpty(paypwdconfirm) || paypwdconfirm.length() < 6) {
					this.showToast(R.string.auth_update_pwd_confirm_tip);
					return;
				}
				// Both entries already passed the length check, so only content is compared;
				// "123456" against "123465" shows the mismatch toast.
				if (!TextUtils.equals(paypwdnew, paypwdconfirm)) {
					this.showToast(R.string.auth_dialog_pay_pwd_notmatch_tip);
					return;
				}
				userVopenTradePasswordForget(paypwdnew, check_code);
				break;
		}
	}

	private void userVopenTradePasswordForget(String paypwdnew, String check_code) {
		// The dialog stays up until handleResponse hides it.
		this.showProgressDialog();
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("sellerAction", "UserVopenTradePasswordForget");
		// seller_id is sent as a JSON number through Integer.valueOf.
		jsonObject.addProperty("seller_id", Integer.valueOf(userEntity.seller_id));
		// Only the password is passed through RsaEncryptor.encryptRsa with the fixed string
		// literal; mobile and check_code are sent as plain values.
		jsonObject.addProperty("password", RsaEncryptor.encryptRsa(paypwdnew, "MIGfMA0GCSmTRQb5GWSMVFYIW8BRRPTIdSYClKR7filiaOc2bnlWAMOMLJMhYBQ01jvqt6L/LBB+TIvH3/er7bVRls9MB4VkOdusWPtILEy9qB5RQl7kY7VnizysMyXdTHtWc5L8HZuj+votEPj2K73Sj9fF8AsbsMihF2nQ7ypnjt+6EQb82KI0gksHz6i0+aP+UnVLN4FFa1/dAOTGPIXC"));
		jsonObject.addProperty("mobile", userEntity.mobile);
		jsonObject.addProperty("check_code", check_code);

		// The JSON text goes out with the interface name and seller service URL from ApiConstants,
		// and the reply arrives in the listener below.
		AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.ynhInterfaceName, ApiConstants.sellerServiceUrl, new AsyncHttpUtils.OnResponseListener() {
			// statusCode and error are not read; the outcome depends only on the content body.
			@Override public void onResponse(int statusCode, String content, Throwable error) {
				try {
					// Exceptions from parsing or UI calls are caught and printed, so none leaves
					// the callback.
					handleResponse(content);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			private void handleResponse(String content) {
				ForgetPwdSubmitActivity.this.hideProgressDialog();
				BaseResponse result = GsonUtils.fromJson3(content, BaseResponse.class);
				// Success needs a non-null result, a non-empty Code and isSuccess() true; the
				// server's Message is then shown.
				if (result != null && !TextUtils.isEmpty(result.Code) && result.isSuccess()) {
					// 修改密码成功, 提示用户
					ForgetPwdSubmitActivity.this.showToast(result.Message);
					// 关闭忘记密码页面
					ActivityStackManager.getInstance().finishActivitiesByClass(ForgetPwdActivity.class);
					// This screen is closed after the ForgetPwdActivity instances, so the user
					// returns past both.
					ForgetPwdSubmitActivity.this.finish();
				} else if (result != null && !TextUtils.isEmpty(result.Message)) {
					// A reply that is parsed but not successful still shows the server's own
					// Message when there is one.
					ForgetPwdSubmitActivity.this.showToast(result.Message);
				} else {
					// With no parsable reply or no message, the generic requesterror string is
					// shown.
					ForgetPwdSubmitActivity.this.showToast(R.string.requesterror);
				}
			}
		});

	}
}
