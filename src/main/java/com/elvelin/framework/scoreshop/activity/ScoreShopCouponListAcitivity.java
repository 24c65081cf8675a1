/*
 * Lists in a grid the coupons a seller can exchange scores for, and opens the exchange screen for
 * a tapped coupon. initView takes the session user and starts CouponLoadTask, which requests the
 * list over SOAP in the background. Back on the main thread, the task appends the returned coupons
 * to the adapter when the response code is "0000", or shows an error toast otherwise. When the
 * exchange screen finishes with result code 0, the grid is cleared and loaded again.
 */
package com.elvelin.framework.scoreshop.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.scoreshop.adapter.ScoreShopGuidViewAdapter;
import com.elvelin.framework.scoreshop.entry.ScoreShopCouponEntry;
import com.elvelin.framework.scoreshop.response.ScoreShopCouponEntityResponse;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreShopCouponListAcitivity extends SuperActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private GridView mLottery_Gridview;
	private ScoreShopGuidViewAdapter shopGuidViewAdapter;
	UserEntity userEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scoreshop_list);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.scoreshop_coupon);
		initView();
		initEvent();
	}

	private void initEvent() {
		this.mLottery_Gridview.setOnItemClickListener(this);
	}

	private void initView() {
		// This has to be set before the task starts, because fetchCoupons reads its seller id on
		// the background thread.
		this.userEntity = UserSessionHelper.getUser();
		mLottery_Gridview = (GridView) findViewById(R.id.scoreshop_Gridview);
		shopGuidViewAdapter = new ScoreShopGuidViewAdapter(userEntity, this.getApplicationContext());
		mLottery_Gridview.setAdapter(shopGuidViewAdapter);
		CouponLoadTask task = new CouponLoadTask();
		task.execute();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_back) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ScoreShopCouponEntry entry = shopGuidViewAdapter.getList().get(position);
		Intent intent = new Intent(this.getApplicationContext(), ScoreShopExchangeCouponActivity.class);
		intent.putExtra("ScoreShopCouponEntry", entry);
		// Request code 0 is passed but onActivityResult does not check it; only the result code
		// decides whether to reload.
		this.startActivityForResult(intent, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0 is the value of Activity.RESULT_CANCELED, which is also what a started activity
		// returns when it finishes without setting a result, so leaving the exchange screen with
		// back reloads the grid as well.
		if (resultCode == 0) {
			// The list is cleared first because showCoupons only appends to it.
			shopGuidViewAdapter.getList().clear();
			shopGuidViewAdapter.notifyDataSetChanged();
			CouponLoadTask task = new CouponLoadTask();
			task.execute();
			// The dialog is shown after execute, but onPostExecute runs later on the main thread,
			// so it is already up before showCoupons hides it.
			showProgressDialog(R.string.loading);
		}
	}

	public class CouponLoadTask extends AsyncTask<String, Void, String> {
		/**
		 * Holds the response between the request and the return, and stays null if building the
		 * request JSON throws.
		 */
		private String result = null;

		@Override
		protected String doInBackground(String... params) {
			return fetchCoupons(params);
		}

		@Override
		protected void onPostExecute(String res) {
			onResult(res);
		}

		protected String fetchCoupons(String... params) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("CouponsAction", "getcouponslist");
				obj.put("seller_id", userEntity.getSeller_id());
				result = SoapClient.requestSoap(obj.toString(), "CouponsExchageMain", ApiConstants.couponsServiceUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onResult(String result) {
			try {
				showCoupons(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void showCoupons(String result) {
			// The dialog is hidden on every response, including the first load, where this class
			// never showed one.
			hideProgressDialog();
			ScoreShopCouponEntityResponse response = GsonUtils.fromJson3(result, ScoreShopCouponEntityResponse.class);
			// A null response, a missing code or any code other than "0000" counts as an error. A
			// success with no coupons leaves the grid empty without a message.
			if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
				showToast(R.string.data_error);
			} else if (response.Data != null && response.Data.size() != 0) {
				shopGuidViewAdapter.getList().addAll(response.Data);
				shopGuidViewAdapter.notifyDataSetChanged();
			}
		}
	}
}
