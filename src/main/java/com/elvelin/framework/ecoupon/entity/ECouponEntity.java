/*
 * One coupon as received: cid, show_name, amount, totalamount, begin and close dates kept as
 * strings, an int state and a checked flag.
 */
package com.elvelin.framework.ecoupon.entity;

import java.io.Serializable;

public class ECouponEntity implements Serializable {

    public long cid;
    public String show_name;
    public double amount;
    public double totalamount;
    public String begindate;
    public String closedate;
    public int state;
    public boolean checked;
}
