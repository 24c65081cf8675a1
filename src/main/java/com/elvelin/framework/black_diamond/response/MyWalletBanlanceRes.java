/*
 * Response payload of the wallet's balance breakdown. Each amount is kept as the string the server
 * sends, with no parsing here.
 */
package com.elvelin.framework.black_diamond.response;

import com.elvelin.framework.http.DataResponse;

import java.io.Serializable;

/**
 * 我的余额返回字段
 */
public class MyWalletBanlanceRes extends DataResponse<MyWalletBanlanceRes.Data> {

    public static class Data implements Serializable {
        public String balance_amount;//余额金额
        public String subsidies_amount;//补贴金额
        public String used_balance;//已使用红包金额
        public String red_amount;//红包金额
        public String no_ettlement;//不可结算金额
        public String giving_amount;//赠送金额
        public String revenue_amount;//收益金额
    }
}
