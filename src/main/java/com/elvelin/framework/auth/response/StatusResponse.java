/*
 * Response wrapper carrying a status string and an apply-permission flag in Data.
 */
package com.elvelin.framework.auth.response;

import com.elvelin.framework.auth.response.entity.StatusEntity;
import com.elvelin.framework.http.BaseResponse;

public class StatusResponse extends BaseResponse {

    public StatusEntity Data;
}
