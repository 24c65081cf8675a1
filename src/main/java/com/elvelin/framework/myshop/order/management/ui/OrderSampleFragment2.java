/*
 * Shows the seller's orders, fetched with request state "1", as a paged list inside a
 * pull-to-refresh frame. Every load goes through loadListData, which picks the page, sets
 * isLoading and calls getOrderList. The asynchronous response clears isLoading and hands the body
 * to getData, which fills the adapter and lets resetListView set up the footer. Loads are started
 * by onViewCreated (first load), a pull-down (reload), the footer text or scrolling to the end
 * (next page), and two broadcasts that either repeat the first load or switch the order type
 * filter.
 */
package com.elvelin.framework.myshop.order.management.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.OrderManagerOrderAdapter;
import com.elvelin.framework.myshop.response.OrderManagerDetailResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.AsyncHttpUtils.OnResponseListener;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

public class OrderSampleFragment2 extends SuperFragment implements OnScrollListener {
	private String tag = getClass().getSimpleName();
	private ListView mListView;
	OrderManagerOrderAdapter adapter;
	IUserData iUserData;
	UserEntity userEntity;
	private PtrFrameLayout mPtrFrame;
	/**
	 * Set by the first call of loadListData. While it is true a type-0 load is ignored, so only
	 * the refresh broadcast, which clears it, can repeat one.
	 */
	private boolean isInit; // 是否第一次加载数据
	/**
	 * Row index just past the last visible row, written by onScroll and read by
	 * onScrollStateChanged.
	 */
	private int lastVisibleItem;// 最后可见视图索引
	private View footerView;
	/**
	 * True from sending a request until its response, success or error, arrives. Any loadListData
	 * call in between is dropped.
	 */
	private boolean isLoading;// 是否正在加载
	private int pageSize = 10; // 每次加载多少数据

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userEntity = UserSessionHelper.getUser();
		// Requires arguments holding "orderType". 0 becomes an empty string and any other value
		// its decimal text, e.g. 3 becomes "3", which getOrderList sends as order_type.
		int orderType = getArguments().getInt("orderType");
		order_type = orderType == 0 ? "" : String.valueOf(orderType);
	}

	private View emptyView;
	private String order_type;

	/**
	 * 广播接收器
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) return;

            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_ORDER_REFRESH")) {
                // 刷新订单列表
                isInit = false;
                userEntity = UserSessionHelper.getUser();
                loadListData(0);
            }
            else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_ORDER_ORDER_TYPE")) {
                // 订单销售类型筛选加载
                order_type = intent.getStringExtra("order_type");
                // A new filter makes the shown rows stale, so a type-1 reload empties the list and
                // fetches page 1.
                loadListData(1);
            }
		}
	};

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_refresh_order_manager, null);
		this.initView(view);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.b2bapp.ACTION_ORDER_REFRESH");
		filter.addAction("com.selberix.b2bapp.ACTION_ORDER_ORDER_TYPE");
		// Registered here and unregistered in onDestroyView, so broadcasts reach the fragment only
		// while its view exists; the handlers reach views through getView.
		getActivity().registerReceiver(receiver, filter);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		loadListData(0);
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IUserData; otherwise this cast throws
        // ClassCastException.
        iUserData = (IUserData)activity;
    }

	/**
	 * 界面初始化
	 */
	private void initView(View view) {
		// 下拉刷新
		mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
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

		mListView = (ListView) view.findViewById(android.R.id.list);
		mListView.setOnScrollListener(this);

		// 空视图
		emptyView = OrderSampleFragment.setEmptyBtn(getActivity(), R.drawable.yng_default_ico_dingdan, R.string.no_orderlist, R.string.go_orderlist);

		// 脚视图
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadListData(2);
			}
		});
		mListView.setFooterDividersEnabled(false);
		// Not selectable. Being the last row, it makes the list hold n + 1 rows for n orders,
		// which onScrollStateChanged relies on.
		mListView.addFooterView(footerView, null, false);

		// 内容
		adapter = new OrderManagerOrderAdapter(getActivity(), userEntity);
		mListView.setAdapter(adapter);
	}

	/**
	 * 重置界面
	 */
	private void resetView() {
		getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	/**
	 * 加载列表数据
	 * 
	 * @param loadType 0 首次加载，1 重新加载，2 加载下一页
	 */
	private void loadListData(final int loadType) {
		// isInit is set before the isLoading check, so a first load dropped because a request is
		// running still counts as done.
		if (isInit && loadType == 0) return;
		isInit = true;

		if (isLoading) {
			// Stops the pull-down header, so a pull made during a running request does not wait
			// for a load that never starts.
			mPtrFrame.refreshComplete();
			return;
		}

		resetView();
		if (loadType == 0) getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		int dataFrom = 1;
		if (loadType == 1) {
			// A reload clears the rows before the request is sent, so old orders disappear while
			// the progress bar shows.
			adapter.getList().clear();
			adapter.notifyDataSetChanged();
			getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		} else if (loadType == 2) {
			getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			int total = adapter.getList().size();
			// 1-based number of the next page. With pageSize 10: 20 rows gives 20 % 10 = 0, so 20
			// / 10 + 1 = 3; 15 rows gives 5 > 0, so 2 + 1 = 3; 0 rows gives 1.
			dataFrom = total % pageSize > 0 ? 2 + total / pageSize : total / pageSize + 1;
		}

		isLoading = true;
		getOrderList(loadType, dataFrom);
	}

	private void getOrderList(final int loadType, int dataFrom) {
		try {
			// The body holds the seller id, fixed state "1", an empty order number, the page
			// number as dataFrom, pageSize as dataLength and the current order_type filter.
			JSONObject object = new JSONObject();
			object.put("seller_id", userEntity.getSeller_id());
			object.put("state", "1");
			object.put("order_no", "");
			object.put("dataFrom", dataFrom);
			object.put("dataLength", pageSize);
			object.put("order_type", order_type);

			AsyncHttpUtils.postXml(object.toString(), ApiConstants.getOrderInfoMethod,
					ApiConstants.orderServiceAltUrl, new OnResponseListener() {
						@Override
						public void onResponse(int code, String content, Throwable error) {
							// Cleared first, so an error or a bad body still lets the next load
							// run.
							isLoading = false;
							if (error != null) {
								resetView();
								mPtrFrame.refreshComplete();
								showToast(R.string.networkerr);
								return;
							}
							try {
								// Any exception from parsing or filling the list is printed and
								// dropped.
								getData(loadType, content);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("InflateParams")
	private void getData(int loadType, String content) {
		resetView();
        mPtrFrame.refreshComplete();
		OrderManagerDetailResponse response = GsonUtils.fromJson3(content, OrderManagerDetailResponse.class);
		if (loadType == 0 || loadType == 1) {
			// Types 0 and 1 replace the rows, so the empty-state footer left by an earlier empty
			// result is removed first; type 2 appends to the rows already shown.
			mListView.removeFooterView(emptyView);
			adapter.getList().clear();
		}
		// A null response, null Data or empty Data adds nothing.
		if (response != null && response.Data != null && response.Data.size() != 0) adapter.getList().addAll(response.Data);
		adapter.notifyDataSetChanged();
		this.resetListView();
	}

	/**
	 * 重置ListView
	 */
	private void resetListView() {
		int count = adapter.getList().size();
		// No rows hides the more text and adds the empty-state view as a footer. With rows, the
		// more text shows the "no more" string.
		if (count == 0) {
			getView().findViewById(R.id.more_text).setVisibility(View.GONE);
			getView().findViewById(R.id.emptyview).setVisibility(View.GONE);
			// getData removes it again at the next type 0 or 1 load.
			mListView.addFooterView(emptyView);
		} else {
			getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView)getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
			getView().findViewById(R.id.emptyview).setVisibility(View.GONE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page once scrolling stops with the footer visible. With 10 orders the
		// list has 11 rows, and first 5 plus 6 visible gives 11 = 10 + 1.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE &&
				lastVisibleItem == adapter.getList().size() + 1) loadListData(2);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, first 5 with 6 visible gives 11.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}
}
