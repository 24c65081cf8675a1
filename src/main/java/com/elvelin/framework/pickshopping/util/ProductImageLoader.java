/*
 * Offers three entry points. displayImage and the resource-id load pass everything on to
 * ImageLoaderUtils.displayImage. The Drawable load builds its own Universal Image Loader options
 * and calls the shared singleton directly. That singleton must already be initialised, because
 * ImageLoader.getInstance needs it before it can display anything.
 */
package com.elvelin.framework.pickshopping.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Loads goods and message pictures through the shared image loader, with placeholder pictures and
 * rounded corners (cornerRadius in pixels).
 */
public class ProductImageLoader {

    public static void displayImage(Context context, String url, ImageView targetView) {
        // Passes 0 for all three pictures and for the corner radius.
        ImageLoaderUtils.displayImage(context, url, targetView, 0, 0, 0, 0);
    }

    public static void load(Context context, String url, ImageView targetView,
                            int defaultDrawable, int fallbackDrawable, int errorDrawable, int cornerRadius) {
        ImageLoaderUtils.displayImage(context, url, targetView, defaultDrawable, fallbackDrawable, errorDrawable, cornerRadius);
    }

    public static void load(Context context, String url, ImageView targetView,
                            Drawable defaultDrawable, Drawable fallbackDrawable, Drawable errorDrawable, int cornerRadius) {
        // The options are rebuilt on every call; with memory and disk caching both on, a repeated
        // url is shown without a new download.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultDrawable)
                .showImageForEmptyUri(fallbackDrawable)
                .showImageOnFail(errorDrawable)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(cornerRadius))
                .build();
        // The load runs asynchronously: the loading drawable shows until the bitmap arrives, and a
        // new request for the same view replaces the pending one.
        ImageLoader.getInstance().displayImage(url, targetView, options);
    }
}
