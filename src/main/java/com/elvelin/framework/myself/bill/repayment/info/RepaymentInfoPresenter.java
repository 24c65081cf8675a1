/*
 * Loads the seller's bank cards for the repayment-info screen. The constructor registers the
 * presenter on the view. getBankCardsList sends the request tagged REQ_CODE_GET_BANK_CARDS. On a
 * successful response, the callback preselects the first card as checkedBank and passes the whole
 * response to onGotBankCards; on failure it shows the response Message. subscribe and unsubscribe
 * do nothing.
 */
package com.elvelin.framework.myself.bill.repayment.info;

import com.elvelin.framework.auth.response.BankListResponse;
import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.repository.bean.request.GetBankCardsListReq;
import com.elvelin.framework.repository.source.CompositeDataSource;

public class RepaymentInfoPresenter implements RepaymentInfoContract.Presenter {
  RepaymentInfoContract.View view;
  CompositeDataSource repository;

  public RepaymentInfoPresenter(RepaymentInfoContract.View view, CompositeDataSource repository) {
    this.view = view;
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
  public void getBankCardsList(String sellerId) {
    repository.getBankCardsList(new GetBankCardsListReq(sellerId),
        new BankCardsListCallback(view, RepaymentInfoContract.View.REQ_CODE_GET_BANK_CARDS));
  }

  /**
   * Turns the card-list response into a preselected choice for the view.
   */
  public static class BankCardsListCallback extends BaseCallback<BankListResponse, RepaymentInfoContract.View> {
    public BankCardsListCallback(RepaymentInfoContract.View view, int requestCode) {
      super(view, requestCode);
    }

    @Override
    public void onSuccess(BankListResponse bankListRes) {
      // When the list is null or empty, checkedBank is left as received, and the fragment then
      // shows its "no payment method" text.
      if (bankListRes.isSuccess()) {
        // The first card is preselected
        if (bankListRes.Data != null && bankListRes.Data.size() > 0)
          bankListRes.checkedBank = bankListRes.Data.get(0);
        getView().onGotBankCards(bankListRes);
      } else
        getView().showMsg(bankListRes.Message);
    }
  }
}
