package com.elvelin.framework.pickshopping.ui.v2.entity;

import java.io.Serializable;

/**
 * Counts, display strings and amounts for one vendor. The Show strings are text, kept apart from
 * the numeric values.
 */
public class OrderAccountEntity implements Serializable{
    public int coupons_count; //优惠券总数
    public int coupons_no_count; //兑换券数量
    public int gold_count; //金条数量
    public int elccopon_count;//电子券数量

    public String vendor_id; //供应商id

    public String couponShow; //优惠券展示
    public String goldShow; //金条展示
    public String elecShow; //电子券展示
    public String balanceShow; // 余额展示

    public double new_balance; //现金余额
    public double virtual_amount;//  虚拟账户现金
    public double gold_amount; // 金条价值
    public double elccopon_amount;//电子券价值

}
