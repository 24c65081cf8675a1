/*
 * Response for the reservation list. Each Item carries the server's string fields plus numeric
 * fields that MyPreSaleViewModel fills after loading. ReservationStatus is read as "1" for
 * reserved and "2" for offline.
 */
package com.elvelin.framework.good.pre_sale;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class MyPreSaleRes extends BaseResponse {
    public List<Item> Data;

    public static class Item implements Serializable {
        public String GoodsImage;
        public String Id;
        public String GoodsName;
        public String ReservationCount;
        public String ReservationStatus;
        public String RushbuyStartTime;
        public String RushbuyEndTime;
        public String sys_time;
        public String ReservationSku;
        public String ReservationSpu;
        public String SellPrice;

        /**
         * Filled by the view model from the string times. A start of 0 makes the adapter show
         * neither countdown nor badge.
         */
        public long RushbuyStartTimeL;
        public long RushbuyEndTimeL;
        public long local_time;
        public long offsetTime;

        public boolean preSaled() {
            return "1".equals(this.ReservationStatus);
        }

        public boolean offline() {
            return "2".equals(this.ReservationStatus);
        }
    }
}
