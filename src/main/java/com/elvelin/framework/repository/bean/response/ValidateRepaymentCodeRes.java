/*
 * Response for a repayment code check; Data holds a one-letter status and a message, read through
 * three predicates.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class ValidateRepaymentCodeRes extends BaseResponse implements Serializable {
    public Data Data;

    public static class Data implements Serializable {
        public String status; // 成功Y、处理中P、失败N
        public String msg;

        /**
         * Each check calls equals on the constant, so a null status gives false, and an unlisted
         * status such as "X" makes all three false.
         */
        public boolean isSuccess() {
            return "Y".equals(status);
        }

        public boolean isInProcess() {
            return "P".equals(status);
        }

        public boolean isFail() {
            return "N".equals(status);
        }
    }
}
