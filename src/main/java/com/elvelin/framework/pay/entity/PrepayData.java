/*
 * Serializable holder of the string parameters returned by a prepay step, including app and
 * merchant ids, a nonce, a timestamp and a signature.
 */
package com.elvelin.framework.pay.entity;

import java.io.Serializable;

public class PrepayData implements Serializable {

    private static final long serialVersionUID = 1L;
    //应用APPID
    public String appid;
    //商户号
    public String partnerid;
    //支付交易会话ID
    public String prepayid;
    //随机字符串
    public String noncestr;
    public String mpackage;
    public String sign;  //签名
    //时间戳
    public String timestamp;

}
