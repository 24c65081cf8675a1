/*
 * Request that sets a user's reservation status for one goods SPU and SKU, tied to an activity
 * number and an rvi number.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class PreSaleReq implements Serializable {
    String goodAction = "reservation_goods";

    String seller_id;
    String reservation_spu;
    long reservation_sku;
    String reservation_status;
    String reservation_no;
    String rvi_no;

    public PreSaleReq(String uid, String spuId, long skuId, boolean isPreSale, String activityNo, String rviNo) {

        this.seller_id = uid;
        this.reservation_spu = spuId;
        this.reservation_sku = skuId;
        // The flag is turned into a string: true gives "1" and false gives "0".
        this.reservation_status = isPreSale?"1":"0";
        this.reservation_no = activityNo;
        this.rvi_no = rviNo;
    }


}
