/*
 * Serializable holder of Alipay payment request parameters as public mutable String fields with no
 * logic; amounts such as total_fee, the timestamp and the signature are all kept as text, so any
 * parsing or formatting is left to the code that fills or reads them.
 */
package com.elvelin.framework.pay.entity;

import java.io.Serializable;

public class AlipayPayData implements Serializable {
    private static final long serialVersionUID = 1L;
    public String body;
    public String subject;
    public String out_trade_no;
    public String total_fee;
    public String methold;
    public String biz_content;
    public String timestamp;
    //APPID
    public String app_id;
    public String app_auth_token;
    //商户ID
    public String partner;
    //卖家支付宝账号或其对应的支付宝唯一用户号
    public String seller_id;
    //服务接口名称
    public String service;
    //参数编码字符集
    public String _input_charset;
    public String charset;
    //支付类型
    public String payment_type;
    //服务器异步通知页面路径
    public String notify_url;

    //签名
    public String sign;
    //版本
    public String version;
    //签名方式
    public String sign_type;
    //返回格式
    public String format;

}
