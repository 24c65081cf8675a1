/*
 * Holds a payer's credit-account snapshot: contract, quotas, debts, statement and repayment dates,
 * overdue figures, rates and cash-loan balances. Every field is a public String, so amounts and
 * dates arrive as text and any numeric or date handling falls to the reader. No serialVersionUID
 * is declared, so Java derives one from the class structure, and adding or renaming fields changes
 * it.
 */
package com.elvelin.framework.pay.entity;

import java.io.Serializable;

public class PayerInfo implements Serializable {

    //合同number
    public String contractNo;
    //信用额度
    public String creditQuota;
    //可用额度
    public String availableQuota;
    public String debtAmount;
    //总欠款
    public String totalDebtAmount;
    //激活日期(date)
    public String setupDate;
    //首次账单日期(date)
    public String firstStmtDate;
    //上一账单日期(date)
    public String preStmtDate;
    //最新账单日期(date)
    public String stmtDate;
    //上一还款日期(date)
    public String prePmtDate;
    //最新还款日期(date)
    public String pmtDate;
    //逾期标识
    public String overdueInd;
    //账单还款状态
    public String stmtPaymentStatus;
    //逾期金额
    public String overdueAmt;
    //滞纳金
    public String lateFeeAmt;
    //贷款执行利率
    public String loanInterestRate;
    //账户现金可用余额
    public String acctCashOtb;
    //贷款日利率
    public String dailyInterestRate;
    //本期应还总金额
    public String totDueAmt;
    //贷款日服务费率
    public String dailySvcFeeRate;
    //是否绑定银行卡
    public String hasBindCard;
    //合同到期日
    public String contrEndDate;
    //是否有交易记录
    public String hasTransaction;
    //账单日利息
    public String stmtIntAmt;
    //贷款账户当前余额
    public String loanCurrBal;
    //账户现金贷款总可用额度
    public String acctCashLoanTotOtb;
    //账户现金贷款可用余额
    public String acctCashLoanOtb;

    @Override
    public String toString() {
        // Joins each field as name='value' in declaration order on one line; a null field prints
        // as 'null' in quotes and cannot be told apart from the text null. A new field shows up
        // here only if it is added to this chain by hand.
        return "PayerInfo{" +
                "contractNo='" + contractNo + '\'' +
                ", creditQuota='" + creditQuota + '\'' +
                ", availableQuota='" + availableQuota + '\'' +
                ", debtAmount='" + debtAmount + '\'' +
                ", totalDebtAmount='" + totalDebtAmount + '\'' +
                ", setupDate='" + setupDate + '\'' +
                ", firstStmtDate='" + firstStmtDate + '\'' +
                ", preStmtDate='" + preStmtDate + '\'' +
                ", stmtDate='" + stmtDate + '\'' +
                ", prePmtDate='" + prePmtDate + '\'' +
                ", pmtDate='" + pmtDate + '\'' +
                ", overdueInd='" + overdueInd + '\'' +
                ", stmtPaymentStatus='" + stmtPaymentStatus + '\'' +
                ", overdueAmt='" + overdueAmt + '\'' +
                ", lateFeeAmt='" + lateFeeAmt + '\'' +
                ", loanInterestRate='" + loanInterestRate + '\'' +
                ", acctCashOtb='" + acctCashOtb + '\'' +
                ", dailyInterestRate='" + dailyInterestRate + '\'' +
                ", totDueAmt='" + totDueAmt + '\'' +
                ", dailySvcFeeRate='" + dailySvcFeeRate + '\'' +
                ", hasBindCard='" + hasBindCard + '\'' +
                ", contrEndDate='" + contrEndDate + '\'' +
                ", hasTransaction='" + hasTransaction + '\'' +
                ", stmtIntAmt='" + stmtIntAmt + '\'' +
                ", loanCurrBal='" + loanCurrBal + '\'' +
                ", acctCashLoanTotOtb='" + acctCashLoanTotOtb + '\'' +
                ", acctCashLoanOtb='" + acctCashLoanOtb + '\'' +
                '}';
    }
}
