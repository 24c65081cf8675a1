/*
 * Shows the current user's bounty tasks in a pull-to-refresh list and opens a different screen
 * when a task is tapped. The first load starts when a bountyLoadAction broadcast arrives, and a
 * swipe reloads the list. LoadDataTask sends a get_wealth_task SOAP request on a worker thread and
 * passes the JSON reply to getData, which fills the shared adapter. Item clicks read that same
 * adapter list and pick a target activity from the task's type_id.
 */
package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvelin.framework.adapter.RewardTaskAppAdapter;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.bounty.activity.BountyFriendPlanActivity;
import com.elvelin.framework.bounty.activity.BountyNoviceTaskActivity;
import com.elvelin.framework.bounty.response.MyBountyEntityResponse;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.myself.activity.ToMakeMoneyActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.shake.activity.MyShakeActivity;
import com.elvelin.framework.task.TaskActivity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

public class BountypageFragment extends SuperFragment implements SwipeRefreshLayout.OnRefreshListener {
	private View rootView;
	private SwipeRefreshLayout mSwipeRefreshWidget;
	ListView listView;
	UserEntity userEntity;
	RewardTaskAppAdapter adapter;
	/**
	 * bountyname is set on every click; Bountyid and Bounty_type_id are set only for type "5"
	 * tasks.
	 */
	private String bountyname,Bountyid,Bounty_type_id;
	/**
	 * Nothing shown resets this flag, so only the first broadcast loads data. Swipe refresh does
	 * not check it.
	 */
	private boolean loaded_data;  //是否加载过数据

