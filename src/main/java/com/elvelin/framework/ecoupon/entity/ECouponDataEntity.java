/*
 * A coupon group that pairs a num count with a list of coupon entries.
 */
package com.elvelin.framework.ecoupon.entity;

import java.io.Serializable;
import java.util.List;

public class ECouponDataEntity implements Serializable {

    public int num;
    public List<ECouponEntity> list;
}
