/*
 * Serializable request body whose fixed action name asks for the optional-service agreement status
 * of one seller id.
 */
package com.elvelin.framework.auth.req;

import java.io.Serializable;

public class CheckVopenOtherProtocalStatusReq implements Serializable {

    String sellerAction = "VopenOptionalSvcStatus";//查询是否已签约非授信用户协议支付寿险和预存保费
    String seller_id;//支付宝二代AppId

    public CheckVopenOtherProtocalStatusReq(String seller_id){
        this.seller_id = seller_id;
    }
}
