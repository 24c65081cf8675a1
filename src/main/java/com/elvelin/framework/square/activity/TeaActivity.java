/*
 * Shows a paged list of goods under the parent id passed in the "goods_id" extra, fetched by a
 * SOAP request in TeaListTask and rendered through TeaAdapter. Every load goes through
 * loadListData with a mode: 0 for the first load with a progress dialog, 1 for pull-to-refresh,
 * and 2 for the next page, triggered from the footer or by scrolling to the end. The task's result
 * comes back to getData on the main thread. getData replaces the list for modes 0 and 1, appends
 * for mode 2, and then sets the footer text. A broadcast receiver swaps in the current user after
 * a tourist login so the adapter works with it.
 */
package com.elvelin.framework.square.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.ui.PickShoppingPutawayDetailActivity;
import com.elvelin.framework.square.adapter.TeaAdapter;
import com.elvelin.framework.square.response.TeaResponse;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.widget.AlwaysMarqueeTextView;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.umeng.analytics.MobclickAgent;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

public class TeaActivity extends SuperActivity implements OnClickListener, OnScrollListener, OnItemClickListener,
	UnScrollViewPager.OnViewPagerTouchListener {

	private TeaAdapter adapter;
	/**
	 * Position just past the last visible row, kept up to date by onScroll and read by
	 * onScrollStateChanged to tell when the footer has come into view.
	 */
	private int lastVisibleItem;
	/**
	 * Parent id from the launching intent; it is sent as "parentid" with every request and passed
	 * on to the detail screen.
	 */
	private String goods_id;
	private UserEntity userEntity = new UserEntity();
	private PtrFrameLayout mPtrFrame;
	/**
	 * The request in flight, if any; loadListData cancels it before starting another, and a
	 * cancelled AsyncTask never reaches onPostExecute, so only the latest result is shown.
	 */
	private TeaListTask task;
	private ListView mListView;
	private View footerView;
	/**
	 * Rows per page, used to turn the number of loaded items into the next page number.
	 */
	private int pageSize = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read before initView because the adapter is built with this user.
		userEntity = UserSessionHelper.getUser();
		setContentView(R.layout.fragment_gobal);

		initView();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadcastActions.touristLoginAction);
		// Registered here and unregistered in onDestroy.
		registerReceiver(receiver, intentFilter);

	}

	private void initView() {
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

		getSupportActionBar().show();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
			ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
			Gravity.CENTER);
		View customNav = getLayoutInflater().inflate(R.layout.actionbar_view2, null);
		getSupportActionBar().setCustomView(customNav, params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		// 返回键
		findViewById(R.id.actionbar_back).setOnClickListener(this);

		// 中间text
		String title = getIntent().getStringExtra("title");
		goods_id = getIntent().getStringExtra("goods_id");
		((AlwaysMarqueeTextView) findViewById(R.id.actionbar_title)).setText(title);

		// 右键图标
		findViewById(R.id.option_text).setOnClickListener(this);
		findViewById(R.id.option_text).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.option_text)).setText(R.string.order_manage_search);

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

		mListView = (ListView) findViewById(R.id.gobal_list);
		footerView = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadListData(2);
			}
		});
		mListView.setFooterDividersEnabled(false);
		// Added as a non-selectable footer before setAdapter, which older Android versions
		// require; it sits at the position right after the last item and taps on it do not reach
		// onItemClick.
		mListView.addFooterView(footerView, null, false);
		mListView.setOnScrollListener(this);
		adapter = new TeaAdapter(userEntity, this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);

		// First load, shown with the progress dialog.
		loadListData(0);
	}

	private void resetView() {
		findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	/**
	 * Starts a page request for the given mode. Any running task is cancelled first, and outside a
	 * refresh the pull header is closed here because the cancelled task will never reach getData
	 * to close it.
	 */
	private void loadListData(int mode) {
		if (this.task != null) {
			if (mode != 1) mPtrFrame.refreshComplete();
			this.task.cancel(true);
		}

		resetView();
		if (mode == 0) {
			showProgressDialog(R.string.loading);
		}
		// Pages are numbered from 1, so modes 0 and 1 always ask for the first page.
		int offset = 1;
		if (mode == 2) {
			findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			int size = adapter.getList().size();
			// For mode 2 the next page comes from the loaded count: 20 items give 20 / 10 + 1 = 3,
			// and a remainder adds one more, so 25 items give 2 + 1 + 1 = 4.
			if (size % pageSize > 0) {
				offset = size / pageSize + 1 + 1;
			} else {
				offset = size / pageSize + 1;
			}
		}
		task = new TeaListTask();
		// Arguments go by position as mode, page, parent id, and requestList reads them by these
		// indexes.
		task.execute(mode, offset, goods_id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.option_text:
			startActivity(new Intent(TeaActivity.this,TeaSearchActivity.class));
			break;

		default:
			break;
		}

	}

	public class TeaListTask extends AsyncTask<Object, Void, String> {

		/**
		 * Set from params[0] on the worker thread and read in onPostExecute, so getData knows
		 * which mode the result belongs to.
		 */
		private int mode;

		@Override
		protected String doInBackground(Object... params) {
			return requestList(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showList(result);
		}

		/**
		 * Returns the raw response text, or null when there is no network or when building or
		 * sending the request throws; a null result still goes on to showList.
		 */
		protected String requestList(Object... params) {
			mode = (int) params[0];
			JSONObject param = null;
			String resultStr = null;
			try {
				if (AppUtils.isNetworkConnected()) {
					param = new JSONObject();
					param.put("goodAction", "get_OverseasGoods");
					param.put("seller_id", userEntity.getSeller_id());
					param.put("offset", params[1]);
					param.put("rows", "10");
					param.put("parentid", params[2]);

					resultStr = SoapClient.requestSoap(param.toString(),
						ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl);
				} else {
					ToastUtil.showToast("亲，没网络哦");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultStr;
		}

		/**
		 * Any exception from parsing or updating the views is logged and dropped here.
		 */
		protected void showList(String result) {
			try {
				getData(mode, result);
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	/**
	 * Runs on the main thread with the task's result. It hides every progress view and closes the
	 * pull header only for mode 1. For modes 0 and 1 it empties the list before adding the new
	 * rows, so a refresh that returns nothing leaves an empty list, while mode 2 appends to what
	 * is there.
	 */
	private void getData(int mode, String result) {
		hideProgressDialog();
		resetView();
		if (mode == 1) {
			mPtrFrame.refreshComplete();
		}
		TeaResponse response = GsonUtils.fromJson(result, TeaResponse.class);

		if (mode == 0 || mode == 1) {
			adapter.getList().clear();
		}

		if (response != null && response.Data != null && response.Data.size() != 0) {
			adapter.getList().addAll(response.Data);
		}

		adapter.notifyDataSetChanged();

		resetListView();

	}

	/**
	 * The footer text is made visible after every load: the no-data text when the list is empty,
	 * otherwise the no-more text.
	 */
	private void resetListView() {
		if (adapter.getList().size() == 0) {
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.nodata);
		} else {
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;


			if (intent.getAction().equals(BroadcastActions.touristLoginAction)) {
				// Fetch the user again after a tourist login and hand it to the adapter.
				userEntity = UserSessionHelper.getUser();
				adapter.setUserEntity(userEntity);
			}
		}
	};

	public void onDestroyView() {
		unregisterReceiver(receiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}



	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// With the footer counted, the list holds items plus one row. For example, with 10
			// items the footer is at index 10, so when it shows, lastVisibleItem is 11 and 11 - 1
			// equals 10, which loads the next page.
			if (lastVisibleItem - 1 == adapter.getList().size()) {
				loadListData(2);
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
		int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The detail screen needs the product base URL stored in preferences; without it the tap
		// is ignored.
		String producturl = AppPreferences.getInstance().getPreferences()
			.getString("produbasecturl", null);
		if(TextUtils.isEmpty(producturl)){
			return;
		}
		// The position indexes the adapter list directly, which holds because the list has no
		// header rows and the footer is not clickable.
		GlobalEnty entity = adapter.getList().get(position);
		Intent it = new Intent(this,
			PickShoppingPutawayDetailActivity.class);
		it.putExtra("UserEntity", userEntity);
		it.putExtra("producturl", producturl);
		it.putExtra("MerchandiseEntity", entity);
		it.putExtra("parentid", goods_id);
		// Analytics event keyed by the tapped good's id.
		MobclickAgent.onEvent(this, "GoodsDetail-PickShopping",entity.good_id);
		startActivity(it);
	}

	@Override
	public void onTouch(boolean enable) {
		enableSwipeRefresh(enable);
	}

	private void enableSwipeRefresh(boolean enable) {
	}

}
