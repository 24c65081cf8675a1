/*
 * Serializable request body with a fixed action name that fetches optional insurance-plan premiums
 * for one seller id.
 */
package com.elvelin.framework.auth.req;

import java.io.Serializable;

public class GetVopenOtherProtocalReq implements Serializable {

    String sellerAction = "VopenProtocolSecurityPlan";//获取支付宝非授信用户可选保险方案保费
    String seller_id;//支付宝二代AppId

    public GetVopenOtherProtocalReq(String seller_id){
        this.seller_id = seller_id;
    }
}
