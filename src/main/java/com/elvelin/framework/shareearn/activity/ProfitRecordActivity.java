/*
 * Screen that lists the seller's share profit records by day, with the total profit in a header.
 * The first load, pull-to-refresh and a scroll listener that fires when scrolling stops at the
 * bottom all go through loadListData, with action code 0, 1 or 2. loadListData works out the page
 * and calls getProfitRecord. Its response callback then updates the header total, the adapter's
 * list, the empty view and the footer. Page numbers come from the size of the adapter's list.
 */
package com.elvelin.framework.shareearn.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.shareearn.adapter.ProfitRecordAdapter;
import com.elvelin.framework.shareearn.response.ProfitRecordResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

/***
 * 分享赚_收益
 * **/
public class ProfitRecordActivity extends SuperActivity implements View.OnClickListener {

	private PtrFrameLayout mPtrFrame;
	private RecyclerView mRecyclerView;
	/**
	 * onScrolled updates these, and they are read when scrolling stops to decide whether to load
	 * more.
	 */
	private int firstVisibleItem, lastVisibleItem;
	private ProfitRecordAdapter adapter;
	private LinearLayoutManager mLinearLayoutManager;
	/**
	 * Records requested per page; the page arithmetic in loadListData depends on this value.
	 */
	private int pageSize = 10;
	private View footerView, headerView;
	private UserEntity userEntity;
	private LinearLayout linetar_nodata;
	private TextView profit_name,profit_value;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profit_record);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, layoutParams);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		this.findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) this.findViewById(R.id.actionbar_title)).setText(R.string.sharemain_profitrecord_title);
		initView();
	}

	private void initView() {
		userEntity = UserSessionHelper.getUser();
		linetar_nodata = (LinearLayout) findViewById(R.id.linetar_nodata);
		mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadListData(1);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());
		mLinearLayoutManager = new LinearLayoutManager(this);
		mLinearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
		mRecyclerView = (RecyclerView) findViewById(R.id.profit_list);
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			int scrollY = 0;

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// A further page is requested each time scrolling settles with the last adapter
				// position visible, so every stop at the bottom sends a new request.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
					loadListData(2);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				scrollY += dy;
				firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
				lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
			}
		});
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setLayoutManager(mLinearLayoutManager);
		adapter = new ProfitRecordAdapter(this);
		footerView = getLayoutInflater().inflate(R.layout.footerview_new, null);
		// The footer and header are added before setAdapter; the footer's more_progressbar and
		// more_text show the paging state.
		adapter.addFooterView(footerView);

		headerView = getLayoutInflater().inflate(R.layout.activity_profit_record_top, null);
		profit_name = (TextView) headerView.findViewById(R.id.profit_name);
		profit_value = (TextView) headerView.findViewById(R.id.profit_value);
		profit_name.setText(R.string.sharemain_profit_add);
		adapter.addHeaderView(headerView);

		mRecyclerView.setAdapter(adapter);
		// The initial load uses action 0, which also shows a progress dialog.
		loadListData(0);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionbar_back:
			this.finish();
			break;
		}
	}

	private void resetView() {
		footerView.findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		footerView.findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	/**
	 * @param actionid<br>
	 *            0:初始数据 1:刷新数据 2:加载更多数据
	 */
	private void loadListData(int actionid) {
		// For a refresh, the frame keeps its indicator until the response arrives; any other
		// action ends a running refresh at once.
		if (actionid != 1)
			mPtrFrame.refreshComplete();
		resetView();
		if (actionid == 0)
			showProgressDialog(R.string.loading);
		int pageIndex = 1;
		if (actionid == 2) {
			footerView.findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			int size = adapter.getList().size();
			// The next page is one past the pages already filled, with a partial page counted as
			// full. For example, 20 records give 20 % 10 = 0 and page 3, while 25 records give 25
			// / 10 + 2 = 4.
			pageIndex = size % pageSize > 0 ? (size / pageSize + 2) : (size / pageSize + 1);
		}
		// Initial and refresh loads always ask for page 1.
		getProfitRecord(actionid,pageIndex);
	}

	private void getProfitRecord(final int actionid, int page) {
		try {
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("goodAction", "get_shareProfit_notes");
			// userEntity is read from the session in initView; the request sends its seller id
			// together with the page size and page number.
			jsonobj.put("seller_id", userEntity.getSeller_id());
			jsonobj.put("pageSize", pageSize);
			jsonobj.put("curPage", page);

			AsyncHttpUtils.postXml(jsonobj.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int responseCode, String respose, Throwable tr) {
					// responseCode and tr are not checked; the outcome depends only on whether the
					// parsed response holds any records.
					if (actionid == 0)
						hideProgressDialog();
					if (actionid == 1) {
						// A refresh clears the old records only when the response arrives, so the
						// list stays visible while the request runs.
						adapter.getList().clear();
						hideProgressDialog();
						mPtrFrame.refreshComplete();
					}
					if (actionid == 2) {
						adapter.getFooterView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
						adapter.getFooterView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
					}
					ProfitRecordResponse response = GsonUtils.fromJson3(respose, ProfitRecordResponse.class);
					// When no records come back, an initial or refresh load shows the empty view,
					// while a further page hides it and leaves the existing rows in place.
					if (response == null || response.Data == null || response.Data.day_Profit_List.size() == 0) {
						if (actionid == 0 || actionid == 1) {
							linetar_nodata.setVisibility(View.VISIBLE);
						} else {
							linetar_nodata.setVisibility(View.GONE);
						}
					} else {
						// The header total is formatted to 2 decimal places and is replaced by
						// every page that has records.
						profit_value.setText(AppUtils.formatDecimal(response.Data.total_Profit, 2));//总收益
						adapter.getList().addAll(response.Data.day_Profit_List);
					}
					adapter.notifyDataSetChanged();
					resetListView();
				}
			});
		} catch (Exception e) {
			// Exceptions thrown while building or posting the request are printed, and no response
			// callback runs for them.
			e.printStackTrace();
		}
	}

	private void resetListView() {
		// An empty list hides the footer text; otherwise the footer shows the no-more text
		// whenever any records exist.
		if (adapter.getList().size() == 0) {
			footerView.findViewById(R.id.more_text).setVisibility(View.GONE);
		} else {
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}
	}
}
