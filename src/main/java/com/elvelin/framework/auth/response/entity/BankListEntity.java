/*
 * One entry in a bank card list, with number, bank, region codes, phone and an in-use flag.
 */
package com.elvelin.framework.auth.response.entity;

import java.io.Serializable;

public class BankListEntity implements Serializable {
    public String bankCardNo;
    public String banKname;
    public String bankProvinceCode;
    public String bankCityCode;
    public String usetype; //1正在使用，0未在使用
    public String bankPhone;
    public String Remarks;

  /**
   * Returns the last four characters of bankPhone, the whole string when it is shorter (for
   * example "123" gives "123"), or null when bankPhone is null.
   */
  public String getBankPhoneLast4(){
      return bankPhone == null? null: bankPhone.substring(Math.max(0, bankPhone.length() - 4));
    }
}
