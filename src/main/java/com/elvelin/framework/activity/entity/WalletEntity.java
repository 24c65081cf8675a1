/*
 * Serializable record of public numeric fields with no logic, mixing doubles and ints, plus
 * ynh_account, a list of YnhAccountEntity that stays null until assigned; serializing it also
 * serializes each element.
 */
package com.elvelin.framework.activity.entity;

import java.io.Serializable;
import java.util.List;

public class WalletEntity implements Serializable{

    public double gold_amount;

    public int gold_count;

    public double revenue_amount;

    public double red_amount;

    public int red_count;

    public double balance_amount;

    public double elccupn_amount;

    public double  elccupn_count;

    public int coupons_count;

    public double virtual_amount;

    public double Surplus_Ious_Quota;

    public double giving_amount;

    public double subsidies_amount;

    public int integral;

    public List<YnhAccountEntity> ynh_account;

}
