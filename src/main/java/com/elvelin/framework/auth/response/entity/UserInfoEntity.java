/*
 * Serializable user profile for the auth flow: identity and card images, an emergency contact,
 * address as both codes and names, one bank card with phone, a payment-password flag, an SMS code,
 * and a list of bound cards.
 */
package com.elvelin.framework.auth.response.entity;

import java.io.Serializable;
import java.util.List;

public class UserInfoEntity implements Serializable {

    public String name;
    public String idNo;
    public String identityCardFront;
    public String identityCardBack;
    public String contactname;
    public String contacttel;
    public String contactType;
    public String province;
    public String city;
    public String region;
    public String addresss;
    public String bankName;
    public String cardNo;
    public String cellPhone;
    /**
     * A primitive boolean, so it reads false until set, never null.
     */
    public boolean isSetPwd;// 是否设置过支付密码
    public String smsCode;
    public String provincename;
    public String cityname;
    public String regionname;
    /**
     * Defaults to null, not an empty list, so callers must check it before iterating.
     */
    public List<BankInfoEntity> bankInfo;
}
