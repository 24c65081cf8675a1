/*
 * Shows the repayment outcome alone: amount, status, description and bank card, with no banner or
 * guess-like grid. It takes the same arguments as RepaymentResultFragment. When payment is
 * unconfirmed it sends the same single delayed query, and onGotQueryResult updates the status or
 * offers a failure dialog. All four TextViews and the close button are bound by
 * RepaymentResultFragment2_ViewBinding from fragment_bill_repay_result_2.
 */
package com.elvelin.framework.myself.bill.repayment.result;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.base.WeakHandler;
import com.elvelin.framework.dialog.ConfirmBlueFragment;
import com.elvelin.framework.dialog.ConfirmFragment;
import com.elvelin.framework.http.response.GuessLikeResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.bill.repayment.info.RepaymentInfoEntity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.QueryRepaymentRes;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class RepaymentResultFragment2 extends BaseMvpFragment implements RepaymentResultContract.View {

    /**
     * All four TextViews are required by the binding, so the layout must contain each id.
     */
    @BindView(R.id.amount)
    TextView amount;

    @BindView(R.id.status)
    TextView status;

    @BindView(R.id.info)
    TextView info;

    @BindView(R.id.bankcard)
    TextView bankcard;

    RepaymentInfoEntity repaymentInfoEntity;//还款信息
    boolean success;//是否支付成功
    UserEntity userEntity;

    RepaymentResultContract.Presenter mPresenter;
    /**
     * Grouped thousands with two decimals, e.g. 98765.4 shows as 98,765.40.
     */
    DecimalFormat df = new DecimalFormat(",##0.00");

    //查询订单的handler
    Handler handler = new QueryHandler(this);

    public static RepaymentResultFragment2 newInstance(RepaymentInfoEntity repaymentInfoEntity, boolean success) {
        Bundle args = new Bundle();
        args.putSerializable("data", repaymentInfoEntity);
        // Stored as a serializable Boolean and read back with getBoolean in onCreate.
        args.putSerializable("success", success);
        RepaymentResultFragment2 fragment = new RepaymentResultFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public RepaymentResultContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(RepaymentResultContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only setPresenter fills mPresenter, which QueryHandler uses for the delayed query.
        new RepaymentResultPresenter(this, RepositoryProvider.createRepository(getContext()));
        // QueryHandler reads this user's seller id when the delayed query fires.
        userEntity = UserSessionHelper.getUser();
        repaymentInfoEntity = (RepaymentInfoEntity) getArguments().getSerializable("data");
        success = getArguments().getBoolean("success");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bill_repay_result_2, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData needs the views bound in onCreateView, so it runs after the view exists.
        initView();
        initData();
    }

    @Override
    public void onDestroyView() {
        // Both QueryHandler classes start WHAT_QUERY_REPAYMENT at 1, so this removes the message
        // sent in initData.
        handler.removeMessages(RepaymentResultFragment.QueryHandler.WHAT_QUERY_REPAYMENT);
        super.onDestroyView();
    }

    /**
     * Nothing to set up, because every view here is bound by ButterKnife.
     */
    public void initView() {

    }

    public void initData() {
        //还款信息
        if (repaymentInfoEntity != null) {
            // An amount of 250 is shown as ¥250.00.
            amount.setText("¥" + df.format(new BigDecimal(repaymentInfoEntity.amount)));
            info.setText(repaymentInfoEntity.info);
            if (repaymentInfoEntity.checkedBank != null) {
                bankcard.setText(repaymentInfoEntity.checkedBank.banKname + "储蓄卡（" + repaymentInfoEntity.checkedBank.getBankPhoneLast4() + "）");
            }
            status.setText(success ? "支付成功" : "支付处理中，请稍后");
            if (!success) { //延迟查询还款结果
                // One query 5 seconds later; a "P" answer leaves the status pending with no
                // further query.
                handler.sendEmptyMessageDelayed(RepaymentResultFragment.QueryHandler.WHAT_QUERY_REPAYMENT, 5000);
            }
        }
    }

    @OnClick(R.id.close)
    public void onFinish() {
        getActivity().finish();
    }

    @Override
    public void showLoading(int reqCode) {
        // Shows the same progress dialog for either request code.
        showProgressDialog(getString(R.string.loading));
    }

    @Override
    public void stopLoading(int reqCode) {
        dismissProgressDialog();
    }

    @Override
    public void onGotQueryResult(QueryRepaymentRes res) {
        // Only the first detail is read: "Y" is success, "P" is pending, and anything else opens
        // the failure dialog. A failed response shows its Message.
        if (res.isSuccess() && res.Data != null &&
                res.Data.details != null &&
                res.Data.details.size() > 0) {
            QueryRepaymentRes.RepayResult repayResult = res.Data.details.get(0);
            if ("Y".equals(repayResult.status)) {
                status.setText("支付成功");
            } else if ("P".equals(repayResult.status)) {
                status.setText("支付处理中，请稍后");
            } else {
                //实际上就是扣款失败了
                status.setText("支付失败");
                ConfirmBlueFragment confirmBlueFragment =
                        ConfirmBlueFragment.newInstance("扣款失败", "银行卡反馈无法使用。可能是余额不足、已挂失、已冻结、已过期等，详情请联系银行客服。", "重新支付", getString(R.string.cancel));
                confirmBlueFragment.setOnConfirmListener(new ConfirmBlueFragment.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The pay-again button only closes the activity.
                        onFinish();
                    }
                });
                confirmBlueFragment.show(getChildFragmentManager(),ConfirmFragment.class.getName());
            }
        } else {
            showMsg(res.Message);
        }
    }

    /**
     * This layout has no guess-like list, so paged results are ignored.
     */
    @Override
    public void onGotGuessLike(GuessLikeResponse response, int page) {

    }

    /**
     * Reads the fragment through get() and starts the repayment query with the user's seller id
     * and a null pay order number, whatever the message.
     */
    public static class QueryHandler extends WeakHandler<RepaymentResultFragment2> {
        public static int WHAT_QUERY_REPAYMENT = 1; //查询还款结果

        public QueryHandler(RepaymentResultFragment2 repaymentResultFragment) {
            super(repaymentResultFragment);
        }

        @Override
        protected void onHandleMessage(Message msg) {
            get().getPresenter().queryRepayment(get().userEntity.getSeller_id(), null);
        }
    }
}
