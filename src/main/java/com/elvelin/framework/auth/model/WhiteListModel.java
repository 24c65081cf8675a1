/*
 * Holds one shared user-info value for screens through the Android ViewModel mechanism. The nested
 * factory builds each instance with the Application it was given, so a ViewModelProvider can
 * create this model despite its one-argument constructor.
 */
package com.elvelin.framework.auth.model;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.elvelin.framework.auth.response.entity.UserInfoEntity;

public class WhiteListModel extends AndroidViewModel {

    /**
     * Starts with no value; observers get nothing until some caller sets or posts one.
     */
    private  MutableLiveData<UserInfoEntity> userInfo = new MutableLiveData<>();

    public WhiteListModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<UserInfoEntity> getUserInfo() {
        return userInfo;
    }

    public static class WhiteListModelFactory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final Application application;

        public WhiteListModelFactory(@NonNull Application application) {
            this.application = application;
        }
        /**
         * Ignores modelClass and always builds a WhiteListModel cast to T, so this factory only
         * fits requests for that class.
         */
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            //noinspection unchecked
            return (T) new WhiteListModel(application);
        }
    }
}
