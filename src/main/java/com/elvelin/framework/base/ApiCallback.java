package com.elvelin.framework.base;

import android.arch.lifecycle.MutableLiveData;

/**
 * Callback of a view-model call: the given LiveData is true while the call runs and false once it
 * has ended, whichever way. Subclasses handle the parsed reply in onCall.
 */
public abstract class ApiCallback<T> implements ICallback<T> {

    private final MutableLiveData<Boolean> loading;

    public ApiCallback(MutableLiveData<Boolean> loading) {
        this.loading = loading;
    }

    @Override
    public void onStart() {
        loading.setValue(true);
    }

    @Override
    public void onEnd() {
        loading.setValue(false);
    }

    @Override
    public void onError(Throwable t) {
        loading.setValue(false);
    }
}
