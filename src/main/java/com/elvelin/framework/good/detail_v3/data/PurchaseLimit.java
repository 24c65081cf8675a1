/*
 * Decides whether a per-person purchase cap applies now, and whether a quantity breaks it. exceeds
 * builds on isActive, so both use the same shifted server clock.
 */
package com.elvelin.framework.good.detail_v3.data;

/**
 * 限购：enabled 时，在 startTime 与 endTime 之间（服务器时间）每人最多购买 limit 件。
 */
public class PurchaseLimit {
    public boolean enabled;
    public int limit;
    public long startTime;
    public long endTime;
    public long serverTimeOffset;

    public PurchaseLimit(boolean enabled, int limit, long startTime, long endTime, long serverTimeOffset) {
        this.enabled = enabled;
        this.limit = limit;
        this.startTime = startTime;
        this.endTime = endTime;
        this.serverTimeOffset = serverTimeOffset;
    }

    // 当前处于限购时段内
    public boolean isActive() {
        // Adding serverTimeOffset turns local time into server time, which is the clock the window
        // bounds use.
        long now = System.currentTimeMillis() + serverTimeOffset;
        // Both bounds are exclusive, so at exactly startTime or endTime the limit is inactive.
        // With both bounds left at 0, now < 0 fails and the limit never applies.
        return enabled && startTime < now && now < endTime;
    }

    // 购买数量超过限购数量
    public boolean exceeds(int quantity) {
        // Only a quantity strictly above limit counts. With limit 2, quantity 2 passes and 3
        // exceeds. Outside the window, any quantity passes.
        return isActive() && quantity > limit;
    }
}
