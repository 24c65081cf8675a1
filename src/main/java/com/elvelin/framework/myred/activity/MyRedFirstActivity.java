/*
 * Shows a red-packet summary screen for the user held by UserSessionHelper. The screen has a
 * custom orange action bar, a total amount received, and counts of opened and unopened packets.
 * onCreate builds the action bar. initView then binds the views, fills them from the cached user
 * and starts LoadRedSummaryTask, whose result fills the summary views and stores the counts in
 * AppPreferences. Taps open MyRedActivity or MyRedDetailActivity with the user. Returning from a
 * MyRedActivity launch (request code 0) re-reads the user and runs the summary task again. The
 * userEntity field is the state shared by the click handlers and the task.
 */
package com.elvelin.framework.myred.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.util.VolleyImageUtils;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.api.ApiConstants;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRedFirstActivity extends SuperActivity implements View.OnClickListener{
	private LinearLayout unRemoved;
	private Button mRedRecord;
	private TextView mRedMoney;
	private ImageView mshop_headerimg;
	private TextView mGetRed;
	private TextView mNoUse;
	private TextView mRedcen;
	private TextView mRedUserName;
	/**
	 * Replaced in initView by the session user. The task reads its seller id, and each launched
	 * screen receives it as the "UserEntity" extra, so a reload must refresh it before starting
	 * the task.
	 */
	UserEntity userEntity=new UserEntity();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself_redfirst);
		this.setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
		this.getSupportActionBar().show();
		//自定义actionbar背景
		ActionBar.LayoutParams para = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		// Inflated without a parent. The layout params come from para, passed to setCustomView,
		// which fill the bar and centre the view.
		View view = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
		this.getSupportActionBar().setCustomView(view,para);
		this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// The actionbar_title, actionbar_back and option_text lookups find views inside the custom
		// action bar view, so they only resolve after setCustomView has attached it.
		TextView title = (TextView) this.findViewById(R.id.actionbar_title);
		title.setText("红包");
		this.findViewById(R.id.actionbar_back).setOnClickListener(this);
		// option_text is made visible here and handled in onClick alongside the back arrow.
		this.findViewById(R.id.option_text).setOnClickListener(this);
		this.findViewById(R.id.option_text).setVisibility(View.VISIBLE);
		((TextView)this.findViewById(R.id.option_text)).setText("明细");
		this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.materials_deep_orange_A40)));
		((TextView)this.findViewById(R.id.actionbar_title)).setTextColor(this.getResources().getColor(R.color.white));
		((ImageView)this.findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ic_menu_back_red);
		((TextView)this.findViewById(R.id.option_text)).setTextColor(this.getResources().getColor(R.color.white));

		// initView must run before initEvent, which attaches listeners to views that initView
		// looks up; in the other order mRedRecord and unRemoved would still be null.
		initView();
		initEvent();
	}
	
	private void initEvent(){
		mRedRecord.setOnClickListener(this);
        unRemoved.setOnClickListener(this);
	}
	private void initView() {
		userEntity = UserSessionHelper.getUser();
		unRemoved = (LinearLayout)findViewById(R.id.unRemoved);
		mRedRecord = (Button)findViewById(R.id.redRecord);
		mRedMoney = (TextView)findViewById(R.id.redMoney);
		mshop_headerimg = (ImageView)findViewById(R.id.shop_headerimg);
		mGetRed = (TextView)findViewById(R.id.getRed);
		mNoUse = (TextView)findViewById(R.id.nouse);
		mRedcen = (TextView)findViewById(R.id.redcen);
		mRedUserName =(TextView)findViewById(R.id.redUserName);

		// The name and red_amount come from the cached user and show before the network call
		// returns; the task later fills the total amount and the open counts.
		mRedUserName.setText(userEntity.getSeller_name()+"共收到");
		mRedcen.setText(AppUtils.formatDecimal(userEntity.getRed_amount()+"", 2));

		//头像
		VolleyImageUtils.loadUserAvatar(this
				.getApplicationContext(), userEntity.getLogo_url(),
				mshop_headerimg, "2");
		// applyResult hides the dialog as its first step, so it closes on every completed task,
		// including a null or unparseable response.
		this.showProgressDialog(R.string.loading);
		new LoadRedSummaryTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.redRecord:
			Intent record = new Intent(getApplicationContext(),MyRedActivity.class);
			// onActivityResult checks request code 0 to reload the summary, whatever result code
			// the child returns.
			record.putExtra("UserEntity", userEntity);
			this.startActivityForResult(record,0);
			break;
		case R.id.unRemoved:
			//开未领取的红包
			Intent unRemoved = new Intent(getApplicationContext(),MyRedActivity.class);
			unRemoved.putExtra("UserEntity", userEntity);
			// The "unRemoved" extra set to 1 is the only difference from the redRecord launch.
			unRemoved.putExtra("unRemoved", 1);
			this.startActivityForResult(unRemoved, 0);
			break;
		case R.id.option_text:
			//开明细页
			Intent detail = new Intent(getApplicationContext(),MyRedDetailActivity.class);
			detail.putExtra("UserEntity", userEntity);
			// Started without a result request, so returning from the detail screen does not
			// reload the summary.
			this.startActivity(detail);
			break;
		case R.id.actionbar_back:
			// Result code 2 goes to whichever screen started this one for a result.
			this.setResult(2);
			this.finish();
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//请求刷新页面
		if(requestCode==0){
			// Re-read before the task starts because the task builds its request from userEntity.
			userEntity = UserSessionHelper.getUser();
			this.showProgressDialog(R.string.loading);
			new LoadRedSummaryTask().execute();
		}
	}
	public class LoadRedSummaryTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			JSONObject jsonObject;
			String result = null;
			try {
				jsonObject = new JSONObject();
				// The request asks for get_redall for this seller id with user_type "0", through
				// SoapClient to the activity service. Any exception leaves result null, which
				// applyResult reports with the dataerr toast.
				jsonObject.put("ActivityAction", "get_redall");
				jsonObject.put("user_id", userEntity.getSeller_id());
				jsonObject.put("user_type", "0");
				result = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.activityMainMethod, ApiConstants.activityServiceUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			onRedResult(result);
		}
		protected void onRedResult(String result) {
			applyResult(result);
		}

		private void applyResult(String result) {
			hideProgressDialog();
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.getString("Code");
					String message = jsonObject.getString("Message");
					// Only Code "0000" counts as success; any other code shows the server's
					// Message. A missing Code or Message throws JSONException, which is only
					// logged.
					if (code.equals("0000")) {
						VolleyImageUtils.loadUserAvatar(getApplicationContext(), userEntity.getLogo_url(), mshop_headerimg, "2");
						try {
							// Data is read as a string and parsed again as its own object. A
							// missing field stops the remaining updates at that point, and the
							// views already set keep their new text.
							JSONObject jsonObjecti = new JSONObject(jsonObject.getString("Data"));
							mRedMoney.setText(AppUtils.formatDecimal(jsonObjecti.getString("sum_amount"),2)+getString(R.string.bountytask_part_yuan));
							//已领取
							mGetRed.setText(jsonObjecti.getString("open_num"));
							//未领取
							mNoUse.setText(jsonObjecti.getString("no_open"));
							// The counts are stored as strings under red_unremoved, red_removed
							// and red_nousedremoved; overdue_num is stored but not shown on this
							// screen.
							AppPreferences.getInstance().putString("red_unremoved", jsonObjecti.getString("no_open"));
							AppPreferences.getInstance().putString("red_removed", jsonObjecti.getString("open_num"));
							AppPreferences.getInstance().putString("red_nousedremoved", jsonObjecti.getString("overdue_num"));

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						showToast(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showToast(R.string.dataerr);
			}
		}
	}
}
