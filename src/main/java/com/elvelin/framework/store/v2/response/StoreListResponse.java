/*
 * Response wrapper whose Data field carries a list of store rows together with per-goods stock
 * entries.
 */
package com.elvelin.framework.store.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.store.v2.response.entity.StoreListEntity;

public class StoreListResponse extends BaseResponse {
	public StoreListEntity Data;
}
