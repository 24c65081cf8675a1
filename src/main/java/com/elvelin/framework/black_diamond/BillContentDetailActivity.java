/*
 * Shows one installment bill by fetching it by order id, turning the reply into a serializable
 * BillContentDetailData, and rendering that through two list adapters: a summary list and a
 * per-stage list. The model is held in the data field and saved with the instance state, so a
 * recreated activity re-renders from it instead of sending a new request. The first launch and
 * pull-to-refresh both go through initData. Its callback parses the reply and passes the built
 * model to update, which stores it and calls updateView. BillContentDetailData builds the row list
 * for each adapter, and its nested StageItem and Title are row types told apart by getType.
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
import com.elvelin.framework.black_diamond.entity.Version;
import com.elvelin.framework.black_diamond.response.BillContentDetailRes;
import com.elvelin.framework.http.ResponseParser;
import com.elvelin.framework.order_new.detail.OrderDetailActivity;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class BillContentDetailActivity extends AppCompatActivity {

    @BindView(R.id.loadingView)
    View loadingView;
    @BindView(R.id.swipeRefreshLayout)
    PtrFrameLayout swipeRefreshLayout;
    @BindView(R.id.main)
    ListView main;
    @BindView(R.id.stage)
    ListView stage;

    /**
     * Used by createDataByResData to render the raw billtime into orderTime.
     */
    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    /**
     * Current page model; it stays null until a reply is parsed or a saved state is restored, and
     * updateView does nothing while it is null.
     */
    BillContentDetailData data;
    BillContentDetailAdapter mainAdapter;
    BillContentDetailAdapter stageAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_bill_content_stage_detail);
        ButterKnife.bind(this);
        initView();

        // Uses the same "data" key that onSaveInstanceState writes; when a model comes back, no
        // request is sent and the saved model is only rendered.
        data = savedInstanceState == null ? null : (BillContentDetailData) savedInstanceState.getSerializable("data");
        if (data == null) initData();
        else updateView();
    }

    /**
     * 数据模型类，封装页面数据源
     */
    public static class BillContentDetailData implements Serializable {

        /**
         * createDataByResData picks STATE_RETURN when the total due is zero and STATE_PAYED when
         * the repaid amount equals the total due; STATE_PAYED also turns off colorful on every
         * stage row.
         */
        public static final String STATE_RETURN = "退款";//订单已退款
        public static final String STATE_PAYED = "分期已还清";//订单已还清

        public BillContentDetailRes.Data resData;//原始接口返回数据

        /**
         * id
         */
        public String id;

        /**
         * 当前状态
         */
        public String state;

        /**
         * 分期金额
         */
        public String amount;

        /**
         * 订单金额
         */
        public String orderAmount;

        /**
         * 订单支付方式（抵扣类型）金额
         */
        public Map<String, String> payWayAmountMap;

        /**
         * 已退款
         */
        public String returnAmount;

        /**
         * 合计应还
         */
        public String shouldPayTotalAmount;

        /**
         * 商品描述
         */
        public String goodsInfo;

        /**
         * 交易时间
         */
        public String orderTime;

        /**
         * 订单号
         */
        public String orderNO;

        /**
         * 分期数
         */
        public String stageNum;

        /**
         * 月费率
         */
        public String monthRate;

        public String stageServicesAmount;
        public String stageServicesInfo;

        public List<BillContentDetailData.StageItem> stageItems;

        /**
         * Builds the summary rows in a fixed order: a header with the formatted amount and state,
         * a divider, the order amount, one row per pay way, a refund row, the total due, then
         * goods, time, order number and stage count, with dividers between the groups.
         */
        public List<BillContentDetailItemData> getMainAdapterData() {
            List<BillContentDetailItemData> list = new ArrayList<>();
            list.add(new MainItemData(
                    new ContentItemData("", NumberFormatUtils.formatMoneyFromString(amount)),
                    state));
            list.add(new DividorWithSpace());
            list.add(new ContentItemData("订单金额", NumberFormatUtils.formatMoneyFromString(orderAmount)));
            // The map is filled into a HashMap by createDataByResData, so pay-way rows appear in
            // hash order, not in reply order.
            if (payWayAmountMap != null && payWayAmountMap.size() > 0) {
                for (Map.Entry<String, String> entry : payWayAmountMap.entrySet()) {
                    // A nonzero value such as "30.00" gets a "-" prefix before the formatted
                    // amount; a value equal to zero appends null instead of the sign.
                    list.add(new ContentItemData(entry.getKey(),
                            StringUtils.obtainBuilder()
                                    .append(NumberFormatUtils.parseBigDecimal(entry.getValue()).compareTo(BigDecimal.ZERO) == 0 ? null : "-")
                                    .appendText(NumberFormatUtils.formatMoneyFromString(entry.getValue()))
                                    .build()));
                }
            }
            BigDecimal bigDecimal = NumberFormatUtils.parseBigDecimal(returnAmount);
            // The refund row is added only for a strictly positive amount, so "0.00" or a negative
            // value leaves it out.
            if (bigDecimal.compareTo(BigDecimal.ZERO) > 0)
                list.add(new ContentItemData("已退款", NumberFormatUtils.formatMoney(bigDecimal)));
            list.add(new ContentItemData("合计应还", NumberFormatUtils.formatMoneyFromString(shouldPayTotalAmount)));
            list.add(new DividorWithSpace());
            list.add(new ContentItemData("商品描述", goodsInfo));
            list.add(new DividorWithSpace());
            list.add(new ContentItemData("交易时间", orderTime));
            // Tapping the order number row opens OrderDetailActivity for orderNO.
            list.add(new ContentItemData("订单号", orderNO, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderDetailActivity.startWith(v.getContext(),orderNO,false,0);
                }
            }));
            list.add(new ContentItemData("分期数", stageNum + "期"));
            return list;
        }

        /**
         * Returns null, not an empty list, when there are no stages. Otherwise it returns a title
         * followed by a divider before each item, so three stages give seven rows.
         */
        public List<BillContentDetailItemData> getStageAdapterData() {
            List<BillContentDetailItemData> list = null;
            if (stageItems != null && stageItems.size() > 0) {
                list = new ArrayList<>();
                list.add(new Title("分期明细"));
                for (StageItem stageItem : stageItems) {
                    list.add(new Dividor());
                    list.add(stageItem);
                }
            }
            return list;
        }

        /**
         * One row of the stage list, with getType 1. relativeToCurrent holds only -1, 0 or 1 when
         * built by createDataByResData, and colorful is false once the bill is fully paid.
         */
        public static class StageItem implements BillContentDetailItemData, Serializable {
            public String name;
            public String date;
            public String amount;
            public String state;
            public String overDay;
            public int relativeToCurrent;//比较当前时间和应还日期，表示状态 0，当期已出账 小于0，已出账，大于0，未出账
            public boolean colorful;

            public StageItem(String name, String date, String amount, String state, String overDay) {
                this.name = name;
                this.date = date;
                this.amount = amount;
                this.state = state;
                this.overDay = overDay;
            }

            public StageItem(String name, String date, String amount, String state, String overDay, int relativeToCurrent, boolean colorful) {
                this(name, date, amount, state, overDay);
                this.relativeToCurrent = relativeToCurrent;
                this.colorful = colorful;
            }

            @Override
            public int getType() {
                return 1;
            }
        }

        /**
         * Section heading row for the stage list, with getType 4.
         */
        public static class Title implements BillContentDetailItemData, Serializable {
            public String title;

            public Title(String title) {
                this.title = title;
            }

            @Override
            public int getType() {
                return 4;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole model, including resData, is written to the bundle, so every object reachable
        // from data must be serializable for this to succeed.
        outState.putSerializable("data", data);
    }

    public void initView() {
        swipeRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // refreshComplete runs right after the request is started, not when the reply
                // arrives, so the pull header closes at once while loadingView shows the request
                // in progress.
                initData();
                swipeRefreshLayout.refreshComplete();
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) swipeRefreshLayout).init(swipeRefreshLayout.getContext());

        // The adapters must exist before updateView runs, which is why onCreate calls initView
        // before it restores or loads data.
        mainAdapter = new BillContentDetailAdapter();
        stageAdapter = new BillContentDetailAdapter();
        main.setAdapter(mainAdapter);
        stage.setAdapter(stageAdapter);
    }

    /**
     * Builds the request from a fixed action, the order id in the intent extra "data" and the
     * session's seller id. It then shows loadingView and posts the request. An exception while
     * building the request is printed and swallowed, leaving the page as it was.
     */
    private void initData() {
        try {
            JSONObject request = new JSONObject();
            request.put("orderAction", "GetBillDetailById");
            request.put("orderid", getIntent().getStringExtra("data"));
            request.put("seller_id", UserSessionHelper.getUser().getSeller_id());
            loadingView.setVisibility(View.VISIBLE);
            AsyncHttpUtils.postXml(request.toString(), "OrderInterface", ApiConstants.getServerUrl() + "/YnhBlackCardService.asmx", new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int state, String content, Throwable tr) {
                    // The loading view is hidden whatever the outcome; state and tr are not
                    // checked, and a parse failure is only printed.
                    loadingView.setVisibility(View.GONE);
                    try {
                        parseResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void parseResponse(String content) {
                    BillContentDetailRes res = ResponseParser.parseResponse(content, BillContentDetailRes.class, true);
                    // A missing reply or missing Data leaves the current model and lists
                    // untouched.
                    if (res == null || res.Data == null) return;
                    update(createDataByResData(res.Data));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the raw reply into the page model. For the state, a total due of 0 gives 退款. A total
     * due of 3924.00 with repayamount 3924.00 gives 分期已还清, and anything else gives 支付成功.
     */
    private BillContentDetailData createDataByResData(BillContentDetailRes.Data resData) {
        BillContentDetailData data = new BillContentDetailData();
        data.resData = resData;
        data.id = resData.orderid;
        BigDecimal shouldPayAmount = resData.shouldPayTotalAmount();
        if (shouldPayAmount.compareTo(BigDecimal.ZERO) == 0)
            data.state = BillContentDetailData.STATE_RETURN;
        else if (shouldPayAmount.subtract(NumberFormatUtils.parseBigDecimal(resData.repayamount)).compareTo(BigDecimal.ZERO) == 0)
            data.state = BillContentDetailData.STATE_PAYED;
        else data.state = "支付成功";
        data.amount = resData.billamount;
        data.orderAmount = resData.orderAmount;
        if (resData.pay != null) {
            data.payWayAmountMap = new HashMap<>();
            for (BillContentDetailRes.PayWay payWay : resData.pay) {
                data.payWayAmountMap.put(payWay.payment_name, payWay.amount);
            }
        }
        String firstGoodsName = null;
        // With several goods, a first name longer than 30 characters is cut to 30 plus "...", and
        // then "等N件商品" is added; for example, three goods give "<first 30 chars>...等3件商品". A
        // single item keeps its full name at any length.
        if (resData.goodsarr != null && resData.goodsarr.size() > 0) {
            firstGoodsName = resData.goodsarr.get(0).goodsname;
            if (resData.goodsarr.size() > 1) {
                if (firstGoodsName.length() > 30) {
                    firstGoodsName = firstGoodsName.substring(0, 30) + "...";
                }
                firstGoodsName = firstGoodsName + "等" + resData.goodsarr.size() + "件商品";
            }
        }
        // An empty or absent goods list shows "无".
        data.goodsInfo = StringUtils.obtainBuilder()
                .defaultIfEmpty(firstGoodsName, "无")
                .build();
        data.orderTime = AppUtils2.formatJsonDate(resData.billtime, sdf);
        data.orderNO = resData.outtradeno;
        data.stageNum = resData.periods;
        data.monthRate = resData.rate;
        data.stageServicesAmount = resData.otherfee;
        data.shouldPayTotalAmount = NumberFormatUtils.formatMoney(shouldPayAmount);
        data.returnAmount = resData.refundamount;
        // Always null from a real reply; only createExampleData fills this text.
        data.stageServicesInfo = null;
        if (resData.instalment != null) {
            data.stageItems = new ArrayList<>();
            for (BillContentDetailRes.Stage stage : resData.instalment) {
                Version resDate = resData.getNowDate();
                // Only a positive overdue day count is kept as text; zero or less becomes null.
                int overDay = stage.getOverDay(resDate);
                int relative = stage.compareTo(resDate);
                BigDecimal otherfee = NumberFormatUtils.parseBigDecimal(stage.otherfee);
                // The name is built like "2/6期". The amount is the formatted bill amount, with
                // "（含服务费54.00）" added when the stage fee is nonzero. relative is reduced to its
                // sign, so 5 becomes 1 and -3 becomes -1.
                data.stageItems.add(new BillContentDetailData.StageItem(
                        stage.period + "/" + resData.periods + "期",
                        stage.deadline,
                        StringUtils.obtainBuilder()
                                .appendText(NumberFormatUtils.formatMoneyFromString(stage.billamount))
                                .appendWrapped(otherfee.compareTo(BigDecimal.ZERO) == 0 ? null : NumberFormatUtils.formatMoney(otherfee), "（含服务费", "）")
                                .build(),
                        stage.getInfoDesc(resDate),
                        overDay > 0 ? overDay + "" : null,
                        relative < 0 ? -1 : (relative > 0 ? 1 : 0),
                        !BillContentDetailData.STATE_PAYED.equals(data.state)
                ));
            }
        }
        return data;
    }

    /**
     * Builds a fixed six-stage sample model that covers paid, overdue, billed and unbilled stages,
     * with an overdue count of "1" on the second stage.
     */
    private BillContentDetailData createExampleData() {
        BillContentDetailData data = new BillContentDetailData();
        data.id = "123";
        data.state = "分期已还清";
        data.amount = "3600.00";
        data.orderAmount = "120.00";
        data.payWayAmountMap = new HashMap<>();
        data.payWayAmountMap.put("红包金额", "30.00");
        data.payWayAmountMap.put("金票", "5.00");
        data.payWayAmountMap.put("其它", "10.00");
        data.goodsInfo = "商品名称商品名称商品名称商品名称商品名称商品名称";
        data.orderTime = "2019-01-12";
        data.orderNO = "574429384385684305368";
        data.stageNum = "6";
        data.monthRate = "1.500%";
        data.stageServicesAmount = "324.00";
        data.shouldPayTotalAmount = "3924.00";
        data.returnAmount = "0.00";
        data.stageServicesInfo = "由你花6期免息";
        data.stageItems = new ArrayList<>();

        // This is false here because the sample state equals STATE_PAYED, so the sample rows are
        // not colored.
        boolean colorful = !data.state.equals(BillContentDetailData.STATE_PAYED);

        data.stageItems.add(new BillContentDetailData.StageItem("1/6期", "2019-01-12", "654.00（含服务费54.00）", "已还清", null, -1, colorful));
        data.stageItems.add(new BillContentDetailData.StageItem("2/6期", "2019-02-12", "654.00（含服务费54.00）", "已逾期", "1", -1, colorful));
        data.stageItems.add(new BillContentDetailData.StageItem("3/6期", "2019-03-12", "654.00（含服务费54.00）", "已出账", null, 0, colorful));
        data.stageItems.add(new BillContentDetailData.StageItem("4/6期", "2019-04-12", "654.00（含服务费54.00）", "未出账", null, 1, colorful));
        data.stageItems.add(new BillContentDetailData.StageItem("5/6期", "2019-05-12", "654.00（含服务费54.00）", "未出账", null, 1, colorful));
        data.stageItems.add(new BillContentDetailData.StageItem("6/6期", "2019-06-12", "654.00（含服务费54.00）", "未出账", null, 1, colorful));
        return data;
    }

    /**
     * Replaces the model first, so that a later onSaveInstanceState saves the new data, and then
     * re-renders both lists.
     */
    private void update(BillContentDetailData data) {
        this.data = data;
        updateView();
    }

    private void updateView() {
        if (data == null) return;
        mainAdapter.setData(data.getMainAdapterData());
        stageAdapter.setData(data.getStageAdapterData());
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }
}
