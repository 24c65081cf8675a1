/*
 * Card number, bank name and phone for one bound card.
 */
package com.elvelin.framework.auth.response.entity;

import java.io.Serializable;

public class BankInfoEntity implements Serializable {

    public String cardNo;
    public String bankName;
    public String cellPhone;
}
