/*
 * Shows a paged list of bounty-task join records for the current user's seller id. It supports
 * pull-to-refresh, a "more" footer, and loading the next page when the list is scrolled to its
 * end. Every load goes through loadListData, which cancels any running RecordLoadTask, works out
 * the page, and starts a new task. The task posts a JSON request in the background; then, on the
 * UI thread, it parses the reply, clears or appends the adapter's list according to the mode, and
 * sets the footer text. Tapping a row opens LaunchItemActivity unless the row's state is 7.
 */
package com.elvelin.framework.bountytask.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bountytask.adapter.BountyPartUserRecordAdapter;
import com.elvelin.framework.bountytask.launch.activity.LaunchItemActivity;
import com.elvelin.framework.bountytask.response.BountyPartUserRecordResponse;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.CheckUtil;
import com.elvelin.framework.util.HttpUtil;
import com.elvelin.framework.util.JsonUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserManager;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

public class BountyPartUserRecordActivity extends SuperActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private PtrFrameLayout mPtrFrame;		
	private ListView mListView;
	BountyPartUserRecordAdapter adapter;
	/**
	 * Sent to the server and used to compute the next page number; resetListView compares against
	 * a literal 10 rather than this field.
	 */
	private int pageSize = 10;
	private View footerView;
	/**
	 * Set by onScroll to one past the last visible position, a count that includes the footer row;
	 * onScrollStateChanged reads it.
	 */
	private int lastVisibleItem;
	/**
	 * Holds the load in flight so that a newer load can cancel it before starting.
	 */
	private RecordLoadTask task;
	private Bitmap mBitmap;
	private int item_id;
	private String StrName;
	UserEntity userEntity = new UserEntity();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfriends);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();

		android.support.v7.app.ActionBar.LayoutParams param = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = this.getLayoutInflater().inflate(R.layout.actionbar_view,
				null);
		getSupportActionBar().setCustomView(view, param);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		TextView actionbar_title = (TextView) findViewById(R.id.actionbar_title);
		actionbar_title.setText(R.string.bountytask_record);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		
		initView();
	}

	private void initView() {
		((LinearLayout) findViewById(R.id.linerlayoutTop)).setVisibility(View.GONE);
		// Swaps in the current user; the background task reads its seller id on every request.
		userEntity = UserManager.getUser();
		mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Pull-to-refresh asks for page 1 with mode 1, and the result then replaces the
				// whole list.
				loadListData(1);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,View content, View header) {
				// A refresh may start only when the content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());
		mListView = (ListView) findViewById(R.id.myfriend_listView);
		footerView = LayoutInflater.from(this).inflate(
				R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						loadListData(2);
					}
				});
		// The footer is added as not selectable, so taps on it never reach onItemClick; only its
		// "more" text loads the next page.
		mListView.addFooterView(footerView, null, false);
		mListView.setOnItemClickListener(this);
		mListView.setFooterDividersEnabled(false);
		mListView.setOnScrollListener(this);
		adapter = new BountyPartUserRecordAdapter(this);
		mListView.setAdapter(adapter);
		// The first load uses mode 0, the only mode that shows the progress dialog.
		loadListData(0);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		}
	}
	/**
	 * Hides both footer indicators before each load; applyResponse and resetListView may show the
	 * text again.
	 */
	private void resetView() {
		findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}
	
	// mode: 0 = first load, 1 = pull to refresh, 2 = load next page
	private void loadListData(final int mode) {
		// When a load is already running it is cancelled. For every mode except 1, the refresh
		// indicator is also closed; mode 1 is itself a pull refresh, so its indicator stays open
		// until the result comes back.
		if (task != null) {
			if (mode != 1) {
				mPtrFrame.refreshComplete();
			}
			task.cancel(true);
		}
		resetView();
		if (mode == 0) {
			showProgressDialog(R.string.loading);
		} 
		int curpage = 1;
		if (mode == 2) {
			findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			int n = adapter.getList().size();
			// With 20 rows, 20 % 10 == 0 gives page 20/10+1 = 3; with 25 rows, 25/10+2 gives page
			// 4.
			curpage = n % pageSize > 0 ? n / pageSize + 2 : n / pageSize + 1;
		}
		task = new BountyPartUserRecordActivity.RecordLoadTask();
		// The task receives params[0] as the mode and params[1] as the page.
		task.execute(new Integer[] { mode, curpage });
	}

	/**
	 * fetchPage runs on the background thread; onResultReceived runs on the UI thread and applies
	 * the reply to the list and footer.
	 */
	public class RecordLoadTask extends AsyncTask<Integer, String, String> {
		/**
		 * Stored during the background call and read later in applyResponse, so the UI step knows
		 * which load it is finishing.
		 */
		private int mode;
		@Override
		protected String doInBackground(Integer... params) {
			return fetchPage(params);
		}
		@Override
		protected void onPostExecute(String result) {
			this.onResultReceived(result);
		}

		protected String fetchPage(Integer... params) {
			this.mode = params[0];
			String json = null;
			try {
				// check network
				if (CheckUtil.isNetworkAvailable()) {
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("RewardTaskAction", "get_reward_task_join_list");
					jsonobject.put("seller_id", userEntity.getSeller_id());
					jsonobject.put("curPage", params[1]);
					// The page size goes in as a string, while curPage goes in as the Integer
					// received from the params.
					jsonobject.put("pageSize", pageSize+"");
					json = HttpUtil.request(jsonobject.toString(),
							ApiConfig.API_URL, ApiConfig.API_KEY);
				} else {
					ToastUtil.show(R.string.networkerr);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return json;
		}

		protected void onResultReceived(String result) {
			// Any exception while updating the views is printed and dropped, so the list keeps
			// whatever state it had reached.
			try {
				this.applyResponse(result);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		private void applyResponse(final String result) {
			// The dialog is hidden for every mode, though only mode 0 showed it.
			hideProgressDialog();
			if (mode == 1) {
				mPtrFrame.refreshComplete();
			}
			BountyPartUserRecordResponse rsp = JsonUtil.fromJson(result, BountyPartUserRecordResponse.class);
			// Modes 0 and 1 replace the list; mode 2 appends to it.
			if (mode == 0 || mode == 1) {
				adapter.getList().clear();
			}
			// A failed parse, a missing Data field and an empty page all show "no more" in the
			// footer.
			if (rsp == null || rsp.Data == null || rsp.Data.size() == 0) {
				footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
				((TextView)footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
			} else {
				adapter.getList().addAll(rsp.Data);
			}
			adapter.notifyDataSetChanged();
			resetListView();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int arg2, long arg3) {

		// entries in state 7 are not opened
		if(adapter.getList().get(arg2).state != 7){
			if(adapter.getList().get(arg2).state == 5){
				item_id = adapter.getList().get(arg2).id;
			}else{
				item_id = adapter.getList().get(arg2).t_id;
			}
			startActivity(new Intent(BountyPartUserRecordActivity.this, LaunchItemActivity.class)
				.putExtra("id", item_id +"")
				.putExtra("stateType", "2")
				.putExtra("restart", adapter.getList().get(arg2).state+""));				
		}				
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// With 10 rows plus the footer, first visible 5 and 6 visible give 11; 11 - 1 equals
			// 10, so the footer is on screen and the next page loads.
			if (lastVisibleItem - 1 == adapter.getList()
					.size()) {
				loadListData(2);
			}
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	
	private void resetListView() {
		// An empty list shows the no-data text, fewer than 10 rows shows "no more", and otherwise
		// the text stays hidden from resetView.
		if(adapter.getList().size() == 0){
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			( (TextView)findViewById(R.id.more_text)).setText(R.string.nodata);
			return;			
		}
		if(adapter.getList().size() < 10){
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			( (TextView)findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}
	}
}
