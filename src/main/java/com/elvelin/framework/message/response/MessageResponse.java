/*
 * Response shape whose Data field holds a list of SchoolMsgEntity records, on top of the fields
 * BaseResponse carries.
 */
package com.elvelin.framework.message.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.message.entity.SchoolMsgEntity;

import java.util.List;

public class MessageResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	public List<SchoolMsgEntity> Data;
}
