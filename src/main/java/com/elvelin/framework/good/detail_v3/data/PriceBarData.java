/*
 * Carries what the price bar shows, with one constructor for each kind of bar: price only,
 * group-buy with a count, timed sales with one window, and reservations with two windows. Fields
 * that a constructor does not take stay at the Java defaults (null, 0, false).
 */
package com.elvelin.framework.good.detail_v3.data;

import com.elvelin.framework.util.SafeParser;

/**
 * 价格栏数据。type: 0 普通, 1 限时特价, 2 秒杀, 3 拼团, 4 新品预约。
 * 时间均为服务器时间的毫秒数，serverTimeOffset 为服务器时间与本机时间之差。
 */
public class PriceBarData {
    public byte type;
    public String price;
    public String originalPrice;
    public long startTime;
    public long endTime;
    public long nextStartTime;
    public long nextEndTime;
    public long serverTimeOffset;
    public int count;
    public boolean grayOut;
    public boolean priceHidden;

    // 普通价格
    public PriceBarData(String price) {
        // Type 0 is fixed here. The other constructors take the type from the caller, so nothing
        // ties a type value to the constructor used.
        this.type = 0;
        this.price = price;
    }

    // 拼团：count 为成团人数
    public PriceBarData(byte type, String price, String originalPrice, int count) {
        this.type = type;
        this.price = price;
        this.originalPrice = originalPrice;
        this.count = count;
    }

    // 限时特价、秒杀
    public PriceBarData(byte type, String price, String originalPrice, long startTime, long endTime, long serverTimeOffset) {
        this.type = type;
        this.price = price;
        this.originalPrice = originalPrice;
        this.startTime = startTime;
        this.endTime = endTime;
        this.serverTimeOffset = serverTimeOffset;
    }

    // 预约：先预约时段，后抢购时段；count 为预约人数
    public PriceBarData(byte type, String price, String originalPrice, long startTime, long endTime,
                        long nextStartTime, long nextEndTime, long serverTimeOffset, String count,
                        boolean grayOut, boolean priceHidden) {
        // Delegating first fills type, prices, the first window and serverTimeOffset, so only the
        // second window, the count and the two flags are set below.
        this(type, price, originalPrice, startTime, endTime, serverTimeOffset);
        this.nextStartTime = nextStartTime;
        this.nextEndTime = nextEndTime;
        // Here the count arrives as a String, unlike the int of the group-buy constructor, and is
        // converted through SafeParser.parseIntOrZero.
        this.count = SafeParser.parseIntOrZero(count);
        this.grayOut = grayOut;
        this.priceHidden = priceHidden;
    }
}
