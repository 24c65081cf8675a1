/*
 * Shows a paged, pull-to-refresh list of goods the current seller can share, with a header holding
 * revenue and a promotional image, and a footer showing loading state. onCreate reads the
 * logged-in user, registers an image-download receiver, sets the QQ SDK objects on the application
 * singleton, asks the server for a popup, and then builds the list and runs the first load.
 * loadListData picks a page from its mode, and getGoodsListAll posts the request. Its callback
 * fills the header, appends goods to the adapter's list and resets the footer.
 */
package com.elvelin.framework.shareearn.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bountytask.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.http.task.SaveImagesTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.shareearn.adapter.ShareEarnMainAdapter;
import com.elvelin.framework.shareearn.response.ShareEarnMainResponse;
import com.elvelin.framework.shareearn.response.ShareMainPopuWindowResponse;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener only for the custom action bar's back button; the header rows set
 * their own anonymous listeners.
 */
public class ShareEarnMainActivity extends SuperActivity implements View.OnClickListener {

    private PtrFrameLayout mPtrFrame;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;

    private ShareEarnMainAdapter adapter;
    /**
     * Refreshed by the scroll listener's onScrolled; the idle check in onScrollStateChanged reads
     * the last-visible value to decide when to load more.
     */
    private int firstVisibleItem;
    private int lastVisibleItem;
    private View footerview;

    private UserEntity userEntity;
    private TextView ShareEran_my_revenue;
    private SimpleDraweeView shareeran_top_img;
    /**
     * Taken from the list response's share_makes_cheats on each non-empty load; the header click
     * opens it in a WebViewActivity, so it stays null until a load succeeds.
     */
    private String webUrl;
    private LinearLayout linear_sy;
    /**
     * Used to work out which page to request when loading more. The request body itself sends a
     * literal 10.
     */
    private int pageSize = 10;
    /**
     * Shown when a first load or refresh returns no goods, and hidden when a load-more returns
     * none.
     */
    private LinearLayout linetar_nodata;
    private View headerView;

