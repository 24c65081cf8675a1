/*
 * Describes one instalment option: a loan term string, an optional TermData with principal,
 * interest and fee totals, and a checked flag for selection. Getters derive the term count,
 * per-term amount, per-term service fee, interest rate and total from these strings with
 * BigDecimal. Most of them return 0 instead of throwing when parsing or dividing fails. TermData
 * is filled only by the four-argument constructor; the other constructors leave it null.
 */
package com.elvelin.framework.pay.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;

public class YNHStageInfo implements Serializable {

    /**
     * 期限
     */
    private String loanTerm;
    private TermData data;
    public boolean checked;

    public YNHStageInfo(String loanTerm) {
        this.loanTerm = loanTerm;
    }

    public YNHStageInfo() {
    }

    public YNHStageInfo(int term, double initPrin, double intSum, boolean isChecked) {
        this.loanTerm = String.valueOf(term);
        data = new TermData();
        data.term = String.valueOf(term);
        data.initPrin = String.valueOf(initPrin);
        data.intSum = String.valueOf(intSum);
        // feeSum is summed as doubles before conversion, e.g. initPrin 1000.0 and intSum 50.5 give
        // "1050.5".
        data.feeSum = String.valueOf(initPrin + intSum);
        this.checked = isChecked;
    }

    public boolean isRateOnDay() {
        return "1".equals(loanTerm);
    }

    public String getLoanTerm() {
        return loanTerm;
    }

    /**
     * A null or non-numeric loanTerm makes parseInt throw NumberFormatException, so the result is
     * 0.
     */
    public int getTerm() {
        try {
            return Integer.parseInt(loanTerm);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Prefers data.term when TermData exists and falls back to loanTerm when it does not.
     */
    public int getShowTerm() {
        if (data != null) {
            try {
                return Integer.parseInt(data.term);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return getTerm();
    }

    /**
     * 每期的金额
     */
    public BigDecimal getAmtPerTerm() {
        try {
            // Rounds the total to two decimals, then divides at that scale with half-up rounding:
            // a total of 100 over 3 terms gives 33.33. A term count of 0 throws
            // ArithmeticException, which is caught and turned into 0.
            return getTotal().setScale(2, BigDecimal.ROUND_HALF_UP).divide(new BigDecimal(getShowTerm()), BigDecimal.ROUND_HALF_UP);
        } catch (Exception e) {
            e.printStackTrace();
            return BigDecimal.ZERO;
        }
    }

    /**
     * 每期的金额
     */
    public BigDecimal getAmtPerTerm(BigDecimal totalAmount) {
        try {
            return totalAmount.setScale(2, BigDecimal.ROUND_HALF_UP).divide(new BigDecimal(getShowTerm()), BigDecimal.ROUND_HALF_UP);
        } catch (Exception e) {
            e.printStackTrace();
            return BigDecimal.ZERO;
        }
    }

    /**
     * 平均到每期的服务费
     */
    public BigDecimal getServiceFee() {
        if (data != null) {
            try {
                // divide with only a rounding mode keeps the scale of intSum, so intSum "50.5"
                // over term "3" gives 16.8, not 16.83.
                return new BigDecimal(data.intSum).divide(new BigDecimal(data.term), BigDecimal.ROUND_HALF_UP);
            } catch (Exception e) {
                e.printStackTrace();
                return BigDecimal.ZERO;
            }
        }
        return BigDecimal.ZERO;
    }

    public BigDecimal getTermRate() {
        if (data != null) {
            try {
                // Interest over principal to 16 significant digits, e.g. 50.5 / 1000.0 gives
                // 0.0505; a zero principal is caught and yields 0.
                return new BigDecimal(data.intSum).divide(new BigDecimal(data.initPrin), MathContext.DECIMAL64);
            } catch (Exception e) {
                e.printStackTrace();
                return BigDecimal.ZERO;
            }
        }
        return BigDecimal.ZERO;
    }

    public BigDecimal getTotal() {
        if (data != null) {
            return new BigDecimal(data.initPrin).add(new BigDecimal(data.intSum));
        }
        return BigDecimal.ZERO;
    }

    public static class TermData implements Serializable {
        //期数
        private String term;
        //初始本金
        private String initPrin;
        //利息总和
        private String intSum;
        //费用总和
        private String feeSum;

        private List<String> couponInfoList;

        private List<Schedule> schedules;
    }

    public static class Schedule implements Serializable {
        //当前期数
        private String currTerm;
        //还款日
        private String pmtDueDate;
        //每期本金
        private String termPrin;
        //每期利息
        private String termInt;
        //每期服务费
        private String termSvcFee;
        //agent_fee
        private String agentFee;
        //life_insu_fee
        private String lifeInsuFee;
        //每期还款总额
        private String termTotAmt;
        //每期安装费
        private String termInstallFee;
        private String prepayPkgFee;
    }
}
