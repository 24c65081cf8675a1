/*
 * Shows the seller's income totals, taken from the session user, above a paged, sticky-header list
 * of revenue records from the seller service. loadListData is the single entry point, with mode 0
 * for the first load, 1 for pull-to-refresh and 2 for the next page. It cancels any running
 * LoadRevenueTask and starts a new one with a 1-based offset_id page number. On the UI thread,
 * getData replaces the rows (modes 0 and 1) or appends them (mode 2) and sets the footer text.
 * Tapping a row with an order_no opens its order detail.
 */
package com.elvelin.framework.income.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.income.adapter.MyIncomeAllAdapter;
import com.elvelin.framework.income.entry.MyIncomeAllEntry;
import com.elvelin.framework.income.response.MyIncomeAllResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MyIncomeAllFragment extends SuperFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener,
		StickyListHeadersListView.OnStickyHeaderChangedListener,
		StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {
	private StickyListHeadersListView stickyList;
	private SwipeRefreshLayout mSwipeRefreshWidget;
	private MyIncomeAllAdapter adapter;
	/**
	 * Replaced by the session user in initView before any request is sent.
	 */
	UserEntity userEntity = new UserEntity();
	private LoadRevenueTask task;
	/**
	 * Assumed server page size; it drives the next-page number and the footer messages.
	 */
	private int pageSize = 10;
	private View footerView;
	/**
	 * Written by onScroll and read by onScrollStateChanged to detect that the list end is visible.
	 */
	private int lastVisibleItem;
	private String YSobj;
	private TextView mYSTitle, mYSNewTitle, mYingShou,mAvailable_YS,mNotsettled_YS,mSettled_YS,mUsed_YS;
	private TextView mYSCon, mYSNewCon;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_ysweath, null);
		initView(v);
		addListener();
		return v;
	}

	private void initView(View v) {
		userEntity = UserSessionHelper.getUser();
		mYSTitle = (TextView) v.findViewById(R.id.ystitile);
		mYSTitle.setText(R.string.allys);
		mYSCon = (TextView) v.findViewById(R.id.yscontent);
		// Amounts are formatted to two decimals with a yen sign, so 12.5 would show as "¥12.50元"
		// if formatDecimal pads to two places.
		mYSCon.setText("\u00A5" + AppUtils.formatDecimal(userEntity.getAllIncome(), 2) + "元");
		mYSNewTitle = (TextView) v.findViewById(R.id.ysnewtitile);
		mYSNewTitle.setText(R.string.allnewys);
		mYSNewCon = (TextView) v.findViewById(R.id.ysnewcontent);
		mYSNewCon.setText("+\u00A5" + AppUtils.formatDecimal(userEntity.getLast_earn(), 2) + "元");

		mYingShou = (TextView) v.findViewById(R.id.yingshou);
		mAvailable_YS = (TextView)v.findViewById(R.id.Available_YS);
		mNotsettled_YS = (TextView)v.findViewById(R.id.Notsettled_YS);
		mSettled_YS = (TextView)v.findViewById(R.id.Settled_YS);
		mUsed_YS = (TextView)v.findViewById(R.id.Used_YS);

		mYingShou.setText("\u00A5" + AppUtils.formatDecimal(userEntity.getAllIncome(), 2));
		mAvailable_YS.setText("\u00A5" + AppUtils.formatDecimal(userEntity.getUsableIncome(), 2));
		mSettled_YS.setText("\u00A5"+AppUtils.formatDecimal(userEntity.getLast_earn(), 2));


		mSwipeRefreshWidget = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshWidget.setColorScheme(getResources().getColor(R.color.color1),getResources().getColor(R.color.color2),
		        getResources().getColor(R.color.color3),getResources().getColor(R.color.color4));
		mSwipeRefreshWidget.setOnRefreshListener(this);
		stickyList = (StickyListHeadersListView)v.findViewById(R.id.list);
		footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The footer's text doubles as a manual "load next page" button.
						loadListData(2);
					}
				});

		// Added as not selectable, so the footer does not act as a list item.
		stickyList.addFooterView(footerView, null, false);

		stickyList.setOnItemClickListener(this);
		stickyList.setOnHeaderClickListener(this);
		stickyList.setOnStickyHeaderChangedListener(this);
		stickyList.setOnStickyHeaderOffsetChangedListener(this);
		stickyList.setOnScrollListener(this);

		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setAreHeadersSticky(true);
		adapter = new MyIncomeAllAdapter(getActivity());
		stickyList.setAdapter(adapter);
		// Starts the first page load while the view is still being built.
		loadListData(0);
	}

	/**
	 * Hides both footer widgets before each load and on each result; the result handlers then
	 * decide which text to show.
	 */
	private void resetView() {
		footerView.findViewById(R.id.more_progressbar).setVisibility(
				View.INVISIBLE);
		footerView.findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}



	// 0 : 首次加载
	private void loadListData(int mode) {
		// When a task is replaced, the swipe spinner is stopped, except in mode 1, which turns it
		// on again below.
		if (task != null) {
			if (mode != 1) {
				mSwipeRefreshWidget.setRefreshing(false);
			}
			// A cancelled AsyncTask never reaches onPostExecute, so only the newest task updates
			// the list.
			task.cancel(true);
		}
		resetView();
		if (mode == 0) {
			this.showProgressDialog(R.string.loading);
		}
		if (mode == 1) {
			mSwipeRefreshWidget.setRefreshing(true);
		}
		// Modes 0 and 1 always request page 1.
		int offset_id = 1;
		if (mode == 2) {
			footerView.findViewById(R.id.more_progressbar).setVisibility(
					View.VISIBLE);
			// Example: 20 rows gives 20 % 10 = 0, so offset is 3. 25 rows gives 25 % 10 = 5, so
			// offset is 25 / 10 + 2 = 4.
			int count = adapter.getList().size();
			if ((count % pageSize) > 0) {
				offset_id = (count / pageSize) + 2;
			} else {
				offset_id = (count / pageSize) + 1;
			}
		}
		task = new LoadRevenueTask();
		task.execute(new Integer[]{mode, offset_id});
	}

	private void addListener() {
		// Replaces the listener set to this in initView, so this anonymous listener handles all
		// row taps.
		stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
									long arg3) {
				// Opens the order detail only when the row has an order_no, and passes statetxt as
				// "order_state".
				String ordertitle = ((MyIncomeAllEntry) adapter.getList().get(pos)).order_no;
				if (!TextUtils.isEmpty(ordertitle))
					startActivity(new Intent(getActivity(),
							OrderManagerDetailActivity.class).putExtra(
							"UserEntity", userEntity).putExtra("order_state",((MyIncomeAllEntry) adapter.getList().get(pos)).statetxt).
							putExtra("order_no", ordertitle));
			}

		});


	}

	/**
	 * Runs on the UI thread after a non-failed request. An empty or unparsed reply shows the "no
	 * more" text, which resetListView may then change.
	 */
	private void getData(int mode, String response) {
		this.hideProgressDialog();
		resetView();
		if (mode == 1) {
			mSwipeRefreshWidget.setRefreshing(false);
		}
		MyIncomeAllResponse mResponse = (MyIncomeAllResponse) GsonUtils
				.fromJson3(response, MyIncomeAllResponse.class);
		// Only modes 0 and 1 clear the list; mode 2 appends to it.
		if (mode == 0 || mode == 1) {
			adapter.getList().clear();
		}
		if (mResponse != null && mResponse.Data != null
				&& mResponse.Data.size() != 0) {
            adapter.getList().addAll(mResponse.Data);
		} else {
			footerView.findViewById(R.id.more_text)
					.setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_text))
					.setText(R.string.footerview_nomore);
		}
		adapter.notifyDataSetChanged();
		resetListView();
	}

	private void resetListView() {
		// Example: 0 rows shows noshouru, and 7 rows shows the "no more" text. With 10 or more
		// rows the footer keeps whatever getData set.
		if (adapter.getList().size() == 0) {
			footerView.findViewById(R.id.more_text)
					.setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_text))
					.setText(R.string.noshouru);
		} else if (adapter.getList().size() < pageSize) {
			footerView.findViewById(R.id.more_text)
					.setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_text))
					.setText(R.string.footerview_nomore);
		}
	}

	@Override
	public void onRefresh() {
		loadListData(1);
	}


	public class LoadRevenueTask extends AsyncTask {
		private int mode;
		/**
		 * Set in the background and read in onPostExecute. It stays false when there is no
		 * network, so that case goes to getData with a null response instead of the failure
		 * branch.
		 */
		private boolean failed;

		@Override
		protected Object doInBackground(Object[] args) {
			return requestRevenueDetail((Integer[]) args);
		}

		@Override
		protected void onPostExecute(Object o) {
			applyResponse((String) o);
		}

		protected String requestRevenueDetail(Integer... args) {
			// Kept so applyResponse knows whether to replace or append.
			mode = args[0];
			String response = null;
			try {
				if (AppUtils.isNetworkConnected()) {
					JSONObject obj = new JSONObject();
					obj.put("sellerAction", "get_revenue_detail");
					obj.put("seller_id",userEntity.getSeller_id());
					obj.put("offset_id", args[1]);
					response = SoapClient.requestSoap(obj.toString(), ApiConstants.sellerMainMethod,
                            ApiConstants.loginServiceUrl);
					// A null reply counts as a failure.
					failed = response == null;
				} else {
					ToastUtil.showToastRes(R.string.networkerr);
				}
			} catch (Exception e) {
				failed = true;
				e.printStackTrace();
			}
			return response;
		}

		protected void applyResponse(String response) {
			try {
				// The failure path clears every loading indicator but leaves the list untouched,
				// so rows already loaded stay visible.
				if (failed) {
					hideProgressDialog();
					resetView();
					mSwipeRefreshWidget.setRefreshing(false);
					ToastUtil.showToastRes(R.string.networkerr);
					return;
				}
				getData(mode, response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: 10 rows plus the footer make 11 rows. When the footer shows, first plus visible
		// is 11, and 11 - 1 = 10 matches the list size, so the next page loads once scrolling
		// stops.
		if ((lastVisibleItem - 1) == adapter.getList().size()) {
			if (scrollState == SCROLL_STATE_IDLE) {
				loadListData(2);
			}
		}
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;

	}



	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header,
			int itemPosition, long headerId, boolean currentlySticky) {

	}

	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l,
			View header, int offsetPosition) {

	}

	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l, View header,
			int itemPosition, long headerId) {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		}

	}

	/**
	 * Never called for row taps, because addListener replaces this listener.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

}
