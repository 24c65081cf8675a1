/*
 * Response whose Data is the user's group list directly, not wrapped in a nested data class.
 */
package com.elvelin.framework.group.response;

import com.elvelin.framework.group.entity.MyGrouponEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class MyGrouponResponse extends BaseResponse {
	public List<MyGrouponEntity> Data;
}
