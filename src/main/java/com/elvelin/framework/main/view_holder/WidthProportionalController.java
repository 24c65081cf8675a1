/*
 * Keeps the target view's current layout height and, once the final image has loaded, sets its
 * width to match the image's width-to-height ratio. Only the first final image does this.
 */
package com.elvelin.framework.main.view_holder;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

// 根据图片宽高比例与容器高度修改容器宽度
class WidthProportionalController extends BaseControllerListener
{
    View target;
    boolean sizeApplied;

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable)
    {
        applyAspectWidth(id,(ImageInfo)imageInfo,animatable);
    }

    public WidthProportionalController(View target)
    {
        this.target = target;
    }
    public void applyAspectWidth(String id, ImageInfo imageInfo, Animatable animatable)
    {
        if (sizeApplied) return;
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // Needs params.height to be a concrete pixel size already. Example: a height of 200 and a
        // 300x150 image give a width of 200 * 300 / 150 = 400.
        params.width = (int) (params.height * 1f * imageInfo.getWidth() / imageInfo.getHeight());
        target.setLayoutParams(params);
        sizeApplied = true;
    }
}
