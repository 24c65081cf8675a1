/*
 * Shows the seller's cash records in a sticky-header list and pages them from a SOAP service.
 * Every load goes through loadListData, which cancels any running LoadRecordsTask, sets the footer
 * and progress state for its mode, and starts a new task. The task builds a JSON request off the
 * UI thread and hands the reply to getData on the UI thread. Normal and refresh loads replace the
 * adapter list, while load-more appends and asks for records after the id of the last one held.
 * resetListView then picks between the empty-state footer and a no-more message, and tapping a
 * record opens the detail screen with its fields as extras.
 */
package com.elvelin.framework.myself.guide.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.couponcenter.activity.CouponSubFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.guide.adapter.OlocationAdapter;
import com.elvelin.framework.myself.guide.entry.MySelfCashRecordEntity;
import com.elvelin.framework.myself.response.MySelfCashRecordEntityResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MySelfCashRecordsActivity extends SuperActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderChangedListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {
    private PtrFrameLayout mPtrFrame;

    UserEntity userEntity;

    /**
     * Used only to decide when to show the no-more message; the request itself sends no page size.
     */
    private int pageSize = 10;
    private StickyListHeadersListView stickyList;
    private View emptyView;

    private OlocationAdapter adapter;

    /**
     * The one task that may be in flight; loadListData cancels it before starting another, so only
     * the newest reply reaches the list.
     */
    private LoadRecordsTask task;
    private int lastVisibleItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olocation);
        
        mPtrFrame = (PtrFrameLayout) this.findViewById(R.id.swipe_refresh_widget);
        // Pulling the frame down starts a refresh load, and checkCanDoRefresh lets the pull begin
        // only when the list content cannot scroll further up.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            	loadListData(LoadRecordsTask.LOAD_REFRESH);
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());
        
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View custom = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(custom, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myself_cashrecord);

        findViewById(R.id.actionbar_back).setOnClickListener(this);

        initView();
        addListener();
    }

    private void initView() {
        // The session user supplies the seller id for every request and is forwarded to the detail
        // screen.
        userEntity= UserSessionHelper.getUser();

        stickyList = (StickyListHeadersListView) findViewById(R.id.list);
        // Built once and added as a footer only while the list is empty; getData removes it before
        // a normal or refresh load.
        emptyView = CouponSubFragment.setEmptyUI(this, R.drawable.yng_default_ico_tixian, R.string.noguide);
        View footer = getLayoutInflater().inflate(R.layout.footerview_new, null);
        footer.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	loadListData(LoadRecordsTask.LOAD_MORE);
            }
        });
        // Added as not selectable, so taps on this footer row do not reach the item click
        // listener; its more_text child handles its own clicks.
        stickyList.addFooterView(footer, null, false);
        stickyList.setOnItemClickListener(this);
        stickyList.setOnHeaderClickListener(this);
        stickyList.setOnStickyHeaderChangedListener(this);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);
        stickyList.setOnScrollListener(this);

        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);

        adapter = new OlocationAdapter(this);
        stickyList.setAdapter(adapter);
      
        loadListData(LoadRecordsTask.LOAD_NORMAL);
    }

    /**
     * Hides both footer widgets before each load and again on each reply, so the footer shows only
     * what the latest result sets.
     */
    private void resetView() {
        findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    private void loadListData(int mode) {
        // A running task is cancelled, and for a non-refresh load any open refresh header is
        // closed here, because a cancelled AsyncTask never reaches onPostExecute and so never
        // reaches getData to close it.
        if (task != null) {
            if (mode != LoadRecordsTask.LOAD_REFRESH) {
                mPtrFrame.refreshComplete();
            }
            task.cancel(true);
        }
        resetView();
        
        // Normal loads block with a dialog, load-more shows the footer spinner, and refresh relies
        // on the pull header; getData hides all of these.
        if (mode == LoadRecordsTask.LOAD_NORMAL) {
            showProgressDialog(R.string.loading);
        }
        if (mode == LoadRecordsTask.LOAD_MORE) {
            findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
        }

        task = new LoadRecordsTask();
        task.execute(mode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_back:
            finish();
            break;
        }
    }

    private void addListener() {


        // Replaces the listener set in initView, since addListener runs after it; position indexes
        // straight into the adapter list because the footers sit after all records.
        stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View convertView, final int position, long arg3) {
                String getamount= adapter.getList().get(position).getAmount();
                String getaccount_no= adapter.getList().get(position).getAccount_no();
                String getbankname= adapter.getList().get(position).getBankname();
                String getypeid= adapter.getList().get(position).getTypdid();
                String getypeidname= adapter.getList().get(position).getTypdidname();
                String getstatetxt= adapter.getList().get(position).getStatetxt();
                String getcreatetime= adapter.getList().get(position).getCreatetime();
                String getmark_im= adapter.getList().get(position).getMark_im();
                String getupdatetime= adapter.getList().get(position).getUpdatetime();
                // Extra keys must match those read in MySelfCashRecordsShowActivity.initView,
                // which calls equals on getypeid and reads the seller name from the UserEntity
                // extra.
                Intent i1 = new Intent(getApplicationContext(), MySelfCashRecordsShowActivity.class);
                i1.putExtra("UserEntity", userEntity);
                i1.putExtra("getamount", getamount);
                i1.putExtra("getaccount_no", getaccount_no);
                i1.putExtra("getbankname", getbankname);
                i1.putExtra("getypeid", getypeid);
                i1.putExtra("getypeidname", getypeidname);
                i1.putExtra("getstatetxt", getstatetxt);
                i1.putExtra("getcreatetime", getcreatetime);
                i1.putExtra("getmark_im", getmark_im);
                i1.putExtra("getupdatetime", getupdatetime);

                startActivity(i1);
            }
            
        });
    }

	/**
	 * Runs one request per instance: doInBackground stores the mode and fetches off the UI thread,
	 * and onPostExecute passes that same mode and the reply to getData.
	 */
	public class LoadRecordsTask extends AsyncTask<Integer, Integer, String> {

		/**
		 * Mode codes passed to execute: 0 replaces the list behind a dialog, 1 replaces it from a
		 * pull refresh, and 2 appends the next page.
		 */
		public static final int LOAD_REFRESH = 1;
		public static final int LOAD_NORMAL = 0;
		public static final int LOAD_MORE = 2;

		private int mode;

		@Override
		protected String doInBackground(Integer... params) {
			return fetchRecords(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showRecords(result);
		}

		protected String fetchRecords(Integer... params) {
			mode = params[0];
			// Stays null when offline or when building or sending the request throws, and that
			// null is still handed on to getData.
			String result = null;
			try {
				if (AppUtils.isNetworkConnected()) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("sellerAction", "seller_get_mention");
					jsonObject.put("seller_id", userEntity.getSeller_id());
					// paging starts after the id of the last loaded record
					String offsetId = "0";
					// For example, with ten records loaded whose last id is "57", a load-more
					// sends offset_id "57"; normal and refresh loads, or load-more on an empty
					// list, send "0".
					if (mode == LOAD_MORE) {
						int count = adapter.getList().size();
						if (count > 0) {
							offsetId = adapter.getList().get(count - 1).getId();
						}
					}
					jsonObject.put("offset_id", offsetId);
					result = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.sellerMainMethod, ApiConstants.loginServiceUrl);
				} else {
					ToastUtil.showToastRes(R.string.nologinfail);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void showRecords(String data) {
			// Any exception while parsing or updating the list is printed and dropped, leaving the
			// list as far as getData got.
			try {
				getData(mode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    
    /**
     * 获取数据
     */
    private void getData(int mode, String result) {
        // Clears every loading indicator first, so they close whatever the reply holds.
        hideProgressDialog();
        resetView();
        if (mode == LoadRecordsTask.LOAD_REFRESH) {
            mPtrFrame.refreshComplete();
        }
        MySelfCashRecordEntityResponse response = GsonUtils.fromJson3(result, MySelfCashRecordEntityResponse.class);
        // Replace modes clear the list and take down the empty footer before adding, so the empty
        // view is not added twice when resetListView adds it again.
        if (mode == LoadRecordsTask.LOAD_NORMAL || mode == LoadRecordsTask.LOAD_REFRESH) {
            stickyList.removeFooterView(emptyView);
            adapter.getList().clear();
        }

        // A null or empty reply shows the no-more text; in load-more mode the records already
        // shown stay.
        if (response != null && response.Data!=null &&response.Data.size()!=0) {
            adapter.getList().addAll(response.Data);
        } else {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
        adapter.notifyDataSetChanged();

        resetListView();
    }
    
    private void resetListView() {
        // Compares the total count held, not this page's size: 7 records after a first load show
        // no-more, while 10 leave the text hidden and the next page loads by scrolling to the
        // footer.
        if (adapter.getList().size() == 0) {
            findViewById(R.id.more_text).setVisibility(View.GONE);
            stickyList.addFooterView(emptyView, null, false);
        } else if (adapter.getList().size() < pageSize) {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
    }


    @Override
    public void onRefresh() {
    	// Same refresh load as pulling the frame down.
    	loadListData(LoadRecordsTask.LOAD_REFRESH);
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // The footer is the row after the last record, so with 10 records it sits at index 10;
            // rows 5 to 10 visible give lastVisibleItem 5 + 6 = 11 = 10 + 1, and a load-more
            // starts once scrolling stops.
            if (lastVisibleItem == adapter.getList().size() + 1) {
            	loadListData(LoadRecordsTask.LOAD_MORE);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
		
	}

	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
		
	}

	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
		
	}
}
