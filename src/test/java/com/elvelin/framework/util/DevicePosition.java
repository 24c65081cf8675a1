package com.elvelin.framework.util;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.selberix.b2bapp.AppTestSupport;

import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Locale;

/**
 * The device has a position, as a phone in a city has one: its GPS has a last fix there and the
 * platform's geocoder names its city; allow() is the user letting the app use it. Call before the
 * program starts (a new process: its session holder and locator are made anew); forget() from
 * @After, so that the next test's process has none.
 */
public final class DevicePosition {

    private DevicePosition() {
    }

    public static void in(double latitude, double longitude, String province, String city, String district) {
        Application app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setAdminArea(province);
        address.setLocality(city);
        address.setSubLocality(district);
        forget();
        shadowOf(Locator3.getInstance(app).geocoder).setFromLocation(Collections.singletonList(address));
    }

    /** The user lets the app use the position (in the system's dialog or its settings). */
    public static void allow() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** A new process: no session holder and no locator kept from this one. */
    public static void forget() {
        Locator3.instance = null;
        AppTestSupport.newSessionHolder();
    }
}
