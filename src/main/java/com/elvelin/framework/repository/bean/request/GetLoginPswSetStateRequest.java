/*
 * Holds only a user identifier for a login password status query, with no action name field.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

/**
 * 查询登录密码设置状态
 * */
public class GetLoginPswSetStateRequest implements Serializable {

    //用户编号
    public String seller_id;

    public GetLoginPswSetStateRequest(String sId) {
        seller_id = sId;
    }
}
