/*
 * Lists the goods for the vid passed in the intent, page by page, ten items per request, through
 * the "get_all_goods" action. loadListData picks the mode: 0 is the first load, 1 is
 * pull-to-refresh (it clears the list first), and 2 is load-more when scrolling stops on the last
 * position. Each mode then calls getGoodsListAll, whose response callback undoes that mode's
 * loading UI and appends the page. isLoading blocks overlapping requests, and offset holds the
 * page number, which is stepped back when a load-more fails or returns nothing. The toolbar icon
 * toggles between a list and a two-column grid by swapping layout managers on the same adapter.
 */
package com.elvelin.framework.pickshopping.ui.v2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.ui.CopyOfPickshoppingSearchActivity;
import com.elvelin.framework.pickshopping.ui.v2.adapter.GoodsListGridAdapter;
import com.elvelin.framework.repository.bean.response.GoodsResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

public class ShopGoodsListActivity extends SuperActivity implements View.OnClickListener {
    /**
     * This is the pull-to-refresh container; its handler starts a type 1 load.
     */
    private PtrFrameLayout mPtrFrame;
    private RecyclerView mRecyclerView;
    private GoodsListGridAdapter adapter;
    /**
     * Both managers are kept so that change can swap between them; the scroll listener reads
     * positions from whichever one matches adapter.isGrid().
     */
    private LinearLayoutManager mLinearLayoutManager;
    private GridLayoutManager mGridLayoutManager;

