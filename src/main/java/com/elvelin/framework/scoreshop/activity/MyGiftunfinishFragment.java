/*
 * Shows a paged, pull-to-refreshable list of the user's prizes for one state, fetched over SOAP on
 * a background AsyncTask. Every load goes through loadListData with a mode: 0 for the first load
 * from onViewCreated, 1 for pull-to-refresh, and 2 for the next page from the footer or from
 * scrolling to the end. GiftLoadTask sends the mode and page number, then hands the raw response
 * back to getData on the main thread. getData clears or appends the adapter's list, and
 * resetListView then chooses between showing the items and an empty-state footer. Only one task is
 * kept at a time, and each new load cancels the previous one.
 */
package com.elvelin.framework.scoreshop.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.couponcenter.activity.CouponSubFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.scoreshop.adapter.MyGiftFragmentAdapter;
import com.elvelin.framework.scoreshop.response.ScoreShopGiftEntityResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

public class MyGiftunfinishFragment extends SuperFragment implements AbsListView.OnScrollListener {
	private PtrFrameLayout mPtrFrame;
	private ListView mListView;
	UserEntity userEntity;
	private View emptyView;
	MyGiftFragmentAdapter adapter;

	private String tag = this.getClass().getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here. initView passes it to the adapter and fetchPage reads its seller id, so
		// it has to be set before onCreateView runs.
		this.userEntity = UserSessionHelper.getUser();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_list_refresh_order_manager, null);
		initView(layout);
		return layout;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// The first load starts here rather than in onCreateView because loadListData and getData
		// find the progress bar and footer text through getView(), which returns the view only
		// after onCreateView has returned it.
		loadListData(0);
	}

	private void initView(View layout) {
		mPtrFrame = (PtrFrameLayout) layout.findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadListData(1);
			}
		});
		((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

		mListView = (ListView) layout.findViewById(android.R.id.list);

		mListView.setOnScrollListener(this);

		// This empty-state view is added to the list as a footer by resetListView when no items
		// remain, and getData removes it again on a fresh load.
		emptyView = CouponSubFragment.setEmptyUI(getActivity(), R.drawable.default_pic_wodejiangpin, R.string.order_nodata_show);

		View footer = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
		footer.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyGiftunfinishFragment.this.loadListData(2);
			}
		});
		mListView.setFooterDividersEnabled(false);
		// The footer is not selectable, and onScrollStateChanged counts it as the one row after
		// the items.
		mListView.addFooterView(footer, null, false);
		adapter = new MyGiftFragmentAdapter(this.getActivity(), userEntity);
		mListView.setAdapter(adapter);
	}

	private void resetView() {
		getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	private int pageSize = 10;
	private GiftLoadTask task;

	/**
	 * Mode 0 shows the full progress bar and mode 2 shows the footer spinner and asks for the next
	 * page; mode 1 relies on the pull header's own indicator.
	 */
	private void loadListData(int mode) {
		// Cancelling keeps the older task's onPostExecute from running, so only this load's result
		// reaches getData. For modes other than 1, the pull header is also closed because this
		// load is not a pull refresh.
		if (this.task != null) {
			if (mode != 1) {
				mPtrFrame.refreshComplete();
			}
			task.cancel(true);
		}
		resetView();
		if (mode == 0) {
			getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		}
		int page = 1;
		if (mode == 2) {
			getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			int size = adapter.getList().size();
			// A partial last page rounds up and then one more is added: 20 items gives 20/10+1 =
			// page 3, and 25 items gives 25/10+2 = page 4. Modes 0 and 1 keep page 1.
			if (size % pageSize > 0) {
				page = size / pageSize + 2;
			} else {
				page = size / pageSize + 1;
			}
		}

		task = new GiftLoadTask();
		task.execute(mode, page);
	}

	@SuppressLint("InflateParams")
	private void getData(int mode, String string) {
		resetView();
		// Only a pull refresh leaves its header open at this point, because loadListData already
		// closed it for the other modes when it replaced a task.
		if (mode == 1) {
			mPtrFrame.refreshComplete();
		}
		ScoreShopGiftEntityResponse result = GsonUtils.fromJson3(string, ScoreShopGiftEntityResponse.class);
		// Fresh loads replace the whole list and drop the empty-state footer first, so that
		// resetListView adds it back at most once.
		if (mode == 0 || mode == 1) {
			mListView.removeFooterView(emptyView);
			adapter.getList().clear();
		}
		// A null result, null Data or empty Data keeps the existing items and shows the no-more
		// text in the footer.
		if (result != null && result.Data != null && result.Data.size() != 0) {
			adapter.getList().addAll(result.Data);
		} else {
			getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}
		adapter.notifyDataSetChanged();
		resetListView();
	}

	private void resetListView() {
		// With no items, the footer text is hidden and emptyView stands in for the list. Otherwise
		// the footer text is made visible again after resetView hid it.
		if (adapter.getList().size() == 0) {
			getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.emptyview).setVisibility(View.GONE);
			// 显示空白的FooterView。
			mListView.addFooterView(emptyView, null, false);
		} else {
			getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.emptyview).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// lastVisibleItem also counts the footer, so with 10 items the footer is row 11 and 11 - 1
		// == 10 means scrolling stopped with the footer in view.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem - 1 == adapter.getList().size()) {
			loadListData(2);
		}
	}

	private int lastVisibleItem;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	public class GiftLoadTask extends AsyncTask<Integer, Void, String> {

		/**
		 * This is set on the background thread in fetchPage and read in onResult on the main
		 * thread, so getData knows whether to replace or append.
		 */
		private int loadMode;

		@Override
		protected String doInBackground(Integer... arg0) {
			return fetchPage(arg0);
		}

		@Override
		protected void onPostExecute(String res) {
			onResult(res);
		}

		protected void onResult(String res) {
			Exception e1 = null;
			try {
				// Any exception from getData is printed here instead of being thrown out of
				// onPostExecute.
				getData(loadMode, res);
			} catch (Exception e) {
				e1 = e;
			}
			if (e1 != null)
				e1.printStackTrace();
		}

		protected String fetchPage(Integer... arg0) {
			loadMode = arg0[0];
			String res = null;
			try {
				boolean isWifiConnected = AppUtils.isWifiConnected();
				boolean isNetworkConnected = AppUtils.isNetworkConnected();
				// With neither connection available, res stays null and getData still runs with
				// it, so the progress views are reset.
				if (!isWifiConnected && !isNetworkConnected) {
					showToast("亲，没网络哦");
				} else {
					JSONObject obj = new JSONObject();
					obj.put("ActivityAction", "get_prize");
					obj.put("user_id", userEntity.getSeller_id());
					obj.put("user_type", "0");
					// The page number computed in loadListData is sent under offset_id.
					obj.put("offset_id", arg0[1]);
					obj.put("state", state());
					res = SoapClient.requestSoap(obj.toString(), ApiConstants.activityMainMethod, ApiConstants.activityServiceUrl);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

	}

	/** The prize state this tab lists. */
	protected String state() {
		// An override changes only the state field that fetchPage sends; paging and display stay
		// the same.
		return "2";
	}
}
