/*
 * Maps the detail reply of one rebate order. Data groups the order with its status, amount and
 * commission, the vendor, the goods list and the payment info. Unlike the recharge detail, the
 * payment info is a single object rather than a list, and order_status arrives as text rather than
 * an int. All nested types are Serializable so the detail can be stored whole.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 返利订单详情: the order, its vendor, its goods and how it was paid.
 */
public class RebateOrderDetailResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public Data Data;

    public static class Data implements Serializable {
        public OrderInfo orderInfo;
        public Vendor vendor;
        /**
         * Several goods can belong to one order; each one carries its own price and quantity.
         */
        public List<OrderGood> orderGood;
        /**
         * A single object; is_show decides whether its name appears.
         */
        public PayInfo payInfo;
    }

    /**
     * order_status: 2, 4, 6, 7 and 8 as the detail page names them.
     */
    public static class OrderInfo implements Serializable {
        public String order_no;
        /**
         * Kept as text, so a status check compares strings such as "2", not ints.
         */
        public String order_status;
        public String create_time;
        public double order_amount;
        /**
         * The rebate amount, a double held apart from order_amount.
         */
        public double commission;// 返利
    }

    public static class Vendor implements Serializable {
        public String name;
        public String logo;
    }

    public static class OrderGood implements Serializable {
        public String name;
        public String img;
        public double goods_price;
        public int goods_nums;
    }

    public static class PayInfo implements Serializable {
        public boolean is_show;
        public String name;
    }
}
