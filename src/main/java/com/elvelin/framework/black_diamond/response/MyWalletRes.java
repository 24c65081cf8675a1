/*
 * Response payload for the wallet summary: counts and amounts for coupons, red packets, gold,
 * balance, points and other sources. All are kept as raw strings with no conversion or checks.
 */
package com.elvelin.framework.black_diamond.response;

import com.elvelin.framework.http.DataResponse;

import java.io.Serializable;

/**
 * 我的钱包
 */
public class MyWalletRes extends DataResponse<MyWalletRes.Data> {

    public static class Data implements Serializable {
        public String coupons_count; //优惠券数量
        public String elccupn_amount;
        public String red_count;
        public String gold_count;
        public String elccupn_count;
        public String balance_amount;//余额
        public String integral;//积分
        public String giving_amount;
        public String gold_amount;
        public String Surplus_Ious_Quota;
        public String red_amount;//红包
        public String revenue_amount;//收益
        public String subsidies_amount;//补贴金额
        public String virtual_amount;//虚拟金额
    }
}
