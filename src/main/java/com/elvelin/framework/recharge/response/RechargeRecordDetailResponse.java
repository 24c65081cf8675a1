/*
 * Maps the detail reply of one recharge order. Data groups the order itself, the goods, the vendor
 * and the list of payment lines. Amounts are doubles, while times, phone numbers, carrier and
 * denomination come as text. All nested types are Serializable so the whole detail can be stored
 * as one object.
 */
package com.elvelin.framework.recharge.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 充值订单详情
 */
public class RechargeRecordDetailResponse extends BaseResponse {
    private static final long serialVersionUID = 1L;

    public Data Data;

    public static class Data implements Serializable {
        public orderInfo orderInfo;
        /**
         * This field is named _good, unlike its neighbours; the reply is matched against that
         * name.
         */
        public good _good;
        public vendor vendor;
        /**
         * One line per payment method or deduction; each line carries its own is_show flag.
         */
        public List<pay> payInfo;
    }

    public static class orderInfo implements Serializable {
        public long orderid;
        public String order_no;
        public String zpay_orderid;
        /**
         * 1 待付款，2、3、5 可再次充值
         */
        public int state;
        public String statedesc;
        /**
         * 1 可分红包
         */
        public int is_send;
        /**
         * Kept as the server's text; it is not parsed as a date.
         */
        public String create_time;
        public String mobile;
        public String mobileservice;
        public String recharge_type;
        public String denomination;
        /**
         * Three separate amounts: payable, order total and amount really paid. They are parsed as
         * doubles, so for display they should be formatted, for example to two decimals.
         */
        public double payable_amount;
        public double order_amount;
        public double real_amount;
    }

    public static class good implements Serializable {
        public String name;
        public String img;
        public double goods_price;
        public int goods_nums;
    }

    public static class vendor implements Serializable {
        public String name;
        public String logo;
    }

    public static class pay implements Serializable {
        public String name;
        public double amount;
        public boolean is_show;
    }
}
