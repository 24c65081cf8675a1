package com.elvelin.framework.scoreshop.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.scoreshop.entry.MyGiftEntry;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.web.WebViewHelper;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Follows up a prize of "my prizes". A prize still waiting for its delivery address (state "1")
 * goes on to the address form; any other prize shows its shipment tracking in a WebView, from the
 * config key "expressUrl" filled in with the prize's delivery fields.
 */
public class ScoreShopFollowUpActivity extends SuperActivity implements OnClickListener {

	WebView webView;
	MyGiftEntry myGiftEntry;
	UserEntity userEntity;

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myGiftEntry = (MyGiftEntry) getIntent().getSerializableExtra("MyGiftEntry");
		userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
		if (myGiftEntry != null && "1".equals(myGiftEntry.state)) {
			startActivity(new Intent(this, MyGiftEdtAddAddressActivity.class)
					.putExtra("MyGiftEntry", myGiftEntry).putExtra("UserEntity", userEntity));
			finish();
			return;
		}
		setContentView(R.layout.order_followup_activity);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		findViewById(R.id.actionbar_back).setOnClickListener(this);

		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.order_manager_order_follow_up);

		// The task's result is posted to the UI thread after onCreate returns, so initView has set
		// webView before showExpressPage runs.
		getData();
		initView();
		addlistener();
	}

	private void getData() {
		new ExpressUrlTask().execute("expressUrl");
	}

	private void initView() {

		webView = (WebView) findViewById(R.id.pickshopping_putaway_detail_webView);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebView(String url) {
		WebViewHelper.configure(webView);
		webView.loadUrl(url);
	}

	private void addlistener() {

	}

	@Override
	public void onClick(View v)

	{
		switch (v.getId()) {
			case R.id.actionbar_back:
				finish();
				break;

			default:
				break;
		}
	}

	public class ExpressUrlTask extends AsyncTask<String, Object, Object> {
		private String tag = getClass().getSimpleName();

		@Override
		protected Object doInBackground(String... params) {
			return requestExpressUrl(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showExpressPage((String) result);
		}

		protected String requestExpressUrl(String... params) {
			String result = null;
			try {
				boolean wifi = AppUtils.isNetworkConnected();
				// With no network the result stays null and showExpressPage returns without
				// loading anything.
				if (wifi) {
					String key = params[0];
					JSONObject paramsobj = new JSONObject();
					paramsobj.put("key", key);
					paramsobj.put("seller_id", userEntity.getSeller_id());
					result = SoapClient.requestSoap(paramsobj.toString(),
							ApiConstants.getConfigKeyMethod, ApiConstants.loginServiceAltUrl);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		protected void showExpressPage(String obj) {
			if (TextUtils.isEmpty(obj)) {
				return;
			}
			try {
				// Every '#' becomes '&', then the placeholders are filled. For example,
				// "x?a=1#c={dCode}" becomes "x?a=1&c=" followed by the delivery code. A null code
				// makes replace throw, and the page is then not loaded.
				String result = obj
						.replace("#", "&")
						.replace("{dCode}", myGiftEntry.delivery_code)
						.replace("{fcode}", myGiftEntry.company_code)
						.replace("{fname}", "");
				loadWebView(result);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
