/*
 * Holds one recharge order as listed in the order records: its ids, state and text, the amount and
 * freight due, and the vendor and goods shown with it. The class and its nested Vendor and Good
 * are all Serializable, so a whole record can travel in an Intent or Bundle.
 */
package com.elvelin.framework.recharge.entity;

import java.io.Serializable;

/**
 * 一条充值订单记录。state: 1 待付款，2/3/5 可再次充值(3、5 可删除)
 */
public class RechargeRecordEntity implements Serializable {

    public long orderid;
    public String order_no;
    public String zpay_orderid;
    public int state;
    public String state_desc;
    public double payable_amount;
    public double payable_freight;
    /**
     * Either nested object may be absent from a reply; readers should expect null.
     */
    public Vendor vendor;
    public Good good;

    public static class Vendor implements Serializable {
        public String logo;
        public String name;
    }

    public static class Good implements Serializable {
        public String img;
        public String name;
        public String mobile;
        public String real_price;
        public int goods_nums;
    }
}
