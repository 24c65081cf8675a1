/*
 * Draws the weekly commission chart once the summary screen has loaded. While its view exists, it
 * listens for the ACTION_COMMISSION_REFRESH broadcast, keeps the CommissionEntity it carries, and
 * starts WeeklyTableLoadTask to request get_line_date data of type "1" for the session user. The
 * response is parsed with Gson into two series, invitation and sales commission per date, which
 * ChartBuilder renders into a view added to add_ll. The receiver is registered in onViewCreated
 * and unregistered in onDestroyView, so that pair must stay on matching lifecycle callbacks.
 */
package com.elvelin.framework.myself.commission.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.commission.entity.CommissionEntity;
import com.elvelin.framework.myself.commission.entity.response.CommissionTableResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ChartBuilder;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

public class MySelfCommissionCurrentWeeksTableFragment extends SuperFragment{

	LinearLayout add_ll;
	
	UserEntity userEntity;
	CommissionEntity commissionEntity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myself_commission_table, null);
		initView(view);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The user is loaded before the receiver is registered, so it is in place before any
		// broadcast can start a request.
		getData();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.b2bapp" + ".ACTION_COMMISSION_REFRESH");
		// Only senders holding appBroadcastPermission are delivered to this receiver.
		getActivity().registerReceiver(receiver, filter, BroadcastActions.appBroadcastPermission, null);
	}
	
	@Override
	public void onDestroyView() {
		// Matches the registration in onViewCreated; Android throws IllegalArgumentException if a
		// receiver that is not registered is unregistered.
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (intent == null) {
				return;
			}
			if (intent.getAction().equals("com.selberix.b2bapp" + ".ACTION_COMMISSION_REFRESH")) {
				// The entity must be stored before the task runs, because
				// GetMySelfCommissionTableData reads it for the chart titles.
				commissionEntity = (CommissionEntity) intent.getSerializableExtra("entity");
				new WeeklyTableLoadTask().execute();
			}
		}

	};
	
	private void getData() {
		userEntity = UserSessionHelper.getUser();
	}

	private void initView(View view) {
		add_ll = (LinearLayout) view.findViewById(R.id.myself_commission_table_add);
	}
	
	private void GetMySelfCommissionTableData(String content){
		CommissionTableResponse response = GsonUtils.fromJson3(content, CommissionTableResponse.class);
		// Success needs a non-null response whose trimmed Code is "0000"; otherwise a non-empty
		// Message is shown as a toast.
		if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.trim().equals("0000")) {
			if (response.Data==null||response.Data.size()==0) {
				return;
			}
			// Titles are the entity's two amounts as strings, so a p_invitation of 12.5 gives
			// "12.5"; their count of 2 sets how many series are built.
			String[] titles = new String[]{commissionEntity.getP_invitation()+"",commissionEntity.getP_sales()+""};
			String[] labels = new String[response.Data.size()];
			for (int i = 0; i < labels.length; i++) {
				labels[i] = response.Data.get(i).dates;
			}
			// Series 0 holds invite_com and series 1 holds sales_com, both indexed like labels, so
			// entry i of each series belongs to the date in labels[i].
			double[][] values = new double[titles.length][];
			double[] value0 = new double[response.Data.size()];
			for (int i = 0; i < value0.length; i++) {
				value0[i] = response.Data.get(i).invite_com;
			}
			values[0] = value0;
			
			double[] value1 = new double[response.Data.size()];
			for (int i = 0; i < value1.length; i++) {
				value1[i] = response.Data.get(i).sales_com;
			}
			values[1] = value1;
			
			View view = ChartBuilder.buildChartView(getActivity(), titles, values, labels);
			// The chart is inserted at index 0, ahead of any existing children of add_ll.
			add_ll.addView(view, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			
		}else{
			if (response != null && !TextUtils.isEmpty(response.Message)) {
				showToast(response.Message);
			}
		}
	}
	
	public class WeeklyTableLoadTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			return requestWeeklyTable(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			applyWeeklyTableResponse((String) result);
		}

		/**
		 * Returns null without a connection or on any exception, and that null is passed on
		 * unchanged to GetMySelfCommissionTableData.
		 */
		protected String requestWeeklyTable(Object... params) {
			String jsonStr = null;
			try {
				boolean wifi = AppUtils.isWifiConnected();
				boolean network = AppUtils.isNetworkConnected();
				if (!wifi && !network) {
					showToast("亲，没网络哦");
				}else{
					JSONObject json = new JSONObject();
					json.put("sellerAction", "get_line_date");
					json.put("seller_id", userEntity.getSeller_id());
					json.put("type", "1");
					
					jsonStr = SoapClient.requestSoap(json.toString(), ApiConstants.sellerMainAltMethod,
							ApiConstants.loginServiceAltUrl);
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonStr;
		}

		protected void applyWeeklyTableResponse(String result) {
			try {
				GetMySelfCommissionTableData((String) result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
