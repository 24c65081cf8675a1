/*
 * Loads images into ImageViews through the Universal Image Loader singleton using shared options.
 * These set placeholders for loading, empty URL and failure, turn on memory and disk caching,
 * round the corners and pick a bitmap config from a quality flag. displayImage is the high-quality
 * shortcut to displayImageWithConfig, which builds its options through
 * buildDisplayOptionsWithConfig. It also attaches a listener that fades an image in only the first
 * time its URL finishes loading. The record of faded URLs is static, so it is shared by all calls
 * for the life of the process.
 */
package com.elvelin.framework.pickshopping.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoaderUtils {

    public static void displayImage(Context context,
                             String url,
                             ImageView targetView,
                             int defaultDrawable,
                             int fallbackDrawable,
                             int errorDrawable,
                             int leverLength) {
        // Always passes isHigherQuality as true, so images use ARGB_8888.
        displayImageWithConfig(context, url, targetView, defaultDrawable, fallbackDrawable, errorDrawable, leverLength, true);
    }

    public static void displayImageWithConfig(Context context,
                                              String url,
                                              ImageView targetView,
                                              int defaultDrawable,
                                              int fallbackDrawable,
                                              int errorDrawable,
                                              int leverLength,
                                              boolean isHigherQuality) {

        // A new listener is made per call, but its URL list is static, so fades are remembered
        // across calls.
        FadeInListener fadeInListener = new FadeInListener();

        DisplayImageOptions displayImageOptions = buildDisplayOptionsWithConfig(defaultDrawable, fallbackDrawable, errorDrawable, leverLength, isHigherQuality);
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(url, targetView, displayImageOptions, fadeInListener);
    }

    // 带渐显效果
    private static class FadeInListener extends SimpleImageLoadingListener {

        /**
         * Each contains and add is atomic on its own through synchronizedList. Entries are never
         * removed, so the list grows by one per distinct URL that completes.
         */
        static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap leaves the view as it is, and nothing is recorded.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Example: the first completion for a URL fades in over 500 ms and records the
                // URL; a later completion for that URL shows with no fade.
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUrls.add(imageUri);
                }
            }
        }
    }

    public static DisplayImageOptions buildDisplayOptionsWithConfig(int defaultDrawable,
                                                                     int fallbackDrawable,
                                                                     int errorDrawable,
                                                                     int leverLength,
                                                                     boolean higherQuality) {

        // leverLength is used as the corner radius, in pixels.
        RoundedBitmapDisplayer roundedBitmapDisplayer = new RoundedBitmapDisplayer(leverLength);

        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultDrawable)
                .showImageForEmptyUri(fallbackDrawable)
                .showImageOnFail(errorDrawable)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(roundedBitmapDisplayer)
                .bitmapConfig(higherQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        return displayImageOptions;

    }

    public static DisplayImageOptions buildDisplayOptions(int defaultDrawable,
                                                           int fallbackDrawable,
                                                           int errorDrawable,
                                                           int leverLength) {
        // Same options with higherQuality set to true.
        return buildDisplayOptionsWithConfig(defaultDrawable, fallbackDrawable, errorDrawable, leverLength, true);
    }

}
