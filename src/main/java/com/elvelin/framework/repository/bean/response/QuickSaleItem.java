/*
 * One timed-sale goods entry with prices and times kept as strings, stock as an int and a
 * hasSetNotice flag. getPart turns its Id and time window into a QuickSalePart.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.repository.bean.local.QuickSalePart;

import java.io.Serializable;

public class QuickSaleItem implements Serializable {
    public String goods_id;
    public String goods_name;
    public String goods_img;
    public String market_price;
    public String month_price;
    public String cost_price;
    public int store_nums;
    public String begin_time;
    public String end_time;
    public String sys_time;
    public long local_time;
    public String Id;
    public boolean hasSetNotice;
    public String progress;

    public QuickSalePart getPart() {
        // A new instance on every call.
        return new QuickSalePart(Id, begin_time, end_time);
    }
}
