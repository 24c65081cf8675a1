/*
 * Drives the repayment-code step in three stages: it asks the repository to send a verification
 * code for the chosen bank card, validates the code the user enters, and, when that code is valid,
 * queries the repayment result. Each request carries a callback that holds the view and a request
 * code (1 for sending, 2 for validating and the follow-up query). The callbacks report back
 * through showMsg, onSendRepaymentCodeSuccess or onGotRepayResult. The constructor registers the
 * presenter on the view, so creating one is enough to wire the screen. subscribe and unsubscribe
 * do nothing.
 */
package com.elvelin.framework.myself.bill.repayment.code;

import android.text.TextUtils;

import com.elvelin.framework.auth.response.entity.BankListEntity;
import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.repository.bean.request.QueryRepaymentReq;
import com.elvelin.framework.repository.bean.request.SendRepaymentCodeReq;
import com.elvelin.framework.repository.bean.request.ValidateRepaymentCodeReq;
import com.elvelin.framework.repository.bean.response.QueryRepaymentRes;
import com.elvelin.framework.repository.bean.response.SendRepaymentCodeRes;
import com.elvelin.framework.repository.bean.response.ValidateRepaymentCodeRes;
import com.elvelin.framework.repository.source.CompositeDataSource;

import java.util.ArrayList;
import java.util.List;

public class RepaymentCodePresenter implements RepaymentCodeContract.Presenter {
  RepaymentCodeContract.View view;
  CompositeDataSource repository;

  public RepaymentCodePresenter(RepaymentCodeContract.View view, CompositeDataSource repository) {
    this.view = view;
    // The presenter is handed to the view before repository is assigned, so any presenter call
    // made from inside setPresenter would see a null repository.
    view.setPresenter(this);

    this.repository = repository;
  }

  @Override
  public void subscribe() {

  }

  @Override
  public void unsubscribe() {

  }

  @Override
  public void sendRepaymentCode(String sellerId, String dealNumber, BankListEntity bank, String realname,
                                String limitnumber, List<ValidateRepaymentCodeReq.Bill> billDetails) {

    // Bill deal numbers are only sent when no limit number is given
    List<String> codes = null;
    // codes stays null when limitnumber is non-empty or there are no bills. For example, an empty
    // limitnumber with two bills yields a list of those two deal numbers.
    if (TextUtils.isEmpty(limitnumber) && billDetails != null && billDetails.size() > 0) {
      codes = new ArrayList<>(billDetails.size());
      for (ValidateRepaymentCodeReq.Bill billDetail : billDetails) {
        codes.add(billDetail.dealnumber);
      }
    }
    // bank must not be null, because its card number and phone are read directly into the request.
    repository.sendRepaymentCode(new SendRepaymentCodeReq(sellerId, dealNumber,
        bank.bankCardNo, bank.bankPhone, realname, limitnumber, codes), new SendRepaymentCodeCallback(view,
        1));
  }

  @Override
  public void validateRepaymentCode(String sellerId, String dealNumber, String code, String limitnumber,
                                    List<ValidateRepaymentCodeReq.Bill> billDetails) {
    // The callback receives the repository, sellerId and dealNumber so that it can start the
    // result query itself once the code is accepted.
    repository.validateRepaymentCode(new ValidateRepaymentCodeReq(sellerId, dealNumber, code, limitnumber, billDetails),
        new ValidateRepaymentCodeCallback(view, 2, repository, sellerId, dealNumber));
  }

  /**
   * Turns an accepted code into a repayment-result query and shows the failure message for any
   * other outcome.
   */
  public static class ValidateRepaymentCodeCallback extends BaseCallback<ValidateRepaymentCodeRes, RepaymentCodeContract.View> {
    CompositeDataSource repository;
    String sellerId;
    String dealNumber;

    public ValidateRepaymentCodeCallback(RepaymentCodeContract.View view, int requestCode, CompositeDataSource repository, String sellerId, String dealNumber) {
      super(view, requestCode);
      this.repository = repository;
      this.sellerId = sellerId;
      this.dealNumber = dealNumber;
    }

    /**
     * A code counts as valid only if isSuccess() is true, Data is present and Data is not failed.
     * For example, a successful response whose Data reports a failure shows Data.msg, while a
     * response without Data shows the top-level Message.
     */
    @Override
    public void onSuccess(ValidateRepaymentCodeRes validateRepaymentCodeRes) {
      // A valid code is followed by a query of the repayment result
      if (validateRepaymentCodeRes.isSuccess() && validateRepaymentCodeRes.Data != null && !validateRepaymentCodeRes.Data.isFail())
        repository.queryRepayment(new QueryRepaymentReq(sellerId, dealNumber), new QueryRepaymentCallback(getView(), 2));
      else
        getView().showMsg(validateRepaymentCodeRes.Data == null ? validateRepaymentCodeRes.Message : validateRepaymentCodeRes.Data.msg);
    }
  }

  /**
   * Passes the query response straight to the view without checking isSuccess(), so
   * onGotRepayResult must handle failed responses itself.
   */
  public static class QueryRepaymentCallback extends BaseCallback<QueryRepaymentRes, RepaymentCodeContract.View> {
    public QueryRepaymentCallback(RepaymentCodeContract.View view, int requestCode) {
      super(view, requestCode);
    }

    @Override
    public void onSuccess(QueryRepaymentRes queryRepaymentRes) {
      getView().onGotRepayResult(queryRepaymentRes);
    }
  }

  /**
   * On success, hands the response Data to the view; otherwise it shows the response Message.
   */
  public static class SendRepaymentCodeCallback extends BaseCallback<SendRepaymentCodeRes, RepaymentCodeContract.View> {
    public SendRepaymentCodeCallback(RepaymentCodeContract.View view, int requestCode) {
      super(view, requestCode);
    }

    @Override
    public void onSuccess(SendRepaymentCodeRes sendRepaymentCodeRes) {
      if (sendRepaymentCodeRes.isSuccess())
        getView().onSendRepaymentCodeSuccess(sendRepaymentCodeRes.Data);
      else
        getView().showMsg(sendRepaymentCodeRes.Message);
    }
  }
}
