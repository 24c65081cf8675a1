package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

/**
 * Whether phone recharge is open to the user. The payload comes as JSON text in Item.
 */
public class GetRechargeEnableResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public String Item;

    /**
     * The payload of Item.
     */
    public static class Data implements Serializable {
    }
}
