/*
 * Response for one bill's details: the month's bill summary, the list of repayment items, and
 * begin and end year/month pairs. These are held as strings and read as ints through getters that
 * never throw.
 */
package com.elvelin.framework.black_diamond.response;

import com.elvelin.framework.http.DataResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 获取账单详情
 */
public class BillDetailRes extends DataResponse<BillDetailRes.Data> {

    public static class Data implements Serializable {

        public MonthBillRes BillInfo;//账单信息
        public List<Bill> repayItem;//还款明细
        public Date BeginDate;
        public Date EndDate;

        /**
         * Year and month as the server sends them. Each getter parses its own field independently.
         */
        public static class Date implements Serializable {

            public String years;
            public String month;

            /**
             * A null or non-numeric years value gives 0, because Integer.parseInt throws
             * NumberFormatException for both and it is caught here.
             */
            public int getYear() {
                try {
                    return Integer.parseInt(years);
                } catch (NumberFormatException e) {
                    return 0;
                }
            }

            /**
             * Same rule as getYear: an unparsable month gives 0 rather than an exception.
             */
            public int getMonth() {
                try {
                    return Integer.parseInt(month);
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
    }

    public static class Bill implements Serializable {
        public String billid;//账单编号
        public String orderid;//订单号
        public String ordertype;//gouwu consume huankuan billpayment tuikuan refund
    }
}
