/*
 * Response of the instalment pre-calculation: the BaseResponse status plus a Data whose result
 * list holds one Item per instalment option, all values as strings.
 */
package com.elvelin.framework.pay.offline;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class OrangePreCalResponse extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        /**
         * May be null. ConfirmPayVM then sets its stage list to null.
         */
        public List<Item> result;
    }

    public static class Item implements Serializable {
        public String type;
        public String period; // 分期期数
        public String perdPrcpAmt; // 每期本金
        public String mInterest; // 手续费
        public String mPrincipal; // 本金
    }
}
