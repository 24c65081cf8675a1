/*
 * Response whose data is a list of YNH account entries, with amounts and flags held as strings.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.DataResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountYNHRes extends DataResponse<ArrayList<AccountYNHRes.YNH>> {

    public static class YNH implements Serializable{

        public String type;
        public String amount;
        public String state;
        public String type_name;
        //可用余额
        public String month_amount;
        //存量资产
        public String surplus_amount;
        public String bank_card;

        /**
         * True only when state is exactly "1"; null or any other text gives false.
         */
        public boolean isAvailable(){
            return ("1".equals(state));
        }

        /**
         * Same rule applied to bank_card: only "1" counts as bound.
         */
        public boolean bindedBankCard(){
            return "1".equals(bank_card);
        }
    }
}
