/*
 * Shows one points-shop coupon passed in the Intent and exchanges it for points. onCreate sets up
 * the toolbar with a custom title view, fills in the image, title, point cost, validity dates and
 * text from the coupon, and wires the exchange button. A tap asks for confirmation with the point
 * cost. Confirming shows a progress dialog and runs ExchangeTask, which posts an exchangecoupons
 * SOAP request off the main thread. Back on the main thread it hides the dialog and either toasts
 * success and closes, or toasts the server's message or a generic data error.
 */
package com.elvelin.framework.scoreshop.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.scoreshop.entry.ScoreShopCouponEntry;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One coupon of the points shop ("ScoreShopCouponEntry"), exchanged for points on confirmation.
 * The coupon list reloads when this screen closes.
 */
public class ScoreShopExchangeCouponActivity extends SuperActivity implements View.OnClickListener {

	/**
	 * Must arrive under the "ScoreShopCouponEntry" extra; onCreate, the dialog and the request all
	 * read it.
	 */
	private ScoreShopCouponEntry entry;
	private UserEntity userEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scoreshop_exchange_coupon);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// getSupportActionBar is non-null only after setSupportActionBar above.
		getSupportActionBar().show();
		// Lets the custom view fill the whole bar, so its title can center itself.
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, params);
		// Shows only the custom view, hiding the default title and home icon.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.scoreshop_exchange_coupon);

		// Read once; the exchange request takes the seller id from it.
		userEntity = UserSessionHelper.getUser();
		entry = (ScoreShopCouponEntry) getIntent().getSerializableExtra("ScoreShopCouponEntry");
		// The first read of entry; every line below assumes the extra was present.
		ImageLoader2.loadImage((SimpleDraweeView) findViewById(R.id.exchange_coupon_img), entry.img);
		((TextView) findViewById(R.id.exchange_coupon_title)).setText(entry.title);
		((TextView) findViewById(R.id.exchange_coupon_point)).setText(entry.point + "积分");
		((TextView) findViewById(R.id.exchange_coupon_date)).setText(entry.start_time + " ~ " + entry.end_time);
		((TextView) findViewById(R.id.exchange_coupon_content)).setText(TextUtils.isEmpty(entry.information) ? entry.content : entry.information);
		((TextView) findViewById(R.id.exchange_coupon_note)).setText(entry.note);
		findViewById(R.id.exchange_coupon_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back:
				finish();
				break;
			case R.id.exchange_coupon_btn:
				// The confirmation text is formatted with the coupon's point cost.
				new AlertDialog.Builder(this).setMessage(String.format(getString(R.string.scoreshop_exchange_coupon_confirm), entry.point))
						.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The dialog stays up until onPostExecute hides it, whatever the
								// outcome.
								showProgressDialog(R.string.loading);
								// Every confirmation starts a new task; nothing prevents a second
								// exchange while one is running.
								new ExchangeTask().execute();
							}
						}).setNegativeButton(R.string.cancel, null).show();
				break;
		}
	}

	public class ExchangeTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("CouponsAction", "exchangecoupons");
				obj.put("seller_id", userEntity.getSeller_id());
				obj.put("coupons_id", entry.id);
				// Goes to the CouponsExchageMain method at the coupons service URL.
				return SoapClient.requestSoap(obj.toString(), "CouponsExchageMain", ApiConstants.couponsServiceUrl);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgressDialog();
			// A null or unparsable result gives a null response.
			BaseResponse response = GsonUtils.fromJson3(result, BaseResponse.class);
			if (response != null && response.isSuccess()) {
				showToast(R.string.scoreshop_exchange_coupon_success);
				// On success the screen closes, returning the user to the coupon list.
				finish();
			} else if (response != null && !TextUtils.isEmpty(response.Message)) {
				// A failed exchange with a message shows the server's own text.
				showToast(response.Message);
			} else {
				// The fallback when there is no reply or the reply has no message.
				showToast(R.string.data_error);
			}
		}
	}
}
