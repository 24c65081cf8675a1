/*
 * Serializable request body with a fixed action name that starts the card-binding flow for one
 * seller id.
 */
package com.elvelin.framework.auth.req;

import java.io.Serializable;

public class VopenAcctSetupReq implements Serializable {

    String sellerAction = "VopenAcctSetup";//执行用户绑卡流程接口
    String seller_id;//支付宝二代AppId

    public VopenAcctSetupReq(String seller_id) {
        this.seller_id = seller_id;
    }
}
