/*
 * Lists a seller's commission detail rows page by page. A pull-to-refresh frame, a footer "more"
 * button and scrolling onto the footer all call loadListData with a mode. That method cancels the
 * previous CommissionDetailLoadTask and starts a new one with the mode and a page number. The task
 * sends a get_commission_detail request with that page as offset_id. getSearchData then parses the
 * Data array into CommissionDetailEntity rows, clearing the adapter's list for modes 0 and 1 and
 * appending for mode 2.
 */
package com.elvelin.framework.myself.commission.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.commission.adapter.MySelfCommissionDetailAdapter;
import com.elvelin.framework.myself.commission.entity.CommissionDetailEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.SoapClient;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MySelfCommissionDetailActivity extends SuperActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {
	
	/**
	 * Read from the "UserEntity" extra; getData runs before initView because initView starts the
	 * first load, which reads this field.
	 */
	UserEntity userEntity;
	
	private ListView mListView;
	MySelfCommissionDetailAdapter adapter;
	private PtrFrameLayout mPtrFrame;
	/**
	 * Number of list positions up to and including the last visible one; onScroll updates it and
	 * onScrollStateChanged compares it.
	 */
	private int lastVisibleItem;
	
	private String tag = this.getClass().getSimpleName();
	/**
	 * Rows per page, used when working out the next page number.
	 */
	private int pageSize = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.myself_commission_detail);
		setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT,Gravity.CENTER);
		View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(actionBarView,lp);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		this.findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView)this.findViewById(R.id.actionbar_title)).setText(R.string.dt_tc);
		getData();
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void getData() {
		userEntity = (UserEntity) getIntent().getExtras().getSerializable("UserEntity");
		
	}

	private void initView() {
		mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// Pull-to-refresh reloads from page 1 in mode 1.
				MySelfCommissionDetailActivity.this.loadListData(1);
			}

			@Override
			public boolean checkCanDoRefresh(final PtrFrameLayout frame,final View content, final View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());
		
		
		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setOnScrollListener(this);
		View footView = LayoutInflater.from(MySelfCommissionDetailActivity.this).inflate(R.layout.footerview_new, null);
		footView.findViewById(R.id.more_text)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						MySelfCommissionDetailActivity.this.loadListData(2);
					}
				});
		mListView.setFooterDividersEnabled(false);
		// The footer is added before setAdapter and is not selectable; it sits one position past
		// the last row.
		mListView.addFooterView(footView, null, false);
		adapter = new MySelfCommissionDetailAdapter(this);
		mListView.setAdapter(adapter);
		// The first load uses mode 1, so it starts from an empty list, and getSearchData ends the
		// refresh indicator.
		loadListData(1);
	}
	
	private void resetView() {
		findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}
	
	CommissionDetailLoadTask task;
	
	public void loadListData(int mode) {
		// task stays set after it finishes, so every call after the first comes through here;
		// cancelling a finished AsyncTask has no effect. For mode 1 the refresh indicator is left
		// running, because getSearchData closes it for that load.
		if (task != null) {
			if (mode!=1) {
				mPtrFrame.refreshComplete();
			}
			task.cancel(true);
		}
		resetView();
		if (mode == 0) {
			findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		}
		if (mode == 1) {
			adapter.getList().clear();
			adapter.notifyDataSetChanged();
		}
		// Modes 0 and 1 always request page 1.
		int currentPage = 1;
		if (mode == 2) {
			findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			int dataSize = adapter.getList().size();
			// The next page comes from the rows already held: 10 rows give 10/10+1 = 2, 20 rows
			// give 3, and 15 rows give 15/10+2 = 3.
			if (dataSize % pageSize > 0) {
				currentPage = dataSize / pageSize + 2;
			} else {
				currentPage = dataSize / pageSize + 1;
			}
		}
		task = new CommissionDetailLoadTask();
		// The task reads params[0] as the mode and params[1] as the page.
		task.execute(mode, currentPage);
	}

	private void getSearchData(int loadMode, String content) {
		// Runs on the UI thread after the task; the views are reset first, so the footer state
		// depends only on this result.
		hideProgressDialog();
		resetView();
		if (loadMode == 1) {
			mPtrFrame.refreshComplete();
		}
		
		List<CommissionDetailEntity> data = new ArrayList<CommissionDetailEntity>();
		try {
			JSONObject json = new JSONObject(content);
			// An empty Message marks success; otherwise, or if the body is null or malformed, data
			// stays empty.
			if (json.has("Message")&&json.getString("Message").equals("")) {
				String Data = json.getString("Data");
				JSONArray array = new JSONArray(Data);
				for (int i = 0; i < array.length(); i++) {
					CommissionDetailEntity entity = new CommissionDetailEntity();
					JSONObject obj = array.getJSONObject(i);
					entity.setDates(obj.getString("dates"));
					entity.setSalesCom(obj.getDouble("sales_com"));
					entity.setInviteCom(obj.getDouble("invite_com"));
					entity.setAmount(obj.getDouble("amount"));
					entity.setNum(obj.getInt("num"));
					data.add(entity);
				}
			}else{
				if (json.has("Message")&&json.getString("Message").equals("")) {
					showToast(json.getString("Message"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Mode 2 keeps the rows already shown and appends this page to them.
		if (loadMode == 0 || loadMode == 1) {
			adapter.getList().clear();
		}
		// An empty page, including one from a failed request, switches the footer to the no-more
		// text.
		if (data == null || data.size() == 0) {
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}
		adapter.getList().addAll(data);
		adapter.notifyDataSetChanged();
		resetListView();
	}
	
	/**
	 * Shows the no-more text when the list is still empty after this load.
	 */
	private void resetListView() {
		if(adapter.getList().size()==0){
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With N rows plus the footer, lastVisibleItem equals N + 1 only while the footer is on
		// screen, so a scroll that stops there loads the next page; for example, 10 rows with the
		// footer visible give 11.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleItem == adapter.getList().size() + 1) {
			loadListData(2);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	public class CommissionDetailLoadTask extends AsyncTask {
		/**
		 * Set in doInBackground from params[0] and read in onPostExecute, so each result is
		 * applied with the mode it was requested in.
		 */
		private int loadMode;

		@Override
		protected Object doInBackground(Object[] params) {
			return requestDetailPage(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			applyDetailResponse((String) result);
		}

		/**
		 * Returns null when there is no connection or on any exception; params[1] is sent as
		 * offset_id.
		 */
		protected String requestDetailPage(Object... params) {
			loadMode = (Integer) params[0];
			String jsonStr = null;
			try {
				
				boolean wifi = AppUtils.isWifiConnected();
				boolean network = AppUtils.isNetworkConnected();
				if (!wifi && !network) {
					showToast("亲，没网络哦");
				}else{
					JSONObject json = new JSONObject();
					json.put("sellerAction", "get_commission_detail");
					json.put("seller_id", userEntity.getSeller_id());
					json.put("offset_id", params[1]);
					
					jsonStr = SoapClient.requestSoap(json.toString(), ApiConstants.sellerMainAltMethod,
							ApiConstants.loginServiceAltUrl);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonStr;
		}

		protected void applyDetailResponse(String result) {
			try {
				getSearchData(loadMode, (String) result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
