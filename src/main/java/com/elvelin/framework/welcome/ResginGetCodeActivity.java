/*
 * Requests an SMS code for the phone number passed in the launching Intent, then lets the user
 * type the code and sends it to the server to be checked. onCreate builds a centered custom
 * toolbar title, reads the Intent extras, wires the listeners and sends the first request at once.
 * SendCodeTask and VerifyCodeTask post JSON on a worker thread and handle the reply on the main
 * thread. Every send reply posts a message to the Handler, which starts the sixty-second countdown
 * on the get-code button. A verify reply with Code "0000" hands the phone, the isResgin flag and
 * the three third-party login entities on to PasswordActivity.
 */
package com.elvelin.framework.welcome;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.entry.QQUserEntity;
import com.elvelin.framework.entry.SinaUserEntity;
import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.util.AppConfig;
import com.elvelin.framework.util.CheckUtil;
import com.elvelin.framework.util.HttpUtil;
import com.selberix.b2bapp.R;
import com.elvelin.framework.login2.ui.LoginRegisterBindPhoneIndexActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener and TextWatcher, so the onClick switch and
 * afterTextChanged handle all of this screen's UI events.
 */
public class ResginGetCodeActivity extends SuperActivity implements
		View.OnClickListener,TextWatcher {

	private Button mRegin_get_code;// 获取验证码按钮
	private EditText mRegin_code;// 输入验证码
	private Button mResgin_clearcode;// 清除验证码
	private Button mResginNext;// 输入验证码的下一步
	private String strPhone = null;// 输入后的手机号码
	private String getCode;// 输入的验证码
	/**
	 * A fresh instance is assigned on every reginGetCode call, and the Handler starts whichever
	 * instance is assigned when a send reply arrives.
	 */
	private CodeCountDownTimer time;// 验证码定时器
	/**
	 * Read from the Intent and passed on unchanged to PasswordActivity; nothing else in this class
	 * reads it.
	 */
	private String isResgin=null;// 判断是否是注册登录或者第三方登录

	/**
	 * These initial instances are replaced in initView by the Intent extras, which are null when
	 * an extra is absent.
	 */
	WeiXinUserEntity wXinUserEntity=new WeiXinUserEntity();//微信第三方登录实体类
	QQUserEntity qqUserEntity=new QQUserEntity();//QQ第三方登录实体类
	SinaUserEntity sinaUserEntity=new SinaUserEntity();//微博第三方登录实体类

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_phone_resgincode);

		//actionbar_title 需要居中
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		//获取ActionBar
		ActionBar actionBar=getSupportActionBar();
		actionBar.show();
		// MATCH_PARENT in both directions with Gravity.CENTER makes the custom view span the
		// action bar and sit centered within it.
		ActionBar.LayoutParams params=new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT,Gravity.CENTER);
		//设置自定义的布局
		View contentView=getLayoutInflater().inflate(R.layout.actionbar_view, null);
		actionBar.setCustomView(contentView, params);
		//设置DISPLAY_SHOW_CUSTOM
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// The title and back views come from the inflated actionbar_view; the back view is routed
		// to onClick, which finishes the activity.
		TextView tv=(TextView)findViewById(R.id.actionbar_title);
		tv.setText(R.string.resgin);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		// Order matters: initView must read the Intent and bind the views before initEvent
		// attaches listeners to them and reginGetCode reads strPhone.
		initView();// 初始化控件
		initEvent();// 绑定事件
		// The first code is requested as soon as the screen opens, without a tap.
		reginGetCode();// 发送验证码
	}


	private void initEvent() {
		mRegin_get_code.setOnClickListener(this);
		mResgin_clearcode.setOnClickListener(this);
		mResginNext.setOnClickListener(this);
		// This drives afterTextChanged, which enables Next and shows the clear button only while
		// the field has text.
		mRegin_code.addTextChangedListener(this);
	}

	private void initView() {

		wXinUserEntity=(WeiXinUserEntity)getIntent().getSerializableExtra("WeiXinUserEntity");
		qqUserEntity=(QQUserEntity)getIntent().getSerializableExtra("QQUserEntity");
		sinaUserEntity=(SinaUserEntity)getIntent().getSerializableExtra("SinaUserEntity");
		isResgin=getIntent().getStringExtra("isResgin");	
		strPhone = getIntent().getStringExtra("phone");
		mRegin_get_code = (Button) findViewById(R.id.regin_get_code);
		mRegin_code = (EditText) findViewById(R.id.regin_code);
		mResgin_clearcode = (Button) findViewById(R.id.resgin_clearcode);
		mResginNext = (Button) findViewById(R.id.btn_next);		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.regin_get_code:// 获取验证码
			reginGetCode();
			break;
		case R.id.btn_next:// 下一步
			reginNext();
			break;
		case R.id.resgin_clearcode:// 清除输入框中的验证码
			// Clearing the text fires afterTextChanged, which disables Next and hides this clear
			// button again.
			mRegin_code.setText("");
			break;
		}

	}

	// 验证码下一步
	private void reginNext() {
		// The code is trimmed before the check so surrounding spaces don't count, and it is kept
		// in getCode for VerifyCodeTask to send.
		getCode = mRegin_code.getText().toString().trim();

		// Only when CheckUtil accepts the code against 6 is the verify request sent; otherwise a
		// toast appears and nothing is posted.
		if (CheckUtil.isCodeValid(getCode,6)) {
			new VerifyCodeTask().execute();
			// The dialog is hidden again in showVerifyResult, which runs for every reply,
			// including a null one.
			showProgressDialog(R.string.loading);
		} else {
			showToast(R.string.codeerr);
		}
	}

	// 重新发送验证码
	private void reginGetCode() {
		// 检查网络和手机号是否有效
		boolean isNetworkAvailable = CheckUtil.isNetworkAvailable();
		boolean isPhoneValid = CheckUtil.isPhoneValid(strPhone);

		// Built on every call whatever the checks below return, and not started here; the Handler
		// starts it once a send reply arrives.
		time = new CodeCountDownTimer(60 * 1000, 1 * 1000);
		// 发送验证码
		if (isNetworkAvailable) {

			// The network check comes first, then the phone check, so the toast names the first
			// check that failed.
			if (isPhoneValid) {
				new SendCodeTask().execute();
				showProgressDialog(R.string.loading);
			} else {
				showToast(R.string.phoneerr);
			}

		} else {
			showToast(R.string.networkerr);
		}
	}


	/**
	 * 发送验证码
	 */
	public class SendCodeTask extends AsyncTask<String, String, String> {

		/**
		 * Stays null if building the JSON throws or the post returns null, and showSendResult then
		 * shows the data-error toast.
		 */
		private String result = null;

		@Override
		protected String doInBackground(String... params) {
			return requestSendCode(params);
		}

		@Override
		protected void onPostExecute(String result) {
			deliverResult(result);
		}

		/**
		 * Sends mobile plus region_type from the "Resgin_Type" preference, empty by default, as a
		 * blocking post on the worker thread; params are ignored.
		 */
		protected String requestSendCode(String... params) {
			try {
				JSONObject jObject = new JSONObject();
				jObject.put("mobile", strPhone);
				jObject.put("region_type", AppConfig.getInstance().getPreferences().getString("Resgin_Type", ""));
				result = HttpUtil.post(jObject.toString(), ApiConfig.SEND_CODE_URL, ApiConfig.API_KEY);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void deliverResult(String result) {
			showSendResult(result);
		}

		private void showSendResult(String result)
		{
			hideProgressDialog();
			// Posted for every reply, null and error replies included, so any reply starts the
			// countdown and locks the get-code button.
			handler.sendEmptyMessage(0);
		
			try
			{
				if (result != null)
				{
					JSONObject jObject = new JSONObject(result);
					// getString throws when a key is missing; the catch below only logs it, so no
					// message is shown, though the dialog is already hidden.
					String code = jObject.getString("Code");
					String data = jObject.getString("Data");
					String msg = jObject.getString("Message");
					// The dialog needs both Code "0001" and this exact Message text; Code "0000"
					// shows nothing, and any other reply shows the server Message as a toast.
					if (code.equals("0001") && msg.equals("手机号已注册"))
					{
						AlertDialog dialog = new AlertDialog.Builder(ResginGetCodeActivity.this).setMessage(R.string.resgin_phonedialog)
								.setPositiveButton("直接登录", new DialogInterface.OnClickListener()
								{
									
									@Override
									public void onClick(DialogInterface arg0, int arg1)
									{					
										Intent mIntent = new Intent(ResginGetCodeActivity.this, LoginRegisterBindPhoneIndexActivity.class);
										// Whatever this activity returns, onActivityResult clears
										// the typed code.
										startActivityForResult(mIntent, 1);
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener()
								{
									
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
									}
								}).create();
						dialog.show();

					}else if (code.equals("0000"))
					{
						
					}else{
						showToast(msg);
					}
				}
				else
				{
					showToast(R.string.dataerr);
				}
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 验证
	 */
	public class VerifyCodeTask extends AsyncTask<String, String, String> {

		private String result = null;

		@Override
		protected String doInBackground(String... params) {
			return requestVerify(params);
		}

		@Override
		protected void onPostExecute(String result) {
			deliverResult(result);
		}

		protected String requestVerify(String... params) {
			try {
				JSONObject jObject = new JSONObject();
				jObject.put("mobile", strPhone);
				// getCode was set on the main thread in reginNext before execute was called, so
				// this read sees the trimmed input.
				jObject.put("checkcode", getCode);
				jObject.put("region_type", AppConfig.getInstance().getPreferences().getString("Resgin_Type", ""));
				result = HttpUtil.post(jObject.toString(), ApiConfig.VERIFY_CODE_URL, ApiConfig.API_KEY);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void deliverResult(String result) {
			showVerifyResult(result);
		}

		private void showVerifyResult(String result)
		{
			hideProgressDialog();		

			try {
				if (result == null) {
					showToast(R.string.dataerr);
					return;
				}
				JSONObject jObject = new JSONObject(result);
				String code = jObject.getString("Code");
				String msg = jObject.getString("Message");

				// The phone goes out under the key "Phone", while initView reads it under "phone";
				// the three entities may be null.
				if (code.equals("0000"))
				{

					Intent mIntent=new Intent(getApplicationContext(),PasswordActivity.class);
					mIntent.putExtra("Phone", strPhone);
					mIntent.putExtra("isResgin", isResgin);
					mIntent.putExtra("WeiXinUserEntity", wXinUserEntity);
					mIntent.putExtra("QQUserEntity", qqUserEntity);
					mIntent.putExtra("SinaUserEntity", sinaUserEntity);								
					startActivityForResult(mIntent, 1);
				} else {			
					showToast(msg);
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	// 倒计时一分钟
	class CodeCountDownTimer extends CountDownTimer {

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * 计时完毕时触发
		 */
		@Override
		public void onFinish() {
			// Re-enables the button that onTick kept unclickable for the whole minute.
			mRegin_get_code.setText("重新验证");
			mRegin_get_code.setClickable(true);

		}

		/**
		 * 计时过程显示
		 */

		@Override
		public void onTick(long millisUntilFinished) {

			mRegin_get_code.setClickable(false);
			// Integer division shows whole seconds, for example 59400 ms left gives "59秒".
			mRegin_get_code.setText(millisUntilFinished / 1000 + "秒");
		}

	}

	// 启动验证码倒计时
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				time.start();
			}
		}
	};
	
	@Override
	public void afterTextChanged(Editable s) {
		// An empty field gives a disabled gray Next and a hidden clear button; any text gives an
		// enabled orange Next and a visible clear button.
		if(TextUtils.isEmpty(mRegin_code.getText().toString())){
			mResginNext.setEnabled(false);
			mResgin_clearcode.setVisibility(View.GONE);	
			mResginNext.setBackgroundResource(R.drawable.btn_round_conner_gray);
		}else{
			mResginNext.setEnabled(true);
			mResgin_clearcode.setVisibility(View.VISIBLE);
			mResginNext.setBackgroundResource(R.drawable.btn_round_conner_orange);
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity, with any request or result code, clears the field, and
		// afterTextChanged then disables Next.
		mRegin_code.setText("");
		
	}
	/**
	 * Required by TextWatcher; all the work is done in afterTextChanged.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		
	}
	
}
