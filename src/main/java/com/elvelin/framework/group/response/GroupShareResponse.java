/*
 * Response that carries a single GroupShareEntity under Data for sharing a group.
 */
package com.elvelin.framework.group.response;

import com.elvelin.framework.group.entity.GroupShareEntity;
import com.elvelin.framework.http.BaseResponse;

public class GroupShareResponse extends BaseResponse {
	public GroupShareEntity Data;
}
