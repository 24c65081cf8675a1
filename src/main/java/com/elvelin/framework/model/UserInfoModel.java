/*
 * Application-scoped ViewModel that holds a private MutableLiveData of StringResponse, created
 * empty with no value set.
 */
package com.elvelin.framework.model;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.elvelin.framework.http.response.StringResponse;

public class UserInfoModel extends AndroidViewModel {
    private MutableLiveData<StringResponse> responseLiveData = new MutableLiveData<>();


    public UserInfoModel(@NonNull Application application) {
        super(application);
    }

}
