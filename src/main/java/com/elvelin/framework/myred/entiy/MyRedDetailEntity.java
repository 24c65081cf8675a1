/*
 * Holds one entry of a user's red packet history as public, Java-serializable String fields, with
 * month, amount, creation date and order number all kept as raw unparsed text.
 */
package com.elvelin.framework.myred.entiy;

import java.io.Serializable;

/**
 * @Description:  我的红包详情实体类
 */
public class MyRedDetailEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String Id;

    /**
     * 开抢月份
     */
    public String month;

    /**
     * 充值金额或者佣金
     */
    public String amount;

    /**
     * 来源描述
     */
    public String txt;

    /**
     * 红包id
     */
    public String red_id;

    /**
     * 开抢或者充值创建时间
     */
    public String create_date;

    /**
     * 订单编号
     */
    public String orderno;

}