    private int sort = 0;
    private UserEntity userEntity;
    /**
     * A 1-based page number sent as CurPage. Types 0 and 1 reset it to 1, type 2 increments it,
     * and it is decremented back when a load-more page is empty or fails.
     */
    private int offset = 1;
    /**
     * The last visible adapter position; it is compared with getItemCount to detect that the end
     * of the list has been reached.
     */
    private int lastVisibleItem;
    /**
     * Kept so that change can scroll back to the same position after switching layouts.
     */
    private int firstVisibleItem;
    /**
     * True from the moment a request is posted until its response arrives; while it is set,
     * loadListData ignores new requests.
     */
    private boolean isLoading;
    /**
     * The vid from the launching intent; it is sent with every request and forwarded to the search
     * screen.
     */
    private String vid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_recyclerview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        // The custom view fills the action bar, and DISPLAY_SHOW_CUSTOM alone hides the default
        // title and home views.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View mActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view_base, null);
        mActionBarView.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(mActionBarView, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.search_layout).setOnClickListener(this);
        ((TextView) findViewById(R.id.option_search)).setText(R.string.goods_list_title);
        findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.icon_net);
        findViewById(R.id.option_icon).setOnClickListener(this);

        mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

        mRecyclerView = (RecyclerView) findViewById(android.R.id.list);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more starts when scrolling stops with the final adapter position visible.
                // For example, if getItemCount returns 11, coming to rest with position 10 visible
                // starts a type 2 load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    loadListData(2);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positions are taken from the manager that is currently active; before the first
                // scroll they stay at 0.
                if (adapter.isGrid()) {
                    firstVisibleItem = mGridLayoutManager.findFirstVisibleItemPosition();
                    lastVisibleItem = mGridLayoutManager.findLastVisibleItemPosition();
                } else {
                    firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                    lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                }
            }
        });
        // The managers must exist before setLayoutManager below, which starts the screen in list
        // mode.
        initLayoutManager();
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        adapter = new GoodsListGridAdapter(this, "0");
        View footerView = getLayoutInflater().inflate(R.layout.footerview_new, null);
        TextView footerTxt = ((TextView) footerView.findViewById(R.id.more_text));
        footerTxt.setText(R.string.footerview_nomore);
        // The footer is required: type 2 loads toggle its more_progressbar and more_text views
        // through adapter.getFooterView().
        adapter.addFooterView(footerView);
        mRecyclerView.setAdapter(adapter);
        // The user is read before the first request because getGoodsListAll takes seller_id from
        // it.
        userEntity = UserSessionHelper.getUser();
        vid = getIntent().getStringExtra("vid");
        loadListData(0);
    }

    private void initLayoutManager() {
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mGridLayoutManager = new GridLayoutManager(this, 2);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // In two-column mode, an item takes both spans when it is position 0 and a header
                // exists, or when it is the last position and a header or a footer exists. For
                // example, with a footer only and 11 items, position 10 spans 2, and positions 0
                // to 9 fill five rows of two.
                return ((adapter.getHeaderView() != null && position == 0) || (adapter.getHeaderView() != null && adapter.getFooterView() == null && position + 1 == adapter.getItemCount())
                        || (adapter.getHeaderView() == null && adapter.getFooterView() != null && position + 1 == adapter.getItemCount())
                        || (adapter.getHeaderView() != null && adapter.getFooterView() != null && position + 1 == adapter.getItemCount()))
                        ? 2 : 1;
            }
        });
    }

    private void loadListData(final int type) {
        // A request that arrives during a load is dropped; refreshComplete still ends the pull
        // animation if this call came from a pull.
        if (isLoading) {
            mPtrFrame.refreshComplete();
            return;
        }
        // The first load shows a progress dialog and starts from page 1.
        if (type == 0) {
            showProgressDialog(R.string.loading);
            offset = 1;
        }
        // Refresh empties the list before reloading page 1, so the new results replace the old
        // ones instead of being appended.
        if (type == 1) {
            adapter.getList().clear();
            adapter.notifyDataSetChanged();
            showProgressDialog(R.string.loading);
            offset = 1;
        }
        // Load-more swaps the footer text for a spinner and asks for the next page.
        if (type == 2) {
            adapter.getFooterView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            adapter.getFooterView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
            offset += 1;
        }
        getGoodsListAll(type);
    }

    private void getGoodsListAll(final int type) {
        try {
            // The flag is set before posting and cleared in both the callback and the catch block.
            isLoading = true;
            // The request body carries ActionName, seller_id, CurPage (the value of offset),
            // PageSize 10, and vid, and is posted as a string to the MainPage method at the square
            // main service URL.
            JSONObject json = new JSONObject();
            json.put("ActionName", "get_all_goods");
            json.put("seller_id", userEntity.getSeller_id());
            json.put("CurPage", offset);
            json.put("PageSize", 10);
            json.put("vid", vid);
            AsyncHttpUtils.postXml(json.toString(), "MainPage", ApiConstants.squareMainServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    // The flag is cleared first, so that every outcome below allows the next load.
                    isLoading = false;
                    // Each mode undoes its own loading UI: types 0 and 1 hide the dialog, type 1
                    // also ends the pull, and type 2 restores the footer text.
                    if (type == 0) {
                        hideProgressDialog();
                    }
                    if (type == 1) {
                        hideProgressDialog();
                        mPtrFrame.refreshComplete();
                    }
                    if (type == 2) {
                        adapter.getFooterView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
                        adapter.getFooterView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
                    }
                    // An unparseable body yields null here and falls through to the final branch.
                    GoodsResponse response = GsonUtils.fromJson3(content, GoodsResponse.class);
                    // "0000" is the success code; any other code goes to the failure branches.
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        // An empty page during load-more moves offset back, so the next load-more
                        // asks for the same page again. For example, offset 3 returns nothing,
                        // drops to 2, and the next scroll requests 3 again.
                        if (response.Data == null || response.Data.size() == 0) {
                            if (type == 2) {
                                offset--;
                            }
                            return;
                        }
                        // New goods are appended after the current ones; for a refresh, the list
                        // was already cleared in loadListData.
                        adapter.getList().addAll(response.Data);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    // The server message is not shown. This branch and the final one both only
                    // roll back offset for type 2.
                    if (response != null && !TextUtils.isEmpty(response.Message)) {
                        if (type == 2) {
                            offset--;
                        }
                        return;
                    }
                    if (type == 2) {
                        offset--;
                    }
                }
            });
        } catch (Exception e) {
            // A JSONException from put, or another exception thrown before posting, resets the
            // flag so later loads are not blocked; any progress dialog already shown stays up.
            isLoading = false;
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.search_layout:
                // Search opens with the same vid, so it stays limited to this vendor.
                startActivity(new Intent(ShopGoodsListActivity.this, CopyOfPickshoppingSearchActivity.class).putExtra("vid", vid));
                break;
            case R.id.option_icon:
                change();
                break;
        }
    }

    private void change() {
        // isGrid on the adapter is the single record of the current mode; the icon and the layout
        // manager follow it.
        boolean flag = !adapter.isGrid();
        adapter.setGrid(flag);
        if (flag) {
            ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.icon_list);
            mRecyclerView.setLayoutManager(mGridLayoutManager);
        } else {
            ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.icon_net);
            mRecyclerView.setLayoutManager(mLinearLayoutManager);
        }
        // Setting the adapter again rebinds every row, so the views are built for the new isGrid
        // mode.
        mRecyclerView.setAdapter(adapter);
        // firstVisibleItem was captured under the previous manager, so the list reopens near the
        // same item.
        mRecyclerView.scrollToPosition(firstVisibleItem);
    }

}
