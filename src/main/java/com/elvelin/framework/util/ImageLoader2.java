/*
 * Builds Fresco image requests for a SimpleDraweeView and reads Fresco's disk cache. Every loading
 * overload ends in the five-argument loadImage that takes a ControllerListener. Overloads without
 * a size pass 0 for width and height, which leaves decoding unresized. The dp overload converts
 * sizes to pixels first. getCacheFile looks up a url's encoded image in the main disk cache and
 * then in the small-image disk cache.
 */
package com.elvelin.framework.util;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * 用 Fresco 给 SimpleDraweeView 加载网络图片。
 */
public class ImageLoader2 {

    public static void loadImage(SimpleDraweeView view, String url) {
        // The cast selects the ControllerListener overload; a null listener means no load
        // callbacks.
        loadImage(view, url, 0, 0, (ControllerListener<? super ImageInfo>) null);
    }

    public static void display(SimpleDraweeView view, String url) {
        loadImage(view, url);
    }

    public static void loadImage(SimpleDraweeView view, String url, ControllerListener<? super ImageInfo> listener) {
        loadImage(view, url, 0, 0, listener);
    }

    public static void load(SimpleDraweeView view, String url, ControllerListener<? super ImageInfo> listener) {
        loadImage(view, url, 0, 0, listener);
    }

    public static void loadImageWithResizer(SimpleDraweeView view, String url, ControllerListener<? super ImageInfo> listener) {
        loadImage(view, url, 0, 0, listener);
    }

    /**
     * 按 width x height 像素解码。
     */
    public static void loadImage(SimpleDraweeView view, String url, int width, int height) {
        loadImage(view, url, width, height, (ControllerListener<? super ImageInfo>) null);
    }

    /**
     * @param inDp true 时 width、height 以 dp 为单位
     */
    public static void loadImage(SimpleDraweeView view, String url, int width, int height, boolean inDp) {
        if (inDp) {
            // Rounds to the nearest pixel: at density 2.75, 41 dp gives 41 * 2.75 + 0.5 = 113.25,
            // truncated to 113.
            float density = view.getResources().getDisplayMetrics().density;
            width = (int) (width * density + 0.5f);
            height = (int) (height * density + 0.5f);
        }
        loadImage(view, url, width, height, (ControllerListener<? super ImageInfo>) null);
    }

    public static void displayResized(SimpleDraweeView view, String url, int width, int height, boolean inDp) {
        loadImage(view, url, width, height, inDp);
    }

    /**
     * 宽高大于 0 时按其缩小解码；url 为空时清除图片。
     */
    public static void loadImage(SimpleDraweeView view, String url, int width, int height, ControllerListener<? super ImageInfo> listener) {
        // A null view is ignored without error, so callers need no check of their own.
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // Clearing the uri drops whatever image the view showed before, so a reused view does
            // not keep an old picture.
            view.setImageURI((Uri) null);
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        // Both sides must be positive. A size of 0 from the short overloads, or any non-positive
        // side, leaves the image decoded at its own size.
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        // Passing the view's current controller lets Fresco reuse it instead of allocating a new
        // one for each load.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(builder.build())
                .setControllerListener(listener)
                .build();
        view.setController(controller);
    }

    /**
     * 图片在 Fresco 磁盘缓存中的文件，未缓存时返回 null。
     */
    public static File getCacheFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The encoded cache key is built from the bare url with no resize options. An image loaded
        // with a decode size is therefore still found here. null is passed as the caller context.
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(url), null);
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(key);
        if (resource == null) {
            // Small images can be stored in Fresco's separate small-image disk cache, so that
            // cache is checked when the main cache misses.
            resource = ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(key);
        }
        // Only a file-backed resource yields a File. Any other resource type, or no entry in
        // either cache, returns null.
        return resource instanceof FileBinaryResource ? ((FileBinaryResource) resource).getFile() : null;
    }
}
