package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;
import java.io.Serializable;

/**
 * UpdateTaskFriendResponse
 */
public class UpdateTaskFriendResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

}
