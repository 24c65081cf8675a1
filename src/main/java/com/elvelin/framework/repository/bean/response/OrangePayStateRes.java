/*
 * Response carrying a payment state, where payChecking is true only for the exact string "0" and
 * false for null or any other value.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class OrangePayStateRes extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public String pay_state;

        public boolean payChecking() {
            return "0".equals(pay_state);
        }
    }
}
