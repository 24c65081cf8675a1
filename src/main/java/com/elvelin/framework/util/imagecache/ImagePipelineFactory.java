/*
 * Builds one Fresco image pipeline config that loads network images through OkHttp and keeps it in
 * a static field. The first call to getImagePipeline creates the builder and hands it to
 * configureImagePipeline, which sets the memory cache, the bitmap format, downsampling and two
 * disk caches. The result is then built and stored. Later calls return the stored config and do
 * not use their context.
 */
package com.elvelin.framework.util.imagecache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import okhttp3.OkHttpClient;

public class ImagePipelineFactory {
    /**
     * Null until the first getImagePipeline call, then reused for the life of the process.
     */
    private static ImagePipelineConfig imagePipeline;

    public static ImagePipelineConfig getImagePipeline(Context context){
        if(imagePipeline == null){
            // The OkHttpClient is created only when the config is first built, so every image
            // request shares it.
            ImagePipelineConfig.Builder builder = OkHttpImagePipelineConfigFactory.newBuilder(context,new OkHttpClient());//使用okhttp加载网络图片
            configureImagePipeline(builder,context);

            imagePipeline = builder.build();
        }
        return imagePipeline;

    }

    private static void configureImagePipeline(ImagePipelineConfig.Builder builder,Context context) {
        // Fresco asks this supplier for memory cache limits, and each get computes them again from
        // the device's memory class.
        MemoryCacheParamsSupplier supplier = new MemoryCacheParamsSupplier((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));

        // 这是默认图片的磁盘缓存配置
        // 首先得配置imagepipeline_cache路径在缓存根目录下的目录名字
        // 再设置最大可用空间和缓存空间大小，不同使用场景做不同的设定
        DiskCacheConfig mainDiskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getExternalCacheDir())
                .setBaseDirectoryName("imagepipeline_cache")
                .setMaxCacheSize(512 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(256 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(128 * ByteConstants.MB)
                .build();

        // 这是小图片的磁盘缓存设定
        DiskCacheConfig smallImageDiskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getCacheDir())
                .setBaseDirectoryName("imagepipeline_small_cache")
                .setMaxCacheSize(20 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(10 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(5 * ByteConstants.MB)
                .build();

        // 配置内存缓存、RGB_565图片格式和磁盘缓存
        builder.setBitmapMemoryCacheParamsSupplier(supplier)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setDownsampleEnabled(true)
                .setMainDiskCacheConfig(mainDiskCacheConfig)
                .setSmallImageDiskCacheConfig(smallImageDiskCacheConfig);
    }
}
