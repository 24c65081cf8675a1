/*
 * Holds a seller id with a fixed RealnameAction and checkcode_type "7"; only the seller id comes
 * from the caller.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GetWeixinPublicReq implements Serializable {
    public GetWeixinPublicReq(String seller_id) {
        this.seller_id = seller_id;
    }

    String RealnameAction = "get_weixin_public_url";
    String checkcode_type = "7";


    String seller_id;

}
