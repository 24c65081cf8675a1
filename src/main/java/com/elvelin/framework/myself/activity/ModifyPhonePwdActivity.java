/*
 * Checks the user's login password before a phone change. The typed password is trimmed and must
 * have no spaces and at least 6 characters. It is then MD5-hashed and sent with the old phone
 * number from the launching intent. On a "0000" reply it opens ModifyPhoneActivity and passes the
 * old phone and the hashed password as extras. A toggle button switches the field between masked
 * and plain text, and a text watcher enables the next and clear buttons only when the field has
 * text.
 */
package com.elvelin.framework.myself.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myred.entiy.response.LoginResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhonePwdActivity extends SuperActivity implements TextWatcher, View.OnClickListener {

	private EditText mloginpwd;
	private Button mBtnnext_pwd;
	private Button Clearpwd;
	/**
	 * Read from the "oldPhone" intent extra on each press of next, and read by the background task
	 * when it builds the request.
	 */
	private String oldPhone;
	private Button mphonepwd;
    /**
     * This is the MD5 hex of the trimmed password. It is set before the task starts, so the
     * background thread sees the value for this press.
     */
    private String mpassword;
    /**
     * True while the field is masked. The activity starts masked.
     */
    private boolean isPwd = true;

	@Override public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_loginpwd);
		this.setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
		this.getSupportActionBar().show();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
		this.getSupportActionBar().setCustomView(view, params);
		this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		TextView tv = (TextView) this.findViewById(R.id.actionbar_title);
		tv.setText(R.string.modify_phone);
		this.findViewById(R.id.actionbar_back).setOnClickListener(this);
		initView();
		initEvent();
	}

	//绑定事件
	private void initEvent() {
		mphonepwd.setOnClickListener(this);
		mBtnnext_pwd.setOnClickListener(this);
		Clearpwd.setOnClickListener(this);
		mloginpwd.addTextChangedListener(this);
	}

	private void initView() {
		mloginpwd = (EditText) this.findViewById(R.id.loginpwd);
		Clearpwd = (Button) this.findViewById(R.id.modifyclearpwd);//=清除密码
		mBtnnext_pwd = (Button) this.findViewById(R.id.modify_btnnext_pwd);//下一步
		mphonepwd=(Button)findViewById(R.id.mphonepwd);
	}

	//响应事件
	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back:
				finish();
				break;
			case R.id.modify_btnnext_pwd:
				next();
				break;
			case R.id.modifyclearpwd:
				mloginpwd.setText("");
				break;
            case R.id.mphonepwd:
                // Each press flips the flag and swaps both the transformation method and the
                // button image, so the two always agree.
                if (isPwd) {
                    isPwd = false;
                    //设置显示密码
                    mloginpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mphonepwd.setBackgroundResource(R.drawable.pw_show_true);
                } else if (!isPwd) {
                    isPwd = true;
                    //设置不显示密码
                    mloginpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mphonepwd.setBackgroundResource(R.drawable.pw_show_false);
                }
                break;
			default:
				break;
		}
	}
	private void next() {
		try {
			String passWord = mloginpwd.getText().toString().trim();
			oldPhone=getIntent().getStringExtra("oldPhone");
			// Both checks are made on the trimmed text. "abc 123" fails for the inner space,
			// "12345" fails at length 5, and "abc123" passes.
			if (AppUtils.hasNoSpace(passWord) && passWord.length() >= 6) {
				//登录密码加密后的值
				mpassword=AppUtils.md5Hex(passWord);
				new VerifyPasswordTask().execute();
				showProgressDialog(R.string.loading);
			} else {
				showToast(R.string.modifynew_pwdtoast);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

    }

	// 验证密码是否正确
	public class VerifyPasswordTask extends AsyncTask<String, Void, String> {
		private String result = null; //修改原手机号返回交易结果

		@Override protected String doInBackground(String... params) {
			return requestVerifyPassword(params);
		}

		@Override protected void onPostExecute(String s) {
			onResult(s);
		}

		protected String requestVerifyPassword(String... params) {
			try {
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("mobile", oldPhone);
				jsonObject.put("password", mpassword);
				jsonObject.put("gukey", AppUtils.getEmptyValue());
				result = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.checkAuthByMobileMethod, ApiConstants.loginServiceUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onResult(String s) {
			handleResult(s);
		}

		/**
		 * An empty reply, an unparseable reply or a missing Code returns silently after hiding the
		 * dialog. Only a present Code either advances or shows the server's Message.
		 */
		private void handleResult(String result) {
			hideProgressDialog();
			if(TextUtils.isEmpty(result)){
				return;
			}
			LoginResponse response = GsonUtils.fromJson3(result, LoginResponse.class);
			if (response==null) {
				return;
			}
			if(TextUtils.isEmpty(response.Code)){
				return;
			}
			if (response.Code.equals("0000")) {
				Intent intent=new Intent(ModifyPhonePwdActivity.this,ModifyPhoneActivity.class);
				intent.putExtra("oldPhone",oldPhone);
				intent.putExtra("loginPwd",mpassword);
				startActivity(intent);
			}else{
				showToast(response.Message);
			}

		}
	}
	/**
	 * Empty text disables next, shows it grey and removes the clear button from layout. Any text
	 * does the opposite.
	 */
	@Override public void afterTextChanged(Editable s) {
		if (TextUtils.isEmpty(mloginpwd.getText().toString())) {
			mBtnnext_pwd.setEnabled(false);
			Clearpwd.setVisibility(View.GONE);
			mBtnnext_pwd.setBackgroundResource(R.drawable.btn_round_conner_gray);

		} else {
			mBtnnext_pwd.setEnabled(true);
			Clearpwd.setVisibility(View.VISIBLE);
			mBtnnext_pwd.setBackgroundResource(R.drawable.btn_round_conner_orange);

		}
	}

	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
