/*
 * Shows the seller's repayment history as a list grouped by month and opens a detail screen when
 * an entry is tapped. onCreate binds the views and builds the list. It then either restores the
 * last PayRecordData from the saved state or fetches it from the server. Each fetch result becomes
 * flat display rows plus the raw month groups, and update passes them to the adapter.
 * PayRecordData is the shared state: the adapter shows its records, the click listener looks up
 * full entries in its recordsDetail, and onSaveInstanceState stores it.
 */
package com.elvelin.framework.black_diamond;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.black_diamond.response.PayRecordlRes;
import com.elvelin.framework.common.adapter.EmptyViewAdapter;
import com.elvelin.framework.common.adapter.LoadMoreAdapter;
import com.elvelin.framework.http.ResponseParser;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PayRecordActivity extends AppCompatActivity {
    /**
     * Serializable so it can be put into the saved-state bundle under "data".
     */
    public static class PayRecordData implements Serializable {
        /**
         * A single display row whose fields are already-formatted strings; id is the bill id used
         * to find the full server item again.
         */
        public static class PayRecord implements Serializable {
            String id;
            String date;
            String time;
            String name;
            String amount;
            String state;
            public PayRecord(String id, String date, String time, String name, String amount, String state) {
                this.id = id;
                this.date = date;
                this.time = time;
                this.name = name;
                this.amount = amount;
                this.state = state;
            }
        }

        public List<PayRecord> records;
        List<PayRecordlRes.MonthRepay> recordsDetail;

        public PayRecordData(List<PayRecord> records, List<PayRecordlRes.MonthRepay> recordsDetail) {
            this.records = records;
            this.recordsDetail = recordsDetail;
        }

        /**
         * Walks every month's repaylist in order and returns the first item whose billid matches
         * id under StringUtils.equalsNullSafe. Returns null when recordsDetail is null or nothing
         * matches.
         */
        public PayRecordlRes.MonthRepayItem findRecordById(String id) {
            if (this.recordsDetail != null) {
                for (PayRecordlRes.MonthRepay month : recordsDetail)
                    for (PayRecordlRes.MonthRepayItem record : month.repaylist) {
                        if (StringUtils.equalsNullSafe(id, record.billid)) {
                            return record;
                        }
                    }
            }
            return null;
        }
    }

    private static final int PAGE_SIZE = 10;

    @BindView(R.id.loadingView) View loadingView;
    @BindView(R.id.swipeRefreshLayout) PtrFrameLayout swipeRefreshLayout;
    @BindView(R.id.rv) RecyclerView rv;
    LoadMoreAdapter<EmptyViewAdapter<PayRecordAdapter>> adapter;

    PayRecordData data;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_pay_record);
        ButterKnife.bind(this);
        // initView must run before updateView or the fetch callback, because both read the adapter
        // that initView creates.
        initView();
        data = savedInstanceState == null ? null : (PayRecordData) savedInstanceState.getSerializable("data");
        if (data == null) {
            initData();
        } else {
            updateView();
        }
    }

    /**
     * Reaches PayRecordAdapter through the LoadMoreAdapter and EmptyViewAdapter wrappers with two
     * getActualAdapter calls. It sets load-more state 0 when the shown rows changed and 2 when
     * nothing new was added. With data null it does nothing.
     */
    private void updateView() {
        if (data != null) {
            if (adapter.getActualAdapter().getActualAdapter().updateData(data.records))
                adapter.setState(0);
            else
                adapter.setState(2);
        }
    }

    /**
     * Posts a RepaymentHistory request for the current seller and shows the loading view until the
     * callback runs. Exceptions raised while building the JSON or handling the reply are printed,
     * and the screen keeps its previous data.
     */
    private void initData() {
        try {
            JSONObject object = new JSONObject();
            object.put("orderAction", "RepaymentHistory");
            object.put("seller_id", UserSessionHelper.getUser().getSeller_id());
            loadingView.setVisibility(View.VISIBLE);
            AsyncHttpUtils.postXml(object.toString(), "OrderInterface", ApiConstants.getServerUrl() + "/YnhBlackCardService.asmx", new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String content, Throwable error) {
                    loadingView.setVisibility(View.GONE);
                    try {
                        handleResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String content) {
                    PayRecordlRes res = ResponseParser.parseResponse(content, PayRecordlRes.class, true);
                    // A null response or null Data leaves the current data unchanged.
                    if (res != null && res.Data != null)
                        update(createDataByResData(res.Data));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens the month groups into rows. Every item in a group gets the same date string, built
     * from the group's years and month, and the adapter groups rows by that string. For example, a
     * group with three items yields three rows with equal date. Returns null for null input.
     */
    private PayRecordData createDataByResData(ArrayList<PayRecordlRes.MonthRepay> resData) {
        if (resData == null)
            return null;
        List<PayRecordData.PayRecord> data = new ArrayList<>();
        for (PayRecordlRes.MonthRepay repay : resData) {
            String date = StringUtils.builder()
                    .append(repay.years, "年")
                    .append(repay.month, "月")
                    .build();
            for (PayRecordlRes.MonthRepayItem repayment : repay.repaylist) {
                data.add(new PayRecordData.PayRecord(repayment.billid, date, repayment.repayallDate, repayment.hkTypeText, repayment.repayAmount, repayment.billstatussText));
            }
        }
        return new PayRecordData(data, resData);
    }

    private PayRecordData createExampleData() {
        List<PayRecordData.PayRecord> data = new ArrayList<>();
        data.add(new PayRecordData.PayRecord("1","2019年01月", "2019-01-12 12:23:19","主动还款","1600.00","还款中"));
        data.add(new PayRecordData.PayRecord("2","2019年01月", "2019-01-06 18:23:19","主动还款","1600.00","已完成"));
        data.add(new PayRecordData.PayRecord("3","2018年12月", "2018-12-12 18:23:19","主动还款","1600.00","已完成"));
        data.add(new PayRecordData.PayRecord("4","2018年12月", "2018-12-12 18:23:19","自动还款","1600.00","已完成"));
        data.add(new PayRecordData.PayRecord("5","2018年11月", "2018-11-12 12:23:19","主动还款","1600.00","已完成"));
        data.add(new PayRecordData.PayRecord("6","2018年10月", "2018-10-12 12:23:19","主动还款","1600.00","已完成"));
        return new PayRecordData(data, null);
    }

    private void update(PayRecordData data) {
        this.data = data;
        updateView();
    }

    /**
     * The stored value may be null; onCreate then treats it as "fetch again".
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("data", data);
    }

    @OnClick(R.id.back) public void back() {
        finish();
    }

    public void initView() {
        // initData only starts the request, so the pull indicator closes at once while the loading
        // view stays up until the reply arrives.
        swipeRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                initData();
                swipeRefreshLayout.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) swipeRefreshLayout).init(swipeRefreshLayout.getContext());
        // The nesting order LoadMoreAdapter, then EmptyViewAdapter, then PayRecordAdapter must
        // match the two getActualAdapter calls in updateView.
        adapter = new LoadMoreAdapter(new EmptyViewAdapter(new PayRecordAdapter(this, new PayRecordAdapter.PayRecordListener() {
            @Override
            public void onItemClick(String id) {
                // Only rows built from server data can be opened, since findRecordById needs
                // recordsDetail. The full MonthRepayItem is passed as the "data" extra.
                if (data != null) {
                    PayRecordlRes.MonthRepayItem record = data.findRecordById(id);
                    if (record != null)
                        startActivity(new Intent(PayRecordActivity.this, PayDetailActivity.class).putExtra("data", record));
                }
            }
        })), PAGE_SIZE, new LoadMoreAdapter.LoadMoreLIstener() {
            // initData sends no page parameter, so a load-more request just sets state 2 and
            // fetches nothing.
            @Override public void onLoadMore() {
                adapter.setState(2);
            }
        });
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
    }
}
