/*
 * Searches the signed-in seller's merchants by a typed keyword, using the same SOAP endpoint, list
 * adapter, footer and paging modes as the merchant list page. Tapping the search icon stores the
 * keyword and calls loadListData(0). Pull-to-refresh and load-more reuse the stored keyword, and
 * each load cancels the previous SearchTask before starting a new one. getData parses the
 * response, replaces the list or appends to it, and sets the footer text. Tapping a result always
 * opens the detail page.
 */
package com.elvelin.framework.shanghurez.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.MyFriendsEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.shanghurez.adapter.MyShangHuInfoAdapter;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyShanghuInfoSearchActivity extends SuperActivity implements
		OnClickListener, OnScrollListener {

	ListView listView;
	ListView recordListView;
	private PtrFrameLayout mPtrFrame;
	MyShangHuInfoAdapter adapter;
	UserEntity userEntity = new UserEntity();
	private RelativeLayout mfriendRelat;
	private int lastVisibleItem;
	private EditText keyEdt;
	/**
	 * Captured only when the search icon is tapped, so editing the text box has no effect until
	 * the next tap. Before the first search it is null.
	 */
	private String getSearchKey;
	/**
	 * The current search request; cancelling it on a new load stops its stale results from
	 * reaching getData.
	 */
	private SearchTask task;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View customNav = getLayoutInflater().inflate(
				R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(customNav, params);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);

		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.option_del).setOnClickListener(this);
		findViewById(R.id.option_search_icon).setOnClickListener(this);
		findViewById(R.id.actionbar_title).setVisibility(View.GONE);
		findViewById(R.id.actionbar_option).setVisibility(View.GONE);
		findViewById(R.id.actionbar_search).setVisibility(View.VISIBLE);

		initView();
		// No initial load: the list stays empty until the user runs a search.
		addListener();
	}

	private void initView() {
		mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			public boolean checkCanDoRefresh(PtrFrameLayout paramPtrFrameLayout,
											 View paramView1, View paramView2) {
				return PtrDefaultHandler.checkContentCanBePulledDown(paramPtrFrameLayout,
						paramView1, paramView2);
			}

			public void onRefreshBegin(PtrFrameLayout paramPtrFrameLayout) {
				loadListData(1);
			}
		});

		((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

		// Taken from the session helper rather than from an intent extra.
		userEntity = UserSessionHelper.getUser();
		listView = (ListView) findViewById(android.R.id.list);
		mfriendRelat = (RelativeLayout) findViewById(R.id.friendRelat);
		// 添加footview
		View more = LayoutInflater.from(this).inflate(R.layout.footerview_new,
				null);
		more.findViewById(R.id.more_text).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						loadListData(2);// 下方加载更多
					}
				});
		listView.setFooterDividersEnabled(false);
		// Not selectable, so the footer is excluded from item clicks, and a full scroll shows
		// entries plus one footer row.
		listView.addFooterView(more, null, false);
		listView.setOnScrollListener(this);
		adapter = new MyShangHuInfoAdapter(this);
		listView.setAdapter(adapter);

		keyEdt = (EditText) findViewById(R.id.option_search);

	}

	private void resetView() {
		findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	/** 刷新列表，mode=0第一次刷新 mode=1下拉刷新 mode=2上滑加载更多 **/
	private void loadListData(int mode) {
		if (task != null) {
			if (mode != 1) {
				// Closes an open pull indicator when a keyword search or load-more replaces it; in
				// mode 1 the indicator belongs to the new request.
				this.mPtrFrame.refreshComplete();
			}
			task.cancel(true);
		}

		resetView();

		if (mode == 0) {
			this.showProgressDialog(R.string.loading);
		}

		if (mode == 2) {
			findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
		}

		// AsyncTask instances run once, so every load creates a new one.
		task = new SearchTask();
		task.execute(mode);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.option_del:
			// Clears only the text; the stored keyword and current results stay until the next
			// search.
			keyEdt.getText().clear();
			break;
		case R.id.option_search_icon:
			getSearchKey = keyEdt.getText().toString();
			// A new keyword starts again from mode 0, which clears the old results in getData.
			loadListData(0);
			break;
		default:
			break;
		}

	}

	private void addListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Positions map directly to adapter indexes because there are no headers. Unlike
				// the list page, the merchant state is not checked here.
				MyFriendsEntity entity = adapter.getList().get(position);
				Intent in = new Intent(getApplicationContext(),
						MyShangHuInfoDetailActivity.class);
				in.putExtra("MyFriendsEntity", entity);
				in.putExtra("UserEntity", userEntity);
				startActivity(in);

			}
		});

	}

	/**
	 * 解析搜索结果并刷新列表
	 */
	private void getData(int mode, String sb) {
		// Runs on the UI thread via onPostExecute, so it resets the dialog and footer state set up
		// by loadListData.
		this.hideProgressDialog();
		resetView();
		if (mode == 1) {
			mPtrFrame.refreshComplete();
		}

		List<MyFriendsEntity> lmlist = new ArrayList<MyFriendsEntity>();
		MyFriendsEntity ml = null;
		JSONObject jo;
		String downList = "";
		try {
			jo = new JSONObject(sb);
			String code = jo.getString("Code");
			String description = jo.getString("Message");

			// Any response without code "0000", or any parse error, leaves lmlist empty and is
			// treated below as no more results.
			if (code.equals("0000")) {
				String result = jo.getString("Data");
				JSONObject data = new JSONObject(result);
				downList = data.getString("downList");
				JSONArray array = new JSONArray(downList);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    ml = new MyFriendsEntity();
                    ml.setDownNums(obj.getString("downNums"));
                    ml.setLevel(obj.getString("level"));
                    ml.setRank(obj.getString("rank"));
                    ml.setReg_time(AppUtils.formatTimestampDate(obj.getString("reg_time")));
                    ml.setSeller_id(obj.getString("seller_id"));
                    ml.setSeller_name(obj.getString("seller_name"));
                    ml.setShopName(obj.getString("shopName"));
                    ml.setMobile(obj.getString("mobile"));
                    ml.setLogo_url(obj.getString("logo_url"));
                    ml.setLeveldis(obj.getString("leveldis"));
                    lmlist.add(ml);
                }
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// A new search or a refresh replaces the results, while mode 2 appends the next page.
		if (mode == 0 || mode == 1) {
			adapter.getList().clear();
		}

		if (lmlist.size() == 0) {
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.more_text))
					.setText(R.string.footerview_nomore);
		} else {
			adapter.getList().addAll(lmlist);
		}

		adapter.notifyDataSetChanged();
		resetListView();
	}

	private void resetListView() {
		// An empty result hides the list area and shows the no-result text in the footer.
		if (adapter.getList().size() == 0) {
			mfriendRelat.setVisibility(View.INVISIBLE);
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.more_text))
					.setText(R.string.noshouru);

		} else {
			// Shows the list area again, since an earlier empty search may have hidden it.
			mfriendRelat.setVisibility(View.VISIBLE);
			// Fewer than 10 entries in total also marks the list as complete.
			if (adapter.getList().size() < 10) {
				findViewById(R.id.more_text).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.more_text))
						.setText(R.string.footerview_nomore);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: 10 results plus the footer make 11 rows; when the last visible row is 11, 11-1
		// equals the size 10, and stopping there loads more.
		if ((lastVisibleItem - 1) == adapter.getList().size()
				&& scrollState == SCROLL_STATE_IDLE) {
			// 滑到底部时加载更多

			loadListData(2);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 记录最后一条记录的位置
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	public class SearchTask extends AsyncTask<Integer, Void, String> {
		/**
		 * Stores the mode given to execute so onPostExecute can pass it on to getData.
		 */
		private int mode;

		@Override
		protected String doInBackground(Integer... params) {
			return this.requestSearchResult(params);
		}

		@Override
		protected void onPostExecute(String result) {
			this.handleResult(result);
		}

		protected String requestSearchResult(Integer... params) {
			mode = params[0];// 刷新模式
			String result = null;
			try {
				JSONObject data = new JSONObject();
				data.put("sellerAction", "search_down_machs");
				data.put("seller_id", userEntity.getSeller_id());
				data.put("searchkey", getSearchKey);
				// Mode 2 pages from the last loaded entry's seller_id; every other mode, or an
				// empty list, sends "0".
				data.put("down_id", this.mode == 2 ? (adapter.getList().size() > 0 ? adapter.getList().get(adapter.getList().size() - 1).getSeller_id() : "0") : "0");
				result = SoapClient.requestSoap(data.toString(),
						ApiConstants.sellerMainMethod,ApiConstants.loginServiceUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		protected void handleResult(String result) {
			try {
				// Exceptions from parsing or view updates are logged so a bad response does not
				// crash the search page.
				getData(mode, result);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
