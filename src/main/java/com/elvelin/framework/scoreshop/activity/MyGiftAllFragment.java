/*
 * Shows the signed-in user's prize list, fetched page by page over a SOAP call in a background
 * task and shown through MyGiftFragmentAdapter. Each load carries a type: 0 for the first load
 * with a centred spinner, 1 for pull-to-refresh, and 2 for the next page, started from the footer
 * text or by scrolling the footer into view. loadListData cancels any earlier task and picks the
 * page number. The task builds the request, and getData replaces the list for types 0 and 1 or
 * appends for type 2. resetListView then switches between the footer text and an empty-state
 * footer.
 */
package com.elvelin.framework.scoreshop.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.elvelin.framework.base.IUserData;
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

public class MyGiftAllFragment extends SuperFragment implements AbsListView.OnScrollListener {
	private String tag = this.getClass().getSimpleName();
	private PtrFrameLayout mPtrFrame;
	private ListView mListView;
	private View emptyView;
	/**
	 * Used only to turn the adapter's item count into the next page number in loadListData.
	 */
	private int pageSize = 10;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read here because onCreate runs before onCreateView, so initView can hand the user to
		// the adapter and the task can read its seller id.
		userEntity = UserSessionHelper.getUser();
	}
	
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_refresh_order_manager, null);
		initView(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// First load, of type 0; getView() already returns the inflated view here, and
		// loadListData needs it.
		loadListData(0);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement IUserData, or this cast throws ClassCastException.
		iUserData = (IUserData) activity;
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
		emptyView = CouponSubFragment.setEmptyUI(getActivity(), R.drawable.default_pic_wodejiangpin,R.string.order_nodata_show);

		View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadListData(2);
			}
		});
		mListView.setFooterDividersEnabled(false);
		// Added with isSelectable false so the footer row is not a selectable list item; its
		// more_text click starts a type 2 load.
		mListView.addFooterView(footerView, null, false);
		adapter = new MyGiftFragmentAdapter(getActivity(), userEntity);
		mListView.setAdapter(adapter);
	}

	private void resetView() {
		getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	private void loadListData(int type) {
		// task is not cleared after it finishes, so this branch runs on every call after the
		// first, and cancelling a finished AsyncTask does nothing. A cancelled task skips
		// onPostExecute, so for types 0 and 2 the refresh header is closed here. For type 1 it
		// stays open because it is the refresh now starting.
		if (task != null) {
			if (type != 1) {
				mPtrFrame.refreshComplete();
			}
			task.cancel(true);
		}
		resetView();
		if (type == 0) {
			getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		}

		// Types 0 and 1 always ask for page 1.
		int offset_id = 1;
		if(type == 2){
			getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			int pageCount = adapter.getList().size();
			// Next page from the items already held: 25 items give 25 % 10 = 5 > 0, so 25 / 10 + 2
			// = 4; 20 items give 20 / 10 + 1 = 3; an empty list gives 1.
			offset_id = pageCount % pageSize > 0 ? pageCount / pageSize + 2 : pageCount / pageSize + 1;		//计算页码
		}

		task = new LoadPageTask();
		task.execute(new Integer[]{type, offset_id});
	}

	@SuppressLint("InflateParams")
	private void getData(int type, String result) {
		resetView();
		// Only a pull-to-refresh leaves the header open, so only that type closes it here.
		if (type == 1) {
			mPtrFrame.refreshComplete();
		}
		
		ScoreShopGiftEntityResponse response = GsonUtils.fromJson3(result, ScoreShopGiftEntityResponse.class);
		// The old rows and the empty-state footer are dropped only after the response is parsed,
		// just before the new rows are added.
		if (type == 0 || type == 1) {
			mListView.removeFooterView(emptyView);
			adapter.getList().clear();
		}
		// A missing or empty page sets the footer to the no-more text; for type 2 the rows already
		// shown stay.
		if (response == null || response.Data == null || response.Data.size() == 0) {
			getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		} else {			//添加数据到集合，加载完成
			adapter.getList().addAll(response.Data);
		}
		adapter.notifyDataSetChanged();
		resetListView();
	}

	private void resetListView() {
		// Runs after every result: with no rows the empty-state footer is appended and the footer
		// text hidden, otherwise the text is shown.
		if (adapter.getList().size() == 0) {
			getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.emptyview).setVisibility(View.GONE);
			mListView.addFooterView(emptyView, null, false);
		} else {
			getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.emptyview).setVisibility(View.INVISIBLE);
		}
	}

	private LoadPageTask task;
	MyGiftFragmentAdapter adapter;
	IUserData iUserData;
	UserEntity userEntity;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// lastVisibleItem counts the footer row, so it is one past the item count when the footer
		// is the last visible row: 10 items, first visible 3 and 8 rows visible give 11, and 11 -
		// 1 = 10 starts a type 2 load.
		if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem - 1 == adapter.getList().size()) {
			loadListData(2);
		}
	}

	private int lastVisibleItem;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	public class LoadPageTask extends AsyncTask {
		/**
		 * Holds the load type from params[0], not a page number; it is passed to getData as its
		 * type.
		 */
		private int page;

		@Override
		protected Object doInBackground(Object[] params) {
			return loadPage((Integer[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((String)result);
		}

		protected void handleResult(String response) {
			try {
				// Runs on the main thread; any exception from updating the views is printed and
				// not rethrown.
				getData(page, response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected String loadPage(Integer... params) {
			String response = null;
			page = params[0];
			
			try {
				boolean iswifi = AppUtils.isWifiConnected();
				boolean isnet = AppUtils.isNetworkConnected();
				// With neither connection the request is skipped and null is returned as the
				// result.
				if (!(iswifi || isnet)) {
					showToast("亲，没网络哦");
				} else {
					JSONObject jo = new JSONObject();
			        // The request sends action get_prize, the seller id as user_id, the page
			        // number from params[1] as offset_id, and user_type and state fixed at "0".
			        jo.put("ActivityAction","get_prize");
			        jo.put("user_id",userEntity.getSeller_id());
			        jo.put("user_type","0");
			        jo.put("offset_id",params[1]);
			        jo.put("state","0");
			        response = SoapClient.requestSoap(jo.toString(), ApiConstants.activityMainMethod, ApiConstants.activityServiceUrl);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
	}
}
