/*
 * Holds the fee rule for gold-ticket trades: a percentage rate, a minimum fee, and a flag that
 * applies the minimum even when the amount is 0.
 */
package com.elvelin.framework.goldticket.activity.entity;

import java.io.Serializable;

/**
 * 金票交易手续费规则
 */
public class PayInfoEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 手续费率(百分数)
     */
    public double charge_rate;
    /**
     * This is kept as a double, like charge_rate, so no text parsing is needed.
     */
    public double min_charge;
    /**
     * 1 金额为0时也收最低手续费
     */
    public int handle_charge;
}
