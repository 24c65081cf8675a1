/*
 * Shows reward tasks in a pull-to-refresh list that loads page by page, sending order "2" with
 * each request. loadListData takes a type code: 0 is the first load, 1 is a pull refresh, and 2 is
 * the next page from the footer or from scrolling to the end. It computes the page number and
 * UpdateTask posts the request. The reply callback replaces or extends the adapter's list and sets
 * the footer text. resetListView then settles the footer and empty view from the list size.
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

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.bountytask.adapter.BountyTaskAdapter;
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

public class NewFragment extends SuperFragment implements View.OnClickListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener{
	
	private PtrFrameLayout mPtrFrame;
	private BountyTaskAdapter adapter;
	private ListView listView;
	private View footerView;
	/**
	 * Replaced in initView by the session user, whose seller_id is sent with every request.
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
		// This must run before loadListData(0), because the request reads this user.
		userEntity = UserSessionHelper.getUser();
		
		linear_nonedata = (LinearLayout)view.findViewById(R.id.linear_nonedata);
		mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A type 1 load keeps the pull header running until the reply callback calls
				// refreshComplete.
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
		// The footer is not selectable, so only the more_text listener reacts to taps. It still
		// occupies one list row, which the end-of-list test depends on.
		listView.addFooterView(footerView, null, false);
		listView.setOnItemClickListener(this);
		listView.setFooterDividersEnabled(false);
		listView.setOnScrollListener(this);
		
		adapter = new BountyTaskAdapter(getActivity());
		listView.setAdapter(adapter);
		
		// The first load shows the progress dialog and asks for page 1.
		loadListData(0);
	}

	private void resetView() {
		getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * This must equal the pageSize string in UpdateTask, because page numbers are derived from it.
	 */
	private int pageSize = 10;
	private int lastVisibleItem;
	private void loadListData(final int type) {
		// Types 0 and 2 end any pull refresh at once. Type 1 waits for the reply.
		if(type != 1) {
			mPtrFrame.refreshComplete();
		}
		resetView();
		
		if(type == 0) {
			showProgressDialog(R.string.loading);
		}
		
		int curPage = 1;
		if(type == 2) {
			getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			
			// With 30 rows, 30 % 10 is 0, so the page is 1 + 3 = 4. With 15 rows, 15 % 10 is 5, so
			// the page is 2 + 1 = 3.
			int count = adapter.getList().size();
			if(count%pageSize>0){
			  curPage = 2 + count / pageSize;
			}else
			  curPage = 1 + count / pageSize;
		}
		
		UpdateTask(type,curPage);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleItem - 1 == adapter.getList().size()) {
			loadListData(2);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// This is one past the last visible position, and it counts the footer.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}
	
	@Override
	public void onClick(View v) {
	}

	private void UpdateTask(final int type,int curPage){
		try{
			JSONObject json = new JSONObject();
			json.put("RewardTaskAction", "get_reward_task_list");
			json.put("seller_id", userEntity.getSeller_id());
			json.put("order", "2");
			// Types 0 and 1 always request page 1.
			json.put("curPage", curPage);
			json.put("pageSize", "10");
			String strRequest = json.toString();
				AsyncHttpUtils.postXml(json.toString(),ApiConstants.couponsMainMethod,ApiConstants.rewardTaskServiceUrl,new AsyncHttpUtils.OnResponseListener(){
	                @Override
	                public void onResponse(int statusCode, String content, Throwable error) {
	                     try {
	                    	 // Failure covers a thrown error or any status outside 200 to 299. It
	                    	 // hides only the indicators and leaves the list and footer text as
	                    	 // they were.
	                    	 if(error != null || statusCode < 200 || statusCode >= 300) {
	                    		 hideProgressDialog();
	                    		 if(type == 1) {
	                    			 mPtrFrame.refreshComplete();
	                    		 }
	                    		 resetView();
	                    		 return;
	                    	 }
	                    	 handleResponse(content);
	                     } catch (Exception e) {
	                         e.printStackTrace();
	                     }
	                }

					private void handleResponse(String content) {
						hideProgressDialog();
						if(type == 1) {
							mPtrFrame.refreshComplete();
						}
						HotFragmentResponse response = GsonUtils.fromJson3(content, HotFragmentResponse.class);
						// Clearing waits for the reply, so a refresh never blanks the list before
						// new data exists. An empty list still clears it for types 0 and 1, an
						// unreadable reply does not.
						if((type == 0 || type == 1) && response != null && response.Data != null) {
							adapter.getList().clear();
						}
						// A non-empty page sets the footer to footerview_more. An empty or
						// unreadable reply sets it to footerview_nomore and makes it visible.
						if(response != null && response.Data != null && response.Data.size() != 0) {
							adapter.getList().addAll(response.Data);
							((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_more);
						}else{
							 footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
								((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
						}
						
						// resetListView runs after the text is set, so its part-page check can
						// still replace footerview_more with footerview_nomore.
						adapter.notifyDataSetChanged();
						resetListView();
					}
	            });
		}catch (Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * No rows shows the empty view and hides the footer text. Rows ending on a part page show
	 * footerview_nomore in the footer; a whole page keeps the text the reply set.
	 */
	private void resetListView() {
		if(adapter.getList().size() == 0) {
			footerView.findViewById(R.id.more_text).setVisibility(View.GONE);
			linear_nonedata.setVisibility(View.VISIBLE);
		}else {
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			// With 15 rows, 15 % 10 is 5, so the footer reads footerview_nomore. With 20 rows the
			// text set by the reply stays.
			if(adapter.getList().size() % pageSize != 0) {
				((TextView)footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
			}
			getView().findViewById(R.id.more_progressbar).setVisibility(View.GONE);
			linear_nonedata.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

}
