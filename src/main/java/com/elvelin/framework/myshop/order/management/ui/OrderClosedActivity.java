/*
 * Shows a paged list of orders requested with state "5" for the session's seller, refreshed by
 * pull-down, by a broadcast and paged by a footer tap or by scrolling to the end. Every load goes
 * through loadListData, which cancels the previous LoadOrderListTask, shows the matching progress
 * indicator, works out the page and starts a new task. The task sends the SOAP request off the
 * main thread, then hands the raw string to getData on the main thread. getData parses it, clears
 * the adapter's list for initial and refresh loads, switches between the list and the no-data
 * panel, and appends the rows. The adapter's list is the shared state: paging counts it, and both
 * getData and the scroll check read it.
 */
package com.elvelin.framework.myshop.order.management.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.OrderManagerOrderAdapter;
import com.elvelin.framework.myshop.response.OrderManagerDetailResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class OrderClosedActivity extends SuperActivity implements OnClickListener, OnScrollListener, android.widget.AdapterView.OnItemClickListener
{
	private String tag = getClass().getSimpleName();

	private PtrFrameLayout mPtrFrame;
	private ListView mListView;

	/**
	 * Replaced from the session in initView and again on each refresh broadcast; requestOrders
	 * reads its seller id on the background thread.
	 */
	UserEntity userEntity = new UserEntity();

	/**
	 * Its list both feeds the ListView and gives the row count used for paging and the scroll-end
	 * check.
	 */
	private OrderManagerOrderAdapter adapter;
	private LinearLayout linear_nodata_show;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_closed_activity);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();

		// The custom bar must be installed before the findViewById calls below, because
		// actionbar_back, option_icon and actionbar_title live in that inflated view.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.option_icon).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.order_closeorder);

		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.b2bapp.ACTION_ORDER_REFRESH");
		registerReceiver(receiver, filter);

		initView();

	}

	private void initView()
	{

		userEntity = UserSessionHelper.getUser();
		linear_nodata_show = (LinearLayout) findViewById(R.id.linear_nodata_show);

		mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);

		linear_nodata_show.setVisibility(View.GONE);
		mPtrFrame.setVisibility(View.VISIBLE);

		// A pull starts a refresh-mode load, and the pull is only allowed while the content is
		// scrolled to its top.
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame)
			{
				loadListData(LOAD_REFRESH);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
			{
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

		});
		((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);

		// Tapping the footer's text loads the next page. The footer is added as not selectable and
		// before setAdapter.
		View footerView = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				loadListData(LOAD_MORE_MY);
			}
		});
		mListView.setFooterDividersEnabled(false);
		mListView.addFooterView(footerView, null, false);
		// This runs before the adapter is created, which works because the initial mode never
		// touches the adapter here and the result is handled in onPostExecute, after onCreate has
		// returned.
		loadListData(LOAD_DEFAULT);
		adapter = new OrderManagerOrderAdapter(this, userEntity);
		mListView.setAdapter(adapter);
	}

	/**
	 * Hides the full-screen spinner and both footer indicators; it runs before every load and
	 * again when each result arrives.
	 */
	private void resetView()
	{
		findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	/**
	 * Holds only the most recent load; it is never cleared, so after the first load every call
	 * takes the cancel branch below.
	 */
	private LoadOrderListTask task;

	private void loadListData(int mode)
	{
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so its result is
		// dropped. For a non-refresh load the pull header is ended here, because no result will
		// arrive to end it. In refresh mode the new task's result ends it instead.
		if (task != null)
		{
			if (mode != LOAD_REFRESH)
			{
				mPtrFrame.refreshComplete();
			}
			task.cancel(true);
		}
		resetView();
		// Only the initial load shows the spinner and the dialog; getData hides both.
		if (mode == LOAD_DEFAULT)
		{
			findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
			showProgressDialog(R.string.loading);
		}
		int page = 1;
		// The page is sent as dataFrom. With 20 rows loaded and pageSize 10, 20 % 10 is 0, so the
		// page is 20 / 10 + 1 = 3. With 23 rows, the remainder 3 gives 2 + 2 = 4. An empty list
		// gives page 1.
		if (mode == LOAD_MORE_MY)
		{
			findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			int count = adapter.getList().size();
			if (count % pageSize > 0)
			{
				page = count / pageSize + 2;
			} else
			{
				page = count / pageSize + 1;
			}
		}
		// A new task is needed each time because an AsyncTask instance can be executed only once.
		task = new LoadOrderListTask();
		task.execute(mode, page);
	}

	// Load modes: initial load, pull-to-refresh, next page
	private static final int LOAD_DEFAULT = 0;
	private static final int LOAD_REFRESH = 1;
	private static final int LOAD_MORE_MY = 2;

	/**
	 * Written by onScroll as first visible position plus visible count, and read by
	 * onScrollStateChanged.
	 */
	private int lastVisibleItem;
	/**
	 * Used both as the request's dataLength and as the divisor in the page calculation.
	 */
	private int pageSize = 10;

	public class LoadOrderListTask extends AsyncTask<Integer, Object, Object>
	{
		/**
		 * Set on the background thread in requestOrders and read in onPostExecute, which AsyncTask
		 * makes visible across the two threads.
		 */
		private int mode;

		@Override
		protected Object doInBackground(Integer... params)
		{
			return requestOrders(params);
		}

		@Override
		protected void onPostExecute(Object result)
		{
			// The result is null when there was no connection or the request threw, and getData
			// still runs with it.
			handleResult((String) result);
		}

		protected void handleResult(String result)
		{
			// The indicator resets come first in getData, so they have already run if a later
			// parse or list step throws here.
			try
			{
				getData(mode, result);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		protected String requestOrders(Integer... params)
		{
			// Mode is captured before any network check, so even an offline result is handled with
			// the right mode.
			mode = params[0];
			String result = null;
			try
			{
				boolean wifi = AppUtils.isWifiConnected();
				boolean net = AppUtils.isNetworkConnected();
				// With neither Wi-Fi nor another connection, a toast is shown and no request is
				// made, so the result stays null.
				if (!wifi && !net)
				{
					showToast("亲，没网络哦");
				} else
				{
					JSONObject paramsobj = new JSONObject();
					paramsobj.put("seller_id", userEntity.getSeller_id());
					// The filter is fixed at state "5" with an empty order_no. dataFrom carries
					// the page from loadListData.
					paramsobj.put("state", "5");
					paramsobj.put("order_no", "");
					paramsobj.put("dataFrom", params[1]);
					paramsobj.put("dataLength", pageSize);
					result = SoapClient.requestSoap(paramsobj.toString(),
							ApiConstants.getOrderInfoMethod, ApiConstants.orderServiceAltUrl);
				}
			} catch (Exception e1)
			{
				e1.printStackTrace();
			}
			return result;
		}
	}

	@Override
	public void onClick(View v)
	{
		// Only the back button has an action here.
		switch (v.getId())
		{
			case R.id.actionbar_back:
				finish();
				break;

			default:
				break;
		}
	}

	@SuppressLint("InflateParams")
	private void getData(int mode, String response)
	{
		// Every result, including a null one, ends the pull header and the loading dialog whatever
		// the mode.
		resetView();
		mPtrFrame.refreshComplete();
		hideProgressDialog();

		OrderManagerDetailResponse data = GsonUtils.fromJson3(response, OrderManagerDetailResponse.class);

		// Initial and refresh loads replace the rows, while a load-more result is appended to the
		// existing ones.
		if (mode == LOAD_DEFAULT || mode == LOAD_REFRESH)
		{
			adapter.getList().clear();
		}

		// A null or empty response with no rows left switches to the no-data panel and hides the
		// list container; otherwise the list container is shown.
		if ((data == null || data.Data.size() == 0) && adapter.getList().isEmpty())
		{
			linear_nodata_show.setVisibility(View.VISIBLE);
			mPtrFrame.setVisibility(View.GONE);
		} else
		{
			linear_nodata_show.setVisibility(View.GONE);
			mPtrFrame.setVisibility(View.VISIBLE);
		}

		// A null parse adds nothing, but notifyDataSetChanged below still redraws the list after
		// any clear.
		if (data != null)
		{
			adapter.getList().addAll(data.Data);
		}
		adapter.notifyDataSetChanged();

	}

	private void resetListView()
	{
		if (adapter.getList().size() == 0)
		{
			findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
			findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
		} else
		{
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			findViewById(R.id.emptyview).setVisibility(View.INVISIBLE);
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getDate(String dateStr)
	{
		long ti = Long.valueOf(dateStr.substring(dateStr.indexOf("(") + 1, dateStr.indexOf(")")));
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		date.setTime(ti);
		return sdf.format(date);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// The footer counts as an item, so the end is reached when the last visible position
		// equals rows plus one. For example, with 10 rows, a first visible position of 4 and 7
		// visible items, the value is 11 = 10 + 1, and a load-more starts once scrolling stops.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == adapter.getList().size() + 1)
		{
			loadListData(LOAD_MORE_MY);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	/**
	 * On the refresh action it rereads the session user and runs a full initial load, with spinner
	 * and dialog, replacing all rows.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent == null)
			{
				return;
			}
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_ORDER_REFRESH"))
			{
				userEntity = UserSessionHelper.getUser();
				loadListData(LOAD_DEFAULT);
			}
		}
	};

	@Override
	public void onDestroy()
	{
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	}
}
