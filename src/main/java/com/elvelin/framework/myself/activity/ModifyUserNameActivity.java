/*
 * Changes the seller's nickname. The old name and the UserEntity come from the launching intent,
 * and the new name is typed in and confirmed from the action bar's option text. modifyUserName
 * validates the name, then SetNicknameTask sends the seller id and new name to the seller main
 * method. On "0000" the activity returns RESULT_OK with the entity and new name as extras. Back
 * returns result code 2, and a text watcher toggles the clear and confirm-style buttons.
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
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.SoapClient;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserNameActivity extends SuperActivity implements TextWatcher, View.OnClickListener {

	private EditText mNew_UserName;
	private Button mModify_btn_username;
	private TextView oldname;
	/**
	 * Set by modifyUserName and then read by the background request and by the success result, so
	 * it holds the trimmed name from the latest confirm.
	 */
	private String modfyName = null;
	private Button mModify_clearname;

	/**
	 * The default instance is replaced in initView by the "UserEntity" intent extra, whose seller
	 * id the request uses.
	 */
	UserEntity userEntity = new UserEntity();

	@Override public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_name);
		this.setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
		this.getSupportActionBar().show();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
		this.getSupportActionBar().setCustomView(view, params);
		this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		TextView tv = (TextView) this.findViewById(R.id.actionbar_title);
		tv.setText(R.string.modifyname);
		this.findViewById(R.id.actionbar_back).setOnClickListener(this);
        // The action bar's option text is turned into the confirm control that triggers
        // modifyUserName.
        this.findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView)this.findViewById(R.id.option_text)).setText(R.string.confirm);
        this.findViewById(R.id.option_text).setOnClickListener(this);
        initView();
		initEvent();
	}

	//绑定事件
	private void initEvent() {
		mModify_btn_username.setOnClickListener(this);
		mModify_clearname.setOnClickListener(this);
		mNew_UserName.addTextChangedListener(this);
	}

	private void initView() {
		userEntity = (UserEntity) this.getIntent().getSerializableExtra("UserEntity");
		mModify_btn_username = (Button) this.findViewById(R.id.modify_btn_username);
		mNew_UserName = (EditText) this.findViewById(R.id.mnewusername);
		mModify_clearname = (Button) this.findViewById(R.id.modify_clearname);//清除用户名
		oldname = (TextView) this.findViewById(R.id.oldname);
		String oldName = this.getIntent().getStringExtra("username");
		oldname.setText(oldName);
	}

	//响应事件
	@Override public void onClick(View v) {
		switch (v.getId()) {
        case R.id.actionbar_back:
            // Back returns result code 2 instead of RESULT_OK or RESULT_CANCELED, so the caller
            // can tell a back press from a saved change.
            setResult(2);
            finish();
            break;
        case R.id.option_text:
            modifyUserName();
            break;
        case R.id.modify_clearname:
            mNew_UserName.setText("");
            // Hidden here directly as well, although setText("") also calls afterTextChanged,
            // which hides it.
            mModify_clearname.setVisibility(View.INVISIBLE);
            break;
		default:
			break;
		}
	}
	/**
	 * Checks run in a fixed order: special characters first, even offline, then the connection,
	 * then emptiness, then length. A name of 10 characters is sent, but 11 characters such as
	 * "abcdefghijk" gets the create_username toast.
	 */
	private void modifyUserName(){
		 boolean isConnect = AppUtils.isNetworkConnected();
		 modfyName = mNew_UserName.getText().toString().trim();
		 if(AppUtils.containsSpecialChars(modfyName)){
		 	showToast(R.string.usernametoast);
		 	return;
		 }
		 if (isConnect) {
			if (!TextUtils.isEmpty(modfyName)) {
				if(modfyName.length()<=10){
					new SetNicknameTask().execute();
					showProgressDialog(R.string.loading);
				} else {
					showToast(R.string.create_username);
				}
			} else {
				showToast(R.string.inputname);
			}
		} else {
			showToast(R.string.networkerr);
		}
	}
	public class SetNicknameTask extends AsyncTask<String, Void, String> {
		private String result = null; //修改昵称返回交易结果

		@Override protected String doInBackground(String... params) {
			return requestSetNickname(params);
		}

		@Override protected void onPostExecute(String s) {
			onResult(s);
		}

		protected String requestSetNickname(String... params) {
			try {
				JSONObject jsonObject=new JSONObject();
				// The seller main method handles several operations, and sellerAction selects the
				// nickname one.
				jsonObject.put("sellerAction", "seller_set_nickname");
				jsonObject.put("seller_id", userEntity.getSeller_id());
				jsonObject.put("nick_name", modfyName);
				result = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.sellerMainMethod, ApiConstants.loginServiceUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onResult(String s) {
			handleResult(s);
		}

		/**
		 * On "0000" the intent only carries extras back to the caller through setResult. The
		 * UserEntity is returned as it was received, and the new name travels separately under
		 * "SellerName". Missing keys throw JSONException, which is only logged, and the screen
		 * stays open.
		 */
		private void handleResult(String result) {
			hideProgressDialog();
			try {
				if (result != null) {
					JSONObject jsonObject = new JSONObject(result);
					//解析返回状态码
					String code = jsonObject.getString("Code"); //状态码 0000则为成功
					String message = jsonObject.getString("Message");
					if (code.equals("0000")) {
						Intent intent = new Intent(ModifyUserNameActivity.this, MyUserActivity.class);
						intent.putExtra("UserEntity", userEntity);
						intent.putExtra("SellerName", modfyName);
						setResult(RESULT_OK, intent);
						ModifyUserNameActivity.this.finish();
					} else {
						showToast(message);
					}
				} else {
					showToast(R.string.dataerr);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Empty text hides the clear button and greys out and disables the username button. Any text
	 * shows the clear button and enables it in orange.
	 */
	@Override public void afterTextChanged(Editable s) {
		if (TextUtils.isEmpty(mNew_UserName.getText().toString())) {
			mModify_clearname.setVisibility(View.INVISIBLE);
			mModify_btn_username.setBackgroundResource(R.drawable.btn_round_conner_gray);
			mModify_btn_username.setEnabled(false);
			
		}else {
			mModify_clearname.setVisibility(View.VISIBLE);
			mModify_btn_username.setBackgroundResource(R.drawable.btn_round_conner_orange);
			mModify_btn_username.setEnabled(true);
		}
	}

	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
