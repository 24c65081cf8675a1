/*
 * Holds one channel's installment items with a nullable unlocked flag.
 */
package com.elvelin.framework.good.detail_v3.data;

import java.util.List;

public class StageList {
    public List<StageItemWithInterest> items;
    /**
     * 该分期渠道是否已开通；null 视为未开通。
     */
    public Boolean unlocked;
}
