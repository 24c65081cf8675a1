/*
 * Carries the account status and quota amounts returned after a quota request or activation is
 * submitted, plus a check for a locked account.
 */
package com.elvelin.framework.black_diamond.response;

import com.elvelin.framework.http.DataResponse;

import java.io.Serializable;

/**
 * 我的->黑钻卡->额度申请/激活->提交后回调
 */
public class BlackDiamondQuotaRes extends DataResponse<BlackDiamondQuotaRes.Data> {

    /**
     * Data here is the payload field inherited from DataResponse. The check needs a successful
     * response, a present payload and accountStatus exactly "4", in that order, so a failed or
     * empty response never counts as locked.
     */
    public boolean isAccountLocked() {
        return isSuccess() && Data != null && "4".equals(Data.accountStatus);
    }

    public static class Data implements Serializable {
        public String accountStatus;//账户状态，4锁定
        public String totalAmount;//总授信
        public String userAmount;//可用额度
        public String setupDate;//添加时间
    }
}
