/*
 * Backs a nearby-store list with two calls to the store service. Dictionary data is fetched
 * automatically each time dicDataReq changes. Store lists are fetched only when
 * sendNearStoreRequest is called directly. nearStoreReq has no observer in this class; it is a
 * shared holder for the current query that other views can watch or update.
 */
package com.elvelin.framework.store.v2.model;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.store.v2.req.DicDataReq;
import com.elvelin.framework.store.v2.req.NearStoreReq;
import com.elvelin.framework.store.v2.response.DicDataResponse;
import com.elvelin.framework.store.v2.response.StoreListResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;

public class NearStoreModel extends AndroidViewModel {
    private MutableLiveData<DicDataReq> dicDataReq = new MutableLiveData<>();

    private MutableLiveData<NearStoreReq> nearStoreReq = new MutableLiveData<>();

    private MutableLiveData<DicDataResponse> dicDataResponse = new MutableLiveData<>();

    private MutableLiveData<StoreListResponse> storeListResponse = new MutableLiveData<>();

    public NearStoreModel(@NonNull Application application) {
        super(application);

        // Each value set on dicDataReq, null included, sends a request. The observer has no
        // lifecycle owner, so it stays attached as long as the model lives.
        dicDataReq.observeForever(new Observer<DicDataReq>() {
            @Override
            public void onChanged(@Nullable DicDataReq req) {
                handleDicDataRequest(req);
            }

            public void handleDicDataRequest(@Nullable DicDataReq req) {
                sendDicDataRequest(req);
            }
        });
    }

    private void sendDicDataRequest(DicDataReq req) {
        String xml = GsonUtils.toJson2(req);
        AsyncHttpUtils.postXml(xml, ApiConstants.storeMainMethod, ApiConstants.storeServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String json, Throwable throwable) {
                // The dictionary reply is posted without checking code or throwable; consumers
                // such as the area popup skip a response whose Data is null.
                DicDataResponse response = GsonUtils.fromJson3(json, DicDataResponse.class);
                dicDataResponse.postValue(response);
            }
        });
    }

    /**
     * Setting nearStoreReq does not call this method. Updating the query and fetching the list are
     * two separate steps the caller must take.
     */
    public void sendNearStoreRequest(NearStoreReq req) {
        String xml = GsonUtils.toJson2(req);
        AsyncHttpUtils.postXml(xml, ApiConstants.storeMainMethod, ApiConstants.storeServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String json, Throwable throwable) {
                // Each reply replaces storeListResponse whole. If two requests overlap, whichever
                // reply arrives last is the one observers keep.
                StoreListResponse response = GsonUtils.fromJson3(json, StoreListResponse.class);
                storeListResponse.postValue(response);
            }
        });
    }

    public MutableLiveData<DicDataReq> getDicDataReq() {
        return dicDataReq;
    }

    public MutableLiveData<NearStoreReq> getNearStoreReq() {
        return nearStoreReq;
    }

    public MutableLiveData<DicDataResponse> getDicDataResponse() {
        return dicDataResponse;
    }

    public MutableLiveData<StoreListResponse> getStoreListResponse() {
        return storeListResponse;
    }
}
