/*
 * Shows the user's score records in a list with sticky section headers, a header view holding the
 * score totals and a footer that loads more. Loading uses a mode: 0 for the first load from
 * initView with a progress dialog, 1 for pull-to-refresh, and 2 for the next page from the footer
 * or from scrolling to the end. ScoreLoadTask posts the mode and page number over SOAP and returns
 * the raw response to getData on the main thread. getData fills the list, writes the totals into
 * the header and may cache them in AppPreferences. Tapping a record that carries an order number
 * opens that order's details.
 */
package com.elvelin.framework.scoreshop.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myred.entiy.MyRedDetailEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.elvelin.framework.scoreshop.adapter.MyScoreDetailAdapter;
import com.elvelin.framework.scoreshop.entry.ScoreShopEntry;
import com.elvelin.framework.scoreshop.response.ScoreShopListEntityResponse;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ScoreShopActivity extends SuperActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderChangedListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {

	private StickyListHeadersListView stickyList;
	private MyScoreDetailAdapter adapter;
	UserEntity userEntity = new UserEntity();
	MyRedDetailEntity mDetailEntity;
	private View headerView;
	private TextView mscoreshop_score, mscoreshop_allscore, mscoreshop_usedscore;
	private PtrFrameLayout mPtrFrame;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_olocation);

		mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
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
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.scoreshop_score);

		findViewById(R.id.actionbar_back).setOnClickListener(this);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.materials_deep_orange_A40)));
		((TextView) findViewById(R.id.actionbar_title)).setTextColor(getResources().getColor(R.color.white));
		((ImageView) findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ic_menu_back_red);
		initView();
		addListener();
	}

	private void initView() {
		// The starting intent has to supply the user under the "UserEntity" extra. Its seller id
		// goes into every request, and the whole object is forwarded when a record is tapped.
		this.userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
		stickyList = (StickyListHeadersListView) findViewById(R.id.list);
		View footer = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
		footer.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScoreShopActivity.this.loadListData(2);
			}
		});
		headerView = LayoutInflater.from(this).inflate(R.layout.activity_shopscore_top, null);
		mscoreshop_score = (TextView) headerView.findViewById(R.id.scoreshop_list);
		mscoreshop_allscore = (TextView) headerView.findViewById(R.id.scoreshop_allscore);
		mscoreshop_usedscore = (TextView) headerView.findViewById(R.id.scoreshop_usedscore);
		// The header and footer added here are the two extra rows that onItemClick and
		// onScrollStateChanged subtract from list positions.
		stickyList.addHeaderView(headerView, null, false);
		stickyList.addFooterView(footer, null, false);
		stickyList.setOnItemClickListener(this);
		stickyList.setOnHeaderClickListener(this);
		stickyList.setOnStickyHeaderChangedListener(this);
		stickyList.setOnStickyHeaderOffsetChangedListener(this);
		stickyList.setOnScrollListener(this);

		// Rows scroll under the pinned section header instead of being laid out below it.
		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setAreHeadersSticky(true);

		this.adapter = new MyScoreDetailAdapter(this);
		stickyList.setAdapter(adapter);

		// The first load starts from onCreate through initView, so the progress dialog appears as
		// soon as the screen opens.
		loadListData(0);
	}

	private void resetView() {
		findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	private int pageSize = 10;
	private ScoreLoadTask task;

	/**
	 * Mode 0 shows a blocking progress dialog, which getData hides again. Mode 2 shows the footer
	 * spinner and computes the next page.
	 */
	private void loadListData(int mode) {
		// Cancelling stops the previous task's onPostExecute, so a stale page cannot be merged
		// after this one. Loads other than a pull refresh also close the pull header.
		if (this.task != null) {
			if (mode != 1) {
				mPtrFrame.refreshComplete();
			}
			task.cancel(true);
		}
		resetView();
		if (mode == 0) {
			showProgressDialog(R.string.loading);
		}
		int page = 1;
		if (mode == 2) {
			findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			int size = adapter.getList().size();
			// For 15 items, 15 % 10 = 5 > 0, so page = 1 + 2 = 3. For 10 items, page = 1 + 1 = 2.
			// Modes 0 and 1 keep page 1.
			if (size % pageSize > 0) {
				page = size / pageSize + 2;
			} else {
				page = size / pageSize + 1;
			}
		}

		task = new ScoreLoadTask();
		task.execute(mode, page);
	}

	public class ScoreLoadTask extends AsyncTask<Integer, Void, String> {

		/**
		 * This is written in fetchPage on the background thread and read in onResult on the main
		 * thread to tell getData how to merge the page.
		 */
		private int loadMode;

		@Override
		protected String doInBackground(Integer... params) {
			return fetchPage(params);
		}

		@Override
		protected void onPostExecute(String res) {
			onResult(res);
		}

		protected void onResult(String res) {
			Exception e1 = null;
			try {
				getData(loadMode, res);
			} catch (Exception e) {
				e1 = e;
			}
			if (e1 != null) {
				e1.printStackTrace();
			}
		}

		protected String fetchPage(Integer... arg0) {
			loadMode = arg0[0];
			String res = null;
			try {
				// Only the general connection check is used here. When it fails, a toast is shown
				// and null is returned, and getData still processes that null to reset the views.
				boolean netConnect = AppUtils.isNetworkConnected();
				if (netConnect) {
					JSONObject obj = new JSONObject();
					obj.put("ActivityAction", "get_integral_water");
					obj.put("user_id", userEntity.getSeller_id());
					obj.put("user_type", "0");
					// The page number is sent as offset_id, and no state field is sent for score
					// records.
					obj.put("offset_id", arg0[1]);
					res = SoapClient.requestSoap(obj.toString(), ApiConstants.activityMainMethod, ApiConstants.activityServiceUrl);
				} else {
					ToastUtil.showToastRes(R.string.networkerr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

	}

	/**
	 * Holds the row one past the last visible row, counting the header and footer. onScroll
	 * updates it and onScrollStateChanged compares it.
	 */
	private int lastVisibleItem;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_back) {
			finish();
		}
	}

	/** 解析数据 */
	private void getData(int mode, String string) {
		// This runs for every mode, not only mode 0, so the first-load dialog is dismissed as soon
		// as any response arrives.
		hideProgressDialog();
		resetView();
		if (mode == 1) {
			mPtrFrame.refreshComplete();
		}
		ScoreShopListEntityResponse result = GsonUtils.fromJson3(string, ScoreShopListEntityResponse.class);
		if (mode == 0 || mode == 1) {
			adapter.getList().clear();
		}
		// The totals are read only when the page has records, so an empty page leaves both the
		// header and the cached values as they were.
		if (result != null && result.Data != null && result.Data.integralList.size() != 0) {
			try {
				// The raw string is parsed a second time to read the totals by name. getString
				// returns the text of Data, which is then parsed again as an object.
				JSONObject s = new JSONObject(string);
				JSONObject array = new JSONObject(s.getString("Data"));

				// The cache is overwritten only when all three totals differ from "0".
				if (!array.getString("integralNum").equals("0") && !array.getString("totalIntegral").equals("0") && !array.getString("useIntegral").equals("0")) {
					AppPreferences.getInstance().putString("scoreall", array.getString("totalIntegral"));
					AppPreferences.getInstance().putString("mscoreshop_usedscore", array.getString("useIntegral"));
					AppPreferences.getInstance().putString("mscoreshop_score", array.getString("integralNum"));

				}
				// The header shows the totals returned for this user.
				mscoreshop_score.setText(array.getString("integralNum"));
				mscoreshop_allscore.setText(array.getString("totalIntegral"));
				mscoreshop_usedscore.setText(array.getString("useIntegral"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The records are added even when reading the totals threw a JSONException, because
			// that exception is caught above.
			adapter.getList().addAll(result.Data.integralList);
		} else {
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}
		adapter.notifyDataSetChanged();
		resetListView();
	}

	private void resetListView() {
		// An empty list gets a message in place of the footer text. A list of fewer than ten rows,
		// which is less than one page of pageSize, is treated as complete and shows the no-more
		// text.
		if (adapter.getList().size() == 0) {
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.more_text)).setText("暂无积分数据哦～");
		} else if (adapter.getList().size() < 10) {
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
		List<ScoreShopEntry> mlist = adapter.getList();
		// the list has one header view
		int pos = position - 1;
		// Position 3 maps to list index 2. If a record has no order number, tapping it does
		// nothing.
		String order_no = mlist.get(pos).order_no;
		if (!TextUtils.isEmpty(order_no)) {
			Intent intent = new Intent(this.getApplicationContext(), OrderManagerDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("UserEntity", this.userEntity);
			bundle.putString("order_state", adapter.getList().get(pos).state_txt);
			bundle.putString("order_no", order_no);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// The refresh callback maps to a mode 1 reload, the same as a pull on mPtrFrame.
		loadListData(1);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Both the header and the footer count as rows. With 10 records the footer is row 12, and
		// 12 - 2 == 10 starts a mode 2 load once scrolling stops.
		if (lastVisibleItem - 2 == adapter.getList().size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			loadListData(2);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	private void addListener() {

	}

	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

	}

	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {

	}

	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {

	}

}
