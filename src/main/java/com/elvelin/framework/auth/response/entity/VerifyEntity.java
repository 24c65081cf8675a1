/*
 * Verification content plus a nested result holding a result string and a user id.
 */
package com.elvelin.framework.auth.response.entity;

import java.io.Serializable;

public class VerifyEntity implements Serializable {

    public String content;
    public ResultData resultData;

    /**
     * Inner, non-static class, so creating one directly needs an enclosing VerifyEntity instance.
     */
    public class ResultData implements Serializable{

        public String result;
        public String userId;
    }
}
