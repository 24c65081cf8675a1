/*
 * Resizes an image's target view once the final image has loaded. The width becomes the screen
 * width divided by ratio, and the height keeps the image's own height-to-width proportion. A
 * one-shot flag makes later final images leave the size alone, and an optional tag logs the
 * computed size.
 */
package com.elvelin.framework.main.view_holder;

import android.graphics.drawable.Animatable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.elvelin.framework.util.AppUtils;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

// 按屏幕宽度与比例设置容器宽度，再根据图片宽高比例修改容器高度
public class ProportionalImageController extends BaseControllerListener
{

    protected View target;
    /**
     * Divides the screen width; the default 1 gives the full screen width.
     */
    float ratio = 1;
    /**
     * Set after the first resize, so the first final image alone fixes the size.
     */
    boolean sizeApplied;
    String logTag;

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable)
    {
        applyAspectHeight(id, (ImageInfo) imageInfo, animatable);
    }

    public ProportionalImageController(View target)
    {
        this.target = target;
    }

    public ProportionalImageController(View target, float ratio)
    {
        this.target = target;
        this.ratio = ratio;
    }

    public ProportionalImageController(View target, float ratio, String logTag)
    {
        this.target = target;
        this.ratio = ratio;
        this.logTag = logTag;
    }

    public void applyAspectHeight(String id, ImageInfo imageInfo, Animatable animatable)
    {
        if (sizeApplied) return;
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // Example: a 1080 px screen and a ratio of 2 give a width of 540; an 800x600 image then
        // gives a height of 540 / 800 * 600 = 405.
        params.width = (int) (AppUtils.getScreenSize()[0] * 1f / ratio);
        params.height = (int) (params.width * 1f / imageInfo.getWidth() * imageInfo.getHeight());
        target.setLayoutParams(params);
        sizeApplied = true;
        // Logs at error level, and only when a tag was given.
        if (logTag != null) Log.e(getClass().getName(), logTag + ":width=" + params.width + ";height=" + params.height);
    }
}
