/*
 * Adapts Fresco's controller listener to two callbacks: a final image set calls onSuccess and a
 * failure calls onError. The id, image info and throwable are dropped, and the other controller
 * events keep the base class's empty behaviour.
 */
package com.elvelin.framework.listener;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * 图片加载结果回调：加载成功调用 onSuccess，失败调用 onError。
 */
public abstract class OnLoaderListener extends BaseControllerListener<ImageInfo> {

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        onSuccess();
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        onError();
    }

    public abstract void onSuccess();

    public abstract void onError();
}
