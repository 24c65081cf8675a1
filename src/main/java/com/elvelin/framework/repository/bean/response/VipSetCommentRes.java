/*
 * Response whose Data is a single string rather than an object.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class VipSetCommentRes extends BaseResponse implements Serializable {
    public String Data;
}
