/*
 * onCreate reads the "UserEntity" extra, shows a progress dialog and starts LoadShareDataTask,
 * which posts get_share_url with the seller id. onPostExecute closes the dialog. On success it
 * keeps the returned ShareData and shows its title and text. The share button does nothing until
 * then, and afterwards opens the panel built from that same object.
 */
package com.elvelin.framework.myshop.my.setting_ui;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bounty.util.BountyShareLauncher;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.task.entity.ShareData;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

/**
 * Shares the shop: loads the seller's share link, title, text and logo, and opens the share panel.
 */
public class SettingShareActivity extends SuperActivity implements View.OnClickListener {

	private UserEntity userEntity;
	private ShareData shareData;

	/**
	 * Static nested so Gson can build it without an enclosing activity. Data is filled from the
	 * reply's "Data" key by field name, while the Code and Message read below are inherited from
	 * BaseResponse.
	 */
	public static class ShareDataResponse extends BaseResponse {
		public ShareData Data;
	}

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_share_activity);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(actionbarView, lp);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myshop_set_share);
		findViewById(R.id.setting_share_btn).setOnClickListener(this);

		userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
		showProgressDialog(R.string.loading);
		new LoadShareDataTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back:
				finish();
				break;
			case R.id.setting_share_btn:
				// shareData stays null until a load succeeds, so taps before that, or after a
				// failed load, do nothing.
				if (shareData == null) {
					return;
				}
				new BountyShareLauncher(this, shareData.logo, MaisidiApplication.getInstance().api, shareData.url,
						shareData.title, shareData.txt, 1, "1", "1").show(findViewById(R.id.setting_share_main));
				break;
		}
	}

	public class LoadShareDataTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject jo = new JSONObject();
				jo.put("addressAction", "get_share_url");
				jo.put("seller_id", userEntity.getSeller_id());
				// Any failure while building or sending returns null, and that null is what
				// onPostExecute receives.
				return SoapClient.requestSoap(jo.toString(), ApiConstants.mainAddressMethod, ApiConstants.addressServiceUrl);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Closes the dialog before parsing, so it goes away whatever the reply holds.
			hideProgressDialog();
			ShareDataResponse resp = GsonUtils.fromJson3(result, ShareDataResponse.class);
			// Only Code "0000" with a non-null Data counts as success. For example, Code "0000"
			// with Data missing falls through to the message branch.
			if (resp != null && !TextUtils.isEmpty(resp.Code) && resp.Code.equals("0000") && resp.Data != null) {
				shareData = resp.Data;
				((TextView) findViewById(R.id.setting_share_title)).setText(shareData.title);
				((TextView) findViewById(R.id.setting_share_txt)).setText(shareData.txt);
			} else if (resp != null && !TextUtils.isEmpty(resp.Message)) {
				// Reached only for a failed reply with a non-empty Message; otherwise nothing is
				// shown and shareData stays null.
				showToast(resp.Message);
			}
		}
	}
}
