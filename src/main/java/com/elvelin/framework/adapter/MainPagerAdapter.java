/*
 * Backs the home banner pager with MainPageEntity items and repeats them without end when there
 * are two or more. Each page loads the entity's image at 720 by 403 and passes taps to
 * HomeEntityClickListener. That listener needs the context to be a SuperActivity.
 */
package com.elvelin.framework.adapter;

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

import java.util.List;

public class MainPagerAdapter extends PagerAdapter {
    private List<MainPageEntity> list;
    private Context context;
    private LayoutInflater inflater;
    public List<MainPageEntity> getList() {
        return list;
    }

    public MainPagerAdapter(Context context, List<MainPageEntity> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A count of Integer.MAX_VALUE lets positions wrap through the list. A single item stays
        // at one page.
        return list != null && list.size() != 0 ? list.size() == 1 ? 1 : Integer.MAX_VALUE : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // An empty list yields no page. getCount is then zero, so this line is not reached through
        // the pager.
        if (list.size() == 0) return null;
        // Position 7 over three banners shows banner 7 % 3 = 1.
        int newPosition = position % list.size();
        View pv = inflater.inflate(R.layout.simpledraweeview, container, false);
        MainPageEntity entity = list.get(newPosition);
        pv.setOnClickListener(new HomeEntityClickListener((SuperActivity) context, entity));
        ImageLoader2.loadImage((SimpleDraweeView) pv, entity.img_url, 720, 403);
        container.addView(pv, 0);
        return pv;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }
}
