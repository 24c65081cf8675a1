/*
 * PagerAdapter over a fixed array of ready-made ImageViews, one page per element. Each page's key
 * object is the view itself, so pages are matched by identity, added to the container when
 * instantiated and removed when destroyed.
 */
package com.elvelin.framework.common;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * PagerAdapter for images
 */

public class ImageViewPagerAdapter extends PagerAdapter {
    private ImageView[] imageViews;

    /**
     * Keeps the caller's array, so the page count is that array's length.
     */
    public ImageViewPagerAdapter(ImageView[] imageViews){
        this.imageViews = imageViews;
    }
    @Override
    public int getCount() { return imageViews.length;}

    @Override
    public boolean isViewFromObject(View view, Object object) { return view==object;}

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) { container.removeView(imageViews[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(imageViews[position], 0);
        return imageViews[position];
    }
}
