package com.elvelin.framework.store.response;

import com.elvelin.framework.group.entity.GroupShareEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.store.response.entity.ProvinceStoreEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The offline store list: the share info with its map image, and the stores grouped by area.
 */
public class StoreMainResponse extends BaseResponse {

    public StoreMainEntity Data;

    public static class StoreMainEntity implements Serializable {
        public GroupShareEntity share_info;
        public List<ProvinceStoreEntity> store;
    }
}
