/*
 * Server reply whose Data is a ResultEntity holding one result code string.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.entity.ResultEntity;

public class ResultResponse extends BaseResponse {

	public ResultEntity Data;

}
