/*
 * Response for a credit bill summary: quota, statement amounts, dates and an overdue flag in Data,
 * plus a list of BillDetails rows. The helper methods turn flag and fee strings into booleans by
 * parsing them as whole numbers. BillDetails rows also feed ValidateRepaymentCodeReq.Bill, which
 * reads their orderid, billid and dealnumber.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class BillRes extends BaseResponse implements Serializable {

    public Data Data;

    public class Data implements Serializable {
        //可用额度
        public String availableQuota;
        //授信额度/总额度
        public String creditQuota;

        public String preStmtDate;
        //上月账单金额
        public String lastRemainAmt;
        //最小还款额
        public String needPayAmt;
        //本期账单金额
        public String currStmtAmt;
        //消费总额
        public String consumeAmt;
        //服务费
        public String serviceCharge;
        //总待还金额
        public String totalDebtAmount;
        //待还款金额
        public String debtAmount;
        //账单日
        public String stmtDate;
        //还款日
        public String dueDate;
        //广告图
        public String msgImageUrl;
        //逾期
        public String overdueInd;
        public int noBillCount;

        public List<BillDetails> billDetailsList;

        /**
         * Parses overdueInd as an int. "1" gives true, while "0" or a negative number gives false.
         * Null, empty or any text Integer.parseInt rejects, such as "1.0", also gives false.
         */
        public boolean isOverDue() {
            try {
                return Integer.parseInt(overdueInd) > 0;
            } catch (NumberFormatException ignored) {
                return false;
            }
        }

        /**
         * Same whole-number rule as isOverDue, applied to serviceCharge.
         */
        public boolean hasServiceFee() {
            try {
                return Integer.parseInt(serviceCharge) > 0;
            } catch (NumberFormatException ignored) {
                return false;
            }
        }

        //虚拟金额
        public String repayAmount;

    }

    public static class BillDetails implements Serializable{
        public String goodsName;
        public String dealnumber;
        public String period;
        //金额/账单金额
        public double billamount;
        public String statusstext;
        //总金额
        public double amount;
        public String setdatetime;
        //账单截止时间
        public String billdeadline;
        //服务费
        public String serviceCharge;
        //利息
        public String Interest;
        //账单状态 0 出账 ，1 已还 /未全宗，4 逾期
        public String billstatuss;
        //是否逾期(0:未逾期,1:逾期)
        public String overdueInd;

        public double sumamount;

        public String periodid;
        /**
         * orderid is a long and billid an int; ValidateRepaymentCodeReq.Bill converts both to
         * strings.
         */
        public long orderid;
        public int billid;

        public String getName(){
            return goodsName;
        }

        public String getDate(){
            return setdatetime;
        }

        /**
         * Returns sumamount, not billamount or amount.
         */
        public double getBillAmount(){
            return sumamount;
        }
        /**
         * Decides from billstatuss being "4", while isOverDueInd reads the separate overdueInd
         * flag, so the two can disagree.
         */
        public boolean isOverDue() {
            return "4".equals(billstatuss);
        }

        /**
         * True only when overdueInd parses to a whole number above 0; unparsable text gives false.
         */
        public boolean isOverDueInd() {
            try {
                return Integer.parseInt(overdueInd) > 0;
            } catch (NumberFormatException ignored) {
                return false;
            }
        }

        public boolean hasServiceFee() {
            try {
                return Integer.parseInt(serviceCharge) > 0;
            } catch (NumberFormatException ignored) {
                return false;
            }
        }

        /**
         * Same whole-number test on Interest, so "0", null or non-integer text give false.
         */
        public boolean hasInterest() {
            try {
                return Integer.parseInt(Interest) > 0;
            } catch (NumberFormatException ignored) {
                return false;
            }
        }

    }
}
