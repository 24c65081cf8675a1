/*
 * ViewModel base holding one MediatorLiveData of ViewState that carries both lasting view states
 * and one-shot events; getResults and getViewState return the same object.
 */
package com.elvelin.framework.common.mvvm;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.support.annotation.NonNull;

public class  BaseViewModel extends AndroidViewModel {
    private MediatorLiveData<ViewState> results ;

    public BaseViewModel(@NonNull Application application) {
        super(application);
        this.results = new MediatorLiveData<>();
    }

    public MediatorLiveData<ViewState> getResults() {
        return results;
    }

    /**
     * 事件发送
     */
    protected void sendEvent(ViewState event) {
        // Setting null right after the value makes the event one-shot: active observers get the
        // event and then null, and an observer that attaches later sees null, not the old event.
        // Both setValue calls must run on the main thread.
        results.setValue(event);
        results.setValue(null);
    }

    /**
     * 清除事件
     */
    public void clearEvent() {
        setEvent(null);
    }

    /**
     * 清除事件
     */
    public void postClearEvent() {
        // postValue can be called from any thread and delivers on the main thread later.
        postEvent(null);
    }
    /**
     * The page's view state: the same events as getResults().
     */
    public LiveData<ViewState> getViewState() {
        return results;
    }

    /**
     * 视图状态设置
     */
    protected void setViewState(ViewState state) {
        results.setValue(state);
    }

    /**
     * 事件设置
     */
    protected void setEvent(ViewState event) {
        results.setValue(event);
    }

    /**
     * 事件发送
     */
    protected void postEvent(ViewState event) {
        results.postValue(event);
    }
}
