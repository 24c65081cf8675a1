package com.elvelin.framework.store.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.store.response.entity.StoreEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The stores the user has collected and the stores near the user.
 */
public class StoreNearResponse extends BaseResponse {

    public StoreNearEntity Data;

    public static class StoreNearEntity implements Serializable {
        public List<StoreEntity> collection_store;
        public List<StoreEntity> near_store;
    }
}
