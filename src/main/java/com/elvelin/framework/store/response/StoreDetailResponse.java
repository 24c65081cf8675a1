package com.elvelin.framework.store.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.store.response.entity.StoreEntity;

/**
 * One offline store with its pictures.
 */
public class StoreDetailResponse extends BaseResponse {

    public StoreEntity Data;

}
