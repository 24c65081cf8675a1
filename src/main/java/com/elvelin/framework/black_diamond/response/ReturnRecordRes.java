/*
 * Refund record list: each entry names the goods, period and amounts for one refunded order,
 * beside a total refund amount. Everything is held as strings.
 */
package com.elvelin.framework.black_diamond.response;

import com.elvelin.framework.http.DataResponse;

import java.io.Serializable;
import java.util.List;

public class ReturnRecordRes extends DataResponse<ReturnRecordRes.Data> {
    /**
     * Inner, non-static class, as is ReturnBill, so instances are bound to an enclosing
     * ReturnRecordRes.
     */
    public class Data implements Serializable {
        public List<ReturnBill> refund_bill;
        public String total_amount;  //退款总额
    }

    public class ReturnBill implements Serializable {
        public String order_id;
        public String goods_name;
        public String periods;
        public String amount;
        public String periods_amount;
        public String refund_date;
    }

}
