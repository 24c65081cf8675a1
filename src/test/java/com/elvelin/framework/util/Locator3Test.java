/*
 * Tests the location wrapper on a device set up by DevicePosition, which seeds a GPS last fix and
 * the geocoder's address. The listener writes each answer into a one-slot array that the
 * assertions read right after requestLocation returns. After each test, forget() drops the
 * wrapper's singleton so the next test gets a new one.
 */
package com.elvelin.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.CityLocation;
import com.selberix.b2bapp.MaisidiApplication;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The location wrapper answers the device's last fix with its city, and null while the app may
 * not use the position; a fix the geocoder names no city for keeps its coordinates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class Locator3Test {

    /**
     * Holds the latest answer; an anonymous listener cannot assign a local variable, so it writes
     * into this array.
     */
    private final CityLocation[] answer = new CityLocation[1];

    private final Locator3.Listener listener = new Locator3.Listener() {
        @Override
        public void onLocationInfo(CityLocation location) {
            answer[0] = location;
        }
    };

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    /**
     * Without this, getInstance in the next test would return the locator built for this one, with
     * its geocoder answers.
     */
    @After
    public void forget() {
        DevicePosition.forget();
    }

    @Test
    public void answersTheFixWithItsCityOnlyWhenAllowed() {
        DevicePosition.in(39.9087, 116.4605, "北京市", "北京市", "朝阳区");
        Locator3 locator = Locator3.getInstance(RuntimeEnvironment.getApplication());
        locator.requestLocation(listener);
        // Before the permission is granted, answer stays null.
        assertNull("not allowed", answer[0]);
        DevicePosition.allow();
        locator.requestLocation(listener);
        assertEquals("北京市", answer[0].name);
        assertEquals(39.9087, answer[0].latitude, 1e-9);
        assertEquals(116.4605, answer[0].longitude, 1e-9);
        assertEquals("朝阳区", answer[0].district);
    }

    @Test
    public void keepsAFixWhoseCityIsNotFound() {
        DevicePosition.in(39.9087, 116.4605, "北京市", "北京市", "朝阳区");
        DevicePosition.allow();
        Locator3 locator = Locator3.getInstance(RuntimeEnvironment.getApplication());
        // Set after in(), so this empty geocoder answer replaces the address seeded there.
        shadowOf(locator.geocoder).setFromLocation(java.util.Collections.<android.location.Address>emptyList());
        locator.requestLocation(listener);
        assertNull(answer[0].name);
        assertEquals(39.9087, answer[0].latitude, 1e-9);
    }
}
