/*
 * Serializable request body with a fixed action name that queries the user's card-binding result
 * for one seller id.
 */
package com.elvelin.framework.auth.req;

import java.io.Serializable;

public class VopenAcctApplyStatusReq implements Serializable {

    String sellerAction = "VopenAcctApplyStatus";//查询用户绑卡结果接口
    String seller_id;//支付宝二代AppId

    public VopenAcctApplyStatusReq(String seller_id) {
        this.seller_id = seller_id;
    }
}
