/*
 * Serializable holder of bank-payment page URLs and one display name, as public String fields with
 * no logic.
 */
package com.elvelin.framework.pay.entity;

import java.io.Serializable;

public class BankPayData implements Serializable {
    private static final long serialVersionUID = 1L;
    public String yeepayurl;//易宝支付页面支付地址

    public String mucfcUrl;//民生E付宝
    public String mucfcName;//民生E付宝

    public String yeesuccessurl;//返回的url
    public String yeewebbackurl;//支付超时返回的url
}
