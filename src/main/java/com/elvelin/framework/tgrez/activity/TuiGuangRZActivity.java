/*
 * Collects and submits a promotion account's identity details: name, phone, email, ID number, a
 * verification code and front and back ID photos. On creation it clears four preference keys,
 * then, if the intent carries a DATA JSON, fills the form and sets the submit button from its
 * status, where "0", "1" and "2" lock it and "3" allows resubmission and shows the rejection
 * reason. Photo rows open picker screens only when there is no status or it is "3". The photo
 * payloads come back through the "dt_sfz_zm" and "dt_sfz_fm" preference keys, read in
 * onActivityResult. The code button runs VerifyCodeTask, and its result starts a 60-second
 * countdown through the handler.
 */
package com.elvelin.framework.tgrez.activity;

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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.login2.ui.ModifyPasswordActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.shanghurez.activity.ShanghuInfoImgActivity;
import com.elvelin.framework.shanghurez.activity.ShanghuSFZFImgActivity;
import com.elvelin.framework.shanghurez.activity.ShanghuSFZZImgActivity;
import com.elvelin.framework.util.IdCardValidator;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.util.SoapClient;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TuiGuangRZActivity extends SuperActivity implements View.OnClickListener
{
	private Button shanghu_code_btn, shanghu_submit_btn;
	private LinearLayout lly_tg_sfzzfp, lly_tg_sfzfmp;

	private EditText tg_name, tg_phone, tg_mail, tg_sfz, shanghu_code;
	private String str_tg_name, str_tg_phone, str_tg_mail, str_tg_sfz, shanghu_codestr;
	private UserEntity userEntity = new UserEntity();
	/**
	 * File names returned by the picker screens in their IMAGENAME extra; they are sent as
	 * card_name and card_back_name.
	 */
	private String sfzzmimg_name = "", sfzfmimg_name = "";
	/**
	 * Photo payloads read from preferences in onActivityResult. They stay empty until a picker
	 * returns, and Submit clears them for any status other than empty or "3".
	 */
	private String shanghu_sfzzmz = "", shanghu_sfzfmz = "";
	private TextView zfzfmztxt, sfzzmztxt;
	/**
	 * data is the raw DATA extra, forwarded to the picker screens. status stays null when there is
	 * no DATA or the "status" key is missing; null or empty means a first submission.
	 */
	private String data, status;
	/**
	 * Replaced on every code-button tap; the handler starts whichever instance is current.
	 */
	private CodeCountDownTimer time;
	IdCardValidator idcardValidator = new IdCardValidator();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dt_tg_rz);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(v, lp);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		TextView title = (TextView) findViewById(R.id.actionbar_title);
		title.setText(R.string.dt_shanghu_tg);
		findViewById(R.id.actionbar_back).setOnClickListener(this);

		initView();
		initEvent();

	}

	private void initEvent()
	{
		lly_tg_sfzzfp.setOnClickListener(this);
		lly_tg_sfzfmp.setOnClickListener(this);
		shanghu_code_btn.setOnClickListener(this);
		shanghu_submit_btn.setOnClickListener(this);

	}

	private void initView()
	{
		// Replaced by the session user, whose seller_id is sent by both requests.
		userEntity = UserSessionHelper.getUser();
		lly_tg_sfzzfp = (LinearLayout) findViewById(R.id.lly_tg_sfzzfp);
		lly_tg_sfzfmp = (LinearLayout) findViewById(R.id.lly_tg_sfzfmp);
		shanghu_code_btn = (Button) findViewById(R.id.shanghu_code_btn);
		shanghu_submit_btn = (Button) findViewById(R.id.shanghu_submit_btn);

		tg_name = (EditText) findViewById(R.id.tg_name);
		tg_phone = (EditText) findViewById(R.id.tg_phone);
		tg_mail = (EditText) findViewById(R.id.tg_mail);
		tg_sfz = (EditText) findViewById(R.id.tg_sfz);
		shanghu_code = (EditText) findViewById(R.id.shanghu_code);
		shanghu_submit_btn.setText(R.string.dt_shanghu_submit);
		shanghu_submit_btn.setBackgroundResource(R.drawable.btn_round_conner_orange);
		sfzzmztxt = (TextView) findViewById(R.id.sfzzmztxt);
		zfzfmztxt = (TextView) findViewById(R.id.zfzfmztxt);
		sfzzmztxt.setText("未选择");
		zfzfmztxt.setText("未选择");
		// Clearing these first stops values left from an earlier visit from being read back by
		// onActivityResult or shown by the photo viewer.
		AppPreferences.getInstance().putString("dt_sfz_zm", "");
		AppPreferences.getInstance().putString("dt_sfz_fm", "");
		AppPreferences.getInstance().putString("shanghu_sfzzmcheck", "");
		AppPreferences.getInstance().putString("shanghu_sfzfmcheck", "");
		data = getIntent().getStringExtra("DATA");
		if (!TextUtils.isEmpty(data))
		{
			try
			{
				// getString throws JSONException on a missing key, and the catch below drops the
				// rest of this block, so fields before the missing key stay filled and later ones
				// stay unset.
				JSONObject object = new JSONObject(data);
				status = object.getString("status");
				if (!TextUtils.isEmpty(status))
				{
					// "0", "1" and "2" each lock the button with its own label. "3" keeps it
					// enabled for resubmission. Any other value leaves the default orange button.
					if (status.equals("0"))
					{
						shanghu_submit_btn.setText("已上传");
						shanghu_submit_btn.setEnabled(false);
						shanghu_submit_btn.setFocusable(false);
						shanghu_submit_btn.setBackgroundResource(R.drawable.btn_round_conner_gray);

					}
					else if (status.equals("1"))
					{
						shanghu_submit_btn.setText("审核中");
						shanghu_submit_btn.setEnabled(false);
						shanghu_submit_btn.setFocusable(false);
						shanghu_submit_btn.setBackgroundResource(R.drawable.btn_round_conner_gray);
					}
					else if (status.equals("2"))
					{
						shanghu_submit_btn.setText("通过");
						shanghu_submit_btn.setFocusable(false);
						shanghu_submit_btn.setEnabled(false);
						shanghu_submit_btn.setBackgroundResource(R.drawable.btn_round_conner_gray);
					}
					else if (status.equals("3"))
					{
						shanghu_submit_btn.setText("重新提交");
						shanghu_submit_btn.setBackgroundResource(R.drawable.btn_round_conner_orange);
						// reject_content is itself a JSON string that holds CONTENT and
						// CREATE_TIME.
						String string = object.getString("reject_content");
						if (!TextUtils.isEmpty(string))
						{
							JSONObject object2 = new JSONObject(string);
							String content = object2.getString("CONTENT");
							// This local time shadows the countdown timer field inside this block
							// only.
							String time = object2.getString("CREATE_TIME");
							AlertDialog alert = new android.app.AlertDialog.Builder(this)
							.setTitle("驳回原因")
							.setMessage(content + "\n" + time)
							.setNegativeButton("确定", new DialogInterface.OnClickListener()
							{
								// No action is needed; pressing the button closes the dialog.
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
								}
							}).create();
							alert.show();
						}
					}
					// The form is refilled for every non-empty status, including the locked ones,
					// so the user can see what was sent.
					tg_name.setText(object.getString("contact_name"));
					tg_phone.setText(object.getString("contact_phone"));
					tg_mail.setText(object.getString("contact_email"));
					tg_sfz.setText(object.getString("card_no"));

					// The stored photo value goes only into preferences for the viewer branch of
					// onClick. It is not copied to shanghu_sfzzmz, so a status "3" resubmission
					// sends empty photo_data unless the picker is used again.
					String card_photo = object.getString("card_photo");
					if (!TextUtils.isEmpty(card_photo))
					{
						sfzzmztxt.setText("已选择");
						AppPreferences.getInstance().putString("dt_sfz_zm", card_photo);
					}
					String card_photo_back = object.getString("card_photo_back");
					if (!TextUtils.isEmpty(card_photo_back))
					{
						zfzfmztxt.setText("已选择");
						AppPreferences.getInstance().putString("dt_sfz_fm", card_photo_back);
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = null;
		switch (v.getId())
		{
		case R.id.llyt_user_modpass:
			ModifyPasswordActivity.startWithOldPswMode(this, 11);
			break;
		case R.id.lly_tg_sfzzfp:
			// Request codes 0 and 1 tell the pickers apart, but onActivityResult switches on the
			// result code. The front picker must therefore return 0 and the back picker 1.
			if (TextUtils.isEmpty(status) || status.equals("3"))
			{
				intent = new Intent(getApplicationContext(), ShanghuSFZZImgActivity.class);
				intent.putExtra("data", data);
				startActivityForResult(intent, 0);
			}
			else
			{
				// Locked statuses only view the stored photo. Nothing opens when the key is empty.
				String path = AppPreferences.getInstance().getPreferences().getString("dt_sfz_zm", "");
				if (!TextUtils.isEmpty(path))
				{
					intent = new Intent(getApplicationContext(), ShanghuInfoImgActivity.class);
					intent.putExtra("title", "身份证正面照");
					intent.putExtra("business_license", path);
					startActivity(intent);
				}
			}
			break;
		case R.id.lly_tg_sfzfmp:
			if (TextUtils.isEmpty(status) || status.equals("3"))
			{
				intent = new Intent(getApplicationContext(), ShanghuSFZFImgActivity.class);
				intent.putExtra("data", data);
				startActivityForResult(intent, 1);
			}
			else
			{
				String path = AppPreferences.getInstance().getPreferences().getString("dt_sfz_fm", "");
				if (!TextUtils.isEmpty(path))
				{
					intent = new Intent(getApplicationContext(), ShanghuInfoImgActivity.class);
					intent.putExtra("title", "身份证反面照");
					intent.putExtra("business_license", path);
					startActivity(intent);
				}
			}
			break;
		case R.id.shanghu_code_btn:
			reginGetCode();
			break;
		case R.id.shanghu_submit_btn:
			Submit();
			break;
		case R.id.actionbar_back:
			// RESULT_CANCELED tells the caller nothing was submitted; a successful submit returns
			// 5 instead.
			setResult(RESULT_CANCELED);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Created with the activity, so it runs on the main thread. Message 0 starts the current
	 * timer; any other message is ignored.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				time.start();
			}
		}
	};

	private void reginGetCode()
	{
		boolean b = AppUtils.isNetworkConnected();
		// A new 60-second timer with one-second ticks is made on every tap, before the network
		// check. Without a network no request is sent and the timer is never started.
		time = new CodeCountDownTimer(60000, 1000);
		if (b)
		{
			new VerifyCodeTask().execute();
		}
		else
			showToast(R.string.networkerr);
	}

	public class VerifyCodeTask extends AsyncTask<String, Void, String>
	{
		private String response = null;

		@Override
		protected String doInBackground(String... params)
		{
			response = requestVerifyCode(params);
			return response;
		}

		protected void onPostExecute(String result)
		{
			handleResponse(result);
		}

		/**
		 * Sends only seller_id. A JSONException leaves response null, and the countdown still
		 * starts.
		 */
		protected String requestVerifyCode(String... params)
		{
			try
			{

				JSONObject jsonParams = new JSONObject();
				jsonParams.put("seller_id", userEntity.getSeller_id());
				response = SoapClient.requestSoap(jsonParams.toString(), ApiConstants.getCheckCodeMethod, ApiConstants.uploadServiceUrl);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			return response;
		}

		protected void handleResponse(String response)
		{
			notifyCodeSent(response);
		}

		// Starts the countdown whether or not the request succeeded
		private void notifyCodeSent(String response)
		{
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * 提交更改
	 */
	private void Submit()
	{
		// Copied into fields because SubmitTask reads them from its background thread.
		str_tg_name = tg_name.getText().toString();
		str_tg_phone = tg_phone.getText().toString();
		str_tg_mail = tg_mail.getText().toString();
		str_tg_sfz = tg_sfz.getText().toString();
		shanghu_codestr = shanghu_code.getText().toString();
		// Checks run in this order, and only the first empty field gets a toast.
		if (TextUtils.isEmpty(str_tg_name))
		{
			showToast(R.string.tg_show1);
		}
		else if (TextUtils.isEmpty(str_tg_phone))
		{
			showToast(R.string.phoneerr);
		}
		else if (TextUtils.isEmpty(str_tg_mail))
		{
			showToast(R.string.tg_show2);
		}
		else if (TextUtils.isEmpty(str_tg_sfz))
		{
			showToast(R.string.shanghu_shopname4);
		}
		else if (TextUtils.isEmpty(shanghu_codestr))
		{
			showToast(R.string.shanghu_shopname12);
		}
		else
		{

			// Only the length is checked: exactly 11 characters, digits or not.
			if (str_tg_phone.length() != 11)
			{
				showToast(R.string.phoneerr);
			}
			else
			{
				// With no status both photos are required. After a rejection the photos chosen
				// here are sent. With any other status the photo payloads are sent empty.
				if (TextUtils.isEmpty(status))
				{
					// The front photo is checked before the back, and each has its own message.
					if (TextUtils.isEmpty(shanghu_sfzzmz))
					{
						showToast(R.string.tg_show3);
						return;
					}
					if (TextUtils.isEmpty(shanghu_sfzfmz))
					{
						showToast(R.string.tg_show4);
						return;
					}
				}
				else if (!status.equals("3"))
				{
					// Locked statuses never send photo data; only the text fields and the code go
					// to the server.
					shanghu_sfzzmz = "";
					shanghu_sfzfmz = "";
				}

				Boolean istrue = AppUtils.isEmail(str_tg_mail);
				if (!istrue)
				{
					showToast(R.string.shanghu_mailshow);
				}
				else
				{
					// Only the length is checked: an 18-character value passes and a 17-character
					// one is rejected.
					int len = str_tg_sfz.length();
					if (len != 15 && len != 18)
					{
						showToast(R.string.shanghu_sfzshow);
					}
					else
					{
						new SubmitTask().execute();
					}

				}
			}
		}
	}


	class CodeCountDownTimer extends CountDownTimer
	{

		public CodeCountDownTimer(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish()
		{
			// Re-enables the button after the last tick so a new code can be requested.
			shanghu_code_btn.setText("重新验证");
			shanghu_code_btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			// Whole seconds by integer division: 59999 ms left shows as 59, and 999 ms shows as 0.
			shanghu_code_btn.setClickable(false);
			shanghu_code_btn.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	public class SubmitTask extends AsyncTask<Object, Void, String>
	{
		private String response = null;

		@Override
		protected String doInBackground(Object... params)
		{
			response = submitApplication(params);
			return response;
		}

		@Override
		protected void onPostExecute(String result)
		{
			handleResult(result);
		}

		protected String submitApplication(Object... params)
		{
			try
			{
				// Every request sends all the fields. For locked statuses the photo data is empty,
				// and the file names are empty unless a picker has returned one.
				JSONObject json = new JSONObject();
				json.put("UploadAction", "set_extension_auth");
				json.put("seller_id", userEntity.seller_id); // 用户ID
				json.put("verify_code", shanghu_codestr);
				json.put("contact_name", str_tg_name);
				json.put("contact_phone", str_tg_phone);
				json.put("contact_email", str_tg_mail);
				json.put("card_no", str_tg_sfz);
				json.put("card_name", sfzzmimg_name);
				json.put("photo_data", shanghu_sfzzmz);
				json.put("card_back_name", sfzfmimg_name);
				json.put("photo_back_data", shanghu_sfzfmz);
				String methodName = ApiConstants.uploadExtensionFileMethod;
				// Runs on the background thread; a JSONException leaves response null, which
				// showResult reports as a data error.
				response = SoapClient.requestSoap(json.toString(), methodName, ApiConstants.uploadServiceUrl);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			return response;
		}

		protected void handleResult(String result)
		{
			showResult(result);
		}

		private void showResult(String result)
		{
			hideProgressDialog();
			// null covers both a failed JSON build and a null reply from SoapClient.
			if (result != null)
			{
				try
				{
					JSONObject json = new JSONObject(result);
					// "0000" means success: the server's Data text is shown, then result code 5
					// closes the screen. Any other code shows Message. A missing key throws and is
					// caught, so no toast appears.
					String Code = json.getString("Code");
					if (Code.equals("0000"))
					{
						showToast(json.getString("Data"));

						setResult(5);
						finish();

					}
					else
					{
						showToast(json.getString("Message"));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				showToast(R.string.data_error);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on the result code, not the request code, so it relies on the picker's
		// returned value.
		switch (resultCode)
		{
		case 0:
			if (data != null)
			{
				// The name may become null if the picker sets no IMAGENAME extra.
				sfzzmimg_name = data.getStringExtra("IMAGENAME");
			}
			// The payload comes from preferences, not the intent. The label changes only when
			// something is stored there.
			shanghu_sfzzmz = AppPreferences.getInstance().getPreferences().getString("dt_sfz_zm", "");
			if (!TextUtils.isEmpty(shanghu_sfzzmz))
			{
				sfzzmztxt.setText("已选择");
			}

			break;
		case 1:
			if (data != null)
			{
				sfzfmimg_name = data.getStringExtra("IMAGENAME");
			}
			shanghu_sfzfmz = AppPreferences.getInstance().getPreferences().getString("dt_sfz_fm", "");
			if (!TextUtils.isEmpty(shanghu_sfzfmz))
			{
				zfzfmztxt.setText("已选择");
			}
			break;

		default:
			break;
		}
	}

}
