/*
 * Declares the two roles of the repayment-info screen: the presenter fetches a seller's bank
 * cards, and the view receives them through onGotBankCards.
 */
package com.elvelin.framework.myself.bill.repayment.info;

import com.elvelin.framework.auth.response.BankListResponse;
import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;

public class RepaymentInfoContract {
  interface View extends BaseView<RepaymentInfoContract.Presenter> {
    /**
     * REQ_BANK and REQ_CODE identify the fragment's card-picker and code-entry activity results.
     * REQ_CODE_GET_BANK_CARDS tags the presenter's bank-card request.
     */
    int REQ_BANK = 1;
    int REQ_CODE = 2;
    int REQ_CODE_GET_BANK_CARDS = 3;

    void onGotBankCards(BankListResponse bankCardsRes);
  }

  interface Presenter extends BasePresenter {
    void getBankCardsList(String sellerId);
  }
}
