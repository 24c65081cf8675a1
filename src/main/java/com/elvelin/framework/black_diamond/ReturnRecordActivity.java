/*
 * Shows the refunds credited to one month's bill. The month tab comes from the intent extra
 * "data", and the screen closes if it is absent. initData sends a GetRefundBill request for that
 * year and month. createDataByResData turns the response into ReturnRecordData, and updateView
 * then fills the header texts and the record list. Saved state restores data without a request.
 * The bill link opens BillDetailActivity for the same year and month.
 */
package com.elvelin.framework.black_diamond;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.black_diamond.response.ReturnRecordRes;
import com.elvelin.framework.common.adapter.EmptyViewAdapter;
import com.elvelin.framework.common.adapter.LoadMoreAdapter;
import com.elvelin.framework.http.ResponseParser;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.NumberFormatUtils;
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

public class ReturnRecordActivity extends AppCompatActivity {
    /**
     * Source of the year and month for the request and the bill link; null when the intent has no
     * "data" extra.
     */
    BillDetailActivity.BillDetailData.MonthTab monthData;
    @BindView(R.id.loadingView)
    View loadingView;
    @BindView(R.id.swipeRefreshLayout)
    PtrFrameLayout swipeRefreshLayout;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(android.support.v4.R.id.title)
    TextView title;
    @BindView(R.id.amount)
    TextView amount;
    @BindView(R.id.bill)
    TextView bill;
    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Three adapters nested: LoadMoreAdapter wraps EmptyViewAdapter, which wraps the
     * ReturnRecordAdapter that holds the rows.
     */
    LoadMoreAdapter<EmptyViewAdapter<ReturnRecordAdapter>> adapter;

