/*
 * Checks that a bitmap stored in DiskBackedImageCache under a Volley-style key comes back from
 * getBitmap as the very same object.
 */
package com.elvelin.framework.http;

import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Volley's image loader puts a loaded picture in the cache under its key and asks for it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class DiskBackedImageCacheTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Test
    public void givesBackAPictureItWasGiven() {
        DiskBackedImageCache cache = new DiskBackedImageCache();
        // A small 4×4 ARGB bitmap is enough, because only the object's identity is checked.
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        String key = "#W0#H0#S7http://127.0.0.1:8089/img/g1001.png";
        cache.putBitmap(key, picture);
        // assertSame demands the same instance, so an equal copy or a reloaded picture would fail.
        assertSame(picture, cache.getBitmap(key));
    }
}
