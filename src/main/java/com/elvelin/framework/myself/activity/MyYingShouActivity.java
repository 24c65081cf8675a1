/*
 * Shows a seller's revenue screen. The summary figures come from the UserEntity and a JSON string
 * passed in the launching Intent. Below them, a sticky-header list of earning entries is fetched
 * one page at a time from a SOAP service. Every fetch goes through loadListData, which cancels any
 * running LoadEarningsTask, sets up the indicator for the load mode and starts a new task; its
 * result returns on the main thread to onEarningsLoaded and then getData, which replaces or
 * extends the adapter's list. Pull-to-refresh gives mode 1, while the footer text and scrolling
 * onto the footer give mode 2.
 */
package com.elvelin.framework.myself.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.MyYingShowEntry;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.adapter.MyYingShowAdapter;
import com.elvelin.framework.myself.response.MyYShouEntityResponse;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@SuppressLint("InflateParams")
public class MyYingShouActivity extends SuperActivity implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		StickyListHeadersListView.OnHeaderClickListener,
		StickyListHeadersListView.OnStickyHeaderChangedListener,
		StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {

	private TextView mYSTitle;
	private TextView mYSCon;
	private TextView mYSNewTitle;
	private TextView mYSNewCon;
	UserEntity userEntity = new UserEntity();
	/**
	 * Raw JSON from the "YingShou" extra; initView reads frozen_amount and used_amount from it.
	 */
	private String YSobj;
	private TextView mYingShou, mAvailable_YS, mNotsettled_YS,mSettled_YS,mUsed_YS;
	private SwipeRefreshLayout mSwipeRefreshWidget;
	private StickyListHeadersListView stickyList;
	private MyYingShowAdapter adapter;
	/**
	 * The fetch in flight, if any; loadListData cancels it before starting the next, so an older
	 * request's result is not applied.
	 */
	private LoadEarningsTask task;
	/**
	 * One past the index of the last visible list position, kept by onScroll for
	 * onScrollStateChanged.
	 */
	private int lastVisibleItem;
	/**
	 * Rows per server page, used to turn the current row count into the next offset_id.
	 */
	private int pageSize = 10;

	@SuppressLint("InflateParams") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ysweath);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View mActionBarView = getLayoutInflater().inflate(
				R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(mActionBarView, layout);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		((TextView) findViewById(R.id.actionbar_title)).setText("我的营收");
		findViewById(R.id.actionbar_back).setOnClickListener(this);

		// Both extras are read before initView, which formats values from userEntity and parses
		// YSobj.
		userEntity = (UserEntity) this.getIntent().getSerializableExtra(
				"UserEntity");
		
		YSobj = this.getIntent().getStringExtra("YingShou");
		
		initView();
		addListener();
	}

	private void initView() {
		mYSTitle = (TextView) findViewById(R.id.ystitile);
		mYSTitle.setText(R.string.allys);
		mYSCon = (TextView) findViewById(R.id.yscontent);
		mYSCon.setText("¥"+AppUtils.formatDecimal(userEntity.getAllIncome(), 2)+"元");

		mYSNewTitle = (TextView) findViewById(R.id.ysnewtitile);
		mYSNewTitle.setText(R.string.allnewys);
		mYSNewCon = (TextView) findViewById(R.id.ysnewcontent);
		mYSNewCon.setText("+"+"¥"+AppUtils.formatDecimal(userEntity.getLast_earn(), 2)+"元");

		mYingShou = (TextView) findViewById(R.id.yingshou);
		mAvailable_YS = (TextView) findViewById(R.id.Available_YS);
		mNotsettled_YS = (TextView) findViewById(R.id.Notsettled_YS);
		mSettled_YS = (TextView) findViewById(R.id.Settled_YS);
		mUsed_YS = (TextView) findViewById(R.id.Used_YS);
		
		mYingShou.setText("¥"+AppUtils.formatDecimal(userEntity.getAllIncome(), 2));
		mAvailable_YS.setText("¥"+AppUtils.formatDecimal(userEntity.getUsableIncome(), 2));
		mSettled_YS.setText("¥"+AppUtils.formatDecimal(userEntity.getLast_earn(), 2));
		
		// frozen_amount and used_amount are shown with no decimals; if YSobj fails to parse, these
		// two labels keep their layout text while the other labels are already set.
		JSONObject jsons;
		try {
			jsons = new JSONObject(YSobj);
			mNotsettled_YS.setText("¥"+AppUtils.formatDecimal(jsons.getString("frozen_amount"),0));
			mUsed_YS.setText("¥"+AppUtils.formatDecimal(jsons.getString("used_amount"),0));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		mSwipeRefreshWidget.setColorSchemeColors(getResources().getColor(R.color.color1), getResources()
                .getColor(R.color.color2), getResources().getColor(R.color.color3),
                getResources().getColor(R.color.color4));
		mSwipeRefreshWidget.setOnRefreshListener(this);

		stickyList = (StickyListHeadersListView) findViewById(R.id.list);
		View footerView = LayoutInflater.from(this).inflate(
				R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadListData(2);
					}
				});
		// Added as non-selectable, so the footer fires no item clicks; its text serves as the
		// load-more button and as the end or empty message.
		stickyList.addFooterView(footerView, null, false);
		stickyList.setOnItemClickListener(this);

		// sticky list header
		stickyList.setOnHeaderClickListener(this);
		stickyList.setOnStickyHeaderChangedListener(this);
		stickyList.setOnStickyHeaderOffsetChangedListener(this);
		stickyList.setOnScrollListener(this);
		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setAreHeadersSticky(true);

		adapter = new MyYingShowAdapter(this);
		stickyList.setAdapter(adapter);
		// First page in mode 0, shown behind the progress dialog.
		loadListData(0);
	}

	/**
	 * Hides both footer parts; each load and each result calls this, so the footer shows only what
	 * the latest step sets.
	 */
	private void resetView() {
		findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	// loadMode: 0 = first load, 1 = pull-to-refresh, 2 = load more
	private void loadListData(int loadMode) {
		// A cancelled AsyncTask never reaches onPostExecute, so the cancelled load's spinner is
		// cleared here; during a pull-to-refresh it is left running for the new load.
		if (task != null) {
			if (loadMode != 1)
				mSwipeRefreshWidget.setRefreshing(false);
			task.cancel(true);
		}
		resetView();
		if (loadMode == 0)
			showProgressDialog(R.string.loading);
		if (loadMode == 1)
			mSwipeRefreshWidget.setRefreshing(true);
		// First load and refresh always ask for page 1.
		int offsetId = 1;
		if (loadMode == 2) {
			findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			int totalPages = adapter.getList().size();
			// offset_id is the next page number counted from 1: with 20 rows, 20 % 10 is 0, giving
			// 20 / 10 + 1 = 3; with 25 rows, 25 % 10 is 5, giving 25 / 10 + 2 = 4.
			offsetId = totalPages % pageSize > 0 ? totalPages / pageSize + 2
					: totalPages / pageSize + 1;
		}
		task = new LoadEarningsTask();
		task.execute(loadMode, offsetId);
	}

	public class LoadEarningsTask extends
			AsyncTask<Integer, Integer, String> {
		/**
		 * Written in fetchEarnings on the worker thread and read in onEarningsLoaded; AsyncTask
		 * makes the worker's writes visible to onPostExecute.
		 */
		private int loadMode;
		/**
		 * Set only when online and the request returned null; it stays false offline or when
		 * building the request throws.
		 */
		private boolean failed;

		@Override
		protected String doInBackground(Integer... params) {
			return fetchEarnings(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onEarningsLoaded(result);
		}

		/**
		 * Runs off the main thread. It returns null when offline or when the request fails or
		 * throws. A failed request keeps the shown rows; the offline null is still passed to
		 * getData.
		 */
		protected String fetchEarnings(Integer... params) {
			this.loadMode = params[0];
			String responseResult = null;
			try {
				if (AppUtils.isNetworkConnected()) {
					JSONObject js = new JSONObject();
					js.put("sellerAction", "seller_get_earning");
					js.put("seller_id", userEntity.getSeller_id());
					js.put("offset_id", params[1]);
					responseResult = SoapClient.requestSoap(js.toString(),
							ApiConstants.sellerMainMethod,
							ApiConstants.loginServiceUrl);
					failed = responseResult == null;
				} else {
					ToastUtil.showToastRes(R.string.networkerr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseResult;
		}

		/**
		 * On failure, undoes what loadListData showed for this mode and leaves the list untouched;
		 * otherwise passes the raw result to getData. Exceptions are printed and swallowed.
		 */
		protected void onEarningsLoaded(String respo) {
			try {
				if (failed) {
					hideProgressDialog();
					resetView();
					if (loadMode == 1)
						mSwipeRefreshWidget.setRefreshing(false);
					ToastUtil.showToastRes(R.string.networkerr);
					return;
				}
				getData(loadMode, respo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void addListener() {
		stickyList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes the adapter list directly; rows whose order number
						// is null or empty do not navigate.
						String orderState = ((MyYingShowEntry) adapter.getList().get(position))
								.getOrder_no();
						if (!TextUtils.isEmpty(orderState)) {
							Intent intent = new Intent(
									MyYingShouActivity.this
											.getApplicationContext(),
											OrderManagerDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("UserEntity", userEntity);
							bundle.putString("order_state",
									((MyYingShowEntry) adapter.getList().get(position))
											.getStatetxt());
							bundle.putString("order_no", orderState);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});
	}

	/**
	 * Ends every indicator first, whatever the mode, then parses with GsonUtils; the Data rows
	 * replace the list for modes 0 and 1 and are appended for mode 2.
	 */
	private void getData(int loadMode, String result) {
		hideProgressDialog();
		resetView();
		if (loadMode == 1)
			mSwipeRefreshWidget.setRefreshing(false);

		MyYShouEntityResponse response = GsonUtils.fromJson3(result,
				MyYShouEntityResponse.class);
		// first load and refresh replace the list
		if (loadMode == 0
				|| loadMode == 1)
			adapter.getList().clear();

		if (response != null && response.Data != null
				&& response.Data.size() != 0) {
			adapter.getList().addAll(response.Data);
		} else {
			// A null response or one without Data rows shows the no-more text; after a first load
			// or refresh the list was already cleared, so it ends up empty.
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.more_text))
					.setText(R.string.footerview_nomore);
		}
		adapter.notifyDataSetChanged();
		resetListView();
	}

	/**
	 * Overrides the footer text by row count: no rows shows the no-income text, and fewer than 10
	 * (one page) shows no-more; 10 or more keeps what getData set.
	 */
	private void resetListView(){
		if(adapter.getList().size()==0){
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.more_text)).setText(R.string.noshouru);
		}else if(adapter.getList().size()<10){
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}
	}
	
	@Override
	public void onRefresh() {
		loadListData(1);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer sits at the position right after the last row, so this holds when the footer
		// is the last visible item: with 10 rows, first visible 5 and 6 visible, lastVisibleItem
		// is 11 and 11 - 1 = 10. The next page loads only once scrolling stops there.
		if (lastVisibleItem - 1 == adapter.getList().size()) {
			if (scrollState == SCROLL_STATE_IDLE) {
				loadListData(2);
			}
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_back) {
			finish();
		}
	}

	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header,
			int itemPosition, long headerId, boolean currentlySticky) {
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
	}

	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l,
			View header, int itemPosition, long headerId) {
	}

	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l,
			View header, int offset) {
	}

}
