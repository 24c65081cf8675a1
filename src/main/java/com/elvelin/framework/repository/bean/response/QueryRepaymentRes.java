/*
 * Response whose Data holds a list of RepayResult records, each keeping amount, date, message,
 * status, purpose and serial number as raw strings with no parsing.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class QueryRepaymentRes extends BaseResponse implements Serializable {
    public Data Data;

    public static class Data implements Serializable {
        public List<RepayResult> details;
    }

    public static class RepayResult implements Serializable {
        public String txnAmt;
        public String tradeDate;
        public String message;
        public String status;
        public String purpose;
        public String tradeSerialNo;
    }
}
