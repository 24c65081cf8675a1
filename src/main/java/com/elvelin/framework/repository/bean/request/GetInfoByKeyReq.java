/*
 * Pairs a user identifier with a lookup key, and offers one named key constant for callers.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

/**
 * 根据 key，获取对应的信息
 */
public class GetInfoByKeyReq implements Serializable {

    /**
     * A ready-made value for the key argument, for callers that look up the express entry.
     */
    public static final String KEY_EXPRESS = "expressUrl";
    //用户编号
    String seller_id;
    String key;

    public GetInfoByKeyReq(String sId, String key) {
        seller_id = sId;
        this.key = key;
    }
}
