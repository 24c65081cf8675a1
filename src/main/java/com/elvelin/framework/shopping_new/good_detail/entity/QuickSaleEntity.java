/*
 * Works out a flash sale's state from the goods detail. The constructor fixes the start, the end,
 * the server-minus-local clock offset, the notice moment and the summed stock. The query methods
 * then compare against now(), which is the local clock shifted by that offset. Callers pass the
 * start into isBeforeStart, isRunning and getRemaining, and the end into hasNoticeWindow, while
 * the other bound comes from the fields.
 */
package com.elvelin.framework.shopping_new.good_detail.entity;

import android.support.annotation.Nullable;

import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsDetailEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductEntity;
import com.elvelin.framework.util.TimeUtil;

import java.util.List;

/**
 * 秒杀商品的活动时间与库存。当前时间按服务器时间推算（加载时的服务器时间加上本地经过的时间），
 * 不受手机时钟误差影响。
 */
public class QuickSaleEntity {
    /**
     * 开抢前3分钟内不能再设置或取消提醒
     */
    private static final long NOTICE_AHEAD = 180000;

    private final long startTime;

    private final long endTime;

    /**
     * 服务器时间与本地时间之差
     */
    private final long serverOffset;

    /**
     * 提醒时刻（本地时钟），即开抢前3分钟
     */
    public final long noticeTime;

    /**
     * 已取得各规格的库存，可按库存判断是否抢光
     */
    public final boolean limited;

    private final int stock;

    public QuickSaleEntity(GoodsDetailEntity detail, @Nullable List<ProductEntity> products) {
        this.startTime = TimeUtil.parseTime(detail.b_begin);
        this.endTime = TimeUtil.parseTime(detail.b_end);
        long sysTime = TimeUtil.parseTime(detail.sys_time);
        // Example: a sys_time that parses to 1,000,060,000 and a local_time of 1,000,000,000 give
        // an offset of 60,000, so now() runs one minute ahead of the phone clock.
        this.serverOffset = sysTime - detail.local_time;
        // Equals startTime minus serverOffset minus NOTICE_AHEAD, so it can be compared with
        // System.currentTimeMillis() directly, as hasNoticeWindow does.
        this.noticeTime = startTime - sysTime + detail.local_time - NOTICE_AHEAD;
        int sum = 0;
        if (products != null) {
            for (ProductEntity product : products) {
                sum += product.store_nums;
            }
        }
        this.stock = sum;
        // With null products, stock stays 0 and canBuy returns false. An empty but non-null list
        // also gives false, yet it sets limited.
        this.limited = products != null;
    }

    private long now() {
        return System.currentTimeMillis() + serverOffset;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isBeforeStart(long start) {
        return start > 0 && now() < start;
    }

    public boolean isRunning(long start) {
        long now = now();
        return start > 0 && endTime > 0 && now >= start && now < endTime;
    }

    /**
     * 提醒时刻已过且活动未到 end：此时不能再设置提醒
     */
    public boolean hasNoticeWindow(long end) {
        return System.currentTimeMillis() >= noticeTime && now() < end;
    }

    /**
     * 未开始时为距开始的时间，否则为距结束的时间，最小为0
     */
    public long getRemaining(long start) {
        long now = now();
        // Example: a start of 10,000,000 and a now of 9,400,000 give 600,000. Once now passes
        // start, endTime is used instead, and after the end the result clamps to 0.
        long left = now < start ? start - now : endTime - now;
        return Math.max(0, left);
    }

    public CountdownParts splitCountdown(long left) {
        return new CountdownParts(left);
    }

    /**
     * 还有库存时可以抢购
     */
    public boolean canBuy() {
        return stock > 0;
    }

    /**
     * 倒计时的天、时、分、秒，均为两位数字
     */
    public static class CountdownParts {
        private final String day;
        private final String hour;
        private final String minute;
        private final String second;

        public CountdownParts(long left) {
            long seconds = Math.max(0, left) / 1000;
            // Example: a left of 90,061,000 ms is 90,061 s, which gives "01" days, "01" hours,
            // "01" minutes and "01" seconds. Days above 99 print with more than two digits.
            this.day = twoDigits(seconds / (24 * 3600));
            this.hour = twoDigits(seconds % (24 * 3600) / 3600);
            this.minute = twoDigits(seconds % 3600 / 60);
            this.second = twoDigits(seconds % 60);
        }

        private static String twoDigits(long value) {
            return value < 10 ? "0" + value : String.valueOf(value);
        }

        public String getDay() {
            return day;
        }

        public String getHour() {
            return hour;
        }

        public String getMinute() {
            return minute;
        }

        public String getSecond() {
            return second;
        }
    }
}
