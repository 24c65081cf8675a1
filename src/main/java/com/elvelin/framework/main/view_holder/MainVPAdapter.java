/*
 * Supplies the top banner pages. Each page is an inflated drawee view for one BannerItem, using
 * the item's own click listener and image URL. With more than one item, the pager pages endlessly
 * by mapping positions back onto the list by remainder. The aspect ratio given at construction
 * picks one of two modes: a non-zero ratio shifts each image's focus point right away, while a
 * ratio of 0 waits for each image to load, reports its real ratio to the listener, and then shifts
 * the focus. The shift centres the image on the part below the status bar.
 */
package com.elvelin.framework.main.view_holder;

import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.main.BannerItem;
import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.b2bapp.R;

import java.util.List;

public class MainVPAdapter extends PagerAdapter {
    private List<BannerItem> list;
    /**
     * Height of the status bar that overlays the banner; a value of 0 or less turns the focus
     * shift off.
     */
    int statusBarHeight;
    private int height;
    /**
     * A value of 0 selects the load-then-report mode; the constructor that takes a listener always
     * passes 0.
     */
    private final float INIT_ASPECT_RATIO;
    ViewGroup container;
    MainDelegateView mainDelegateView;
    MainBanner1Holder.OnRatioChangedListener onRatioChangedListener;

    public MainVPAdapter(List<BannerItem> list, float initAspectRatio, int statusBarHeight, ViewGroup container, MainDelegateView mainDelegateView) {
        this.list = list;
        this.INIT_ASPECT_RATIO = initAspectRatio;
        this.statusBarHeight = statusBarHeight;
        this.container = container;
        this.mainDelegateView = mainDelegateView;
    }

    public MainVPAdapter(List<BannerItem> list, int statusBarHeight, ViewGroup container, MainDelegateView mainDelegateView, MainBanner1Holder.OnRatioChangedListener onRatioChangedListener) {
        // Passes a ratio of 0 so that the ratio is taken from each loaded image instead.
        this(list, 0f, statusBarHeight, container, mainDelegateView);
        this.onRatioChangedListener = onRatioChangedListener;
    }

    @Override
    public int getCount() {
        if (null == list || 0 == list.size())
            return 0;

        // more than one item pages endlessly
        if (1 == list.size())
            return 1;
        else
            return Integer.MAX_VALUE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, with 4 items, position 9 shows item 1.
        int index = list.size() == 0 ? 0 : position % list.size();

        if (0 == list.size())
            return null;

        final SimpleDraweeView image = (SimpleDraweeView) LayoutInflater.from(container.getContext()).inflate(R.layout.main_banner1_simpledraweeview, container, false);
        BannerItem item = list.get(index);

        // The pager's context must be a SuperOldActivity, since any other context fails this cast.
        image.setOnClickListener(item.getOnClickListener((SuperOldActivity) container.getContext(), mainDelegateView));

        if (INIT_ASPECT_RATIO == 0) {
            // propagate ratio change
            ImageLoader2.loadImage(image, item.getImgUrl(), new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    onImageInfoSet(id, imageInfo, animatable);
                }

                public void onImageInfoSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    if (null != onRatioChangedListener) {
                        // For example, a 1080 by 540 image gives a ratio of 2.0.
                        float aspectRatio = imageInfo.getWidth() * 1.0f / imageInfo.getHeight();
                        onRatioChangedListener.onRatioChanged(aspectRatio);

                        // The focus is adjusted only after a listener has received the ratio;
                        // without a listener, this mode loads the image and does nothing more.
                        if (0 < statusBarHeight)
                            new BannerRatioRunnable(image, aspectRatio).run();
                    }
                }
            });
        } else {
            if (0 < statusBarHeight) {
                // In this mode, the focus point is set before the image load starts, using the
                // fixed ratio.
                BannerRatioRunnable runnable = new BannerRatioRunnable(image, INIT_ASPECT_RATIO);
                runnable.run();
            }

            ImageLoader2.loadImage(image, item.getImgUrl());
        }

        container.addView(image, 0);

        return image;
    }

    private PointF getFocusPoint(int size) {
        // Places the focus halfway down the area below the status bar, expressed as a fraction of
        // the full height. For example, a height of 540 and a status bar of 60 give (240 + 60) /
        // 540, about 0.56, instead of 0.5.
        return new PointF(0.5f, ((size - statusBarHeight) / 2f + statusBarHeight) / size);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * As an inner class, it reads the adapter's status bar height and the container passed to the
     * constructor, not the container given to instantiateItem.
     */
    public class BannerRatioRunnable implements Runnable {
        public SimpleDraweeView image;
        float aspectRatio;

        public BannerRatioRunnable(SimpleDraweeView image, float aspectRatio) {
            this.image = image;
            this.aspectRatio = aspectRatio;
        }

        @Override
        public void run() {
            if (null == image)
                return;

            // wait until the container has been laid out
            if (container.getWidth() > 0) {
                // Turns the container's width and the ratio into a banner height, then into a
                // focus point for that height; while the width is still 0, the runnable posts
                // itself to the container and tries again later.
                int height = computeFocusOffset(container.getWidth(), aspectRatio);
                image.getHierarchy().setActualImageFocusPoint(getFocusPoint(height));
            } else
                container.post(this);
        }

        private int computeFocusOffset(int width, float aspectRatio) {
            // Returns the banner height in pixels; for example, a width of 1080 and a ratio of 2.0
            // give 540.
            return (int) (width / aspectRatio);
        }
    }
}
