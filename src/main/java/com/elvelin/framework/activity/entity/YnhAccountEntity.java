/*
 * Serializable element of WalletEntity's ynh_account list: two strings, an int state and three
 * double amounts, with no logic.
 */
package com.elvelin.framework.activity.entity;

import java.io.Serializable;

public class YnhAccountEntity implements Serializable{

    public String type;

    public String type_name;

    public int state;

    public double amount;

    public double month_amount;

    public double surplus_amount;
}