	//设置广播接收体
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Ignores null intents before their action is read.
			if (intent == null) return;
			if ((intent.getAction()).equals(BroadcastActions.bountyLoadAction)) {
				if (!loaded_data) {
					loaded_data = true;
					// getData hides this dialog once the request finishes.
					showProgressDialog(R.string.loading);
					new LoadDataTask().execute();// 查询服务器数据
				}
			}

		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is cached, so initView and the adapter setup run once per fragment
		// instance even when the view is recreated.
		if (rootView == null) {
			rootView = inflater
					.inflate(R.layout.reward_task_app_list, container, false);
			initView(rootView);
		}
		// 复用的视图先从原父布局中移除
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		// Registered on each onCreateView and unregistered in onDestroyView, so registrations stay
		// paired across view recreation.
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastActions.bountyLoadAction);
		getActivity().registerReceiver(receiver, filter);
		return rootView;
	}

	private void initView(View view) {
		// The user is read once here and reused for the request's seller_id and for the extras of
		// each launched activity.
		this.userEntity = UserSessionHelper.getUser();
		mSwipeRefreshWidget = (SwipeRefreshLayout) view
				.findViewById(R.id.mybounty_swipe_refresh_widget);
		mSwipeRefreshWidget.setColorScheme(getResources().getColor(R.color.color1),
				getResources().getColor(R.color.color2),
				getResources().getColor(R.color.color3),
				getResources().getColor(R.color.color4));
		mSwipeRefreshWidget.setOnRefreshListener(this);
		listView = (ListView)view.findViewById(R.id.reward_task_app_listView);
		adapter = new RewardTaskAppAdapter(getActivity());
		listView.setAdapter(adapter);
		addListener();
	}

	//解析生成列表
	private void getData(String data){
		// Both progress indicators are cleared before parsing, so they stop even when the reply is
		// empty or unusable.
		hideProgressDialog();
		mSwipeRefreshWidget.setRefreshing(false);
		MyBountyEntityResponse response = GsonUtils.fromJson3(data,MyBountyEntityResponse.class);
		// A null reply, missing Data or an empty list keeps the previous items and shows an error
		// toast. For example, with no network requestData returns null and the flow ends here.
		if (response != null && response.Data!=null && response.Data.size()!=0) {
			adapter.getList().clear();
			adapter.getList().addAll(response.Data);
		} else {
			showToast(R.string.data_error);
		}
		adapter.notifyDataSetChanged();
	}

	private void addListener(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Task name is captured on every click, before any branch runs.
				bountyname = adapter.getList().get(position).task_name;

				// State "0" takes priority: the task's notice is shown and no screen opens,
				// whatever its type. A type_id outside "1" to "6" does nothing.
				if (adapter.getList().get(position).state.equals("0")) {
					showToast(adapter.getList().get(position).notice);
				}else if (adapter.getList().get(position).type_id.equals("2")) {
					Intent intent = new Intent(getActivity(),BountyNoviceTaskActivity.class);
					intent.putExtra("UserEntity", userEntity);
					intent.putExtra("Bountyid", adapter.getList().get(position).Id);
					intent.putExtra("Bountytype_id", adapter.getList().get(position).type_id);
					intent.putExtra("Bountytask_name", adapter.getList().get(position).task_name);
					startActivity(intent);
				}else if (adapter.getList().get(position).type_id.equals("3")) {
					String bountyid = adapter.getList().get(position).Id;
					Intent intent = new Intent(getActivity(),BountyFriendPlanActivity.class);
					intent.putExtra("UserEntity", userEntity);
					intent.putExtra("Bountytask_name", bountyname);
					intent.putExtra("bountyid",bountyid);
					startActivity(intent);
				}else if (adapter.getList().get(position).type_id.equals("1")) {
					Intent intent = new Intent(getActivity(),ToMakeMoneyActivity.class);
					intent.putExtra("UserEntity", userEntity);
					startActivity(intent);
				}else if (adapter.getList().get(position).type_id.equals("4")) {
					Intent intent = new Intent(getActivity(),ShareTaskActivity.class);
					intent.putExtra("UserEntity", userEntity);
					intent.putExtra("Bountyid", adapter.getList().get(position).Id);
					intent.putExtra("Bountytype_id", adapter.getList().get(position).type_id);
					intent.putExtra("Bountytask_name", adapter.getList().get(position).task_name);
					startActivity(intent);
				}else if (adapter.getList().get(position).type_id.equals("5")) {//摇一摇
					Bountyid = adapter.getList().get(position).Id;
					Bounty_type_id = adapter.getList().get(position).type_id;
					Intent intent = new Intent(getActivity(),MyShakeActivity.class);
					intent.putExtra("UserEntity", userEntity);
					intent.putExtra("Bountyid", Bountyid);
					intent.putExtra("Bountytype_id", Bounty_type_id);
					intent.putExtra("Bountytask_name", adapter.getList().get(position).task_name);
					startActivity(intent);
				}else if (adapter.getList().get(position).type_id.equals("6")) {
					Intent intent = new Intent(getActivity(),TaskActivity.class);
					startActivity(intent);
				}

			}
		});
	}
	
	@Override
	public void onRefresh() {
		// Unlike the broadcast path, this shows no progress dialog; getData stops the spinner when
		// the task completes.
		new LoadDataTask().execute();// 查询服务器数据
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		try {
			// unregisterReceiver throws if the receiver is not registered, so the exception is
			// caught and only logged.
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * doInBackground runs the request off the UI thread; onPostExecute then hands the reply to
	 * getData on the UI thread.
	 */
	public class LoadDataTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... params) {
			return requestData(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}

		protected String requestData(String... params) {
			String responseData = null;
			try {
				// Without a network connection no request is sent and null is returned. A request
				// failure also yields null, because the exception is only logged.
				if (AppUtils.isNetworkConnected()) {
					JSONObject requestData = new JSONObject();
					requestData.put(
							"ActivityAction",
							"get_wealth_task");
					// The request is built from the user captured in initView.
					requestData.put("seller_id", userEntity.getSeller_id());
					responseData = SoapClient
							.requestSoap(requestData.toString(),
									ApiConstants.activityMainMethod,
									ApiConstants.activityServiceUrl);
				} else {
					ToastUtil
							.showToastRes(R.string.networkerr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseData;
		}

		/**
		 * Any exception from parsing or updating the list is logged and swallowed, so a bad reply
		 * leaves the current list unchanged.
		 */
		protected void handleResult(String result) {
			try {
				getData(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
