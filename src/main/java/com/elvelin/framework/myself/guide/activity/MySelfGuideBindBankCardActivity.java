/*
 * Binds a new bank card for a seller through three SOAP calls, each run in an AsyncTask. The
 * first, started on create, fills the bank spinner; the second sends a verification code for the
 * seller's mobile; the third submits bank id, card number and code. Shared fields carry state
 * between these steps: the spinner listener sets spinnerID, replaceBank holds the card number with
 * its spaces stripped, and userEntity from the Intent supplies the seller id and mobile. After the
 * send-code reply arrives, a 60-second countdown on the code button is started through the
 * Handler. A successful bind returns the UserEntity in a result Intent and finishes the screen.
 */
package com.elvelin.framework.myself.guide.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.guide.entry.MyGuideSpinnerEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.SoapClient;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySelfGuideBindBankCardActivity extends SuperActivity implements TextWatcher, View.OnClickListener{
	private Button mBankcard_btn;
	private EditText mBankcard;
	private EditText mEditcode;
	private Button mBtn_code;
	private Spinner mSpinnerbindbank;
	private Button mbank_clearname;
	private Button mbank_clearcode;
	ArrayAdapter<MyGuideSpinnerEntity> spinAdapter;
	List<MyGuideSpinnerEntity> spinList;
	/**
	 * Always overwritten in initView by the Intent extra.
	 */
	UserEntity userEntity = new UserEntity();
	/**
	 * Created anew by every code request in setCode, and started only by the Handler.
	 */
	private CodeCountDownTimer time;
	private String spinnerID;
	private String bankcard;
	private String replaceBank;
	private String cardNum;
	/**
	 * Message 0 starts the timer most recently created by setCode; SendCodeTask is only launched
	 * from setCode, so a timer exists by then.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				time.start();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself_bindbankcard);

		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().show();

		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		TextView actionbar_title = (TextView) findViewById(R.id.actionbar_title);
		actionbar_title.setText(R.string.bindcard);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		initView();
		initEvent();
		// The bank list loads once per creation; until it arrives the spinner has no adapter and
		// spinnerID stays null.
		new BankListTask().execute(new String[0]);
	}

	private void initEvent() {
		mBankcard_btn.setOnClickListener(this);
		mbank_clearcode.setOnClickListener(this);
		mbank_clearname.setOnClickListener(this);
		mBtn_code.setOnClickListener(this);
		mBankcard.addTextChangedListener(this);
		mEditcode.addTextChangedListener(this);
	}

	/**
	 * 请求银行列表
	 */
	public class BankListTask extends AsyncTask {
		private String response = null;

		@Override
		protected Object doInBackground(Object[] params) {
			return requestBankList((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			dispatchResult((String) result);
		}

		/**
		 * Returns null if building the JSON fails; otherwise returns whatever SoapClient gives
		 * back.
		 */
		protected String requestBankList(String... params) {
			try {
				JSONObject json = new JSONObject();
				json.put("basicAction", "get_bank_info");
				response = SoapClient.requestSoap(json.toString(), ApiConstants.getBasicInfoMethod, ApiConstants.experienceServiceUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		protected void dispatchResult(String result) {
			parseBankList(result);
		}

		/**
		 * 解析银行列表
		 *
		 * @param response
		 */
		private void parseBankList(String response) {

			try {
				// A null or unparsable reply ends in the catch below, which leaves the spinner
				// without an adapter.
				JSONObject responseResult = new JSONObject(response);
				if (null != responseResult) {
					// Only Code "0000" counts as success; Data is a JSON array string of objects,
					// each with a value and a name.
					if (responseResult.has("Code") && responseResult.getString("Code").equals("0000")) {
						String responseResult1 = responseResult.getString("Data");

						JSONArray jsarray = new JSONArray(responseResult1);

						spinList = new ArrayList<MyGuideSpinnerEntity>();
						// The placeholder at position 0 has a null value, so while it is selected
						// spinnerID is null and setCode refuses to send a code.
						spinList.add(MyGuideSpinnerEntity.create(null, "请选择银行"));
						for (int i = 0; i < jsarray.length(); i++) {
							JSONObject jsobject = jsarray.getJSONObject(i);
							spinList.add(MyGuideSpinnerEntity.create(jsobject.getString("value"), jsobject.getString("name")));
						}

						// Runs from onPostExecute, so the adapter is attached on the main thread.
						adapter();

					} else if (responseResult.getString("Response").equals("0")) {
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示 spinner 数据
	 */
	private void adapter() {
		spinAdapter = new ArrayAdapter<MyGuideSpinnerEntity>(getApplicationContext(), R.layout.activity_binkbank_spinner, spinList);
		spinAdapter.setDropDownViewResource(R.layout.activity_binkbank_spinner_item);
		mSpinnerbindbank.setAdapter(spinAdapter);
		spinnerListener();
	}

	private void spinnerListener() {

		// Each selection copies the chosen entry's value into spinnerID, which setCode and
		// BindBankTask read later.
		mSpinnerbindbank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
			                           int arg2, long arg3) {
				MyGuideSpinnerEntity spinner = (MyGuideSpinnerEntity) mSpinnerbindbank.getSelectedItem();
				spinnerID = spinner.getValue();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
		mBankcard = (EditText) findViewById(R.id.bankcard);
		AppUtils.addBankCardSpacing(mBankcard);
		mEditcode = (EditText) findViewById(R.id.editcode);
		mBankcard_btn = (Button) findViewById(R.id.bankcard_btn);
		mBtn_code = (Button) findViewById(R.id.btn_code);
		mSpinnerbindbank = (Spinner) findViewById(R.id.bindbank);
		mbank_clearname = (Button) findViewById(R.id.bank_clearname);
		mbank_clearcode = (Button) findViewById(R.id.bank_clearcode);

	}

	// 重写监听事件方法
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.actionbar_back:
				setResult(ApiConstants.defaultTypeOne);
				finish();
				break;
			case R.id.bankcard_btn: //绑定银行卡按钮
				// Strips every space, e.g. "6222 0212 3456" becomes "622202123456"; this path runs
				// no check-digit or bank-selected test, whereas setCode does.
				replaceBank = mBankcard.getText().toString().trim().replaceAll(" ", "");
				new BindBankTask().execute(new String[0]);
				break;
			case R.id.btn_code:
				setCode();
				break;

			case R.id.bank_clearname:
				mBankcard.setText("");
				break;
			case R.id.bank_clearcode:
				mEditcode.setText("");
				break;
		}

	}

	/***
	 * 获取验证码倒计时
	 */
	private void setCode() {
		// 60000 ms in total with 1000 ms ticks, so the label updates about once a second for a
		// minute.
		time = new CodeCountDownTimer(60000, 1000);
		bankcard = mBankcard.getText().toString().trim();
		replaceBank = bankcard.replaceAll(" ", "");
		// Needs a non-empty card number and a real bank rather than the placeholder; otherwise it
		// shows the banknull toast and sends nothing.
		if (!bankcard.equals("") && spinnerID != null) {
			// The check-digit test is applied to the number with its spaces removed.
			if (AppUtils.isValidCheckDigit(replaceBank)) {
				new SendCodeTask().execute(new String[0]);
			} else {
				showToast(R.string.iscard);
			}
		} else {
			showToast(R.string.banknull);
		}
	}


	/**
	 * 获取验证码
	 */
	public class SendCodeTask extends AsyncTask {
		private String response = null;

		@Override
		protected Object doInBackground(Object[] params) {
			return requestSendCode((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			dispatchResult((String) result);
		}

		protected String requestSendCode(String... params) {
			try {
				JSONObject json = new JSONObject();
				json.put("sellerAction", "getcode_seller_buildbank");
				// Seller id and mobile come from the UserEntity passed in the Intent.
				json.put("seller_id", userEntity.getSeller_id());
				json.put("mobile", userEntity.getMobile());
				response = SoapClient.requestSoap(json.toString(), ApiConstants.sellerMainMethod, ApiConstants.loginServiceUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		protected void dispatchResult(String result) {
			handleSendCodeResponse(result);
		}

		private void handleSendCodeResponse(String response) {
			// The countdown starts before the reply is examined, so it runs even when the reply is
			// null or an error, and the button stays unclickable until onFinish.
			handler.sendEmptyMessage(0);
			try {
				if (response == null) {
					showToast(R.string.data_error);
					return;
				}
				JSONObject responseResult = new JSONObject(response);
				String code = responseResult.getString("Code");
				String message = responseResult.getString("Message");
				// Both branches show the server's Message text, so success and failure look the
				// same to the user.
				if (code.equals("0000")) {
					showToast(message);
				} else {
					showToast(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	class CodeCountDownTimer extends CountDownTimer {
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Makes the button clickable again only after the full countdown.
			mBtn_code.setText("重新验证");
			mBtn_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mBtn_code.setClickable(false);
			// Integer division drops the remainder, e.g. 45300 ms left shows "45秒".
			mBtn_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * 绑定银行卡
	 */
	public class BindBankTask extends AsyncTask {
		private String response = null;

		@Override
		protected Object doInBackground(Object[] params) {
			return requestBindBank((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			dispatchResult((String) result);
		}

		protected String requestBindBank(String... params) {
			// The verification code is read when the task runs, while the card number was captured
			// into replaceBank when the button was clicked.
			String checkcode = mEditcode.getText().toString().trim();
			try {
				JSONObject json = new JSONObject();
				json.put("sellerAction", "set_seller_buildbank");
				json.put("seller_id", userEntity.getSeller_id());
				json.put("bankid", spinnerID);
				json.put("bankno", replaceBank);
				json.put("checkcode", checkcode);
				json.put("mobile", userEntity.getMobile());
				response = SoapClient.requestSoap(json.toString(), ApiConstants.sellerMainMethod, ApiConstants.loginServiceUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		protected void dispatchResult(String result) {
			handleBindResponse(result);
		}

		/**
		 * 绑定银行卡回调
		 *
		 * @param response
		 */
		private void handleBindResponse(String response) {
			try {
				if (response == null) {
					showToast(R.string.data_error);
				} else {
					JSONObject responseResult = new JSONObject(response);
					String Code = responseResult.getString("Code");
					String Message = responseResult.getString("Message");
					// On success the result carries the UserEntity received from the launching
					// Intent, not data from the reply.
					if (Code.equals("0000")) {
						Intent intent = new Intent(getApplicationContext(), MySelfGuideAccountActivity.class);
						intent.putExtra("UserEntity", userEntity);
						setResult(ApiConstants.defaultTypeOne, intent);
						finish();
					} else {
						showToast(Message);
						return;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
	                              int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Both EditTexts share this watcher, so each change re-reads both fields instead of using
		// s.
		if (TextUtils.isEmpty(mBankcard.getText().toString())) {
			mbank_clearname.setVisibility(View.GONE);
			mBankcard_btn.setEnabled(false);
			mBankcard_btn.setBackgroundResource(R.drawable.btn_round_conner_gray);
		} else {
			mbank_clearname.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(mEditcode.getText().toString())) {
			mbank_clearcode.setVisibility(View.GONE);
			mBankcard_btn.setEnabled(false);
			mBankcard_btn.setBackgroundResource(R.drawable.btn_round_conner_gray);
		} else {
			mbank_clearcode.setVisibility(View.VISIBLE);
		}

		// The bind button is enabled only when both fields are non-empty; e.g. a filled card with
		// an empty code leaves the disable from the block above in effect.
		if (!TextUtils.isEmpty(mBankcard.getText().toString()) && !TextUtils.isEmpty(mEditcode.getText().toString())) {
			mBankcard_btn.setEnabled(true);
			mBankcard_btn.setBackgroundResource(R.drawable.btn_round_conner_orange);
		}
	}

}
