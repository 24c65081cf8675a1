/*
 * One month's bill as sent by the server, with flags held as "Y"/"N" strings. The boolean getters
 * treat only "Y" as true. The two label methods build a status text from those flags in a fixed
 * order and return null when there is no bill.
 */
package com.elvelin.framework.black_diamond.response;

import java.io.Serializable;

public class MonthBillRes implements Serializable {
    public String month;
    public String years;
    public String hasBill;//是否有账单
    public String billingCycle;//账单月份 格式：YYYY-MM
    public String stmtDate;//账单日
    public String overstmtDate;//账单日是否已过 Y,N
    public String dueDate;//最后还款日
    public String overduesign;//最后还款日是否已过 Y,N
    public String overduesignDays;//逾期天数(如果已经逾期）
    public String graceDaysFullInd;//该账单宽限期是否已还清
    public String repayallDate;//应还款日期
    public String overpmtDueDate;//应还款日是否已过 Y,N
    public String needPayAmt;//最低还款额
    public String penalAmt;//逾期金额
    public String refundAmt;//退款金额
    public String currStmtAmt;//账单总额
    public String billamount;//单期账单
    public String repayAmount;//已还款金额

    /**
     * Any value other than "Y", including null, means no bill, and both label methods then return
     * null.
     */
    public boolean hasBill() {
        return "Y".equals(hasBill);
    }

    /**
     * Reads overpmtDueDate, the flag for whether the repayment due date has passed.
     */
    public boolean isLastPayDay() {
        return "Y".equals(overpmtDueDate);
    }

    public boolean isBilled() {
        return "Y".equals(overstmtDate);
    }

    public boolean isOvered() {
        return "Y".equals(overduesign);
    }

    public boolean isAllPayed() {
        return "Y".equals(graceDaysFullInd);
    }

    /**
     * Checks run from hasBill to billed to overdue. For example hasBill "Y", overstmtDate "Y" and
     * overduesign "N" give 已出账 (billed).
     */
    public String getStateDesc() {
        if (!hasBill())
            return null;
        if (!isBilled())
            return "未出账";
        if (!isOvered())
            return "已出账";
        return "已逾期";
    }

    /**
     * Like getStateDesc, but graceDaysFullInd "Y" returns 已还清 (fully repaid) before the billed and
     * overdue flags are looked at.
     */
    public String getInfoDesc() {
        if (!hasBill())
            return null;
        if (isAllPayed())
            return "已还清";
        if (!isBilled())
            return "未出账";
        if (!isOvered())
            return "已出账";
        return "已逾期";
    }
}
