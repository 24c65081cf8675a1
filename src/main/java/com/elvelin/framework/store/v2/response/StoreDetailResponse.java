/*
 * Response wrapper whose Data field carries one store's detail record, including coordinates,
 * service entries and images.
 */
package com.elvelin.framework.store.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.store.v2.response.entity.StoreDetailEntity;

public class StoreDetailResponse extends BaseResponse {
	public StoreDetailEntity Data;
}
