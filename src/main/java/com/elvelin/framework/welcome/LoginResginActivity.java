/*
 * This screen takes a mobile number and a region picked from a spinner, checks the number with the
 * server, and on success opens ModifyPasswordActivity with the number. onCreate builds the views
 * and starts LoadRegionsTask, which fills the spinner and the region code and type fields from the
 * server's first two region entries. Picking a spinner item shows the matching code and stores its
 * type in AppConfig under "Resgin_Type". The next button runs reginGetCode, which checks the
 * network and the number, then starts SendCodeTask; that task reads the stored type and strPhone
 * in the background.
 */
package com.elvelin.framework.welcome;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.login2.ui.ModifyPasswordActivity;
import com.elvelin.framework.util.AppConfig;
import com.elvelin.framework.util.CheckUtil;
import com.elvelin.framework.util.HttpUtil;
import com.elvelin.framework.util.JsonUtil;
import com.elvelin.framework.welcome.response.ResginResponse;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResginActivity extends SuperActivity implements TextWatcher,OnClickListener{
	EditText mResgin_phone;
	Button mResginNext;
	Button mClearphone;
	/**
	 * Set on the UI thread in reginGetCode before SendCodeTask starts, then read by that task's
	 * background post and passed on as the "phone" extra.
	 */
	private String strPhone = null;
	private Spinner spinner;
	private List<String> data_list;
	private ArrayAdapter<String> arr_adapter;
	/**
	 * Hold region_code of the first and second region entries; they are shown with a "+" prefix
	 * when the matching spinner item is selected.
	 */
	private String dalu,xianggang;
	/**
	 * Hold region_type of the first and second region entries; the selected one is written to
	 * preferences and later sent as region_type.
	 */
	private String resgin_type1,resgin_type2;
	private TextView resginNum;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_phone_resgin);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
		View mActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(mActionBarView, layoutParams);
		// Passing only DISPLAY_SHOW_CUSTOM clears the other display flags, so only the inflated
		// custom view is shown in the bar.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		TextView title = (TextView) findViewById(R.id.actionbar_title);
		title.setText(R.string.myset_modfpass);
		// The back view lives in the custom bar layout, so its clicks go through onClick, where
		// they finish the activity.
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		initView();
		initEvent();
		
	}

	private void initEvent() {
		mResginNext.setOnClickListener(this);
		mClearphone.setOnClickListener(this);
		mResgin_phone.addTextChangedListener(this);
	}

	private void initView() {
		mResgin_phone = (EditText)findViewById(R.id.resgin_phone);
		mClearphone = (Button)findViewById(R.id.resgin_clearphone);
		mResginNext = (Button)findViewById(R.id.btn_next);
		spinner = (Spinner) findViewById(R.id.spinner);
		resginNum = (TextView)findViewById(R.id.resginNum);
		data_list = new ArrayList<String>(); 
		// The dialog stays up until parseRegions, which hides it before checking the result.
		showProgressDialog(R.string.loading);
		new LoadRegionsTask().execute(new String[0]);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions match Data indexes because the adapter is built from entries 0 and 1
				// in that order; for example, selecting position 1 stores resgin_type2 and shows
				// "+" plus xianggang.
				if (position == 0) {
					resginNum.setText("+"+dalu);
					AppConfig.getInstance().putString("Resgin_Type", resgin_type1);
				} else if (position == 1) {
					resginNum.setText("+"+xianggang);
					AppConfig.getInstance().putString("Resgin_Type", resgin_type2);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
			
		case R.id.resgin_clearphone:
			// Emptying the field fires afterTextChanged, which disables the next button and hides
			// this clear button.
			mResgin_phone.setText("");
			break;
			
		case R.id.btn_next:
			reginGetCode();
			break;
		default:
			break;
		}
	}

	// 注册获取验证码
	private void reginGetCode() {
		// Validation and the request both use the trimmed value.
		strPhone = mResgin_phone.getText().toString().trim();
		boolean network = CheckUtil.isNetworkConnected();
		boolean isPhone = CheckUtil.isMobileNumber(strPhone);
		if (network) {
			if (isPhone) {
				new SendCodeTask().execute(new String[0]);
				// The dialog is shown after execute, but onPostExecute only runs on the main
				// thread after this method returns, so the dialog is already up when
				// parseSendCodeResult hides it.
				showProgressDialog(R.string.loading);
			} else {
				showToast(R.string.phoneerr);
			}
		} else {
			showToast(R.string.networkerr);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void afterTextChanged(Editable s) {
		// The untrimmed text is checked here, so spaces alone enable the button; reginGetCode then
		// trims them and the phone check rejects the value.
		if (TextUtils.isEmpty(mResgin_phone.getText().toString())) {
			mResginNext.setEnabled(false);
			mClearphone.setVisibility(View.GONE);
			mResginNext.setBackgroundResource(R.drawable.btn_round_conner_gray);
		} else {
			mResginNext.setEnabled(true);
			mClearphone.setVisibility(View.VISIBLE);
			mResginNext.setBackgroundResource(R.drawable.btn_round_conner_orange);
		}
	}

	public class SendCodeTask extends AsyncTask {
		private String result = null;

		@Override
		protected Object doInBackground(Object[] params) {
			// The empty String array given to execute is cast back here; sendCode does not read
			// it.
			return sendCode((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((String) result);
		}

		protected String sendCode(String... params) {
			try {
				JSONObject body = new JSONObject();
				body.put("mobile", strPhone);
				body.put("checkexist", "1");
				// Falls back to "" if no spinner item has stored a type yet.
				String resgin_Type = AppConfig.getInstance().getPreferences().getString("Resgin_Type", "");
				body.put("region_type", resgin_Type);
				result = HttpUtil.post(body.toString(), ApiConfig.CHECK_MOBILE, ApiConfig.SERVER_URL);

			} catch (JSONException e) {
				// The failure is only logged and result stays null, so handleResult shows the
				// dataerr toast.
				e.printStackTrace();
			}
			return result;
		}

		protected void handleResult(String result) {
			parseSendCodeResult(result);
		}

		private void parseSendCodeResult(String result) {
			// Hidden first so the dialog closes on every path, including a null result or a parse
			// error.
			hideProgressDialog();
			try {
				if (result != null) {
					JSONObject json = new JSONObject(result);
					String code = json.getString("Code");
					String msg = json.getString("Message");
					// "0000" is the success code; any other code shows the server's Message text
					// instead.
					if (code.equals("0000")) {
                       Intent intent = new Intent(getApplicationContext(),ModifyPasswordActivity.class);
                       intent.putExtra("phone", strPhone);
                       startActivity(intent);
					} else {
						showToast(msg);
					}
				} else {
					showToast(R.string.dataerr);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	public class LoadRegionsTask extends AsyncTask {

		private String result = null;

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchRegions((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((String) result);
		}

		protected String fetchRegions(String... params) {
			// Posts an empty body; a null reply leads to the dataerr toast in parseRegions.
			result = HttpUtil.post("", ApiConfig.GET_REGION_LIST, ApiConfig.SERVER_URL);
			return result;
		}

		protected void handleResult(String result) {
			parseRegions(result);
		}

		/**
		 * 获取数据结果并解析
		 * 
		 * @param result
		 */
		private void parseRegions(String result) {
			hideProgressDialog();
			try {
				if (result != null) {
					JSONObject json = new JSONObject(result);
					String code = json.getString("Code");
					String msg = json.getString("Message");
					if (code.equals("0000")) {
						// The same reply is parsed a second time into ResginResponse, and only its
						// first two Data entries are read.
						ResginResponse resginResponse = JsonUtil.fromJson(result, ResginResponse.class);
						data_list.add(resginResponse.Data.get(0).region_name);
						data_list.add(resginResponse.Data.get(1).region_name);
						dalu = resginResponse.Data.get(0).region_code;
						xianggang = resginResponse.Data.get(1).region_code;
						resgin_type1 = resginResponse.Data.get(0).region_type;
						resgin_type2 = resginResponse.Data.get(1).region_type;
						// The adapter wraps data_list, which gains two names per successful load
						// and is never cleared.
						arr_adapter = new ArrayAdapter<String>(LoginResginActivity.this, android.R.layout.simple_spinner_item, data_list);		
				        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				        spinner.setAdapter(arr_adapter);
					} else {
						showToast(msg);
					}
				} else {
					showToast(R.string.dataerr);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
