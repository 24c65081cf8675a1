/*
 * Response describing one loan order: a title and payment order id, a Detail summary, and a list
 * of Period rows, one per instalment. Period objects are also reused by BillReturnInfoRes and
 * turned into repayment bills by ValidateRepaymentCodeReq.Bill.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class BillDetailRes extends BaseResponse implements Serializable {

    public static class Data implements Serializable{
        public String OrderTitle;
        public String ZpayOrderId;
        public Detail LoanOrderDetailOne;
        public List<Period> LoanOrderDetailTwo;
    }

    public static class Period implements Serializable{
        public String period;
        public String loanamount;
        public String billdeadline;
        public String statuss;
        public String orderid;
        public String billid;
        public String repayamount;
        public String billamount;//利息
        public int statussID;
        public String stateName;
        public boolean isCurrent;

        /**
         * Wraps period between 第 and 期, so period "3" gives "第3期".
         */
        public String getName(){
            return "第"+period+"期";
        }

        public String getDate(){
            return billdeadline;
        }

        public String getAmount(){
            return loanamount;
        }

        /**
         * Returns the numeric statussID, not the statuss text.
         */
        public int getState(){
            return statussID;
        }
    }

    public static class Detail implements Serializable{
        public String orderid;
        public String amount;
        public String statussID;
        public String setdatetime;
        public String repaystyle;
        public String stmtDate;
        public String period;
        //此字段表示使用还款金额还款
        public String loanInd;
        public String loanamount;
        public String bankaccount;
        //剩余应还款本金
        public String repayamount;
        //还款金额 =已出账单的账单金额之和(一年内)
        public String billamount;

        /**
         * True only when loanInd is exactly "N"; null or any other value gives false.
         */
        public boolean canReturnAnyTime(){
            return "N".equals(loanInd);
        }

    }

    public Data Data;
}
