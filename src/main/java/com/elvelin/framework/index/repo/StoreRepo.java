/*
 * Fetches one store's detail for a user through a shared LiveRequester: the ids go into a
 * StoreDetailReq, which is serialized with GsonUtils.toJson2 and sent to the service registered
 * under a fixed key.
 */
package com.elvelin.framework.index.repo;

import android.arch.lifecycle.LiveData;

import com.elvelin.framework.index.global.ApiRequest;
import com.elvelin.framework.index.global.InterfaceRegistry;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.store.v2.req.StoreDetailReq;
import com.elvelin.framework.store.v2.response.StoreDetailResponse;
import com.elvelin.framework.util.GsonUtils;

public class StoreRepo {

    private static StoreRepo instance;
    private LiveRequester client;

    private StoreRepo(LiveRequester client) {
        this.client = client;
    }

    /**
     * Only the first call's client is kept; later calls return the same repo whatever client they
     * pass.
     */
    public static StoreRepo getInstance(LiveRequester client) {
        if (null == instance) {
            instance = new StoreRepo(client);
        }
        return instance;
    }

    /**
     * Passes userId then storeId into the request, in that order, and parses the reply into
     * StoreDetailResponse.
     */
    public LiveData<StoreDetailResponse> getStoreDetail(String userId, String storeId) {
        StoreDetailReq req = new StoreDetailReq(userId, storeId);
        ApiRequest request = new ApiRequest(InterfaceRegistry.getService("城市门店"), GsonUtils.toJson2(req));
        return client.requestApi(request, StoreDetailResponse.class);
    }
}
