package com.elvelin.framework.util;

import android.arch.lifecycle.MediatorLiveData;
import android.content.Context;
import android.support.annotation.NonNull;

import com.selberix.b2bapp.CityLocation;

public class Locator3 {
    public static Locator3 instance;

    public MediatorLiveData<Boolean> getLocatingState() {
        return locatingState;
    }

    public MediatorLiveData<Boolean> locatingState = new MediatorLiveData<>();

    final Context appContext;

    private Locator3(Context context) {
        // Only the application context is kept, so an Activity passed in is not retained by the
        // singleton.
        this.appContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later calls return the same instance.
     */
    public static Locator3 getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (Locator3.class) {
                if (instance == null) {
                    instance = new Locator3(context);
                }
            }
        }
        return instance;
    }

    public void requestLocation(Listener listener) {
        listener.onLocationInfo(null);
    }

    public interface Listener {
        void onLocationInfo(CityLocation location);
    }
}
