/*
 * Shows a paged list of orders for the session user's seller, filtered by an order type taken from
 * the fragment arguments or from a broadcast. Every load goes through loadListData, which has
 * three modes. Mode 0 is the first load and runs only once unless reset. Mode 1 is
 * pull-to-refresh, which clears the list. Mode 2 loads more rows from the footer or a scroll to
 * the bottom. An isLoading flag blocks overlapping requests. The async reply resets the spinners
 * and either fills the adapter or adds an empty-state footer. A broadcast receiver, registered
 * with the view and unregistered with it, forces reloads or changes the filter.
 */
package com.elvelin.framework.myshop.order.management.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.OrderManagerOrderAdapter;
import com.elvelin.framework.myshop.response.OrderManagerDetailResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

public class OrderSampleFragment extends SuperFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private String tag = getClass().getSimpleName();
	/**
	 * Set on the first load so a repeated mode-0 call is ignored; the broadcast receiver clears it
	 * to force a reload.
	 */
	private boolean isInit;
	OrderManagerOrderAdapter adapter;
	private ListView mListView;

	private PtrFrameLayout mPtrFrame;
	/**
	 * Rows per request, sent as dataLength and used to derive the next page number.
	 */
	private int pageSize = 10;
	/**
	 * True from sending a request until its callback; any load attempted meanwhile only ends the
	 * pull-refresh animation.
	 */
	private boolean isLoading;
	/**
	 * One past the last visible row index, updated in onScroll and compared in
	 * onScrollStateChanged.
	 */
	private int lastVisibleItem;
	private View emptyView;
	UserEntity userEntity;

	private String order_type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userEntity = UserSessionHelper.getUser();
		// An orderType of 0 is sent as an empty string and any other value as its decimal text,
		// e.g. 3 becomes "3"; the arguments must be present.
		order_type = getArguments().getInt("orderType")== 0?"":String.valueOf(getArguments().getInt("orderType"));
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_list_refresh_order_manager, null);
		initView(contentView);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.b2bapp.ACTION_ORDER_REFRESH");
		filter.addAction("com.selberix.b2bapp.ACTION_GET_CLOSEPAGE");
		filter.addAction("com.selberix.b2bapp.ACTION_ORDER_ORDER_TYPE");
		// Registration is tied to the view lifecycle and paired with the unregister in
		// onDestroyView.
		getActivity().registerReceiver(receiver, filter);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// Mode 0 here is skipped when isInit is already set, so a recreated view keeps the
		// existing list.
		loadListData(0);
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	private void initView(View view) {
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
		mListView.setOnItemClickListener(this);

		emptyView = setEmptyBtn(getActivity(), R.drawable.yng_default_ico_dingdan, R.string.no_orderlist, R.string.go_orderlist);
		View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadListData(2);
			}
		});
		mListView.setFooterDividersEnabled(false);
		// The footer is not selectable; tapping its more_text loads the next page.
		mListView.addFooterView(footerView, null, false);

		adapter = new OrderManagerOrderAdapter(getActivity(), userEntity);
		mListView.setAdapter(adapter);
	}

	private void resetView() {
		getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	private void loadListData(int loadType) {
		// loadType: 0 = initial load, 1 = pull-to-refresh, 2 = load more.
		if (isInit && loadType == 0) {
			return;
		}
		isInit = true;

		// A pending request wins: the new call is dropped, and refreshComplete stops the pull-down
		// header from spinning forever.
		if (isLoading) {
			mPtrFrame.refreshComplete();
			return;
		}
		resetView();

		if (loadType == 0) {
			getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		}
		// Refresh empties the list at once, before any reply arrives.
		if (loadType == 1) {
			adapter.getList().clear();
			adapter.notifyDataSetChanged();
			getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		}
		// Modes 0 and 1 always request page 1.
		int page = 1;
		if (loadType == 2) {
			getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			int dataSize = adapter.getList().size();
			// Example with pageSize 10: 20 rows gives page 1 + 2 = 3; 25 rows gives page 2 + 2 =
			// 4.
			if (dataSize % pageSize > 0) {
				page = 2 + dataSize / pageSize;
			} else {
				page = 1 + dataSize / pageSize;
			}
		}
		isLoading = true;
		getOrderList(loadType, page);
	}

	/**
	 * 获取订单列表
	 */
	private void getOrderList(final int loadType, int page) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("seller_id", userEntity.getSeller_id());
			jsonObject.put("state", "0");
			jsonObject.put("order_no", "");
			// The page number computed in loadListData is sent as dataFrom.
			jsonObject.put("dataFrom", page);
			jsonObject.put("dataLength", pageSize);
			jsonObject.put("order_type",order_type);

			AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.getOrderInfoMethod, ApiConstants.orderServiceAltUrl, new AsyncHttpUtils.OnResponseListener() {
									   @Override
									   public void onResponse(int code, String body, Throwable throwable) {
										   // Cleared first so later loads are allowed even after
										   // an error.
										   isLoading = false;
										   // On a network error the spinners and refresh header
										   // are reset and a toast is shown; the list is left as
										   // it was.
										   if (throwable != null) {
											   hideProgressDialog();
											   resetView();
											   mPtrFrame.refreshComplete();
											   showToast(R.string.networkerr);
											   return;
										   }
										   try {
											   getData(loadType, body);
										   } catch (Exception ex) {
											   ex.printStackTrace();
										   }
									   }
								   }
			);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 处理订单列表的返回数据
	 * 
	 * @param loadType
	 * @param result
	 */
	@SuppressLint("InflateParams")
	private void getData(int loadType, String result) {
		hideProgressDialog();
		resetView();
		mPtrFrame.refreshComplete();

		OrderManagerDetailResponse response = GsonUtils.fromJsonResponse(result, OrderManagerDetailResponse.class);
		// Modes 0 and 1 replace the list. The empty-state footer is removed first so resetListView
		// cannot add it twice. Mode 2 appends.
		if (loadType == 0 || loadType == 1) {

			mListView.removeFooterView(emptyView);
			adapter.getList().clear();
		}

		// A null or unparsable response, or empty Data, adds nothing, so a load-more leaves the
		// list unchanged.
		if (response != null && response.Data != null && response.Data.size() != 0) {
			adapter.getList().addAll(response.Data);
		}
		adapter.notifyDataSetChanged();
		resetListView();
	}

	/**
	 * 填充显示布局
	 */
	private void resetListView() {
		// 设置显示布局
		if (adapter.getList().size() == 0) {
			getView().findViewById(R.id.more_text).setVisibility(View.GONE);
			getView().findViewById(R.id.emptyview).setVisibility(View.GONE);
			mListView.addFooterView(emptyView);
		} else {
			getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
			getView().findViewById(R.id.emptyview).setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the empty-state view. Its button opens TabActivity on tab 0 and clears the activities
	 * above it.
	 */
	public static View setEmptyBtn(final Context context, int img, int text, int jump) {
		View view = LayoutInflater.from(context).inflate(R.layout.empty_share_layout, null);
		ImageView img_view = (ImageView) view.findViewById(R.id.empty_img);
		TextView txt_view = (TextView) view.findViewById(R.id.empty_txt);
		TextView jump_view = (TextView) view.findViewById(R.id.empty_jump);
		jump_view.setVisibility(View.VISIBLE);

		img_view.setImageResource(img);
		txt_view.setText(text);
		jump_view.setText(jump);
		jump_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, TabActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 关闭TabActivity之上的Activity
				intent.putExtra("tabNum", 0);
				context.startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer row counts as one extra item, so 10 orders with the footer in view give first
		// + count = 11, which equals size + 1 and triggers a load-more.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == adapter.getList().size() + 1) {
			loadListData(2);
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Refresh and close-page reset isInit so mode 0 runs again, and refresh also re-reads
			// the session user. An order-type change swaps the filter and does a clearing mode-1
			// load, which ignores isInit.
			if (intent == null) {
				return;
			}
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_ORDER_REFRESH")) {
				showProgressDialog(R.string.loading);
				isInit = false;
				userEntity = UserSessionHelper.getUser();
				loadListData(0);
			} else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_GET_CLOSEPAGE")) {
				showProgressDialog(R.string.loading);
				isInit = false;
				loadListData(0);
			} else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_ORDER_ORDER_TYPE")) {
				showProgressDialog(R.string.loading);
				order_type = intent.getStringExtra("order_type");
				loadListData(1);
			}
		}
	};
}
