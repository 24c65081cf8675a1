/*
 * Shows a seller's marketing messages, loaded from the address service and rendered by
 * MessageListAdapter in a ListView. The user, the title and a type come from the launching intent.
 * parseIntent reads them, sets the title and starts LoadSchoolMessagesTask, both from onCreate and
 * from onNewIntent when the activity is reused. Each response item carries a JSON string that is
 * parsed twice: first into a ConversationEntity envelope, then its message into the MessageEntity
 * shown in the list.
 */
package com.elvelin.framework.message;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.message.adapter.MessageListAdapter;
import com.elvelin.framework.message.entity.ConversationEntity;
import com.elvelin.framework.message.entity.MessageEntity;
import com.elvelin.framework.message.response.MessageResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

public class SchoolMessageListActivity extends SuperActivity implements View.OnClickListener {

	public UserEntity userEntity;
	public int type;
	public String title;

	private ListView mListView;

	private MessageListAdapter adapter;

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused instance gets its new extras here and reloads with them. getIntent() keeps
		// returning the old intent, so the new one is passed in directly.
		parseIntent(intent);
	}

	private void parseIntent(Intent intent) {
		// The task reads the seller id from this entity. If the extra is missing, building the
		// request fails, and that failure is caught and printed in fetchMarketingMessages.
		userEntity = (UserEntity) intent.getSerializableExtra("UserEntity");
		type = intent.getIntExtra("type", 0);
		title = intent.getStringExtra("title");

		((TextView) findViewById(R.id.actionbar_title)).setText(title);

		showProgressDialog(R.string.loading);
		new LoadSchoolMessagesTask().execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_list);

		Toolbar topToolBar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(topToolBar);
		getSupportActionBar().show();
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, layout);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		findViewById(R.id.actionbar_back).setOnClickListener(this);

		// Element 0 of the screen size is passed to the adapter as the width.
		int width = AppUtils.getScreenSize()[0];

		mListView = (ListView) findViewById(android.R.id.list);

		adapter = new MessageListAdapter(this, width);
		mListView.setAdapter(adapter);

		// Called last because it starts the load, and the result is written into the adapter
		// created above.
		parseIntent(getIntent());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back:
				finish();
				break;
			default:
				break;
		}
	}

	public class LoadSchoolMessagesTask extends AsyncTask<String, String, String> {
		/**
		 * Kept on the task, so it is null for each new task and returned unchanged when offline or
		 * when the request throws.
		 */
		private String responseText = null;

		@Override
		protected String doInBackground(String... params) {
			return fetchMarketingMessages(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onResult(result);
		}

		protected String fetchMarketingMessages(String... params) {
			try {
				// With no network no request is sent, a toast is shown and null is returned.
				if (AppUtils.isNetworkConnected()) {
					JSONObject jo = new JSONObject();
					jo.put("addressAction", "get_marketing_mess");
					jo.put("seller_id", userEntity.getSeller_id());
					responseText = SoapClient.requestSoap(jo.toString(), ApiConstants.mainAddressMethod, ApiConstants.addressServiceUrl);
				} else {
					ToastUtil.showToastRes(R.string.networkerr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return responseText;
		}

		protected void onResult(String result) {
			try {
				showMessages(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void showMessages(String result) {
			hideProgressDialog();

			MessageResponse response = GsonUtils.fromJson3(result, MessageResponse.class);
			// The code is trimmed before the comparison, so "0000" padded with whitespace still
			// fills the list. Any other code takes the failure branch.
			if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.trim().equals("0000")) {
				// The list is cleared only on success, so a failed load keeps the messages already
				// shown.
				adapter.getList().clear();
				if (response.Data != null) {
					for (int i = 0; i < response.Data.size(); i++) {
						// Each item's content is a JSON string. The outer ConversationEntity
						// supplies timestamp and type, and its message field is parsed again into
						// the MessageEntity that is displayed. Items whose inner message does not
						// parse to an object are skipped.
						ConversationEntity ce = GsonUtils.fromJson3(response.Data.get(i).content, ConversationEntity.class);
						MessageEntity me = GsonUtils.fromJson3(ce.message, MessageEntity.class);
						if (me != null) {
							me.timestamp = ce.timestamp;
							me.type = ce.type;
							adapter.getList().add(me);
						}
					}
				}
				adapter.notifyDataSetChanged();
			} else if (response != null && !TextUtils.isEmpty(response.Message)) {
				showToast(response.Message);
			}
		}
	}
}
