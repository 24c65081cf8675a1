/*
 * Holds one goods item's sale timings as public fields that are set once through the constructor,
 * in parameter order. Nothing in the class checks or orders the values. PreSaleVH reads the
 * reservation and rush-buy fields from here.
 */
package com.elvelin.framework.good.detail_v3.data;

/**
 * 商品的各个销售时间（服务器时间毫秒数，0 表示没有）。
 */
public class PreSaleData {
    // 服务器时间与本机时间之差
    public long serverTimeOffset;
    // 秒杀
    public long quickSaleBegin;
    public long quickSaleEnd;
    // 秒杀开抢提醒的本机时间
    public long quickSaleNoticeTime;
    // 预约
    public boolean hasReservation;
    public boolean buyableWhenNotPreserved;
    /**
     * The reservation window comes before the rush-buy window. PreSaleVH formats all four of these
     * values, and it shows them only when hasReservation is true.
     */
    public long reservationStart;
    public long reservationEnd;
    public long rushBuyStart;
    public long rushBuyEnd;
    // 限时特价结束
    public long specialEnd;
    // 限购时段
    public long limitBegin;
    public long limitEnd;

    /**
     * Takes every field in declaration order. The fields are primitives and cannot be null, so
     * callers pass 0 for a period that does not apply.
     */
    public PreSaleData(long serverTimeOffset, long quickSaleBegin, long quickSaleEnd, long quickSaleNoticeTime,
                       boolean hasReservation, boolean buyableWhenNotPreserved, long reservationStart,
                       long reservationEnd, long rushBuyStart, long rushBuyEnd, long specialEnd,
                       long limitBegin, long limitEnd) {
        this.serverTimeOffset = serverTimeOffset;
        this.quickSaleBegin = quickSaleBegin;
        this.quickSaleEnd = quickSaleEnd;
        this.quickSaleNoticeTime = quickSaleNoticeTime;
        this.hasReservation = hasReservation;
        this.buyableWhenNotPreserved = buyableWhenNotPreserved;
        this.reservationStart = reservationStart;
        this.reservationEnd = reservationEnd;
        this.rushBuyStart = rushBuyStart;
        this.rushBuyEnd = rushBuyEnd;
        this.specialEnd = specialEnd;
        this.limitBegin = limitBegin;
        this.limitEnd = limitEnd;
    }
}
