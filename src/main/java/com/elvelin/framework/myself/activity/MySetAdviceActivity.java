/*
 * Runs the feedback form: a content field and a contact field, each with a clear button, plus a
 * submit button. afterTextChanged and onFocusChange together keep the clear buttons, the
 * remaining-characters hint and the submit button's state in step with the text and the focus. On
 * submit, advice checks the network, then SubmitAdviceTask sends both trimmed texts and the seller
 * id of the UserEntity from the intent through SoapClient as JSON. The reply's Message is shown in
 * a dialog.
 */
package com.elvelin.framework.myself.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.SoapClient;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MySetAdviceActivity extends SuperActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

	private EditText mContenttxt, mContacttxt;
	private Button mAdvice_submit, mClearcontact, mClearcontent;
	/**
	 * Overwritten in initView by the starting intent's extra; its seller id is sent with the
	 * feedback.
	 */
	UserEntity userEntity = new UserEntity();
	private TextView mTxtnumshow;
	/**
	 * Set in advice on the main thread and read by SubmitAdviceTask in the background, so they
	 * must be assigned before execute.
	 */
	private String contentAdvice, contactAdvice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advice);

		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.show();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		mActionBar.setCustomView(mCustomView, lp);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myset_sug);
		findViewById(R.id.actionbar_back).setOnClickListener(this);

		initView();
		initEvent();
	}

	private void initEvent() {
		mAdvice_submit.setOnClickListener(this);
		mContenttxt.addTextChangedListener(this);
		mContacttxt.addTextChangedListener(this);
		mClearcontact.setOnClickListener(this);
		mClearcontent.setOnClickListener(this);
		mContenttxt.setOnFocusChangeListener(this);
		mContacttxt.setOnFocusChangeListener(this);
		// Focus changes on the counter reach onFocusChange's default branch, which does nothing.
		mTxtnumshow.setOnFocusChangeListener(this);
	}

	private void initView() {
		userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
		mContenttxt = (EditText) findViewById(R.id.contenttxt);
		mContacttxt = (EditText) findViewById(R.id.contacttxt);
		mAdvice_submit = (Button) findViewById(R.id.advice_submit);
		mClearcontact = (Button) findViewById(R.id.clearcontact);
		mClearcontent = (Button) findViewById(R.id.clearcontent);
		mTxtnumshow = (TextView) findViewById(R.id.txtnumshow);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.actionbar_back:
			this.finish();
			break;
		case R.id.advice_submit:// 提交
			advice();
			break;
		case R.id.clearcontent:// 清除内容
			// Clearing the content also hides the counter. setText("") triggers afterTextChanged,
			// which disables submit if the content field has focus.
			mTxtnumshow.setVisibility(View.GONE);
			mContenttxt.setText("");
			mClearcontent.setVisibility(View.GONE);
			break;
		case R.id.clearcontact:// 清除联系方式
			mContacttxt.setText("");
			mClearcontact.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 提交
	 */
	private void advice() {
		// Submits only when the network is connected and the trimmed content has at most 200
		// characters; longer content does nothing. showResultDialog hides the progress dialog
		// again.
		boolean s = AppUtils.isNetworkConnected();
		contentAdvice = mContenttxt.getText().toString().trim();
		contactAdvice = mContacttxt.getText().toString().trim();
		if (!s) {
			showToast(R.string.networkerr);
		} else {
			if (contentAdvice.length() <= 200) {
				new SubmitAdviceTask().execute();
				showProgressDialog(R.string.loading);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The hint counts untrimmed characters, so 180 typed gives 20 left. It goes negative past
		// 200, since nothing here limits the length.
		int i = mContenttxt.getText().toString().length();
		int numshow = 200 - i;
		// Submit is disabled when the focused field becomes empty. It is enabled, with the orange
		// background, only when both fields have text. Otherwise it keeps its previous state.
		if (mContenttxt.hasFocus()) {
			if (!TextUtils.isEmpty(mContenttxt.getText().toString())) {
				mTxtnumshow.setVisibility(View.VISIBLE);
				mTxtnumshow.setText("还可以输入" + String.valueOf(numshow) + "个字");
				mClearcontent.setVisibility(View.VISIBLE);
			} else {
				mTxtnumshow.setVisibility(View.GONE);
				mAdvice_submit.setBackgroundResource(R.drawable.btn_round_conner_gray);
				mAdvice_submit.setEnabled(false);
			}
		}
		if (mContacttxt.hasFocus()) {
			if (!TextUtils.isEmpty(mContacttxt.getText().toString())) {
				mClearcontact.setVisibility(View.VISIBLE);
			} else {
				mAdvice_submit.setBackgroundResource(R.drawable.btn_round_conner_gray);
				mAdvice_submit.setEnabled(false);
			}
		}
		if (!TextUtils.isEmpty(mContenttxt.getText().toString()) && (!TextUtils.isEmpty(mContacttxt.getText().toString()))) {
			mAdvice_submit.setEnabled(true);
			mAdvice_submit.setBackgroundResource(R.drawable.btn_round_conner_orange);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * A JSONException while building the request leaves result null, which showResultDialog
	 * reports with the data-error toast.
	 */
	public class SubmitAdviceTask extends AsyncTask<String, Integer, String> {
		private String result = null;
		protected String doInBackground(String... params) {
			try {
				JSONObject json = new JSONObject();
				json.put("sellerAction", "seller_set_suggestion");
				json.put("user_id", userEntity.getSeller_id());
				json.put("content", contentAdvice);
				json.put("contact", contactAdvice);
				result = SoapClient.requestSoap(json.toString(), ApiConstants.sellerMainMethod , ApiConstants.loginServiceUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(String result) {
			onSubmitFinished(result);
		}

		protected void onSubmitFinished(String result) {
			showResultDialog(result);
		}

		private void showResultDialog(String result) {
			hideProgressDialog();
			try {
				if (result != null) {
					// Code and Message must both be present. A reply missing either throws
					// JSONException, which is only logged, so the progress dialog closes and no
					// message appears.
					JSONObject json = new JSONObject(result);
					final String code = json.getString("Code");
					String messageText = json.getString("Message");
					// a screen the user has left can't show the dialog
					if (isFinishing() || isDestroyed()) return;
					new AlertDialog.Builder(MySetAdviceActivity.this).setMessage(messageText)
							.setNegativeButton(getString(R.string.pickshopping_sure), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// only kept feedback empties the form; a refused one stays to be corrected
									if (!"0000".equals(code)) return;
									mContenttxt.setText("");
									mContacttxt.setText("");
									mClearcontact.setVisibility(View.GONE);
								}
							}).create().show();
				} else {
					showToast(R.string.dataerr);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
			case R.id.contacttxt:
				if (hasFocus && !TextUtils.isEmpty(mContacttxt.getText().toString())) {
					mClearcontact.setVisibility(View.VISIBLE);
					mClearcontent.setVisibility(View.GONE);
				} else {
					mClearcontact.setVisibility(View.GONE);
				}
				break;
			case R.id.contenttxt:
				if (hasFocus && !TextUtils.isEmpty(mContenttxt.getText().toString())) {
					mClearcontent.setVisibility(View.VISIBLE);
					mClearcontact.setVisibility(View.GONE);
				} else {
					mClearcontent.setVisibility(View.GONE);
					mTxtnumshow.setVisibility(View.GONE);

				}
				break;
			default:
				break;
		}
	}

}