    ReturnRecordData data;
    private final static int PAGE_SIZE = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        monthData = (BillDetailActivity.BillDetailData.MonthTab) getIntent().getSerializableExtra("data");
        // finish() only asks the activity to close, so the rest of onCreate still runs; initData
        // and bill() check monthData for null.
        if (monthData == null) finish();
        setContentView(R.layout.ui_return_record);
        ButterKnife.bind(this);
        initView();
        data = savedInstanceState == null ? null : (ReturnRecordData) savedInstanceState.getSerializable("data");
        if (data == null) {
            initData();
        } else {
            updateView();
        }
    }

    private void updateView() {
        if (data != null) {
            // The refresh layout and list become visible only once data is present.
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            title.setText("退款已还至" + data.month + "月账单");
            amount.setText(StringUtils.obtainBuilder().appendOrDefault(NumberFormatUtils.formatMoneyFromString(data.amount), "0.00").build());
            bill.setText("查看" + data.month + "月账单");
            // Two getActualAdapter calls reach the inner ReturnRecordAdapter; a true result from
            // updateData sets state 0, and false sets state 2.
            if (adapter.getActualAdapter().getActualAdapter().updateData(data.records))
                adapter.setState(0);
            else
                adapter.setState(2);
        }
    }

    private void initData() {
        if (monthData != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("orderAction", "GetRefundBill");
                json.put("seller_id", UserSessionHelper.getUser().getSeller_id());
                // The month is an int with no padding, so year 2019 and month 1 give "2019-1".
                json.put("refund_month", monthData.year + "-" + monthData.month);
                loadingView.setVisibility(View.VISIBLE);
                AsyncHttpUtils.postXml(json.toString(), "OrderInterface", ApiConstants.getServerUrl() + "/YnhBlackCardService.asmx", new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int state, String content, Throwable error) {
                        // Hidden before parsing, so the spinner clears even when parsing throws.
                        loadingView.setVisibility(View.GONE);
                        try {
                            parseResponse(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private void parseResponse(String content) {
                        ReturnRecordRes res = ResponseParser.parseResponse(content, ReturnRecordRes.class, true);
                        if (res != null) {
                            if (res.Data != null) {
                                // The month shown comes from the tab, not from the response.
                                update(createDataByResData(monthData, res.Data));
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private ReturnRecordData createDataByResData(BillDetailActivity.BillDetailData.MonthTab monthTab, ReturnRecordRes.Data data) {
        List<ReturnRecordData.ReturnRecord> records = new ArrayList<>();
        if (data.refund_bill != null) {
            for (ReturnRecordRes.ReturnBill refund_bill : data.refund_bill) {
                // The info text joins periods and periods_amount, so "本期（3/6）抵扣" and "300.00" give
                // "本期（3/6）抵扣：¥300.00"; the refund date is shown as yyyy-MM-dd.
                records.add(new ReturnRecordData.ReturnRecord(refund_bill.order_id, DateUtils.formatDate("yyyy-MM-dd", DateUtils.parseTimestampMillis(refund_bill.refund_date)), refund_bill.goods_name, refund_bill.amount, refund_bill.periods + "：¥" + refund_bill.periods_amount));
            }
        }
        return new ReturnRecordData(monthTab.month, data.total_amount, records);
    }

    /**
     * Fixed sample data: month 1, a total of "500.00" and three records.
     */
    private ReturnRecordData createExampleData() {
        List<ReturnRecordData.ReturnRecord> records = new ArrayList<>();
        records.add(new ReturnRecordData.ReturnRecord("1", "2018-11-12", "商品商品商品商品商品商品商品商品", "1600.00", "本期（3/6）抵扣：¥300.00"));
        records.add(new ReturnRecordData.ReturnRecord("2", "2018-12-12", "商品商品商品商品商品商品商品商品", "1200.00", "本期（2/12）抵扣：¥100.00"));
        records.add(new ReturnRecordData.ReturnRecord("3", "2019-01-12", "商品商品商品商品商品商品商品商品", "100.00", "本期（1/1）抵扣：¥300.00"));
        return new ReturnRecordData(1, "500.00", records);
    }

    private void update(ReturnRecordData data) {
        this.data = data;
        updateView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same key that onCreate reads back, so a recreated screen skips the request.
        outState.putSerializable("data", data);
    }

    @OnClick(R.id.bill)
    public void bill() {
        if (monthData != null) {
            BillDetailActivity.start(this, monthData.year, monthData.month);
        }
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    /**
     * Serializable so it survives in the saved-state Bundle; month and amount fill the header, and
     * records fill the list.
     */
    public static class ReturnRecordData implements Serializable {
        int month;
        String amount;
        public List<ReturnRecord> records;

        public ReturnRecordData(int month, String amount, List<ReturnRecord> records) {
            this.month = month;
            this.amount = amount;
            this.records = records;
        }

        public static class ReturnRecord implements Serializable {
            String id, date, name, amount, info;

            /**
             * Leaves every field null.
             */
            public ReturnRecord() {

            }

            public ReturnRecord(String id, String date, String name, String amount, String info) {
                this.id = id;
                this.date = date;
                this.name = name;
                this.amount = amount;
                this.info = info;
            }
        }
    }

    public void initView() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 only when the app bar is fully expanded, so pull-to-refresh is
                // enabled only then.
                swipeRefreshLayout.setEnabled(i >= 0);
            }
        });
        swipeRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Re-sends the same month request; refreshComplete follows immediately, while the
                // request is still running.
                initData();
                swipeRefreshLayout.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) swipeRefreshLayout).init(swipeRefreshLayout.getContext());
        // Loading more fetches nothing; it only sets state 2, the same state used when updateData
        // returns false.
        LoadMoreAdapter.LoadMoreLIstener listener = new LoadMoreAdapter.LoadMoreLIstener() {
            @Override
            public void onLoadMore() {
                adapter.setState(2);
            }
        };
        // PAGE_SIZE, which is 10, is handed to LoadMoreAdapter along with the load-more listener.
        adapter = new LoadMoreAdapter<>(new EmptyViewAdapter<>(new ReturnRecordAdapter()), PAGE_SIZE, listener);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
    }
}
