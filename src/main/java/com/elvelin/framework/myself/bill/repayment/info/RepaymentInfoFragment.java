/*
 * Shows a repayment's amount and description, loads the seller's bank cards, and lets the user
 * switch card or continue to code entry. onCreate builds the presenter, which registers itself
 * through setPresenter, and reads the signed-in user and the RepaymentInfoEntity argument.
 * onViewCreated formats the amount and starts the bank-card request, whose answer arrives in
 * onGotBankCards and is kept in bankCardsRes. confirm and changeBankCards both wait for that
 * response. onActivityResult either updates the chosen card or, after a finished repayment, closes
 * the screen and opens the result page.
 */
package com.elvelin.framework.myself.bill.repayment.info;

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

import com.elvelin.framework.auth.response.BankListResponse;
import com.elvelin.framework.auth.response.entity.BankListEntity;
import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.dialog.ConfirmBlueFragment;
import com.elvelin.framework.dialog.ConfirmFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.bill.repayment.bankcards.RepaymentBankCardsActivity;
import com.elvelin.framework.myself.bill.repayment.code.RepaymentCodeActivity;
import com.elvelin.framework.myself.bill.repayment.result.RepaymentResultActivity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.QueryRepaymentRes;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class RepaymentInfoFragment extends BaseMvpFragment<RepaymentInfoContract.Presenter> implements RepaymentInfoContract.View {
  @BindView(R.id.amount)
  TextView amount;

  @BindView(android.support.v4.R.id.info)
  TextView info;

  @BindView(R.id.bank)
  TextView bank;

  @BindView(R.id.remarkLayout)
  View remarkLayout;

  @BindView(R.id.remark)
  TextView remark;

  /**
   * Assigned by the RepaymentInfoPresenter constructor through setPresenter, not by this class
   * directly.
   */
  RepaymentInfoContract.Presenter mPresenter;

  /**
   * Null until the first bank-card response arrives. Both click handlers test it to tell "still
   * loading" apart from "no cards".
   */
  BankListResponse bankCardsRes;

  UserEntity userEntity;

  RepaymentInfoEntity repaymentInfoEntity;

  /**
   * Groups thousands and always shows two decimals. For example, "1234.5" becomes "1,234.50" and
   * "0" becomes "0.00".
   */
  DecimalFormat df = new DecimalFormat(",##0.00");

  public static RepaymentInfoFragment newInstance(RepaymentInfoEntity repaymentInfoEntity) {

    Bundle args = new Bundle();
    args.putSerializable("data", repaymentInfoEntity);
    RepaymentInfoFragment fragment = new RepaymentInfoFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public RepaymentInfoContract.Presenter getPresenter() {
    return mPresenter;
  }

  @Override
  public void setPresenter(RepaymentInfoContract.Presenter presenter) {
    this.mPresenter = presenter;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The constructor's result is not assigned because it calls setPresenter on this fragment,
    // which stores it in mPresenter.
    new RepaymentInfoPresenter(this, RepositoryProvider.createRepository(getContext()));
    userEntity = UserSessionHelper.getUser();
    // The argument is present only when the fragment was built through newInstance.
    repaymentInfoEntity = (RepaymentInfoEntity) getArguments().getSerializable("data");
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_bill_repay_info, container, false);

    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // initData relies on the bound views and on mPresenter and userEntity from onCreate, so it
    // must run after both onCreate and binding.
    initView();
    initData();
  }

  public void initData() {
    // A null or empty amount is shown as ¥0.00. A non-numeric string makes the BigDecimal
    // constructor throw NumberFormatException.
    amount.setText("¥" + df.format(new BigDecimal(TextUtils.isEmpty(repaymentInfoEntity.amount) ?
        "0" : repaymentInfoEntity.amount)));
    info.setText(repaymentInfoEntity.info);

    // Placeholder text shown until onGotBankCards replaces it.
    bank.setText("获取中");
    mPresenter.getBankCardsList(userEntity.getSeller_id());
  }

  public void initView() {

  }

  @OnClick(R.id.question)
  public void question() {
    startActivity(new Intent(getContext(), WebViewActivity.class).
        putExtra("url", "https://mall.example/help/index.html"));
  }

  @OnClick(R.id.close)
  public void onFinish() {
    // Shared by the close button and by the successful-result path in onActivityResult.
    getActivity().finish();
  }

  @OnClick(R.id.confirm)
  public void confirm() {
    // There are three outcomes: cards still loading, a response with no selected card, or a
    // selected card that lets the flow continue.
    if (bankCardsRes != null) {
      if (bankCardsRes.checkedBank != null) {
        // The selected card travels to the code screen inside the entity, under the same "data"
        // key.
        repaymentInfoEntity.checkedBank = bankCardsRes.checkedBank;
        startActivityForResult(new Intent(getContext(), RepaymentCodeActivity.class).putExtra("data", repaymentInfoEntity), REQ_CODE);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
      } else
        showMsg("没有可用的付款方式");
    } else
      showMsg("正在获取付款方式，请稍后");
  }

  @OnClick(R.id.bankcard)
  public void changeBankCards() {
    // The picker opens only when the response holds at least one card.
    if (bankCardsRes != null) {
      if (bankCardsRes.Data != null && bankCardsRes.Data.size() > 0) {
        startActivityForResult(new Intent(getContext(), RepaymentBankCardsActivity.class).putExtra("data", bankCardsRes), REQ_BANK);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
      } else
        showMsg("没有可更换的付款方式");
    } else
      showMsg("正在获取付款方式，请稍后");
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, final Intent data) {
    // The code screen returns a repayment result. Status "Y" or "P", in any letter case, ends the
    // flow. Any other status shows a failure dialog that offers another card.
    if (requestCode == REQ_CODE && resultCode == Activity.RESULT_OK) {
      QueryRepaymentRes.RepayResult result = (QueryRepaymentRes.RepayResult) data.getSerializableExtra("data");

      if ("Y".equalsIgnoreCase(result.status) || "P".equalsIgnoreCase(result.status)) {
        // The broadcast and setResult(RESULT_OK) come before finishing, so listeners and the
        // calling activity both learn of the repayment.
        getContext().sendBroadcast(new Intent(BroadcastActions.ynhReturnSuccessAction));
        getActivity().setResult(Activity.RESULT_OK);
        onFinish();
        // The "success" extra is true only for an exact "Y". For example, "P" or a lower-case "y"
        // finishes the flow but passes false.
        startActivity(new Intent(getContext(), RepaymentResultActivity.class)
            .putExtra("data", repaymentInfoEntity).putExtra("success", "Y".equals(result.status)));
      } else {
        ConfirmBlueFragment confirmBlueFragment = ConfirmBlueFragment.newInstance("扣款失败", "银行卡反馈无法使用。可能是余额不足、已挂失、已冻结、已过期等，详情请联系银行客服。",
            "其他付款方式", getString(R.string.cancel));
        confirmBlueFragment.setOnConfirmListener(new ConfirmBlueFragment.OnConfirmListener() {
          @Override
          public void onConfirm() {
            // Reuses changeBankCards, including its checks for a loaded and non-empty card list.
            changeBankCards();
          }
        });
        confirmBlueFragment.show(getChildFragmentManager(), ConfirmFragment.class.getName());
      }
    } else if (requestCode == REQ_BANK && resultCode == Activity.RESULT_OK) {
      BankListEntity bankListEntity = (BankListEntity) data.getSerializableExtra("data");
      // bankCardsRes is non-null here because the picker can only be opened after the list has
      // loaded. The returned card, even if null, replaces the selection that confirm() will use.
      bankCardsRes.checkedBank = bankListEntity;

      if (bankListEntity != null) {
        // The label joins the bank name with the last four digits from getBankPhoneLast4(). The
        // remark row is shown only when the card has Remarks.
        bank.setText(bankListEntity.banKname + "储蓄卡（" + bankListEntity.getBankPhoneLast4() + "）");
        if (!TextUtils.isEmpty(bankListEntity.Remarks)) {
          remark.setText(bankListEntity.Remarks);
          remarkLayout.setVisibility(View.VISIBLE);
        } else
          remarkLayout.setVisibility(View.GONE);
      } else
        bank.setText(null);
    }
  }

  @Override
  public void onGotBankCards(BankListResponse bankCardsRes) {
    // Called only for successful responses, with checkedBank already set to the first card when
    // the list is not empty.
    this.bankCardsRes = bankCardsRes;

    String content = "没有可使用的付款方式";
    String remarks = null;
    // With no selected card, the label says no payment method is available and the remark row is
    // hidden.
    if (bankCardsRes.checkedBank != null) {
      content = bankCardsRes.checkedBank.banKname + "储蓄卡（" + bankCardsRes.checkedBank.getBankPhoneLast4() + "）";
      remarks = bankCardsRes.checkedBank.Remarks;
    }
    bank.setText(content);

    if (!TextUtils.isEmpty(remarks)) {
      remark.setText(remarks);
      remarkLayout.setVisibility(View.VISIBLE);
    } else
      remarkLayout.setVisibility(View.GONE);
  }
}
