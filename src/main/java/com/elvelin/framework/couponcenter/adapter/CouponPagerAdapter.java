/*
 * Feeds a ViewPager with banner images that loop. With two or more banners the page count is
 * Integer.MAX_VALUE and each position wraps to a banner by modulo; one banner gives a single page
 * and none gives zero. Each page is a SimpleDraweeView inflated per position, loaded at 720×403
 * and removed again by destroyItem.
 */
package com.elvelin.framework.couponcenter.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.couponcenter.entity.CouponCenterSubEntity;
import com.elvelin.framework.listener.HomeEntityClickListener;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.List;

public class CouponPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CouponCenterSubEntity.Banner> list;

    /**
     * @return the list
     */
    public List<CouponCenterSubEntity.Banner> getList() {
        return list;
    }

    public CouponPagerAdapter(Context context, List<CouponCenterSubEntity.Banner> list) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;

    }

    @Override
    public int getCount() {

        if (null == list || 0 == list.size()) {
            return 0;
        } else if (1 == list.size()) {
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

        if (0 == list.size()) {
            return null;
        }
        SimpleDraweeView draweeView;
        // Wraps the huge position range onto the list, e.g. position 7 with 3 banners gives index
        // 1.
        int index = position % list.size();

        draweeView = (SimpleDraweeView) inflater.inflate(R.layout.simpledraweeview, container, false);
        final CouponCenterSubEntity.Banner banner = list.get(index);
        // The context must be a SuperActivity, otherwise this cast throws ClassCastException.
        draweeView.setOnClickListener(new HomeEntityClickListener((SuperActivity)context, banner));

        ImageLoader2.loadImage(draweeView, banner.img,720,403);

        container.addView(draweeView, 0);

        return draweeView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // The page object is the view itself, so a page matches only its own view.
        return view.equals(object);
    }

}
