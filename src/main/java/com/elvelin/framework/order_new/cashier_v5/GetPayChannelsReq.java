/*
 * Serializable request for an order's pay channels: orderAction is fixed at "get_paychannel_info",
 * and the constructor sets the order, its price as a double, whether a deduction applies and a
 * charge number.
 */
package com.elvelin.framework.order_new.cashier_v5;

import java.io.Serializable;

public class GetPayChannelsReq implements Serializable {
    public GetPayChannelsReq(String init_id, int orderType, String order_id, double price, boolean hasDeductedPrice, String chargeNumber) {
        this.init_id = init_id;
        this.orderType = orderType;
        this.order_id = order_id;
        this.price = price;
        this.hasDeductedPrice = hasDeductedPrice;
        this.chargeNumber = chargeNumber;
    }

    public String orderAction = "get_paychannel_info";

    public String init_id;
    public int orderType;
    public String order_id;
    public double price;
    public boolean hasDeductedPrice;
    public String chargeNumber;
}
