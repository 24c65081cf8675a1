/*
 * Shows one page of bill entries for BillActivity, chosen by the "position" argument. Page 0 has a
 * repay button, a total with overdue or fee notes, and an unbilled-count note; page 1 has a
 * shopping link and an optional image footer. initData asks the presenter for the list, and the
 * presenter answers through onGotBillList. That callback fills the adapter, sets the totals and
 * empty state, and forwards the data to BillActivity's header. initDataBeforeRepay reloads with
 * repay set to true, so the reload ends in repay(), which builds the repayment request from the
 * freshly stored billData.
 */
package com.elvelin.framework.myself.bill;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.vip.vip2.main.view_holder.ImageSizeListener;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.bill.detail.BillDetailActivity;
import com.elvelin.framework.myself.bill.repayment.info.RepaymentInfoActivity;
import com.elvelin.framework.myself.bill.repayment.info.RepaymentInfoEntity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.request.ValidateRepaymentCodeReq;
import com.elvelin.framework.repository.bean.response.BillRes;
import com.elvelin.framework.util.CheckUtil;
import com.elvelin.framework.util.UserManager;
import com.elvelin.framework.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BillListFragment extends BaseMvpFragment implements BillContract.View {

    int position;

    /**
     * The position travels in the arguments Bundle, so onCreate can read it again after the
     * framework recreates the fragment.
     */
    public static BillListFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        BillListFragment fragment = new BillListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    BillContract.Presenter mPresenter;

    @Override
    public BillContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(BillContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on newInstance. Without arguments, getArguments() returns null and this line
        // throws.
        position = getArguments().getInt("position");
        // The new presenter is not stored here; mPresenter is filled only through setPresenter.
        new BillPresenter(this, RepositoryProvider.createRepository(getContext()));
        // Read once at creation. Its seller id goes with every list and repayment query.
        userEntity = UserManager.getUserEntity();
        // Created in onCreate rather than with the view, so the same adapter and its data are
        // reused if the view is recreated.
        adapter = new BillListAdapter(position);
    }

    @BindView(R.id.swipeRefreshLayout)
    PtrFrameLayout swipeRefreshLayout;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.total)
    TextView total;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.info)
    TextView info;
    @BindView(R.id.empty)
    View empty;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.tv)
    TextView tv;
    @BindView(R.id.goAround)
    TextView goAround;
    @BindView(R.id.bottom)
    View bottom;

    BillListAdapter adapter;

    UserEntity userEntity;
    DecimalFormat df = new DecimalFormat(",##0.00");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bill_list, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // Every newly created view starts a load, with no repayment.
        initData(false);
    }

    public void initView() {
        initSwipeRefreshLayout();
        img.setImageResource(R.drawable.yng_default_ico_dingdan);
        // Only the top padding changes, to 40 dp converted to pixels; the other sides keep their
        // layout values.
        empty.setPadding(empty.getPaddingLeft(), CheckUtil.dp2px(getContext(), 40), empty.getPaddingRight(), empty.getPaddingBottom());
        // The empty-state text and the shopping link depend on the page. Only page 0 relabels and
        // recolours the confirm button.
        if (position == 1) {
            tv.setText("您还没有待还账单哦,赶紧去逛逛～");
            goAround.setVisibility(View.VISIBLE);
        } else if (position == 0) {
            tv.setText("您还没有当月待还账单哦");
            goAround.setVisibility(View.GONE);
            confirm.setText("立即还款");
            confirm.setBackgroundColor(0xFF0091FF);
        }
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {//点击跳转到账单明细
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added, so the click position indexes the adapter directly.
                // A position past the adapter's items belongs to the footer.
                if (position >= adapter.getCount()) return;
                startActivity(new Intent(getContext(), BillDetailActivity.class).putExtra("data", adapter.getItem(position).orderid));
            }
        });
    }

    private void initSwipeRefreshLayout() {
        swipeRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The pull-to-refresh header is released as soon as the request is issued, not
                // when the data arrives.
                initData(false);
                swipeRefreshLayout.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) swipeRefreshLayout).init(swipeRefreshLayout.getContext());
    }

    @OnClick(R.id.goAround)
    public void goAround() {
        IndexActivity.startAndnNavToPostion(getContext(), 0);
    }

    /**
     * With repay true, onGotBillList starts the repayment flow after applying the new data.
     */
    public void initData(boolean repay) {
        mPresenter.getBillList(userEntity.getSeller_id(), position, repay);
    }

    @OnClick(R.id.confirm)
    public void toRepay() {
        // Only page 0 can start a repayment. Page 1 shows a notice that early repayment is not
        // supported.
        if (position == 0) {
            mPresenter.queryIfRepaying(userEntity.getSeller_id());
        } else {
            showMsg("暂不支持提前还款");
        }
    }

    @OnClick(R.id.info)
    public void info() {
        // Outside BillActivity this click does nothing.
        if (getActivity() instanceof BillActivity) {
            ((BillActivity) getActivity()).tab2();
        }
    }

    //点击还款
    private void repay() {
        // Builds the repayment screen's input from the latest billData: a title, the needPayAmt
        // amount, the bill entries and a yyyyMM month.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMM", Locale.CHINA);
        int month2 = getMonth2(sdf);
        StringBuilder sb = new StringBuilder();
        // When the statement date is missing or unparseable, the title has no month prefix.
        if (month2 != -1) {
            // month2 counts from zero, so adding one gives the calendar month number; a statement
            // in month index 2 gives month2 1, so the prefix is "2月份".
            sb.append(month2 + 1);
            sb.append("月份");
        }
        sb.append("由你花-安逸花账单");
        Date date = new Date();
        try {
            Date parse = sdf.parse(billData.stmtDate);
            // Keeps the earlier of the current time and the statement date. If parsing fails, the
            // current time is kept, and sdf2 formats the result as yyyyMM.
            if (!date.before(parse)) date = parse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null billDetailsList passes null on instead of an empty list.
        List<ValidateRepaymentCodeReq.Bill> bills = null;
        if (billData.billDetailsList != null) {
            bills = new ArrayList<>(billData.billDetailsList.size());
            for (BillRes.BillDetails bd : billData.billDetailsList) {
                bills.add(new ValidateRepaymentCodeReq.Bill(bd));
            }
        }
        startActivity(new Intent(getContext(), RepaymentInfoActivity.class).putExtra("data",
                new RepaymentInfoEntity(null, sb.toString(), billData.needPayAmt, bills, sdf2.format(date))));
    }

    /**
     * Returns the zero-based month before the statement month, or -1 when stmtDate is empty or
     * unparseable. A January statement gives 11, because Calendar.add rolls back into December of
     * the previous year.
     */
    private int getMonth2(SimpleDateFormat sdf) {
        if (TextUtils.isEmpty(billData.stmtDate)) return -1;
        try {
            Calendar instance = Calendar.getInstance();
            instance.setTime(sdf.parse(billData.stmtDate));
            instance.add(Calendar.MONTH, -1);
            return instance.get(Calendar.MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    //按每笔订单日期算
    private int getMonth(SimpleDateFormat sdf) {
        // Returns the largest zero-based month among the entries' setdatetime values, ignoring the
        // year, so December (11) beats January (0). Unparseable entries are skipped, and the
        // result is -1 when there are no entries.
        int month = -1;
        if (billData.billDetailsList != null) {
            Calendar instance = Calendar.getInstance();
            for (BillRes.BillDetails d : billData.billDetailsList) {
                try {
                    instance.setTime(sdf.parse(d.setdatetime));
                    int month1 = instance.get(Calendar.MONTH);
                    if (month1 > month) month = month1;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return month;
    }

    /**
     * Counts overlapping requests so one progress dialog covers them all. It is shown when the
     * count goes from 0 to 1 and dismissed when it returns to 0.
     */
    int loadingCount;

    @Override
    public void showLoading(int i) {
        if (loadingCount == 0) showProgressDialog(getString(R.string.loading));
        loadingCount++;
    }

    @Override
    public void stopLoading(int i) {
        loadingCount--;
        if (loadingCount == 0) dismissProgressDialog();
    }

    @Override
    public void onGotBillList(BillRes.Data data, boolean repay) {
        // Stored for repay() and getMonth2, which read it later.
        billData = data;
        adapter.setData(billData.billDetailsList);

        // needPayAmt is parsed as a Double for the zero check and for formatting.
        Double d = Double.valueOf(billData.needPayAmt);
        if (position == 0) {
            if (billData.noBillCount > 0) {
                info.setText("*您有" + billData.noBillCount + "笔消费尚未出账，请知悉～");
                info.setVisibility(View.VISIBLE);
            } else info.setVisibility(View.GONE);

            // A total of zero or less hides the bottom bar with the total and the repay button.
            if (d.compareTo(0D) <= 0) bottom.setVisibility(View.GONE);
            else {
                bottom.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                sb.append("总计¥");
                sb.append(df.format(d));
                // With both flags set, the text reads "总计¥1,234.50（含逾期，服务费）". The separator after
                // the last item is deleted before "费）" is added, so with overdue only it reads
                // "（含逾期费）".
                if (billData.isOverDue() || billData.hasServiceFee()) {
                    sb.append("（含");
                    if (billData.isOverDue()) sb.append("逾期，");
                    if (billData.hasServiceFee()) sb.append("服务，");
                    sb.deleteCharAt(sb.length() - 1);
                    sb.append("费）");
                }
                total.setText(sb);
            }
            // Changes the empty-state text on page 0 depending on whether last month's remaining
            // amount is above zero.
            if (new BigDecimal(billData.lastRemainAmt).compareTo(BigDecimal.ZERO) > 0) {
                tv.setText("您的上月账单尚未还清");
            } else {
                tv.setText("您还没有当月待还账单哦");
            }
        }
        // Applies to both pages, after the adapter has been given the new list.
        empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);

        if (getActivity() instanceof BillActivity) {
            ((BillActivity) getActivity()).onGotBillData(billData);
        }

        // Any earlier footer is removed first, so repeated loads never stack footers.
        if (footer != null) {
            lv.removeFooterView(footer);
            footer = null;
        }
        // The image footer appears only on page 1, and only when there is at least one entry and
        // an image URL.
        if (position == 1 && billData.billDetailsList != null && billData.billDetailsList.size() > 0
                && !TextUtils.isEmpty(billData.msgImageUrl)) {
            footer = new SimpleDraweeView(getContext());
            footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            ImageLoader.load((SimpleDraweeView) footer, billData.msgImageUrl, new ImageSizeListener(footer));
            lv.addFooterView(footer);
        }

        // Runs last, so the repayment uses the data just stored.
        if (repay) repay();
    }

    @Override
    public void initDataBeforeRepay() {
        // Reloads the list with repay set to true, so the repayment starts from fresh data.
        initData(true);
    }

    /**
     * Null whenever no footer is attached to the list.
     */
    View footer;
    /**
     * Null until the first onGotBillList call.
     */
    BillRes.Data billData;
}
