/*
 * Response wrapper whose Data field carries the dictionary payload: area and metro trees, business
 * category and business hours options.
 */
package com.elvelin.framework.store.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.store.v2.response.entity.DicDataEntity;

public class DicDataResponse extends BaseResponse {
	public DicDataEntity Data;
}
