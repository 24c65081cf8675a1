/*
 * When the image loader reports a final image, this listener sets the view's height to match the
 * image's aspect ratio at the view's current width. If the view has no width yet, the resize task
 * reposts itself every 500 ms, up to three times, and then applies whatever width it has. An
 * optional listener is called after the height is set.
 */
package com.elvelin.framework.main2.view_holder;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * 根据控件宽度按图片宽高比调整控件高度
 */
public class ImageResizerOnWidth extends BaseControllerListener {


    OnViewLayoutParmSetListener listener;
    View view;

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        ImageInfo info = (ImageInfo) imageInfo;
        resize(id, info, animatable);
    }

    public ImageResizerOnWidth(View view) {
        this.view = view;
    }

    public ImageResizerOnWidth setOnViewLayoutParmSetListener(OnViewLayoutParmSetListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnViewLayoutParmSetListener {
        void onViewLayoutParmSet();
    }

    public void resize(String id, ImageInfo imageInfo, Animatable animatable) {
        ResizeTask resizeTask = new ResizeTask(imageInfo);
        resizeTask.run();
    }

    public class ResizeTask implements Runnable {
        ImageInfo imageInfo;
        /**
         * Counts reposts; each resize call builds a new task, so the count starts at zero for each
         * image.
         */
        int retryCount;

        public ResizeTask(ImageInfo imageInfo) {
            this.imageInfo = imageInfo;
        }

        @Override
        public void run() {
            int width = view.getWidth();
            // 控件还没有宽度时延后重试,最多3次
            if (width <= 0 && retryCount < 3) {
                view.postDelayed(this, 500);
                retryCount++;
            } else {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // The height is scaled from the width: a 400x300 image in a 1080px-wide view gets
                // 300/400*1080 = 810px. The 1f factor forces float division, and a width still 0
                // after the retries gives a height of 0.
                int newHeight = (int) (1f * imageInfo.getHeight() / imageInfo.getWidth() * width);
                layoutParams.height = newHeight;
                view.setLayoutParams(layoutParams);

                // The listener runs only once the height has actually been set, never after a
                // repost.
                if (listener != null)
                    listener.onViewLayoutParmSet();
            }

        }
    }
}
