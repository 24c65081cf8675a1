/*
 * Holds a location request and its city reply as LiveData that a screen can share. Setting a
 * non-null request fires a forever observer, which serializes the request with GsonUtils.toJson2
 * and posts it to the store service. The parsed SwitchCityResponse is then posted to locResponse
 * for observers to read.
 */
package com.elvelin.framework.store.v2.model;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.store.response.SwitchCityResponse;
import com.elvelin.framework.store.v2.req.CurrentLocReq;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;

public class CurrentLocModel extends AndroidViewModel {
    private MutableLiveData<CurrentLocReq> locReq = new MutableLiveData<>();

    private MutableLiveData<SwitchCityResponse> locResponse = new MutableLiveData<>();

    public CurrentLocModel(@NonNull Application application) {
        super(application);

        // The observer has no lifecycle owner, so it lives as long as the model. Each value set on
        // locReq starts a new request, and that includes a value equal to the last one.
        locReq.observeForever(new Observer<CurrentLocReq>() {
            @Override
            public void onChanged(@Nullable CurrentLocReq currentLocReq) {
                handleLocRequest(currentLocReq);
            }

            public void handleLocRequest(@Nullable CurrentLocReq currentLocReq) {
                // A null request is skipped, so clearing locReq sends nothing.
                if (currentLocReq == null) {
                    return;
                }
                requestLocation(currentLocReq);
            }
        });
    }

    private void requestLocation(CurrentLocReq req) {
        String xml = GsonUtils.toJson2(req);
        AsyncHttpUtils.postXml(xml, ApiConstants.storeMainMethod, ApiConstants.storeServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String json, Throwable throwable) {
                // The code and throwable are not checked here: whatever fromJson3 gives for the
                // body is posted as is. postValue lets this callback run on any thread.
                SwitchCityResponse response = GsonUtils.fromJson3(json, SwitchCityResponse.class);
                locResponse.postValue(response);
            }
        });
    }

    public MutableLiveData<CurrentLocReq> getLocReq() {
        return locReq;
    }

    public MutableLiveData<SwitchCityResponse> getLocResponse() {
        return locResponse;
    }
}
