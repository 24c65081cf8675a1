/*
 * Identifies an instalment choice by term, payment id, coupon id and coupon usage. Value equality
 * lets two choices be compared or used as a key.
 */
package com.elvelin.framework.pickshopping.ui.v2.entity;

import com.elvelin.framework.util.StringUtils;

import java.io.Serializable;
import java.util.Objects;

public class StageInfo implements Serializable {
    public int term;
    public int paymentId;
    public String couponId;  //1 紫金卡 2 长城卡
    public int couponUsage;  //1:必须使用此券, 2 不能使用此券
    public StageInfo(int paymentId, String couponId, int term, int couponUsage) {
        this.paymentId = paymentId;
        this.couponId = couponId;
        this.term = term;
        this.couponUsage = couponUsage;
    }


    /**
     * All four fields must match; couponId is compared with StringUtils.equalsNullSafe.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StageInfo)) return false;

        StageInfo di = (StageInfo) o;
        return this.term == di.term
                && this.paymentId == di.paymentId
                && this.couponUsage == di.couponUsage
                && StringUtils.equalsNullSafe(this.couponId, di.couponId);
    }

    @Override
    public int hashCode() {
        // Objects.hash covers the same four fields as equals. If it throws, the fallback sums each
        // field's hash, with an empty default for couponId.
        try {
            return Objects.hash(term, paymentId, couponUsage, couponId);
        } catch (Throwable t) {
            return Integer.valueOf(term).hashCode()
                    + Integer.valueOf(paymentId).hashCode()
                    + Integer.valueOf(couponUsage).hashCode()
                    + StringUtils.defaultIfEmpty(couponId, "").hashCode();
        }
    }

    /**
     * True when couponId is non-empty or term is positive. For example, couponId "" with term 0
     * gives false.
     */
    public boolean hasStageInfo(){
        return (couponId!=null && couponId.length()>0) || term>0;
    }

    public boolean stageButHasInterest(){
        return couponId == null && term > 0;
    }

    /**
     * isInterestStage sets couponId to "" when true and to null when false. stageButHasInterest
     * reads this: null with a term above 0 gives true. couponUsage stays 0.
     */
    public StageInfo(int paymentId, int term, boolean isInterestStage) {
        this.paymentId = paymentId;
        this.term = term;
        couponId = isInterestStage ? "" : null;
    }
}
