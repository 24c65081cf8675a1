package com.elvelin.framework.orange_stage.apply;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

/**
 * get_Basicauth_result: the front-end state of the orange stage basic authentication.
 */
public class OrangeStageStateRes extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public DataBean Data;

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * "1" approved (the bill is shown), "2" or "4" a result to show, "3" or "5" under review;
         * anything else means not applied yet.
         */
        public String authStatus;
    }
}
