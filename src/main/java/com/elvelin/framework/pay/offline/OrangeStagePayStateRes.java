/*
 * Response that carries a numeric pay_state and its display name in Data, on top of the
 * BaseResponse status fields.
 */
package com.elvelin.framework.pay.offline;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class OrangeStagePayStateRes extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public int pay_state;
        public String state_name;
    }
}
