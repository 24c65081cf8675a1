/*
 * Shows a seller's reward tasks in a pull-to-refresh list that loads one page at a time, sending
 * state "2" with each request. Every load goes through loadListData with a type code: 0 is the
 * first load, 1 is a pull refresh or the refresh broadcast, and 2 is the next page, from the
 * footer or from scrolling to the end. loadListData works out the page number and UpdateTask posts
 * it. The reply callback clears or extends the adapter's list, then resetListView sets the footer
 * and the empty view from the list size. The receiver is registered in initView and unregistered
 * in onDestroyView.
 */
package com.elvelin.framework.bountytask.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.bountytask.adapter.BountyTaskNewLaunthAdapter;
import com.elvelin.framework.bountytask.response.HotFragmentResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

public class LaunchWorkingFragment extends SuperFragment implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	private PtrFrameLayout mPtrFrame;
	private BountyTaskNewLaunthAdapter adapter;
	private ListView listView;
	private View footerView;
	/**
	 * Replaced in initView by the session user. Its seller_id goes into every request, and the
	 * object is handed to the adapter.
	 */
	UserEntity userEntity = new UserEntity();
	private LinearLayout linear_nonedata;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View view) {
		// This must run before the adapter is built and before loadListData(0), because both read
		// this user.
		userEntity = UserSessionHelper.getUser();
		linear_nonedata = (LinearLayout) view.findViewById(R.id.linear_nonedata);
		mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				 // A type 1 load leaves the pull header running until the reply callback ends it.
				 loadListData(1);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

		listView = (ListView) view.findViewById(android.R.id.list);
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadListData(2);
			}
		});
		// The footer is not selectable, so taps reach only the more_text listener. It still counts
		// as one list row, which the end-of-list test in onScrollStateChanged relies on.
		listView.addFooterView(footerView, null, false);
		listView.setOnItemClickListener(this);
		listView.setFooterDividersEnabled(false);
		listView.setOnScrollListener(this);
	        IntentFilter filter = new IntentFilter();
	        //接受刷新界面广播
	        filter.addAction("com.selberix.b2bapp.ACTION_NEWTASK_LIST_REFRESH");
	        // The receiver is registered on the host activity, so onDestroyView must unregister
	        // it. Otherwise the activity keeps a receiver that reloads a destroyed view.
	        getActivity().registerReceiver(receiver, filter);
		adapter = new BountyTaskNewLaunthAdapter(getActivity(),userEntity);
		listView.setAdapter(adapter);

		loadListData(0);
	}
	 /*
     * 接受一个刷新界面的广播
     * */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) return;
            // Only the refresh action reloads, as a type 1 load of page 1.
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_NEWTASK_LIST_REFRESH")) {
            	   loadListData(1);
            }
        }
    };

	@Override
	public void onDestroyView() {
		try {
			// unregisterReceiver throws if the receiver is not registered, for example when
			// initView never ran. The catch lets super.onDestroyView still run.
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroyView();
	}
	private void resetView() {
		// This hides all three loading indicators before each load. A type 2 load shows
		// more_progressbar again.
		getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	/**
	 * This must equal the pageSize string sent in UpdateTask, because page numbers are derived
	 * from it.
	 */
	private int pageSize = 10;
	private int lastVisibleItem;

	private void loadListData(final int type) {
		// Types 0 and 2 end any pull refresh at once. Type 1 keeps it until the reply.
		if (type != 1) {
			mPtrFrame.refreshComplete();
		}
		resetView();

		if (type == 0) {
			showProgressDialog(R.string.loading);
		}

		int curPage = 1;
		if (type == 2) {
			getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);

			// The next page comes from the rows held. With 20 rows, 20 % 10 is 0, so the page is
			// 3. With 25 rows, 25 % 10 is 5, so the page is 2 + 2 = 4.
			int count = adapter.getList().size();
			if (count % pageSize > 0) {
				curPage = 2 + count / pageSize;
			} else
				curPage = 1 + count / pageSize;
		}

		UpdateTask(type, curPage);
	

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer is the row after the data. With 10 rows, firstVisibleItem 2 and
		// visibleItemCount 9, lastVisibleItem is 11, and 11 - 1 equals 10, so the next page loads.
		// An empty list showing only the footer gives 1 - 1 = 0, which also matches.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleItem - 1 == adapter.getList().size()) {
			loadListData(2);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// This is one past the last visible position, with the footer included.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onClick(View v) {
	}

	private void UpdateTask(final int type, int curPage) {
		try {
			JSONObject json = new JSONObject();
			json.put("RewardTaskAction", "get_reward_task_list_for_seller");
			json.put("seller_id", userEntity.getSeller_id());
			json.put("state", "2");
			// Types 0 and 1 always ask for page 1.
			json.put("curPage", curPage);
			json.put("pageSize", "10");

			String strRequest = json.toString();
			// The reply arrives in onResponse. type is final so the callback knows which load it
			// answers.
			AsyncHttpUtils.postXml(json.toString(), ApiConstants.couponsMainMethod, ApiConstants.rewardTaskServiceUrl,
					new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int statusCode, String content, Throwable error) {
							// A failed call keeps the rows already shown and only ends the loading
							// indicators. Any exception in handleResponse is printed and dropped.
							try {
								// Only a thrown error or a null body counts as failure here, so a
								// reply with an error status but a body still reaches
								// handleResponse.
								if (error != null || content == null) {
									hideProgressDialog();
									if (type == 1) {
										mPtrFrame.refreshComplete();
									}
									resetListView();
									return;
								}
								handleResponse(content);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						private void handleResponse(String content) {
							hideProgressDialog();
							if (type == 1) {
								mPtrFrame.refreshComplete();
							}
							HotFragmentResponse response = GsonUtils.fromJson3(content, HotFragmentResponse.class);
							// Types 0 and 1 clear before looking at the reply. An unreadable or
							// empty reply therefore leaves the list empty, and resetListView shows
							// the empty view.
							if (type == 0 || type == 1) {
								adapter.getList().clear();
							}
							if (response != null && response.Data != null && response.Data.size() != 0) {
								// Type 2 keeps the old rows and appends the new ones.
								adapter.getList().addAll(response.Data);
							}

							adapter.notifyDataSetChanged();
							resetListView();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private void resetListView() {
		// Any rows at all set the footer to footerview_nomore and hide more_progressbar. No rows
		// hide the footer text and show linear_nonedata.
		if (adapter.getList().size() == 0) {
			footerView.findViewById(R.id.more_text).setVisibility(View.GONE);
			linear_nonedata.setVisibility(View.VISIBLE);
		} else {
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
			getView().findViewById(R.id.more_progressbar).setVisibility(View.GONE);
			linear_nonedata.setVisibility(View.GONE);
		}
	}
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
