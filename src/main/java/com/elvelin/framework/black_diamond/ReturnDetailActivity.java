/*
 * Shows the details of one refund as a single list. onCreate binds the views and runs initView,
 * which creates the adapter. It then restores ReturnDetailData from saved state, or requests it
 * from the server with the order id from the intent's string extra "data". The parsed
 * ReturnDetailRes goes through createDataByResData into the shared data field. getAdapterData then
 * flattens that data into rows for BillContentDetailAdapter. Pull-to-refresh repeats the same
 * request, and onSaveInstanceState keeps whatever data currently holds.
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

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.black_diamond.entity.BillContentDetailItemData;
import com.elvelin.framework.black_diamond.entity.ContentItemData;
import com.elvelin.framework.black_diamond.entity.MainItemData;
import com.elvelin.framework.black_diamond.response.ReturnDetailRes;
import com.elvelin.framework.http.ResponseParser;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReturnDetailActivity extends AppCompatActivity {
    @BindView(R.id.loadingView)
    View loadingView;
    @BindView(R.id.swipeRefreshLayout)
    PtrFrameLayout swipeRefreshLayout;
    @BindView(R.id.lv)
    ListView lv;

    /**
     * Created in initView, so initView must run before any updateView call.
     */
    BillContentDetailAdapter adapter;

    /**
     * Null until a response is mapped or state is restored; a failed or empty response leaves the
     * previous value and the list unchanged.
     */
    ReturnDetailData data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_return_detail);
        ButterKnife.bind(this);
        initView();
        // Reads the same "data" key that onSaveInstanceState writes, so a recreated activity
        // redraws from the saved copy without a new request.
        data = savedInstanceState == null ? null : (ReturnDetailData) savedInstanceState.getSerializable("data");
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
        // Pulling down calls initData again; refreshComplete is called right after initData
        // returns, while the HTTP request is still running.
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
        // updateView feeds this adapter, so it must exist before data is restored or loaded.
        adapter = new BillContentDetailAdapter();
        lv.setAdapter(adapter);
    }

    private void initData() {
        try {
            JSONObject json = new JSONObject();
            json.put("orderAction", "GetRefundDetail");
            // The order id comes from the intent extra "data", which is a different bundle from
            // the saved-state "data" key.
            json.put("order_id", getIntent().getStringExtra("data"));
            json.put("seller_id", UserSessionHelper.getUser().getSeller_id());
            loadingView.setVisibility(View.VISIBLE);
            // The JSON string is posted to the OrderInterface operation of the service; the
            // callback uses only the response content, not state or error.
            AsyncHttpUtils.postXml(json.toString(), "OrderInterface", ApiConstants.getServerUrl() + "/YnhBlackCardService.asmx", new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int state, String content, Throwable error) {
                    // Hidden before parsing, so the spinner goes away even when parsing throws.
                    loadingView.setVisibility(View.GONE);
                    try {
                        parseResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void parseResponse(String content) {
                    // If the result or its Data is null, nothing is updated.
                    ReturnDetailRes res = ResponseParser.parseResponse(content, ReturnDetailRes.class, true);
                    if (res != null) {
                        if (res.Data != null) {
                            update(createDataByResData(res.Data));
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ReturnDetailData createDataByResData(ReturnDetailRes.ReturnDetail data) {
        ReturnDetailData rdd = new ReturnDetailData();
        rdd.returnOrderAmount = data.refund_amount;
        // A missing service_charge object leaves returnServicesAmount null.
        rdd.returnServicesAmount = data.service_charge != null ? data.service_charge.ServiceCharge : null;
        rdd.returnInfo = data.refund_note;
        if (data.refund_bill != null) {
            rdd.returnItems = new ArrayList<>();
            for (ReturnDetailRes.ReturnDetail.ReturnBill refund_bill : data.refund_bill) {
                long m1 = DateUtils.parseTimestampMillis(refund_bill.bill_month);
                long m2 = DateUtils.parseTimestampMillis(refund_bill.sys_month);
                // -1: bill month before the current month, 0: same month, 1: after
                int i = m1 < m2 ? -1 :
                        m1 == m2 ? 0 : 1;
                // The -1, 0 or 1 is stored as relativeToCurrent on each item, in the same order as
                // refund_bill.
                rdd.returnItems.add(new ReturnDetailData.ReturnItem(refund_bill.periods_note, refund_bill.periods_amount, i));
            }
        }
        rdd.goodDesc = data.goods_name;
        // order_date is parsed to epoch millis and reformatted as yyyy-MM-dd HH:mm:ss.
        rdd.orderTime = DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", DateUtils.parseTimestampMillis(data.order_date));
        rdd.orderNO = data.order_no;
        rdd.orderAmount = data.order_amount;
        // A null or empty refund_bill gives "1"; six bills give "6".
        rdd.stageNum = data.refund_bill == null ? "1" : data.refund_bill.size() == 0 ? "1" : data.refund_bill.size() + "";
        rdd.monthRate = "";
        rdd.returnTime = DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", DateUtils.parseTimestampMillis(data.refund_date));
        rdd.returnOrderNO = data.refund_order_no;
        return rdd;
    }

    /**
     * Builds fixed sample data: six equal items whose relativeToCurrent runs -1, -1, -1, 0, 1, 1.
     */
    private ReturnDetailData createExampleData() {
        ReturnDetailData rdd = new ReturnDetailData();
        rdd.returnOrderAmount = "3600.00";
        rdd.returnServicesAmount = "0.00";
        rdd.returnServicesExtra = "由你花6期免息";
        rdd.returnInfo = "分6期抵扣由你花待还账单金额 3934.00";
        rdd.returnItems = new ArrayList<>();
        rdd.returnItems.add(new ReturnDetailData.ReturnItem("抵扣2018年10月由你花账单（1/6）", "654.00", -1));
        rdd.returnItems.add(new ReturnDetailData.ReturnItem("抵扣2018年11月由你花账单（2/6）", "654.00", -1));
        rdd.returnItems.add(new ReturnDetailData.ReturnItem("抵扣2018年12月由你花账单（3/6）", "654.00", -1));
        rdd.returnItems.add(new ReturnDetailData.ReturnItem("抵扣2019年1月由你花账单（4/6）", "654.00", 0));
        rdd.returnItems.add(new ReturnDetailData.ReturnItem("抵扣2019年2月由你花账单（5/6）", "654.00", 1));
        rdd.returnItems.add(new ReturnDetailData.ReturnItem("抵扣2019年3月由你花账单（6/6）", "654.00", 1));
        rdd.goodDesc = "商品名称商品名称商品名称商品名称商品名称商品名称";
        rdd.orderTime = "2019-01-18 14：32：22";
        rdd.orderNO = "574429384385684305368";
        rdd.orderAmount = "3600.00";
        rdd.stageNum = "6";
        rdd.monthRate = "1.500%";
        rdd.returnTime = "2019-01-18 14：32：22";
        rdd.returnOrderNO = "574429384385684305368";
        return rdd;
    }

    /**
     * Storing into the field also makes the new data the copy that onSaveInstanceState saves.
     */
    private void update(ReturnDetailData data) {
        this.data = data;
        updateView();
    }

    private void updateView() {
        if (data != null)
            adapter.setData(data.getAdapterData());
    }

    /**
     * Serializable so it can be put in the saved-state Bundle; amounts stay strings and are
     * formatted only in getAdapterData.
     */
    public static class ReturnDetailData implements Serializable {
        public String returnOrderAmount;
        public String returnServicesAmount;
        public String returnServicesExtra;
        public String returnInfo;
        public List<ReturnItem> returnItems;
        public String goodDesc;
        public String orderTime;
        public String orderNO;
        public String orderAmount;
        public String stageNum;
        public String monthRate;
        public String returnTime;
        public String returnOrderNO;

        /**
         * The rows come in a fixed order: the refund amount with an optional service-fee subtitle,
         * a divider, the refund-way block with its items, a divider, five order rows, a divider,
         * then the refund time and refund number.
         */
        public List<BillContentDetailItemData> getAdapterData() {
            List<BillContentDetailItemData> res = new ArrayList<>();
            // The subtitle is null when the service fee parses to zero, so "0.00" shows no fee
            // line and "12.50" shows the fee label followed by the formatted amount.
            res.add(new MainItemData(new ContentItemData("退款金额", NumberFormatUtils.formatMoneyFromString(returnOrderAmount)),
                    NumberFormatUtils.parseBigDecimal(returnServicesAmount).compareTo(BigDecimal.ZERO) == 0 ? null : "分期服务费退款（元）" + NumberFormatUtils.formatMoneyFromString(returnServicesAmount)));
            res.add(new DividorWithSpace());
            res.add(new ReturnWay(new ContentItemData("退款方式", returnInfo), returnItems));
            res.add(new DividorWithSpace());
            res.add(new ContentItemData("商品描述", goodDesc));
            res.add(new ContentItemData("交易时间", orderTime));
            res.add(new ContentItemData("订单号", orderNO));
            res.add(new ContentItemData("订单金额", NumberFormatUtils.formatMoneyFromString(orderAmount)));
            // The stage count gets the unit suffix, so "6" shows as "6期".
            res.add(new ContentItemData("分期数", stageNum + "期"));
            res.add(new DividorWithSpace());
            res.add(new ContentItemData("退款时间", returnTime));
            res.add(new ContentItemData("退款单号", returnOrderNO));
            return res;
        }

        /**
         * A left/right text row that also records how its bill month compares with the current
         * month.
         */
        public static class ReturnItem extends ContentItemData implements Serializable {
            /**
             * -1, 0 or 1, set from the month comparison in createDataByResData.
             */
            public int relativeToCurrent;

            public ReturnItem(String leftContent, String rightContent, int relativeToCurrent) {
                super(leftContent, rightContent);
                this.relativeToCurrent = relativeToCurrent;
            }
        }

        /**
         * Groups the refund note with its per-bill items so they form one list row.
         */
        public static class ReturnWay implements BillContentDetailItemData, Serializable {
            public ContentItemData returnInfo;
            public List<ReturnItem> returnItems;

            public ReturnWay(ContentItemData returnInfo, List<ReturnItem> returnItems) {
                this.returnInfo = returnInfo;
                this.returnItems = returnItems;
            }

            @Override
            public int getType() {
                // Fixed row type 7 for this item.
                return 7;
            }
        }
    }

    @OnClick(R.id.back)
    public void back() {
        // Tied to the back view through @OnClick; closes this screen.
        finish();
    }
}
