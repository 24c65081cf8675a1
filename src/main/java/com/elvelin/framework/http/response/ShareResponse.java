/*
 * Response with one ShareEntity under Data. It extends BaseResponse and also declares Serializable
 * itself.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.entity.ShareEntity;

import java.io.Serializable;

/**
 * Share content (get_gold_share, bargain share).
 */
public class ShareResponse extends BaseResponse implements Serializable {
    public ShareEntity Data;
}
