/*
 * Combines a resumed flag and a visible flag, each held in a LiveData, into one visibility state,
 * and tells a listener only when that state flips. Callers push lifecycle changes through
 * setResumed and setVisible, and LD.observeDouble hands both current values to updateVisibility.
 */
package com.elvelin.framework.base;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MediatorLiveData;
import android.support.annotation.Nullable;

import com.elvelin.framework.shopping_new.util.LD;

/**
 * 用来处理、控制 Fragment 或 Activity 的出现或隐藏
 */
public class AppearanceHandler {

    private MediatorLiveData<Boolean> resumedLiveData = new MediatorLiveData<Boolean>();
    private MediatorLiveData<Boolean> visibleLiveData = new MediatorLiveData<Boolean>();

    public AppearanceHandler(LifecycleOwner owner, final OnFragmentApprearChangedListener listener) {
        LD.observeDouble(resumedLiveData, visibleLiveData, owner, new LD.OnChanged2() {
            // Starts false, so an initial not-visible state is never reported; only transitions
            // reach the listener.
            boolean lastVisible = false;

            @Override
            public void onChanged(@Nullable Object o1, @Nullable Object o2) {
                updateVisibility((Boolean) o1, (Boolean) o2);
            }

            public void updateVisibility(@Nullable Boolean resumed, @Nullable Boolean visible) {
                // 已 resume 且未被隐藏时视为可见
                boolean newVisible = Boolean.TRUE.equals(resumed) && !Boolean.FALSE.equals(visible);
                if (lastVisible != newVisible) {
                    listener.onFragmentApprearChangeed(newVisible);
                }
                lastVisible = newVisible;
            }
        });
    }

    /**
     * 当 Activity 或 Fragment 的生命周期到 onResume 或 onPause 时调用
     * @param isResumed 是否 onResume
     */
    public void setResumed(boolean isResumed) {
        // LiveData.setValue must run on the main thread, so both setters must be called there too.
        resumedLiveData.setValue(isResumed);
    }

    /**
     * 当 Fragment 的隐藏状态改变时调用本方法
     * @param isVisible 是否未被隐藏
     */
    public void setVisible(boolean isVisible) {
        visibleLiveData.setValue(isVisible);
    }

    public interface OnFragmentApprearChangedListener {
        void onFragmentApprearChangeed(boolean apprearChangeed);
    }
}
