/*
 * Request with the fixed action "check_v_code" that pairs a seller id with a numeric code id and
 * the entered code string.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class CheckValidationCodeReq implements Serializable {

    String goodAction = "check_v_code";
    String seller_id;
    long code_id;
    String v_code;

    public CheckValidationCodeReq(String seller_id, long code_id, String v_code) {
        this.seller_id = seller_id;
        this.code_id = code_id;
        this.v_code = v_code;
    }
}
