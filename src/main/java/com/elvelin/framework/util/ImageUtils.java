/*
 * A second facade over ImageLoader2 for SimpleDraweeView loading, plus a forward of picked-image
 * handling to DialogUtils; it keeps no state.
 */
package com.elvelin.framework.util;

import android.app.Activity;
import android.net.Uri;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * 图片加载（转给 ImageLoader2）与选图结果处理。
 */
public class ImageUtils {

    public static void load(SimpleDraweeView view, String url) {
        ImageLoader2.loadImage(view, url);
    }

    public static void load(SimpleDraweeView view, String url, ControllerListener<? super ImageInfo> listener) {
        ImageLoader2.loadImage(view, url, listener);
    }

    public static void load(SimpleDraweeView view, String url, int width, int height) {
        ImageLoader2.loadImage(view, url, width, height);
    }

    public static void load(SimpleDraweeView view, String url, int width, int height, ControllerListener<? super ImageInfo> listener) {
        // The only overload here that passes both a decode size and a listener. Sizes are in
        // pixels, not dp.
        ImageLoader2.loadImage(view, url, width, height, listener);
    }

    public static void handlePickedImage(Activity activity, Uri uri) {
        // All handling of the picked uri happens in DialogUtils.handlePickedImage.
        DialogUtils.handlePickedImage(activity, uri);
    }
}
