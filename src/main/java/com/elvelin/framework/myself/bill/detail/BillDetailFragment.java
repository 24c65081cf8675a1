/*
 * Shows one loan bill and starts its repayment. onCreate builds the presenter, which hands itself
 * back through setPresenter, then reads the user and the order id. onViewCreated asks for the bill
 * detail. onGotBillDetail fills the header and then either fills the instalment list itself or
 * asks for return info, in which case onGotBillReturnInfo fills the list. The confirm button asks
 * the presenter whether a repayment is pending, and only when none is does the presenter call
 * repay, which opens the repayment screen. A broadcast sets a flag so the bill is reloaded on the
 * next onResume, and loadingCount is shared by every request.
 */
package com.elvelin.framework.myself.bill.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.bill.repayment.info.RepaymentInfoActivity;
import com.elvelin.framework.myself.bill.repayment.info.RepaymentInfoEntity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.request.ValidateRepaymentCodeReq;
import com.elvelin.framework.repository.bean.response.BillDetailRes;
import com.elvelin.framework.repository.bean.response.BillReturnInfoRes;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BillDetailFragment extends BaseMvpFragment implements BillDetailContract.View {

    @BindView(R.id.amount) TextView amount;
    @BindView(R.id.info)TextView info;
    @BindView(R.id.order_no)TextView order_no;
    @BindView(R.id.date)TextView date;
    @BindView(R.id.name)TextView name;
    @BindView(R.id.order_detail)View order_detail;
    @BindView(R.id.amount_repayed)TextView amount_repayed;
    @BindView(R.id.amount_to_repay)TextView amount_to_repay;
    @BindView(R.id.lv)ListView lv;
    @BindView(R.id.bottom)View bottom;
    @BindView(R.id.total)TextView total;
    @BindView(R.id.confirm)TextView confirm;

    /**
     * Assigned by setPresenter, which the BillDetailPresenter constructor calls inside onCreate.
     */
    BillDetailContract.Presenter mPresenter;
    BillDetailAdapter adapter;
    /**
     * Last detail response, which may be null. onGotBillReturnInfo falls back to it, and it is
     * only requested after a detail with a non-null LoanOrderDetailOne.
     */
    BillDetailRes.Data billDetailInfo;
    /**
     * Read by repay. It stays null until return info arrives, so repay does nothing before then.
     */
    BillReturnInfoRes.Data returnInfo;
    UserEntity userEntity;
    String orderId;
    /**
     * Set by the receiver and cleared in onResume after the reload is started.
     */
    boolean shouldRefresh;

    /**
     * Number of requests still running. Two overlapping requests take it 1, 2, 1, 0, and only the
     * last stopLoading closes the dialog.
     */
    int loadingCount;
    /**
     * Groups thousands and keeps two decimals, so 1234.5 is shown as "1,234.50".
     */
    DecimalFormat df = new DecimalFormat(",##0.00");

    /**
     * The id is stored as a long under "data", and onCreate reads it back and turns it into a
     * string.
     */
    public static BillDetailFragment newInstance(long orderId)
    {
        Bundle args = new Bundle();
        args.putLong("data",orderId);
        BillDetailFragment fragment = new BillDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public BillDetailContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(BillDetailContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The constructor calls setPresenter(this), so mPresenter is set before initData runs in
        // onViewCreated.
        new BillDetailPresenter(this, RepositoryProvider.createRepository(getContext()));
        this.userEntity = UserSessionHelper.getUser();
        adapter = new BillDetailAdapter();
        // This needs the arguments bundle that newInstance sets. If the key is absent, getLong
        // returns 0, which becomes "0".
        this.orderId = String.valueOf(getArguments().getLong("data"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bill_trans_detail,container, false);
        ButterKnife.bind(this, view);
        // Registered per view and unregistered in onDestroyView, so each registration has exactly
        // one matching unregister.
        getContext().registerReceiver(receiver,new IntentFilter(BroadcastActions.ynhReturnSuccessAction));
        return view;
    }

    @Override
    public void onDestroyView() {
        getContext().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    public void initView()
    {
        lv.setAdapter(adapter);
    }

    public void initData()
    {
        mPresenter.getBillDetail(userEntity.getSeller_id(),orderId);
    }

    /**
     * Only raises a flag. The reload waits for onResume, so it runs when the fragment is in front
     * again.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            if (BroadcastActions.ynhReturnSuccessAction.equals(intent.getAction())) {
                shouldRefresh = true;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (shouldRefresh)
        {
            // The flag is cleared after the reload is requested, so one broadcast causes one
            // reload.
            initData();
            shouldRefresh = false;
        }
    }

    @OnClick(R.id.option)
    public void customerService()
    {
        startActivity(new Intent(getContext(),WebViewActivity.class).putExtra("url",
                "https://wx.mall.example/zt/20180510_connectus/index.html"));
    }

    @OnClick(R.id.close)
    public void onFinish()
    {
        getActivity().finish();
    }

    @OnClick(R.id.question)
    public void qustion(View v)
    {
        v.getContext().startActivity(new Intent(v.getContext(), WebViewActivity.class).putExtra("url", ApiConstants.helpAnswerUrl));
    }

    @Override
    public void showLoading(int requestCode) {
        // The dialog is shown for every request, while the counter keeps track of how many are
        // still running.
        loadingCount++;
        showProgressDialog(getString(R.string.loading));
    }

    @Override
    public void stopLoading(int requestCode) {
        loadingCount--;
        if (loadingCount == 0)
            dismissProgressDialog();
    }

    @Override
    public void onGotBillDetail(final BillDetailRes.Data data) {
        // Stored before the null check, so a null response also clears the earlier detail.
        billDetailInfo = data;
        if(data == null)
            return;

        if (data.LoanOrderDetailOne != null)
        {
            // The amount string is parsed with BigDecimal, so a value that is not a number throws
            // NumberFormatException.
            amount.setText(df.format(new BigDecimal(data.LoanOrderDetailOne.amount)));
            StringBuilder sb = new StringBuilder(data.LoanOrderDetailOne.period);
            // day of month of the statement date, without a leading zero
            String day = null;
            try{
            // Takes the third dash-separated part and drops one leading zero, so "09" becomes "9".
            // If stmtDate is null or has fewer parts, the exception is caught, day stays null and
            // no suffix is added.
            day = data.LoanOrderDetailOne.stmtDate.split("-")[2];
            if (day.length() == 2 && '0' == day.charAt(0))
                day = day.substring(1);
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
            // The statement-day suffix is added only when a day was found.
            if (!TextUtils.isEmpty(day))
            {
                sb.append("  账单日：每月");
                sb.append(day);
                sb.append("日");
            }
            info.setText(sb);
            order_no.setText("单号："+data.ZpayOrderId);
            date.setText("交易日期："+data.LoanOrderDetailOne.setdatetime);
            name.setText(data.OrderTitle);
            // A status id of "0" takes priority over the amount. Otherwise a repaid amount of
            // exactly zero shows the to-repay text, and anything else shows the formatted amount.
            Double repayed =  Double.valueOf(data.LoanOrderDetailOne.repayamount);
            if ("0".equals(data.LoanOrderDetailOne.statussID))
                amount_repayed.setText("已取消");
            else
                if(repayed.equals(0d))
                    amount_repayed.setText("待还款");
                else
                    amount_repayed.setText("已还金额  "+df.format(repayed));

            // The listener captures this response's order id, and each detail load replaces it.
            order_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), OrderManagerDetailActivity.class).putExtra("order_no",data.ZpayOrderId));
                }
            });

            // Bills that can be repaid at any time get their list and amount later from
            // onGotBillReturnInfo, while all others are filled here.
            if (data.LoanOrderDetailOne.canReturnAnyTime())
            {
                mPresenter.getBillReturnInfo(userEntity.getSeller_id(),data.ZpayOrderId);
            }
            else
            {
                adapter.setData(data.LoanOrderDetailTwo);
                SpannableStringBuilder sb_money = new SpannableStringBuilder("待还金额  ").append(df.format(new BigDecimal(data.LoanOrderDetailOne.loanamount)));
                // Starts at 6 because the prefix has four characters and two spaces, so the colour
                // covers only the formatted amount.
                sb_money.setSpan(new ForegroundColorSpan(0xFFFB4141),6,sb_money.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                amount_to_repay.setText(sb_money);
            }
        }

    }

    @Override
    public void onGotBillReturnInfo(BillReturnInfoRes.Data data) {
        returnInfo = data;
        List<BillDetailRes.Period> list = null;
        String my = null;
        // Return info is used only when its sum is positive and its list has entries. In that case
        // the bottom bar is shown with the total.
        if (data != null && data.sumamount>0
        && data.dataList!= null && data.dataList.size()>0)
        {
            list = data.dataList;
            // Only the first entry's amount is shown as the amount to repay.
            my = data.dataList.get(0).loanamount;

            bottom.setVisibility(View.VISIBLE);
            StringBuilder t = new StringBuilder("总计¥").append(df.format(data.sumamount));
            total.setText(t);
        }
        else
        {
            // Falls back to the stored detail. This method is only requested from onGotBillDetail
            // after LoanOrderDetailOne was found non-null.
            list = billDetailInfo.LoanOrderDetailTwo;
            my = billDetailInfo.LoanOrderDetailOne.loanamount;
            bottom.setVisibility(View.GONE);
        }

        adapter.setData(list);
        // Same formatting and colour span as in onGotBillDetail, applied to whichever amount was
        // chosen above.
        SpannableStringBuilder sb_money = new SpannableStringBuilder("待还金额  ").append(df.format(new BigDecimal(my)));
        sb_money.setSpan(new ForegroundColorSpan(0xFFFB4141),6,sb_money.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        amount_to_repay.setText(sb_money);

    }

    @OnClick(R.id.confirm)
    public void toRepay()
    {
        // The presenter calls repay only if the trade-number query returns no pending entries.
        mPresenter.queryIfRepaying(userEntity.getSeller_id());
    }

    @Override
    public void repay()
    {
        // Same condition as the branch of onGotBillReturnInfo that shows the bottom bar. Without
        // usable return info, the click has no effect.
        if (returnInfo != null && returnInfo.sumamount>0
                && returnInfo.dataList!= null && returnInfo.dataList.size()>0)
        {
            List<ValidateRepaymentCodeReq.Bill> billList = new ArrayList<>(1);
            // Only the first return entry is sent, which is why the list is sized for one element.
            billList.add(new ValidateRepaymentCodeReq.Bill(returnInfo.dataList.get(0)));

            // Starts the repayment screen with request code 4. The entity carries the deal number,
            // a title built from it, the sum as a string and the single bill.
            startActivityForResult(new Intent(getContext(), RepaymentInfoActivity.class).putExtra("data", new RepaymentInfoEntity(returnInfo.dealnumber,"订单号"+ returnInfo.dealnumber,String.valueOf(returnInfo.sumamount),billList,null)), 4);
        }
    }

}
