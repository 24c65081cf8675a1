/*
 * Value type for an order's delivery method: a numeric code with a display label, plus four shared
 * constants. Two instances are equal when both the code and the label match, and hashCode is built
 * from the same two fields, so constants with different codes are never equal.
 */
package com.elvelin.framework.shopping_new.order_comfirm.entity;

import com.elvelin.framework.util.StringUtils;

import java.util.Objects;

public class DeliveryType {
    /** 配送方式：快递邮寄 */
    public static final DeliveryType MAIL = new DeliveryType(0, "快递邮寄");
    /** 配送方式：快递邮寄 */
    public static final DeliveryType EXPRESS = new DeliveryType(1, "快递邮寄");
    /** 配送方式：门店送货 */
    public static final DeliveryType STORE_DELIVERY = new DeliveryType(4, "门店送货");
    /** 配送方式：门店自提 */
    public static final DeliveryType STORE_PICKUP = new DeliveryType(3, "门店自提");

    public final int code;
    public final String label;

    public DeliveryType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public boolean equals(Object o) {
        // Null and other types are never equal.
        if (!(o instanceof DeliveryType))
            return false;

        DeliveryType t = (DeliveryType) o;
        return this.code == t.code
                && StringUtils.equalsNullSafe(this.label, t.label);
    }

    @Override
    public int hashCode() {
        try {
            return Objects.hash(code, label);
        } catch (Throwable ignored) {
        }

        // Fallback hash from code and label, with a null or empty label hashed as an empty string.
        return Integer.valueOf(code).hashCode() + StringUtils.defaultIfEmpty(label, "").hashCode();
    }
}
