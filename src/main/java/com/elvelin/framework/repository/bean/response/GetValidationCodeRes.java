/*
 * Response whose Data holds an image URL string and a numeric code_id, both Serializable with the
 * response.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class GetValidationCodeRes extends BaseResponse implements Serializable {

    public ValidationCode Data;

    public static class ValidationCode implements Serializable {
        public String img_url;
        public long code_id;
    }

}
