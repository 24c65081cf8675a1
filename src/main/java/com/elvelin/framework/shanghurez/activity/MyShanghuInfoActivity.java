/*
 * Shows the signed-in seller's list of merchants, fetched as JSON through SoapClient, with
 * pull-to-refresh, a tap-or-scroll "load more" footer and a merchant count header. Every load goes
 * through loadListData, which cancels any running DownListTask, prepares the footer or progress
 * dialog for the mode, and starts a new task. The task builds the request off the UI thread, and
 * its onPostExecute hands the response and mode back to getData, which parses, updates the
 * adapter's list and fixes the footer. A broadcast receiver registered in onCreate and removed in
 * onDestroy finishes the page when the page-finish action arrives.
 */
package com.elvelin.framework.shanghurez.activity;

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
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.MyFriendsEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.shanghurez.adapter.MyShangHuInfoAdapter;
import com.elvelin.framework.shanghurez.entry.response.ShopAddressResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyShanghuInfoActivity extends SuperActivity implements
		OnClickListener, OnScrollListener {

	ListView listView;
	MyShangHuInfoAdapter adapter;
	/**
	 * One past the index of the last visible row, as recorded by onScroll; onScrollStateChanged
	 * compares it with the adapter size to detect the bottom.
	 */
	private int lastVisibleItem;
	/**
	 * Replaced in initView by the "UserEntity" intent extra; if that extra is missing this becomes
	 * null and the request tasks fail inside their try blocks, returning a null response.
	 */
	UserEntity userEntity = new UserEntity();
	private RelativeLayout mfriendRelat;
	private PtrFrameLayout mPtrFrame;
	/**
	 * The only request in flight; a new load cancels it, and a cancelled AsyncTask skips
	 * onPostExecute, so a superseded response never reaches getData.
	 */
	private DownListTask task;
	private TextView shanghu_downCount;// 商户数量
	private LinearLayout lly_shanghu_search;
	private LinearLayout llyt_shanghu_bddt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dt_myshanghu);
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
		((TextView) findViewById(R.id.actionbar_title))
				.setText(R.string.dt_myshanghu);

		findViewById(R.id.actionbar_back).setOnClickListener(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.b2bapp.ACTION_PAGEFINISH");

		// Registered on the application context, so onDestroy must unregister from that same
		// context.
		this.getApplicationContext().registerReceiver(receiver,
				filter);
		
		initView();
		addListener();
		// Mode 0 is the first load: it shows a blocking progress dialog instead of a refresh
		// indicator.
		loadListData(0);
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
				// Mode 1 leaves the pull indicator running until getData calls refreshComplete.
				loadListData(1);
			}
		});

		((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

		userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
		listView = (ListView) findViewById(R.id.myfriend_listView);
		mfriendRelat = (RelativeLayout) findViewById(R.id.friendRelat);
		shanghu_downCount = (TextView) findViewById(R.id.shanghu_downCount);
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
		// Not selectable, so item clicks never report the footer, and the list holds adapter
		// entries plus one footer row.
		listView.addFooterView(more, null, false);
		listView.setOnScrollListener(this);
		adapter = new MyShangHuInfoAdapter(this);
		listView.setAdapter(adapter);

		lly_shanghu_search = (LinearLayout) findViewById(R.id.lly_shanghu_search);
		llyt_shanghu_bddt = (LinearLayout) findViewById(R.id.llyt_shanghu_bddt);
		lly_shanghu_search.setVisibility(View.VISIBLE);
		llyt_shanghu_bddt.setVisibility(View.VISIBLE);
	}

	/**
	 * Every load first hides both footer views; later steps re-show only what the current mode or
	 * result needs.
	 */
	private void resetView() {
		findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	/** 刷新列表，mode=0第一次刷新 mode=1下拉刷新 mode=2上滑加载更多 **/
	private void loadListData(int mode) {
		if (task != null) {
			if (mode != 1) {
				// Closes a pull-refresh indicator the cancelled task would have closed. Mode 1
				// skips this because the indicator is the one just started for the new refresh.
				this.mPtrFrame.refreshComplete();
			}
			// cancel(true) also interrupts the worker thread, which may abort the SOAP call in
			// progress.
			task.cancel(true);
		}

		resetView();

		if (mode == 0) {
			this.showProgressDialog(R.string.loading);
		}

		if (mode == 2) {
			findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
		}
		
		// An AsyncTask can run only once, so each load needs a fresh instance.
		task = new DownListTask();
		task.execute(mode);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.lly_shanghu_search:// 查找方式
			Intent in = new Intent(getApplicationContext(),MyShanghuInfoSearchActivity.class);
			startActivity(in);
			break;
		case R.id.llyt_shanghu_bddt:

			showProgressDialog(R.string.loading);
			new ShopAddressTask().execute();

			break;
		default:
			break;
		}

	}

	private void addListener() {
		lly_shanghu_search.setOnClickListener(this);
		llyt_shanghu_bddt.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// No header views are added, so the clicked position is also the index into the
				// adapter's list.
				MyFriendsEntity entity = adapter.getList().get(position);

				String state = adapter.getList().get(position).state;
				// Entries in state "-1" or "3" open ShangHuRZActivity for a result with request
				// code 0; every other state opens the read-only detail page.
				if (state.equals("-1") || state.equals("3")) {
					Intent in = new Intent(getApplicationContext(),ShangHuRZActivity.class);
					in.putExtra("MyFriendsEntity", entity);
					in.putExtra("UserEntity", userEntity);
					startActivityForResult(in, 0);
				} else {
					Intent in = new Intent(getApplicationContext(),MyShangHuInfoDetailActivity.class);
					in.putExtra("MyFriendsEntity", entity);
					in.putExtra("UserEntity", userEntity);
					startActivity(in);
				}

			}
		});

	}

	/**
	 * 解析商户列表结果并刷新列表
	 */
	private void getData(int mode, String sb) {
		this.hideProgressDialog();
		resetView();
		// Only a pull refresh has an open indicator to close here.
		if (mode == 1) {
			mPtrFrame.refreshComplete();
		}

		List<MyFriendsEntity> lmlist = new ArrayList<MyFriendsEntity>();
		MyFriendsEntity ml = null;
		JSONObject jo;
		String downList = "";
		// Any failure, such as a null response, a missing key or a code other than "0000", leaves
		// lmlist empty and is handled below like an empty page.
		try {
			jo = new JSONObject(sb);
			String code = jo.getString("Code");
			String description = jo.getString("Message");

			if (code.equals("0000")) {
				String result = jo.getString("Data");
				JSONObject data = new JSONObject(result);
				String downCount = data.getString("downCount");
				// The count comes from the server, not from the number of rows loaded.
				shanghu_downCount.setText("我的商户数量:" + downCount);
				downList = data.getString("downList");
				JSONArray array = new JSONArray(downList);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    ml = new MyFriendsEntity();
                    ml.setDownNums(obj.getString("downNums"));
                    ml.setLevel(obj.getString("level"));
                    ml.setRank(obj.getString("rank"));
                    // reg_time arrives as a timestamp string and is stored already formatted for
                    // display.
                    ml.setReg_time(AppUtils.formatTimestampDate(obj.getString("reg_time")));
                    ml.setSeller_id(obj.getString("seller_id"));
                    ml.setSeller_name(obj.getString("seller_name"));
                    ml.setShopName(obj.getString("shopName"));
                    ml.setMobile(obj.getString("mobile"));
                    ml.setLogo_url(obj.getString("logo_url"));
                    ml.setLeveldis(obj.getString("leveldis"));
                    ml.setScore(obj.getString("score"));
                    ml.setIsPass(obj.getString("isPass"));
                    
                    ml.setPrestige(obj.getString("prestige"));
                    ml.setState(obj.getString("state"));
					ml.setOnline_offline(obj.getString("online_offline"));// 离线在线的文字描述
					ml.setRemarks_name(obj.getString("remarks_name"));//备注名称
					ml.setRemarks_note(obj.getString("remarks_note"));//备注描述

					lmlist.add(ml);
                }
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Modes 0 and 1 replace the list, while mode 2 appends. A failed first load or refresh
		// therefore empties the list, but a failed load-more keeps the rows already shown.
		if (mode == 0 || mode == 1) {
			adapter.getList().clear();
		}

		// An empty page means nothing more to load, so the footer switches to the no-more label.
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
		// With no entries the list area is hidden and the footer shows the empty-result text
		// instead.
		if (adapter.getList().size() == 0) {
			mfriendRelat.setVisibility(View.INVISIBLE);
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.more_text))
					.setText(R.string.noshouru);

		} else {
			// Fewer than 10 entries in total also shows the no-more label, even when this page was
			// non-empty.
			if (adapter.getList().size() < 10) {
				findViewById(R.id.more_text).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.more_text))
						.setText(R.string.footerview_nomore);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The bottom is reached when the footer row is the last visible one. Example: 10 entries
		// plus the footer make 11 rows; first=3 and visible=8 give lastVisibleItem=11, and 11-1
		// equals the size 10, so an idle scroll triggers load more.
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

	/**
	 * Runs one merchant-list request. The mode is passed as the single execute argument and kept
	 * for onPostExecute.
	 */
	public class DownListTask extends AsyncTask<Integer, Void, String> {
		private int mode;

		@Override
		protected String doInBackground(Integer... params) {
			return this.requestDownList(params);
		}

		@Override
		protected void onPostExecute(String result) {
			this.handleResult(result);
		}

		protected String requestDownList(Integer... params) {
			// Set on the background thread and read in onPostExecute, which AsyncTask runs after
			// doInBackground completes.
			mode = params[0];// 刷新模式
			String result = null;
			try {
				JSONObject data = new JSONObject();
				data.put("sellerAction", "seller_get_1downsellers");
				data.put("seller_id", userEntity.getSeller_id());
				// Load more pages from the last entry's seller_id. Example: if the last row has
				// seller_id "512", down_id is "512"; modes 0 and 1, or an empty list, send "0" to
				// start from the beginning.
				data.put("down_id", this.mode == 2 ? (adapter.getList()
				.size() > 0 ? adapter.getList()
				.get(adapter.getList().size() - 1).getSeller_id()
				: "0") : "0");

				// Network or JSON errors are caught and logged, so the task returns null and
				// getData receives null.
				result = SoapClient.requestSoap(data.toString(),
						ApiConstants.sellerMainMethod,ApiConstants.loginServiceUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		protected void handleResult(String result) {
			try {
				// Exceptions thrown from getData's view updates are logged instead of crashing the
				// activity.
				getData(mode, result);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * 收到关闭页面广播时结束当前页面
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An intent without an action would make the equals call below throw.
			if (intent == null) {
				return;
			}

			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_PAGEFINISH")) {
				finish();
			}
		}
	};

	@Override
	public void onDestroy() {
		try {
			// Wrapped because unregistering a receiver that is not registered throws
			// IllegalArgumentException.
			this.getApplicationContext().unregisterReceiver(receiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Requests the seller's shop addresses when the address row is tapped; onClick shows the
	 * dialog that parseShopAddress hides.
	 */
	class ShopAddressTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return this.requestShopAddress(params);
		}

		@Override
		protected void onPostExecute(String result) {
			this.handleResult(result);
		}

		protected String requestShopAddress(String... params) {
			String result = null;
			try {

				JSONObject data = new JSONObject();
				data.put("addressAction", "get_shops_address");
				data.put("seller_id", userEntity.getSeller_id());

				result = SoapClient.requestSoap(data.toString(),
						ApiConstants.mainAddressAltMethod, ApiConstants.addressServiceAltUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		protected void handleResult(String result) {
			super.onPostExecute(result);
			try {
				parseShopAddress(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		private void parseShopAddress(String result) {
			// Hidden before any early return, so the dialog closes even when the response is
			// invalid.
			hideProgressDialog();

			ShopAddressResponse shopAddressResponse = GsonUtils.fromJson3(result,
					ShopAddressResponse.class);

			// A null result, a blank Code or a Code other than "0000" after trimming ends
			// processing, with the server Message shown as a toast when present.
			if (shopAddressResponse == null || TextUtils.isEmpty(shopAddressResponse.Code)
					|| (!shopAddressResponse.Code.trim().equals("0000"))) {
				if (shopAddressResponse != null
						&& !TextUtils.isEmpty(shopAddressResponse.Message)) {
					showToast(shopAddressResponse.Message);
				}

				return;
			}

			if (shopAddressResponse.Data == null || shopAddressResponse.Data.size() == 0) {
				return;
			}

		}
	}
}
