/*
 * Shows the seller's share records as a paged list that can be pulled to refresh and grows at the
 * bottom. loadListData is the only entry point for loading: it cancels any task in flight, works
 * out the page, and starts a LoadRecordTask that requests 10 records per page. That task either
 * replaces or extends the adapter's list, depending on its mode, and then resetListView sets the
 * footer text. Scrolling down to the footer or tapping its text loads the next page, and tapping a
 * row opens its detail screen with the row's share_id.
 */
package com.elvelin.framework.smtred.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.smtred.adapter.GiveSmtRedRecordAdapter;
import com.elvelin.framework.smtred.entity.GiveSmtRedRecordEntity;
import com.elvelin.framework.smtred.response.GiveSmtRedRecordResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

public class GiveSmtRedRecerdActivity extends SuperActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private GiveSmtRedRecordAdapter adapter;
	/** 用户信息 */
	UserEntity userEntity = new UserEntity(); 
	private PtrFrameLayout mPtrFrame;//下拉刷新 
	private ListView listView;
	private View footerView;
	/**
	 * Holds the latest task so that a new load can cancel it first.
	 */
	private LoadRecordTask task;
	/**
	 * Must match the "count" value of "10" sent in LoadRecordTask and the limit of 10 used in
	 * resetListView.
	 */
	private int pageSize = 10;
	/**
	 * Set in onScroll to first visible position plus visible count, and read in
	 * onScrollStateChanged.
	 */
	private int lastVisibleItem;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userEntity = UserSessionHelper.getUser();
		setContentView(R.layout.give_smtred_record);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
	    setSupportActionBar(toolbar);
	    getSupportActionBar().show();
	    ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,Gravity.CENTER);
	    View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
	    getSupportActionBar().setCustomView(v, lp);
	    getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.givesmtred_fa);
		
		initView();
		initEvent();
	}
	
	private void initEvent() {
		
	}
	
	private void initView() {
		userEntity = UserSessionHelper.getUser();
		
		mPtrFrame =  (PtrFrameLayout)findViewById(R.id.myself_swipe_refresh_widget);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Pull-to-refresh reloads page 1 in mode 0, which also shows the loading dialog.
				loadListData(0);
			}
		});
		((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		footerView = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadListData(2);//加载更多
			}
		});
		// The footer is not selectable, so it does not take item clicks, and it is added before
		// setAdapter, as older ListView versions require.
		listView.addFooterView(footerView,null,false);
		listView.setOnItemClickListener(this);
		listView.setFooterDividersEnabled(false);
		listView.setOnScrollListener(this);
		adapter = new GiveSmtRedRecordAdapter(this);
		listView.setAdapter(adapter);
		loadListData(0);
	}
	
	private void resetView() {
		// Hides both footer widgets before each load; resetListView shows the text again once the
		// list is known.
		findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}
	/**
	 * loadMode 0 shows the spinner. Modes 0 and 1 load page 1 and replace the list, and mode 2
	 * appends the next page.
	 */
	private void loadListData(int loadMode){//3种状态
		// Cancels the previous request so that an older reply cannot overwrite the list; mode 1
		// leaves the pull header running.
		if (task != null) {
			if (loadMode != 1) {
				mPtrFrame.refreshComplete();
			}
			task.cancel(true);
		}
		resetView();
		if (loadMode == 0) {//刚进入
			showProgressDialog(R.string.loading);
		}
		int page = 1;//默认页数
		if (loadMode ==2) {//加载更多
			((View) findViewById(R.id.more_progressbar)).setVisibility(View.VISIBLE);
			int size = adapter.getList().size();
			// Works out the next page from the number of rows already loaded: 20 rows gives 20 /
			// 10 + 1 = 3, and 25 rows gives 25 / 10 + 2 = 4.
			if (size % pageSize > 0) {
				page = (size / pageSize) + 2;
			} else {
				page = (size / pageSize) + 1;
			}
		}
		
		task = new LoadRecordTask();
		task.execute(loadMode,page);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.actionbar_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Clicks on the footer do not arrive here, so position is an index into the adapter's
		// list.
		String share_id = ((GiveSmtRedRecordEntity) adapter.getList().get(position)).share_id;
		startActivity(new Intent(this, GiveSmtRedRecerdDetailActivity.class).putExtra("share_id", share_id));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more when scrolling stops with the footer visible. With 10 rows plus the footer, a
		// first visible position of 3 and 8 visible rows give lastVisibleItem 11, and 11 - 1
		// equals the list size of 10.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleItem - 1 == adapter.getList().size() ) {
			loadListData(2);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}
	
	public class LoadRecordTask extends AsyncTask<Integer, Integer, String> {
		private int loadMode;
		private boolean failed;
		@Override
		protected String doInBackground(Integer... params) {
			// Saves the mode so applyResult can choose between replacing and appending.
			loadMode = params[0];
			String result = null;
			try {
				if (AppUtils.isNetworkConnected()) {
					JSONObject json = new JSONObject();
					json.put("RedCompetitionAction", "get_share_detail_list");
					json.put("seller_id", userEntity.getSeller_id());
					json.put("page", params[1]);//页码
					json.put("count", "10");//每页的数量
					result = SoapClient.requestSoap(json.toString(), ApiConstants.mainActionMethod,ApiConstants.redCompetitionServiceUrl);
				} else {
					ToastUtil.showToastRes(R.string.networkerr);
				}
			} catch (Exception e) {
				// Only an exception sets failed; when the device is offline, result is null and
				// failed stays false.
				failed = true;
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				applyResult(result);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		private void applyResult(String result) {
			hideProgressDialog();
			// Only mode 1 ends the pull header here.
			if (loadMode == 1) {
				mPtrFrame.refreshComplete();
			}
			// On failure the list keeps its rows and only the footer text is updated.
			if (failed) {
				ToastUtil.showToastRes(R.string.networkerr);
				resetView();
				resetListView();
				return;
			}
			GiveSmtRedRecordResponse response = GsonUtils.fromJson3(result,GiveSmtRedRecordResponse.class);
			// Modes 0 and 1 clear the list before adding rows; mode 2 adds to what is already
			// there.
			if (loadMode == 0 || loadMode ==1) {
				adapter.getList().clear();
			}
			if(response != null && response.Data !=null && response.Data.size()!=0){
				adapter.getList().addAll(response.Data);
			}
			adapter.notifyDataSetChanged();
			resetListView();
		}
	}
	
	private void resetListView() {
		// The count covers all loaded rows, not just the last page. With 0 rows the footer shows
		// nodata, with 1 to 9 it shows footerview_nomore, and with 10 or more the text stays
		// hidden as resetView left it.
		if (adapter.getList().size()== 0) {
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.more_text)).setText(R.string.nodata);
		}else if(adapter.getList().size()< 10){
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}
	}
}
