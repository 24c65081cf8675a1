/*
 * Lists the user's red packets requested with is_use "1" in a pull-to-refresh ListView, paged by
 * the last item's Id. loadListData cancels any running LoadRemovedTask and starts a new one for a
 * load type: 0 is the first load with a progress dialog, 1 is pull-to-refresh, and 2 is load more,
 * from a footer tap or from scrolling to the footer. The task posts get_red to the activity
 * service. getData merges the result into MyRedRemovedAdapter, switches the footer between the
 * no-more text and the empty view, and broadcasts removedAction with the item count. The task
 * field and the adapter list are the state shared across these steps.
 */
package com.elvelin.framework.myred.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.couponcenter.activity.CouponSubFragment;
import com.elvelin.framework.myred.adapter.MyRedRemovedAdapter;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.MyRedEntityResponse;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

public class MyRedRemovedActivity extends SuperFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener{
    ListView listView;
    UserEntity userEntity;
    private View emptyView;
    private PtrFrameLayout mPtrFrame;
    MyRedRemovedAdapter myRedAdapter;
    private LoadRemovedTask task;
    /**
     * Position one past the last visible row. onScroll sets it and onScrollStateChanged compares
     * it against the list size.
     */
    private int lastVisibleItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_red, container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        this.loadListData(0);
    }

    private void initView(View view) {
        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                MyRedRemovedActivity.this.loadListData(1);//刷新功能
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());
        userEntity = UserSessionHelper.getUser();
        listView=(ListView)view.findViewById(R.id.myfriend_listView);
        //空数据
        emptyView = CouponSubFragment.setEmptyUI(this.getActivity(), R.drawable.yng_default_ico_hongbao,R.string.no_red_removed);
        // The footer holds more_progressbar and more_text. resetView, loadListData and getData
        // toggle these two views through getView(), which finds them only while the footer is
        // attached to the list.
        View footerView = LayoutInflater.from(this.getActivity()).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyRedRemovedActivity.this.loadListData(2);//加载功能
            }
        });
        listView.setFooterDividersEnabled(false);
        // Added with isSelectable false, so the footer gets no item clicks. The list has one extra
        // row after the adapter items, and the scroll check counts on it.
        listView.addFooterView(footerView,null,false);
        listView.setOnScrollListener(this);

        myRedAdapter = new MyRedRemovedAdapter(this.getActivity());
        listView.setAdapter(myRedAdapter);
    }
    private void resetView()
    {
        this.getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        this.getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }
    private void loadListData(int loadType)
    {
        // After the first load, task is never cleared, so every later call cancels the previous
        // task. cancel on a finished task does nothing, while a cancelled running task never
        // reaches onPostExecute or getData.
        if(this.task!=null)
        {
            // A cancelled task skips getData, so its pull-to-refresh header would stay open unless
            // ended here. A new refresh leaves the header running, because its own result ends it.
            if(loadType != 1)//不是顶部刷新结束头
             mPtrFrame.refreshComplete();
            this.task.cancel(true);
        }
        // Hides both footer views before every load; only load more turns the progress bar back
        // on.
        this.resetView();
        if(loadType==0)
        {
            this.showProgressDialog(R.string.loading);
        }
        if(loadType==2)
        {
            this.getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
        }
        this.task = new LoadRemovedTask();
        // loadType travels as the task parameter and is kept in the task, so onPostExecute can
        // hand it to getData.
        this.task.execute(loadType);
    }
    private void getData(int loadType, String rs )
    {
        // Runs on the main thread from onPostExecute, for every load type.
        this.hideProgressDialog();
        this.resetView();
        if(loadType==1)
            mPtrFrame.refreshComplete();
        MyRedEntityResponse data = GsonUtils.fromJson3(rs,MyRedEntityResponse.class);
        // First load and refresh replace the list. The empty-view footer from an earlier empty
        // result is removed first, so resetListView can add it again without stacking it. Load
        // more appends instead.
        if(loadType==0 || loadType==1)
        {

            listView.removeFooterView(emptyView);
            myRedAdapter.getList().clear();
        }
        // A null, unparsed or empty page shows the no-more text and leaves the items as they were.
        if(data!=null && data.Data != null && data.Data.size()!=0) {
            myRedAdapter.getList().addAll(data.Data);
        } else {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
        myRedAdapter.notifyDataSetChanged();
        resetListView();
        // Sent after every result, including load more, so receivers get the current total.
        Intent removedAction = new Intent(BroadcastActions.removedAction);
        // The adapter's list size leaves out the load-more and empty-view footers that getCount
        // includes. For example, 10 items plus the footer reports 10.
        removedAction.putExtra("RedRemoved",myRedAdapter.getList().size());
        getActivity().sendBroadcast(removedAction);
    }
    private void resetListView(){
        // An empty list hides more_text and shows the empty view as a footer. 1 to 9 items show
        // the no-more text. With 10 or more, more_text stays hidden as resetView left it, and the
        // scroll check triggers the next load.
        if (myRedAdapter.getList().size() == 0) {
            getView().findViewById(R.id.more_text).setVisibility(View.GONE);
            listView.addFooterView(emptyView);
        } else if (myRedAdapter.getList().size() < 10) {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
    }
    @Override
    public void onRefresh() {
        this.loadListData(1);
    }

    /**
     * 加载红包列表
     */
    public class LoadRemovedTask extends AsyncTask<Integer, Integer, String> {
        private int loadType;
        @Override
        protected String doInBackground(Integer... params) {
            this.loadType = params[0];
            JSONObject jsonObject;
            String result = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("ActivityAction", "get_red");
                jsonObject.put("user_id", userEntity.getSeller_id());
                jsonObject.put("user_type", "0");
                jsonObject.put("is_use", "1");
                // Load more sends the Id of the last item already shown as rid; other types send
                // "0". The list must be non-empty here, since size - 1 indexes its last item.
                if(loadType==2)
                {
                    int size = myRedAdapter.getList().size();
                    jsonObject.put("rid", myRedAdapter.getList().get(size - 1).Id);
                }
                else
                {
                    jsonObject.put("rid", "0");
                }
                result = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.activityMainMethod, ApiConstants.activityServiceUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                // Any exception while applying the result is logged, and the list stays as it was.
                getData(loadType,result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Starts load more when scrolling stops with the footer as the last visible row. Example:
        // with 10 items plus the footer, rows 6 to 10 visible give firstVisibleItem 6 and
        // visibleItemCount 5, so lastVisibleItem is 11, and 11 - 1 equals the list size of 10.
        if(this.lastVisibleItem - 1 == myRedAdapter.getList().size() && scrollState == SCROLL_STATE_IDLE) {
            loadListData(2);
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
    }
}
