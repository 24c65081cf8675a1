/*
 * Lists bounty tasks ten per page from get_reward_task_list, with pull-to-refresh and load-more.
 * Every load goes through loadListData, whose type selects the case: 0 for the first load with a
 * progress dialog, 1 for pull-to-refresh, 2 for the next page from the footer tap or a scroll that
 * stops on the footer. UpdateTask posts the request and its handler replaces or appends adapter
 * rows, then resetListView sets the footer text and the empty-state panel from the row count.
 */
package com.elvelin.framework.bountytask.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.bountytask.adapter.BountyTaskAdapter;
import com.elvelin.framework.bountytask.response.HotFragmentResponse;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

/**
 * 赏金任务
 */
public class BountyFragment extends SuperFragment implements View.OnClickListener,AbsListView.OnScrollListener, AdapterView.OnItemClickListener{

	private ListView listView;
	private BountyTaskAdapter adapter;
	private View footerView;
	private PtrFrameLayout mPtrFrame;
	/**
	 * Rows per page; the request sends the literal "10", so both must agree for the page
	 * arithmetic in loadListData and resetListView.
	 */
	private int pageSize = 10;
	/**
	 * Position one past the last visible row, kept by onScroll and read when scrolling stops.
	 */
	private int lastVisibleItem;
	UserEntity userEntity = new UserEntity();
	private LinearLayout linear_nonedata;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View v) {
		// Replaces the placeholder entity with the session user, whose seller_id each request
		// sends.
		this.userEntity = UserSessionHelper.getUser();
		linear_nonedata = (LinearLayout) v.findViewById(R.id.linear_nonedata);
		mPtrFrame =  (PtrFrameLayout) v.findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            	loadListData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());
		listView = (ListView) v.findViewById(android.R.id.list);
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new,
                null);
		footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	loadListData(2);
            }
        });
		// The footer is not selectable, and its more_text view doubles as the load-more button.
		listView.addFooterView(footerView,null,false);

		listView.setOnItemClickListener(this);
		listView.setFooterDividersEnabled(false);
		listView.setOnScrollListener(this);
		adapter = new BountyTaskAdapter(getActivity());
		listView.setAdapter(adapter);
		loadListData(0);

	}

	/**
	 * Uses getView(), so it only works once the fragment view exists; it hides all three
	 * indicators before a load and after a failed reply.
	 */
	private void resetView() {
		getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}
	
	
	private void loadListData(int type) {
		// A pull-to-refresh leaves the header spinning until the reply arrives; other types end
		// any refresh at once.
		if (type != 1) {
			mPtrFrame.refreshComplete();
		}
		this.resetView();
		if (type == 0) {
			showProgressDialog(R.string.loading);
		} 
		int pageNo = 1;

		// The next page comes from the row count. 20 rows gives 20/10+1 = 3; 23 rows leaves a
		// remainder of 3 and gives 23/10+2 = 4; no rows gives 1.
		if (type == 2) {
			getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			int n = adapter.getList().size();
			if (n % pageSize > 0) {
				pageNo = n/pageSize + 2;
			}
			else {
				pageNo = n/pageSize + 1;
			}
		}
		UpdateTask(type,pageNo);
	}
	@Override
	public void onClick(View v) {
	}
	@Override
	public void onScrollStateChanged(AbsListView absListView, int scorllState) {
		// The footer is the row after the last item, so with 10 items it sits at position 11,
		// lastVisibleItem is 11 and 11-1 equals the size, which starts load-more.
		if (scorllState == SCROLL_STATE_IDLE && lastVisibleItem - 1 == this.adapter.getList().size()) {
			this.loadListData(2);
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;		
	}

	/*
	 * 请求服务器
	 */
	private void UpdateTask(final int type,final int pageNo) {
		try {
			JSONObject request = new JSONObject();
			request.put("RewardTaskAction", "get_reward_task_list");
			request.put("seller_id", userEntity.getSeller_id());
			request.put("order", "3");
			request.put("curPage", pageNo);
			request.put("pageSize", "10");
			request.toString();
			AsyncHttpUtils.postXml(request.toString(), ApiConstants.couponsMainMethod,
					ApiConstants.rewardTaskServiceUrl, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int statusCode, String responseString, Throwable error) {
					try {
						// Transport errors and non-2xx codes clear the indicators and leave the
						// rows as they were.
						if (error != null || statusCode < 200 || statusCode >= 300) {
							hideProgressDialog();
							if (type == 1) {
								mPtrFrame.refreshComplete();
							}
							resetView();
							return;
						}
						handleTaskList(responseString);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				private void handleTaskList(String responseString) {
					hideProgressDialog();
					if (type == 1) {
						mPtrFrame.refreshComplete();
					}
					HotFragmentResponse response = GsonUtils.fromJsonResponse(responseString, HotFragmentResponse.class);
					// Types 0 and 1 replace the list, and only once a readable list arrives, so old
					// rows stay visible during the request and after a failed one.
					if((type == 0 || type == 1) && response != null && response.Data != null){
						adapter.getList().clear();
					}
					// An empty or unreadable page marks the end with the no-more text.
					if (response != null && response.Data != null && response.Data.size() != 0) {
						adapter.getList().addAll(response.Data);
						((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_more);
					}else {
						footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
						((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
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
		// No rows after a reply: hide the footer text and show the empty-state panel.
		if (adapter.getList().size() == 0) {
			footerView.findViewById(R.id.more_text).setVisibility(View.GONE);
			linear_nonedata.setVisibility(View.VISIBLE);
		} else {
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			// A part page ends the list; after a whole page the footer keeps the text the reply set.
			if (adapter.getList().size() % pageSize != 0) {
				((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
			}
			getView().findViewById(R.id.more_progressbar).setVisibility(View.GONE);
			linear_nonedata.setVisibility(View.GONE);
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
