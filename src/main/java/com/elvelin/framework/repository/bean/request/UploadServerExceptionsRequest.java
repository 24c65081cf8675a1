/*
 * Request that reports server exception info for a seller. It extends ReqResInfo, hands the given
 * instance to the parent constructor, and adds seller_id and a client_type of "0".
 */
package com.elvelin.framework.repository.bean.request;

import com.elvelin.framework.index.global.ReqResInfo;

import java.io.Serializable;

public class UploadServerExceptionsRequest extends ReqResInfo implements Serializable {

    String seller_id;

    String client_type = "0";

    public UploadServerExceptionsRequest(String seller_id, ReqResInfo reqResInfo) {
        super(reqResInfo);
        this.seller_id = seller_id;
    }
}
