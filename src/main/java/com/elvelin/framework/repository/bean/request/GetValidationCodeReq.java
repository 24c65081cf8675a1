/*
 * Holds a seller id with goodAction fixed to get_v_code; no other values are set.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GetValidationCodeReq implements Serializable{
    public GetValidationCodeReq(String seller_id) {
        this.seller_id = seller_id;
    }
    String goodAction = "get_v_code";
    String seller_id;
}
