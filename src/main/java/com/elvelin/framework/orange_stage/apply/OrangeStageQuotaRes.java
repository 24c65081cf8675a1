/*
 * Quota response whose Data holds the user's amount, a total, a creation time and a string flag
 * saying whether an amount exists.
 */
package com.elvelin.framework.orange_stage.apply;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class OrangeStageQuotaRes extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable{
        public String hasUserAmount;
        public String userAmount;//额度
        public String totalAmount;
        public String createTime; 

        /**
         * True only for the exact text "true"; null, "TRUE" or "1" all give false.
         */
        public boolean hasUserAmount(){
            return "true".equals(hasUserAmount);
        }
    }
}
