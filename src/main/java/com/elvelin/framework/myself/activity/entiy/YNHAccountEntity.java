/*
 * Holds credit-line fields as strings and derives availability flags, sums and a level from them.
 * A state field counts as available only when it equals "1". The amount getters parse the strings
 * with NumberFormatUtils.parseBigDecimal before any arithmetic.
 */
package com.elvelin.framework.myself.activity.entiy;

import com.elvelin.framework.util.NumberFormatUtils;

import java.io.Serializable;
import java.math.BigDecimal;

public class YNHAccountEntity implements Serializable {
    public String ayh_amount;// 安易花授信金额
    public String ayh_surplus_amount;// 安易花剩余额度
    public String ayh_state;// 安易花状态 1开通
    public String orange_state;// 橙易花状态
    public String blackcard_state;// 卡与状态
    public String blackcard_amount;// 卡与授信额度
    public String blackcard_surplus_amount;//卡与剩余额度
    public String orange_amount;
    public String orange_surplus_amount;

    public boolean isAyHAvailable() {
        return "1".equals(this.ayh_state); // 可用
    }

    public boolean isOrangeAvailable() {
        return "1".equals(this.orange_state); // 可用
    }

    public boolean isBlackCardAvailable() {
        return "1".equals(this.blackcard_state); // 可用
    }

    /**
     * Granted amount minus remaining amount on the blackcard line, e.g. "5000" and "3200" give
     * 1800.
     */
    public BigDecimal getBlackCardToPayAmount(){
        return NumberFormatUtils.parseBigDecimal(blackcard_amount).subtract(NumberFormatUtils.parseBigDecimal(blackcard_surplus_amount));
    }

    public boolean isMsjrOrOrangeAvailable() {
        return isAyHAvailable() || isOrangeAvailable();
    }

    /**
     * Sums all three granted amounts whatever their state flags say. getAvailableQuota does the
     * same with the remaining amounts.
     */
    public BigDecimal getTotalQuota(){
        return NumberFormatUtils.parseBigDecimal(blackcard_amount).add(NumberFormatUtils.parseBigDecimal(ayh_amount)).add(NumberFormatUtils.parseBigDecimal(orange_amount));
    }

    public BigDecimal getAvailableQuota(){
        return NumberFormatUtils.parseBigDecimal(blackcard_surplus_amount).add(NumberFormatUtils.parseBigDecimal(ayh_surplus_amount)).add(NumberFormatUtils.parseBigDecimal(orange_surplus_amount));
    }

    /** VIP等级 */
    public int getVipLevel() {
        // The blackcard flag wins with level 3. Otherwise ayh or orange being available gives 2,
        // else 1. For example, blackcard_state "0" and orange_state "1" gives 2.
        return isBlackCardAvailable() ? 3 : !isMsjrOrOrangeAvailable() ? 1 : 2;
    }
}
