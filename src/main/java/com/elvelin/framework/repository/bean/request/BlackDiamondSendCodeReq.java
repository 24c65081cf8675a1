/*
 * Request with the fixed action "SendPayVcode" whose only variable part is the seller id.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

/**
 * 发送验证码请求
 */

public class BlackDiamondSendCodeReq implements Serializable{
    String orderAction = "SendPayVcode";
    String seller_id;

    public BlackDiamondSendCodeReq(String seller_id) {
        this.seller_id = seller_id;
    }
}
