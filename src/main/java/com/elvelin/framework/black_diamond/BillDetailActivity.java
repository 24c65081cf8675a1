/*
 * Shows one month's bill for the logged-in seller and lets the user step to neighbouring months,
 * refresh, pay and open related screens. On create it either restores a serialized BillDetailData
 * or calls initData, which posts a JSON request to the remote service. The response is turned by
 * createBillDetailData, with createTabData building the month range, into one BillDetailData. That
 * object is stored in the data field and painted by updateView. Every reload goes back through
 * initData with a year and month, whether it comes from pull-to-refresh, a login change or the
 * left and right arrows, and the whole data field is replaced each time.
 */
package com.elvelin.framework.black_diamond;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.AppEventHub;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.black_diamond.BillDetailActivity.BillDetailData.MonthTab;
import com.elvelin.framework.black_diamond.entity.MonthBill;
import com.elvelin.framework.black_diamond.response.BillDetailRes;
import com.elvelin.framework.black_diamond.response.MonthBillRes;
import com.elvelin.framework.http.ResponseParser;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.NumberFormatUtils;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

public class BillDetailActivity extends AppCompatActivity {

    @BindView(R.id.swipeRefreshLayout)
    PtrFrameLayout swipeRefreshLayout;
    @BindView(R.id.left)
    TextView left;
    @BindView(R.id.middle)
    TextView middle;
    @BindView(R.id.right)
    TextView right;
    @BindView(R.id.last)
    View last;
    @BindView(R.id.next)
    View next;
    @BindView(R.id.vip19_should_pay)
    TextView vip19_should_pay;
    @BindView(R.id.vip19_should_pay_left)
    TextView vip19_should_pay_left;
    @BindView(R.id.return_amount)
    TextView return_amount;
    @BindView(R.id.payed_amount)
    TextView payed_amount;
    @BindView(R.id.period)
    TextView period;
    @BindView(R.id.bill_date)
    TextView bill_date;
    @BindView(R.id.last_day)
    TextView last_day;
    @BindView(R.id.extra)
    ImageView extra;
    @BindView(R.id.info)
    TextView info;
    @BindView(R.id.info2)
    TextView info2;
    @BindView(R.id.content)
    View content;
    @BindView(R.id.content2)
    View content2;
    @BindView(R.id.iv)
    ImageView iv;
    @BindView(R.id.tv)
    TextView tv;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.customServiceTab)
    TextView customServiceTab;
    @BindView(R.id.action)
    TextView action;
    @BindView(R.id.loadingView)
    View loadingView;
    /**
     * Single source of truth for the screen: updateView paints only from this, and the navigation
     * and click handlers read the selected month and bill from it. It stays null until the first
     * response arrives or a saved state is restored, and every handler checks for that.
     */
    BillDetailData data;


    /**
     * Both extras are optional in effect, because onCreate reads them with a default of 0 and
     * initData then replaces a 0 year or month with the current one.
     */
    public static void start(Context context, int year, int month) {
        context.startActivity(new Intent(context, BillDetailActivity.class)
                .putExtra("year", year)
                .putExtra("month", month));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_bill_detail);

        // Must run after setContentView and before initView, because initView dereferences the
        // bound views.
        ButterKnife.bind(this);


        initView();

        // A saved BillDetailData lets a recreated activity, such as after rotation, redraw at once
        // without a network round trip. Only when nothing was saved is the month taken from the
        // launch intent.
        this.data = savedInstanceState == null ? null : (BillDetailData) savedInstanceState.getSerializable("data");
        if (data == null) {
            initData(
                    getIntent().getIntExtra("year", 0),
                    getIntent().getIntExtra("month", 0)
            );
        } else {
            updateView();
        }

        // Reloads the selected month whenever the login state changes, because the request is
        // keyed by the current user's seller id. Before the first response data is null and
        // refresh does nothing, so early events are dropped.
        AppEventHub.loginStateEvent.register(this).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isLogin) {
                refresh();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate so the event hub drops its reference to this
        // activity.
        AppEventHub.loginStateEvent.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the whole model, including tabs and the selected tab, so onCreate can skip the
        // request when it restores.
        outState.putSerializable("data", data);
    }

    public void initView() {

        // Pull-to-refresh reuses refresh(), so it reloads whatever month is currently selected.
        swipeRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();

                // refresh() only starts an asynchronous request, so the pull header is released
                // straight away while loadingView covers the wait.
                swipeRefreshLayout.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the content is scrolled to its top, so a normal scroll
                // inside the bill is not taken as a refresh.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) swipeRefreshLayout).init(swipeRefreshLayout.getContext());


        // Underlines the customer service text so it reads as a link; clicks are handled by
        // customServiceTab().
        customServiceTab.getPaint().setUnderlineText(true);

    }

    /**
     * Loads one month's bill from the service and, when parsing succeeds, replaces the data field
     * and redraws. Callers pass a 1-based month; 0 means "use now".
     */
    private void initData(int year, int month) {
        // Missing or out-of-range values fall back to today. For example, year 0 and month 13
        // become the current year and the current month. A month of 0 or less only gets replaced
        // when this outer check is true, which it is for 0 and for values above 12.
        if (year == 0 || month == 0 || month > 12) {
            Calendar c = Calendar.getInstance();
            if (year <= 0) {
                year = c.get(Calendar.YEAR);
            }
            if (month <= 0 || month > 12) {
                // Calendar.MONTH is zero-based, so 1 is added to match the 1-based month the
                // request and MonthTab use.
                month = c.get(Calendar.MONTH) + 1;
            }
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderAction", "my_bill_detail");
            jsonObject.put("years", year);
            jsonObject.put("month", month);
            jsonObject.put("seller_id", UserSessionHelper.getUser().getSeller_id());

            // Shown before the request starts and hidden again as the first step of the response
            // callback, so it never stays up after a reply.
            loadingView.setVisibility(View.VISIBLE);

            // Final copies are needed because the anonymous listener captures them. Later they tag
            // the parsed result with the month that was actually requested, even if the user has
            // navigated since.
            final int yearCopy = year;
            final int monthCopy = month;

            // Sends the JSON as the body of the "OrderInterface" call on the black card service
            // URL; the reply arrives in onResponse below.
            AsyncHttpUtils.postXml(jsonObject.toString(), "OrderInterface", ApiConstants.getServerUrl() + "/YnhBlackCardService.asmx", new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String s, Throwable throwable) {
                    // Hidden before parsing so a parse failure cannot leave the spinner visible.
                    loadingView.setVisibility(View.GONE);

                    try {
                        // Any exception from parsing or building the model is only logged. The
                        // previous data and view stay as they were.
                        parseResponse(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void parseResponse(String s) {
                    BillDetailRes billDetailRes = ResponseParser.parseResponse(s, BillDetailRes.class, true);
                    // A null result or a missing Data block leaves the screen unchanged; no error
                    // is shown to the user.
                    if (billDetailRes != null && billDetailRes.Data != null) {
                        BillDetailData data = createBillDetailData(yearCopy, monthCopy, billDetailRes.Data);
                        update(data);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-requests the month currently on screen. It needs an existing model to know which month
     * that is, so it does nothing before the first load.
     */
    private void refresh() {
        if (data != null && data.selectedMonthTab != null) {
            initData(data.selectedMonthTab.year, data.selectedMonthTab.month);
        }
    }

    /**
     * Maps the raw response into the screen model. The requested year and month choose the
     * selected tab, and the BillInfo block fills both the date details and the amounts.
     */
    private BillDetailData createBillDetailData(int year, int month, BillDetailRes.Data data) {
        if (data == null) {
            return null;
        }
        MonthBillRes monthBillRes = data.BillInfo;
        List<MonthTab> tabs = null;
        MonthTab selectedTab = null;
        // The month strip exists only when both range dates are present. Otherwise tabs stays null
        // and updateView skips the navigation header.
        if (data.BeginDate != null && data.EndDate != null) {
            Pair<List<MonthTab>, MonthTab> pair = createTabData(data.BeginDate.getYear(), data.BeginDate.getMonth(), data.EndDate.getYear(), data.EndDate.getMonth(), year, month);
            tabs = pair.first;
            selectedTab = pair.second;
        }
        // Used when the range is missing or does not contain the requested month. This tab is a
        // new object outside the list, so getRelativeMonthTab will not find it by indexOf.
        if (selectedTab==null){
            selectedTab = new MonthTab(year,month);
        }

        String lastPayDateSimple;
        try {
            // Keeps the text after the year marker up to and including the day marker; for example
            // "2019年06月15日" becomes "06月15日". If a marker is absent, indexOf gives -1 and the cut
            // shifts or fails.
            lastPayDateSimple = monthBillRes.dueDate.substring(monthBillRes.dueDate.indexOf("年")+1,monthBillRes.dueDate.indexOf("日")+1);
        } catch (Exception e) {
            // On any failure the full due date string is shown instead, including null when
            // dueDate itself is null.
            lastPayDateSimple = monthBillRes.dueDate;
        }

        // Argument order maps billingCycle to period, stmtDate to billDate and dueDate to
        // lastPayDate. updateView compares lastPayDate with today's date formatted by sdf2.
        BillDetailData.BillDetail.DateDetail dateDetail = new BillDetailData.BillDetail.DateDetail(
                selectedTab.month,
                monthBillRes.billingCycle,
                monthBillRes.stmtDate,
                monthBillRes.dueDate,
                lastPayDateSimple
        );

        // The outstanding amount is derived as needPayAmt minus repayAmount minus refundAmt. For
        // example, 2098.56 − 0 − 100 gives 1998.56. needPayAmt is kept as the total, refundAmt as
        // returnAmount, repayAmount as payedAmount and penalAmt as overAmount.
        BillDetailData.BillDetail billDetail = new BillDetailData.BillDetail(
                selectedTab.month,
                monthBillRes.getStateDesc(),
                NumberFormatUtils.parseBigDecimal(monthBillRes.needPayAmt).subtract(NumberFormatUtils.parseBigDecimal(monthBillRes.repayAmount)).subtract(NumberFormatUtils.parseBigDecimal(monthBillRes.refundAmt)).toString(),
                monthBillRes.needPayAmt,
                monthBillRes.overduesignDays,
                data.repayItem,
                monthBillRes.hasBill(),
                monthBillRes.refundAmt,
                monthBillRes.repayAmount,
                monthBillRes.penalAmt,
                dateDetail
        );

        // monthTabs may be null here, but selectedTab never is.
        return new BillDetailData(
                tabs,
                selectedTab,
                billDetail
        );
    }

    private BillDetailData createExampleBillDetailData(int year, int month) {
        List<MonthTab> tabs = createExampleTabData();
        MonthTab selectedTab = null;
        if (tabs != null && tabs.size() > 0) {
            for (MonthTab tab : tabs) {
                if (tab.year == year && tab.month == month) {
                    selectedTab = tab;
                    break;
                }
            }
            if (selectedTab == null) {
                selectedTab = tabs.get(tabs.size() - 1);
            }

            BillDetailData.BillDetail billDetail;
            int caseIndex = new Random().nextInt(9);
            switch (caseIndex) {
                case 0:
                    ToastUtil.showToast("标准");
                    billDetail = createExampleNormalBillDetailData(selectedTab);
                    break;
                case 1:
                    ToastUtil.showToast("存在退款");
                    billDetail = createExampleReturnBillDetailData(selectedTab);
                    break;
                case 2:
                    ToastUtil.showToast("部分还款");
                    billDetail = createExampleReturnAndPartPayedBillDetailData(selectedTab);
                    break;
                case 3:
                    ToastUtil.showToast("待还（最后一天）");
                    billDetail = createExampleReturnAndLastDayBillDetailData(selectedTab);
                    break;
                case 4:
                    ToastUtil.showToast("已还请");
                    billDetail = createExamplePayedBillDetailData(selectedTab);
                    break;
                case 5:
                    ToastUtil.showToast("未出账单（提前还款）");
                    billDetail = createExampleWillBillDetailData(selectedTab);
                    break;
                case 6:
                    ToastUtil.showToast("逾期");
                    billDetail = createExampleOverBillDetailData(selectedTab);
                    break;
                case 7:
                    ToastUtil.showToast("逾期已还请");
                    billDetail = createExampleOverButPayedBillDetailData(selectedTab);
                    break;
                default:
                    ToastUtil.showToast("无需还款");
                    billDetail = createExampleNonExistBillDetailData(selectedTab);
                    break;
            }

            return new BillDetailData(
                    tabs,
                    selectedTab,
                    billDetail
            );
        } else {
            return null;
        }
    }

    private BillDetailData.BillDetail createExampleNormalBillDetailData(MonthTab selectedTab) {
        BillDetailData.BillDetail.DateDetail dateDetail = getDateDetail(selectedTab.year, selectedTab.month);
        if (dateDetail == null) {
            return null;
        }
        return new BillDetailData.BillDetail(
                dateDetail.month,
                "已出账",
                "1998.56",
                "1998.56",
                null,
                null,
                true,
                "0",
                "0",
                "0",
                dateDetail
        );
    }

    private BillDetailData.BillDetail createExampleReturnBillDetailData(MonthTab selectedTab) {
        BillDetailData.BillDetail.DateDetail dateDetail = getDateDetail(selectedTab.year, selectedTab.month);
        if (dateDetail == null) {
            return null;
        }
        return new BillDetailData.BillDetail(
                dateDetail.month,
                "已出账",
                "1998.56",
                "2098.56",
                null,
                null,
                true,
                "100",
                "0",
                "0",
                dateDetail
        );
    }

    private BillDetailData.BillDetail createExampleReturnAndPartPayedBillDetailData(MonthTab selectedTab) {
        BillDetailData.BillDetail.DateDetail dateDetail = getDateDetail(selectedTab.year, selectedTab.month);
        if (dateDetail == null) {
            return null;
        }
        return new BillDetailData.BillDetail(
                dateDetail.month,
                "已出账",
                "998.56",
                "2098.56",
                null,
                null,
                true,
                "100",
                "1000",
                "0",
                dateDetail
        );
    }

    private BillDetailData.BillDetail createExampleReturnAndLastDayBillDetailData(MonthTab selectedTab) {
        BillDetailData.BillDetail.DateDetail dateDetail = getDateDetail(selectedTab.year, selectedTab.month);
        if (dateDetail == null) {
            return null;
        }
        dateDetail = makeTodayLastPayDay(dateDetail);
        return new BillDetailData.BillDetail(
                dateDetail.month,
                "已出账",
                "1998.56",
                "2098.56",
                null,
                null,
                true,
                "100",
                "0",
                "0",
                dateDetail
        );
    }

    private BillDetailData.BillDetail createExamplePayedBillDetailData(MonthTab selectedTab) {
        BillDetailData.BillDetail.DateDetail dateDetail = getDateDetail(selectedTab.year, selectedTab.month);
        if (dateDetail == null) {
            return null;
        }
        return new BillDetailData.BillDetail(
                dateDetail.month,
                "已出账",
                "0",
                "2098.56",
                null,
                null,
                true,
                "100",
                "1998.56",
                "0",
                dateDetail
        );
    }

    private BillDetailData.BillDetail createExampleWillBillDetailData(MonthTab selectedTab) {
        BillDetailData.BillDetail.DateDetail dateDetail = getDateDetail(selectedTab.year, selectedTab.month);
        if (dateDetail == null) {
            return null;
        }
        return new BillDetailData.BillDetail(
                dateDetail.month,
                "未出账",
                "1898.56",
                "1998.56",
                null,
                null,
                true,
                "100",
                "0",
                "0",
                dateDetail
        );
    }

    private BillDetailData.BillDetail createExampleOverBillDetailData(MonthTab selectedTab) {
        BillDetailData.BillDetail.DateDetail dateDetail = getDateDetail(selectedTab.year, selectedTab.month);
        if (dateDetail == null) {
            return null;
        }
        return new BillDetailData.BillDetail(
                dateDetail.month,
                "已逾期",
                "1398.56",
                "2098.56",
                "13",
                null,
                true,
                "100",
                "600",
                "13.43",
                dateDetail
        );
    }

    private BillDetailData.BillDetail createExampleOverButPayedBillDetailData(MonthTab selectedTab) {
        BillDetailData.BillDetail.DateDetail dateDetail = getDateDetail(selectedTab.year, selectedTab.month);
        if (dateDetail == null) {
            return null;
        }
        return new BillDetailData.BillDetail(
                dateDetail.month,
                "已逾期",
                "0",
                "2098.56",
                "13",
                null,
                true,
                "100",
                "1998.56",
                "13.43",
                dateDetail
        );
    }

    private BillDetailData.BillDetail createExampleNonExistBillDetailData(MonthTab selectedTab) {
        BillDetailData.BillDetail.DateDetail dateDetail = getDateDetail(selectedTab.year, selectedTab.month);
        if (dateDetail == null) {
            return null;
        }
        return new BillDetailData.BillDetail(
                dateDetail.month,
                null,
                "0",
                "0",
                null,
                null,
                false,
                "0",
                "0",
                "0",
                dateDetail
        );
    }

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
    /**
     * The only formatter the live view code uses. updateView formats today with it and compares
     * the result to lastPayDate, so "today is the last pay day" is detected only when the due date
     * string uses exactly this zero-padded pattern.
     */
    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    SimpleDateFormat sdf3 = new SimpleDateFormat("MM月dd日", Locale.CHINA);

    private BillDetailData.BillDetail.DateDetail makeTodayLastPayDay(BillDetailData.BillDetail.DateDetail dateDetail) {
        if (dateDetail == null) {
            return null;
        }

        Calendar c = Calendar.getInstance();
        int nowDay = c.get(Calendar.DAY_OF_MONTH);
        try {
            c.setTime(sdf2.parse(dateDetail.lastPayDate));
            c.set(Calendar.DAY_OF_MONTH, nowDay);
            dateDetail.lastPayDate = sdf2.format(c.getTimeInMillis());
            dateDetail.lastPayDateSimple = sdf3.format(c.getTimeInMillis());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateDetail;
    }

    private BillDetailData.BillDetail.DateDetail getDateDetail(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, 1);

        c.add(Calendar.DAY_OF_MONTH, 3);
        String billDate = sdf2.format(c.getTimeInMillis());

        c.add(Calendar.DAY_OF_MONTH, 1);
        String lastPayDay = sdf2.format(c.getTimeInMillis());

        c.add(Calendar.MONTH, -1);
        String beginDate = sdf2.format(c.getTimeInMillis());

        c.add(Calendar.MONTH, 1);
        c.set(Calendar.DAY_OF_MONTH, 15);
        String dueDate = sdf2.format(c.getTimeInMillis());
        String dueDateSimple = sdf3.format(c.getTimeInMillis());

        String period = beginDate + "-" + billDate;

        return new BillDetailData.BillDetail.DateDetail(
                month,
                period,
                lastPayDay,
                dueDate,
                dueDateSimple
        );
    }

    private List<MonthTab> createExampleTabData() {

        LinkedList<MonthTab> list = new LinkedList<>();

        Calendar c = Calendar.getInstance();
        for (int i = 0; i < 10; i++) {
            MonthTab tab = new MonthTab(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
            list.addFirst(tab);

            c.add(Calendar.MONTH, -1);
        }

        return list;
    }

    /**
     * Builds one tab per calendar month from the begin month to the end month, both included and
     * both 1-based. It also returns the tab matching the requested month, or null when that month
     * lies outside the range.
     */
    private Pair<List<MonthTab>, MonthTab> createTabData(int beginYear, int beginMonth, int endYear, int endMonth, int selectedYear, int selectedMonth) {
        Calendar beginCalendar = Calendar.getInstance();
        // Day 1 is pinned so that month arithmetic never spills over from a day that does not
        // exist in a shorter month; the month is shifted to Calendar's zero-based form.
        beginCalendar.set(beginYear, beginMonth - 1, 1);

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(endYear, endMonth - 1, 1);

        // A zero in any field, or a begin after the end, returns both values as null, so the
        // caller falls back to a standalone selected tab with no strip.
        if (beginYear == 0 || beginMonth == 0 || endYear == 0 || endMonth == 0 || beginCalendar.after(endCalendar)) {
            return new Pair<>(null, null);
        }

        List<MonthTab> list = new ArrayList<>();

        Calendar c = beginCalendar;
        MonthTab defaultSelectedTab = null;
        // do-while makes a range of a single month, begin equal to end, still give one tab. For
        // example, 2018-11 to 2019-02 gives 2018-11, 2018-12, 2019-1 and 2019-2. beginCalendar is
        // advanced in place.
        do {
            MonthTab tab = new MonthTab(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
            // Only the first match is kept, so if the same month somehow appeared twice the
            // earlier tab would be the selected one.
            if (defaultSelectedTab == null && tab.year == selectedYear && tab.month == selectedMonth) {
                defaultSelectedTab = tab;
            }
            list.add(tab);
            c.add(Calendar.MONTH, 1);
        } while (!c.after(endCalendar));

        return new Pair<>(
                list,
                defaultSelectedTab
        );
    }

    /**
     * Replaces the whole model, tabs included, rather than merging, so each response fully defines
     * what is shown.
     */
    private void update(BillDetailData data) {
        this.data = data;
        updateView();
    }

    private void update(MonthTab selectedTab, BillDetailData.BillDetail billDetail) {
        if (this.data != null) {
            this.data.selectedMonthTab = selectedTab;
            this.data.billDetail = billDetail;
            updateView();
        }
    }

    /**
     * Paints the current model onto the views. With no model it returns early and the refresh
     * layout keeps whatever visibility the layout file gives it.
     */
    private void updateView() {
        if (data == null) {
            return;
        }
        swipeRefreshLayout.setVisibility(View.VISIBLE);

        // The header is drawn only when tabs exist. When they do not, the arrow views and labels
        // keep their previous state.
        if (data.monthTabs != null && data.selectedMonthTab != null) {
            MonthTab _left = data.getRelativeMonthTab(-1);
            MonthTab _right = data.getRelativeMonthTab(1);

            // INVISIBLE rather than GONE keeps the middle label in place when there is no
            // neighbour on one side. The side labels show only the month number, while the middle
            // shows year and month.
            last.setVisibility(_left == null ? View.INVISIBLE : View.VISIBLE);
            left.setText(_left == null ? null : (_left.month + "月"));
            middle.setText(data.selectedMonthTab.getName());
            right.setText(_right == null ? null : (_right.month + "月"));
            next.setVisibility(_right == null ? View.INVISIBLE : View.VISIBLE);
        }

        if (data.billDetail != null) {
            // "Nothing left to pay" is tested with compareTo, so "0" and "0.00" both count as
            // zero.
            boolean isPayFree = BigDecimal.ZERO.compareTo(NumberFormatUtils.parseBigDecimal(data.billDetail.leftAmount)) == 0;
            BigDecimal totalAmount = NumberFormatUtils.parseBigDecimal(data.billDetail.totalAmount);
            BigDecimal returnAmount = NumberFormatUtils.parseBigDecimal(data.billDetail.returnAmount);
            // This test uses equals, which compares scale as well as value. A difference of 0.00
            // therefore does not count as zero here, unlike the compareTo test above.
            boolean isRetuenFree = totalAmount.subtract(returnAmount).equals(BigDecimal.ZERO);

            // The paid-off panel (content2) replaces the amounts panel only when nothing is left
            // and the total differs from the refunds. In every other case the amounts panel stays
            // visible.
            content.setVisibility(isPayFree && !isRetuenFree ? View.GONE : View.VISIBLE);
            content2.setVisibility(isPayFree && !isRetuenFree ? View.VISIBLE : View.GONE);

            // The pay button is hidden when nothing is left or the bill is still "未出账", not yet
            // billed.
            action.setVisibility(isPayFree || "未出账".equals(data.billDetail.state) ? View.GONE : View.VISIBLE);

            if (isPayFree && !isRetuenFree) {
                // exists comes from hasBill() on the response: no bill at all shows the "no
                // repayment needed" image and text, while an existing bill shows the "paid off"
                // one.
                if (!data.billDetail.exists) {
                    tv.setText("本期无需还款");
                    iv.setImageResource(R.drawable.ico_bd_billlist_freethebill);
                } else {
                    tv.setText("本月账单已还清");
                    iv.setImageResource(R.drawable.ico_bd_billlist_cleanthebill);
                }
            }

            action.setText("立即还款");

            // Shows total minus refunds. For example, 2098.56 − 100 gives 1998.56, with "0.00" as
            // the fallback when formatting yields nothing.
            vip19_should_pay_left.setText(StringUtils.obtainBuilder()
                    .appendOrDefault(NumberFormatUtils.formatMoney(totalAmount.subtract(returnAmount)), "0.00")
                    .build());

            // The badge marks only two states, not billed yet and overdue ("已逾期"); every other
            // state hides it.
            if ("未出账".equals(data.billDetail.state)) {
                extra.setVisibility(View.VISIBLE);
                extra.setImageResource(R.drawable.ico_bd_billlist_wcz);
            } else if ("已逾期".equals(data.billDetail.state)) {
                extra.setImageResource(R.drawable.yng_bill_overdue);
                extra.setVisibility(View.VISIBLE);
            } else {
                extra.setVisibility(View.GONE);
            }

            // Builds the coloured hint line. It stays empty when no branch matches, and that hides
            // info further down.
            SpannableStringBuilder ss = new SpannableStringBuilder();
            if (data.billDetail.exists) {

                if ("未出账".equals(data.billDetail.state)) {
                    tv2.setText("入账金额");

                    if (!isPayFree) {
                        ss.append("最后还款日").append(data.billDetail.dateDetail.lastPayDateSimple);
                        // Offset 5 is the length of the "最后还款日" prefix, so only the appended date
                        // is coloured blue.
                        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.custom_blue)), 5, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                } else {
                    tv2.setText("账单金额");

                    // String comparison with today's date formatted by sdf2; see the sdf2 field
                    // for the pattern it relies on.
                    boolean lastDay = sdf2.format(System.currentTimeMillis()).equals(data.billDetail.dateDetail.lastPayDate);

                    // A billed month with nothing left shows no hint, and this branch comes first
                    // so the last-day and due-by texts below never show for a paid bill.
                    if ("已出账".equals(data.billDetail.state) && isPayFree) {
                        // 空
                    } else if ("已出账".equals(data.billDetail.state) && lastDay) {
                        // The whole last-day warning is coloured blue.
                        ss.append("今天是最后还款日，请尽快还清喔，\n明天即将产生逾期违约金额");
                        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.custom_blue)), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else if ("已出账".equals(data.billDetail.state) && !lastDay) {
                        ss.append("账单已出，请于").append(data.billDetail.dateDetail.lastPayDateSimple).append("前还款");
                        // Offset 7 is the length of "账单已出，请于", so the span covers exactly the
                        // short due date that follows it.
                        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.custom_blue)), 7, data.billDetail.dateDetail.lastPayDateSimple.length() + 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else if ("已逾期".equals(data.billDetail.state) && !isPayFree) {

                        // Overdue and still owing: the whole text goes grey first, then the day
                        // count and the penalty amount are re-coloured red on top.
                        ss.append("已逾期").append(data.billDetail.overDay).append("天，逾期违约金额").append(data.billDetail.overAmount).append("元，\n逾期违约金将记入下期账单，请尽快还款！");
                        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.black_custom2)), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // Offset 3 skips the leading "已逾期", so the red span covers exactly the
                        // overDay digits.
                        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.custom_red)), 3, data.billDetail.overDay.length() + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // Adding 6, the length of "逾期违约金额", moves past that label to the amount.
                        // Its first occurrence is the label, because the later text continues with
                        // "逾期违约金将".
                        int amountStart = ss.toString().indexOf("逾期违约金额") + 6;
                        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.custom_red)), amountStart, amountStart + data.billDetail.overAmount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    } else if ("已逾期".equals(data.billDetail.state) && isPayFree) {
                        // Overdue but now paid: same layout with a different lead word, so the
                        // day-count offset becomes 4, the length of "本期逾期".
                        ss.append("本期逾期").append(data.billDetail.overDay).append("天，产生逾期违约金额").append(data.billDetail.overAmount).append("元，\n逾期违约金将记入下期账单。");
                        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.black_custom2)), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.custom_red)), 4, data.billDetail.overDay.length() + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        int amountStart = ss.toString().indexOf("逾期违约金额") + 6;
                        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.custom_red)), amountStart, amountStart + data.billDetail.overAmount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            info.setText(ss);
            // Hides the hint row when none of the branches above produced text.
            info.setVisibility(TextUtils.isEmpty(ss) ? View.GONE : View.VISIBLE);

            info2.setText("逾期违约金收费说明");
            // The penalty fee explanation link appears only for overdue bills; its click is
            // handled by overChargeInfo().
            info2.setVisibility("已逾期".equals(data.billDetail.state) ? View.VISIBLE : View.GONE);

            // The bill total is shown as returned by the service, formatted with "0.00" as the
            // fallback.
            vip19_should_pay.setText(StringUtils.obtainBuilder()
                    .appendOrDefault(NumberFormatUtils.formatMoneyFromString(data.billDetail.totalAmount), "0.00")
                    .build()
            );

            // A minus sign is prefixed only when the refund does not equal plain BigDecimal.ZERO.
            // Because equals also checks scale, a refund such as "0.00" still gets the sign.
            return_amount.setText(StringUtils.obtainBuilder()
                    .appendRaw(BigDecimal.ZERO.equals(NumberFormatUtils.parseBigDecimal(data.billDetail.returnAmount)) ? "" : "-")
                    .appendOrDefault(NumberFormatUtils.formatMoneyFromString(data.billDetail.returnAmount), "0.00")
                    .build());
            payed_amount.setText(StringUtils.obtainBuilder()
                    .appendOrDefault(NumberFormatUtils.formatMoneyFromString(data.billDetail.payedAmount), "0.00")
                    .build()
            );
            // The date rows show the DateDetail strings as given; the short due date appears only
            // inside the hint text.
            period.setText(StringUtils.obtainBuilder().append(data.billDetail.dateDetail.period).build());
            bill_date.setText(StringUtils.obtainBuilder().append(data.billDetail.dateDetail.billDate).build());
            last_day.setText(StringUtils.obtainBuilder().append(data.billDetail.dateDetail.lastPayDate).build());
        }
    }


    // events
    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    /**
     * Both the arrow and the left month label step back one tab. A new request is made, and the
     * selection changes only when its response arrives.
     */
    @OnClick({R.id.last, R.id.left})
    public void left() {
        if (data != null) {
            MonthTab monthTab = data.getRelativeMonthTab(-1);
            if (monthTab != null) {
                initData(monthTab.year, monthTab.month);
            }
        }
    }

    /**
     * Mirror of left(): steps forward one tab and is a no-op at the last month or when there are
     * no tabs.
     */
    @OnClick({R.id.next, R.id.right})
    public void right() {
        if (data != null) {
            MonthTab monthTab = data.getRelativeMonthTab(1);
            if (monthTab != null) {
                initData(monthTab.year, monthTab.month);
            }
        }
    }

    /**
     * Passes the selected MonthTab as a Serializable extra so the next screen knows which month to
     * show.
     */
    @OnClick(R.id.billContent)
    public void billContent() {
        if (data != null && data.selectedMonthTab != null) {
            startActivity(new Intent(this, BillContentActivity.class)
                    .putExtra("data", data.selectedMonthTab));
        }
    }

    /**
     * Same hand-off as billContent(), for the refund records of the selected month.
     */
    @OnClick(R.id.returnRecord)
    public void returnRecord() {
        if (data != null && data.selectedMonthTab != null) {
            startActivity(new Intent(this, ReturnRecordActivity.class)
                    .putExtra("data", data.selectedMonthTab));
        }
    }

    /**
     * Opens the payment record list; unlike its neighbours, it passes no month.
     */
    @OnClick(R.id.payRecord)
    public void payRecord() {
        startActivity(new Intent(this, PayRecordActivity.class));
    }

    /**
     * Opens the payment dialog with the outstanding amount and the bill items from the response.
     */
    @OnClick(R.id.pay)
    public void pay() {
        if (data != null) {
            VipPayDialogFragment.newInstance(data.billDetail.leftAmount, (ArrayList) data.billDetail.bills)
                    .show(getSupportFragmentManager(), VipPayDialogFragment.class.getSimpleName());
        }
    }

    @OnClick(R.id.overChargeInfo)
    public void overChargeInfo() {
        ToastUtil.showToast("暂无逾期违约金收费说明");
    }

    /**
     * Opens customer service through the app's shared helper; it is the click target of the
     * underlined tab set up in initView.
     */
    @OnClick(R.id.customServiceTab)
    public void customServiceTab() {
        AppUtils2.openCustomerService(this);
    }

    /**
     * Shows the full BillDetail in a dialog of further details.
     */
    @OnClick(R.id.more)
    public void more() {
        if (data != null) {
            BillDetailMoreDialogFragment.newInstance(data.billDetail)
                    .show(getSupportFragmentManager(), VipPayDialogFragment.class.getSimpleName());
        }
    }


    /**
     * Serializable so the whole model can go into the saved-state Bundle. Java serialization keeps
     * shared references within one graph, so after a restore selectedMonthTab is still the same
     * instance as its list element.
     */
    public static class BillDetailData implements Serializable {
        List<MonthTab> monthTabs;
        MonthTab selectedMonthTab;
        BillDetail billDetail;

        /**
         * Returns the tab that lies a given number of places from the selected one, for example -1
         * for the previous month and 1 for the next, or null when that position falls outside the
         * list.
         */
        public MonthTab getRelativeMonthTab(int relativeSelected) {
            if (this.monthTabs == null) {
                return null;
            }
            // MonthTab does not override equals, so this is an identity lookup. A selected tab
            // built outside the list gives -1.
            int indexOfSelected = monthTabs.indexOf(selectedMonthTab);
            // The first test is index + relative < 0 rearranged. For a list of 4 with the
            // selection at index 0, -1 gives null and +1 gives index 1. With the selection missing
            // (-1), +1 gives index 0.
            if (indexOfSelected < -relativeSelected || indexOfSelected + relativeSelected >= monthTabs.size()) {
                return null;
            } else {
                return monthTabs.get(indexOfSelected + relativeSelected);
            }
        }

        public BillDetailData(List<MonthTab> monthTabs, MonthTab selectedMonthTab, BillDetail billDetail) {
            this.monthTabs = monthTabs;
            this.selectedMonthTab = selectedMonthTab;
            this.billDetail = billDetail;
        }

        /**
         * One entry in the month strip, holding a calendar year and a 1-based month. Equality is
         * by identity because equals is not overridden.
         */
        public static class MonthTab implements BillTabsAdapter.Tab, Serializable {
            public int year;
            public int month;

            public MonthTab(int year, int month) {
                this.year = year;
                this.month = month;
            }

            @Override
            public String getName() {
                // No zero padding, so June 2019 reads "2019年6月".
                return year + "年" + month + "月";
            }
        }

        /**
         * Adds to MonthBill the refund, paid and penalty amounts, whether a bill exists, and the
         * formatted dates. All amounts are kept as decimal strings and parsed to BigDecimal only
         * when drawn.
         */
        public static class BillDetail extends MonthBill implements Serializable {
            public DateDetail dateDetail;
            public boolean exists;
            public String returnAmount;
            public String payedAmount;
            public String overAmount;

            public BillDetail() {
            }

            public BillDetail(int month, String state, String leftAmount, String totalAmount, String overDay, List<BillDetailRes.Bill> bills, boolean exists, String returnAmount, String payedAmount, String overAmount, DateDetail dateDetail) {
                // The month is turned into text for MonthBill, so 6 becomes "6". State, amounts,
                // overdue days and bill items are handed to the MonthBill constructor; updateView
                // later reads them back from this object.
                super("" + month, state, leftAmount, totalAmount, overDay, bills);
                this.exists = exists;
                this.returnAmount = returnAmount;
                this.payedAmount = payedAmount;
                this.overAmount = overAmount;
                this.dateDetail = dateDetail;
            }

            /**
             * Display-ready date strings for one bill. lastPayDate is the full date compared with
             * today, and lastPayDateSimple is the short form embedded in the hint text.
             */
            public static class DateDetail implements Serializable {
                int month;
                public String period;
                public String billDate;
                public String lastPayDate;
                public String lastPayDateSimple;


                public DateDetail(int month, String period, String billDate, String lastPayDate, String lastPayDateSimple) {
                    this.month = month;
                    this.period = period;
                    this.billDate = billDate;
                    this.lastPayDate = lastPayDate;
                    this.lastPayDateSimple = lastPayDateSimple;
                }
            }
        }


    }

}
