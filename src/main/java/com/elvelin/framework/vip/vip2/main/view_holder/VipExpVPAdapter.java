/*
 * Supplies banner pages for a ViewPager from a list of page items, each an image view loaded at
 * screen width and at that width divided by the aspect ratio, with a MainItemClickListener
 * attached. For more than one item it reports Integer.MAX_VALUE pages and maps each position back
 * onto the list with a modulo, so the pager appears to loop. The size is computed on first use and
 * then cached.
 */
package com.elvelin.framework.vip.vip2.main.view_holder;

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

public class VipExpVPAdapter extends PagerAdapter {
    private List<MainPageItem> list;

    private int width;
    private int height;

    private float aspectRatio;

    MainDelegateView view;

    public VipExpVPAdapter(MainDelegateView view, List<MainPageItem> list, float aspectRatio) {
        this.view = view;
        this.list = list;
        this.aspectRatio = aspectRatio;
    }

    // More than one banner: report a near-endless count so the pager can loop
    @Override
    public int getCount() {
        if (list == null || list.size() == 0) {
            return 0;
        }
        if (list.size() == 1) {
            return 1;
        } else {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (list.size() == 0) {
            return null;
        }
        // Wraps the endless position onto the list; for example, position 7 with 3 items shows
        // item 1.
        position = position % list.size();
        SimpleDraweeView imageView = (SimpleDraweeView) LayoutInflater.from(container.getContext()).inflate(R.layout.simpledraweeview, container, false);
        MainPageItem item = list.get(position);
        ImageLoader2.loadImage(imageView, item.goods_img, getWidth(), getHeight());
        imageView.setOnClickListener(new MainItemClickListener(imageView.getContext(), view, item));
        container.addView(imageView, 0);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the view itself, so the two are compared
        // directly.
        return view.equals(object);
    }

    private int getWidth() {
        // A zero in either field means the size is not computed yet; for example, width 1080 with
        // ratio 2.7692308 gives height 390.
        if (width == 0 || height == 0) {
            initWidthAndHeight();
        }
        return width;
    }

    private int getHeight() {
        if (width == 0 || height == 0) {
            initWidthAndHeight();
        }
        return height;
    }

    private void initWidthAndHeight() {
        width = AppUtils.getScreenSize()[0];
        height = (int) (width / aspectRatio);
    }

}
