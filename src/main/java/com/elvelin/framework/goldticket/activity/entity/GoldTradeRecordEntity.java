/*
 * Describes one gold-ticket trade: an order id, two amounts as text, a creation time and a state
 * code with its text.
 */
package com.elvelin.framework.goldticket.activity.entity;

import java.io.Serializable;

/**
 * 一条金票交易记录。createtime 为 /Date(毫秒)/ 形式
 */
public class GoldTradeRecordEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * This is a long, unlike the string ids in other entities.
     */
    public long orderId;
    public String goldstamp_amount;
    public String pay_amount;
    /**
     * This uses the same /Date(ms)/ text form as the ticket dates.
     */
    public String createtime;
    /**
     * 1 红，2 蓝，3 灰
     */
    public int state;
    public String state_desc;
}
