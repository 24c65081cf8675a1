/*
 * Serializable order record in which every field, including the amount and the statuses, is kept
 * as a string.
 */
package com.elvelin.framework.goodsbidding.entity;

import java.io.Serializable;

public class MyAuctionOrderEntity implements Serializable {
    public String order_no;//订单号
    public String order_time;//订单时间
    public String real_amount;//竞拍价格
    public String type;//类型 竞拍/19元购
    public String status;
    public String pay_orderId;
    public String pay_status;
    public String distribution_status;
}
