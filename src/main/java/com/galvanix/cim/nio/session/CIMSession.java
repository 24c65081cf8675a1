/*
 * Holds the account and host of one client connection as plain mutable serializable fields, with
 * no checks: either stays null until it is set.
 */
package com.galvanix.cim.nio.session;

import java.io.Serializable;

/**
 * 一个客户端连接的会话
 */
public class CIMSession implements Serializable {

    private static final long serialVersionUID = 1L;

    private String account;

    private String host;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
