/*
 * Shows the current user's message conversations in a RecyclerView, fetched from the chat message
 * service on a background thread. onCreate sets up the custom action bar, registers a receiver for
 * two broadcast actions and starts the first LoadMessagesTask. A refresh broadcast starts a new
 * load, while a dot-hide broadcast only rebinds the rows. Each load replaces the adapter's list
 * with a fixed customer-service entry plus the server's conversations. The receiver registered in
 * onCreate is unregistered in onDestroy, so those two calls must stay paired.
 */
package com.elvelin.framework.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.message.adapter.ConversationNewAdapter;
import com.elvelin.framework.message.entity.ConversationNewEntity;
import com.elvelin.framework.message.response.ConversationNewResponse;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

public class MessageNewActivity extends SuperActivity implements View.OnClickListener {

	private RecyclerView mRecyclerView;

	private LinearLayoutManager mLinearLayoutManager;

	private ConversationNewAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_message);

		Toolbar topToolBar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(topToolBar);
		getSupportActionBar().show();
		// The custom action bar view fills the bar and is centred, and DISPLAY_SHOW_CUSTOM keeps
		// only that inflated view in place of the default title.
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, layout);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myself_message);

		mRecyclerView = (RecyclerView) findViewById(android.R.id.list);
		// The receiver field is initialised when the activity is constructed, before onCreate
		// runs, so it is non-null here. The anonymous IntentFilter subclass adds the second action
		// in an instance initializer, so one filter matches both actions.
		registerReceiver(receiver, new IntentFilter("com.selberix.b2bapp.ACTION_MESSAGE_NEW_REFRESH") {{
			addAction("com.selberix.b2bapp.ACTION_MESSAGE_DOT_HIDE");
		}});
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mLinearLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLinearLayoutManager);

		adapter = new ConversationNewAdapter(this);
		mRecyclerView.setAdapter(adapter);

		// The dialog opened here is closed at the start of updateList, once the first load has
		// finished.
		showProgressDialog(R.string.loading);
		new LoadMessagesTask().execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(receiver);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) return;
			// A refresh reloads everything from the server, while a dot-hide only rebinds the
			// existing rows so the adapter re-reads the stored customer-service flag.
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_MESSAGE_NEW_REFRESH")) {
				new LoadMessagesTask().execute();
			} else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_MESSAGE_DOT_HIDE")) {
				adapter.notifyDataSetChanged();
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back: finish(); break;
			default: break;
		}
	}

	private class LoadMessagesTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return fetchMessageList(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onResult(result);
		}

		/**
		 * Runs on the worker thread and sends a JSON request with action GetMessageList and the
		 * current user id through the SOAP client. Any failure, including building the JSON, is
		 * printed, and null is returned and handed to onPostExecute.
		 */
		protected String fetchMessageList(String... params) {
			String responseText = null;

			try {
				JSONObject jo = new JSONObject();
				jo.put("FAction", "GetMessageList");
				jo.put("uid", MaisidiApplication.getGlobalData().getUserId().getValue());

				responseText = SoapClient.requestSoap(jo.toString(), "IchatMain", ApiConstants.icatMessageServiceUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return responseText;
		}

		/**
		 * Runs on the UI thread, and any exception from parsing or binding is caught and printed
		 * rather than propagated.
		 */
		protected void onResult(String result) {
			try {
				updateList(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void updateList(String result) {
			hideProgressDialog();

			// The list is cleared and the customer-service entry is added first, so that row is
			// shown even when the request fails. Its type "0" makes the adapter bind it as the
			// chat row.
			adapter.getList().clear();

			ConversationNewEntity service = new ConversationNewEntity();
			service.type = "0";
			service.title = getString(R.string.custom_OpenIM);
			service.mcount = 0;
			service.content = "";
			adapter.getList().add(service);
			adapter.notifyDataSetChanged();

			ConversationNewResponse response = GsonUtils.fromJson3(result, ConversationNewResponse.class);
			if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
				if (response.Data != null && response.Data.size() != 0) {
					// Server conversations are inserted at index 0, ahead of the service entry.
					// With two returned items, the list becomes item0, item1, service.
					adapter.getList().addAll(0, response.Data);
					adapter.notifyDataSetChanged();
				}
			} else if (response != null && !TextUtils.isEmpty(response.Message)) {
				showToast(response.Message);
			} else {
				showToast(R.string.requesterror);
			}
		}
	}
}
