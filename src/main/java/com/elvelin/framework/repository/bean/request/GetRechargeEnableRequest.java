package com.elvelin.framework.repository.bean.request;

/**
 * Whether phone recharge is open to the seller.
 */
public class GetRechargeEnableRequest {

    public String ActionName = "get_recharge_enable";
    public String seller_id;

    public GetRechargeEnableRequest(String sellerId) {
        this.seller_id = sellerId;
    }
}
