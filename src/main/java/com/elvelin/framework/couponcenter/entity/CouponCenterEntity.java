/*
 * One coupon-centre category: its catalog id and display name, as received.
 */
package com.elvelin.framework.couponcenter.entity;

import java.io.Serializable;

/**
 * 领券中心的一个分类
 */
public class CouponCenterEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String catalog_Id;
    public String name;
}
