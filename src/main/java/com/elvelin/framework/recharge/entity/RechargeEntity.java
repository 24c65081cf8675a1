/*
 * Serializable data holder for one recharge product. It carries the face value, caps and texts for
 * two kinds of offset, the payment totals, availability with a reason, a remark, package size and
 * unit, and a text value.
 */
package com.elvelin.framework.recharge.entity;

import java.io.Serializable;

public class RechargeEntity implements Serializable {

    public long productId;
    public boolean isFlow;
    public double price;//充值面值

    public double max_virtual_amount;
    public double max_goldstamp_amount;
    public String virtual_txt;
    public String goldstamp_txt;//购物券
    public double total_amount;//合计支付
    public double real_amount;
    public double pinmoney_offset;
    public String pinmoney_txt;
    public double ticket_offset;
    public String goldticket_txt;//购物券

    public int enabel;//是否可充值
    public String reason;//不可充值原因

    public String remark;

    public double package_amount;//套餐大小
    public String package_unit;//套餐单位

    public String text_value;

}
