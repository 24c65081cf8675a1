/*
 * Holds one cart payload, made of shipping info, the product lines and the offered coupons, with
 * helpers that read it. getProductsPriceAndCount works out isFromPlatform once, then asks each
 * product line for its unit price under the given user type, pickup mode and platform flag. It
 * sums price times quantity, and the quantities, across all lines.
 */
package com.elvelin.framework.pickshopping.ui.v2.entity;

import android.util.Pair;

import com.elvelin.framework.util.StringUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TrolleyV2Entity implements Serializable {

    public PostageInfoEntity PostageInfo;
    public List<ProductCartInfoEntity> ProductCartInfo;

    public List<com.elvelin.framework.couponcenter.entity.CouponEntity> coupons;

    /**
     * True when the product list is null, empty or has no checked line; returns false at the first
     * checked line it finds.
     */
    public boolean isNoneChecked(){
        if(this.ProductCartInfo==null) return true;
        for(ProductCartInfoEntity e: this.ProductCartInfo) if(e.checked) return false;
        return true;
    }

    /**
     * Keeps coupons whose state is 1, in their original order. A null coupon list gives null
     * rather than an empty list, so callers must handle both.
     */
    public List<com.elvelin.framework.couponcenter.entity.CouponEntity> getCouponsCanGet() {
        if (this.coupons == null)
            return null;
        List<com.elvelin.framework.couponcenter.entity.CouponEntity> result = new ArrayList<>();
        for (com.elvelin.framework.couponcenter.entity.CouponEntity e : this.coupons)
            if (e.state == 1)
                result.add(e);
        return result;
    }

    /**
     * 获取所有商品的总金额和总件数
     *
     * @return pair.first是总金额；pair.second是总件数。
     */
    public Pair<BigDecimal, Integer> getProductsPriceAndCount(int userType, boolean pickSelf) {
        // Computed once before the loop so every line is priced with the same platform flag.
        boolean isFromPlatform = isFromPlatform();
        BigDecimal allPrice = BigDecimal.ZERO;
        int allCount = 0;

        if (ProductCartInfo != null) {
            for (ProductCartInfoEntity ft : ProductCartInfo) {
                BigDecimal rawPrice = new BigDecimal(ft.getProductPrice(userType, pickSelf, isFromPlatform));
                // Example: a unit price of 12.50 with number 3 adds 37.50 to the total and 3 to
                // the count.
                BigDecimal priceFt = rawPrice.multiply(new BigDecimal(ft.number));
                allPrice = allPrice.add(priceFt);
                allCount += ft.number;
            }
        }
        return new Pair<>(allPrice, Integer.valueOf(allCount));
    }

    public boolean isFromPlatform() {
        // Counts as platform when there is no postage info at all or its shop_code is empty.
        return PostageInfo == null || StringUtils.isEmpty(PostageInfo.shop_code);
    }

    public static class GiftAmount implements Serializable {

        public int state;
        /**
         * 金额
         */
        public double amount;
        /**
         * 余额
         */
        public double balance;

        public GiftAmount(Double money) {
            // A null money leaves amount at its default of 0.
            if (money != null)
                this.amount = money;
        }
    }
}
