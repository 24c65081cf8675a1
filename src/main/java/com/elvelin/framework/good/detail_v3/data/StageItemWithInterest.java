/*
 * An installment option extended with optional interest-free coupon info.
 * amountPerTermWithoutInterest removes the per-term service fee when that info marks the item
 * interest-free.
 */
package com.elvelin.framework.good.detail_v3.data;

import com.elvelin.framework.pay.offline.StageItem;
import com.elvelin.framework.util.NumberFormatUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class StageItemWithInterest extends StageItem {

    public static class InterestFreeCouponInfo implements Serializable {
        public boolean interestFree;
        public List<String> interestFreeCouponIds;

        public InterestFreeCouponInfo(boolean interestFree, List<String> interestFreeCouponIds) {
            this.interestFree = interestFree;
            this.interestFreeCouponIds = interestFreeCouponIds;
        }
    }

    public InterestFreeCouponInfo interestFreeCouponInfo;

    public StageItemWithInterest(String id, String term, String amountPerTerm, String serviceFeePerTerm, Boolean isServiceFeePerTermAverage, InterestFreeCouponInfo interestFreeCouponInfo) {
        // Passes false as the last StageItem argument for every instance built here.
        super(id, term, amountPerTerm, serviceFeePerTerm, isServiceFeePerTermAverage, false);
        this.interestFreeCouponInfo = interestFreeCouponInfo;
    }

    public StageItemWithInterest(StageItem s) {
        // Without coupon ids, interestFreeCouponInfo is null, so the per-term amount is reported
        // unchanged.
        this(s, null);
    }

    /**
     * A non-null id list, even an empty one, marks the item interest-free; null leaves the info
     * null.
     */
    public StageItemWithInterest(StageItem s, List<String> interestFreeCouponIds) {
        this(s.id, s.term, s.amountPerTerm, s.serviceFeePerTerm, s.isServiceFeePerTermAverage,
                interestFreeCouponIds == null ? null : new InterestFreeCouponInfo(true, interestFreeCouponIds));
    }

    /**
     * Example: amount 105 and fee 5 with interest-free info give 100. A fee larger than the amount
     * is clamped to zero by max, and without the info the result is 105.
     */
    public BigDecimal amountPerTermWithoutInterest() {
        BigDecimal ret = NumberFormatUtils.parseBigDecimal(amountPerTerm);
        if (interestFreeCouponInfo != null && interestFreeCouponInfo.interestFree)
            ret = ret.subtract(NumberFormatUtils.parseBigDecimal(serviceFeePerTerm)).max(BigDecimal.ZERO);
        return ret;
    }
}
