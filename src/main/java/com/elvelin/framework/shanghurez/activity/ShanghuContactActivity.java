/*
 * Shows the signed-in seller's contact profile: name, phone, email, verification badge, avatar and
 * promotion level. initView finds the views, then starts ContactLoadTask and shows a progress
 * dialog. The task sends a get_expand_info request with the session seller id in the background.
 * On the UI thread it parses the Data object on code "0000" and fills the views; otherwise it
 * shows the server message or a data-error toast. The phone button dials whatever number the phone
 * field holds at the time of the tap.
 */
package com.elvelin.framework.shanghurez.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.pickshopping.util.VolleyImageUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ShanghuContactActivity extends SuperActivity implements
		OnClickListener {
	private TextView myself_name;
	private ImageView myself_shanghu_rz;
	private ImageView usericon;
	private String class_num;
	private TextView levels_typetxt;
	private TextView shanghu_email;
	private TextView shanghu_phone;
	private LinearLayout level;
	UserEntity userEntity;
	private ImageView shanghu_phone_btn;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dt_shanghu_contact);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View actionbarView = getLayoutInflater().inflate(
				R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(actionbarView, lp);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.option_text).setOnClickListener(this);
		findViewById(R.id.option_text).setVisibility(View.GONE);
		TextView titles = (TextView)findViewById(R.id.actionbar_title);
		titles.setText(R.string.shanghu_contact);

		initView();
		initEvent();
	}


	private  void initEvent(){
		shanghu_phone_btn.setOnClickListener(this);
	}
	private void initView() {
		// userEntity must be set before the task starts, because requestContactInfo reads its
		// seller id.
		userEntity= UserSessionHelper.getUser();

		levels_typetxt = (TextView) findViewById(R.id.levels_typetxt);
		myself_name = (TextView) findViewById(R.id.myself_name);
		shanghu_email = (TextView) findViewById(R.id.shanghu_email);
		shanghu_phone = (TextView) findViewById(R.id.shanghu_phone);
		level = (LinearLayout) findViewById(R.id.level);
		shanghu_phone_btn = (ImageView) findViewById(R.id.shanghu_phone_btn);


		myself_shanghu_rz = (ImageView) findViewById(R.id.myself_shanghu_rz);
		usericon = (ImageView) findViewById(R.id.usericon);
		ContactLoadTask task = new ContactLoadTask();
		task.execute();
		showProgressDialog(R.string.loading);
	}

	public class ContactLoadTask extends AsyncTask<Object, Integer, String> {
		@Override
		protected String doInBackground(Object... params) {
			// params are passed along but requestContactInfo never reads them.
			return requestContactInfo(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResponse(result);
		}

		protected String requestContactInfo(Object... params) {
			String response = null;
			try {
				JSONObject jo = new JSONObject();
				jo.put("sellerAction","get_expand_info");
				jo.put("seller_id", userEntity.getSeller_id());
				// Any failure here, including a network error, is caught and leaves response null,
				// which showContactInfo reports with the data-error toast.
				response = SoapClient.requestSoap(jo.toString(), ApiConstants.sellerMainMethod,ApiConstants.loginServiceUrl );
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		/**
		 * The catch here handles any exception thrown by showContactInfo; that method catches only
		 * JSONException itself.
		 */
		protected void handleResponse(String response) {
			try {
				showContactInfo(response);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		private void showContactInfo(String response) {
			hideProgressDialog();
			if (response != null) {
				try {
					JSONObject jo = new JSONObject(response);
					String code = jo.getString("Code");
					if (code.equals("0000")) {
						// Data is read with getString and parsed again. This works whether the
						// server sends it as a nested object or as JSON text, because getString
						// coerces the value to a string.
						JSONObject jdata = new JSONObject(
								jo.getString("Data"));
						String nick_name = jdata.getString("nick_name");
						String mobile = jdata.getString("mobile");
						String email = jdata.getString("email");
						String is_pass = jdata.getString("is_pass");
						// For example, with nick_name "" and mobile "13800000000", the mobile
						// number is shown as the name.
						if (TextUtils.isEmpty(nick_name)) {

							myself_name.setText(mobile);
						} else {
							myself_name.setText(nick_name);
						}

						// Name, phone and email are set before logo and class_num are read. If
						// either of those two keys is missing, the JSONException leaves the texts
						// filled but the avatar and level unset.
						shanghu_phone.setText(mobile);
						shanghu_email.setText(email);
						// Only "0" gives the not-verified badge; any other value, such as "1",
						// shows the verified one.
						if (is_pass.equals("0")) { // 0为未认证
							myself_shanghu_rz
									.setBackgroundResource(R.drawable.dt_not_verified);
						} else {
							myself_shanghu_rz
									.setBackgroundResource(R.drawable.dt_renzhen);
						}

						VolleyImageUtils.loadUserAvatar(
								getApplicationContext(),
								jdata.getString("logo"), usericon,"2");
						level_tg(jdata.getString("class_num"));

					} else {
						showToast(jo.getString("Message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {

				showToast(R.string.dataerr);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.shanghu_phone_btn:
				// The field is empty until the load succeeds, so a tap before then does nothing.
				String phone =shanghu_phone.getText().toString().trim();
				if (!TextUtils.isEmpty(phone)) {
					CommonUtils.dialPhone(getApplicationContext(), phone);
				}
				break;
			case R.id.actionbar_back:
				finish();
				break;
		}
	}

	@SuppressLint("ResourceAsColor")
	private void level_tg(String class_num) {
		if (class_num.equals("1") || class_num.equals("0")) {
			TextView text = new TextView(getApplicationContext());
			text.setTextSize(12);
			text.setText("—");
			text.setTextColor(getResources().getColor(R.color.white));
			level.addView(text);
			levels_typetxt.setText("初始认证推广");
		} else if (class_num.equals("2")) {
			TextView text = new TextView(getApplicationContext());
			text.setTextSize(3);
			text.setBackgroundResource(R.drawable.iron48);
			text.setTextColor(getResources().getColor(R.color.white));
			level.addView(text);
			levels_typetxt.setText("铁牌推广");
		} else if (class_num.equals("3")) {
			TextView text = new TextView(getApplicationContext());
			text.setTextSize(3);
			text.setBackgroundResource(R.drawable.bronze48);
			text.setTextColor(getResources().getColor(R.color.white));
			level.addView(text);
			levels_typetxt.setText("铜牌推广");
		} else if (class_num.equals("4")) {
			TextView text = new TextView(getApplicationContext());
			text.setTextSize(3);
			text.setBackgroundResource(R.drawable.silver48);
			text.setTextColor(getResources().getColor(R.color.white));
			level.addView(text);
			levels_typetxt.setText("银牌推广");
		} else if (class_num.equals("5")) {
			TextView text = new TextView(getApplicationContext());
			text.setTextSize(3);
			text.setBackgroundResource(R.drawable.gold48);
			text.setTextColor(getResources().getColor(R.color.white));
			level.addView(text);
			levels_typetxt.setText("金牌推广");
		} else if (class_num.equals("6")) {
			TextView text = new TextView(getApplicationContext());
			text.setTextSize(3);
			text.setBackgroundResource(R.drawable.pt48);
			text.setTextColor(getResources().getColor(R.color.white));
			level.addView(text);
			levels_typetxt.setText("铂金推广");
		} else if (class_num.equals("7")) {
			TextView text = new TextView(getApplicationContext());
			text.setTextSize(3);
			text.setBackgroundResource(R.drawable.diamond_48);
			text.setTextColor(getResources().getColor(R.color.white));
			level.addView(text);
			levels_typetxt.setText("钻石推广");
		}

	}
}
