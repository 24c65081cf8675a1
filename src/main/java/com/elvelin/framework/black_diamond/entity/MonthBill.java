/*
 * Holds one month's bill summary: its month, state, remaining and total amounts and overdue days,
 * all as strings, plus the Bill entries for that month. YearBill in MyBillData groups these into
 * lists, one per year.
 */
package com.elvelin.framework.black_diamond.entity;

import com.elvelin.framework.black_diamond.response.BillDetailRes;

import java.io.Serializable;
import java.util.List;

public class MonthBill implements Serializable {
    public String month;
    public String state;
    public String leftAmount;
    public String totalAmount;
    public String overDay;
    public List<BillDetailRes.Bill> bills;

    public MonthBill() {
    }

    public MonthBill(String month, String state, String leftAmount, String totalAmount, String overDay,
                     List<BillDetailRes.Bill> bills) {
        this.month = month;
        this.state = state;
        this.leftAmount = leftAmount;
        this.totalAmount = totalAmount;
        this.overDay = overDay;
        this.bills = bills;
    }
}
