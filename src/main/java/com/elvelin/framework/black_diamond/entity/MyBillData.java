/*
 * Holds a seller's bill list, available quota and amount due, and the same bills grouped into
 * YearBill tabs with one marked as selected. getRelativeYearBill steps from the selected year by
 * an offset, and needPay tells whether any amount is due.
 */
package com.elvelin.framework.black_diamond.entity;

import com.elvelin.framework.black_diamond.BillTabsAdapter;
import com.elvelin.framework.black_diamond.response.BillDetailRes;
import com.elvelin.framework.util.NumberFormatUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class MyBillData implements Serializable{
    public List<BillDetailRes.Bill> bills; //帐单列表
    public String vip19_available_quota; //可用金额
    public String vip19_should_pay; //当前需应还款
    public List<YearBill> yearBills;
    public YearBill selectedYearBill;

    //获取相对当前选中年份偏移后的年账单
    public YearBill getRelativeYearBill(int dis) {
        if (yearBills == null) {
            return null;
        }

        // indexOf goes by equals, which YearBill doesn't override, so only the same object
        // matches. Example: with 3 years and the selected one at index 1, dis -1 gives index 0 and
        // dis 2 gives null because 3 is not below 3. If the selected year isn't in the list,
        // indexOf gives -1, and dis 1 then returns the first entry.
        int index = yearBills.indexOf(selectedYearBill);
        if (index >= -dis && index + dis < yearBills.size()) {
            return yearBills.get(index + dis);
        }

        return null;
    }

    public boolean needPay() {
        // True only when the parsed amount due is above zero; zero or a negative amount means
        // nothing to pay.
        BigDecimal shouldPay = NumberFormatUtils.parseBigDecimal(vip19_should_pay);
        return shouldPay.compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * Shown as a tab by BillTabsAdapter, with the year string as its label.
     */
    public static class YearBill implements BillTabsAdapter.Tab, Serializable{
        public String year;
        public List<MonthBill> monthBills;

        public YearBill(String year, List<MonthBill> monthBills) {
            this.year = year;
            this.monthBills = monthBills;
        }

        @Override
        public String getName() {
            return year;
        }
    }
}
