/*
 * Fans one posted value out to a MutableLiveData held for each key. Keys live in a HashMap guarded
 * by this object's lock. All getter aliases create the entry on first use, and unregister or
 * release removes it so later posts skip it. postToAll moves to the main thread when needed,
 * because setValue runs there, then copies the map's values and sets each one.
 */
package com.elvelin.framework.util;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按 key（通常是页面或 ViewModel）分开保存的事件 LiveData：每个 key 拿到自己的 MutableLiveData，
 * post 时发给所有已登记的 key。
 */
public class KeyedLiveData<T> {

    /**
     * Looks keys up by equals and hashCode and holds each key strongly until it is unregistered.
     */
    private final Map<Object, MutableLiveData<T>> liveDataMap = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Repeated calls with the same key return the same instance, so observers attached earlier
     * keep receiving posts.
     */
    public synchronized MutableLiveData<T> getOrCreate(Object key) {
        MutableLiveData<T> data = liveDataMap.get(key);
        if (data == null) {
            data = new MutableLiveData<>();
            liveDataMap.put(key, data);
        }
        return data;
    }

    public MutableLiveData<T> register(Object key) {
        return getOrCreate(key);
    }

    public MutableLiveData<T> obtain(Object key) {
        return getOrCreate(key);
    }

    public LiveData<T> asLiveData(Object key) {
        return getOrCreate(key);
    }

    public LiveData<T> getLiveData(Object key) {
        return getOrCreate(key);
    }

    public synchronized void unregister(Object key) {
        liveDataMap.remove(key);
    }

    public void release(Object key) {
        unregister(key);
    }

    @SuppressWarnings("unchecked")
    public void post(Object value) {
        // The cast is unchecked. A value of the wrong type is not rejected here and fails only
        // where an observer reads it as T.
        postToAll((T) value);
    }

    public void update(T value) {
        postToAll(value);
    }

    public void postToAll(final T value) {
        // On the main thread the value is dispatched at once. From any other thread it is queued
        // on the main looper, so a key registered before the queued task runs still receives it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(value);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(value);
                }
            });
        }
    }

    private void dispatch(T value) {
        List<MutableLiveData<T>> targets;
        synchronized (this) {
            // Copying under the lock lets setValue and observer callbacks run without holding it.
            // An observer can therefore register or unregister keys during dispatch without
            // disturbing the loop.
            targets = new ArrayList<>(liveDataMap.values());
        }
        for (MutableLiveData<T> data : targets) {
            data.setValue(value);
        }
    }
}
