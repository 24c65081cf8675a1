/*
 * Shows the details of one repayment that the caller passes as a PayRecordlRes.MonthRepayItem in
 * the "data" intent extra. The item is copied into PayDetailData, which getAdapterData turns into
 * a fixed sequence of header, divider and label/value rows for BillContentDetailAdapter. The
 * PayDetailData is saved across recreation. Pull-to-refresh rebuilds the rows from the same extra,
 * so the content does not change.
 */
package com.elvelin.framework.black_diamond;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.black_diamond.entity.BillContentDetailItemData;
import com.elvelin.framework.black_diamond.entity.ContentItemData;
import com.elvelin.framework.black_diamond.entity.MainItemData;
import com.elvelin.framework.black_diamond.response.PayRecordlRes;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.StringUtils;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PayDetailActivity extends AppCompatActivity {

    @BindView(R.id.swipeRefreshLayout)
    PtrFrameLayout swipeRefreshLayout;
    @BindView(R.id.lv)
    ListView lv;

    /**
     * Created in initView, which must run before updateView hands it rows.
     */
    BillContentDetailAdapter adapter;

    PayDetailData data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_pay_detail);
        ButterKnife.bind(this);
        initView();

        // A restored PayDetailData skips re-reading the intent; otherwise initData builds it from
        // the extra.
        data = savedInstanceState == null ? null : (PayDetailData) savedInstanceState.getSerializable("data");
        if (data == null) {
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
        swipeRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // initData completes synchronously, so the refresh can be marked complete right
                // after it.
                initData();
                swipeRefreshLayout.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) swipeRefreshLayout).init(swipeRefreshLayout.getContext());

        adapter = new BillContentDetailAdapter();
        lv.setAdapter(adapter);
    }


    private void initData() {
        // The repayment the record's row passes along.
        update(new PayDetailData((PayRecordlRes.MonthRepayItem) getIntent().getSerializableExtra("data")));
    }

    private void update(PayDetailData data) {
        this.data = data;
        updateView();
    }

    private void updateView() {
       if (data == null) {
           return;
       }
       adapter.setData(data.getAdapterData());
    }

    /**
     * Builds a fixed sample entry holding an amount, an order number, a time, a month, and
     * repayment and payment labels.
     */
    private PayDetailData createExampleData() {
        return new PayDetailData("85", "123412541516436",
                "2019-01-12 12:23:19", "2019年1月", "主动还款", "微信");
    }

    /**
     * Serializable so the activity can store it in its saved-state Bundle.
     */
    public static class PayDetailData implements Serializable {
        public String amount;
        public String orderNo;
        public String time;

        public String date;
        public String payInfo;
        public String payWay;

        public PayDetailData() {
        }

        public PayDetailData(String amount, String orderNo, String time, String date, String payInfo, String payWay) {
            this.amount = amount;
            this.orderNo = orderNo;
            this.time = time;
            this.date = date;
            this.payInfo = payInfo;
            this.payWay = payWay;
        }

        /**
         * Reads the item's fields directly, so the "data" extra must be present; each field maps
         * one to one, for example repayid becomes orderNo.
         */
        public PayDetailData(PayRecordlRes.MonthRepayItem item) {
            this.amount = item.repayAmount;
            this.orderNo = item.repayid;
            this.time = item.repayallDate;
            this.date = item.stmtDate;
            this.payInfo = item.hkTypeText;
            this.payWay = item.paytypeText;
        }

        /**
         * Returns eight rows in display order. They are the amount header with its success label,
         * a divider, order number and time, a divider, then month, repayment type and payment
         * method. The amount is money-formatted, and the payment method has "支付" appended, so a
         * payWay of "X" shows as "X支付".
         */
        public List<BillContentDetailItemData> getAdapterData() {
            List<BillContentDetailItemData> data = new ArrayList<>();
            data.add(new MainItemData(new ContentItemData("还款金额（元）", NumberFormatUtils.formatMoneyFromString(this.amount)), "还款成功"));
            data.add(new DividorWithSpace());

            data.add(new ContentItemData("还款单号", orderNo));
            data.add(new ContentItemData("还款时间", time));
            data.add(new DividorWithSpace());

            data.add(new ContentItemData("账单月份", date));
            data.add(new ContentItemData("还款方式", payInfo));
            data.add(new ContentItemData("支付方式", StringUtils.obtainBuilder().append(payWay, "支付").build()));
            return data;
        }
    }

    @OnClick({R.id.back})
    public void back() {
        finish();
    }
}
