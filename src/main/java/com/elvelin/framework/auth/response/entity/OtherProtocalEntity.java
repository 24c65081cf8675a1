/*
 * Serializable holder for the optional plan product content string.
 */
package com.elvelin.framework.auth.response.entity;

import java.io.Serializable;

public class OtherProtocalEntity implements Serializable {
    public String content;//String 非授信用户免资质支付宝协议支付寿险的保费方案可选产品
}
