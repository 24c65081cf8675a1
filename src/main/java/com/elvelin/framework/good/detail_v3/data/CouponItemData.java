/*
 * Base data for a coupon, extended by NormalCoupon and YNHCoupon: scope, a fetch window, a use
 * window, remaining count, fetched and used flags, and a stored state. getCalState derives a state
 * from a timestamp and these fields, while filter buckets a list by the stored state field. The
 * two agree only when a caller writes the computed state into state. scopeStr and
 * areContentSameInAdapter read the same fields for display and for comparing list items.
 */
package com.elvelin.framework.good.detail_v3.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券基础信息
 */
public abstract class CouponItemData implements Serializable {
    /**
     * Scope codes compared against the int scope field. Only SCOPE_ALL, SCOPE_BRAND, SCOPE_GOOD
     * and SCOPE_YHH are tested by the methods below; any other code makes scopeStr return null.
     */
    public static final byte SCOPE_ALL = 0,
            SCOPE_VENDOR = 1,
            SCOPE_BRAND = 2,
            SCOPE_GOOD = 3,
            SCOPE_FLOW = 4,
            SCOPE_TEL_FEE = 5,
            SCOPE_YHH = 7;

    /**
     * State codes returned by getCalState and matched by filter against the state field. They are
     * listed in the order getCalState tests for them.
     */
    public static byte STATE_TO_FETCH = 0,
            STATE_FETCHABLE = 1,
            STATE_FETCH_OUT = 2,
            STATE_INVALID = 3,
            STATE_TO_USE = 4,
            STATE_USABLE = 5,
            STATE_USED = 6,
            STATE_EXPIRED = 7;

    // 类别
    public static byte TYPE_NORMAL = 1,
            TYPE_INTEREST_FREE = 2;

    public String id;
    public int scope;
    public String scope_value;
    public String detail;
    /**
     * The fetch and use window bounds are compared with the time passed to getCalState, so they
     * must share its unit; NormalCoupon fills them through DateHelper.parseJsonTimestamp.
     */
    public long fetchBeginDate;
    public long fetchEndDate;
    public long useBeginDate;
    public long useEndDate;
    /**
     * Remaining stock. getCalState treats zero or less as sold out for a coupon that has not been
     * fetched.
     */
    public int count;
    public String intro;
    /**
     * Used flag. getCalState reads it only after the coupon is known to be fetched and past
     * useBeginDate.
     */
    public boolean uesd;
    public boolean got;
    /**
     * Stored state, kept apart from getCalState's result; filter and areContentSameInAdapter read
     * this field.
     */
    public byte state;
    /**
     * Nullable. The NormalCoupon constructors set it to null when the source deadline string is
     * empty.
     */
    public Long deadline;

    public CouponItemData(String id, int scope, String scope_value, String detail, long fetchBeginDate, long fetchEndDate, long useBeginDate, long useEndDate, int count, String intro, boolean uesd, boolean got, byte state, Long deadline) {
        this.id = id;
        this.scope = scope;
        this.scope_value = scope_value;
        this.detail = detail;
        this.fetchBeginDate = fetchBeginDate;
        this.fetchEndDate = fetchEndDate;
        this.useBeginDate = useBeginDate;
        this.useEndDate = useEndDate;
        this.count = count;
        this.intro = intro;
        this.uesd = uesd;
        this.got = got;
        this.state = state;
        this.deadline = deadline;
    }

    /**
     * Returns TYPE_NORMAL in NormalCoupon and TYPE_INTEREST_FREE in YNHCoupon.
     */
    public abstract int getType();

    public boolean isNoLimit() {
        return scope == SCOPE_ALL;
    }

    public boolean isClassLimit() {
        return scope == SCOPE_BRAND || scope == SCOPE_GOOD;
    }

    public boolean isYHHLimit() {
        return scope == SCOPE_YHH;
    }

    /**
     * 计算状态
     *
     * @param time 时间戳
     * @return byte 状态
     */
    public byte getCalState(long time) {
        // The checks run in this fixed order and the first match wins. Example with fetch window
        // 100 to 200, use window 150 to 300 and count 5: time 50 gives to-fetch; unfetched at 120
        // gives fetchable; unfetched at 250 gives invalid; fetched at 120 gives to-use; fetched
        // and unused at 160 gives usable; fetched and unused at 400 gives expired.
        if (time < fetchBeginDate)
            return STATE_TO_FETCH;
        // 可领取
        if (time < fetchEndDate && count > 0 && !got)
            return STATE_FETCHABLE;
        // An unfetched coupon with no stock reports fetch-out even while the fetch window is still
        // open.
        if (count <= 0 && !got)
            return STATE_FETCH_OUT;
        // 无效
        if (!got)
            return STATE_INVALID;
        // 待使用
        if (time < useBeginDate)
            return STATE_TO_USE;
        // 可使用
        if (time < useEndDate && !uesd)
            return STATE_USABLE;
        // 已使用
        if (uesd)
            return STATE_USED;
        // 已过期
        return STATE_EXPIRED;
    }

    /**
     * 按状态过滤集合
     *
     * @param items 待过滤的集合
     * @param args  状态参数，可传入多个
     * @param <T>   CouponItemData 或其子类
     * @return List<T>[]
     */
    public static <T extends CouponItemData> List<T>[] filter(List<T> items, byte... args) {
        // A null list gives null rather than an array. Otherwise the result has one slot per
        // argument, and a slot stays null when no item has that state, so callers must null-check
        // each entry.
        if (items == null)
            return null;
        List<T>[] ret = new List[args.length];
        for (T item : items) {
            // Each item goes only into the first slot whose state matches. With args of
            // (STATE_USABLE, STATE_USABLE), every match lands in slot 0 and slot 1 stays null.
            for (byte i = 0; i < args.length; i++) {
                if (item.state == args[i]) {
                    if (ret[i] == null)
                        ret[i] = new ArrayList<>();
                    ret[i].add(item);
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Maps scope to a display label, testing unrestricted first, then brand or goods, then YHH.
     * Other scopes, such as SCOPE_VENDOR, give null.
     */
    public String scopeStr() {
        if (isNoLimit())
            return "全场通用";
        if (isClassLimit())
            return "限品类使用";
        if (isYHHLimit())
            return "限YOU好货使用";
        return null;
    }

    /**
     * 用于判断内容是否相同
     */
    public boolean areContentSameInAdapter(CouponItemData another) {
        // Compares for list diffing: first the same instance, then the same concrete class, then
        // field by field.
        if (this == another) return true;
        if (another == null || getClass() != another.getClass()) return false;

        // Compares scope, both windows, count, both flags, id and state, but not scope_value,
        // detail, intro or deadline, so a change only in those reads as the same content. id must
        // be non-null, or this throws.
        return scope == another.scope &&
                fetchBeginDate == another.fetchBeginDate &&
                fetchEndDate == another.fetchEndDate &&
                useBeginDate == another.useBeginDate &&
                useEndDate == another.useEndDate &&
                count == another.count &&
                uesd == another.uesd &&
                got == another.got &&
                id.equals(another.id) &&
                state == another.state;
    }
}
