/*
 * Binds a phone number and password to the session user after SMS verification. The phone, code
 * and password fields share one TextWatcher and one focus listener, which show each field's clear
 * button and enable the bind button only when all three hold text. Requesting a code checks the
 * network and phone, makes a new 60-second countdown and posts the request, and the countdown
 * starts once any reply arrives. Binding sends the phone, the md5Hex result of the password, the
 * code and seller_id. On "0000" it stores page_id, starts SellerBasicInfoService and finishes with
 * result code 6.
 */
package com.elvelin.framework.welcome.wxqq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.service.SellerBasicInfoService;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.welcome.UserAgreementActivity;
import com.selberix.b2bapp.R;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBandPhoneActivity  extends SuperActivity implements TextWatcher,View.OnClickListener,View.OnFocusChangeListener{
private Button register_get_code,clearphone,clearcode,btn_bandphone,clearpwd,ispwdbut;
private ImageView Image_logo;
private String strCode;
private EditText register_phone,register_code,register_password;
/**
 * Recreated on every code request in reginGetTwoCode before getCode runs, so it is set by the time
 * the handler starts it.
 */
private CodeCountDownTimer time;
private String strPhone = null;
private String mpassword,timeZone;
private LinearLayout linear_pwd;
/**
 * True while the password is masked. ispwdbut flips it together with the transformation and icon.
 */
private boolean isPwd = true;
private String up_seller_id;
private String taskid = null;
/**
 * Read from the intent and stored under is_tourist_login after a successful bind.
 */
private String page_id="";
 /**
  * Replaced in initView by the session user, whose seller_id goes into the bind request.
  */
 UserEntity userEntity = new UserEntity();
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_band_phone);
	//将toolbar与ActionBar关联
	setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
	getSupportActionBar().show();

	// The inflated custom view fills the action bar, and DISPLAY_SHOW_CUSTOM shows it in place of
	// the default title. It must be set before actionbar_title and actionbar_back can be found
	// through the activity.
	ActionBar.LayoutParams lp1 = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,
			ActionBar.LayoutParams.FILL_PARENT,
			Gravity.CENTER);
	View v1 = getLayoutInflater().inflate(R.layout.actionbar_view,null);
	getSupportActionBar().setCustomView(v1,lp1);
	getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	((TextView)findViewById(R.id.actionbar_title)).setText(R.string.new_band_phone);
	findViewById(R.id.actionbar_back).setOnClickListener(this);
	// Views are found first because initEvent and TextChanged attach listeners to them.
	initView();
	initEvent();
	TextChanged();
}

    private void initEvent() {
		 register_phone.setOnFocusChangeListener(this);
		 register_code.setOnFocusChangeListener(this);
		 register_password.setOnFocusChangeListener(this);
		 clearphone.setOnClickListener(this);
		 btn_bandphone.setOnClickListener(this);
		 register_get_code.setOnClickListener(this);
		 clearcode.setOnClickListener(this);
		 clearpwd.setOnClickListener(this);
		 ispwdbut.setOnClickListener(this);
    }

    private void initView() {
		  page_id = getIntent().getStringExtra("page_id");
		  userEntity = UserSessionHelper.getUser();
		  register_phone = (EditText)findViewById(R.id.register_phone);
		  register_code = (EditText)findViewById(R.id.register_code);
		  clearphone = (Button)findViewById(R.id.clearphone);
		  register_get_code = (Button)findViewById(R.id.register_get_code);
		  btn_bandphone = (Button)findViewById(R.id.btn_bandphone);
		  clearcode = (Button)findViewById(R.id.register_clearcode);
		  Image_logo = (ImageView)findViewById(R.id.Image_logo);
		  linear_pwd = (LinearLayout)findViewById(R.id.linear_pwd);
		  linear_pwd.setVisibility(View.VISIBLE);
		  clearpwd = (Button)findViewById(R.id.clearpwd);
		  ispwdbut = (Button)findViewById(R.id.ispwdbut);
		  register_password = (EditText)findViewById(R.id.register_password);
		  timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
		  Image_logo.setImageResource(R.drawable.ico_yng_login);
    }

	private void TextChanged() {
		register_phone.addTextChangedListener(this);
		register_code.addTextChangedListener(this);
		register_password.addTextChangedListener(this);

	}

    /**
     * onClick 的方法
     */
    public void onClick(View v) {
		switch (v.getId()) {//获取触发点击事件的按钮的id
			case R.id.btn_bandphone://绑定手机号
				try {
					// No field check is made here because the bind button is enabled only while
					// all three fields hold text. The password text goes through AppUtils.md5Hex,
					// and that result, not the typed text, is sent.
					showProgressDialog(R.string.loading);
					 strPhone = register_phone.getText().toString();
					  mpassword = AppUtils.md5Hex(register_password.getText().toString());
					  strCode = register_code.getText().toString();
					 BandPhone(strPhone,mpassword,strCode);
				  } catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.register_get_code://获取验证码
				// 获取用户手机号
				strPhone = register_phone.getText().toString();
				// Only emptiness is checked here. reginGetTwoCode checks the network and
				// AppUtils.isNotEmpty again before any request.
				if (!TextUtils.isEmpty(register_phone.getText().toString())) {
					 reginGetTwoCode(strPhone);
				} else {
					showToast(R.string.phoneerr);
				}
				break;

			case R.id.clearphone://输入账号后的清除按钮
				register_phone.setText("");
				clearphone.setVisibility(View.GONE);
				break;
			case R.id.register_clearcode://输入验证码后的清除按钮
				register_code.setText("");
				clearcode.setVisibility(View.GONE);
				break;
			case R.id.clearpwd://输入密码后的清除按钮
				register_password.setText("");
				clearpwd.setVisibility(View.GONE);
				break;
			case R.id.ispwdbut://明文密码显示
				// Switches between visible and masked text and swaps the eye icon to match isPwd.
				if (isPwd) {
					isPwd = false;
					register_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					ispwdbut.setBackgroundResource(R.drawable.pw_show_true);
				} else if (!isPwd) {
					isPwd = true;
					register_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
					ispwdbut.setBackgroundResource(R.drawable.pw_show_false);
				}
				break;
			case R.id.linear_service://跳转到服务协议
				startActivity(new Intent(getApplicationContext(),UserAgreementActivity.class));
				break;
			case R.id.actionbar_back:
				// Returns result code 6, the same code a successful bind sets.
				setResult(6);
				finish();
			default:
				break;
		}
	}

	/**
	 * 获取验证码
	 * @param strPhone
	 */
	private void reginGetTwoCode(String strPhone) {
		boolean connected = AppUtils.isNetworkConnected();// 是否有网络
		boolean empty = AppUtils.isNotEmpty(strPhone);// 号码是否有效
		// A fresh 60000 ms timer ticking every 1000 ms is made even when no request follows. It
		// starts only from the handler after a code reply.
		time = new CodeCountDownTimer(60000, 1000);//设置倒计时
		if (connected) {
			if (empty) {
				showProgressDialog(R.string.loading);
				getCode(strPhone);
			} else {
				showToast(R.string.phoneerr);
			}
		} else {
			showToast(R.string.networkerr);
		}
	}

	/**
	 * 输入变化后更新清除按钮和绑定按钮的状态
	 */
    public void afterTextChanged(Editable s) {
		// One watcher serves all three fields, so focus tells which field changed. For the focused
		// field, text shows its clear button, and an empty field grays out and disables the bind
		// button.
		if (register_phone.hasFocus() == true) {
			if (!TextUtils.isEmpty(register_phone.getText().toString())) {
				clearphone.setVisibility(View.VISIBLE);
			} else {
				btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_gray);
				btn_bandphone.setEnabled(false);
			}
		}
		if (register_code.hasFocus() == true) {
			if (!TextUtils.isEmpty(register_code.getText().toString())) {
				clearcode.setVisibility(View.VISIBLE);
			} else {
				btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_gray);
				btn_bandphone.setEnabled(false);
			}
		}
		if (register_password.hasFocus() == true) {
			if (!TextUtils.isEmpty(register_password.getText().toString())) {
				clearpwd.setVisibility(View.VISIBLE);
			} else {
				btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_gray);
				btn_bandphone.setEnabled(false);
			}
		}
		// Enabled only when all three fields hold text. Example: with phone and code filled and
		// password empty and focused, the button stays gray. Typing one password character shows
		// clearpwd and turns the button orange and enabled.
		if (!TextUtils.isEmpty(register_phone.getText().toString())&& !TextUtils.isEmpty(register_code.getText().toString())&& !TextUtils.isEmpty(register_password.getText().toString())) {
			btn_bandphone.setEnabled(true);
			btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_orange);
		}
    }

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * 焦点改变
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		// Focusing a field that has text shows only its own clear button and hides the other two.
		// Leaving a field, or focusing an empty one, hides its button.
		switch (v.getId()) {
			case R.id.register_phone:
				if (hasFocus && !TextUtils.isEmpty(register_phone.getText().toString())) {
					clearphone.setVisibility(View.VISIBLE);
					clearcode.setVisibility(View.GONE);
					clearpwd.setVisibility(View.GONE);
				} else {
					clearphone.setVisibility(View.GONE);
				}
				break;
			case R.id.register_code:
				if (hasFocus && !TextUtils.isEmpty(register_code.getText().toString())) {
					clearcode.setVisibility(View.VISIBLE);
					clearphone.setVisibility(View.GONE);
					clearpwd.setVisibility(View.GONE);
				} else {
					clearcode.setVisibility(View.GONE);
				}
				break;
			case R.id.register_password:
				if (hasFocus && !TextUtils.isEmpty(register_password.getText().toString())) {
					clearpwd.setVisibility(View.VISIBLE);
					clearphone.setVisibility(View.GONE);
					clearcode.setVisibility(View.GONE);
				} else {
					clearpwd.setVisibility(View.GONE);
				}
				break;
		}

	}

	/**
	 * 获取验证码的接口
	 * @param strPhone
	 */
	public void getCode(String strPhone) {
		try {
			JSONObject body = new JSONObject();
			body.put("mobile", strPhone); // 手机号
			AsyncHttpUtils.postXml(body.toString(),
					ApiConstants.checkMobileRegMethod,
					ApiConstants.loginServiceUrl, new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int what, String result, Throwable u) {
							try {
								handleCodeResponse(result);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						private void handleCodeResponse(String result) {
							hideProgressDialog();
							// 开始倒计时
							handler.sendEmptyMessage(0);
							try {
								if (result != null) {
									JSONObject json = new JSONObject(result);
									String bdCode = json.getString("Code");
									// Its value is unused, but when Data is absent this throws and
									// skips the Message toast.
									json.getString("Data");
									String bdMsg = json.getString("Message");
									if (!bdCode.equals("0000")) {
										showToast(bdMsg);
									}
								} else {
									showToast(R.string.dataerr);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

    /**
     * A Handler built without a Looper binds to the thread that constructs the activity, the main
     * thread. Message 0, the only one handled, starts the current timer.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                time.start();
            }
        }
    };

	 class CodeCountDownTimer extends CountDownTimer {

	        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
	            super(millisInFuture, countDownInterval);
	        }

            @Override
            public void onFinish() {
                // 倒计时结束，恢复可点击
                register_get_code.setTextColor(UserBandPhoneActivity.this.getResources().getColor(R.color.black_custom4));
                register_get_code.setText(R.string.code_restart);
                register_get_code.setClickable(true);
            }

            @Override
	        public void onTick(long millisUntilFinished) {
	            // Each tick keeps the button unclickable and shows whole seconds left. For
	            // example, 45300 ms remaining shows task_detail_left followed by 45秒.
	            register_get_code.setClickable(false);
	            register_get_code.setTextColor(UserBandPhoneActivity.this.getResources().getColor(R.color.orange_red));
	            register_get_code.setText(getString(R.string.task_detail_left) + millisUntilFinished / 1000 + "秒");
	        }
	    }
	 /**
     * 绑定手机号的接口
     * @param strPhone
     * @param mpassword
     * @param strCode
     */
	    private void BandPhone(String strPhone,String mpassword,String strCode) {
			try {
				JSONObject body = new JSONObject();
				body.put("mobile", strPhone); // 手机号
				body.put("password", mpassword);// 密码
				body.put("check_code", strCode); // 验证码
				// seller_id comes from the session user read in initView.
				body.put("seller_id", userEntity.getSeller_id());

				AsyncHttpUtils.postXml(body.toString(),
						ApiConstants.bindMobileForUserMethod,
						ApiConstants.loginServiceUrl, new AsyncHttpUtils.OnResponseListener() {
							@Override
							public void onResponse(int what, String result,
												   Throwable u) {
								try {
									handleBandPhoneResponse(result);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							private void handleBandPhoneResponse(String result) {
								hideProgressDialog();
								try {
									if (result != null) {
										JSONObject json = new JSONObject(result);
										String bdCode = json.getString("Code");
										// Data is read as text and toasted whether or not Code is
										// "0000", so the server text shows on success and failure
										// alike. A null result only hides the dialog.
										String data = json.getString("Data");
										if (bdCode.equals("0000")) {
											// page_id is stored and the seller info service
											// started before result code 6 is set and the activity
											// finishes.
											AppPreferences.getInstance().putString("is_tourist_login", page_id);
											 getUser_2();
											setResult(6);
											finish();
										}
										showToast(data);

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }

	    private void getUser_2() {
	    	// Starts SellerBasicInfoService with an intent that carries no extras, just before
	    	// this activity finishes.
	    	Intent intent = new Intent(this, SellerBasicInfoService.class);
	    	startService(intent);
	    }

}
