/*
 * Shows the participants of one reward task in a pull-to-refresh list with a load-more footer.
 * loadListData is the single request path: first load (mode 0), pull-down (mode 1) and footer
 * click or scrolling to the end (mode 2) all post the same query to the reward task service. The
 * modes differ only in which page is asked for and whether the adapter's list is cleared first.
 * The adapter's list is the shared state: its size picks the next page, tells when scrolling has
 * reached the end, and chooses the footer text resetListView shows.
 */
package com.elvelin.framework.bountytask.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bountytask.adapter.BountyPartUsetAdapter;
import com.elvelin.framework.bountytask.entity.BountyPartUserEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

import java.util.List;

/**
 * Pages through the participants of one reward task, whose id comes as the "HotFragmentEntity"
 * extra, pageSize rows at a time.
 */
public class BountyPartUserActivity extends SuperActivity implements View.OnClickListener, AbsListView.OnScrollListener {

	private PtrFrameLayout mPtrFrame;
	private ListView mListView;
	private BountyPartUsetAdapter adapter;
	/**
	 * Rows per page: sent as a string in the request, used to work out the next page, and compared
	 * with the list size to decide whether the footer says "no more".
	 */
	private int pageSize = 10;
	private View footerView;
	/**
	 * Index just past the last visible row, counting the footer; onScroll updates it and
	 * onScrollStateChanged reads it when scrolling stops.
	 */
	private int lastVisibleItem;
	private String taskId;
	private UserEntity userEntity = new UserEntity();

	public static class PartUserResponse extends BaseResponse {
		public List<BountyPartUserEntity> Data;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfriends);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams param = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, param);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.bountytask_part_user);
		findViewById(R.id.actionbar_back).setOnClickListener(this);

		// The task id arrives under the extra name "HotFragmentEntity" and is null if the extra is
		// absent.
		taskId = getIntent().getStringExtra("HotFragmentEntity");
		userEntity = UserSessionHelper.getUser();
		initView();
	}

	private void initView() {
		((LinearLayout) findViewById(R.id.linerlayoutTop)).setVisibility(View.GONE);
		mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadListData(1);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Pull-down starts only when the list is already scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());
		mListView = (ListView) findViewById(R.id.myfriend_listView);
		footerView = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadListData(2);
			}
		});
		// The footer is not selectable and always sits below the rows, so the end-of-list test
		// counts one row more than the list holds.
		mListView.addFooterView(footerView, null, false);
		mListView.setFooterDividersEnabled(false);
		mListView.setOnScrollListener(this);
		adapter = new BountyPartUsetAdapter(this);
		mListView.setAdapter(adapter);
		// The first load shows a progress dialog and replaces the list.
		loadListData(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		}
	}

	private void resetView() {
		findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	// mode: 0 = first load, 1 = pull to refresh, 2 = load next page
	private void loadListData(final int mode) {
		// Pull-down keeps its header spinning until the reply arrives; the other modes close any
		// running refresh before sending.
		if (mode != 1) {
			mPtrFrame.refreshComplete();
		}
		// Hides the footer spinner and text, so an earlier "no more" or "no data" message is not
		// left up while loading.
		resetView();
		if (mode == 0) {
			showProgressDialog(R.string.loading);
		}
		int curpage = 1;
		if (mode == 2) {
			findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			int n = adapter.getList().size();
			// Next page from the rows held: with 20 rows, 20/10+1 gives page 3; with 25 rows the
			// remainder is 5, so 25/10+2 gives page 4.
			curpage = n % pageSize > 0 ? n / pageSize + 2 : n / pageSize + 1;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("RewardTaskAction", "get_reward_task_join_user");
			json.put("seller_id", userEntity.getSeller_id());
			json.put("t_id", taskId);
			json.put("curPage", curpage);
			json.put("pageSize", pageSize + "");
			AsyncHttpUtils.postXml(json.toString(), ApiConstants.couponsMainMethod, ApiConstants.rewardTaskServiceUrl,
					new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int statusCode, String content, Throwable error) {
							// Runs for every mode and every reply, including a failed one, so the
							// mode-0 dialog is closed either way.
							hideProgressDialog();
							if (mode == 1) {
								mPtrFrame.refreshComplete();
							}
							PartUserResponse rsp = GsonUtils.fromJson3(content, PartUserResponse.class);
							// First load and pull-down replace the list before the reply is
							// checked, so an empty or unparsable reply leaves the list empty.
							if (mode == 0 || mode == 1) {
								adapter.getList().clear();
							}
							// A null, unparsable or empty reply adds nothing and sets the footer
							// to "no more"; resetListView may then change it to "no data".
							if (rsp == null || rsp.Data == null || rsp.Data.size() == 0) {
								footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
								((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
							} else {
								adapter.getList().addAll(rsp.Data);
							}
							adapter.notifyDataSetChanged();
							resetListView();
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page once scrolling stops with the footer in view: with 10 rows the
		// footer is row 11, so lastVisibleItem is 11, and 11 - 1 equals the size.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleItem - 1 == adapter.getList().size()) {
			loadListData(2);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	/**
	 * Sets the footer text after each reply: "no data" when the list is empty, "no more" when it
	 * holds fewer than pageSize rows. Otherwise the text keeps whatever the reply handling set.
	 */
	private void resetListView() {
		if (adapter.getList().size() == 0) {
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.more_text)).setText(R.string.nodata);
			return;
		}
		if (adapter.getList().size() < pageSize) {
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}
	}
}
