/*
 * Builds GetCouponsModel instances that are given the Application passed to the constructor.
 * create ignores the requested class, so this factory only suits requests for GetCouponsModel.
 */
package com.elvelin.framework.mycoupon.factory;

import android.app.Application;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.elvelin.framework.mycoupon.model.GetCouponsModel;

/**
 * 工厂类
 */

public class GetCouponsModelFactory extends ViewModelProvider.NewInstanceFactory {
    private Application application;

    public GetCouponsModelFactory(Application application) {
        this.application = application;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new GetCouponsModel(application);
    }
}
