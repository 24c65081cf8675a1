/*
 * Runs the repayment verification screen. When the view is created, it asks the presenter to send
 * a code to the bank phone. The user types the code on a NumIputKeyBoard, which is mirrored into a
 * text view, and taps confirm to validate it. The send result is stored in sendCodeData and must
 * arrive before confirm can validate. A successful repayment result goes back to the hosting
 * activity with RESULT_OK and the screen closes; any other result shows its message. A shared
 * counter keeps a single progress dialog open while requests overlap.
 */
package com.elvelin.framework.myself.bill.repayment.code;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

public class RepaymentCodeFragment extends BaseMvpFragment implements RepaymentCodeContract.View {
    @BindView(R.id.tv)
    TextView tv;
    @BindView(R.id.inputer)
    NumIputKeyBoard inputer;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.info)
    TextView info;
    @BindView(R.id.codeLayout)
    ViewGroup codeLayout;

    RepaymentCodeContract.Presenter mPresenter;
    /**
     * Null until the send request succeeds; confirm refuses to validate before then.
     */
    SendRepaymentCodeRes.Data sendCodeData;

    UserEntity userEntity;
    RepaymentInfoEntity repaymentInfoEntity;
    /**
     * Number of requests that are currently showing loading.
     */
    int loadingCount;

    /**
     * Puts the entity in the arguments, which onCreate reads back.
     */
    public static RepaymentCodeFragment newInstance(RepaymentInfoEntity repaymentInfoEntity) {
        Bundle args = new Bundle();
        args.putSerializable("data", repaymentInfoEntity);
        RepaymentCodeFragment fragment = new RepaymentCodeFragment();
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
        // initData needs the presenter, the user and the entity, which is why they are set here
        // before the view exists.
        repaymentInfoEntity = (RepaymentInfoEntity) getArguments().getSerializable("data");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bill_repay_code, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    public void initView() {
        // The text view always shows the full keyboard buffer, so it empties whenever the keyboard
        // is cleared.
        inputer.setOnInputListener(new NumIputKeyBoard.OnInputListener() {
            @Override
            public void onInput(String input) {
                tv.setText(input);
            }
        });
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        // Reads the code from the display text rather than from the keyboard; through the
        // listener, both hold the same string.
        String code = tv.getText().toString();
        if (sendCodeData == null) {
            showMsg("请稍后输入验证码");
            inputer.clear();
        } else if (TextUtils.isEmpty(code)) {
            showMsg("请输入验证码");
        } else {
            mPresenter.validateRepaymentCode(userEntity.getSeller_id(), sendCodeData.tradeSerialNo,
                    repaymentInfoEntity.amount, code, repaymentInfoEntity.billDetailsList);
        }
        // Runs on every path, so the typed code is discarded after each attempt, including a
        // rejected empty one.
        inputer.clear();
    }

    public void initData() {
        // Without an entity or a selected bank, nothing is sent and sendCodeData stays null, so
        // confirm keeps refusing.
        if (repaymentInfoEntity == null || repaymentInfoEntity.checkedBank == null) return;

        // Keeps up to the last four characters. A seven-digit "5550123" gives "0123", and a number
        // shorter than four characters is shown whole.
        int length = repaymentInfoEntity.checkedBank.bankPhone.length();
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
        // Example: overlapping send and validate requests move the count 0→1 (dialog shown), 1→2,
        // 2→1, 1→0 (dialog dismissed). requestCode is not used.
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
    }

    @Override
    public void onGotRepayResult(QueryRepaymentRes res) {
        // Counts as success only with the success flag and at least one detail. The first detail
        // is passed back under "data" before closing.
        if (res.isSuccess() && res.Data != null && res.Data.details != null && res.Data.details.size() > 0) {
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("data", res.Data.details.get(0)));
            onFinish();
        } else {
            showMsg(res.Message);
        }
        inputer.clear();
    }
}
