/*
 * Holds the boot advert shared by BootActivity and its fragments, and fetches it with one JSON
 * request keyed by user id and channel.
 */
package com.elvelin.framework.boot;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.entry.AdvertEntity;
import com.elvelin.framework.myself.response.MyAdvertEntityResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.ChannelUtils;
import com.elvelin.framework.util.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BootViewModel extends AndroidViewModel {
    /**
     * Null means no advert. BootLogicFragment treats any set value as settled, and BootActivity
     * skips AdFragment while it is null.
     */
    MutableLiveData<AdvertEntity> advertLiveData = new MutableLiveData<>();

    public BootViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadAdvert(String userId) {
        try {
            JSONObject object = new JSONObject();
            object.put("addressAction", "get_advertising");
            object.put("seller_id", userId);
            object.put("download_source", ChannelUtils.getChannel());
            object.put("is_home", 1);
            AsyncHttpUtils.postXml(object.toString(), ApiConstants.mainAddressMethod, ApiConstants.addressServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    MyAdvertEntityResponse response = GsonUtils.fromJson3(content, MyAdvertEntityResponse.class);
                    // An unparsable body, a missing list or an empty list all become null, so
                    // observers still get a value and the boot flow does not wait on it.
                    if (response == null || response.Data == null || response.Data.size() == 0) {
                        advertLiveData.setValue(null);
                        return;
                    }
                    // Only the first entry of the list is used.
                    advertLiveData.setValue(response.Data.get(0));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
