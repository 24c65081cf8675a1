/*
 * Supplies a ViewPager with clickable image pages built from a list of MainPageEntity items that
 * callers fill through getList(). getCount reports Integer.MAX_VALUE and instantiateItem folds
 * each page position back onto the list, so the same images cycle as the pager moves. Each
 * inflated image view is both the object returned to the pager and the view that destroyItem
 * removes.
 */
package com.elvelin.framework.recharge.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.elvelin.framework.listener.HomeEntityClickListener;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class RechargePagerAdapter extends PagerAdapter {

    private Context context;

    /**
     * Starts empty and is filled by callers through getList(); instantiateItem reads it on every
     * call.
     */
    private List<MainPageEntity> list;

    public List<MainPageEntity> getList() {
        return list;
    }

    public RechargePagerAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        list = new ArrayList<>();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int listSize = list.size();
        if (listSize == 0) {
            return null;
        } else {
            // Pages repeat endlessly, so map the position onto the list
            position %= listSize;
            // Inflated with attachToRoot false so it can be added to the container below; the same
            // view is returned as the page key, matching the equals check in isViewFromObject.
            SimpleDraweeView imageView = (SimpleDraweeView) mInflater.inflate(R.layout.main_adsense_item, container, false);
            // For position 7 in a three-item list, 7 % 3 = 1, so the second entity is shown.
            MainPageEntity entity = list.get(position);
            // The Context given to the constructor must be a SuperActivity, or this cast throws
            // ClassCastException when a page is built.
            imageView.setOnClickListener(new HomeEntityClickListener((SuperActivity) context, entity));
            ImageLoader2.display(imageView, entity.img_url);
            container.addView(imageView, 0);
            return imageView;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    private LayoutInflater mInflater;

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

}
