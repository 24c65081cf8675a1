package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

/**
 * Result of refreshing the task friends.
 */
public class UpdateTaskFriendResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

}
