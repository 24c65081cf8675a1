/*
 * Calls onGlobalDataChanged whenever the application's global change-time LiveData gets a new
 * value, but only while the given lifecycle owner is active.
 */
package com.elvelin.framework.common;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.selberix.b2bapp.MaisidiApplication;

public abstract class GlobalDataObserver {

    public abstract void onGlobalDataChanged();


    /**
     * Registration happens in the constructor, so callbacks start at construction. LiveData drops
     * the observer when the owner is destroyed.
     */
    public GlobalDataObserver(LifecycleOwner owner) {
        MaisidiApplication.getGlobalData().getChangeTime().observe(owner, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleChange((Long) o);
            }

            public void handleChange(@Nullable Long aLong) {
                onGlobalDataChanged();
            }
        });
    }


}
