/*
 * Lets the signed-in seller edit a contact name and a note about another seller, then submits both
 * through a SOAP upload call. onCreate sets up the custom action bar. initView loads the session
 * user and the optional MyFriendsEntity extra, and prefills both fields from that extra. Tapping
 * submit runs advice, which reads the trimmed texts into fields and starts AdviceSubmitTask. The
 * task builds and sends the JSON request off the UI thread. Back on the UI thread, it shows the
 * server message and, on success, broadcasts a page-finish action, opens MyShanghuInfoActivity and
 * closes this screen.
 */
package com.elvelin.framework.shanghurez.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.MyFriendsEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ShanghuAdviceActivity extends SuperActivity implements
		OnClickListener {
	private EditText mContenttxt;
	private EditText mContacttxt;
	private Button mAdvice_submit;
	private String contentAdvice;
	private String contactAdvice;
	MyFriendsEntity friendsEntity;
	/**
	 * This default instance is replaced by the session user in initView before any submit can
	 * happen.
	 */
	UserEntity userEntity=new UserEntity();
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dt_shanghu_note);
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
		TextView titles = (TextView)findViewById(R.id.actionbar_title);
		titles.setText(R.string.tg_shanghu_title);
		findViewById(R.id.actionbar_back).setOnClickListener(this);

		initView();
		initEvent();
	}

	private void initView() {
		userEntity= UserSessionHelper.getUser();
		// Null when the extra is absent; the fields then start empty.
		friendsEntity = (MyFriendsEntity)getIntent().getSerializableExtra("MyFriendsEntity");
		mContenttxt = (EditText) findViewById(R.id.contenttxt);
		mContacttxt = (EditText) findViewById(R.id.contacttxt);
		 mAdvice_submit = (Button) findViewById(R.id.advice_submit);
		if(friendsEntity!=null){
			mContacttxt.setText(friendsEntity.remarks_name);
			mContenttxt.setText(friendsEntity.remarks_note);
		}
	}

	private void initEvent(){
		mAdvice_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.advice_submit:
			advice();
			break;
		case R.id.clearcontent:
			mContenttxt.setText("");
			break;
		case R.id.clearcontact:
			mContacttxt.setText("");
			break;
		case R.id.actionbar_back:
			finish();
			break;
		default:
			break;
		}
	}
	private void advice() {
		boolean result = AppUtils.isNetworkConnected();
		// The task reads these two fields rather than its params, so they must be set before
		// execute is called.
		contentAdvice = mContenttxt.getText().toString().trim();
		contactAdvice = mContacttxt.getText().toString().trim();
		if (result) {
			// notes longer than 200 characters are not submitted
			if ( contentAdvice.length() > 200) {
				return;
			}
			AdviceSubmitTask task = new AdviceSubmitTask();
			// Runs with no params; doInBackground passes an empty array that submitAdvice never
			// reads.
			task.execute();
			// Hidden again in showResult, whatever the outcome.
			showProgressDialog(R.string.loading);

		} else {
			showToast(R.string.networkerr);
		}
	}
	public class AdviceSubmitTask extends AsyncTask<String, Void, String> {
		/**
		 * Stays null if building the JSON throws or the request returns null, and showResult then
		 * shows the data-error toast.
		 */
		private String response = null;

		@Override
		protected String doInBackground(String... params) {
			return submitAdvice(params);
		}

		protected String submitAdvice(String... params) {

			try {

				JSONObject jo = new JSONObject();
				jo.put("UploadAction","set_extension_remark");
				jo.put("seller_id", userEntity.getSeller_id());
				// With no friend entity the value is null, and JSONObject.put with a null value
				// removes the key, so c_seller_id is left out of the request.
				jo.put("c_seller_id", friendsEntity == null ? null : friendsEntity.getSeller_id());
				jo.put("remarks_name", contactAdvice);
				jo.put("note", contentAdvice);
				jo.put("remarks_phone","");

				response = SoapClient.requestSoap(jo.toString(),ApiConstants.uploadExtensionFileMethod, ApiConstants.uploadServiceUrl);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}


		@Override
		protected void onPostExecute(String result) {
			handleResponse(result);
		}

		protected void handleResponse(String result) {
			showResult(result);

		}

		private void showResult(String result) {
			hideProgressDialog();
			try {
				if (result != null) {
					JSONObject jo = new JSONObject(result);
					// Any reply carrying both Code and Message shows the message; only "0000" (saved)
					// leaves this screen. A reply missing either key stays here with no toast.
					String code = jo.getString("Code");
					String message = jo.getString("Message");
					showToast(message);
					if (!code.equals("0000")) return;

					// Sent on the application context before the next screen starts, so receivers
					// for this action see it first.
					getApplicationContext().sendBroadcast(
							new Intent("com.selberix.b2bapp.ACTION_PAGEFINISH"));

					startActivity(new Intent(getApplicationContext(),
							MyShanghuInfoActivity.class).putExtra(
							"UserEntity",userEntity));
					ShanghuAdviceActivity.this.finish();
				} else {
					showToast(R.string.dataerr);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
}
