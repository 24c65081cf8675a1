package com.elvelin.framework.repository.bean.request;

/**
 * Whether the seller has bound a phone, asked before page_id opens.
 */
public class GetBandPhoneRequest {

    public String sellerAction = "get_isneed_bindphone";
    public String seller_id;
    public String page_id;

    public GetBandPhoneRequest(String sellerId, String pageId) {
        this.seller_id = sellerId;
        this.page_id = pageId;
    }
}
