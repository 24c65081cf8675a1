/*
 * Holds one bill's detail and its instalments, and turns the server's date strings into
 * year/month/day Version values so instalments can be checked against a given day. getDate is the
 * single conversion point: getNowDate applies it to systemtime, and every Stage check applies it
 * to its own deadline or billsend before comparing with the nowDate passed in. Stage builds its
 * state labels by combining those checks in a fixed order. Amounts stay strings until a caller
 * asks for a BigDecimal.
 */
package com.elvelin.framework.black_diamond.response;

import com.elvelin.framework.black_diamond.entity.Version;
import com.elvelin.framework.http.DataResponse;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.NumberFormatUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

public class BillContentDetailRes extends DataResponse<BillContentDetailRes.Data> {

    public static class Data implements Serializable {
        public String billtime;
        public String orderid;
        public String rate; //费率
        public String otherfee;//手续费
        public String billamount;//账单金额
        public String refundamount;//退款金额
        public List<Stage> instalment;//分期信息
        public String periods;//已出账期
        public String outtradeno;
        public String repayamount;//已还清金额
        public List<PayWay> pay;//支付信息
        public String systemtime;//系统时间
        public List<GoodItem> goodsarr;//商品信息

        public String orderAmount;//订单金额

        /**
         * Converts systemtime through getDate into the year/month/day Version form that the Stage
         * methods take as nowDate.
         */
        public Version getNowDate() {
            return getDate(systemtime);
        }

        /**
         * Bill amount minus refund amount, both parsed by NumberFormatUtils; for example
         * billamount "100.00" and refundamount "30.00" give 70.00.
         */
        public BigDecimal shouldPayTotalAmount() {
            return NumberFormatUtils.parseBigDecimal(billamount).subtract(NumberFormatUtils.parseBigDecimal(refundamount));
        }
    }

    /**
     * Parses the JSON date to epoch millis and reads it back through a Calendar in the default
     * time zone. Calendar months start at 0, so one is added: major is the year, minor is the
     * 1-based month and patch is the day, and the time of day is dropped.
     */
    public static Version getDate(String billtime) {
        long time = AppUtils2.parseJsonDate(billtime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return new Version(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static class Stage implements Serializable {
        public String period;//期数
        public String deadline;//最后还款日
        public String billsend;//账单日
        public String billamount;//账单金额
        public String otherfee;//手续费
        public String billstates;//账单状态，2：已还清

        /**
         * True only when the deadline falls on the same day as nowDate, as decided by
         * Version.equals; a null deadline gives false.
         */
        public boolean isLastPayDay(Version nowDate) {
            if (deadline != null && getDate(deadline).equals(nowDate))
                return true;
            return false;
        }

        /**
         * Billed once the billing day is on or before nowDate, so the billing day itself already
         * counts as billed; a null billsend gives false.
         */
        public boolean isBilled(Version nowDate) {
            if (billsend != null && getDate(billsend).compareTo(nowDate) <= 0)
                return true;
            return false;
        }

        /**
         * Overdue only when the deadline is strictly before nowDate, so the deadline day itself is
         * not yet overdue; a null deadline gives false.
         */
        public boolean isOvered(Version nowDate) {
            if (deadline != null && getDate(deadline).compareTo(nowDate) < 0)
                return true;
            return false;
        }

        //获取逾期天数
        public int getOverDay(Version nowDate) {
            // With no deadline the overdue count is zero, not an error.
            if (deadline == null)
                return 0;

            Calendar nowCalendar = Calendar.getInstance();
            Version deadLineVersion = getDate(deadline);

            // Both days are set to midnight with milliseconds cleared, so the time of day cannot
            // shift the result. Calendar months are 0-based, hence minor - 1.
            nowCalendar.set(nowDate.major, nowDate.minor - 1, nowDate.patch, 0, 0, 0);
            nowCalendar.set(Calendar.MILLISECOND, 0);

            Calendar deadLineCalendar = Calendar.getInstance();
            deadLineCalendar.set(deadLineVersion.major, deadLineVersion.minor - 1, deadLineVersion.patch, 0, 0, 0);
            deadLineCalendar.set(Calendar.MILLISECOND, 0);

            // The millisecond difference divided by one day's length, truncated toward zero. A
            // deadline on the 1st and a nowDate on the 5th of the same month gives 4. A deadline
            // still ahead gives a negative number.
            return (int) ((nowCalendar.getTimeInMillis() - deadLineCalendar.getTimeInMillis()) / (1000 * 60 * 60 * 24));
        }

        public boolean isAllPayed() {
            return "2".equals(billstates);
        }

        /**
         * Three-way label without the paid check: not billed gives 未出账 (not yet billed), billed
         * but not past the deadline gives 已出账 (billed), otherwise 已逾期 (overdue).
         */
        public String getStateDesc(Version nowDate) {
            if (!isBilled(nowDate))
                return "未出账";
            if (!isOvered(nowDate))
                return "已出账";
            return "已逾期";
        }

        /**
         * Same labels as getStateDesc, but a paid-in-full stage (billstates "2") gives 已还清 (fully
         * repaid) before any date check.
         */
        public String getInfoDesc(Version nowDate) {
            if (isAllPayed())
                return "已还清";
            if (!isBilled(nowDate))
                return "未出账";
            if (!isOvered(nowDate))
                return "已出账";
            return "已逾期";
        }

        /**
         * Orders this stage's billing day against nowDate through Version.compareTo. billsend is
         * parsed without a null check here, so it must be set.
         */
        public int compareTo(Version nowDate) {
            return getDate(billsend).compareTo(nowDate);
        }
    }

    public static class PayWay implements Serializable {
        public String payment_name;
        public String amount;
        public String payment_id;
    }
}
