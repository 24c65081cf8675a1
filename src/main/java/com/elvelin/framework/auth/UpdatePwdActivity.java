/*
 * Lets a logged-in user change their numeric trade password by entering the old password and the
 * new one twice. onCreate builds the custom action bar, puts all three fields in masked numeric
 * mode with the PayPwd touch and text listeners, and wires one checkbox that shows or masks all
 * three together. onClick checks the entries in order and only then calls
 * updateVopenTradePassword, which encrypts both passwords, posts them with the seller id through
 * AsyncHttpUtils and closes the screen on success. A forgotten-password button swaps this screen
 * for ForgetPwdActivity.
 */
package com.elvelin.framework.auth;

import android.content.Intent;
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

public class UpdatePwdActivity extends SuperActivity implements View.OnClickListener {

	/**
	 * All three fields use the same numeric input type and listeners; pwd_new_see controls the
	 * visibility of every one, not just pwd_new.
	 */
	private EditText pwd_old, pwd_new, pwd_confirm;
	private CheckBox pwd_new_see;

	/**
	 * Read from UserSessionHelper in onCreate; only its seller_id is used in the request.
	 */
	private UserEntity userEntity;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_update_pwd);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		// MATCH_PARENT both ways makes the inflated back button and title view fill the action
		// bar.
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		actionBarView.setBackgroundResource(R.drawable.dot_line_bottom);
		getSupportActionBar().setCustomView(actionBarView, params);
		// Only DISPLAY_SHOW_CUSTOM is kept, so the default title is hidden in favour of the custom
		// view.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.auth_update_pwd_title);

		pwd_old = (EditText) findViewById(R.id.pwd_old);
		pwd_new = (EditText) findViewById(R.id.pwd_new);
		pwd_confirm = (EditText) findViewById(R.id.pwd_confirm);
		pwd_new_see = (CheckBox) findViewById(R.id.pwd_new_see);

		// Number class with the password variation gives a digit keyboard and masked entry.
		pwd_old.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		pwd_new.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		pwd_confirm.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		pwd_old.setOnTouchListener(new PayPwdTouchListener(this, pwd_old));
		pwd_old.addTextChangedListener(new PayPwdTextWatcher(pwd_old));
		pwd_new.setOnTouchListener(new PayPwdTouchListener(this, pwd_new));
		pwd_new.addTextChangedListener(new PayPwdTextWatcher(pwd_new));
		pwd_confirm.setOnTouchListener(new PayPwdTouchListener(this, pwd_confirm));
		pwd_confirm.addTextChangedListener(new PayPwdTextWatcher(pwd_confirm));

		pwd_new_see.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// The NORMAL variation reveals the digits but keeps the number class, so the
					// keyboard stays numeric.
					pwd_old.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_NORMAL);
					pwd_new.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_NORMAL);
					pwd_confirm.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_NORMAL);
				} else {
					pwd_old.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
					pwd_new.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
					pwd_confirm.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
				}
				// Whichever field has focus gets its caret moved to the end of its trimmed text
				// after the type change, e.g. position 6 for "123456".
				if (pwd_old.hasFocus()) {
					pwd_old.setSelection(pwd_old.getText().toString().trim().length());
				}
				if (pwd_new.hasFocus()) {
					pwd_new.setSelection(pwd_new.getText().toString().trim().length());
				}

				if (pwd_confirm.hasFocus()) {
					pwd_confirm.setSelection(pwd_confirm.getText().toString().trim().length());
				}
			}
		});

		// Must be set before a confirm tap, because updateVopenTradePassword reads seller_id from
		// it.
		userEntity = UserSessionHelper.getUser();
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back:
				this.onBackPressed();
				break;
			case R.id.confirm:
				AppUtils.hideKeyboard(UpdatePwdActivity.this);
				// Checks run old, new, confirm, each returning early with its own toast, so only
				// the first failure is reported; "12345" (length 5) stops at the first check.
				String paypwdold = pwd_old.getText().toString().trim();
				if (TextUtils.isEmpty(paypwdold) || paypwdold.length() < 6) {
					this.showToast(R.string.auth_update_pwd_old_tip);
					return;
				}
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
				// Only new and confirm are compared; the old password is not checked against the
				// new one here.
				if (!TextUtils.equals(paypwdnew, paypwdconfirm)) {
					this.showToast(R.string.auth_dialog_pay_pwd_notmatch_tip);
					return;
				}
				updateVopenTradePassword(paypwdold, paypwdnew);
				break;
			case R.id.forget_pwd:
				// The keyboard is hidden before leaving, and finish() removes this screen so going
				// back from the forgotten-password flow does not land here.
				AppUtils.hideKeyboard(UpdatePwdActivity.this);
				startActivity(new Intent(UpdatePwdActivity.this, ForgetPwdActivity.class));
				finish();
				break;
		}
	}

	private void updateVopenTradePassword(String paypwdold, String paypwdnew) {
		// The progress dialog stays visible until handleResponse hides it.
		this.showProgressDialog();
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("sellerAction", "UpdateVopenTradePassword");
		// seller_id is sent as a JSON number through Integer.valueOf.
		jsonObject.addProperty("seller_id", Integer.valueOf(userEntity.seller_id));
		// Old and new passwords are each passed separately through RsaEncryptor.encryptRsa with
		// the same fixed string literal.
		jsonObject.addProperty("passwordold", RsaEncryptor.encryptRsa(paypwdold, "MIGfMA0GCSmTRQb5GWSMVFYIW8BRRPTIdSYClKR7filiaOc2bnlWAMOMLJMhYBQ01jvqt6L/LBB+TIvH3/er7bVRls9MB4VkOdusWPtILEy9qB5RQl7kY7VnizysMyXdTHtWc5L8HZuj+votEPj2K73Sj9fF8AsbsMihF2nQ7ypnjt+6EQb82KI0gksHz6i0+aP+UnVLN4FFa1/dAOTGPIXC"));
		jsonObject.addProperty("passwordnew", RsaEncryptor.encryptRsa(paypwdnew, "MIGfMA0GCSmTRQb5GWSMVFYIW8BRRPTIdSYClKR7filiaOc2bnlWAMOMLJMhYBQ01jvqt6L/LBB+TIvH3/er7bVRls9MB4VkOdusWPtILEy9qB5RQl7kY7VnizysMyXdTHtWc5L8HZuj+votEPj2K73Sj9fF8AsbsMihF2nQ7ypnjt+6EQb82KI0gksHz6i0+aP+UnVLN4FFa1/dAOTGPIXC"));

		// The body is posted with the interface name and seller service URL from ApiConstants; the
		// listener receives the reply.
		AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.ynhInterfaceName, ApiConstants.sellerServiceUrl, new AsyncHttpUtils.OnResponseListener() {
			// statusCode and error are not read; only the content body decides the outcome.
			@Override public void onResponse(int statusCode, String content, Throwable error) {
				try {
					// Any exception thrown while parsing or updating the UI is caught and printed,
					// so it does not escape the callback.
					handleResponse(content);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			private void handleResponse(String content) {
				UpdatePwdActivity.this.hideProgressDialog();
				BaseResponse result = GsonUtils.fromJson3(content, BaseResponse.class);
				// Success requires a non-null result, non-empty Code and isSuccess() true; then
				// the server's Message is shown and only this screen is closed.
				if (result != null && !TextUtils.isEmpty(result.Code) && result.isSuccess()) {
					UpdatePwdActivity.this.showToast(result.Message);
					UpdatePwdActivity.this.finish();
				} else if (result != null && !TextUtils.isEmpty(result.Message)) {
					// A parsed failure shows the server's Message when it has one.
					UpdatePwdActivity.this.showToast(result.Message);
				} else {
					// Otherwise, with no parsable reply or no message, the generic requesterror
					// string is shown.
					UpdatePwdActivity.this.showToast(R.string.requesterror);
				}
			}
		});

	}
}
