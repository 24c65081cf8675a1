/*
 * Response for the bill list: bills grouped by year, each year holding its MonthBillRes entries,
 * along with the debt and quota amounts and repayment items reused from BillDetailRes.
 */
package com.elvelin.framework.black_diamond.response;

import com.elvelin.framework.http.DataResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 我的账单
 */
public class MyBillRes extends DataResponse<MyBillRes.Data> {

    public static class Data implements Serializable {
        public List<YearBillRes> billList;//账单列表
        public String debtAmount;//应还款
        public String creditQuota;//信用额度
        public String availableQuota;//可用额度
        public List<BillDetailRes.Bill> repayItem;//还款明细
    }

    /**
     * Groups one year's month bills under the years string.
     */
    public static class YearBillRes implements Serializable {
        public String years;
        public List<MonthBillRes> billlist;
    }
}
