/*
 * Reads the device position from every enabled location provider, saves each fix into
 * AppPreferences and broadcasts ACTION_LOCATION after each save. onStartCommand checks permission,
 * then on the first start of this instance saves each provider's last known fix and registers for
 * updates. onLocationChanged saves again and stops the service unless the latest start asked to
 * keep going. onDestroy unregisters, so stopping the service also ends the updates.
 */
package com.elvelin.framework.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

import com.elvelin.framework.base.SuperService;
import com.elvelin.framework.util.AppPreferences;

/**
 * Finds the device position and stores it under "latitude", "lontitude" and "direction", then
 * sends "com.selberix.b2bapp.ACTION_LOCATION". Started with the extra "keep" set to true it keeps
 * reporting until it is stopped; otherwise it stops after the first position.
 */
public class LocationService extends SuperService implements LocationListener {

    /**
     * The broadcast carries no extras, so receivers read the position back from AppPreferences.
     */
    public static final String ACTION_LOCATION = "com.selberix.b2bapp.ACTION_LOCATION";

    private LocationManager locationManager;
    /**
     * Set again by every start, so a later start without "keep" makes the next fix stop the
     * service.
     */
    private boolean keep;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service only runs through start calls.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        keep = intent != null && intent.getBooleanExtra("keep", false);
        // Either fine or coarse permission is enough; with neither, the service stops at once.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Registration happens only on the first start, so repeated starts add no duplicate
        // listeners and only update keep.
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            try {
                for (String provider : locationManager.getProviders(true)) {
                    // A cached fix is saved at once so readers get a value before the first
                    // update; this save never stops the service.
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null) {
                        save(last);
                    }
                    // Updates come at most every 5000 ms and only after at least 10 m of movement.
                    locationManager.requestLocationUpdates(provider, 5000, 10, this);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
                stopSelf();
            }
        }
        // Not sticky: if the system kills the service, it is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    private void save(Location location) {
        AppPreferences.getInstance().putString("latitude", String.valueOf(location.getLatitude()));
        AppPreferences.getInstance().putString("lontitude", String.valueOf(location.getLongitude()));
        AppPreferences.getInstance().putFloat("direction", location.getBearing());
        sendBroadcast(new Intent(ACTION_LOCATION));
    }

    @Override
    public void onLocationChanged(Location location) {
        save(location);
        if (!keep) {
            stopSelf();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            // stopSelf in onLocationChanged ends up here, which removes this listener from every
            // provider it was registered with.
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }
}
