/*
 * Supplies Fresco's bitmap memory cache limits, sized from the app's memory class. The byte budget
 * comes from getMaxCacheSize. The entry limit is 56 on Lollipop and later and 256 below it, and
 * the remaining limits are left at Integer.MAX_VALUE.
 */
package com.elvelin.framework.util.imagecache;

import android.app.ActivityManager;
import android.os.Build;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class MemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

    /**
     * Used only by getMaxCacheSize, which calls it on every get, so it must not be null.
     */
    private ActivityManager activityManager;

    @Override
    public MemoryCacheParams get() {
        return createMemoryCacheParams();
    }

    public MemoryCacheParamsSupplier(ActivityManager activityManager){
        this.activityManager = activityManager;
    }

    public MemoryCacheParams createMemoryCacheParams(){
        // 根据可用内存的大小来配置内存缓存
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Arguments in order: max cache bytes, max entries, max eviction queue bytes, max
            // eviction queue entries, max single entry bytes.
            return new MemoryCacheParams(
                    getMaxCacheSize(),
                    56,
                    Integer.MAX_VALUE,
                    Integer.MAX_VALUE,
                    Integer.MAX_VALUE);
        }else {
            return new MemoryCacheParams(
                    getMaxCacheSize(),
                    256,
                    Integer.MAX_VALUE,
                    Integer.MAX_VALUE,
                    Integer.MAX_VALUE);
        }
    }

    private int getMaxCacheSize() {
        // getMemoryClass is in megabytes. For example, a class of 192 gives 192 MB, which is at
        // least 64 MB, so a newer device gets 192 / 4 = 48 MB. A class of 48 falls in the second
        // tier and gets 6 MB.
        int maxMemory = Math.min(activityManager.getMemoryClass() * ByteConstants.MB, Integer.MAX_VALUE);
        if (maxMemory < 32 * ByteConstants.MB) {
            return 4 * ByteConstants.MB;
        } else if (maxMemory < 64 * ByteConstants.MB) {
            return 6 * ByteConstants.MB;
        } else {
            // On Gingerbread and older, even large heaps are held to 8 MB.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD) {
                return 8 * ByteConstants.MB;
            } else {
                return maxMemory / 4;
            }
        }
    }

}
