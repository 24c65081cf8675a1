/*
 * Holds app-wide static event channels, one KeyedLiveData per kind of event plus a plain
 * MutableLiveData for request/response info. A static initializer links two of them: a tab switch
 * whose flag is true sends a refresh to every key of refreshEvent. postReqResInfo moves a value
 * onto the handler's thread and publishes it only briefly.
 */
package com.elvelin.framework;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.elvelin.framework.index.global.ReqResInfo;
import com.elvelin.framework.util.KeyedLiveData;

public class AppEventHub {
    public final static KeyedLiveData<Boolean> showLoadingEvent = new KeyedLiveData<>();
    public final static KeyedLiveData<Boolean> refreshEvent = new KeyedLiveData<>();
    public final static KeyedLiveData<String> messageEvent = new KeyedLiveData<>();
    public final static KeyedLiveData<Boolean> networkEvent = new KeyedLiveData<>();

    public final static KeyedLiveData<Boolean> cartUpdateEvent = new KeyedLiveData<>();
    public final static KeyedLiveData<Boolean> loginStateEvent = new KeyedLiveData<>();
    public final static KeyedLiveData<Boolean> exitEvent = new KeyedLiveData<>();
    public final static KeyedLiveData<Boolean> pushEvent = new KeyedLiveData<>();
    public final static KeyedLiveData<Pair<Integer, Boolean>> tabSwitchEvent = new KeyedLiveData<>();
    public final static KeyedLiveData<String> orderRemoved = new KeyedLiveData<>();

    public final static MutableLiveData<ReqResInfo> reqResInfoLiveData = new MutableLiveData<>();

    public final static KeyedLiveData<Boolean> toastEvent = new KeyedLiveData<>();

    static {
        // Registered under the AppEventHub.class key with observeForever, so no lifecycle owner is
        // needed and the observer is never removed while the process lives.
        tabSwitchEvent.getOrCreate(AppEventHub.class).observeForever(new Observer<Pair<Integer, Boolean>>() {
            @Override
            public void onChanged(@Nullable Pair<Integer, Boolean> pair) {
                // The pair is (tab index, refresh flag). For example, (2, true) triggers
                // refreshEvent.postToAll(true), while (2, false), a null pair or a null flag does
                // nothing; the null check comes before unboxing.
                if (pair != null && pair.second != null && pair.second) {
                    refreshEvent.postToAll(true);
                }
            }
        });
    }

    /**
     * Handler() with no Looper uses the looper of whichever thread first loads this class.
     * postReqResInfo depends on that being the main thread, since LiveData.setValue must run
     * there.
     */
    public static Handler mainHandler = new Handler();

    public static MutableLiveData<ReqResInfo> getReqResInfoLiveData() {
        return reqResInfoLiveData;
    }

    public static void postReqResInfo(final ReqResInfo info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Observers that are active at that moment get the info and then null. Because the
                // value goes back to null, an observer that subscribes later is not handed the
                // stale info, and every observer has to ignore null.
                reqResInfoLiveData.setValue(info);
                reqResInfoLiveData.setValue(null);
            }
        });
    }
}
