/*
 * Bank card details: bank name, card type with its code, and the opening branch's province and
 * city, each as a name and code pair.
 */
package com.elvelin.framework.auth.response.entity;

import java.io.Serializable;

public class BankEntity implements Serializable {

    public String bankName;// 银行名称
    public String cardType;//卡类别
    public String cardTypeNumber;//卡类别码
    public String bankCityCode;//银行卡开户行城市码
    public String bankCityName;//银行卡开户行城市名称
    public String bankProvinceCode;//银行卡开户行省码
    public String bankProvinceName;//银行卡开户行省名称
}
