/*
 * Serializable request body that queries agreement signing status; both flag fields default to N,
 * and the constructor sets only seller_id.
 */
package com.elvelin.framework.auth.req;

import java.io.Serializable;

public class VopenContractProtocolReq implements Serializable {

    String sellerAction = "VopenContractProtocol";//查询是否签约非授信用户协议支付宝保险和预存保费
    String isSupply="N";//是否包含预存保费
    String prepayPkgInd="N";//寿险预存保费标志
    String seller_id;//支付宝二代AppId，非必填

    public  VopenContractProtocolReq(String seller_id){
        this.seller_id = seller_id;
    }
}
