/*
 * Lazily created singleton that holds the application context and a Geocoder. requestLocation
 * answers at once on the calling thread. It chooses the most recent last-known fix among enabled
 * providers, reverse-geocodes it to one address and wraps the coordinates and place names in a
 * CityLocation. Without either location permission, or without any cached fix, the listener gets
 * null.
 */
package com.elvelin.framework.util;

import android.Manifest;
import android.arch.lifecycle.MediatorLiveData;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.selberix.b2bapp.CityLocation;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class Locator3 {
    public static Locator3 instance;

    public MediatorLiveData<Boolean> getLocatingState() {
        return locatingState;
    }

    public MediatorLiveData<Boolean> locatingState = new MediatorLiveData<>();

    final Context appContext;

    public final Geocoder geocoder;

    private Locator3(Context context) {
        // Keeps the application context, so an Activity passed in is not held by the singleton.
        this.appContext = context.getApplicationContext();
        this.geocoder = new Geocoder(appContext);
    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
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

    /**
     * Answers the newest last known position of the providers the app may use, with the city the
     * geocoder finds for it (type 1, 自动定位), or null when there is none or no permission.
     */
    public void requestLocation(Listener listener) {
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listener.onLocationInfo(null);
            return;
        }
        Location last = null;
        // An empty default Address makes locality and admin area null when geocoding finds nothing
        // or fails.
        Address address = new Address(Locale.getDefault());
        try {
            LocationManager manager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers are asked, and each one's cached fix is read without starting
            // a new location request.
            for (String provider : manager.getProviders(true)) {
                Location known = manager.getLastKnownLocation(provider);
                // The newest fix by timestamp wins, e.g. a 10:05 network fix beats a 10:00 GPS
                // fix.
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
            // getFromLocation runs on the calling thread; an IOException keeps the coordinates but
            // leaves the place names empty.
            List<Address> found = last == null ? null : geocoder.getFromLocation(last.getLatitude(), last.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                address = found.get(0);
            }
        } catch (IOException e) {
            // no geocoder: the position stays without its city
            e.printStackTrace();
        }
        listener.onLocationInfo(last == null ? null : new CityLocation(1, null, address.getLocality(), last.getLongitude(),
                last.getLatitude(), 0, address.getAdminArea(), address.getLocality(), address.getSubLocality()));
    }

    public interface Listener {
        void onLocationInfo(CityLocation location);
    }
}
