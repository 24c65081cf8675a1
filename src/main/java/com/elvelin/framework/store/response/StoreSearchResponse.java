package com.elvelin.framework.store.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.store.response.entity.StoreEntity;

import java.util.List;

/**
 * 门店搜索 result.
 */
public class StoreSearchResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public List<StoreEntity> Data;
}
