/*
 * Pairs a list of card entries with one URL string, and is marked Serializable.
 */
package com.elvelin.framework.cardpwd.entity;

import java.io.Serializable;
import java.util.List;

public class CardEntity implements Serializable{
    public List<CardPwdEntity> cards;
    public String cardbuy_url;
}
