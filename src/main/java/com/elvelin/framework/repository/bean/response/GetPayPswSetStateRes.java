/*
 * Response whose Data.result string is read as a set or not-set flag by hasSet.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class GetPayPswSetStateRes extends BaseResponse implements Serializable {

    public Data Data;

    public static class Data implements Serializable {
        public String result;

        public boolean hasSet() {
            // Case-insensitive: "Y" and "y" both give true; null or any other value gives false.
            return "Y".equalsIgnoreCase(result);
        }
    }

}
