/*
 * Response of the deletion-info request: Data carries the explanatory text and the server's list
 * of deletion reasons.
 */
package com.elvelin.framework.del_account2;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class DelAccountInfoRes extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public String logoutInfo;
        public List<String> logoutReason;
    }
}
