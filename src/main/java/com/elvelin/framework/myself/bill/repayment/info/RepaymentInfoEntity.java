/*
 * Serializable record of one repayment, passed between screens under the key "data" in intent
 * extras and fragment arguments.
 */
package com.elvelin.framework.myself.bill.repayment.info;

import com.elvelin.framework.auth.response.entity.BankListEntity;
import com.elvelin.framework.repository.bean.request.ValidateRepaymentCodeReq;

import java.io.Serializable;
import java.util.List;

public class RepaymentInfoEntity implements Serializable {
  public String dealNumber;
  public String info;
  public String amount;
  public List<ValidateRepaymentCodeReq.Bill> billDetailsList;
  public String date;
  /**
   * Left unset by the constructor. The info fragment fills it from the selected card just before
   * it opens the code screen.
   */
  public BankListEntity checkedBank;

  public RepaymentInfoEntity(String dealNumber, String info, String amount, List<ValidateRepaymentCodeReq.Bill> bills, String date) {
    this.dealNumber = dealNumber;
    this.info = info;
    this.amount = amount;
    this.billDetailsList = bills;
    this.date = date;
  }
}
