/*
 * Response wrapper carrying a single text content entity in Data on top of BaseResponse.
 */
package com.elvelin.framework.auth.response;

import com.elvelin.framework.auth.response.entity.ContentEntity;
import com.elvelin.framework.http.BaseResponse;

public class ContentResponse extends BaseResponse {
    public ContentEntity Data;
}
