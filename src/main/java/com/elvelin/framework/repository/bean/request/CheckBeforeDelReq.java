/*
 * Holds only a seller id; unlike most requests here, it carries no action field.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

/**
 * 删除账户前查类
 */

public class CheckBeforeDelReq implements Serializable {
    public String seller_id;

    public CheckBeforeDelReq(String seller_id) {
        this.seller_id = seller_id;
    }
}
