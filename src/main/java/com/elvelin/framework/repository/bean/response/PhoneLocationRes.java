/*
 * Response whose Data payload carries a single carrier string.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class PhoneLocationRes extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public String carrier;
    }
}
