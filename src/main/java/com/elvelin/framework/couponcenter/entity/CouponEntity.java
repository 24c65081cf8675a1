package com.elvelin.framework.couponcenter.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 领券中心的一张券. state: 0 即将开始, 1 可领取, 2 已领用, 3 已使用, 4 已抢光. Times are .NET JSON
 * dates ("/Date(millis)/").
 */
public class CouponEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String catalog_Id;
    public String content_Id;
    public String name;
    public String title;
    public int state;
    public int scope;// 使用范围
    public String scope_value;
    public int coupon_type;// 4 话费券
    public String coupon_val;
    public double meet_amount;// 满多少可用
    public double amount;// 面额
    public int stage;// 分期券的期数
    public List<Integer> stageList;
    public String payment;
    public int new_user;
    public int process;// 已领取的百分比
    public int RemainCouponNum;
    public byte CouponStatus;
    public String instructions;
    public String begin_time;
    public String receive_begin_time;
    public String receive_end_time;
    public String coupon_begin_date;
    public String coupon_end_date;
    public String deadline;
    public String interestFreeType;

    /**
     * True only when interestFreeType is exactly "44".
     */
    public boolean isYNHCoupon() {
        return !TextUtils.isEmpty(interestFreeType) && TextUtils.equals(interestFreeType, "44");
    }
}
