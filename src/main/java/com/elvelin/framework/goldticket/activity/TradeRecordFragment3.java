/*
 * Lists one seller's gold-stamp trade records of order type 3 in a paged list with pull-to-refresh
 * and a load-more footer, opening the order's detail screen on a tap. loadListData drives every
 * load: type 0 is the first load, 1 a pull refresh and 2 the next page. It adjusts the progress
 * widgets, cancels the running request and starts a LoadRecordsTask. That task sends the JSON
 * request through SoapClient off the UI thread, then replaces or extends the adapter's list on it.
 * The first load starts once the page is visible and its view exists, in whichever order those
 * happen.
 */
package com.elvelin.framework.goldticket.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.couponcenter.activity.CouponSubFragment;
import com.elvelin.framework.goldticket.activity.adapter.TradeRecordAdapter;
import com.elvelin.framework.goldticket.activity.response.GoldTradeRecordResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeRecordFragment3 extends SuperFragment implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private View emptyView;
	private ListView listView;
	private LoadRecordsTask task;
	private TradeRecordAdapter adapter;
	/**
	 * Set by onScroll to first visible row plus visible count, and read when scrolling stops.
	 */
	private int lastVisibleItem;
	private PtrFrameLayout mPtrFrame;
	private boolean loaded;

	// UserInfo
	private UserEntity userEntity;
	/**
	 * Used both as the request's type field and as the adapter's argument, so the two stay in
	 * step.
	 */
	private int goldStamp_ordertype = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.userEntity = UserSessionHelper.getUser();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list, parent, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		// The pager can make this page visible before its view exists; the first load then
		// starts here.
		loaded = getUserVisibleHint();
		if (loaded) {
			loadListData(0);
		}
	}

	private void initView(View view) {
		mPtrFrame = (PtrFrameLayout) view
				.findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadListData(1);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

		listView = (ListView) view.findViewById(android.R.id.list);
		// Created once; it is added as a footer only after a successful load that leaves no
		// records, and removed by a pull refresh.
		emptyView = CouponSubFragment.setEmptyUI(getActivity(),
				R.drawable.yng_default_ico_jinpiao, R.string.no_glod);
		View footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadListData(2);
			}
		});

		listView.setFooterDividersEnabled(false);
		listView.addFooterView(footerView, null, false);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);

		adapter = new TradeRecordAdapter(getActivity(), goldStamp_ordertype);
		listView.setAdapter(adapter);
	}

	/**
	 * The first time the page becomes visible with its view it triggers the initial load; the
	 * loaded flag keeps later visibility changes from reloading the same view.
	 */
	@Override
	public void setMenuVisibility(boolean visible) {
		super.setMenuVisibility(visible);
		if (visible && !loaded && getView() != null) {
			loaded = true;
			loadListData(0);
		}
	}

	/**
	 * Wrapped in try because getView() returns null after the view is destroyed.
	 */
	private void resetView() {
		try {
			getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
			((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_more);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Type 0 empties the list behind the centre spinner, type 1 empties it under the refresh
	 * header, and type 2 keeps the rows and shows the footer spinner.
	 */
	private void loadListData(int type) {
		if (task != null) {
			// Cancelling stops onPostExecute from running, so this closes any refresh header the
			// old task would have closed; a type 1 call keeps it open for its own reply.
			if (type != 1) {
				mPtrFrame.refreshComplete();
			}
			task.cancel(true);
		}
		resetView();
		if (type == 0) {
			adapter.getList().clear();
			adapter.notifyDataSetChanged();
			getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		}

		if (type == 1) {
			listView.removeFooterView(emptyView);
			adapter.getList().clear();
			adapter.notifyDataSetChanged();
		}

		if (type == 2) {
			this.getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
		}

		// The server pages from the last shown orderId, or from 0 for an empty list. Example: rows
		// ending with orderId 1200 make a type 2 load send last_orderId 1200.
		long lastOrderId = 0;
		int count = adapter.getList().size();
		if (count > 0) {
			lastOrderId = adapter.getList().get(count - 1).orderId;
		}

		task = new LoadRecordsTask();
		task.execute(type, lastOrderId);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

			// The footer counts as one extra row, so it is visible when first + visible reaches
			// size + 1. Example: 8 records with rows 2 to 8 plus the footer shown give 2 + 7 = 9,
			// which loads more.
			if (lastVisibleItem == adapter.getList().size() + 1) {
				loadListData(2);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// No header is added, so position maps straight to the adapter's list; the footers are
		// non-selectable and send no clicks.
		long orderId = adapter.getList().get(position).orderId;
		startActivity(new Intent(getActivity(), OrderDetailActivity.class)
				.putExtra("orderId", String.valueOf(orderId)));

	}

	private class LoadRecordsTask extends
			AsyncTask {

		private int loadType;

		@Override
		protected Object doInBackground(Object[] params) {
			return requestRecords(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResponse((String) result);
		}

		/**
		 * params holds the load type and last orderId; on a JSONException the result stays null
		 * and is passed on as is.
		 */
		protected String requestRecords(Object... params) {
			loadType = (Integer) params[0];
			String responseSrting = null;
			try {
				JSONObject jo = new JSONObject();
				jo.put("GoldStampAction", "get_goldstamp_orders");
				jo.put("seller_id", userEntity.getSeller_id());
				jo.put("last_orderId", params[1]);
				jo.put("type", goldStamp_ordertype);
				responseSrting = SoapClient.requestSoap(jo.toString(),
						"GoldStempMain", ApiConstants.couponsServiceUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return responseSrting;
		}

		protected void handleResponse(String responseSrting) {
			super.onPostExecute(responseSrting);
			try {
				// Any error while applying, for example a null getView() after the view is
				// destroyed, is printed and ignored.
				applyResponse(loadType, responseSrting);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void applyResponse(int type, String responseString) {
			resetView();
			// Ends the refresh header for type 1; for type 2 the more text that resetView hid
			// becomes visible again.
			if (type == 1) {
				mPtrFrame.refreshComplete();
			}
			if (type == 2) {
				getView().findViewById(R.id.more_text).setVisibility(
						View.VISIBLE);
			}
			GoldTradeRecordResponse response = GsonUtils.fromJsonResponse(
					responseString, GoldTradeRecordResponse.class);

			// A null response or a Code other than 0000 changes nothing in the list.
			if (response == null || TextUtils.isEmpty(response.Code)
					|| !response.Code.trim().equals("0000")) {
				

			} else {
				// Type 2 appends the page and shows the no-more text when it is empty; types 0 and
				// 1 clear and refill the list.
				if (type == 2) {
					if (response.Data == null || response.Data.size() == 0) {
						((TextView) getView().findViewById(R.id.more_text))
								.setText(R.string.footerview_nomore);
					}
				} else {
					adapter.getList().clear();
				}
				if (response.Data != null) {
					adapter.getList().addAll(response.Data);
				}
				adapter.notifyDataSetChanged();
				if (adapter.getList().size() == 0) {
					listView.addFooterView(emptyView, null, false);
				}
			}
		}
	}

}
