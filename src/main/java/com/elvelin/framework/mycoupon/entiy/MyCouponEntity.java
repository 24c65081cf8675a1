/*
 * Data holder for one coupon from a coupon list response: amounts, dates, scope and payment
 * fields, two UI flags (checked, selected) and two status checks built from its string fields.
 */
package com.elvelin.framework.mycoupon.entiy;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class MyCouponEntity implements Serializable {

    public String Id;

    public String amount;//优惠券金额

    public String meet_amount;

    public String coupon_amount;

    public String begin_date;

    public String end_date;

    public String is_use;

    public String seller_id;

    public String seller_scope;

    public String type;

    public int scope;

    public String user_id;


    public String instructions;//使用说明

    public String create_date;//生成日期

    public String deadline;//截止日期

    public String title;//标题

    public String payment;//适用支付

    public String promo_code;//兑换码

    public int coupon_type;

    public String imgUrl;

    public String user_type;

    public String goods_scope;

    public String scope_value;

    public int payment_id;

    public String interestFreeType;

    public int stage;
    public List<Integer> stageList;

    public boolean checked;
    public boolean selected;

    public byte CouponStatus;

    /**
     * True only when interestFreeType is non-empty and exactly equals "44"; null or any other
     * value gives false.
     */
    public boolean isYNHCoupon() {
        return !TextUtils.isEmpty(interestFreeType) && TextUtils.equals(interestFreeType, "44");
    }

    public String overdue;

    /**
     * Counts as used only when is_use is "1" and overdue is "0"; a null in either field gives
     * false because the literal is the receiver of equals.
     */
    public boolean isUsed(){
        return "1".equals(is_use)&&"0".equals(overdue);
    }

    public int new_user;

}