    private ShareMainPopupWindow mainPopuWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shareearn_main);

        // The toolbar becomes the support action bar, and its title area is replaced by the
        // inflated actionbar_view, which holds the back button and the title text.
        setSupportActionBar((android.support.v7.widget.Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();

        ActionBar.LayoutParams params = new android.support.v7.app.ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(actionbarView, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.sharemain_title);

        // Must come before initPopuWindow and initView, because both server requests read the
        // seller id from this user.
        userEntity = UserSessionHelper.getUser();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.b2bapp.ACTION_VIP_WWQ_DOWNLOAD");
        // The receiver is registered for the download action only, so onReceive's action check
        // matches each broadcast delivered here.
        this.registerReceiver(receiver, filter);

        // The Tencent instance and its UserInfo are stored on the application singleton, so other
        // screens reading those fields get the objects built for this activity.
        MaisidiApplication.getInstance().mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        MaisidiApplication.getInstance().mInfo = new UserInfo(this,
                MaisidiApplication.getInstance().mTencent.getQQToken());

        initPopuWindow();
        initView();
    }

    private void initPopuWindow() {
        getImagePopuWindow();
    }
    private  void  initView(){
        linetar_nodata = (LinearLayout) findViewById(R.id.linetar_nodata);
        mPtrFrame = (PtrFrameLayout) this.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Mode 1 is pull-to-refresh. Its response callback clears the adapter's list
                // before adding the new page.
                loadListData(1);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView = (RecyclerView) this.findViewById(R.id.shareearn_list);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int scrollY = 0;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView's idle state. Loading more fires once scrolling stops
                // with the adapter's last position visible, so each stop at the bottom sends one
                // more request.
                if (newState == 0 && lastVisibleItem + 1 == adapter.getItemCount()) {
                    loadListData(2);
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollY += dy;
                firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
            }
        });
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        adapter = new ShareEarnMainAdapter(this);
        // The footer is kept both here and by the adapter. resetView and resetListView reach its
        // progress bar and text through this field.
        footerview = getLayoutInflater().inflate(R.layout.footerview_new,null);
        adapter.addFooterView(footerview);
        headerView = getLayoutInflater().inflate(R.layout.activity_shareearn_main_top,null);
        ShareEran_my_revenue = ((TextView)headerView.findViewById(R.id.my_revenue));
        linear_sy = ((LinearLayout)headerView.findViewById(R.id.linear_sy));
        shareeran_top_img = ((SimpleDraweeView) headerView.findViewById(R.id.shareeran_top_img));
        linear_sy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShareEarnMainActivity.this,ProfitRecordActivity.class));
            }
        });
        // The whole header opens the guide page, while the revenue row inside it opens the profit
        // record screen instead.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShareEarnMainActivity.this, WebViewActivity.class)
                        .putExtra("url",webUrl)
                        .putExtra("title",getString(R.string.shareearn_mj)));
            }
        });
        adapter.addHeaderView(headerView);
        mRecyclerView.setAdapter(adapter);
        //add:wwqid;goods_id;goods_name;img_url
        if(getIntent().hasExtra("wwqid")&&getIntent().hasExtra("goods_id")&&getIntent().hasExtra("goods_name")&&getIntent().hasExtra("img_url")){
            String wwqid = getIntent().getStringExtra("wwqid");
            String goods_id = getIntent().getStringExtra("goods_id");
            String goods_name = getIntent().getStringExtra("goods_name");
            String img_url = getIntent().getStringExtra("img_url");
            adapter.getWwqInfo(wwqid,goods_id,goods_name,img_url);
        }
        // Mode 0 is the first load. It shows a blocking progress dialog that the response callback
        // hides.
        loadListData(0);

    }
    @Override
    public void onClick(View v) {
        if(v.getId()== R.id.actionbar_back){
            finish();
        }
    }
    private void resetView(){
        footerview.findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        footerview.findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    //加载列表
    private void  loadListData(final int mode){//mode : 0 加载数据  1 下拉刷新  2 加载更多
        // Every mode except pull-to-refresh ends any running refresh right away. A refresh stays
        // in progress until its response arrives.
        if(mode!=1){
            mPtrFrame.refreshComplete();
        }
        resetView();
        if(mode==0){
            showProgressDialog(R.string.loading);
        }
        // Modes 0 and 1 always request page 1.
        int curPage = 1;
        if(mode==2){
            footerview.findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int totalcount = adapter.getList().size();
            // The page comes from the number of goods already held. For example, 20 goods give 20
            // % 10 = 0, so the page is 1 + 2 = 3. 25 goods give a remainder, so the page is 2 + 2
            // = 4.
            if(totalcount%pageSize>0){
                curPage = 2+ totalcount/pageSize;
            }else{
                curPage = 1+ totalcount/pageSize;
            }
        }
        getGoodsListAll(mode, curPage);
    }

    /**
     * Posts the request for one page of goods. The callback runs the mode-specific cleanup first,
     * then merges the parsed data and updates the footer.
     */
    private void getGoodsListAll(final int mode, int curPage) {
        try {
            JSONObject root = new JSONObject();
            root.put("goodAction","get_Goods_share");
            root.put("seller_id",userEntity.getSeller_id());
            // The page size is sent as the literal 10, apart from the pageSize field used to work
            // out curPage.
            root.put("pageSize",10);
            root.put("curPage",curPage);

            AsyncHttpUtils.postXml(root.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String responseString, Throwable error) {
                    if (mode == 0) {
                        hideProgressDialog();
                    }
                    // Clearing only on refresh makes a refresh replace the list. Modes 0 and 2
                    // append to what the adapter already holds.
                    if (mode == 1) {
                        hideProgressDialog();
                        mPtrFrame.refreshComplete();
                        adapter.getList().clear();
                    }
                    if (mode == 2) {
                        adapter.getFooterView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
                        adapter.getFooterView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
                    }
                    ShareEarnMainResponse response = GsonUtils.fromJsonResponse(responseString, ShareEarnMainResponse.class);
                    // The header image, saved preference, guide URL and revenue text are updated
                    // only when the response has at least one good. An empty page leaves them as
                    // they were.
                    if (response != null && response.Data!=null && response.Data.goods_list.size() != 0) {
                        ImageLoader2.loadImage(shareeran_top_img,response.Data.share_img_url);
                        // The share_makes_target value is stored under "ShareEarn_Img" in app
                        // preferences, where other code can read it.
                        AppPreferences.getInstance().putString("ShareEarn_Img",response.Data.share_makes_target);
                        webUrl = response.Data.share_makes_cheats;
                        // Revenue is formatted to two decimals through AppUtils, followed by the
                        // currency unit string.
                        ShareEran_my_revenue.setText(AppUtils.formatDecimal(response.Data.my_revenue,2)+getString(R.string.bountytask_part_yuan));
                        linear_sy.setVisibility(View.VISIBLE);//收益界面
                        adapter.getList().addAll(response.Data.goods_list);
                    } else {
                        // An empty result on a first load or refresh shows the no-data view. An
                        // empty load-more result only hides it, since earlier pages are still
                        // listed.
                        if(mode==0||mode==1){
                            linetar_nodata.setVisibility(View.VISIBLE);
                        }else{
                            linetar_nodata.setVisibility(View.GONE);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    resetListView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void resetListView(){
        // With no goods the footer text is hidden. Otherwise it always shows the "no more"
        // message, including after a load-more that did return goods.
        if(adapter.getList().size()==0){
            footerview.findViewById(R.id.more_text).setVisibility(View.GONE);
        }else{
            footerview.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView)footerview.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
    }
    // 请求并弹出图片窗口
    private void getImagePopuWindow() {
        try {
            JSONObject root = new JSONObject();
            root.put("goodAction","get_sharemack_getinpop");
            root.put("seller_id",userEntity.getSeller_id());
            AsyncHttpUtils.postXml(root.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String responseString, Throwable error) {
                    ShareMainPopuWindowResponse response = GsonUtils.fromJsonResponse(responseString, ShareMainPopuWindowResponse.class);
                    if (response != null && response.Data != null) {
                        try {
                            mainPopuWindow = new ShareMainPopupWindow(ShareEarnMainActivity.this,response.Data);
                            // Any exception while building or showing the popup is swallowed, so a
                            // failure leaves the screen without a popup and without a message.
                            mainPopuWindow.showAtLocation((View) findViewById(R.id.shareearn_parent), Gravity.CENTER, 0, 0);
                        }catch (Exception e) {
                        }
                    }else{
                        // A toast is shown only when the response cannot be parsed or has no Data.
                        showToast(R.string.dataerr);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
/**************************************************************************广播*******************************************************/
private BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent and a missing or empty list end the handler without any message.
        if(intent==null) return;
        if(intent.getAction().equals("com.selberix.b2bapp.ACTION_VIP_WWQ_DOWNLOAD")){
            List<ImgEntity> list = null;
            if(intent.hasExtra("list")) {
                list = (List<ImgEntity>) intent.getSerializableExtra("list");
            }
            if(list == null || list.size()==0){
                return;
            }
            // The images are saved only when external storage is mounted. Otherwise the user sees
            // the mount error toast and nothing is saved.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                showToast(R.string.mounted_error);
                return;
            }
            //下载图片
            SaveImagesTask task = new SaveImagesTask();
            // Saving runs in SaveImagesTask, which is passed the whole list from the broadcast.
            task.execute(list);
        }
    }
};

}
