/*
 * Shows the seller's orders, fetched with request state "2", as a paged list under
 * pull-to-refresh, with the user taken from the host activity. loadListData is the single entry
 * point: it chooses a page, sets isLoading and calls getOrderList. The asynchronous reply clears
 * isLoading and passes the body to getData, which fills the adapter before resetListView sets the
 * footer. Loads come from onViewCreated, a pull-down, the footer text, scrolling to the end, and
 * two broadcasts received while the view exists. getDate turns text holding a millisecond count in
 * parentheses into a formatted date.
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
import android.widget.LinearLayout;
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

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class OrderSampleFragment3 extends SuperFragment implements OnScrollListener {
	private String tag = getClass().getSimpleName();
	private ListView mListView;
	OrderManagerOrderAdapter adapter;
	IUserData iUserData;
	UserEntity userEntity;
	private PtrFrameLayout mPtrFrame;
	/**
	 * Once true, type-0 loads are ignored until the refresh broadcast clears it.
	 */
	private boolean isInit; // 是否第一次加载数据
	private int lastVisibleItem;// 最后可见视图索引
	/**
	 * Guards against overlapping requests; only onResponse clears it.
	 */
	private boolean isLoading;// 是否正在加载
	private int pageSize = 10; // 每次加载多少数据
	private View emptyView;
	private LinearLayout emptyview;
    private String order_type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android calls onAttach before onCreate, so iUserData is already set from the host
		// activity here.
		userEntity = iUserData.getUserData();
		int orderType = getArguments().getInt("orderType");
		// Requires "orderType" in the arguments. 0 maps to an empty string and any other value to
		// its decimal text, e.g. 2 becomes "2".
		order_type = orderType == 0 ? "" : String.valueOf(orderType);
	}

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
				// The new filter invalidates the shown rows, so a type-1 reload clears them and
				// requests page 1.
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
		// Unregistered in onDestroyView, so the handlers, which use getView, only run while the
		// view exists.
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
		// The host activity must implement IUserData, or the cast throws ClassCastException.
		iUserData = (IUserData)activity;
	}

	/**
	 * 初始化界面
	 * 
	 * @param view
	 */
	private void initView(View view) {
		emptyview = (LinearLayout) view.findViewById(R.id.emptyview);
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

		emptyView = OrderSampleFragment.setEmptyBtn(getActivity(), R.drawable.yng_default_ico_dingdan, R.string.no_orderlist, R.string.go_orderlist);
		View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadListData(2);
			}
		});

		mListView.setFooterDividersEnabled(false);
		// As the last, non-selectable row, the footer makes the row count one more than the order
		// count, which onScrollStateChanged relies on.
		mListView.addFooterView(footerView, null, false);
		adapter = new OrderManagerOrderAdapter(getActivity(), userEntity);
		mListView.setAdapter(adapter);
	}

	/**
	 * 重置界面信息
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
		// isInit is set before the busy check, so a first load skipped because a request is
		// running is not retried by later type-0 calls.
		if (isInit && loadType == 0) return;
		isInit = true;

		if (isLoading) {
			// Ends the pull-down animation because no request starts for this pull.
			mPtrFrame.refreshComplete();
			return;
		}

		resetView();
		if (loadType == 0) getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		int dataFrom = 1;
		if (loadType == 1) {
			// Rows are cleared before the request, not when the reply arrives.
			adapter.getList().clear();
			adapter.notifyDataSetChanged();
			getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		} else if (loadType == 2) {
			getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			int total = adapter.getList().size();
			// Next 1-based page, with pageSize 10. 30 rows: 30 % 10 = 0, so 30 / 10 + 1 = 4. 25
			// rows: 5 > 0, so 2 + 2 = 4. 0 rows: 1.
			dataFrom = total % pageSize > 0? 2 + total / pageSize : total / pageSize + 1;
		}

		isLoading = true;
		getOrderList(loadType, dataFrom);
	}

	/**
	 * 获取订单列表
	 * 
	 * @param loadType
	 * @param dataFrom
	 */
	private void getOrderList(final int loadType, int dataFrom) {
		try {
			JSONObject object = new JSONObject();
			object.put("seller_id", userEntity.getSeller_id());
			// Unlike OrderSampleFragment2, which sends "1", this list asks for state "2"; the
			// other fields page through the results and carry the current order_type filter.
			object.put("state", "2");
			object.put("order_no", "");
			object.put("dataFrom", dataFrom);
			object.put("dataLength", pageSize);
			object.put("order_type", order_type);

			AsyncHttpUtils.postXml(object.toString(), ApiConstants.getOrderInfoMethod,
					ApiConstants.orderServiceAltUrl, new OnResponseListener() {
						@Override
						public void onResponse(int code, String content, Throwable error) {
							// Cleared before anything else, so a failed or unreadable reply does
							// not block later loads.
							isLoading = false;

							if (error != null) {
								resetView();
								mPtrFrame.refreshComplete();
								showToast(R.string.networkerr);
								return;
							}

							try {
								// Exceptions from parsing or updating the list are printed and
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

	/**
	 * 获取数据
	 * 
	 * @param loadType
	 * @param content
	 */
	@SuppressLint("InflateParams")
	private void getData(int loadType, String content) {
		resetView();
        mPtrFrame.refreshComplete();

		OrderManagerDetailResponse response = GsonUtils.fromJson3(content, OrderManagerDetailResponse.class);
		if (loadType == 0 || loadType == 1) {
			// Types 0 and 1 start from an empty list and take off any empty-state footer. Type 2
			// keeps the rows and appends the new page.
			mListView.removeFooterView(emptyView);
			adapter.getList().clear();
		}
		// A null response, null Data or empty Data adds nothing.
		if (response != null && response.Data != null && response.Data.size() != 0) adapter.getList().addAll(response.Data);
		adapter.notifyDataSetChanged();

		this.resetListView();
	}

	/**
	 * 重置列表视图
	 */
	private void resetListView() {
		int count = adapter.getList().size();
		// An empty result hides the more text and adds the empty-state view as a list footer. The
		// next type 0 or 1 load removes it again in getData.
		if (count == 0) {
			getView().findViewById(R.id.more_text).setVisibility(View.GONE);
			getView().findViewById(R.id.emptyview).setVisibility(View.GONE);
			mListView.addFooterView(emptyView);
		} else {
			// With rows, the footer text shows the "no more" string; clicking it still triggers a
			// type-2 load.
			getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView)getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
			getView().findViewById(R.id.emptyview).setVisibility(View.GONE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Starts a type-2 load when scrolling stops with the footer row visible. For 10 orders the
		// list has 11 rows: first 4 with 7 visible gives 11 = 10 + 1.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE &&
				lastVisibleItem == adapter.getList().size() + 1) loadListData(2);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Row index just past the last visible row, e.g. first 4 with 7 visible gives 11.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@SuppressLint("SimpleDateFormat")
	private String getDate(String longString) {
		// Takes the text between the first "(" and the first ")", e.g. "a(1500)b" gives "1500". A
		// missing ")" gives end index -1, and substring throws StringIndexOutOfBoundsException.
		String longStringTime = longString.substring(longString.indexOf("(") + 1, longString.indexOf(")") );
		// Throws NumberFormatException if the extracted text is not a whole number. The value is
		// used as milliseconds since the epoch, as Date.setTime expects.
		long time = Long.valueOf(longStringTime).longValue();
		Date date = new Date();
		// A new formatter is made on each call, and it formats in the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		date.setTime(time);
		return format.format(date);
	}
}
