/*
 * Lists a seller's customers page by page with pull-to-refresh, re-sorting all loaded rows with
 * TradeNumComparator after each reply. loadListData is the single entry point: it cancels the
 * previous ListDataTask, shows the matching indicator and derives a page number. The task calls
 * SoapClient off the main thread, and getData parses the reply into the adapter's own list on the
 * main thread. The mode value decides the rest: 0 is a first visible load, 1 a pull or remark
 * broadcast that replaces the rows, and 2 a footer or end-of-scroll load that appends.
 */
package com.elvelin.framework.myshop.customer.management.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.CustomerManagerRankAdapter;
import com.elvelin.framework.myshop.entity.CustomerManagerEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.SoapClient;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerManagerTransactionNumFragment extends SuperFragment implements OnScrollListener, OnItemClickListener{

	private PtrFrameLayout mPtrFrame;
	
	CustomerManagerRankAdapter customerManagerRankAdapter;
	
    /**
     * Holds only the newest task. Cancelling it with cancel(true) stops its onPostExecute, so
     * stale replies never reach getData.
     */
    ListDataTask customerManagerTask;
    
    private int lastVisibleItem;
    
    /**
     * Page size sent as dataLength; it is also the divisor that maps the loaded row count to the
     * next page.
     */
    private int pageSize = 10;
    
    ListView listView;
    
    UserEntity userEntity;
    
    IUserData iUserData;
    
    TradeNumComparator tradeNumHighToLowComparator;
    
    /**
     * Any remark-success broadcast triggers a mode 1 reload. The receiver lives from onCreateView
     * to onDestroyView.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context cont, Intent intent) {
            if (intent == null)
                return;
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_REMARK_SUCCESS")) {
            	loadListData(1);
            }
        }
    };
	
    public void onCreate(android.os.Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Relies on onAttach having stored the activity first; the seller id taken from here is
    	// sent with every request and copied into each row.
    	userEntity = iUserData.getUserData();
    };
    
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		if (getUserVisibleHint()) {
			loadListData(0);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// If onCreateView threw before registering, unregisterReceiver would throw; the catch
		// keeps view teardown going.
		try {
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    
    View view = null;
    
    @SuppressLint("InflateParams") 
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    	try {
    		view = inflater.inflate(R.layout.customer_manager_fragment_sub, null);
            initView(view);
            
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.selberix.b2bapp.ACTION_REMARK_SUCCESS");
            getActivity().registerReceiver(receiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return view;
    }
    
    public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// view is null until onCreateView. Becoming visible earlier leaves the first load to
		// onViewCreated, which checks the same hint.
		if(isVisibleToUser && view!=null) {
			loadListData(0);
		}
	} 
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	iUserData = (IUserData) activity;
    }
    
    @SuppressLint("InflateParams") 
    private void initView(View view) {
    	mPtrFrame = (PtrFrameLayout)view.findViewById(R.id.swipe_refresh_widget);
    	// A pull is allowed only when the list cannot scroll further up, and it starts a mode 1
    	// load whose header getData closes.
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
		
        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	loadListData(2);
            }
        });
        listView.setFooterDividersEnabled(false);
        // Because the footer is not selectable, it never fires onItemClick; next-page loads come
        // from its more_text click.
        listView.addFooterView(footerView,null,false);
        
        customerManagerRankAdapter = new CustomerManagerRankAdapter(getActivity());
        listView.setAdapter(customerManagerRankAdapter);
    }
    
    private void resetView() {
    	// Depends on getView(), so callers must run after the view is created.
    	getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
    	getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }
    
    /**
     * The page math with pageSize 10: 30 loaded rows give remainder 0 and dataFrom 30/10+1 = 4, 25
     * rows give 25/10+2 = 4, and an empty list gives 1. Only mode 2 computes this; the other modes
     * use page 1.
     */
    private void loadListData(int loadMode) {
        if (customerManagerTask != null) {
        	
        	// A mode 1 load leaves the pull header open for its own reply. Other modes close it,
        	// since the cancelled task may have been a refresh.
        	if(1!=loadMode) {
        		mPtrFrame.refreshComplete();
        	}
        	
        	customerManagerTask.cancel(true);
        }
        
        resetView();
        
        if(loadMode==0) {
        	getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }
        
        int dataFrom = 1;

    	if(loadMode==2) {
    		
    		getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
    		
    		int count =	customerManagerRankAdapter.getList().size();
    		
    		int retainder = count%pageSize;
    		
    		if(retainder > 0) {
    			dataFrom = count/pageSize+2;
    		} else {
    			dataFrom = count/pageSize+1;
    		}
    	}
        
        customerManagerTask = new ListDataTask();
        customerManagerTask.execute(new Integer[]{loadMode, dataFrom});
    }
    
    /**
     * Parsing errors, a null reply or a missing Message all end in the catch, which only prints.
     * The rows then stay as they were and every indicator stays hidden.
     */
    private void getData(int loadMode,String o) {
    	resetView();
    	
    	if(loadMode==1) {
    		mPtrFrame.refreshComplete();
    	}
    	
    	try {
			List<CustomerManagerEntity> itemlist = new ArrayList<CustomerManagerEntity>();
			
			JSONObject responseJSONObject = new JSONObject(o);

			// Rows are built only when Message matches this first literal. Every other Message is
			// shown as a toast.
			if (responseJSONObject.has("Message")
					&& responseJSONObject.getString("Message").equals("成功")) {
				String data = responseJSONObject.getString("Data");

				JSONArray jsonArray = new JSONArray(data);

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject itemJSONObject = jsonArray.getJSONObject(i);
					
					CustomerManagerEntity customerManager = new CustomerManagerEntity();
					
					customerManager.setRemark("");
					
					customerManager.setSeller_id(userEntity.getSeller_id());
					
					customerManager.setHead_icoUrl(itemJSONObject.getString("head_ico"));
					
					customerManager.setOrder_amount(itemJSONObject.getString("order_amount"));
					
					customerManager.setOrder_count(itemJSONObject.getString("order_count"));
					
					customerManager.setTelephone(itemJSONObject.getString("mobile"));
					
					customerManager.setTrue_name(itemJSONObject.getString("username"));
					
					customerManager.setUser_id(itemJSONObject.getString("id"));
					
					customerManager.setZorder_profits(itemJSONObject.getString("zorder_profits"));
					
					customerManager.setRemark(itemJSONObject.getString("note"));
					
					// org.json's getString renders a JSON null as "null". Only city is blanked for
					// that case; province, area and address are concatenated unchanged.
					String province = itemJSONObject.getString("province");
					String city = itemJSONObject.getString("city");
					String area = itemJSONObject.getString("area");
					String address = itemJSONObject.getString("address");
					if (TextUtils.isEmpty(city) || "".equals(city) || "null".equals(city)) {
						city = "";
					}
					customerManager.setContact_addr(province + city + area + address);
					
					itemlist.add(customerManager);
				}
				
				if(loadMode==0 || loadMode==1) {
					customerManagerRankAdapter.getList().clear();
		        }

				// When a page comes back empty, the footer text becomes the no-more message. It
				// stays visible if earlier rows are loaded.
				if(itemlist == null || itemlist.size() == 0) {
					((TextView)getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
				} 
			
				customerManagerRankAdapter.getList().addAll(itemlist);
				// Sorting covers every loaded row, so a later page's rows may appear among earlier
				// ones. The adapter is notified after the in-place sort.
				tradeNumHighToLowComparator = new TradeNumComparator();
				Collections.sort(customerManagerRankAdapter.getList(), tradeNumHighToLowComparator);
				customerManagerRankAdapter.notifyDataSetChanged();
				
				resetListView();
				
			} else if (responseJSONObject.has("Message")
					&& responseJSONObject.getString("Message").equals(
							"数据错误")) {
				showToast(responseJSONObject.getString("Message"));
			} else {
				showToast(responseJSONObject.getString("Message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    private void resetListView() {
    	if(customerManagerRankAdapter.getList().size() == 0) {
			getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
		} else {
			getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
		}
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // onScroll stores first visible position plus visible count, which reaches rows + 1 only
        // when the footer row is showing: 20 rows, first visible 15, 6 visible gives 21. Scrolling
        // then has to stop before the next page loads.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == customerManagerRankAdapter.getList().size() + 1)
        	loadListData(2);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }
    
    
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
    	// The list view has no headers, so the click position is the adapter index.
    	CustomerManagerEntity customerManager = customerManagerRankAdapter.getList().get(position);
		
    	Intent intent = new Intent();
    	intent.putExtra("CustomerManagerEntity", customerManager);
		intent.putExtra("UserEntity", userEntity);
		intent.setClass(getActivity(), CustomerManagerDetailActivity.class);
		
		startActivity(intent);
	}
    
    
    /**
     * requestData runs on a background thread, and processResult runs in onPostExecute on the main
     * thread with the reply string.
     */
    public class ListDataTask extends AsyncTask{
    	private int loadMode;

    	@SuppressWarnings("unchecked")
    	@Override
    	protected Object doInBackground(Object[] params) {
    		return requestData((Integer[])params);
    	}
    	
    	@Override
    	protected void onPostExecute(Object result) {
    		processResult((String)result);
    	}
    	
    	protected String requestData(Integer... type){
    		// The mode is saved on the task so getData receives the same mode after the call.
    		loadMode = type[0];
    		String results = null;
    		try {
    			boolean isWifiConnect = AppUtils.isWifiConnected();
    			boolean isNetConnect = AppUtils.isNetworkConnected();
    			
    			// With no connection the request is skipped and null is returned.
    			if (isWifiConnect || isNetConnect) {
    				
    				JSONObject params = new JSONObject();
    		        			
    		        params.put("seller_id", userEntity.getSeller_id());
    		        params.put("keyword", "");
    		        params.put("dataFrom", type[1]);
    		        params.put("dataLength", pageSize);
    		        
    		        results = SoapClient.requestSoap(params.toString(), ApiConstants.getUserInfoMethod, ApiConstants.orderServiceAltUrl);
    			} else {
    				showToast("亲，没网络哦");
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		return results;
    	}
    	
    	// 处理结果
    	protected void processResult(String result) {
    		try {
    			getData(loadMode, result);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
	}
}
