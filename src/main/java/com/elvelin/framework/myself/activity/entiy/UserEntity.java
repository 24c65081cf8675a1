/*
 * Holds the signed-in user's profile, sign-in, VIP, balance, coupon and account figures as public
 * fields, with counts as int and amounts as double. Many getters return numbers through
 * String.valueOf, so callers get text such as "3" or "12.5". The seller id also carries login
 * state: hasLogin treats both 0 and 10 as logged out, and getOptSellerId turns an unset 0 into 10.
 * ToMakeMoneyActivity sends getSeller_id's text as the seller id of its share request.
 */
package com.elvelin.framework.myself.activity.entiy;

import java.io.Serializable;
import java.util.List;

public class UserEntity implements Serializable {

    /**
     * Fixed at 1L, so saved users still deserialize after fields are added; new fields come back
     * as 0, 0.0 or null.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Defaults to 0 when never assigned, which hasLogin reads as logged out.
     */
    public int seller_id; // 用户id

    public String seller_name; // 用户昵称

    public String mobile; // 用户电话
    public String social_no;
    public int sign_statu; // 签到状态
    public String sign_date; // 签到日期
    public int sign_time; // 签到次数

    public String logo_url;// 用户头像

    public int experience;// 用户增长经验
    public int score;// 用户积分

    public int level;// 用户等级

    public int prestige;// 用户信誉值

    public int rank;// 用户排名

    public int is_vip;// 是否VIP
    public int vip_level;// VIP等级
    public int vip_type;// VIP类型
    public String vip_end_date;// VIP结束时间
    public double vip_commission_amount;
    public double can_total_amount;// 可用余额

    public double gold_amount;// 金币值
    public double balance_amount;
    public double no_settlement_amount;
    public int IsFinishNTask;

    public String leveldis;// 等级身份

    public int old_rank;// 排名

    public String shop_name;// 店铺名称

    public String shop_logo;// 店铺logo

    public int ios_review;

    public double red_amount;// 可提现金额

    public String nick_name;

    public int coupons_count;//可用优惠券数量

    public double elccoupon_amout;

    public int coupons_used_count;//已使用优惠券数量

    public int coupons_failure_count;//已失效的优惠券数量

    /**
     * Stays null until something assigns it.
     */
    public List<ServiceNumberEntity> service_number;

    public int white;

    public int IsDemonstrationUser;

    public String ClientServerAccout;

    public String blackcardShareUrl;//黑卡分享url

    public String groupId;//账号所在群id

    public double all_virtual_amount;

    public double usableIncome;//可用本金

    public double usableCommission;//可用佣金

    public double allIncome;//总本金收益

    public double allCommission;//总佣金收益

    public double last_earn;//昨日本金收益

    public double last_commission;//昨日佣金收益

    public int Ious_state;

    public YNHAccountEntity Ynh_Account;

    public double Ious_Quota;

    public double Surplus_Ious_Quota;

    /**
     * Returns the raw double, unlike most amount getters here, which return text.
     */
    public double getAll_virtual_amount() {
        return all_virtual_amount;
    }

    public void setAll_virtual_amount(double all_virtual_amount) {
        this.all_virtual_amount = all_virtual_amount;
    }

    /**
     * String.valueOf on a double always keeps a decimal part and switches to exponent form for
     * large values. For example, 0 gives "0.0", 12.5 gives "12.5", and 10000000 gives "1.0E7".
     */
    public String getUsableIncome() {
        return String.valueOf(usableIncome);
    }

    public String getUsableCommission() {
        return String.valueOf(usableCommission);
    }

    public int getCoupons_failure_count() {
        return coupons_failure_count;
    }

    public void setCoupons_failure_count(int coupons_failure_count) {
        this.coupons_failure_count = coupons_failure_count;
    }

    /**
     * Has no matching setter, so it is written only through the public field.
     */
    public int getCoupons_used_count() {
        return coupons_used_count;
    }

    public int getCoupons_count() {
        return coupons_count;
    }

    public void setCoupons_count(int coupons_count) {
        this.coupons_count = coupons_count;
    }

    public double getRed_amount() {
        return red_amount;
    }

    public void setRed_amount(double red_amount) {
        this.red_amount = red_amount;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getShop_logo() {
        return shop_logo;
    }

    /**
     * Converts the int to text, so 3 becomes "3" and an unset rank becomes "0".
     */
    public String getOld_rank() {
        return String.valueOf(old_rank);
    }

    public String getCan_total_amount() {
        return String.valueOf(can_total_amount);
    }


    public String getLeveldis() {
        return leveldis;
    }

    public String getAllIncome() {
        return String.valueOf(allIncome);
    }

    public String getAllCommission() {
        return String.valueOf(allCommission);
    }

    public String getLast_earn() {
        return String.valueOf(last_earn);
    }

    public String getLast_commission() {
        return String.valueOf(last_commission);
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getExperience() {
        return String.valueOf(experience);
    }

    public String getScore() {
        return String.valueOf(score);
    }

    public String getLevel() {
        return String.valueOf(level);
    }

    public String getPrestige() {
        return String.valueOf(prestige);
    }

    public String getRank() {
        return String.valueOf(rank);
    }

    public String getSign_time() {
        return String.valueOf(sign_time);
    }

    /**
     * Returns "0" when no id is set, and that text goes out unchanged in requests that read it.
     */
    public String getSeller_id() {
        return String.valueOf(seller_id);
    }

    /**
     * Example: an unset id of 0 yields 10 and an id of 57 yields 57. hasLogin still reports false
     * for the 10 produced here.
     */
    public int getOptSellerId() {
        if (this.seller_id == 0) {
            return 10;
        }
        return this.seller_id;
    }

    public void setSeller_id(int seller_id) {
        this.seller_id = seller_id;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSocial_no() {
        return social_no;
    }

    /**
     * Text of the int status, so an unset status reads "0".
     */
    public String getSign_statu() {
        return String.valueOf(sign_statu);
    }

    public String getSign_date() {
        return sign_date;
    }

    @Override
    public String toString() {
        // Omits the VIP, gold, balance, settlement, virtual, usable, quota, account, service
        // number and several other fields, so log lines show only part of the user.
        return "UserEntity [seller_id=" + seller_id + ", seller_name="
                + seller_name + ", mobile=" + mobile + ", social_no="
                + social_no + ", sign_statu=" + sign_statu + ", sign_date="
                + sign_date + ", sign_time=" + sign_time + ", logo_url="
                + logo_url + ", experience=" + experience + ", score=" + score
                + ", level=" + level + ", prestige=" + prestige + ", rank="
                + rank + ", allIncome=" + allIncome + ", allCommission="
                + allCommission + ", last_earn=" + last_earn
                + ", last_commission=" + last_commission + ", leveldis="
                + leveldis + ", can_total_amount=" + can_total_amount
                + ", old_rank=" + old_rank + ", shop_name=" + shop_name
                + ", shop_logo=" + shop_logo + ", red_amount=" + red_amount
                + ", coupons_count=" + coupons_count
                + ", coupons_failure_count=" + coupons_failure_count + "]";
    }


    /**
     * Both 0 and 10 count as logged out. For example, 0, 10 and 11 give false, false and true.
     */
    public boolean hasLogin() {
        return this.seller_id != 0 && this.seller_id != 10;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
