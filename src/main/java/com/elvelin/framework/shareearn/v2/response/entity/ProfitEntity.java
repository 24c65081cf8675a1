package com.elvelin.framework.shareearn.v2.response.entity;

import java.io.Serializable;

/**
 * Profit figures of one period. Column A uses the plain counters, column B the ones ending in _2.
 */
public class ProfitEntity implements Serializable {
    public double profit_a;
    public double profit_b;
    public int share_count;
    public int share_count_2;
    public int pay_count;
    public int pay_count_2;
    public int receive_coupon;
    public int receive_coupon_2;
    public double profit_c;
    public double profit_c_2;
}
