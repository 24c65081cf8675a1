/*
 * Builds a split payment for one order: a total to pay plus a list of PaymentItem entries, each
 * with its own pay type, trade number and amount, and optionally an instalment entity or a coupon.
 * Callers set the total with only(...) or first(...) and then chain combine(...) calls; the
 * two-argument combine takes whatever the total leaves uncovered. The getters walk the list to
 * report used coupons, allocated amounts and what is still owed, and every item shares the single
 * OrderInfo built in the constructor.
 */
package com.elvelin.framework.pay.entity;

import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CombinePaymentInfo implements Serializable {
    public OrderInfo orderInfo;
    public double totalPayAmount;
    public List<PaymentItem> paymentInfos = new ArrayList<>(2);

    public CombinePaymentInfo(String orderId, String orderNo, int orderType) {
        // OrderInfo takes (orderType, orderNo, orderId), the reverse of this constructor's order,
        // so the arguments are reordered here.
        orderInfo = new OrderInfo(orderType, orderNo, orderId);
    }

    /**
     * 待支付的商品全部使用指定的方式支付
     */
    public CombinePaymentInfo only(double amount, int payType, String orderNo) {
        // Overwrites totalPayAmount but does not clear paymentInfos, so calling it after other
        // adds leaves the earlier items in place.
        totalPayAmount = amount;
        paymentInfos.add(new PaymentItem(orderInfo, payType, orderNo, amount));
        return this;
    }

    /**
     * 待支付的第一个支付方式
     */
    public CombinePaymentInfo first(double totalAmount, double amount, int payType, String orderNo, YNHPayEntity ynhInfo, MyCouponEntity coupon) {
        totalPayAmount = totalAmount;
        paymentInfos.add(new PaymentItem(orderInfo, payType, orderNo,
                amount, ynhInfo, coupon));
        return this;
    }

    public CombinePaymentInfo combine(int payType, String orderNo, double amount, YNHPayEntity ynhInfo, MyCouponEntity coupon) {
        paymentInfos.add(new PaymentItem(orderInfo, payType, orderNo, amount, ynhInfo, coupon));
        return this;
    }

    public CombinePaymentInfo combine(int payType, String orderNo) {
        // Needs totalPayAmount to be set first by only or first; with the total still 0 the new
        // amount comes out negative. Example: a total of 100.0 and an earlier item of 30.0 give
        // 70.0 here.
        double amount = new BigDecimal(totalPayAmount).subtract(getOccupiedPayment()).doubleValue();
        paymentInfos.add(new PaymentItem(orderInfo, payType, orderNo, amount));
        return this;
    }

    /**
     * 已经占用的优惠券
     */
    public List<MyCouponEntity> getOccupiedCoupons() {
        ArrayList<MyCouponEntity> coupons = new ArrayList<>();
        for (PaymentItem infos : paymentInfos) {
            if (infos.coupon != null) {
                coupons.add(infos.coupon);
            }
        }
        return coupons;
    }

    /**
     * Sums the amount of every item, and an empty list gives 0; new BigDecimal(double) keeps the
     * exact binary value, so the sum can carry long fractions.
     */
    public BigDecimal getOccupiedPayment() {
        BigDecimal total = BigDecimal.ZERO;
        for (PaymentItem infos : paymentInfos) {
            total = total.add(new BigDecimal(infos.amount));
        }
        return total;
    }

    /**
     * 已经占用的橘子分期的金额
     */
    public BigDecimal getOccupiedYNHPayment() {
        BigDecimal total = BigDecimal.ZERO;
        for (PaymentItem infos : paymentInfos) {
            if (infos.payType == 44) {
                total = total.add(new BigDecimal(infos.amount));
            }
        }
        return total;
    }

    /**
     * Subtracts only items whose isRest is true; the constructors here leave it false, so unless a
     * caller sets it the result equals totalPayAmount.
     */
    public double getRestPayAmount() {
        BigDecimal rest = BigDecimal.ZERO;
        for (PaymentItem infos : paymentInfos) {
            if (infos.isRest) {
                rest = rest.add(new BigDecimal(infos.amount));
            }
        }
        return new BigDecimal(totalPayAmount).subtract(rest).doubleValue();
    }

    public static class OrderInfo implements Serializable {
        public int orderType;
        public String orderId;
        public String orderNo;

        public OrderInfo(int orderType, String orderNo, String orderId) {
            this.orderType = orderType;
            this.orderNo = orderNo;
            this.orderId = orderId;
        }
    }

    public static class PaymentItem implements Serializable {
        public OrderInfo orderInfo;
        public double amount;
        public int payType;
        public String tradeNo;

        public YNHPayEntity ynhEntity;
        public MyCouponEntity coupon;

        public boolean isRest;

        public PaymentItem(OrderInfo orderInfo, int payType, String orderNo, double amount) {
            this.orderInfo = orderInfo;
            this.payType = payType;
            this.tradeNo = orderNo;
            this.amount = amount;
        }

        public PaymentItem(OrderInfo orderInfo, int payType, String orderNo, double amount, YNHPayEntity ynhEntity, MyCouponEntity coupon) {
            this.orderInfo = orderInfo;
            this.payType = payType;
            this.tradeNo = orderNo;
            this.amount = amount;
            this.ynhEntity = ynhEntity;
            this.coupon = coupon;
        }
    }
}
