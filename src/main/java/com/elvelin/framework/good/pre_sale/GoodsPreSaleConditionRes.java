/*
 * Response body for a pre-sale condition check. Its Data object reads the reservation and purchase
 * flags as true only when the field is "1". The setter writes "1" or "0" back into the reservation
 * flag.
 */
package com.elvelin.framework.good.pre_sale;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class GoodsPreSaleConditionRes extends BaseResponse {

    public Data Data;

    public static class Data implements Serializable {
        public String reservation_status;
        public String reservation_id;
        public String order_buy_status;

        public boolean preSaled() {
            return "1".equals(this.reservation_status);
        }

        public boolean bought() {
            return "1".equals(this.order_buy_status);
        }

        public void preSaled(boolean preSaled) {
            this.reservation_status = preSaled ? "1" : "0";
        }
    }
}
