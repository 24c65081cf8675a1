/*
 * Shows the signed-in seller's bill summary (available quota, amount owed) and month-by-month
 * bills grouped by year, browsed one year at a time. onCreate binds the views and sets up the
 * pull-to-refresh and list. It then either restores MyBillData from saved state or requests it
 * from the server, and a login-state event also triggers a new request. A response is turned into
 * MyBillData by createDataByResData, stored in the data field, and drawn by updateView. Loading,
 * restoring and switching years all go through that same field and updateView. The year arrows
 * move data.selectedYearBill and redraw, and the action button opens the payment dialog.
 */
package com.elvelin.framework.black_diamond;

import android.arch.lifecycle.Observer;
import android.graphics.PorterDuff;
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

import com.elvelin.framework.AppEventHub;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.black_diamond.entity.MonthBill;
import com.elvelin.framework.black_diamond.entity.MyBillData;
import com.elvelin.framework.black_diamond.response.MonthBillRes;
import com.elvelin.framework.black_diamond.response.MyBillRes;
import com.elvelin.framework.http.ResponseParser;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyBillActivity extends AppCompatActivity {

    @BindView(R.id.loadingView)
    View loadingView;
    @BindView(R.id.swipeRefreshLayout)
    PtrFrameLayout swipeRefreshLayout;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.vip19_available_quota)
    TextView vip19_available_quota;
    @BindView(R.id.vip19_should_pay)
    TextView vip19_should_pay;
    @BindView(R.id.customServiceTab)
    TextView customServiceTab;
    @BindView(R.id.action)
    TextView action;
    @BindView(R.id.middle)
    TextView middle;
    @BindView(android.support.v4.R.id.left)
    TextView left;
    @BindView(android.support.v4.R.id.right)
    TextView right;
    @BindView(R.id.left_icon)
    View left_icon;
    @BindView(android.support.v4.R.id.right_icon)
    View right_icon;
    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Created in initView, so initView must run before any updateView call, which hands it the
     * selected year.
     */
    BillsAdapter billsAdapter;

    /**
     * Null until the first successful load or restore; every click handler checks for null first,
     * and the whole object is saved across activity recreation.
     */
    MyBillData data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_my_bill);
        // Binding must come before initView, which uses the bound views straight away.
        ButterKnife.bind(this);
        initView();

        // A saved MyBillData is reused so recreation redraws without a network round trip; only a
        // missing one triggers a request.
        data = savedInstanceState == null ? null : (MyBillData) savedInstanceState.getSerializable("data");
        if (data == null) {
            initData();
        } else {
            updateView();
        }

        // The observer is tied to this activity as lifecycle owner and is removed in onDestroy;
        // each emitted login state causes a reload.
        AppEventHub.loginStateEvent.register(this).observe(this, b -> {
            reloadData(b);
        });
    }

    @Override
    protected void onDestroy() {
        AppEventHub.loginStateEvent.unregister(this);
        super.onDestroy();
    }

    /**
     * The login-state value is not used: a login or a logout both run the same request.
     */
    private void reloadData(@Nullable Boolean b) {
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("data", data);
    }

    private void initData() {
        try {
            JSONObject params = new JSONObject();
            // The request body is a JSON string; "years" is sent empty, and seller_id comes from
            // the current user session.
            params.put("orderAction", "my_bill_list");
            params.put("years", "");
            params.put("seller_id", UserSessionHelper.getUser().getSeller_id());

            // Shown before the request and hidden in onResponse whatever the outcome, so a failed
            // call still clears the spinner.
            loadingView.setVisibility(View.VISIBLE);
            AsyncHttpUtils.postXml(params.toString(), "OrderInterface", ApiConstants.getServerUrl() + "/YnhBlackCardService.asmx", new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int i, String s, Throwable throwable) {
                            loadingView.setVisibility(View.GONE);
                            try {
                                // Parse errors are caught and printed, so a bad response leaves
                                // the last shown data on screen.
                                parseResponse(s);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void parseResponse(String s) {
                            MyBillRes response = ResponseParser.parseResponse(s, MyBillRes.class, true);
                            // A null response or a null Data block skips the update, keeping the
                            // previous data.
                            if (response != null && response.Data != null) {
                                update(createDataByResData(response.Data));
                            }
                        }
                    }
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the view model. Each year keeps the server's order, and each month gets a remaining
     * amount of needPayAmt minus repayAmount computed with BigDecimal. For example, 1998.56 owed
     * with 500.00 repaid gives "1498.56".
     */
    private MyBillData createDataByResData(MyBillRes.Data resData) {
        MyBillData data = new MyBillData();
        data.vip19_available_quota = resData.availableQuota;
        data.vip19_should_pay = resData.debtAmount;
        // The same repayItem list is stored here and also passed to every MonthBill built below.
        data.bills = resData.repayItem;
        if (resData.billList != null) {
            data.yearBills = new ArrayList<>();
            for (MyBillRes.YearBillRes yearBillRes : resData.billList) {
                List<MonthBill> monthBillList = new ArrayList<>();
                // A year with no month list still gets an entry, with an empty list.
                if (yearBillRes.billlist != null) {
                    for (MonthBillRes monthBillRes : yearBillRes.billlist) {
                        monthBillList.add(new MonthBill(monthBillRes.month, monthBillRes.getInfoDesc(),
                                NumberFormatUtils.parseBigDecimal(monthBillRes.needPayAmt).subtract(NumberFormatUtils.parseBigDecimal(monthBillRes.repayAmount))
                                        .toString()

                                , monthBillRes.needPayAmt, monthBillRes.overduesignDays, resData.repayItem));
                    }
                }
                data.yearBills.add(new MyBillData.YearBill(yearBillRes.years, monthBillList));
            }
            // The last year in the server's list starts selected. With no years, or with billList
            // null, selectedYearBill stays unset and updateView skips the year header.
            if (data.yearBills.size() > 0) {
                data.selectedYearBill = data.yearBills.get(data.yearBills.size() - 1);
            }
        }
        return data;
    }

    private void update(MyBillData data) {
        this.data = data;
        updateView();
    }

    /**
     * Fixed sample data covering three years with paid, overdue, billed and unbilled months.
     */
    private MyBillData createExampleData() {
        MyBillData data = new MyBillData();
        data.vip19_available_quota = "15000.00";
        data.vip19_should_pay = "5000.00";

        data.yearBills = new ArrayList<>();

        List<MonthBill> validList = new ArrayList<>();
        for (int i = 6; i <= 12; i++) {
            MonthBill monthBill = new MonthBill(i + "", "已还清", "0", "1998.56", null, null);
            validList.add(monthBill);
        }
        data.yearBills.add(new MyBillData.YearBill("2017", validList));

        List<MonthBill> invalidList = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            MonthBill monthBill = new MonthBill(i + "", "已还清", "0", "1998.56", null, null);
            invalidList.add(monthBill);
        }
        for (int i = 8; i <= 12; i++) {
            // The overdue-day count falls as the month rises: month 8 gives 30*4+30+8 = 158, and
            // month 12 gives 38.
            MonthBill monthBill = new MonthBill(i + "", "已逾期", "1998.56", "1998.56", 30 * (12 - i) + 30 + 8 + "", null);
            invalidList.add(monthBill);
        }
        data.yearBills.add(new MyBillData.YearBill("2018", invalidList));


        List<MonthBill> currentList = new ArrayList<>();
        MonthBill monthBill = new MonthBill("1", "已逾期", "1998.56", "1998.56", 30 + 1 + "", null);
        currentList.add(monthBill);
        monthBill = new MonthBill("2", "已逾期", "1998.56", "1998.56", 1 + "", null);
        currentList.add(monthBill);
        monthBill = new MonthBill("3", "已出账", "1998.56", "1998.56", null, null);
        currentList.add(monthBill);
        for (int i = 4; i <= 6; i++) {
            monthBill = new MonthBill(i + "", "未出账", "1998.56", "1998.56", null, null);
            currentList.add(monthBill);
        }
        data.yearBills.add(new MyBillData.YearBill("2019", currentList));

        data.selectedYearBill = data.yearBills.get(data.yearBills.size() - 1);
        return data;
    }

    private void updateView() {
        // Nothing is drawn until data exists, so the refresh layout stays in its layout-defined
        // state before the first load.
        if (data == null) {
            return;
        }

        swipeRefreshLayout.setVisibility(View.VISIBLE);

        // If the formatted amount is empty, "0.00" is shown instead.
        vip19_should_pay.setText(StringUtils.obtainBuilder().defaultIfEmpty(NumberFormatUtils.formatMoneyFromString(data.vip19_should_pay), "0.00").build());
        vip19_available_quota.setText(StringUtils.obtainBuilder().defaultIfEmpty(NumberFormatUtils.formatMoneyFromString(data.vip19_available_quota), "0.00").build());

        action.setText("提前还款");
        // The button's tint and enabled state both follow data.needPay(), so the two always match.
        boolean enable = data.needPay();
        action.getBackground().setColorFilter(enable ? 0xFF2978CC : 0xFFB6BDCC, PorterDuff.Mode.SRC);
        action.setEnabled(enable);

        // This runs before the null check below, so the adapter also receives a null selection
        // when no year is selected.
        billsAdapter.setYearBill(data.selectedYearBill);

        if (data.yearBills == null || data.selectedYearBill == null) {
            return;
        }
        // A neighbour of null means there is no year in that direction: its label text is cleared
        // and its arrow is hidden. INVISIBLE keeps the arrow's space in the layout.
        MyBillData.YearBill left = data.getRelativeYearBill(-1);
        MyBillData.YearBill right = data.getRelativeYearBill(1);
        this.left.setText(left == null ? null : left.year + "年");
        middle.setText(data.selectedYearBill.year + "年");
        this.right.setText(right == null ? null : right.year + "年");
        this.left_icon.setVisibility(left == null ? View.INVISIBLE : View.VISIBLE);
        this.right_icon.setVisibility(right == null ? View.INVISIBLE : View.VISIBLE);
    }

    public void initView() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // AppBarLayout reports offset 0 when fully expanded and negative values while
                // collapsed, so pull-to-refresh only works with the bar fully open.
                swipeRefreshLayout.setEnabled(i >= 0);
            }
        });
        swipeRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                initData();
                // initData only starts an asynchronous request, so the refresh header closes as
                // soon as the request is sent, not when the response arrives.
                swipeRefreshLayout.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) swipeRefreshLayout).init(swipeRefreshLayout.getContext());

        billsAdapter = new BillsAdapter(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(billsAdapter);

        // Underlines the customer-service label through its Paint.
        customServiceTab.getPaint().setUnderlineText(true);
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    @OnClick({android.support.v4.R.id.left, R.id.left_icon})
    public void left() {
        if (data == null) {
            return;
        }
        // Moves the selection one year back; at the first year the result is null and nothing
        // changes.
        MyBillData.YearBill relativeYearBill = data.getRelativeYearBill(-1);
        if (relativeYearBill != null) {
            data.selectedYearBill = relativeYearBill;
            updateView();
        }
    }

    @OnClick({android.support.v4.R.id.right, android.support.v4.R.id.right_icon})
    public void right() {
        if (data == null) {
            return;
        }
        MyBillData.YearBill relativeYearBill = data.getRelativeYearBill(1);
        if (relativeYearBill != null) {
            data.selectedYearBill = relativeYearBill;
            updateView();
        }
    }

    @OnClick({R.id.action})
    public void pay() {
        if (data == null) {
            return;
        }

        // The cast requires data.bills to be an ArrayList or null; the owed amount and the bills
        // are handed to the dialog as they are.
        VipPayDialogFragment dialogFragment = VipPayDialogFragment.newInstance(data.vip19_should_pay, (ArrayList) data.bills);
        dialogFragment.show(getSupportFragmentManager(), VipPayDialogFragment.class.getSimpleName());
    }

    @OnClick({R.id.customServiceTab})
    public void customServiceTab() {
        AppUtils2.openCustomerService(this);
    }
}
