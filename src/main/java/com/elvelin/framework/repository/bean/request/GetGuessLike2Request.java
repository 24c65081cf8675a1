/*
 * Holds a fixed guess-you-like action, a user id and a location string.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

/**
 * 获取 猜你喜欢列表接口 V7
 * */
public class GetGuessLike2Request implements Serializable {

    String ActionName = "get_guess_like_listV7";
    String seller_id;
    String latlng;//经纬度

    /**
     * The second argument is stored as latlng, the combined location string.
     */
    public GetGuessLike2Request(String sellerId,String lat) {
        this.seller_id = sellerId;
        this.latlng = lat;
    }


}
