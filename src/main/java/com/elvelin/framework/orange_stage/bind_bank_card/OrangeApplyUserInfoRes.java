/*
 * Response to the applicant-info request: the view model reads only Data.name and Data.idNo, to
 * fill the cardholder fields when none were passed in. Data also carries address, contact,
 * ID-image and region fields, plus a list of BankCard entries with bank name, card number and
 * phone.
 */
package com.elvelin.framework.orange_stage.bind_bank_card;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class OrangeApplyUserInfoRes extends BaseResponse
{
    public Data Data;

    public static class Data implements Serializable {

        public String name;
        public String idNo;
        public String region;
        public String addresss;
        public String isSetPwd;
        public String contactType;
        public String contactname;
        public String contacttel;
        public String identityCardFront;
        public String identityCardBack;

        public String province;
        public String provincename;
        public String city;
        public String cityname;
        public String regionname;


        public List<BankCard> bankInfo;

        /**
         * Only the exact string "true" counts as set, so null, "TRUE" or "1" all give false.
         */
        public boolean hasSetPsw(){
            return "true".equals(this.isSetPwd);
        }

    }

    public static class BankCard implements Serializable{
        public String bankName;
        public String cardNo;
        public String cellPhone;
    }
}
