/*
 * `BaseResponse` subclass whose `Data` field carries the `ShareData` payload.
 */
package com.elvelin.framework.task.entity.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.task.entity.ShareData;

public class ShareDataResponse extends BaseResponse {
    private static final long serialVersionUID = 1L;
    public ShareData Data;
}
