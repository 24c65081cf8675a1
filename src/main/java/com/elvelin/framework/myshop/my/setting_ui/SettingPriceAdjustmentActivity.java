/*
 * onCreate builds one list row per configured strategy and preselects the row whose id equals the
 * incoming value; each tap moves the selection and the pending id. Save shows a loading dialog and
 * posts the pending id on a background task. Its onPostExecute closes the dialog and then either
 * broadcasts success, returns the id and finishes, or shows a toast. The toast carries the server
 * message, or the no-network text when the reply cannot be read.
 */
package com.elvelin.framework.myshop.my.setting_ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.SettingPriceAdjustmentAdapter;
import com.elvelin.framework.myshop.util.LoadingDialogUtil;
import com.elvelin.framework.pickshopping.entity.PriceAdjustmentEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.SoapClient;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

/**
 * Picks the shop's pricing strategy (extra "pricing_strategy") from the strategies in
 * R.array.myshop_pricing_strategy ("id|name") and saves it with set_seller. The chosen id goes
 * back under "pricing_strategy" with RESULT_OK.
 */
public class SettingPriceAdjustmentActivity extends SuperActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Read once from the "UserEntity" extra, and its seller id is sent with the save. Without this
	 * extra the save task throws, returns null and the screen shows the no-network toast.
	 */
	private UserEntity userEntity;
	/**
	 * The pending strategy id: it starts as the incoming extra (null when absent) and each row tap
	 * replaces it. This value, not the row state, is what gets saved.
	 */
	private String pricing_strategy;
	private SettingPriceAdjustmentAdapter adapter;

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_price_adjustment_activity);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(actionbarView, lp);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.option_text).setOnClickListener(this);
		findViewById(R.id.option_text).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myshop_set_pricing_strategy);
		((TextView) findViewById(R.id.option_text)).setText(R.string.pickshopping_save);

		userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
		pricing_strategy = getIntent().getStringExtra("pricing_strategy");

		adapter = new SettingPriceAdjustmentAdapter(this);
		String[] strategies = getResources().getStringArray(R.array.myshop_pricing_strategy);
		for (int i = 0; i < strategies.length; i++) {
			// split takes a regex, so the bar is escaped; an unescaped "|" would split between
			// every character. "2|Markup" yields parts ["2", "Markup"]. An entry without a bar
			// leaves one element, and parts[1] throws.
			String[] parts = strategies[i].split("\\|");
			PriceAdjustmentEntity entity = new PriceAdjustmentEntity();
			entity.setId(parts[0]);
			entity.setAdjustmentName(parts[1]);
			adapter.getList().add(entity);
			// With no extra or no matching id, no row is marked here and checkPosition keeps
			// whatever the adapter set.
			if (parts[0].equals(pricing_strategy)) {
				entity.selected = true;
				adapter.checkPosition = i;
			}
		}
		ListView listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.check(position);
		// Keeps the id to save in step with the tapped row, so Save posts the latest choice.
		pricing_strategy = adapter.getList().get(position).getId();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back:
				finish();
				break;
			case R.id.option_text:
				// The dialog opened here is closed at the top of onPostExecute on every path.
				LoadingDialogUtil.show(this, getString(R.string.loading));
				new SaveStrategyTask().execute();
				break;
		}
	}

	public class SaveStrategyTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				// Returning null skips the request; onPostExecute then fails to parse null and
				// shows the no-network toast.
				if (!AppUtils.isWifiConnected() && !AppUtils.isNetworkConnected()) {
					return null;
				}
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("goodAction", "set_seller");
				jsonObject.put("seller_id", userEntity.getSeller_id());
				// With no tap and no incoming extra this is null. Android's org.json put removes
				// the key for a null value, so the request then goes out without pricing_strategy.
				jsonObject.put("pricing_strategy", pricing_strategy);
				return SoapClient.requestSoap(jsonObject.toString(), ApiConstants.getMainShowGoodsAltMethod, ApiConstants.goodsWebServiceAlt2Url);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			LoadingDialogUtil.dismiss();
			try {
				JSONObject obj = new JSONObject(result);
				// As on the other shop settings, success is the message "成功".
				if (obj.has("Message") && obj.getString("Message").equals("成功")) {
					// Sent before finishing so any registered receiver learns of the change.
					sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PRICING_STRATEGY_SUCCESS"));
					setResult(Activity.RESULT_OK, new Intent().putExtra("pricing_strategy", pricing_strategy));
					finish();
				} else {
					// A reply without "Message" makes getString throw, and the catch below then
					// shows the no-network toast instead.
					showToast(obj.getString("Message"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast("亲，没网络哦");
			}
		}
	}
}
