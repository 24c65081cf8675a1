/*
 * Binds DataResponse's type parameter to Data, a Serializable holder of an applicant's name and ID
 * number strings.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.DataResponse;

import java.io.Serializable;

public class UserApplyInfoResponse extends DataResponse<UserApplyInfoResponse.Data> {
    public static class Data implements Serializable {
        public String name; //姓名
        public String idNo; //身份证
    }
}
