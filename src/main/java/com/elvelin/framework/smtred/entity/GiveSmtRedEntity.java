/*
 * One claim on a red packet, with every value kept as a String, so amount and time need parsing
 * before use.
 */
package com.elvelin.framework.smtred.entity;

import java.io.Serializable;

/**
 * 领取口令红包的一个用户：头像、手机号、领取时间和金额；is_new 为 "0" 时是最新一条。
 */
public class GiveSmtRedEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String logo;
    public String mobile;
    public String time;
    public String amount;
    public String is_new;
}
