/*
 * Resizes a view once, when the image pipeline reports its final image: the width is the screen
 * width divided by ratio, and the height keeps the loaded image's aspect. Later final-image
 * callbacks do nothing because the sized flag is set, and a non-null tag makes it log the
 * resulting size.
 */
package com.elvelin.framework.vip.vip2.main.view_holder;

import android.graphics.drawable.Animatable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.elvelin.framework.util.AppUtils;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

public class ImageSizeListener extends BaseControllerListener {
    String tag;
    boolean sized;
    float ratio = 1f;
    View view;

    public ImageSizeListener(View view) {
        this.view = view;
    }

    public ImageSizeListener(View view, float ratio) {
        this.view = view;
        this.ratio = ratio;
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
        resizeToImage(id, (ImageInfo) imageInfo, anim);
    }

    // Sizes the view once: screen width divided by ratio, height following the image's aspect
    public void resizeToImage(String id, ImageInfo imageInfo, Animatable animatable) {
        if (sized) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = (int) (AppUtils.getScreenSize()[0] * 1f / ratio);
        // Example: a screen width of 1080 with ratio 1 gives width 1080, and a 540x270 image then
        // gives height 1080 / 540 * 270 = 540.
        lp.height = (int) (lp.width * 1f / imageInfo.getWidth() * imageInfo.getHeight());
        view.setLayoutParams(lp);
        sized = true;
        if (tag != null) {
            Log.e(getClass().getName(), tag + ":width=" + lp.width + ";height=" + lp.height);
        }
    }

}
