package com.elvelin.framework.repository.bean.request;

/**
 * The goods model of good_id, to open the matching detail screen.
 */
public class GetGoodModelRequest {

    public String goodAction = "get_good_showmodel";
    public String seller_id;
    public String good_id;

    public GetGoodModelRequest(String sellerId, String goodId) {
        this.seller_id = sellerId;
        this.good_id = goodId;
    }
}
