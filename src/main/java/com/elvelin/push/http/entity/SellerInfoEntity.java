package com.elvelin.push.http.entity;

import java.io.Serializable;

/**
 * 聊天对象 (seller) as the chat list shows it and DbManager stores it.
 */
public class SellerInfoEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String nick_name;
    public String zlogo_url;
    public int sellerid;
}
