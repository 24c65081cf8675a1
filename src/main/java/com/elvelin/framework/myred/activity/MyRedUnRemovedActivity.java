/*
 * Lists the user's red packets requested with is_use "0" in a pull-to-refresh ListView paged by
 * the last item's Id, and lets the user open one by tapping it. loadListData cancels any running
 * LoadUnRemovedTask and starts a new one for load type 0 (first load with a progress dialog), 1
 * (pull-to-refresh) or 2 (load more from the footer or from scrolling to it). getData merges the
 * result into MyRedUnRemovedAdapter and sets the footer. A tap on an unlocked item opens
 * RedpacketDialog with the packet's id and amount. A receiver registered in onCreate and removed
 * in onDestroy handles redDialogAction by reloading and broadcasting unRemovedAction.
 */
package com.elvelin.framework.myred.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.couponcenter.activity.CouponSubFragment;
import com.elvelin.framework.myred.adapter.MyRedUnRemovedAdapter;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.MyRedEntityResponse;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.widget.RedpacketDialog;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

public class MyRedUnRemovedActivity extends SuperFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener{
    ListView listView;
    /**
     * Replaced by the session user in initView. The task reads its seller id, and both the dialog
     * arguments and the unRemovedAction broadcast carry it.
     */
    UserEntity userEntity = new UserEntity();
    MyRedUnRemovedAdapter unRemovedAdapter;
    private View emptyView;
    private PtrFrameLayout mPtrFrame;
    private LoadUnRemovedTask task;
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the receiver outlives any
        // single view of this fragment; that is why it checks getView() before reloading.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.redDialogAction);
        this.getActivity().registerReceiver(receiver,filter);

    }

    private void initView(View view) {
        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                MyRedUnRemovedActivity.this.loadListData(1);//刷新功能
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
        emptyView = CouponSubFragment.setEmptyUI(this.getActivity(), R.drawable.yng_default_ico_hongbao,R.string.no_red_unremoved);
       View footerView = LayoutInflater.from(this.getActivity()).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        MyRedUnRemovedActivity.this.loadListData(2);//加载功能
            }
        });
        listView.setFooterDividersEnabled(false);
        // isSelectable false keeps the footer out of item clicks, so the positions onItemClick
        // receives index adapter items only.
        listView.addFooterView(footerView,null,false);
        listView.setOnScrollListener(this);

        unRemovedAdapter = new MyRedUnRemovedAdapter(this.getActivity());
        listView.setAdapter(unRemovedAdapter);
        // The item listener reads positions straight from the adapter list, so it is attached
        // after the adapter is set.
        this.addlistener();
    }
    private void resetView()
    {
        this.getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        this.getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }
    private void loadListData(int loadType)
    {
        if(this.task!=null)
        {
            // A cancelled task never reaches getData, so a pull-to-refresh header it started is
            // ended here. A new refresh keeps its header, because its own result ends it.
            if(loadType != 1)//不是顶部刷新结束头
             mPtrFrame.refreshComplete();
            this.task.cancel(true);
        }
        // Hides both footer views before every load; load more then shows the progress bar again.
        this.resetView();
        if(loadType==0)
        {
            this.showProgressDialog(R.string.loading);
        }
        if(loadType==2)
        {
            this.getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
        }
        this.task = new LoadUnRemovedTask();
        // The load type is the task parameter, stored in the task for onPostExecute.
        this.task.execute(loadType);
    }
    /**
     * Same as loadListData except that it never shows the progress dialog for type 0; getData
     * still calls hideProgressDialog when the result arrives.
     */
    private void loadRedDialog(int loadType)
    {
        if(this.task!=null)
        {
          if(loadType != 1)//不是顶部刷新结束头
                mPtrFrame.refreshComplete();

            this.task.cancel(true);
        }
        this.resetView();
        if(loadType==2)
        {
            this.getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
        }
        this.task = new LoadUnRemovedTask();
        this.task.execute(loadType);
    }
    private void getData(int loadType, String rs )
    {
        // Called from onPostExecute on the main thread for every load type; type 1 also ends the
        // pull-to-refresh header.
        this.hideProgressDialog();
        this.resetView();
        if(loadType==1)
            mPtrFrame.refreshComplete();
        MyRedEntityResponse data = GsonUtils.fromJson3(rs,MyRedEntityResponse.class);
        if(loadType==0 || loadType==1)
        {
            // First load and refresh remove the empty-view footer before clearing, so the next
            // resetListView adds it only once. Load more keeps the list and appends to it.
            listView.removeFooterView(emptyView);
            unRemovedAdapter.getList().clear();
        }
        // A null, unparsed or empty page leaves the items as they were and shows the no-more text.
        if(data!=null && data.Data!=null && data.Data.size()!=0) {
            unRemovedAdapter.getList().addAll(data.Data);
        } else {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
        unRemovedAdapter.notifyDataSetChanged();
        resetListView();
    }
    private void resetListView(){
        // An empty list hides more_text and adds the empty view as a non-selectable footer. 1 to 9
        // items show the no-more text. With 10 or more, more_text stays hidden as resetView left
        // it, and the scroll check triggers the next load.
        if (unRemovedAdapter.getList().size() == 0) {
            getView().findViewById(R.id.more_text).setVisibility(View.GONE);
            listView.addFooterView(emptyView,null,false);
        } else if (unRemovedAdapter.getList().size() < 10) {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
    }
    private void addlistener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // lock_state 1 blocks opening and shows the lock_red toast; any other value opens
                // the dialog. The position indexes the adapter list directly, which works because
                // both footers are non-selectable.
                if (unRemovedAdapter.getList().get(position).lock_state==1){
                    showToast(getString(R.string.lock_red));
                }else {
                    RedpacketDialog dialog = new RedpacketDialog();
                    Bundle args = new Bundle();
                    // The dialog gets the packet Id as "cid", its amount as "redamount" and the
                    // user as a serializable "UserEntity". It is shown on the child fragment
                    // manager, tagged with its class's simple name.
                    args.putString("cid", unRemovedAdapter.getList().get(position).Id);
                    args.putString("redamount", unRemovedAdapter.getList().get(position).amount);
                    args.putSerializable("UserEntity",userEntity);
                    dialog.setArguments(args);
                    dialog.show(getChildFragmentManager(), RedpacketDialog.class.getSimpleName());
                }

            }

        });
    }
    @Override
    public void onRefresh() {
        this.loadListData(1);
    }
    /**
     * 加载红包列表
     */
    public class LoadUnRemovedTask extends AsyncTask<Integer, Integer, String> {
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
                // is_use "0" selects this list. rid is "0" on first load and refresh, and the last
                // shown item's Id on load more, which needs a non-empty list because size - 1
                // indexes the last item.
                jsonObject.put("is_use", "0");
                if(loadType==2)
                {
                    int size = unRemovedAdapter.getList().size();
                    jsonObject.put("rid", unRemovedAdapter.getList().get(size - 1).Id);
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
    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
                // A null intent is ignored; the filter registers only redDialogAction, so that is
                // the action checked below.
                if(intent==null)
                    return;
                // On redDialogAction the list is reloaded from the start with a dialog while the view exists.
                // unRemovedAction is then broadcast with the user so listeners can update.
                if(intent.getAction().equals(BroadcastActions.redDialogAction)) {
                //刷新布局
                if (MyRedUnRemovedActivity.this.getView() != null)
                    MyRedUnRemovedActivity.this.loadListData(0);
                // Sent even when the view is gone and no reload ran.
                Intent intent1 = new Intent(BroadcastActions.unRemovedAction);
                intent1.putExtra("UserEntity", userEntity);
                MyRedUnRemovedActivity.this.getActivity().sendBroadcast(intent1);

            }
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Starts load more when scrolling stops with the footer as the last visible row. Example:
        // with 10 items plus the footer, rows 6 to 10 visible give firstVisibleItem 6 and
        // visibleItemCount 5, so lastVisibleItem is 11, and 11 - 1 equals the list size of 10.
        if(this.lastVisibleItem - 1 == unRemovedAdapter.getList().size() && scrollState == SCROLL_STATE_IDLE) {
            loadListData(2);
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the registration in onCreate; without
        // it the activity would keep delivering redDialogAction to this fragment after it is
        // destroyed.
        this.getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }
}
