/*
 * Supplies banner pages for a stage row's ViewPager. Each page is an inflated drawee view that
 * loads one item's goods image at screen width, with a height taken from the aspect ratio.
 * Clicking a page goes through MainItemClickListener. With more than one item, the pager reports a
 * huge page count and maps positions back onto the list by remainder, which gives endless paging.
 */
package com.elvelin.framework.main.view_holder;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.MainItemClickListener;
import com.elvelin.framework.repository.bean.response.MainPageItem;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.List;

public class MainStagesVPAdapter extends PagerAdapter {
    MainDelegateView view;
    private List<MainPageItem> list;

    /**
     * Cached pixel size for image requests; both fields stay 0 until they are first needed.
     */
    private int width;
    private int height;

    private float aspectRatio;

    public MainStagesVPAdapter(MainDelegateView view, List<MainPageItem> list, float aspectRatio) {
        this.view = view;
        this.list = list;
        this.aspectRatio = aspectRatio;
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
        // For example, with 3 items, position 7 shows item 1.
        int index = list.size() == 0 ? 0 : position % list.size();

        if (0 == list.size())
            return null;

        SimpleDraweeView imageView = (SimpleDraweeView) LayoutInflater.from(container.getContext()).inflate(R.layout.simpledraweeview, container, false);
        MainPageItem item = list.get(index);

        ImageLoader2.loadImage(imageView, item.goods_img, getWidth(), getHeight());
        imageView.setOnClickListener(new MainItemClickListener(imageView.getContext(), view, item));

        // Index 0 places the new page first in the container's child order.
        container.addView(imageView, 0);

        return imageView;
    }

    private int getWidth() {
        // Computed lazily on first use and then reused; once both values are non-zero they stay
        // fixed for the adapter's lifetime.
        if (0 == width || 0 == height)
            initWidthAndHeight();

        return width;
    }

    private int getHeight() {
        if (0 == width || 0 == height)
            initWidthAndHeight();

        return height;
    }

    private void initWidthAndHeight() {
        width = AppUtils.getScreenSize()[0];
        // For example, a 1080-pixel-wide screen and a ratio of about 2.77 give a height of about
        // 390.
        height = (int) (width / aspectRatio);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself, so comparing the two is enough.
        return view.equals(object);
    }
}
