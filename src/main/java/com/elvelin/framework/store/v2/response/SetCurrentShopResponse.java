/*
 * Response wrapper whose Data field carries one entity that holds a single boolean success flag.
 */
package com.elvelin.framework.store.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.store.v2.response.entity.SetCurrentShopEntity;

public class SetCurrentShopResponse extends BaseResponse {
	public SetCurrentShopEntity Data;
}
