/*
 * Static entry points for loading images into a SimpleDraweeView. Every method only forwards to
 * ImageLoader2, so request building, resizing and the clearing on an empty url all happen there,
 * and this class keeps no state.
 */
package com.elvelin.framework.util;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * 图片加载，转给 ImageLoader2。
 */
public class ImageLoader {

    public static void load(SimpleDraweeView view, String url) {
        ImageLoader2.loadImage(view, url);
    }

    public static void load(SimpleDraweeView view, String url, int width, int height) {
        ImageLoader2.loadImage(view, url, width, height);
    }

    public static void load(SimpleDraweeView view, String url, ControllerListener<? super ImageInfo> listener) {
        ImageLoader2.loadImage(view, url, listener);
    }

    /**
     * @param inDp true 时 width、height 以 dp 为单位
     */
    public static void load(SimpleDraweeView view, String url, int width, int height, boolean inDp) {
        ImageLoader2.loadImage(view, url, width, height, inDp);
    }

    /**
     * Identical to the five-argument load. When inDp is true, ImageLoader2 multiplies the sizes by
     * the screen density before resizing.
     */
    public static void display(SimpleDraweeView view, String url, int width, int height, boolean inDp) {
        ImageLoader2.loadImage(view, url, width, height, inDp);
    }

    /**
     * Loads at the image's own decoded size, with no listener.
     */
    public static void displayImage(SimpleDraweeView view, String url) {
        ImageLoader2.loadImage(view, url);
    }
}
