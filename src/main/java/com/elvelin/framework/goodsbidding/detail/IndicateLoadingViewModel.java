/*
 * Gives a view model a public MediatorLiveData flag into which other LiveData sources can be
 * merged to report whether something is loading.
 */
package com.elvelin.framework.goodsbidding.detail;

import android.app.Application;
import android.arch.lifecycle.MediatorLiveData;

import com.elvelin.framework.common.mvvm.BaseViewModel;

public class IndicateLoadingViewModel extends BaseViewModel {
    public MediatorLiveData<Boolean> loading = new MediatorLiveData<>();
    public IndicateLoadingViewModel(Application app) {
        super(app);
    }
}
