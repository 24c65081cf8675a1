/*
 * Volley image cache backed by an LruCache measured in bytes. The least recently used bitmaps are
 * dropped once the total passes the cap.
 */
package com.elvelin.framework.pickshopping.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache implements ImageLoader.ImageCache {

    private LruCache<String, Bitmap> cache;

    public BitmapLruCache() {
// 默认Lru容量
        int maxSize = 4 * 1024 * 1024;
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Example: a 100x100 ARGB_8888 bitmap has 400 row bytes, so it counts 400 * 100 =
                // 40,000.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }


    @Override
    public Bitmap getBitmap(String key) {
        return cache.get(key);
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }
}
