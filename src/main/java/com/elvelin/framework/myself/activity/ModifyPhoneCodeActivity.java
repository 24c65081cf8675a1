/*
 * Lets the user prove control of the current mobile number before changing it. It shows the number
 * partly masked, asks the server to send a code to it, then sends the typed code back for checking
 * and opens ModifyPhoneActivity when the server answers "0000". Both requests run as AsyncTasks
 * built from the session user held in userEntity and from the code field. When either reply
 * arrives, it posts message 0 to the Handler, which starts the 60-second countdown on the get-code
 * button. The text watcher decides whether the confirm and clear buttons are usable.
 */
package com.elvelin.framework.myself.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhoneCodeActivity extends SuperActivity implements TextWatcher, View.OnClickListener {

	private EditText mNew_phoneCode;
	private Button mModify_btn_mobile;
	private Button mGetmobcode;
	private Button mModify_clearcode;
    private String getCode;//获取验证码
    /**
     * The default instance only lasts until initView replaces it with the session user, which both
     * tasks then read for the mobile number.
     */
    UserEntity userEntity = new UserEntity();
    private TextView mOld_phone;
    /**
     * Built at the end of onCreate, after initView has found the button that onTick and onFinish
     * repaint.
     */
    private CodeCountDownTimer time;
    private TextView modify_phone_show; // 手机号

	private LinearLayout linear_lxkf;

	private TextView text_downline;

	@Override public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifycode_phone);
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
		 // This is 60000 ms in total with a tick every 1000 ms. The label shows whole seconds by
		 // integer division, so 45300 ms left reads as 45.
		 time = new CodeCountDownTimer(60000, 1000);
	}

	//绑定事件
	private void initEvent() {
		mGetmobcode.setOnClickListener(this);
		mModify_btn_mobile.setOnClickListener(this);
		mModify_clearcode.setOnClickListener(this);
		mNew_phoneCode.addTextChangedListener(this);
		linear_lxkf.setOnClickListener(this);
	}
     /**
      * The Handler is created with the activity on the main thread, so handleMessage runs there
      * and may touch views. Only what == 0 is acted on, and each such message calls start() on the
      * countdown.
      */
     private Handler handler=new Handler(){
		 @Override
		 public void handleMessage(Message msg) {
			 if(msg.what==0){
				 time.start();
			 }
		 }
	 };

	private void initView() {
		userEntity = UserSessionHelper.getUser();
		mNew_phoneCode = (EditText) this.findViewById(R.id.mnewpcode);
		mModify_btn_mobile = (Button) this.findViewById(R.id.modify_btn_mobile);
		mGetmobcode = (Button) this.findViewById(R.id.getmobcode);
		mModify_clearcode = (Button) this.findViewById(R.id.modify_clearcode);//=清除验证码
        modify_phone_show = (TextView) this.findViewById(R.id.modify_phone_show);
		// The number must be at least 11 characters for both substrings. For example, 13812345678
		// keeps "138" and characters 7 to 10 ("5678"), which shows as 138****5678 between the two
		// template strings.
		if(!TextUtils.isEmpty(userEntity.getMobile())){
			String strOne=userEntity.getMobile().substring(0, 3);
			String strLast=userEntity.getMobile().substring(7, 11);
			modify_phone_show.setText(getString(R.string.modify_phone1) +strOne+"****"+strLast+getString(R.string.modify_phone2));
		}
		linear_lxkf = (LinearLayout) findViewById(R.id.linear_lxkf);
		text_downline = (TextView) findViewById(R.id.text_downline);
		// Draws the label text underlined.
		text_downline.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	//响应事件
	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.getmobcode:// 获取验证码
			oldGetCode();
			break;
		case R.id.modify_btn_mobile:
			// An empty code sends nothing. The watcher also disables this button while the field
			// is empty.
			if (!TextUtils.isEmpty(mNew_phoneCode.getText().toString())) {
				showProgressDialog(R.string.loading);
				new CheckCodeTask().execute();// 检查验证码
			}
			break;
		case R.id.modify_clearcode:
			mNew_phoneCode.setText("");
			break;
		case R.id.linear_lxkf:
			// Dials the fixed number through CommonUtils with the application context.
			CommonUtils.dialPhone(getApplicationContext(), "000-00000000");
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the session mobile and the typed code to the code-check method. doInBackground builds
	 * and sends the request off the main thread, and the reply is handled on the main thread.
	 */
	public class CheckCodeTask extends AsyncTask<String, Void, String> {
		/**
		 * Stays null if building the JSON fails or if the SOAP call itself returns null, and
		 * handleResult treats null as a data error.
		 */
		private String result = null; //校验验证码返回交易结果

		@Override protected String doInBackground(String... params) {
			return requestCheckCode(params);
		}

		@Override protected void onPostExecute(String s) {
			onResult(s);
		}

		protected String requestCheckCode(String... params) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("mobile", userEntity.getMobile()); // 手机号
				jsonObject.put("checkcode", mNew_phoneCode.getText().toString()); // 验证码
				result = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.checkSellerMbCodeMethod, ApiConstants.loginServiceUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onResult(String s) {
			handleResult(s);
		}

		/**
		 * The dialog is hidden and the countdown is started before parsing, so both happen
		 * whatever the reply holds. A missing "Code" or "Message" key throws JSONException, which
		 * is only logged, so no toast appears in that case.
		 */
		private void handleResult(String result) {
			hideProgressDialog();
			handler.sendEmptyMessage(0);
			try {
				if (result != null) {
					JSONObject mJsonObject = new JSONObject(result);
					//解析返回状态码
					String code = mJsonObject.getString("Code"); //状态码 0000则为成功
					String message = mJsonObject.getString("Message");
					if (code.equals("0000")) {
						startActivity(new Intent(ModifyPhoneCodeActivity.this, ModifyPhoneActivity.class));
					} else {
						showToast(message);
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
	 * Drives the get-code button: while counting it is unclickable and orange-red with the seconds
	 * left, and when finished it is clickable again with the restart text.
	 */
	class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            /**
             * 参数依次为总时长,和计时的时间间隔
             */
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发

			mGetmobcode.setTextColor(getResources().getColor(R.color.black_custom4));
			mGetmobcode.setText(R.string.code_restart);
			mGetmobcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
			// This runs on every tick, so the button stays unclickable for the whole count even if
			// something else re-enabled it.
			mGetmobcode.setClickable(false);
			mGetmobcode.setTextColor(getResources().getColor(R.color.orange_red));
			mGetmobcode.setText(getString(R.string.task_detail_left) + millisUntilFinished / 1000 + "秒");

        }
    }



    /**
     * Nothing is sent when there is no connection. showProgressDialog runs after execute() but
     * still before the reply, because onPostExecute is queued to this same main thread.
     */
    private void oldGetCode(){
    	boolean isConnect = AppUtils.isNetworkConnected();
			if (isConnect) {
					new SendCodeTask().execute();
					showProgressDialog(R.string.loading);
			} else {
				showToast(R.string.networkerr);
			}

    }
    /**
     * Asks the server to send a code to the session mobile. The reply carries no code for the app,
     * only a status.
     */
    public class SendCodeTask extends AsyncTask<String, Void, String> {
		private String result = null;//获取验证码

		@Override protected String doInBackground(String... params) {
			return requestSendCode(params);
		}

		@Override protected void onPostExecute(String s) {
			onResult(s);
		}
        protected String requestSendCode(String... params) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("mobile", userEntity.getMobile()); // 手机号
				result = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.getSellerChgOldMbCodeMethod, ApiConstants.loginServiceUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

        protected void onResult(String s) {
			handleResult(s);
		}
        /**
         * A "0000" reply is silent. Any other code shows the server message, and the countdown has
         * already been started either way.
         */
        private void handleResult(String result) {
			hideProgressDialog();
			handler.sendEmptyMessage(0);
			try {
				if (result != null) {
					JSONObject mJsonObject = new JSONObject(result);
					//解析返回状态码
					String code = mJsonObject.getString("Code"); //状态码 0000则为成功
					String message = mJsonObject.getString("Message");
					if (!code.equals("0000")) {
						showToast(message);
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
	 * Checks the field's whole text, not the edit. Empty hides the clear button and greys out and
	 * disables confirm, and any text reverses both.
	 */
	@Override public void afterTextChanged(Editable s) {
		if (TextUtils.isEmpty(mNew_phoneCode.getText().toString())) {
			mModify_clearcode.setVisibility(View.INVISIBLE);
			mModify_btn_mobile.setEnabled(false);
			mModify_btn_mobile.setBackgroundResource(R.drawable.btn_round_conner_gray);
		} else {
			mModify_clearcode.setVisibility(View.VISIBLE);
			mModify_btn_mobile.setEnabled(true);
			mModify_btn_mobile.setBackgroundResource(R.drawable.btn_round_conner_orange);
		}
	}

	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
