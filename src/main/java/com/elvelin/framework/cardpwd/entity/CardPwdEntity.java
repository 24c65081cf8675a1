/*
 * Holds one card's number and password as plain strings.
 */
package com.elvelin.framework.cardpwd.entity;

import java.io.Serializable;

/**
 * 一张卡的卡号和卡密
 */
public class CardPwdEntity implements Serializable {
    public String card_no;
    public String card_pwd;
}
