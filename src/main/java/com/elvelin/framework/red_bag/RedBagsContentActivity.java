/*
 * Shows a paged list of red bag records for the logged-in seller. It posts a request keyed by the
 * last loaded record id, turns the returned entities into RedBagsContentData items and hands the
 * whole list to RedBagsContentAdapter, which works out what is new. An id of "0" asks for the
 * first page and replaces the list, and any other id appends to it. The list lives in the data
 * field, which is saved to and restored from the instance state so a recreated activity can redraw
 * without a request. Pull-to-refresh restarts from "0", and the load-more callback continues from
 * the last id.
 */
package com.elvelin.framework.red_bag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.common.adapter.EmptyViewAdapter;
import com.elvelin.framework.common.adapter.LoadMoreAdapter;
import com.elvelin.framework.myred.entiy.MyRedDetailEntity;
import com.elvelin.framework.myself.response.MyRedDetailEntityResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RedBagsContentActivity extends AppCompatActivity {

    @BindView(android.support.v4.R.id.title) TextView title;
    @BindView(R.id.loadingView) View loadingView;
    @BindView(R.id.swipeRefreshLayout) PtrFrameLayout swipeRefreshLayout;
    @BindView(R.id.rv) RecyclerView rv;

    public static final int PAGE_SIZE = 10;

    LoadMoreAdapter<EmptyViewAdapter<RedBagsContentAdapter>> adapter;

    RedBagsContentData data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_list);
        ButterKnife.bind(this);

        // initView must run before the restore branch below, because updateView reaches the
        // adapter that initView creates.
        initView();

        // A restored list skips the network call, so only a fresh start, or a saved state that
        // held null, fetches the first page.
        data = savedInstanceState == null ? null : (RedBagsContentData) savedInstanceState.getSerializable("data");
        if(data == null) {
            initData();
        } else {
            updateView();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("data", data);
    }

    public void initView() {
        title.setText("红包明细");
        swipeRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh reloads from id "0", which replaces the list rather than appending to
                // it.
                initData();
                swipeRefreshLayout.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) swipeRefreshLayout).init(swipeRefreshLayout.getContext());

        // Three adapters nest here: LoadMoreAdapter outside, EmptyViewAdapter inside it and
        // RedBagsContentAdapter innermost. updateView reaches the innermost one through two
        // getActualAdapter calls, and PAGE_SIZE is only handed to LoadMoreAdapter.
        adapter = new LoadMoreAdapter<>(
                new EmptyViewAdapter<>(new RedBagsContentAdapter())
                , PAGE_SIZE
                , new LoadMoreAdapter.LoadMoreLIstener() {
            @Override
            public void onLoadMore() {
                // State 1 is set before the next page is requested, and updateView later replaces
                // it with 0 or 2 depending on the adapter's result.
                adapter.setState(1);
                updateData();
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
    }

    private void initData() {
        updateData("0");
    }

    private void updateData() {
        // The next page is keyed by the id of the last item held, or "0" when nothing is held. For
        // example, with 10 items held, the id of items.get(9) is sent.
        updateData(data == null || data.items == null || data.items.size() == 0 ? "0" : data.items.get(data.items.size() - 1).id);
    }

    private void updateData(String id) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("ActivityAction", "get_red_water");
            obj.put("user_type", "0");
            obj.put("id", id);
            obj.put("user_id", UserSessionHelper.getUser().getSeller_id());
            // The loading view is shown before the post and hidden in onResponse whatever the
            // outcome.
            loadingView.setVisibility(View.VISIBLE);
            AsyncHttpUtils.postXml(obj.toString(), ApiConstants.activityMainMethod, ApiConstants.activityServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String s, Throwable throwable) {
                    loadingView.setVisibility(View.GONE);
                    // Parse errors are caught and printed, so a bad body leaves the current list
                    // as it was.
                    try {
                        parseResponse(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void parseResponse(String s1) {
                    MyRedDetailEntityResponse response = GsonUtils.fromJson3(s1, MyRedDetailEntityResponse.class);
                    // A null parse result is dropped silently, while a failed response shows its
                    // Message as a toast; both keep the current list.
                    if(response == null) {
                        return;
                    }
                    if(!response.isSuccess()) {
                        ToastUtil.showToast(response.Message);
                        return;
                    }
                    // data here is the activity field as it stands when the response arrives, and
                    // "0".equals(id) decides whether the list restarts or is extended.
                    update(createOrUpdateDataByResData(data, response.Data, "0".equals(id)));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds or extends the list. A null holder is created, the items list is replaced when force
     * is set or items is absent, and each source entity becomes an Item appended at the end. A
     * null src leaves the holder untouched, so items may stay null. On append, the same list
     * instance keeps its old Item objects, which lets the adapter tell new items from old ones by
     * reference.
     */
    private RedBagsContentData createOrUpdateDataByResData(RedBagsContentData data, List<MyRedDetailEntity> src, boolean force) {
        if(data == null) {
            data = new RedBagsContentData();
        }

        if(src != null) {
            if(force || data.items == null) {
                data.items = new ArrayList<>();
            }

            RedBagsContentData.Item item;
            for(MyRedDetailEntity srcItem : src) {
                // The info text depends on orderno: "0" gives one fixed label, and any other value
                // gives a label followed by that order number.
                item = new RedBagsContentData.Item(srcItem.red_id
                        , srcItem.orderno.equals("0") ? "已拆红包" : ("已使用红包，订单号：" + srcItem.orderno)
                        , srcItem.create_date
                        , srcItem.amount
                        , srcItem.txt
                );
                data.items.add(item);
            }
        }
        return data;
    }

    private RedBagsContentData createEmptyExampleData(RedBagsContentData data, int from) {
        if(data == null) {
            data = new RedBagsContentData();
        }
        data.items = null;
        return data;
    }

    private void update(RedBagsContentData data) {
        this.data = data;
        updateView();
    }

    private void updateView() {
        if(data == null) {
            return;
        }
        // updateData reports whether anything new reached the adapter. True sets load-more state 0
        // and false sets 2, so a page that adds no items ends in state 2.
        if(adapter.getActualAdapter().getActualAdapter().updateData(data.items)){
            adapter.setState(0);
        } else {
            adapter.setState(2);
        }
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    /**
     * A Serializable holder kept in the instance-state Bundle under "data". Item does not override
     * equals, so the adapter's containsAll and removeAll compare items by reference.
     */
    public static class RedBagsContentData implements Serializable{
        public List<Item> items;

        public static class Item implements Serializable{
            public String id;
            public String info;
            public String date;
            public String amount;
            public String extra;

            public Item(String id, String info, String date, String amount, String extra) {
                this.id = id;
                this.info = info;
                this.date = date;
                this.amount = amount;
                this.extra = extra;
            }
        }
    }
}
