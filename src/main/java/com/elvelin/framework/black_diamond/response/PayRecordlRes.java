/*
 * Repayment records grouped by year and month. The list is the response payload, and each month
 * holds its repayment items with status and pay-type codes plus text fields for display.
 */
package com.elvelin.framework.black_diamond.response;

import com.elvelin.framework.http.DataResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PayRecordlRes extends DataResponse<ArrayList<PayRecordlRes.MonthRepay>> {

    /**
     * Declared as an inner, non-static class, so each instance is tied to an enclosing
     * PayRecordlRes instance.
     */
    public class MonthRepay implements Serializable {
        public String years;
        public String month;
        public List<MonthRepayItem> repaylist;
    }

    public class MonthRepayItem implements Serializable {
        public String repayid;
        public String repayallDate;
        public String stmtDate;
        public String billid;
        public String billamount;
        public String billstatuss;
        public String paytype;
        public String repayAmount;

        /**
         * Text fields kept beside the coded paytype and billstatuss values; nothing here maps
         * codes to text.
         */
        public String paytypeText;
        public String billstatussText;
        public String hkTypeText;
    }

}
