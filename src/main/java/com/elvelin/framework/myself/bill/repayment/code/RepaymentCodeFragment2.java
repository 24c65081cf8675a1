/*
 * A variant of the repayment code screen that shows one box per code digit and submits by itself
 * once enough digits are typed. The send request starts from onViewCreated. Only when
 * onSendRepaymentCodeSuccess stores sendCodeData does initView build the boxes and attach the
 * keyboard listener, because the box count comes from getCodeNum. Each keyboard change redraws the
 * boxes, and reaching getCodeNum digits starts validation and clears the keyboard. A result with
 * the success flag and a detail returns RESULT_OK with the first detail; any other result shows a
 * message.
 */
package com.elvelin.framework.myself.bill.repayment.code;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.bill.repayment.info.RepaymentInfoEntity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.QueryRepaymentRes;
import com.elvelin.framework.repository.bean.response.SendRepaymentCodeRes;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

public class RepaymentCodeFragment2 extends BaseMvpFragment implements RepaymentCodeContract.View {
    @BindView(R.id.inputer)
    NumIputKeyBoard inputer;
    @BindView(R.id.info)
    TextView info;
    @BindView(R.id.codeLayout)
    ViewGroup codeLayout;

    RepaymentCodeContract.Presenter mPresenter;
    SendRepaymentCodeRes.Data sendCodeData;

    UserEntity userEntity;
    RepaymentInfoEntity repaymentInfoEntity;
    int loadingCount;
    /**
     * One text view per expected code digit, filled in order; null until initCodeLayout runs.
     */
    TextView[] tvs;

    public static RepaymentCodeFragment2 newInstance(RepaymentInfoEntity repaymentInfoEntity) {
        Bundle args = new Bundle();
        args.putSerializable("data", repaymentInfoEntity);
        RepaymentCodeFragment2 fragment = new RepaymentCodeFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public RepaymentCodeContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(RepaymentCodeContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the presenter registers itself through setPresenter
        new RepaymentCodePresenter(this, RepositoryProvider.createRepository(getContext()));
        userEntity = UserSessionHelper.getUser();
        repaymentInfoEntity = (RepaymentInfoEntity) getArguments().getSerializable("data");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bill_repay_code_2, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView is not called here. Without sendCodeData the box count is unknown, so the
        // keyboard has no listener until the send succeeds.
        initData();
    }

    public void initView() {
        // Returns early if the send result arrives after the fragment has lost its context, or
        // without data.
        if (getContext() == null || sendCodeData == null) return;
        initCodeLayout();
        inputer.setOnInputListener(new NumIputKeyBoard.OnInputListener() {
            @Override
            public void onInput(String input) {
                // Box i shows the i-th character or is blanked. For example, with 6 boxes and
                // input "123", boxes 0 to 2 show 1, 2 and 3, and boxes 3 to 5 are empty.
                for (int i = 0; i < tvs.length; i++) {
                    tvs[i].setText(input.length() > i ? input.substring(i, i + 1) : null);
                }
                // Typing the sixth digit of a six-digit code calls confirm with "123456". confirm
                // clears the keyboard, whose notification of "" then blanks every box.
                if (input.length() >= sendCodeData.getCodeNum()) {
                    confirm(input);
                }
            }
        });
    }

    private void initCodeLayout() {
        int codeNum = sendCodeData.getCodeNum();
        tvs = new TextView[codeNum];
        // A 10 dp gap between boxes, converted to pixels for the screen density.
        int marginPx = AppUtils.dpToPx(getContext(), 10);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < codeNum; i++) {
            // Inflated with codeLayout as the parent but not attached, so the item's layout params
            // are built for codeLayout's type before addView.
            View view = inflater.inflate(R.layout.fragment_bill_repay_code_item, codeLayout, false);
            tvs[i] = (TextView) view.findViewById(R.id.tv);
            ViewGroup.MarginLayoutParams params;
            // Reuses the inflated params when they already carry margins; otherwise it copies
            // width and height into new margin params.
            if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            } else {
                params = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
            }
            // Only boxes after the first get the gap, so it sits between boxes and not before the
            // first. setMarginStart applies the same gap in right-to-left layouts.
            if (i > 0) {
                params.leftMargin = marginPx;
                params.setMarginStart(marginPx);
            }
            codeLayout.addView(view, params);
        }
    }

    private void confirm(String input) {
        if (sendCodeData == null) {
            showMsg("请稍后输入验证码");
            inputer.clear();
        } else {
            // The input is cut to exactly getCodeNum characters, so no extra digit is sent.
            mPresenter.validateRepaymentCode(userEntity.getSeller_id(), sendCodeData.tradeSerialNo,
                    repaymentInfoEntity.amount, input.substring(0, sendCodeData.getCodeNum()), repaymentInfoEntity.billDetailsList);
        }
        // Clearing after the call resets both the keyboard and the boxes for the next attempt.
        inputer.clear();
    }

    public void initData() {
        if (repaymentInfoEntity == null || repaymentInfoEntity.checkedBank == null) return;

        int length = repaymentInfoEntity.checkedBank.bankPhone.length();
        // Keeps up to the last four characters: "5550123" shows "0123".
        String last4Phone = repaymentInfoEntity.checkedBank.bankPhone.substring(Math.max(0, length - 4));
        info.setText("已向您的尾号" + last4Phone + "的手机发送验证码");
        mPresenter.sendRepaymentCode(userEntity.getSeller_id(), repaymentInfoEntity.amount, repaymentInfoEntity.checkedBank,
                repaymentInfoEntity.date, repaymentInfoEntity.dealNumber, repaymentInfoEntity.billDetailsList);
    }

    @OnClick(R.id.close)
    public void onFinish() {
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void showLoading(int requestCode) {
        // The counter keeps a single dialog across overlapping requests; it closes only once every
        // started request has stopped.
        if (loadingCount == 0) {
            showProgressDialog(getString(R.string.loading));
        }
        loadingCount++;
    }

    @Override
    public void stopLoading(int requestCode) {
        loadingCount--;
        if (loadingCount == 0) {
            dismissProgressDialog();
        }
    }

    @Override
    public void onSendRepaymentCodeSuccess(SendRepaymentCodeRes.Data data) {
        sendCodeData = data;
        // The boxes and the listener are set up only now, once the digit count is known.
        initView();
    }

    @Override
    public void onGotRepayResult(QueryRepaymentRes res) {
        if (res.isSuccess() && res.Data != null && res.Data.details != null && res.Data.details.size() > 0) {
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("data", res.Data.details.get(0)));
            onFinish();
        } else {
            showMsg(res.Message);
        }
        inputer.clear();
    }
}
